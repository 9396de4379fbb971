/*
 * Tip dialog that puts an animated icon, a title and content text into BaseDialog's body area. Its
 * setters only store values, and onCreate copies them into the views once, so they must be called
 * before the dialog is first shown.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.airbnb.lottie.LottieAnimationView;

/**
 * description: BaseTipDlg , 固定为图标+title+content的方式
 */
public class BaseIntroductTipDlg  extends BaseDialog{
    private String title = "";
    private String content="" ;
    private String lottieFile = "";
    private TextView tvContenxt;
    private TextView tvTitle;
    private LottieAnimationView ivIcon;
    public BaseIntroductTipDlg(Context context) {
        super(context);
    }

    public void setOkText(String text){
        setOkButtonText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to follow super.onCreate, which creates the body area that addContent fills.
        addContent(R.layout.dialog_base_introduct_tip);
        tvTitle = findViewById(R.id.tvTip1);
        tvContenxt = findViewById(R.id.tvTipe2) ;
        ivIcon = findViewById(R.id.ivIcon);
        tvTitle.setText(title);
        tvContenxt.setText(content);
        // Lottie loads the images the animation refers to from this assets folder, then loads the
        // animation file by name from assets.
        ivIcon.setImageAssetsFolder("images/");
        ivIcon.setAnimation(lottieFile);
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence): a String argument selects
     * this method, which only stores text for tvTip1.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContenxt(String contenxt) {
        this.content = contenxt;
    }

    public void setLottieAnimator(String lottieFile) {
        this.lottieFile = lottieFile;
    }
}
