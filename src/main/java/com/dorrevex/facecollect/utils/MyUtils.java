/*
 * Reads the saved server name from SPHelper preferences, and returns null when it is missing or
 * empty.
 */
package com.dorrevex.facecollect.utils;

import android.content.Context;

import com.dorrevex.facecollect.App;
import com.dorrevex.librarybase.util.SPHelper;

public class MyUtils {

    public static final String ServerIpKey = "login.server.ip.config";

    public static String getServerName(Context context){
        String name = SPHelper.getInstance().getString(App.Config.BASE_IPNAME,null);
        // Empty is folded into null, so callers only need a null check.
        if(name == null || name.length() < 1)
            return null;

        return name;
    }
}
