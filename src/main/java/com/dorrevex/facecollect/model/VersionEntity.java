/*
 * Carries the update details built by UserService.checkVersion (version name, description and
 * download path) and passes them between components as a Parcelable. writeToParcel and
 * createFromParcel handle the three strings in the same order, since Parcel data is read back by
 * position.
 */
package com.dorrevex.facecollect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新版本信息实体类
 */
public class VersionEntity implements Parcelable {

    /**
     * 新版本
     */
    public static final String NEWVERSION = "NEWVERSION";

    /**
     * 版本名称
     */
    public String versionName;

    /**
     * 版本描述
     */
    public String versionDesc;

    /**
     * 下载地址
     */
    public String downloadPath;

    /**
     * No file descriptors are included, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with createFromParcel below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeString(versionDesc);
        dest.writeString(downloadPath);
    }

    public static final Parcelable.Creator<VersionEntity> CREATOR = new Parcelable.Creator<VersionEntity>() {

        @Override
        public VersionEntity[] newArray(int size) {
            return new VersionEntity[size];
        }

        @Override
        public VersionEntity createFromParcel(Parcel source) {
            // Fields are read back in the order writeToParcel wrote them.
            VersionEntity versionEntity = new VersionEntity();

            versionEntity.versionName = source.readString();
            versionEntity.versionDesc = source.readString();
            versionEntity.downloadPath = source.readString();

            return versionEntity;
        }
    };
}
