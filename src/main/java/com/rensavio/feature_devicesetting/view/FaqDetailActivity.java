/*
 * Shows one help answer, either as a question-and-answer text block or as a web page in a WebView.
 * The presenter is given the launching intent; through the Callback it sets the title with
 * updateFaqType and the body with updateFaqText or updateFaqUrl. The two body modes exclude each
 * other: each call shows its own view and hides the other.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.model.FaqDetailModel;
import com.rensavio.feature_devicesetting.presenter.FaqDetailPresenter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;

@Route(path = "/devicesetting/activity/FaqDetailActivity")
public class FaqDetailActivity extends BaseAppCompatActivity<FaqDetailPresenter, FaqDetailModel.Callback> implements FaqDetailModel.Callback {

    private TitleBar titleBar;
    private WebView webview;
    private View llText;
    private TextView tvFaqTitle;
    private TextView tvFaqDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_faq_detail);
        // The presenter gets the intent before initView runs, so the view fields are assigned only
        // after this call returns.
        getPresenter().init(getIntent());
        initView();
    }

    private void initView(){
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(() -> finish());
        webview = findViewById(R.id.webview);
        llText = findViewById(R.id.llText);
        tvFaqTitle = findViewById(R.id.tvFaqTitle);
        tvFaqDetail = findViewById(R.id.tvFaqDetail);
    }

    @Override
    public FaqDetailPresenter createPresenter() {
        return new FaqDetailPresenter();
    }

    @Override
    public void updateUI() {

    }

    /*
    * 找到当前问答属于设备问答还是服务中心
    * */
    @Override
    public void updateFaqType(String type) {
        // The type "device" selects the FAQ title; every other value, null included, selects the
        // service-center title.
        if(TextUtils.equals(type, "device")){
            titleBar.setTitle(getString(R.string.aid_faq));
        }else{
            titleBar.setTitle(getString(R.string.aid_server_center));
        }
    }

    /*
    * 填充问答文本
    * */
    @Override
    public void updateFaqText(String questions, String answers) {
        LogUtil.d("FaqDetailActivity","questions:" + questions);
        // Hiding the WebView and showing the text block leaves only one body visible, whichever
        // mode was shown before.
        webview.setVisibility(View.GONE);
        llText.setVisibility(View.VISIBLE);
        tvFaqTitle.setText(questions);
        tvFaqDetail.setText(answers);
    }

    /*
    * 填充url
    * */
    @Override
    public void updateFaqUrl(String url) {
        // The reverse of updateFaqText: the WebView becomes visible and the text block is hidden
        // before the page loads.
        webview.setVisibility(View.VISIBLE);
        llText.setVisibility(View.GONE);
        initWebview(url);
    }

    private void initWebview(String url){
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app; a new client is set on every call.
        WebViewClient webViewClient = new WebViewClient();
        webview.setWebViewClient(webViewClient);
        //加载需要显示的网页
        webview.loadUrl(url);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FaqDetailModel.Callback getUiImplement() {
        return this;
    }
}
