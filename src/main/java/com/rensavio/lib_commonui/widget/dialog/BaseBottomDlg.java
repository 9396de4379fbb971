/*
 * Bottom-anchored dialog whose window spans the full width and wraps its content height.
 * Subclasses supply the body through addContent, and setTip fills an optional tvTip text view
 * found in that body.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;

/**
 * description: BaseBottomDlg
 */
public class BaseBottomDlg extends Dialog {
    private Context mContext;
    private TextView tvTip;

    public BaseBottomDlg(Context context) {
        super(context,R.style.ActionSheetDialogStyle);
        mContext = context ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        //设置弹窗在底部
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * A null or empty tip hides tvTip with GONE so it takes no space. The layout-id form of
     * addContent must have run first, because only that form looks up tvTip.
     */
    public void setTip(String tip) {
        if(TextUtils.isEmpty(tip)){
            tvTip.setVisibility(View.GONE);
        }else{
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(tip);
        }
    }

    /**
     * setContentView may be called before the dialog is shown; tvTip is then looked up in the new
     * content.
     */
    public void addContent(int resLayout){
        setContentView(resLayout) ;
        tvTip = findViewById(R.id.tvTip) ;
    }
    public void addContent(View view){
        setContentView(view);
    }
}
