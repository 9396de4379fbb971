/*
 * Sets up the one-click phone-number login page of PhoneNumberAuthHelper. configAuthPage registers
 * a click listener that maps SDK event codes to actions. It then swaps any earlier custom views
 * for a layout that hides the phone-entry parts and offers WeChat and phone entries, sets the page
 * style, and adds a switch-account icon placed after the shown number. setProtocol keeps the
 * isAgreeProtocol flag and the SDK checkbox in step. The WeChat entry reaches the listener only
 * after the user agrees, either earlier or through ProtocolDlg.
 */
package com.rensavio.feature_usermanager.login.view.numAuth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.api.WeChatApi;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.ProtocolDlg;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.SpUtils;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仅自定义授权页面xml
 */
public class CustomXmlConfig extends BaseUIConfig {
    private final String TAG = "CustomXmlConfig";

    /**
     * Callbacks to the owner for the page's other entries: WeChat, phone, and the number_logo
     * view.
     */
    public interface ItemClickListener {
        void onWechatClick();

        void onPhoneClick();

        void onValidCodeClick();
    }

    /**
     * Given at construction and may be null; each click path checks it and does nothing when it is
     * null.
     */
    private final ItemClickListener listener;
    /**
     * Starts false and changes only through setProtocol. It is read when the page style is built
     * and when WeChat is tapped.
     */
    private boolean isAgreeProtocol = false;

    public CustomXmlConfig(Activity activity, PhoneNumberAuthHelper mAuthHelper, ItemClickListener lis) {
        super(activity, mAuthHelper);
        listener = lis;
    }

    @Override
    public void configAuthPage() {
        // The SDK passes an event code and an optional JSON string. Each code that closes the page
        // both quits the login page and finishes the owning activity.
        mAuthHelper.setUIClickListener((code, context, jsonObj) -> {
            JSONObject jsonObject = null;
            // Malformed JSON falls back to an empty object, so the opt lookups below return false
            // or an empty string.
            try {
                if (!TextUtils.isEmpty(jsonObj)) {
                    jsonObject = new JSONObject(jsonObj);
                }
            } catch (JSONException exception) {
                jsonObject = new JSONObject();
            }
            switch (code) {
                case "700000":
                    Log.e(TAG, "点击了授权页默认返回按钮");
                    mAuthHelper.quitLoginPage();
                    mActivity.finish();
                    break;
                case "700001":
                    Log.e(TAG, "点击了授权页默认切换其他登录方式");
                    break;
                case "700002":
                    // When isChecked is false, the agreement dialog opens on the current
                    // foreground activity, and the answer updates both the flag and the SDK
                    // checkbox. Nothing is shown if no activity is current.
                    if (!jsonObject.optBoolean("isChecked")) {
                        Activity activity = ActivityUtils.getCurrentActivity();
                        if (activity == null) {
                            return;
                        }
                        ProtocolDlg protocolDlg = new ProtocolDlg(activity);
                        protocolDlg.setClickCallback(new ProtocolDlg.ClickDialogCallback() {
                            @Override
                            public void onClickAgree() {
                                setProtocol(true);
                            }

                            @Override
                            public void onCLickReject() {
                                setProtocol(false);
                            }
                        });
                        protocolDlg.show();
                    }
                    break;
                case "700003":
                    // Checkbox changes made on the SDK page are copied into isAgreeProtocol, so
                    // the WeChat entry sees the same state.
                    boolean isChecked = jsonObject.optBoolean("isChecked");
                    setProtocol(isChecked);
                    Log.e(TAG, "checkbox状态变为" + isChecked);
                    break;
                case "700004":
                    Log.e(TAG, "点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                    break;
                case "700010":
                    Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                    mAuthHelper.quitLoginPage();
                    mActivity.finish();
                    break;
                case "700011":
                    Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                    mAuthHelper.quitLoginPage();
                    mActivity.finish();
                    break;
                default:
                    break;
            }
        });
        //清除自定义xml布局
        mAuthHelper.removeAuthRegisterXmlConfig();
        // Both earlier registrations are cleared before the new xml layout and number_logo view
        // are added below.
        mAuthHelper.removeAuthRegisterViewConfig();

        //页面方向设置
        int screenOrientation = Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        //自定义xml
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.activity_user_phone_login, new AbstractPnsViewDelegate() {
                    // Runs on the inflated layout. It hides the phone input area, the code button
                    // and the protocol area, so only the title bar, WeChat and phone entries are
                    // left active.
                    @Override
                    public void onViewCreated(View view) {
                        ImageView ivWechat = findViewById(R.id.ivWechat);
                        //微信未安装，拉起授权页时微信登录入口不显示
                        ivWechat.setVisibility(WeChatApi.isWeChatAppInstalled() ? View.VISIBLE : View.GONE);
                        findViewById(R.id.rlPhoneArea).setVisibility(View.GONE);
                        findViewById(R.id.tvGetValidCode).setVisibility(View.GONE);
                        findViewById(R.id.llProtocalArea).setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams otherLoginLayoutParams = (ConstraintLayout.LayoutParams)
                                ((ConstraintLayout) findViewById(R.id.otherLogin)).getLayoutParams();
                        // Sets the otherLogin block's bottom margin to 54dp, converted to pixels,
                        // and its other margins to zero.
                        otherLoginLayoutParams.setMargins(0, 0, 0, ConvertUtils.dip2px(mContext, 54));
                        TitleBar titleBar = findViewById(R.id.titleBar);
                        // The title bar's back action closes the page in the same way as the SDK
                        // back codes in the click listener.
                        titleBar.setTitleBarClickListener(() -> {
                            mAuthHelper.quitLoginPage();
                            mActivity.finish();
                        });
                        ivWechat.setOnClickListener(v -> {
                            if (null == listener) {
                                return;
                            }
                            // Without prior agreement, the tap opens ProtocolDlg and onWechatClick
                            // runs only if the user agrees. Rejecting stores false and stops
                            // there.
                            if (!isAgreeProtocol) {
                                Activity activity = ActivityUtils.getCurrentActivity();
                                if (activity == null) {
                                    return;
                                }
                                ProtocolDlg protocolDlg = new ProtocolDlg(activity);
                                protocolDlg.setClickCallback(new ProtocolDlg.ClickDialogCallback() {
                                    @Override
                                    public void onClickAgree() {
                                        setProtocol(true);
                                        listener.onWechatClick();
                                    }

                                    @Override
                                    public void onCLickReject() {
                                        setProtocol(false);
                                    }
                                });
                                protocolDlg.show();
                            } else {
                                listener.onWechatClick();
                            }
                        });
                        // The phone entry has no agreement check and forwards at once.
                        findViewById(R.id.iv_phone).setOnClickListener(v -> {
                            if (null == listener) {
                                return;
                            }
                            listener.onPhoneClick();
                        });

                    }
                })
                .build());

