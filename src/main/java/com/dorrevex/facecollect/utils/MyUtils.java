package com.dorrevex.facecollect.utils;

import android.content.Context;

import com.dorrevex.librarybase.util.SPHelper;

public class MyUtils {

    public static final String ServerIpKey = "login.server.ip.config";

    public static String getServerName(Context context){
        // An empty name becomes null, so callers get either null or a non-empty name.
        String name = SPHelper.getInstance().getString("com.common.library.config.ipname",null);
        if(name == null || name.length() < 1)
            return null;

        return name;
    }
}
