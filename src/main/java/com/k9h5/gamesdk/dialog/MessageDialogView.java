/*
 * Builds a rounded white message card in code and wraps it in an AlertDialog. The view stacks a
 * title, a divider, a centered body text, another divider and a button bar with cancel on the left
 * and confirm on the right, each taking half the bar. Passing empty text for a button hides it and
 * widens the other button to the full bar. DialogBuilder creates the view, shows the dialog at
 * once in its constructor and puts the view into the dialog window. Its setters forward to the
 * view and send every button click through dispatchClick, which runs the caller's listener and
 * then dismisses the dialog unless setCancelable(false) was called.
 */
package com.k9h5.gamesdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.k9h5.gamesdk.util.DimenUtil;

/**
 * Root is a vertical LinearLayout, and its children are added in top-to-bottom order, so the order
 * of addView calls below is the on-screen order.
 */
public class MessageDialogView extends LinearLayout {
    public static final int TITLE_COLOR = Color.parseColor("#333333");
    public static final int CONTENT_COLOR = Color.parseColor("#666666");
    public static final int BUTTON_COLOR = Color.parseColor("#7090fc");
    public static final int DIVIDER_COLOR = Color.parseColor("#dadada");
    /**
     * Kept as fields so the setters can change text, listeners and visibility after construction.
     */
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmButton;
    private final TextView cancelButton;

    public MessageDialogView(Context context) {
        super(context);
        // round is 5dp in pixels. It is reused as the corner radius, as the title and body padding
        // and as the button divider's inset, and the buttons get twice that (10dp) above and
        // below.
        int round = DimenUtil.dpToPx(context, 5);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.WHITE);
        background.setCornerRadius(round);
        setBackgroundDrawable(background);
        setOrientation(VERTICAL);

        // 标题
        titleView = new TextView(context);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(TITLE_COLOR);
        titleView.setTextSize(20);
        titleView.setText("温馨提示");
        titleView.setPadding(0, round, 0, round);
        LinearLayout.LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(titleLayoutParams);
        addView(titleView);

        // 分割线
        View titleDivider = new View(context);
        titleDivider.setBackgroundColor(DIVIDER_COLOR);
        // Height 1 is a raw pixel, not dp, so the line stays one pixel thick on every screen
        // density.
        LayoutParams titleDividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        titleDivider.setLayoutParams(titleDividerLayoutParams);
        addView(titleDivider);

