/*
 * Centred dialog with a fixed frame from dlg_base_middle: addContent fills its body area
 * llContentArea, and its bottom button is tvStart. The button's text and click handler are stored
 * by setters and applied once in onCreate, so they must be set before the dialog is first shown.
 * addContent and setStartClickListener use views that exist only after onCreate.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;

/**
 * description: 统一规定之后使用BaseDialog,动态添加Dialog中的主体内容，但是控制框的布局和行为是一样的
 */
public class BaseDialog extends Dialog {
    private LinearLayout llContentArea ;
    private Context mContext ;
    private View.OnClickListener mOkClick;
    private TextView tvStart;
    private String okText;
    private boolean isOutsideCancel = true ;

    public BaseDialog(Context context) {
        super(context,R.style.ActionSheetDialogStyle);
        mContext = context ;
    }

    public void setOkClickListener(View.OnClickListener okClick){
        mOkClick = okClick ;
    }

    public void setOutsideCancel(boolean isCancel){
        isOutsideCancel = isCancel ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rooView = LayoutInflater.from(mContext).inflate(R.layout.dlg_base_middle,null) ;
        initView(rooView) ;
        setContentView(rooView) ;

        setCancelable(false);
        setCanceledOnTouchOutside(isOutsideCancel);
        Window window = getWindow();
        //设置弹窗居中
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wl = window.getAttributes();
        // 90% of the screen width, truncated; a 1080 px screen gives 972 px.
        wl.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels*0.9);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * okText and mOkClick are read only here, so setting them later does not change the button.
     */
    private void initView(View rootView) {
        llContentArea = rootView.findViewById(R.id.llContentArea) ;
        tvStart = rootView.findViewById(R.id.tvStart);
        if(!TextUtils.isEmpty(okText)){
            tvStart.setText(okText);
        }
        if(mOkClick!=null){
            ClickHelper.setAntiShakeClick(tvStart,mOkClick);
        }
    }

    public void setOkButtonText(String okText) {
        this.okText = okText;
    }

    public void setStartClickListener(View.OnClickListener listener){
        ClickHelper.setAntiShakeClick(tvStart,listener);
    }

    /**
     * Replaces any previous body. Inflating with the parent but without attaching keeps the root
     * layout params declared in the layout file.
     */
    public void addContent(int resLayout){
        llContentArea.removeAllViews();
        llContentArea.addView(LayoutInflater.from(getContext()).inflate(resLayout,llContentArea,false)) ;
    }
    public void addContent(View view){
        llContentArea.removeAllViews();
        llContentArea.addView(view) ;
    }
}
