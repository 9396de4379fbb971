/*
 * Shows the signed-in user's bound device list, a health score panel and the home name, and routes
 * taps on them to other screens. Its presenter drives it through the AidDeviceListModel.Callback
 * methods this fragment implements. onCreateView binds the views, registers the permission
 * launcher and the presenter's message callback, and each onResume asks the presenter for fresh
 * device and health data. Opening a device first needs media permission: the system prompt is
 * shown once, and later refusals lead to a dialog that opens storage settings. The two tip dialogs
 * share one field, and a flag records whether the prompt was already shown.
 */
package com.rensavio.feature_devicemanager.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.model.AidDeviceListModel;
import com.rensavio.feature_devicemanager.presenter.AidDeviceListPresenter;
import com.rensavio.feature_devicemanager.widget.adapter.AidDeviceAdapter;
import com.rensavio.lib_commonui.bean.enums.HealthScoreEnum;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.helper.HealthReportHelper;
import com.rensavio.lib_commonui.widget.CustomPopupWindow;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_commonui.widget.refreshview.EasyRefreshLayout;
import com.rensavio.lib_commonui.widget.refreshview.header.RefreshHeader;
import com.rensavio.lib_mvp.view.support.BaseFragment;
import com.rensavio.lib_qrcode.activity.CaptureActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PermissionUtils;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the view and its own Callback, because getUiImplement returns this, so the
 * presenter's results arrive at the methods below.
 */
