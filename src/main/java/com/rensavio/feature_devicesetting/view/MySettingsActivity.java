/*
 * Shows the settings list and the account actions for log out and delete account. The presenter
 * fills the SettingsGroupView through updateSettingsView and updateSwitchState. Row taps and
 * switch toggles come back through IBaseViewClick, which blocks them while there is no network and
 * otherwise runs the row's BaseAction. The log out and delete buttons open a confirmation dialog
 * before calling the presenter. The results come back through loginOut and deleteAccountResult,
 * which on success send the user to the empty user-manager screen with the back stack cleared.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.model.MySettingsModel;
import com.rensavio.feature_devicesetting.presenter.MySettingsPresenter;
import com.rensavio.feature_devicesetting.widget.IBaseViewClick;
import com.rensavio.feature_devicesetting.widget.SettingsGroupView;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/devicesetting/activity/MySettinsActivity")
public class MySettingsActivity extends BaseAppCompatActivity<
        MySettingsPresenter,
        MySettingsModel.Callback> implements MySettingsModel.Callback {

    private SettingsGroupView llSetting;
    /**
     * This one field holds whichever confirmation dialog was built most recently. Each show method
     * builds a new dialog and replaces the one stored here.
     */
    private BaseTipDialog mBaseTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this,true);
        setContentView(R.layout.activity_my_settings);
        initView();
        // initData runs once here. onStart then also calls refreshData, so on first launch both
        // run, initData first, and refreshData runs again every time the screen comes back to the
        // foreground.
        getPresenter().initData();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(() -> MySettingsActivity.this.finish());
        llSetting = findViewById(R.id.llSetting);

        llSetting.setmIBaseViewClick(new IBaseViewClick() {
            @Override
            public void onClick(BaseAction action, Map<String, Object> data) {
                // With no network, the toast is shown and the action is never called, so nothing
                // changes in the row.
                if (!NetworkHelper.isNetWorkAvailable()) {
                    ToastUtils.showText(ContextUtil.getContext()
                            .getString(com.rensavio.lib_commonui.R.string.aid_no_network));
                    return;
                }
                action.onAction(data);
            }

            @Override
            public void onSwitch(BaseAction action, boolean on) {
                if (!NetworkHelper.isNetWorkAvailable()) {
                    ToastUtils.showText(ContextUtil.getContext()
                            .getString(com.rensavio.lib_commonui.R.string.aid_no_network));
                    return;
                }
                // The presenter is attached to the action before onSwitchAction runs, so anything
                // the action reports back can reach the presenter. With no network the switch
                // action is skipped entirely.
                getPresenter().initActionCallback(action);
                action.onSwitchAction(on);
            }
        });

        //退出登录操作
        boolean isLogin = getPresenter().isLogin();
        View tvLoginOut = findViewById(R.id.tvLoginOut);
        tvLoginOut.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        ClickHelper.setAntiShakeClick(tvLoginOut, v -> showLoginOutWaringDlg());
        //删除账户操作
        View tvDeleteAccount = findViewById(R.id.tvDeleteAccount);
        tvDeleteAccount.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        ClickHelper.setAntiShakeClick(tvDeleteAccount, v -> showDeleteWarningDlg());
    }

    //显示退出登录提示弹窗
    private void showLoginOutWaringDlg() {
        mBaseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.aid_login_out))
                .setOkText(getString(R.string.aid_logout))
                .setCancelText(getString(R.string.aid_cancel))
                .setOkClickListener(v -> {
                    // The listener reads the shared field when the button is pressed, so it
                    // dismisses whatever dialog the field holds at that moment. The presenter call
                    // happens whether or not that dialog was showing.
                    if (mBaseTipDialog.isShowing()){
                        mBaseTipDialog.dismiss();
                    }

                    getPresenter().loginOut();
                }).build();

        // A freshly built dialog is normally not showing yet, so this check mostly just shows it.
        if (!mBaseTipDialog.isShowing()) mBaseTipDialog.show();
    }

    //显示删除账户提示弹窗
    private void showDeleteWarningDlg() {
        mBaseTipDialog = new BaseTipDialog.Builder(getContext())
                .setContentText(getString(R.string.aid_delete_account_tip))
                .setOkText(getString(R.string.aid_ok))
                .setCancelText(getString(R.string.aid_cancel))
                .setOkClickListener(v -> {
                    // Same pattern as the log out dialog: dismiss the dialog held in the shared
                    // field, then ask the presenter to delete the account.
                    if (mBaseTipDialog.isShowing()){
                        mBaseTipDialog.dismiss();
                    }

                    getPresenter().deleteAccount();
                }).build();

        if (!mBaseTipDialog.isShowing()) mBaseTipDialog.show();
    }

    @Override
    public MySettingsPresenter createPresenter() {
        return new MySettingsPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().refreshData();
    }


    @Override
    public void updateSettingsView(List<CardGroupBean> groupBeanList) {
        llSetting.updateSettingsViewData(groupBeanList);
    }

    @Override
    public void updateSwitchState(String switchState, boolean isSwitchOn) {
        llSetting.updateSwitchState(switchState,isSwitchOn);
    }

    @Override
    public void loginOut(boolean isSuccess) {
        if (isSuccess) {
            // The success message goes to the target screen under the key IS_LOGIN_OUT, so that
            // screen can show it. Here it is only passed along.
            Map<String, Object> map = new HashMap<>();
            map.put("IS_LOGIN_OUT", getString(R.string.aid_login_out_success));
            RouterManager.getInstance().jumpActivityClear("/usermanager/activity/EmptyActivity", map);
        } else {
            ToastUtils.showText(getString(R.string.aid_login_out_fail));
        }
    }

    @Override
    public void deleteAccountResult(boolean isSuccess) {
        if (isSuccess){
            // The toast is shown after the clearing jump is started. Toasts are not tied to an
            // activity, so it still appears on the new screen.
            RouterManager.getInstance().jumpActivityClear("/usermanager/activity/EmptyActivity");
            ToastUtils.showText(getString(R.string.aid_delete_account_success));
        } else {
            ToastUtils.showText(getString(R.string.aid_delete_account_fail));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public MySettingsModel.Callback getUiImplement() {
        return this;
    }

}
