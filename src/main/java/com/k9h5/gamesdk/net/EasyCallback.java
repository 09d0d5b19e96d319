/*
 * Base xUtils request callback that subclasses extend with their own onSuccess. The Context
 * constructor shows a loading dialog at once, and onFinished dismisses it. onError logs every
 * failure but toasts, through showIfDebug, only HTTP and JSON parse errors. Cancellation is
 * ignored.
 */
package com.k9h5.gamesdk.net;

import android.content.Context;
import android.util.Log;

import com.k9h5.gamesdk.widget.LoadingDialog;
import com.k9h5.gamesdk.widget.LoadingView;
import com.k9h5.gamesdk.util.ToastUtil;
import com.google.gson.JsonParseException;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class EasyCallback<T> implements Callback.CommonCallback<T> {

    public static final String TAG = "EasyCallback";
    private LoadingView dialog;

    public EasyCallback(Context context) {
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    public EasyCallback() {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(TAG, "onError: " + ex);
        if (ex instanceof HttpException) {
            ToastUtil.showIfDebug("serve error！！！");
        } else if (ex instanceof JsonParseException) {
            ToastUtil.showIfDebug("serve data error！！！");
        }
    }

    @Override
    public void onFinished() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the field makes a repeated onFinished skip the dismiss.
        dialog = null;
    }
}
