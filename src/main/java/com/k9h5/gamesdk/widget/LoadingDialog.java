/*
 * Adds no code: ProgressDialog's inherited methods satisfy LoadingView, so callers can hold it by
 * the interface.
 */
package com.k9h5.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog; ProgressDialog already holds every LoadingView member.
 */
public class LoadingDialog extends ProgressDialog implements LoadingView {

    public LoadingDialog(Context context) {
        super(context);
    }
}
