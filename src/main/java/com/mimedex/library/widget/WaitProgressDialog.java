/*
 * Modal wait dialog that centers the dialog_wait layout, plays the anim_dialog frame animation in
 * its image view, and closes itself as soon as its window loses focus.
 */
package com.mimedex.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.mimedex.library.R;

/**
 * 加载等待圆圈
 * Wait progress dialog
 */
public class WaitProgressDialog extends Dialog {

    /**
     * @see Dialog#Dialog(Context)
     */
    public WaitProgressDialog(Context context) {

        // Defaults to the WaitProgressDialog style.
        this(context, R.style.WaitProgressDialog, "");
    }

    public WaitProgressDialog(Context context, String strMessage) {
        this(context, R.style.WaitProgressDialog, strMessage);
    }

    public WaitProgressDialog(Context context, int theme, String strMessage) {
        super(context, theme);

        setContentView(R.layout.dialog_wait);

        getWindow().getAttributes().gravity = Gravity.CENTER;

        ImageView ivDialogWait = (ImageView) findViewById(R.id.iv_dialog_wait);
        if (ivDialogWait != null) {

            // The drawable must be an AnimationDrawable for the cast below, and the animation
            // starts in the constructor, before show.
            ivDialogWait.setImageResource(R.anim.anim_dialog);

            AnimationDrawable animationDrawable = (AnimationDrawable) ivDialogWait
                    .getDrawable();
            animationDrawable.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any loss of focus, such as another window or dialog coming on top, dismisses the dialog.
        if (!hasFocus)
            dismiss();
    }


}