        // setPrivacyState reads isAgreeProtocol when this config is built, so the checkbox starts
        // unchecked on the first call; later changes come through setProtocol. The two agreement
        // links read their urls from the SpUtils keys user_agreement and user_privacy.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne(mContext.getString(R.string.aid_agreenment1),
                        SpUtils.getString("user_agreement"))
                .setAppPrivacyTwo(mContext.getString(R.string.aid_agreenment2),
                        SpUtils.getString("user_privacy"))
                .setAppPrivacyColor(Color.WHITE, Color.parseColor("#E6D2B4"))//协议
                .setNavHidden(true)//隐藏默认导航
                .setPrivacyState(isAgreeProtocol)//协议选择框是否默认选中
                .setLogoHidden(true)//隐藏默认logo
                .setSloganHidden(false)//显示默认标题
                .setLightColor(false)
                .setSwitchAccHidden(true)//隐藏默认切换账号
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyOffsetY_B(24)//协议距离底部距离
                .setPrivacyTextSizeDp(12)//协议字体大小
                .setUncheckedImgPath("ic_not_choose")//协议未选框背景图
                .setCheckedImgPath("ic_choose")//协议选中框背景图
                .setSloganTextSize(12)//标题大小
                .setLogBtnToastHidden(true)//不显示未勾选协议toast
                .setSloganTextColor(mContext.getColor(R.color.white80))//标题字体颜色
                .setSloganOffsetY(258)//标题距离Y轴偏移
                .setNumFieldOffsetY(220)
                .setNumberSizeDp(30)//手机号字体大小
                .setWebViewStatusBarColor(Color.TRANSPARENT)//网页页面状态栏颜色
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setWebNavTextSizeDp(20)//网页标题大小
                .setLogBtnText("本机号码一键登录")//登录按钮文字
                .setLogBtnBackgroundDrawable(mContext.getDrawable(R.drawable.selector_normal_button))
                .setLogBtnOffsetY(390)//登录按钮Y轴偏移
                .setNumberColor(Color.WHITE)//手机号码字体颜色
                .setProtocolShakePath("protocol_shake")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("page_background_color")//页面背景
                .setLogoImgPath("mytel_app_launcher")//logo
                .setScreenOrientation(screenOrientation)//手机支持转屏方向
                .create());

        // Registers the icon from initNumberLogoView under the name number_logo. When the SDK
        // invokes its custom interface, onValidCodeClick runs if a listener was given.
        mAuthHelper.addAuthRegistViewConfig("number_logo", new AuthRegisterViewConfig.Builder()
                .setView(initNumberLogoView())
                .setRootViewId(2)
                .setCustomInterface((context) -> {
                    if (null != listener) {
                        listener.onValidCodeClick();
                    }
                })
                .build());
    }

    /**
     * The only place the agreement state changes; it writes the flag and the SDK checkbox together
     * so the two stay in step.
     */
    private void setProtocol(boolean isChecked) {
        isAgreeProtocol = isChecked;
        mAuthHelper.setProtocolChecked(isAgreeProtocol);
    }

    /**
     * Places the switch-account icon just to the right of the centred phone number. It measures an
     * eleven-character masked number at 30dp, the number size set in the page style, and sets the
     * left margin to half of screen width plus text width. Example: a 1080 px screen and 400 px of
     * text give (1080 + 400) / 2 = 740 px, the right edge of text centred on the screen. The top
     * margin is 8dp.
     */
    private ImageView initNumberLogoView() {
        String text = "188****8888";
        Paint paint = new Paint();
        paint.setTextSize(ConvertUtils.dip2px(mContext, 30));
        int textWidth = (int) Math.ceil(paint.measureText(text));
        ImageView ivSwitch = new ImageView(mContext);
        ivSwitch.setImageResource(R.drawable.ic_switch_account);
        ivSwitch.setScaleType(ImageView.ScaleType.FIT_XY);
        int screenWidth = ConvertUtils.getScreenWidth(mContext);
        int marginLeft = (screenWidth + textWidth) / 2;
        int marginTop = ConvertUtils.dip2px(mContext, 8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, marginTop, 0, 0);
        ivSwitch.setLayoutParams(params);
        return ivSwitch;
    }
}
