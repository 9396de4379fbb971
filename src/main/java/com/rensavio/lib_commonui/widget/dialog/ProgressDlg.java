/*
 * Shows a cancelable loading dialog with a spinning image and hides it again. buildProgressDialog
 * reuses one Dialog, sets its content again and starts a fresh one-second linear rotation each
 * time it is called. cancelProgressDialog stops the animation and dismisses the dialog.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.rensavio.lib_commonui.R;

/**
 * 加载框
 */
public class ProgressDlg {

    /**
     * The dialog is created on the first build with that call's context. Later builds reuse it
     * even if a different context is passed.
     */
    private Dialog progressDialog;
    private Animation animation;

    public void buildProgressDialog(Context mContext) {
        if (progressDialog == null) {
            progressDialog = new Dialog(mContext, R.style.progress_dialog);
        }
        progressDialog.setContentView(R.layout.view_content);
        ImageView imageView = progressDialog.findViewById(R.id.iv_loading);
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//顺时针旋转
        // The first run plus 100 repeats of 1000ms each makes the image spin for about 101
        // seconds, then stop.
        animation.setRepeatCount(100);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        imageView.startAnimation(animation);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            // animation is set in the same build call that creates the dialog, so it is non-null
            // whenever progressDialog is.
            animation.cancel();
            progressDialog.dismiss();
        }
    }
}
