/*
 * Describes one server entry from the server-list service. UserService parses each object of the
 * servers array into it and caches it through ServerConfigDao, and it travels between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the eight
 * string fields in exactly the same order, because a Parcel is read back by position.
 */
package com.dorrevex.facecollect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ServerConfigEntity implements Parcelable {

    @SerializedName("wyh")
    public String id;

    /**
     * 从接口中获取的数据：
     * 学校名称
     * servername
     */
    @SerializedName("servername")
    public String serverName;

    /**
     * 从接口中获取的数据：
     * 服务器地址
     * serveraddress
     */
    @SerializedName("serveraddress")
    public String serverIp;

    /**
     * 从接口中获取的数据：
     * Openfire域
     * openfireadress
     */
    @SerializedName("openfireadress")
    public String openFireAddress;

    /**
     * 从接口中获取的数据：
     * 用户同步域
     * userasyadress
     */
    @SerializedName("userasyadress")
    public String syncUserAddress;

    /**
     * 从接口中获取的数据：
     * 单位编码
     * unitcode
     */
    @SerializedName("unitcode")
    public String serverCode;

    /**
     * 从接口中获取的数据：
     * 最后修改日期
     * lastchange
     */
    @SerializedName("lastchange")
    public String lastchange;

    @SerializedName("owncity")
    public String owncity;

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order; a field added here must be read at the same position in
     * createFromParcel, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(serverName);
        parcel.writeString(serverIp);
        parcel.writeString(openFireAddress);
        parcel.writeString(syncUserAddress);
        parcel.writeString(serverCode);
        parcel.writeString(lastchange);
        parcel.writeString(owncity);
    }

    /**
     * The static creator the Parcelable framework looks up to rebuild instances.
     */
    public static final Creator<ServerConfigEntity> CREATOR = new Creator<ServerConfigEntity>() {
        @Override
        public ServerConfigEntity createFromParcel(Parcel parcel) {

            // Starts from the no-argument constructor and reads strings back in the order
            // writeToParcel wrote them; null strings come back as null.
            ServerConfigEntity entity = new ServerConfigEntity();
            entity.id = parcel.readString();
            entity.serverName = parcel.readString();
            entity.serverIp = parcel.readString();
            entity.openFireAddress = parcel.readString();
            entity.syncUserAddress = parcel.readString();
            entity.serverCode = parcel.readString();
            entity.lastchange = parcel.readString();
            entity.owncity = parcel.readString();

            return entity;
        }

        @Override
        public ServerConfigEntity[] newArray(int size) {
            // Used by the framework to make typed arrays; the entries start out null.
            return new ServerConfigEntity[size];
        }
    };
}
