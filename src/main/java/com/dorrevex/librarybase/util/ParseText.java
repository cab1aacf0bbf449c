/*
 * Helpers that turn a JSONObject into an entity with Gson and hash a string to uppercase hex MD5.
 */
package com.dorrevex.librarybase.util;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 数据解析工具
 */
public class ParseText {

    /**
     * JSON 转实体（Gson，支持 @SerializedName）
     */
    public static <T> T getInstance(Class<T> cls, JSONObject json) {
        // The JSONObject is written out to text and parsed again, so field names must match Gson's
        // mapping, including @SerializedName.
        return new Gson().fromJson(json.toString(), cls);
    }

    /**
     * MD5 加密，返回十六进制字符串
     */
    public static String encodeByMD5(String str) {
        try {
            // Every Java platform must provide MD5, so the catch below is not expected to run.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns a negative byte into 0 to 255 (for example -1 becomes FF), and
                // each byte gives two uppercase digits. The 16-byte digest therefore yields 32
                // characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
