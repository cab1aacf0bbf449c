/*
 * Requests runtime permissions through AndPermission and reports the outcome to a two-method
 * listener, passing the requesting Activity as the Context.
 */
package com.dorrevex.librarybase.util;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionUtils {

    /**
     * Exactly one of the two methods is called for each request.
     */
    public interface PermissionListener {
        void onSuccess(Context context);

        void onFailed(Context context);
    }

    /**
     * Each String array is one permission group, and all groups go into a single request.
     * onGranted fires when every permission is granted and onDenied when any is refused. The list
     * of names is not passed on.
     */
    public static void applicationPermissions(final Activity activity, final PermissionListener listener, String[]... permissions) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        listener.onSuccess(activity);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The listener is told only that the request failed, not which permissions
                        // were denied.
                        listener.onFailed(activity);
                    }
                })
                .start();
    }
}
