/*
 * Provides a centered loading dialog sized to 90% of the screen width. The Builder sets the
 * content: build creates the dialog and inflates the loading layout into it. onCreate, which runs
 * on first show, only sets cancel behavior and window size. A dialog made with the constructor
 * alone gets no layout from this class.
 */
package com.rensavio.feature_healthreport.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;

public class HealthLoadingDialog extends Dialog {

    private Context mContext;
    private LinearLayout llContentArea;
    private TextView tvStart;

    public HealthLoadingDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the screen width times 0.9, cast to int, so a 720-pixel-wide screen gives
        // 648 pixels.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public static class Builder {

        private Context mContext;
        private String okText;
        private String cancelText;
        private String titleText;
        private String contentText;
        private View.OnClickListener mOkClick;
        private Context context;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Each call creates a new dialog with its own inflated view and returns it unshown, so the
         * caller must call show.
         */
        public HealthLoadingDialog build() {
            HealthLoadingDialog healthLoadingDialog = new HealthLoadingDialog(mContext);
            healthLoadingDialog.setContentView(LayoutInflater.from(mContext).inflate(com.rensavio.feature_healthreport.R.layout.dialog_health_loadding, null));
            return healthLoadingDialog;
        }

    }


}
