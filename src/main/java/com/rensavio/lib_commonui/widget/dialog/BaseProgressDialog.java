/*
 * Small centred loading dialog with a rotating image and optional status text, created through
 * Builder. Builder.build sets the content view and starts the rotation before the dialog is shown.
 * onCreate later applies the cancel flags and a fixed 150x110 dp window size.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_util.ConvertUtils;

/**
 * description: BaseProgressDialog
 */
public class BaseProgressDialog extends Dialog {
    private boolean isCancelable = false;

    public BaseProgressDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    /**
     * Overrides Dialog.setCancelable so that it only records the flag; the superclass method is
     * not called here.
     */
    @Override
    public void setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the override above, so this only stores the flag again; setCanceledOnTouchOutside
        // receives the same value.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        Window window = getWindow();
        //设置弹窗居中
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ConvertUtils.dip2px(getContext(), 150);
        wl.height = ConvertUtils.dip2px(getContext(), 110);
        window.setAttributes(wl);
    }

    public static class Builder {
        private final Context mContext;
        private String titleText;
        private boolean isCancelable = false;
        private View ivLoading;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        /**
         * Each call creates a new dialog with its own inflated layout.
         */
        public BaseProgressDialog build() {
            BaseProgressDialog baseProgressDialog = new BaseProgressDialog(mContext);
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_base_progress, null);
            baseProgressDialog.setContentView(rootView);
            initView(rootView);
            return baseProgressDialog;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * tvState is made visible only for a non-empty title; otherwise it keeps the visibility
         * the layout gives it. The rotate_infinite animation starts on ivLoading at once, before
         * the dialog is shown.
         */
        private void initView(View rootView) {
            TextView tvState = rootView.findViewById(R.id.tvState);
            if (!TextUtils.isEmpty(titleText)) {
                tvState.setText(titleText);
                tvState.setVisibility(View.VISIBLE);
            }
            ivLoading = rootView.findViewById(R.id.ivLoading);
            // 加载动画
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                    mContext, R.anim.rotate_infinite);
            ivLoading.startAnimation(hyperspaceJumpAnimation);

        }
    }
}
