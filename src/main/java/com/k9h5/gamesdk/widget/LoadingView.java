/*
 * Interface that LoadingDialog meets through ProgressDialog's matching methods.
 */
package com.k9h5.gamesdk.widget;

/**
 * A loading indicator that can be shown with a message and dismissed.
 */
public interface LoadingView {
    void show();

    void dismiss();

    boolean isShowing();

    void setMessage(CharSequence message);
}
