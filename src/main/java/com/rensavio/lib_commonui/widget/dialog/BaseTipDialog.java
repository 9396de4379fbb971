/*
 * Centred tip dialog with an optional title, content text, and cancel and ok buttons, created
 * through Builder. Builder stores the texts and listeners, and build inflates dialog_base_tip into
 * a new BaseTipDialog and sets up each view. onCreate later applies the two cancel flags and sizes
 * the window to 90% of the screen width with wrapped height. The flags are read only in onCreate,
 * so set them before the first show.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ConvertUtils;

/**
 * description: BaseTipDialog
 */
public class BaseTipDialog extends Dialog {
    /**
     * By default a touch outside cancels the dialog.
     */
    private boolean isCancelOutTouch = true;
    private boolean isCancelable = false;

    public BaseTipDialog(Context context) {
        super(context,R.style.ActionSheetDialogStyle);
    }

    /**
     * description: 是否点外侧取消
     * @param isCancelOutTouch
     * @return void
     */
    public void setCancelOutTouch(boolean isCancelOutTouch) {
        this.isCancelOutTouch = isCancelOutTouch;
    }

    public void setBackPressCancelable(boolean isCancelable){
        this.isCancelable = isCancelable;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outside-touch flag is applied first, then setCancelable with the back-press flag.
        setCanceledOnTouchOutside(isCancelOutTouch);
        setCancelable(isCancelable);
        Window window = getWindow();
        //设置弹窗居中
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        // A 1080 px wide screen gives 972 px.
        wl.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    public static class Builder {
        private final Context mContext;
        private String titleText;
        private String contentText;
        private String cancelText;
        private String okText;
        private View.OnClickListener mCancelClick;
        private View.OnClickListener mOkClick;

        public Builder(Context context) {
            this.mContext = context;

        }

        public Builder setContext(Context context) {
            return this;
        }


        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }
        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancelClick(View.OnClickListener cancelClick) {
            mCancelClick = cancelClick;
            return this;
        }

        public Builder setOkClickListener(View.OnClickListener okClick) {
            mOkClick = okClick;
            return this;
        }

        /**
         * Every call creates a fresh dialog from the builder's current fields, so later setter
         * calls do not reach a dialog that was already built.
         */
        public BaseTipDialog build() {
            BaseTipDialog baseTipDialog = new BaseTipDialog(mContext);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_base_tip, null);
            baseTipDialog.setContentView(contentView);
            initView(contentView, baseTipDialog);
            return baseTipDialog;
        }

        /**
         * Each of the four views is hidden with GONE when its text is null or empty, so leaving a
         * text unset removes that part of the dialog.
         */
        private void initView(View contentView, BaseTipDialog dlg) {
            TextView tvTitle = contentView.findViewById(R.id.tvTitle);
            if(TextUtils.isEmpty(titleText)){
                tvTitle.setVisibility(View.GONE);
            }else{
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(titleText);
                // The title is 16 dp when there is no content text and 18 dp when there is,
                // converted to pixels and applied as a pixel size.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dip2px(mContext,TextUtils.isEmpty(contentText)?16f:18f));
            }
            TextView tvContent = contentView.findViewById(R.id.tvContent);
            if(TextUtils.isEmpty(contentText)){
                tvContent.setVisibility(View.GONE);
            }else{
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(contentText);
            }
            TextView tvCancel = contentView.findViewById(R.id.tvCancel);
            // The cancel button appears only when it has text. Its handler calls the optional
            // listener first and then always dismisses the dialog.
            if(TextUtils.isEmpty(cancelText)){
                tvCancel.setVisibility(View.GONE);
            }else{
                tvCancel.setText(cancelText);
                tvCancel.setVisibility(View.VISIBLE);
                ClickHelper.setAntiShakeClick(tvCancel,v -> {
                    if(mCancelClick!=null){
                        mCancelClick.onClick(v);
                    }
                    //取消默认消失
                    dlg.dismiss();
                });
            }
            TextView tvOk = contentView.findViewById(R.id.tvOk);
            // The ok button does not dismiss the dialog by itself, so its listener has to. Without
            // a listener the button gets no click handler.
            if(TextUtils.isEmpty(okText)){
                tvOk.setVisibility(View.GONE);
            }else{
                tvOk.setText(okText);
                tvOk.setVisibility(View.VISIBLE);
                if(mOkClick!=null){
                    ClickHelper.setAntiShakeClick(tvOk,mOkClick);
                }
            }

        }
    }
}