public class AidDeviceListFragment extends BaseFragment<AidDeviceListPresenter, AidDeviceListModel.Callback>
        implements AidDeviceListModel.Callback {
    /**
     * Holds whichever tip dialog was built last. The delete dialog and the storage-settings dialog
     * both assign it, and their buttons dismiss the dialog this field holds when they run.
     */
    BaseTipDialog baseTipDialog;
    private static final String TAG = "AidDeviceListFragment";
    private TextView tvHealthEvalute;
    private EasyRefreshLayout easyRefreshLayout;
    /**
     * Built once per fragment instance; initView sets its click listener and attaches it to the
     * RecyclerView of each inflated layout.
     */
    private final AidDeviceAdapter mAidDeviceAdapter = new AidDeviceAdapter();
    private TextView tvScoreValue;
    private TextView tvHealthTip;
    private TextView tvHealthQuality;
    private TextView tvScoreKey;
    private View clHealthArea;
    private View clLoginArea;
    private TextView tvMyHome;
    private TextView tvDeviceListTip1;
    private ImageView ivNoDevice;
    private ImageView ivMessage;
    private View llNoDeviceArea;
    private ImageView ivAddDevice;
    private ImageView ivHome;
   /**
    * Assigned in onCreateView, so requestSdCardPermission can only work once the view has been
    * created.
    */
   private ActivityResultLauncher<String[]> requestMultiplePermissionsLauncher;
   /**
    * Turns true on the first launch of the system prompt and nothing here sets it back, so later
    * taps on a device without permission show the settings dialog instead.
    */
   private boolean hasRequestPermission=false;

    /**
     * Asks for confirmation before unbinding; only the OK button calls the presenter's
     * unBindDevice with this bean and then closes the dialog.
     */
    private void showDeleteDevice(AidDeviceBean bean) {
        baseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.aid_delete_device))
                .setContentText(getString(R.string.check_if_delete_device))
                .setOkText(getString(R.string.aid_ok))
                .setCancelText(getString(R.string.aid_cancel))
                .setOkClickListener(view -> {
                    ((AidDeviceListPresenter) getPresenter()).unBindDevice(bean);
                    baseTipDialog.dismiss();
                })
                .build();
        baseTipDialog.show();
    }

    /**
     * Decides what a device tap does: with media permission it opens the device screen; without
     * it, the first tap launches the system prompt and every later tap shows the settings dialog.
     */
    private final AidDeviceAdapter.IDeviceListItemClick mIDeviceListItemClick = new AidDeviceAdapter.IDeviceListItemClick() {
        @Override
        public void onDeviceSelect(AidDeviceBean bean) {
            if(PermissionUtils.checkMediaPermission(getActivity())){
                jumpToActivity(bean);
            }
            else {
                if(!hasRequestPermission){
                    requestSdCardPermission();
                }else {
                    showOpenSdCardDlg();
                }
            }
        }

        // Long presses are ignored.
        @Override
        public void onDeviceLongClick(AidDeviceBean bean) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        initView(view);
        // Registered during onCreateView, before the fragment is started, as the AndroidX result
        // API requires. The callback stops at the first denied permission, so denying both storage
        // permissions still shows only one settings dialog.
        requestMultiplePermissionsLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        String permission = entry.getKey();
                        boolean isGranted = entry.getValue();
                        if (!isGranted) {
                            showOpenSdCardDlg();
                            break; // 只要有一个权限未授予，就提示并跳出循环
                        }
                    }
                }
        );
        // Comes after initView, so the view fields the Callback methods write to are already
        // bound.
        getPresenter().registerMessageCallback();
        return view;
    }

    private void initView(View view) {
        // With no attached activity, nothing is bound and no listener is set.
        if (getActivity() == null) {
            return;
        }
        //顶部
        ivHome = view.findViewById(R.id.ivHome);
        tvHealthTip = view.findViewById(R.id.tvHealthTip);
        ivMessage = view.findViewById(R.id.ivMessage);
        //健康
        clHealthArea = view.findViewById(R.id.clHealthArea);
        tvScoreKey = view.findViewById(R.id.tvScoreKey);
        tvHealthQuality = view.findViewById(R.id.tvHealthQuality);
        tvScoreValue = view.findViewById(R.id.tvScoreValue);
        clLoginArea = view.findViewById(R.id.clLoginArea);
        //名称
        tvMyHome = view.findViewById(R.id.tvMyHome);
        //设备
        ivNoDevice = view.findViewById(R.id.ivNoDevice);
        llNoDeviceArea = view.findViewById(R.id.llNoDeviceArea);
        tvHealthEvalute = view.findViewById(R.id.tvHealthEvalute);
        tvDeviceListTip1 = view.findViewById(R.id.tvDeviceListTip1);
        //刷新
        easyRefreshLayout = view.findViewById(R.id.testRefreshLayout);
        RecyclerView rvRecyclerView = view.findViewById(R.id.rlDevice);

        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        easyRefreshLayout.setHeader(new RefreshHeader());
        // A pull only asks the presenter to reload; updateDeviceList stops the spinner when the
        // list comes back.
        easyRefreshLayout.setOnRefreshListener(() -> ((AidDeviceListPresenter) getPresenter()).refreshData());
        mAidDeviceAdapter.setIDeviceListItemClick(mIDeviceListItemClick);
        rvRecyclerView.setAdapter(mAidDeviceAdapter);
        //登录
        ClickHelper.setAntiShakeClick(view.findViewById(R.id.tvLogin), view1 -> RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity"));
        //添加按钮
        ClickHelper.setAntiShakeClick(llNoDeviceArea, view12 -> jumpToAddDevice());
        ivAddDevice = view.findViewById(R.id.ivAddDevice);
        // The popup itself sends users who are not logged in to the login route before showing
        // anything.
        ClickHelper.setAntiShakeClick(ivAddDevice,view13 -> showPopWindow());
        // Uses the variant that checks the network. Logged-in users reach the message screen, and
        // everyone else goes to the same login route used throughout this fragment.
        ClickHelper.setCheckNetAntiShakeClick(ivMessage, view14 -> {
            if(getPresenter().checkIsUserLogin()){
                RouterManager.getInstance().jumpActivity("/message/activity/MessageActivity");
            }else {
                RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity");
            }
        });
        // Passes true so the presenter shows the report form of the health dialog.
        ClickHelper.setAntiShakeClick(view.findViewById(R.id.tvHealthEvalute), v -> showHealthDlg(true));
        CommonHelper.getInstance().setTextUrbanistTextFount(tvScoreValue);
    }


    /**
     * Checks login before building the popup. The LinkedHashMap keeps insertion order, so scan is
     * listed first and add device second.
     */
    private void showPopWindow() {
        if(!getPresenter().checkIsUserLogin()) {
            RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity");
            return;
        }
        CustomPopupWindow customPopupWindow=new CustomPopupWindow(getActivity());
        customPopupWindow.setItemClickListener(new CustomPopupWindow.IPopItemClick() {
            @Override
            public void onItemClick(String title) {
                // Matches the tapped title against the scan string; every other title, including
                // the add-device one, goes to jumpToAddDevice.
                if(TextUtils.equals(title,getString(R.string.scan_qr_code))){
                    jumpToScanActivity();
                }else {
                    jumpToAddDevice();
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });
        LinkedHashMap<String,Integer> linkedHashMap=new LinkedHashMap<>();
        linkedHashMap.put(getString(R.string.scan_qr_code),R.drawable.ic_scan);
        linkedHashMap.put(getString(R.string.add_device),R.drawable.ic_add_devices);
        customPopupWindow.initAddPopWindow(linkedHashMap);
        if(getContext()!=null) {
            // Shown below the add icon and moved up by dip2px of 20; skipped when the fragment has
            // no context.
            customPopupWindow.showAsDropDown(ivAddDevice, 0, -ConvertUtils.dip2px(getContext(), 20));
        }
        int[] location=new int[2];
        ivAddDevice.getLocationOnScreen(location);
    }

    /**
     * The OK button opens storage settings through PermissionUtils before dismissing, and cancel
     * only dismisses. Both check the shared field for null first.
     */
    private void showOpenSdCardDlg(){
        baseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.aid_tip))
                .setContentText(getString(R.string.open_sd_card_tips))
                .setOkText(getString(R.string.go_to_start))
                .setCancelText(getString(R.string.aid_cancel))
                .setOkClickListener(view -> {
                    PermissionUtils.startStorageSettings(getActivity());
                    if (baseTipDialog != null) {
                        baseTipDialog.dismiss();
                    }
                })
                .setCancelClick(view -> {
                    if (baseTipDialog != null) {
                        baseTipDialog.dismiss();
                    }
                })
                .build();
        baseTipDialog.show();
    }

    private void jumpToScanActivity(){
        // Started without expecting a result, so nothing scanned comes back to this fragment.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the health report only for a logged-in user and otherwise goes to the login route.
     */
    private void showHealthDlg(boolean isReport) {
        if (getPresenter().checkIsUserLogin()) {
            getPresenter().showHealthReport(isReport);
        } else {
            RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity");
        }
    }

    private void jumpToAddDevice() {
        if (getPresenter().checkIsUserLogin()) {
            // Product selection is gated on login like the other add paths.
            startActivity(new Intent(getActivity(), ProductSelectActivity.class));
        } else {
            RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity");
        }
    }

    private void jumpToMyHome() {
        // The map stays empty, so the home manager screen is opened with no arguments.
        Map<String, Object> jumpArgs = new HashMap<>();
        RouterManager.getInstance().jumpActivity("/homeManager/Activity/MyHomeManagerActivity", jumpArgs);
    }

    private void jumpToActivity(AidDeviceBean bean) {
       Map<String, Object> jumpArgs = new HashMap<>();
        // The pid decides the product; an unknown pid is only logged and the tap does nothing.
        AidProductInfoBean productInfoBean = ProductInfoHelper.getProductByPid(bean.getPid());
        if (productInfoBean == null) {
            LogUtil.d(TAG, "product null");
            return;
        }
        // TextUtils.equals tolerates null, so a product whose protocol key is null or anything
        // other than "LOCAL_WIFI" takes this branch. Here it opens the Bedd1 control screen with
        // mac, nickname, product code, auth code and IoT name.
        if (!TextUtils.equals(productInfoBean.getProtocolTypeKey(), "LOCAL_WIFI")) {
            jumpArgs.put("DEVICE_MAC", bean.getMac());
            jumpArgs.put("device_nick_name", bean.getNickName());
            jumpArgs.put("PRODUCT_CODE", bean.getProductCode());
            jumpArgs.put("DEVICE_AUTHCODE", bean.getAuthCode());
            jumpArgs.put("DEVICE_IOTNAME", bean.getIotDeviceName());
            RouterManager.getInstance().jumpActivity("/ispring/activity/Bedd1ControlActivity", jumpArgs);
        } else {
            //本地无线wifi
            jumpArgs.put("PRODUCT_CODE", bean.getProductCode());
            jumpArgs.put("DEVICE_MAC", bean.getMac());
            jumpArgs.put("DEVICE_DID", bean.getId());
            RouterManager.getInstance().jumpActivity("/ispring/activity/LocalWifiBedActivity", jumpArgs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the presenter is released only once the fragment has
        // finished tearing down.
        getPresenter().release();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        LogUtil.d(TAG, "onResume");
        // Both device and health data reload on every resume, so changes made on other screens
        // appear when the user comes back.
        getPresenter().refreshData();
        getPresenter().refreshHealthData();
    }

    @Override
    public AidDeviceListPresenter createPresenter() {
        return new AidDeviceListPresenter();
    }

    @Override
    public void updateDeviceList(List<AidDeviceBean> lists, boolean canLoadMore) {
        // The spinner is stopped 500 ms later and only if the layout is on screen; canLoadMore is
        // passed through to it.
        if (easyRefreshLayout.isShown()) {
            ThreadPoolUtils.postUIDelayed(() -> easyRefreshLayout.setRefreshing(false, canLoadMore), 500);
        }
        // An empty list shows the no-device image, add area and tip, and hides the list; one or
        // more devices does the reverse.
        if (lists.size() == 0) {
            ivNoDevice.setVisibility(View.VISIBLE);
            llNoDeviceArea.setVisibility(View.VISIBLE);
            tvDeviceListTip1.setVisibility(View.VISIBLE);
            easyRefreshLayout.setVisibility(View.GONE);
        } else {
            ivNoDevice.setVisibility(View.GONE);
            llNoDeviceArea.setVisibility(View.GONE);
            tvDeviceListTip1.setVisibility(View.GONE);
            easyRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Runs in both cases, so an empty list also clears the adapter's old rows.
        mAidDeviceAdapter.updateDatas(lists);
    }
     private void  requestSdCardPermission(){
        String[] strings=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
         // launch returns before the user answers, so the flag below is set as soon as the prompt
         // is requested, whatever the answer.
         requestMultiplePermissionsLauncher.launch(strings);
         hasRequestPermission=true;
     }
    @Override
    public void showNoLogin() {
        // Asks the presenter for health data even when logged out, then switches the header to the
        // logged-out state. Both the name and the home icon are pointed at the login route, and
        // the empty-list placeholder is shown in place of the list. The adapter's data is left as
        // it is.
        getPresenter().refreshHealthData();
        clLoginArea.setVisibility(View.VISIBLE);
        clHealthArea.setVisibility(View.GONE);
        ivNoDevice.setVisibility(View.VISIBLE);
        tvMyHome.setText(getString(R.string.aid_not_login));
        ClickHelper.setAntiShakeClick(tvMyHome, view -> RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity"));
        ClickHelper.setAntiShakeClick(ivHome, view -> RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity"));
        ivHome.setVisibility(View.GONE);
        ivNoDevice.setVisibility(View.VISIBLE);
        llNoDeviceArea.setVisibility(View.VISIBLE);
        tvDeviceListTip1.setVisibility(View.VISIBLE);
        easyRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLogin() {
        clLoginArea.setVisibility(View.GONE);
        // Repoints both header views from the login route to the home manager screen set in
        // showNoLogin. Device list visibility is left to updateDeviceList.
        ClickHelper.setAntiShakeClick(tvMyHome, view -> jumpToMyHome());
        ClickHelper.setAntiShakeClick(ivHome, view -> jumpToMyHome());
        ivHome.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateGroupName(String groupName) {
        tvMyHome.setText(groupName);
    }

    @Override
    public void updateGroupName(String adminName, String groupName) {
        tvMyHome.setText(groupName);
        // Same as the one-argument form, plus a toast with adminName filled into the
        // admin_delete_member format string.
        ToastUtils.showText(String.format(getString(R.string.admin_delete_member), adminName));
    }

    @Override
    public void updateHelloWord(String helloWord) {
        tvHealthEvalute.setText(helloWord);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvHealthEvalute.getLayoutParams();
        // A 100 dp top margin for the greeting alone; updateHealthTips sets 21 dp, and the last of
        // the two to run sets the margin.
        layoutParams.topMargin = ConvertUtils.dip2px(getContext(), 100);
        tvHealthEvalute.setLayoutParams(layoutParams);
    }

    @Override
    public void updateScore(int score) {
        clHealthArea.setVisibility(View.VISIBLE);
        tvScoreValue.setVisibility(View.VISIBLE);
        tvHealthQuality.setVisibility(View.VISIBLE);
        tvScoreKey.setVisibility(View.VISIBLE);
        tvScoreValue.setText(String.valueOf(score));
        // Only the first element of the helper's array is used, as the quality badge background;
        // the badge text comes from HealthScoreEnum for the same score.
        int[] styleValue = HealthReportHelper.getHealthDrawableByScore(score);
        tvHealthQuality.setBackgroundResource(styleValue[0]);
        tvHealthQuality.setText(HealthScoreEnum.getEvaluteText(score));
    }

    @Override
    public void noHealthData() {
        // The panel is removed with GONE while its children are INVISIBLE, so updateScore has to
        // make all four views visible again.
        clHealthArea.setVisibility(View.GONE);
        tvScoreValue.setVisibility(View.INVISIBLE);
        tvHealthQuality.setVisibility(View.INVISIBLE);
        tvScoreKey.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateHealthTips(String hello, String HealthTip) {
        tvHealthEvalute.setText(hello);
        tvHealthTip.setText(HealthTip);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvHealthEvalute.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.dip2px(getContext(), 21);
        tvHealthEvalute.setLayoutParams(layoutParams);
    }

    @Override
    public void upDateMessageIcon(boolean haveNewMessage) {
        // Picks the dotted icon when new messages exist and the plain icon otherwise.
        int resId=haveNewMessage?R.mipmap.icon_message_with_point:R.mipmap.icon_message;
        ivMessage.setImageResource(resId);
    }

    @Override
    public AidDeviceListModel.Callback getUiImplement() {
        return this;
    }
}
