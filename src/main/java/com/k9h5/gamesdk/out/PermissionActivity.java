/*
 * Shows a full-screen notice image and keeps the user here until the network is up, then hands off
 * to PermissionHelper. If the network is available at creation, permissions are checked at once.
 * Otherwise a dialog that cannot be dismissed re-tests the network on each confirm, and it only
 * dismisses and moves on to permissions once a connection exists. Back presses are ignored, and
 * permission results go to the helper.
 */
package com.k9h5.gamesdk.out;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.k9h5.gamesdk.dialog.MessageDialogView;
import com.k9h5.gamesdk.util.NetworkUtil;
import com.k9h5.gamesdk.util.PermissionHelper;
import com.k9h5.gamesdk.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

public class PermissionActivity extends Activity {

    private PermissionHelper permissionHelper;
    /**
     * Kept as a field so the confirm listener can dismiss the same dialog it belongs to.
     */
    private MessageDialogView.DialogBuilder builder;

    private void checkNetwork() {
        builder = new MessageDialogView.DialogBuilder(PermissionActivity.this);
        // The dialog cannot be dismissed by touching outside it or pressing back, so confirming is
        // the only way out.
        builder.setCancelable(false);
        builder.setTitle("温馨提示").setContent("网络连接不可用，请检查！")
                .setCancelButton(null, null)
                .setConfirmButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-tests the network on every press. The dialog closes and permissions
                        // are checked only when a connection is found.
                        if (NetworkUtil.isNetworkAvailable(PermissionActivity.this)) {
                            builder.dismiss();
                            checkPermissions();
                        } else {
                            // The dialog stays open, so the user can press again once connected.
                            ToastUtil.showShortApp("网络未连接！");
                        }
                    }
                })
                .show();
    }

    private void checkPermissions() {
        permissionHelper.checkAndRequest();
    }

    /**
     * Returns null if the asset cannot be opened or decoded, which leaves the notice view blank;
     * the stream is closed either way.
     */
    private Bitmap getNoticeBitmap() {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("k9h5Assets/heal_notice.jpg");
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        //禁止取消此界面
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // FIT_XY stretches the image to fill the screen without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(getNoticeBitmap());
        setContentView(view, params);

        // Must be created before either branch below, because both lead to checkPermissions.
        permissionHelper = new PermissionHelper(this);
        if (NetworkUtil.isNetworkAvailable(this)) {
            checkPermissions();
        } else {
            checkNetwork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissionHelper = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the request code and results through unchanged to the helper that made the
        // request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
