/*
 * Holds the logged-in user's profile parsed from the login response and persists it, along with
 * the login state and role, through SPHelper. onSaveLogin parses the JSON, Java-serializes the
 * entity, Base64-encodes it and stores it under KEY_LOGIN_DATA with a five-character prefix.
 * getLoginResult undoes those steps in reverse, so the two methods must agree on prefix length and
 * encoding. Login state and role are stored as separate primitive entries and read back with
 * defaults of false and 0.
 */
package com.dorrevex.facecollect.model;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.dorrevex.librarybase.util.ParseText;
import com.dorrevex.librarybase.util.SPHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LoginEntity implements Serializable{

    /**
     * A fixed serialization id lets records saved by onSaveLogin still deserialize after
     * recompiling; changing it makes stored records fail to load, and getLoginResult then returns
     * null.
     */
    private static final long serialVersionUID = 3192094492377694241L;

    @SerializedName("userid")
    public String userid;

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("screenname")
    public String screenname;

    @SerializedName("validateCode")
    public String validateCode;

    @SerializedName("unitName")
    public String unitName;

    @SerializedName("unitId")
    public String unitId;

    @SerializedName("photo")
    public String avatar;

    @SerializedName("isbzr")
    public int isbzr;

    @SerializedName("schoolId")
    public String schoolId;

    /**
     * Role codes passed to setUserRole; getUserRole falls back to GENERALUSER (0) when nothing has
     * been saved.
     */
    public static class Role {
        public static final int GENERALUSER = 0;
        public static final int ADMINISTRATOR = 1;
        public static final int TEACHER = 2;
        public static final int ENGINEER = 3;
    }

    /**
     * Keys of the SPHelper entries written and read by the static methods below.
     */
    public static class Fields {

        public static final String KEY_LOGIN_STATE = "com.dorrevex.dc.teacher.LOGIN_STATE";

        public static final String KEY_LOGIN_DATA = "com.dorrevex.dc.teacher.LOGIN_RESULT_DATA";

        public static final String KEY_USER_ROLE = "com.dorrevex.dc.teacher.USER_ROLE";
    }

    public static void onSaveLogin(JSONObject json) {

        // The entity is built from the whole response object handed over by the login call.
        LoginEntity result = ParseText.getInstance(LoginEntity.class, json);
        // The password is not kept: this record is only encoded, and nothing reads it back.
        result.password = null;

        ByteArrayOutputStream ba;
        ObjectOutputStream out;
        byte[] bytes;
        String base64;
        try {
            ba = new ByteArrayOutputStream();
            out = new ObjectOutputStream(ba);
            out.writeObject(result);
            out.flush();
            out.close();

            bytes = ba.toByteArray();
            ba.close();

            // Base64.DEFAULT inserts line breaks into long output; decoding with the same flag in
            // getLoginResult accepts them.
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);

            StringBuilder sb = new StringBuilder(base64);
            // The prefix is stripped again by substring(5) in getLoginResult, so its length must
            // stay in step with that call.
            sb.insert(0, "estdc");

            SPHelper.getInstance().put(Fields.KEY_LOGIN_DATA, sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static LoginEntity getLoginResult() {

        /**
         * 登录结果数据
         */
        LoginEntity loginResult = null;

        // A missing entry yields null, meaning no login has been saved.
        String data = SPHelper.getInstance().getString(Fields.KEY_LOGIN_DATA, null);
        if (data == null)
            return loginResult;

        // Drops the five-character prefix added by onSaveLogin before Base64 decoding.
        data = data.substring(5);

        byte[] base64 = Base64.decode(data, Base64.DEFAULT);


        ByteArrayInputStream bais;
        ObjectInputStream ois;
        try {
            bais = new ByteArrayInputStream(base64);
            ois = new ObjectInputStream(bais);
            loginResult = (LoginEntity) ois.readObject();

            ois.close();
            bais.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return loginResult;
    }

    public static void setLoginState(boolean isOk) {
        SPHelper.getInstance().put(Fields.KEY_LOGIN_STATE, isOk);
    }

    public static boolean getLoginState() {
        return SPHelper.getInstance().getBoolean(Fields.KEY_LOGIN_STATE, false);
    }

    /**
     * 角色ID 0：普通用户
     * 1：管理员
     * 2：教师
     * 3：工程师
     *
     * @param roleId
     */
    public static void setUserRole(int roleId) {
        SPHelper.getInstance().put(Fields.KEY_USER_ROLE, roleId);
    }

    /**
     * 角色ID 0：普通用户
     * 1：管理员
     * 2：教师
     * 3：工程师
     *
     * @return
     */
    public static int getUserRole() {
        // Defaults to 0, Role.GENERALUSER, when no role has been saved.
        return SPHelper.getInstance().getInt(Fields.KEY_USER_ROLE, 0);
    }
}
