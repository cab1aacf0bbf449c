/*
 * Stores Serializable objects with Java serialization, one file per key, in a "cache_data" folder
 * under internal storage. Saving overwrites the key's file. Reading returns null when there is no
 * file or reading fails. Both calls need BaseApplication to have run onCreate, because getFile
 * takes its folder from it.
 */
package com.dorrevex.librarybase.util;

import com.dorrevex.librarybase.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存，每个key一个文件（Java序列化）
 */
public class CacheData {

    private static File getFile(String key) {
        // The key is used as the file name as it is, so it must be a valid file name. For example,
        // "persons" maps to cache_data/persons.
        File dir = new File(BaseApplication.getInstance().getFilesDir(), "cache_data");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    public static void saveObject(Serializable obj, String key) {
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates any old file first. Failures are only printed, so the
            // caller cannot tell that a save did not happen.
            oos = new ObjectOutputStream(new FileOutputStream(getFile(key)));
            oos.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 没有缓存或读取失败时返回null
     */
    public static Object readObject(String key) {
        File file = getFile(key);
        // A key that was never saved returns null without trying to open a stream.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // The caller must cast the result. A stored class that no longer deserializes throws,
            // and that is caught below as null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including after a failed read.
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
