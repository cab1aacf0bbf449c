/*
 * Keeps the schema of one SQLite database for the app: SQLiteOpenHelper calls onCreate on a fresh
 * install and onUpgrade when the stored version is lower than VERSION. Each table method clears
 * one shared LinkedHashMap, fills it with column names and SQL types in order, and passes it to
 * createTable. createTable turns the map into a CREATE TABLE IF NOT EXISTS statement headed by an
 * autoincrement _id key. onUpgrade first creates any missing tables, then drops or alters older
 * ones step by step, and addColumn skips columns that already exist. Subclasses use the Columns
 * names and the inherited values buffer for their own reads and writes.
 */
package com.dorrevex.facecollect.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class BaseDao extends SQLiteOpenHelper {

    public static final String DB_NAME = "dorrevex_dc_teacher_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, and onUpgrade
     * runs each step newer than the installed version.
     */
    private static final int VERSION = 20190309;

    /**
     * One ContentValues buffer is created per helper and reused by every write in a subclass. Each
     * write clears it before filling it, so entries from an earlier row don't carry over.
     */
    protected final ContentValues values;

    /**
     * Private, so every instance is bound to DB_NAME and VERSION; subclasses can reach it only
     * through the one-argument constructor below.
     */
    private BaseDao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        values = new ContentValues();
    }

    public BaseDao(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // LinkedHashMap keeps insertion order, so columns appear in the CREATE statement in the
        // order they are put. The same map is cleared and reused by each create method.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        // onUpgrade also calls this method, and it relies on each table being created only when it
        // is missing.
        createServerConfigTable(db, map);
        createMessageTable(db, map);
        createContactGroupTable(db, map);
        createContactGroupPersonTable(db, map);
        createContactFriendsTable(db, map);
        createContactFriendsPersonTable(db,map);

    }

    private void createServerConfigTable(SQLiteDatabase db, LinkedHashMap<String, String> map) {
        map.clear();
        map.put(Columns.SER_ID, "VARCHAR(100)");
        map.put(Columns.SER_NAME, "VARCHAR(100)");
        map.put(Columns.SER_IPADDRESS, "VARCHAR(100)");
        map.put(Columns.OPENFIRE_ADDRESS, "VARCHAR(100)");
        map.put(Columns.USER_SYNCADDRESS, "VARCHAR(100)");
        map.put(Columns.SERVER_CODE, "VARCHAR(100)");
        map.put(Columns.LASTCHANGE, "VARCHAR(100)");
        map.put(Columns.OWNCITY, "VARCHAR(100)");
        createTable(db, Columns.T_SERVERCONFIG, map);
    }

    private void createMessageTable(SQLiteDatabase db, LinkedHashMap<String, String> map) {
        map.clear();
        map.put(Columns.MESSAGE_ID, "VARCHAR(100)");
        map.put(Columns.TITLE, "VARCHAR(100)");
        map.put(Columns.CONTENT, "VARCHAR(300)");
        map.put(Columns.TYPE, "INTEGER");
        map.put(Columns.PRODUCETYPE, "INTEGER");
        map.put(Columns.PUBLISHDATE, "VARCHAR(30)");
        map.put(Columns.SOURCE, "VARCHAR(100)");
        map.put(Columns.READSTATE, "INTEGER");
        map.put(Columns.USERID, "VARCHAR(100)");

        map.put(Columns.URL, "VARCHAR(50)");
        map.put(Columns.CLIENT_URL, "VARCHAR(50)");
        map.put(Columns.MOBILE_URL,"VARCHAR(50)");
        map.put(Columns.COVER, "VARCHAR(50)");
        map.put(Columns.CHAT_TYPE, "INTEGER");
        map.put(Columns.CHAT_USERINFO, "TEXT");
        map.put(Columns.APPKEY, "VARCHAR(100)");
        createTable(db, Columns.T_MESSAGE, map);
    }

    private void createContactGroupTable(SQLiteDatabase db, LinkedHashMap<String, String> map) {
        map.clear();
        map.put(Columns.ID, "VARCHAR(100)");
        map.put(Columns.NAME, "VARCHAR(100)");
        map.put(Columns.MEMBER_COUNT, "INTEGER");
        map.put(Columns.USERID, "VARCHAR(100)");
        createTable(db, Columns.T_CONTACT_GROUP, map);
    }

    /**
     * Uses the same column layout as the group table, but stores it under its own table name.
     */
    private void createContactGroupPersonTable(SQLiteDatabase db, LinkedHashMap<String, String> map) {
        map.clear();
        map.put(Columns.ID, "VARCHAR(100)");
        map.put(Columns.NAME, "VARCHAR(100)");
        map.put(Columns.MEMBER_COUNT, "INTEGER");
        map.put(Columns.USERID, "VARCHAR(100)");
        createTable(db, Columns.T_CONTACT_GROUP_PERSON, map);
    }

    private void createContactFriendsTable(SQLiteDatabase db, LinkedHashMap<String, String> map) {
        map.clear();
        map.put(Columns.ID, "VARCHAR(100)");
        map.put(Columns.GID, "VARCHAR(100)");
        map.put(Columns.USERID, "VARCHAR(100)");
        map.put(Columns.SCREENNAME, "VARCHAR(100)");
        map.put(Columns.TRUENAME, "VARCHAR(100)");
        map.put(Columns.MOBILE, "VARCHAR(12)");
        map.put(Columns.EMAIL, "VARCHAR(50)");
        map.put(Columns.QUANPIN, "VARCHAR(50)");
        map.put(Columns.JIANPIN, "VARCHAR(50)");
        map.put(Columns.PROTRAIT_URL, "VARCHAR(100)");
        map.put(Columns.QQ, "VARCHAR(15)");
        createTable(db, Columns.T_CONTACT_FRIENDS, map);
    }
    /**
     * Uses the same column layout as the friends table, but stores it under its own table name.
     */
    private void createContactFriendsPersonTable(SQLiteDatabase db, LinkedHashMap<String, String> map) {
        map.clear();
        map.put(Columns.ID, "VARCHAR(100)");
        map.put(Columns.GID, "VARCHAR(100)");
        map.put(Columns.USERID, "VARCHAR(100)");
        map.put(Columns.SCREENNAME, "VARCHAR(100)");
        map.put(Columns.TRUENAME, "VARCHAR(100)");
        map.put(Columns.MOBILE, "VARCHAR(12)");
        map.put(Columns.EMAIL, "VARCHAR(50)");
        map.put(Columns.QUANPIN, "VARCHAR(50)");
        map.put(Columns.JIANPIN, "VARCHAR(50)");
        map.put(Columns.PROTRAIT_URL, "VARCHAR(100)");
        map.put(Columns.QQ, "VARCHAR(15)");
        createTable(db, Columns.T_CONTACT_FRIENDS_PERSON, map);
    }

    /**
     * Each branch below runs when the installed schema is older than its version, so an upgrade
     * from any version gets every later change, in order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates any table the older schema lacked. Tables that already exist are left untouched
        // because createTable uses IF NOT EXISTS, so their added columns come only from the
        // addColumn calls below.
        onCreate(db);
        //如果是第一次使用该版本时，会删除原有的数据表，创建新的数据表
        if(oldVersion < 20161006){
            // Dropping t_message lets onCreate below rebuild it with every current column, and its
            // stored rows are lost. The other tables dropped here are not created by onCreate, so
            // they are simply removed.
            db.execSQL("DROP TABLE IF EXISTS t_session");
            db.execSQL("DROP TABLE IF EXISTS " + Columns.T_MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS t_notify");
            db.execSQL("DROP TABLE IF EXISTS t_check_people");
            db.execSQL("DROP TABLE IF EXISTS t_task_people");
            // onCreate already ran at the top of this method, so only t_message, which was just
            // dropped, gets created again here.
            onCreate(db);
        }
        // Example: an install at 20161006 skips the drop above and runs this step and every later
        // one. An install at 20170324 runs only the 20170419 and 20190309 steps.
        if (oldVersion < 20161212) {
            addColumn(db, Columns.T_CONTACT_FRIENDS, Columns.QUANPIN, "VARCHAR(50)");
            addColumn(db, Columns.T_CONTACT_FRIENDS, Columns.JIANPIN, "VARCHAR(50)");
            addColumn(db, Columns.T_MESSAGE, Columns.URL, "VARCHAR(50)");
            addColumn(db, Columns.T_MESSAGE, Columns.CLIENT_URL, "VARCHAR(50)");
            addColumn(db, Columns.T_MESSAGE, Columns.MOBILE_URL, "VARCHAR(50)");
            addColumn(db, Columns.T_MESSAGE, Columns.COVER, "VARCHAR(50)");
            addColumn(db, Columns.T_MESSAGE, Columns.CHAT_TYPE, "INTEGER");
        }
        //新增手机端的app地址
        if (oldVersion < 20170324) {
            addColumn(db, Columns.T_MESSAGE, Columns.MOBILE_URL, "VARCHAR(50)");
        }
        //添加真实姓名字段
        if (oldVersion < 20170419) {
            // SQLite does not enforce VARCHAR lengths. The 50 here and the 100 used in
            // createContactFriendsTable both give the column TEXT affinity.
            addColumn(db, Columns.T_CONTACT_FRIENDS, Columns.TRUENAME, "VARCHAR(50)");
        }
        //默认所属城市字段,修改服务配置表
        if (oldVersion < 20190309) {
            addColumn(db, Columns.T_SERVERCONFIG, Columns.OWNCITY, "VARCHAR(50)");
        }
    }

    /**
     * Adds the column unless the table already has it: onCreate may have just created the table
     * with every current column, and mobile_url is listed by two versions.
     */
    private void addColumn(SQLiteDatabase db, String table, String column, String type) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names, and that
        // is all getColumnIndex needs.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        boolean exists = cursor.getColumnIndex(column) != -1;
        cursor.close();
        if (!exists) {
            // ALTER TABLE cannot take bound parameters, so the names are concatenated into the
            // SQL. Every caller passes constants from Columns.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        }
    }

    /**
     * For the group table this builds: CREATE TABLE IF NOT EXISTS t_contact_group( _id INTEGER
     * PRIMARY KEY AUTOINCREMENT, u_id VARCHAR(100), name VARCHAR(100), member_count INTEGER,
     * user_id VARCHAR(100));
     */
    private void createTable(SQLiteDatabase db, String tableName, LinkedHashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName);
        builder.append("( ");
        builder.append(Columns.PRIMARY_ID);
        builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

        Iterator<String> it = map.keySet().iterator();
        // The map must be non-empty, because the first it.next() runs before any hasNext check and
        // throws NoSuchElementException on an empty map. A comma is added only when another key
        // follows, so the list has no trailing separator.
        while (true) {
            String key = it.next();
            builder.append(key);
            builder.append(" ");
            builder.append(map.get(key));

            if (it.hasNext()) {
                builder.append(", ");
            } else {
                break;
            }

        }

        builder.append(");");
        db.execSQL(builder.toString());
    }

    /**
     * Several names, such as u_id and user_id, are used in more than one table, so a column name
     * alone does not identify its table.
     */
    public static class Columns {

        /**
         * createTable adds _id to every table itself, and none of the create methods put it in
         * their maps.
         */
        public static final String PRIMARY_ID = "_id";
        public static final String ID = "u_id";
        public static final String GID = "g_id";
        public static final String NAME = "name";
        public static final String MEMBER_COUNT = "member_count";
        public static final String USERID = "user_id";
        public static final String SCREENNAME = "screen_name";
        public static final String TRUENAME = "true_name";
        public static final String MOBILE = "mobile";
        public static final String QQ = "qq";
        public static final String EMAIL = "email";
        public static final String PROTRAIT_URL = "portraitUrl";
        public static final String QUANPIN = "quanpin";
        public static final String JIANPIN = "jianpin";
        public static final String MESSAGE_ID = "messaage_id";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
        public static final String PRODUCETYPE = "producetype";
        public static final String PUBLISHDATE = "publish_date";
        public static final String SOURCE = "source";
        public static final String READSTATE = "is_read";
        public static final String CLIENT_URL = "client_url";
        public static final String URL = "url";
        public static final String MOBILE_URL= "mobile_url";
        public static final String COVER = "cover";
        public static final String CHAT_TYPE = "chat_type";
        public static final String CHAT_USERINFO = "chat_user_info";
        public static final String APPKEY = "appkey";

        public static final String SER_ID = "ser_id";
        public static final String SER_NAME = "ser_name";
        public static final String SER_IPADDRESS = "ser_ipaddress";
        public static final String OPENFIRE_ADDRESS = "openfire_address";
        public static final String USER_SYNCADDRESS = "user_syncaddress";
        public static final String SERVER_CODE = "server_code";
        public static final String LASTCHANGE = "lastchange";
        public static final String OWNCITY = "owncity";

        public static final String T_CONTACT_GROUP = "t_contact_group";
        public static final String T_CONTACT_GROUP_PERSON = "t_contact_group_geren";
        public static final String T_CONTACT_FRIENDS = "t_contact_friends";
        public static final String T_CONTACT_FRIENDS_PERSON= "t_contact_friends_geren";
        public static final String T_MESSAGE = "t_message";
        public static final String T_SERVERCONFIG = "t_server_config";
    }
}
