/*
 * Asks for phone-state and storage permissions before opening GameActivity. checkAndRequest
 * requests whatever is missing, and the activity must forward its onRequestPermissionsResult to
 * this class. After a first denial, a dialog explains the need and its button repeats the request.
 * After a second denial, or once everything is granted, the game starts after a one-second delay
 * and the current activity finishes.
 */
package com.k9h5.gamesdk.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.k9h5.gamesdk.dialog.MessageDialogView;
import com.k9h5.gamesdk.out.GameActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private Activity activity;
    /**
     * Counts how many times the rationale dialog was shown. It only goes from 0 to 1, so the user
     * gets one retry.
     */
    private int requestCount;
    private int targetSdkVersion;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
    }

    /**
     * 获取未授予的权限列表
     */
    private List<String> getUngrantedPermissions(String[] permissions) {
        List<String> permissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                permissionList.add(permission);
            }
        }
        DebugLog.logError("被拒绝的权限：" + permissionList.toString());
        return permissionList;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(List<String> permissionList) {
        // Request code 110021 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), 110021);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermissionGranted(String permission) {
        // Apps targeting below M are treated as holding every permission, so nothing is requested
        // for them.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean isAnyDenied(int[] grantResults) {
        // A null or empty result array counts as no denial, which leads to the game starting.
        if (grantResults != null && grantResults.length > 0) {
            for (int result : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != result) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startGame() {
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the main one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, GameActivity.class));
                // Passing 0, 0 removes the switch animation, and finish() takes this activity off
                // the back stack.
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        }, 1000);
    }

    private void showRationaleDialog() {
        // Null cancel text hides the cancel button, leaving confirm as the only choice. Confirm
        // runs checkAndRequest again, and the builder's default cancelable setting dismisses the
        // dialog afterwards.
        new MessageDialogView.DialogBuilder(activity).setTitle("温馨提示").setContent("缺少必备权限，游戏可能无法正常运行，请允许哦！").setCancelButton(null, null).setConfirmButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndRequest();
            }
        }).show();
    }

    public void checkAndRequest() {
        // Below M, permissions are granted at install, so the game starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> ungrantedPermission = getUngrantedPermissions(PERMISSIONS);
            if (ungrantedPermission != null && ungrantedPermission.size() > 0) {
                requestPermissions(ungrantedPermission);
                return;
            }
        }
        startGame();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 110021) {
            if (isAnyDenied(grantResults)) {
                // On the first denial, requestCount becomes 1 and the rationale dialog shows. Any
                // later denial starts the game without the permissions.
                if (requestCount != 0) {
                    startGame();
                } else {
                    requestCount++;
                    showRationaleDialog();
                }
            } else {
                startGame();
            }
        }
    }
}
