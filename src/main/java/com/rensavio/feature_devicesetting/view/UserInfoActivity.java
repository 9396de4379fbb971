/*
 * Shows the user-information settings screen: a SettingsGroupView that UserInfoPresenter fills and
 * refreshes through the UserInfoModel.Callback methods this activity implements. Row clicks reach
 * the presenter only while the network is available, and a no-network toast is shown otherwise.
 * Images come back through onActivityResult, are shown in the "userHead" row at once and are then
 * handed to the presenter for upload. initData runs once in onCreate, while refreshData runs on
 * every onResume.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.model.UserInfoModel;
import com.rensavio.feature_devicesetting.presenter.UserInfoPresenter;
import com.rensavio.feature_devicesetting.widget.IBaseViewClick;
import com.rensavio.feature_devicesetting.widget.SettingsGroupView;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.NormalUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/devicesetting/activity/UserInfoActivity")
public class UserInfoActivity extends BaseAppCompatActivity<UserInfoPresenter, UserInfoModel.Callback> implements UserInfoModel.Callback {
    private static final String TAG = "UserInfoActivity";
    /**
     * Holds the permissions passed to requestPermissions; entries are only ever added, never
     * removed.
     */
    private final List<String> mPermissionList = new ArrayList<>();
    private SettingsGroupView settingsGroupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_device_settings);
        settingsGroupView = findViewById(R.id.llSetting);
        // Connectivity is checked before each row click, so the presenter never receives a click
        // while offline; switch toggles are ignored.
        settingsGroupView.setmIBaseViewClick(new IBaseViewClick() {
            @Override
            public void onClick(BaseAction action, Map<String, Object> params) {
                if (!NetworkHelper.isNetWorkAvailable()) {
                    ToastUtils.showText(ContextUtil.getContext().getString(com.rensavio.lib_commonui.R.string.aid_no_network));
                } else {
                    getPresenter().setViewClick(action, params);
                }
            }

            @Override
            public void onSwitch(BaseAction action, boolean isChecked) {

            }
        });
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.aid_user_info));
        titleBar.setTitleBarClickListener(() -> finish());

        // The receiver callback reacts only to the flag value 100, showing the network error
        // toast, and ignores every other value.
        NetworkHelper.getInstance().initNetworkReceiver(flag -> {
            if(flag == 100){
                ToastUtils.showText(getString(R.string.network_error));
            }
        });
        // Called after settingsGroupView is bound, so the presenter's calls into
        // updateSettingsView and the other update methods find the view set.
        getPresenter().initData();
    }

    /**
     * Requests storage and camera access together with request code 1001.
     */
    private void initPermission() {
        mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPermissionList.add(Manifest.permission.CAMERA);
        ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]), 1001);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the permission request repeats each time the activity comes back
        // to the foreground.
        initPermission();
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }



    @Override
    public void updateSettingsView(List<CardGroupBean> beanList) {
        settingsGroupView.updateSettingsViewData(beanList);
    }

    @Override
    public void updateViewTip(String viewName, String viewTip) {
        settingsGroupView.updateViewValue(viewName, viewTip);
    }

    /**
     * Last head image URL applied to the row; it starts empty so that the first non-empty URL
     * always goes through.
     */
    private String headUrl = "";
    @Override
    public void updateViewImg(String viewName, String headImgUrl) {
        LogUtil.d(TAG+"2", "updateViewImg:" + headImgUrl);
        // Skips the reload when the same URL arrives again, for example from the refreshData call
        // on each resume; TextUtils.equals also treats two nulls as equal.
        if(TextUtils.equals(headUrl, headImgUrl)){
            return;
        }
        headUrl = headImgUrl;
        settingsGroupView.updateViewRightImg(viewName, headImgUrl, R.drawable.ic_default_head, true);
    }

    @Override
    public void updateHeadSuccess() {
        ToastUtils.showText(getString(R.string.upload_head_success));
    }

    @Override
    public void networkError() {
        ToastUtils.showText(getString(R.string.network_error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "resultCode:" + resultCode + " requestCode:" + requestCode);
        // A cancelled or failed pick leaves the current head image and upload state untouched.
        if (resultCode != Activity.RESULT_OK)
            return;
        Bitmap bitmap = null;
        // Code 1001 reads a Bitmap from the extras under the key "data", and code 1003 decodes the
        // returned content Uri through compressBitmap.
        if (requestCode == 1001) {
            Bundle extras = data.getExtras();
            bitmap = (Bitmap) extras.get("data");

        } else if (requestCode == 1003) {
            // 128dp, converted by dip2px, is passed as both the width and the height bound.
            bitmap = NormalUtils.compressBitmap(this, data.getData(), ConvertUtils.dip2px(this, 128), ConvertUtils.dip2px(this, 128));
        } else {
            LogUtil.d(TAG, "bitmap null");
        }
        // Any other request code leaves bitmap null and stops here, so nothing is uploaded.
        if (bitmap == null) {
            LogUtil.e(TAG, "bitmap null");
            return;
        }
        System.out.println(bitmap.getByteCount());
        System.out.println("压缩后");
        System.out.println(bitmap.getByteCount());
        // The new head image is shown locally before the upload starts, so the row does not wait
        // for the presenter; success is later reported through updateHeadSuccess.
        settingsGroupView.updateViewRightCircleImgBitmap("userHead", bitmap);
        getPresenter().uploadHead(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from an image pick.
        getPresenter().refreshData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns this activity as the UserInfoModel.Callback implementation.
     */
    @Override
    public UserInfoModel.Callback getUiImplement() {
        return this;
    }

}