        // 文字
        contentView = new TextView(context);
        contentView.setTextColor(CONTENT_COLOR);
        contentView.setTextSize(16);
        // The 80dp minimum keeps the body tall even for a one-line message, and centered gravity
        // places the text in the middle of that area.
        contentView.setMinHeight(DimenUtil.dpToPx(context, 80));
        contentView.setPadding(round, round, round, round);
        contentView.setGravity(Gravity.CENTER);
        contentView.setText("中间提示内容，可能有点长");
        LinearLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentLayoutParams);
        addView(contentView);

        // 分割线
        View contentDivider = new View(context);
        contentDivider.setBackgroundColor(DIVIDER_COLOR);
        LayoutParams contentDividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        contentDivider.setLayoutParams(contentDividerLayoutParams);
        addView(contentDivider);

        // 按钮
        int padding = round * 2;
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(HORIZONTAL);
        // With weightSum 2 and each button at weight 1 and width 0, the two buttons split the
        // space left after the 1-pixel divider equally. setConfirmButton and setCancelButton
        // change these weights.
        buttonBar.setWeightSum(2);
        buttonBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cancelButton = new TextView(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(0, padding, 0, padding);
        cancelButton.setTextColor(BUTTON_COLOR);
        cancelButton.setTextSize(16);
        cancelButton.setText("取消");
        LinearLayout.LayoutParams cancelBtnLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        cancelBtnLayoutParams.weight = 1;
        cancelButton.setLayoutParams(cancelBtnLayoutParams);
        buttonBar.addView(cancelButton);

        // 分割线
        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(DIVIDER_COLOR);
        // One pixel wide and as tall as the bar, inset by round at the top and bottom.
        LayoutParams buttonDividerLayoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        buttonDividerLayoutParams.setMargins(0, round, 0, round);
        buttonDivider.setLayoutParams(buttonDividerLayoutParams);
        buttonBar.addView(buttonDivider);

        confirmButton = new TextView(context);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(0, padding, 0, padding);
        confirmButton.setTextColor(BUTTON_COLOR);
        confirmButton.setTextSize(14);
        confirmButton.setText("确定");
        LinearLayout.LayoutParams confirmBtnLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        confirmBtnLayoutParams.weight = 1;
        confirmButton.setLayoutParams(confirmBtnLayoutParams);
        buttonBar.addView(confirmButton);

        addView(buttonBar);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public void setConfirmButton(String text, OnClickListener onClickListener) {
        // Null or empty text hides confirm with GONE so it takes no space. Cancel's weight goes
        // from 1 to 2, which matches the bar's weightSum, so cancel spans the whole width. In this
        // case the listener is not attached.
        if (TextUtils.isEmpty(text)) {
            confirmButton.setVisibility(GONE);
            // The cast holds because the constructor gave cancel LinearLayout.LayoutParams.
            // setLayoutParams is called again so the new weight gets laid out.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) cancelButton.getLayoutParams();
            layoutParams.weight = 2;
            cancelButton.setLayoutParams(layoutParams);
        } else {
            confirmButton.setText(text);
            confirmButton.setOnClickListener(onClickListener);
        }
    }

    public void setCancelButton(String text, OnClickListener onClickListener) {
        // Mirrors setConfirmButton: empty text hides cancel and raises confirm's weight to 2 so
        // confirm fills the bar.
        if (TextUtils.isEmpty(text)) {
            cancelButton.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) confirmButton.getLayoutParams();
            layoutParams.weight = 2;
            confirmButton.setLayoutParams(layoutParams);
        } else {
            cancelButton.setText(text);
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Chains setup calls on one MessageDialogView inside one AlertDialog. The dialog is already on
     * screen once the constructor returns, so the setters change a visible dialog.
     */
    public static class DialogBuilder {
        private MessageDialogView dialogView;
        private AlertDialog dialog;
        /**
         * Only decides whether a button click dismisses the dialog. The back key and outside
         * touches are already blocked by setCancelable(false) on the AlertDialog.
         */
        private boolean cancelable = true;
        private OnClickListener cancelListener;
        private OnClickListener confirmListener;

        public DialogBuilder(Context context) {
            dialogView = new MessageDialogView(context);
            // show() runs before getWindow so the window exists and its default layout is built.
            // setContentView then replaces that layout with dialogView.
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .show();
            Window window = dialog.getWindow();
            if (window != null) {
                // FLAG_FULLSCREEN hides the status bar while the dialog window is in front.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setContentView(dialogView);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Fixed 280dp width, with height following the content, centered on the screen.
                layoutParams.width = DimenUtil.dpToPx(context, 280);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }

        /**
         * The caller's listener runs first, and then the dialog is dismissed if cancelable is
         * true. dialog is then set to null, so a second click or a later dismiss() does nothing
         * more. With cancelable false, the dialog stays until dismiss() is called.
         */
        private void dispatchClick(OnClickListener onClickListener, View view) {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
            if (dialog != null && cancelable) {
                dialog.dismiss();
                dialog = null;
            }
        }

        public DialogBuilder setTitle(String text) {
            dialogView.setTitle(text);
            return this;
        }

        public DialogBuilder setContent(String text) {
            dialogView.setContent(text);
            return this;
        }

        public DialogBuilder setConfirmButton(String text, OnClickListener onClickListener) {
            // The wrapper reads confirmListener at click time, so the listener from the latest
            // call is the one used. A null listener is skipped, and the click still dismisses the
            // dialog.
            this.confirmListener = onClickListener;
            dialogView.setConfirmButton(text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(confirmListener, v);
                }
            });
            return this;
        }

        public DialogBuilder setCancelButton(String text, OnClickListener onClickListener) {
            this.cancelListener = onClickListener;
            dialogView.setCancelButton(text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(cancelListener, v);
                }
            });
            return this;
        }

        /**
         * Read in dispatchClick at click time, so it can be called before or after the button
         * setters.
         */
        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public void show() {

        }

        /**
         * Calls after the first do nothing, because dialog is nulled once dismissed.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
