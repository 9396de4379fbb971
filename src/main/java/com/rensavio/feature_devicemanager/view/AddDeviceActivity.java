/*
 * Drives a multi-step screen for adding a device, acting as the UI half of a presenter pair: views
 * forward user input (name, SSID, password, bed side, button taps) to the presenter, and the
 * presenter calls back through the BaseAddDeviceUi methods to switch screens. setStep swaps which
 * containers are visible: 1 for picking the side, 2 for Wi-Fi entry, 3 for configuration failure
 * and 4 for the result. A progress list fed by updateState shows registration state rows, and its
 * height is recomputed after every change. The presenter class depends on the launching intent,
 * and the activity's own Back handling is routed through the presenter.
 */
package com.rensavio.feature_devicemanager.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.model.BaseAddDeviceUi;
import com.rensavio.feature_devicemanager.presenter.BaseAddDevicePresenter;
import com.rensavio.feature_devicemanager.presenter.BleAddDevicePresenter;
import com.rensavio.feature_devicemanager.presenter.WifiAddDevicePresenter;
import com.rensavio.feature_devicemanager.widget.StateProgressView;
import com.rensavio.feature_devicemanager.widget.adapter.ProgressAdapter;
import com.rensavio.feature_devicemanager.widget.adapter.SsidAdapter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.rensavio.lib_util.WifiUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.List;

/**
 * 新增设备
 */
@Route(path = "/devicemanager/activity/AddDeviceActivity")
public class AddDeviceActivity extends BaseAppCompatActivity<BaseAddDevicePresenter, BaseAddDeviceUi> implements BaseAddDeviceUi {

    private static final String TAG = "AddDeviceActivity";

    /**
     * Holds the registration progress rows; updateState adds to it, refreshData resets it, and
     * each change is followed by updateListViewHeight.
     */
    private final ProgressAdapter mProgressAdapter = new ProgressAdapter();
    private LottieAnimationView ivLoading;
    private ListView lvProgress;
    private TextView tvRetry;
    private EditText etDeviceName, etWifiSSid, etWifiPsw;
    private ImageView ivSelectLeftBed, ivSelectRightBed, ivLeftBedSelected, ivRightBedSelected, ivSelectedBoth, ivShowPsw;
    private View tvNext, clSelectArea, clWifiConfig, clLoadingArea, clResult, tvFinish, areaDeviceName, llSelectBoth, tvSkip;
    private View llLeftBed, llRightBed, llSingle;
    private StateProgressView stateProgressView;
    private TextView tvNextForConfig, tvConfigFailTip, tvShare, tvConnectTip1,tvConnectTip2;
    /**
     * 扫描到的wifi ssid
     */
    private List<String> ssidList;

    /**
     * Replaced with a new popup on each showSelectWifiDlg call; the item callback dismisses
     * whichever popup this field holds at that moment.
     */
    private ListPopupWindow listPopupWindow;

    private View viewPositionPopMenu;

    /**
     * Kept for the whole activity so that a list from updateSsidList or an earlier scan is shown
     * again the next time the popup opens.
     */
    private final SsidAdapter ssidAdapter = new SsidAdapter();
    private LottieAnimationView ivConfigSuccess;

    /**
     * Hint shown under the configuration step, chosen when configuration starts or is skipped;
     * clearProgress and showNetConfigView put it back after a failure has replaced it with the
     * failure text.
     */
    private String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        // Views are bound before the presenter gets the intent, so any UI callback the presenter
        // makes during init finds its fields assigned.
        initView();
        getPresenter().init(getIntent());
    }

    public void initView() {
        areaDeviceName = findViewById(R.id.areaDeviceName);
        ivConfigSuccess = findViewById(R.id.ivConfigSuccess);
        llSelectBoth = findViewById(R.id.llSelectBoth);
        llSingle = findViewById(R.id.llSingle);
        llLeftBed = findViewById(R.id.llLeftBed);
        llRightBed = findViewById(R.id.llRightBed);
        tvConfigFailTip = findViewById(R.id.tvConfigFailTip);
        tvNextForConfig = findViewById(R.id.tvNextForConfig);
        viewPositionPopMenu = findViewById(R.id.viewPositionPopMenu);
        ivShowPsw = findViewById(R.id.ivShowPsw);

        etWifiSSid = findViewById(R.id.etWifiSsid);
        etWifiPsw = findViewById(R.id.etWifiPsw);
        clSelectArea = findViewById(R.id.clSelectArea);
        clWifiConfig = findViewById(R.id.clWifiConfig);
        clLoadingArea = findViewById(R.id.areaLoading);
        clResult = findViewById(R.id.clResult);
        ivLoading = findViewById(R.id.ivLoading);
        lvProgress = findViewById(R.id.lvProgress);
        lvProgress.setAdapter(mProgressAdapter);
        tvRetry = findViewById(R.id.tvRetry);
        etDeviceName = findViewById(R.id.etDeviceName);
        ivSelectLeftBed = findViewById(R.id.ivSelectLeftBed);
        ivSelectRightBed = findViewById(R.id.ivSelectRightBed);
        ivLeftBedSelected = findViewById(R.id.ivLeftBedSelected);
        ivRightBedSelected = findViewById(R.id.ivRightBedSelected);
        ivSelectedBoth = findViewById(R.id.ivSelectedBoth);
        stateProgressView = findViewById(R.id.stateProgressView);

        tvConnectTip1 = findViewById(R.id.tvConnectTip1);
        tvConnectTip2 = findViewById(R.id.tvConnectTip2);
        // 绑定相关点击事件
        etDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is pushed to the presenter at once, so it always holds the current
                // name text.
                getPresenter().updateNickName(s.toString());
            }
        });

        etWifiSSid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String curSsid = s.toString();
                getPresenter().setSsid(curSsid);
                // The configure button stays disabled while the SSID is empty; updateSsid applies
                // the same rule when the SSID is set from code.
                tvNextForConfig.setEnabled(!TextUtils.isEmpty(curSsid));
            }
        });

        etWifiPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().setPsw(s.toString());
            }
        });

        // 选择床位
        ClickHelper.setAntiShakeClick(ivSelectLeftBed, v -> {
            // The presenter is told first and then the icons are redrawn locally, because
            // updateBedSide only changes images.
            getPresenter().setBedSide("L");
            updateBedSide("L");
        });
        ClickHelper.setAntiShakeClick(ivSelectRightBed, v -> {
            getPresenter().setBedSide("R");
            updateBedSide("R");
        });
        // 下一步
        tvNext = findViewById(R.id.tvNext);
        ClickHelper.setAntiShakeClick(tvNext, v -> {
            getPresenter().nextStep();
        });

        // 完成
        tvFinish = findViewById(R.id.tvFinish);
        ClickHelper.setAntiShakeClick(tvFinish, v -> {
            // When checkIsRegister is false the flow ends on the main screen; otherwise the
            // activity just closes and returns to the screen below it.
            if(!getPresenter().checkIsRegister()){
                CommonHelper.getInstance().gotoMainActivity(getContext());
            }else {
                finish();
            }
        });

        // 重试
        ClickHelper.setAntiShakeClick(tvRetry, v -> {
            // Old progress rows and the retry button are cleared before the presenter retries, so
            // the new attempt starts from an empty list.
            clearProgress();
            getPresenter().reTry();
        });
        // 选中
        ClickHelper.setAntiShakeClick(findViewById(R.id.llSelectBoth), v -> {
            getPresenter().setBedSide("A");
            updateBedSide("A");
        });
        // 选择wifi
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvSelect), v -> {
            showSelectWifiDlg();
        });
        // 密码显示/隐藏
        ivShowPsw = findViewById(R.id.ivShowPsw);
        ClickHelper.setAntiShakeClick(ivShowPsw, v -> {
            // An input type of exactly TYPE_CLASS_TEXT means the password is visible, so a tap
            // masks it; any other type, including the password variation, is switched to plain
            // text.
            if (etWifiPsw.getInputType() == (InputType.TYPE_CLASS_TEXT)) {
                etWifiPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                ivShowPsw.setImageResource(R.drawable.ic_psw_hide);
            } else {
                etWifiPsw.setInputType(InputType.TYPE_CLASS_TEXT);
                ivShowPsw.setImageResource(R.drawable.ic_psw_show);
            }
        });
        // for配网
        ClickHelper.setAntiShakeClick(tvNextForConfig, v -> {
            getPresenter().startRegist();
            tips = getString(R.string.add_device_tip);
            tvConfigFailTip.setText(tips);
        });
        // 跳过
        tvSkip = findViewById(R.id.tvSkip);
        ClickHelper.setAntiShakeClick(tvSkip, v -> {
            // Skipping sends an empty SSID before registration starts, so the presenter runs
            // without Wi-Fi credentials and a different hint is shown.
            getPresenter().setSsid("");
            getPresenter().startRegist();
            tips = getString(R.string.add_device_tip2);
            tvConfigFailTip.setText(tips);
        });
        // 返回
        TitleBar titleBar = findViewById(R.id.titlebar);
        // Taps on the title bar's back control go to the presenter, the same route used by
        // onBackPressed.
        titleBar.setTitleBarClickListener(() -> getPresenter().onBackClick());

        ClickHelper.setCheckNetAntiShakeClick(tvShare = findViewById(R.id.tvShare), v -> getPresenter().shareBed());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event is always passed on to super, so the
        // views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     **/
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // bounds; for example, a field at left 100 with width 200 gives right 300, so a touch at x
        // 350 hides the keyboard and a touch at x 150 does not.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     **/
    private void hideKeyboard(View view) {
        // The token is read before clearFocus, and hiding is skipped when the view has no window
        // token or the system service is unavailable.
        IBinder token = view.getWindowToken();
        view.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Sizes the ListView to the sum of its rows so that every progress row shows without the list
     * scrolling by itself.
     */
    private void updateListViewHeight() {

        // Each row is measured with the list's width as an upper limit and height spec 0, which
        // leaves height unrestricted, so each row reports its natural height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(lvProgress.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < mProgressAdapter.getCount(); i++) {
            View listItem = mProgressAdapter.getView(i, null, lvProgress);
            listItem.measure(widthMeasureSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lvProgress.getLayoutParams();
        // Dividers sit only between rows; for example, three rows of 48 px with 2 px dividers give
        // 144 + 2 × 2 = 148 px.
        params.height = totalHeight + (lvProgress.getDividerHeight() * (lvProgress.getCount() - 1));
        lvProgress.setLayoutParams(params);
        lvProgress.requestLayout();
    }

    private void showSelectWifiDlg() {
        // A scan runs only when no list is held yet, so a list from updateSsidList or an earlier
        // scan is reused.
        if (ssidList == null || ssidList.size() == 0) {
            ssidList = WifiUtils.getAroundWifiDeviceInfo(this);
            ssidAdapter.updateSsid(ssidList);
        }
        // If nothing was found, a toast is shown and no popup opens.
        if (ssidList.size() == 0) {
            ToastUtils.showText(getResources().getString(R.string.no_found_wifi));
            return;
        }

        listPopupWindow = new ListPopupWindow(this);
        // Choosing an entry updates the presenter and the SSID field, then closes the popup.
        ssidAdapter.setISsidItemSelect(ssid -> {
            getPresenter().setSsid(ssid);
            updateSsid(ssid);
            listPopupWindow.dismiss();
        });
        listPopupWindow.setAdapter(ssidAdapter); //设置适配器
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The popup is the screen width less 48 dp, for example 1080 px less 144 px at a density
        // of 3, giving 936 px.
        listPopupWindow.setWidth(screenWidth - ConvertUtils.dip2px(getContext(), 48.0F));
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setBackgroundDrawable(getDrawable(R.drawable.shape_round_rect_purple3));
        listPopupWindow.setAnchorView(viewPositionPopMenu); //设置锚点，即弹出窗口的位置
        // Modal, so taps outside go to the popup, which closes, instead of the views beneath.
        listPopupWindow.setModal(true);
        listPopupWindow.show();

    }

    @Override
    public BaseAddDevicePresenter createPresenter() {
        // The flow is chosen from the SCANTYPE intent extra: only "LOCAL_WIFI" selects the Wi-Fi
        // presenter, and a missing intent or any other value selects the BLE presenter.
        if (getIntent() == null) {
            return new BleAddDevicePresenter();
        }
        String deviceType = getIntent().getStringExtra("SCANTYPE");
        if (TextUtils.equals("LOCAL_WIFI", deviceType)) {
            return new WifiAddDevicePresenter();
        }
        return new BleAddDevicePresenter();
    }


    @Override
    public void updateProductName(String productName) {
        etDeviceName.setHint(productName);
    }

    @Override
    public void updateResultImg(String url) {
    }



    @Override
    public void updateState(int role, String msg, int state) {
        // Role 0 with state 1 also shows a "Bluetooth disconnected" toast; the row is still passed
        // to the adapter afterwards.
        if(role==0&&state==1){
            ToastUtils.showText("蓝牙已断开");
        }
        mProgressAdapter.updateState(role, msg, state);
        // Rows may have been added or changed, so the list height is recomputed each time.
        updateListViewHeight();
    }

    @Override
    public void registSuccess() {
        // Success goes straight to the result screen, step 4.
        setStep(4);
    }

    @Override
    public void registFail(int role) {
        tvRetry.setVisibility(View.VISIBLE);
        tvRetry.setText(getString(R.string.aid_retry));
        // The failure animation plays once here, while setStep(3) loops the same animation.
        ivLoading.setAnimation("config_fail.json");
        ivLoading.setRepeatCount(0);
        ivLoading.playAnimation();
    }

    @Override
    public void onStartRester() {
        // Hides every input and result control and shows only the loading area, with the add
        // animation looping until the presenter reports success or failure.
        tvNext.setVisibility(View.GONE);
        LogUtil.d(TAG,"tvNext GONE 3");
        clSelectArea.setVisibility(View.GONE);
        clWifiConfig.setVisibility(View.GONE);
        tvNextForConfig.setVisibility(View.GONE);
        tvSkip.setVisibility(View.GONE);
        clLoadingArea.setVisibility(View.VISIBLE);
        ivLoading.setAnimation("add_device.json");
        ivLoading.setRepeatCount(LottieDrawable.INFINITE);
        ivLoading.playAnimation();
        clResult.setVisibility(View.GONE);
        tvFinish.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
    }

    @Override
    public void updateBedSide(String bedSide) {
        // "L", "R" and "A" each set all five images, so one call fully replaces the previous
        // selection; any other value changes nothing.
        switch (bedSide) {
            case "L": {
                ivLeftBedSelected.setImageResource(R.drawable.ic_selected);
                ivSelectLeftBed.setImageResource(R.color.transparent);
                ivRightBedSelected.setImageResource(R.drawable.ic_not_selected);
                ivSelectRightBed.setImageResource(R.drawable.shape_rect_transtion_cover_right);
                ivSelectedBoth.setImageResource(R.drawable.ic_not_selected);
                break;
            }
            case "R": {
                ivLeftBedSelected.setImageResource(R.drawable.ic_not_selected);
                ivSelectLeftBed.setImageResource(R.drawable.shape_rect_transtion_cover);
                ivRightBedSelected.setImageResource(R.drawable.ic_selected);
                ivSelectRightBed.setImageResource(R.color.transparent);
                ivSelectedBoth.setImageResource(R.drawable.ic_not_selected);
                break;
            }
            case "A":
                ivLeftBedSelected.setImageResource(R.drawable.ic_not_selected);
                ivSelectLeftBed.setImageResource(R.color.transparent);
                ivRightBedSelected.setImageResource(R.drawable.ic_not_selected);
                ivSelectRightBed.setImageResource(R.color.transparent);
                ivSelectedBoth.setImageResource(R.drawable.ic_selected);
                break;
        }
    }

    @Override
    public void updateSsid(String ssid) {
        // setText also fires the SSID text watcher, so the presenter receives the value a second
        // time through that path.
        etWifiSSid.setText(ssid);
        tvNextForConfig.setEnabled(!TextUtils.isEmpty(ssid));
    }


    @Override
    public void setStep(int step) {
        LogUtil.d(TAG, "setStep:" + step);
        // Each step sets the visibility of every container and button itself, so the screen does
        // not depend on the step shown before; an unknown step only logs.
        switch (step) {
            case 1: {
                stateProgressView.setStep(1);
                clSelectArea.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.VISIBLE);
                LogUtil.d(TAG,"tvNext VISIBLE 3");
                clWifiConfig.setVisibility(View.GONE);
                tvSkip.setVisibility(View.GONE);
                tvNextForConfig.setVisibility(View.GONE);
                clLoadingArea.setVisibility(View.GONE);
                tvRetry.setVisibility(View.GONE);
                clResult.setVisibility(View.GONE);
                tvShare.setVisibility(View.GONE);
                tvFinish.setVisibility(View.GONE);
                // Returning to step 1 also empties the progress list from an earlier attempt.
                mProgressAdapter.refreshData();
                updateListViewHeight();
                break;
            }
            case 2: {
                // Step 2 is delegated to showNetConfigView, which presenter callbacks can also
                // call directly.
                showNetConfigView(true);
                break;
            }
            case 3: {
                stateProgressView.setStep(2);
                clWifiConfig.setVisibility(View.GONE);
                tvSkip.setVisibility(View.GONE);
                clSelectArea.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                LogUtil.d(TAG,"tvNext GONE 1");
                tvNextForConfig.setVisibility(View.GONE);
                clLoadingArea.setVisibility(View.VISIBLE);
                // The failure state keeps the loading area on screen but shows the retry button
                // and replaces the hint with the failure text, which clearProgress later swaps
                // back for the saved hint.
                tvRetry.setVisibility(View.VISIBLE);
                LogUtil.d(TAG,"config_fail playAnimation");
                ivLoading.setAnimation("config_fail.json");
                ivLoading.setRepeatCount(LottieDrawable.INFINITE);
                ivLoading.playAnimation();
                clResult.setVisibility(View.GONE);
                tvFinish.setVisibility(View.GONE);
                tvShare.setVisibility(View.GONE);
                tvConfigFailTip.setText(getString(R.string.aid_wifi_config_fail));
                break;
            }
            case 4: {
                // The first success text set here can be replaced by addSuccess, which writes a
                // different message into the same view.
                tvConnectTip1.setText(R.string.aid_bed_connect_success1);
                stateProgressView.setStep(3);
                clSelectArea.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                LogUtil.d(TAG,"tvNext GONE 2");
                clWifiConfig.setVisibility(View.GONE);
                tvSkip.setVisibility(View.GONE);
                tvNextForConfig.setVisibility(View.GONE);
                clLoadingArea.setVisibility(View.GONE);
                tvRetry.setVisibility(View.GONE);
                clResult.setVisibility(View.VISIBLE);
                tvFinish.setVisibility(View.VISIBLE);
                tvShare.setVisibility(View.VISIBLE);
                LogUtil.d(TAG,"config_success playAnimation");
                ivConfigSuccess.setAnimation("config_success.json");
                ivConfigSuccess.setRepeatCount(0);
                ivConfigSuccess.playAnimation();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The looping success animation is stopped and the presenter is released after the base
        // class has torn down.
        ivConfigSuccess.cancelAnimation();
        getPresenter().release();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back is not handled here directly; the presenter decides and calls onBack to really
        // leave.
        getPresenter().onBackClick();
    }


    @Override
    public BaseAddDeviceUi getUiImplement() {
        return this;
    }

    @Override
    public void doneJob() {
        // The main screen is opened before this activity finishes, so the user lands there instead
        // of on the screen below.
        CommonHelper.getInstance().gotoMainActivity(this);
        finish();
    }

    @Override
    public void onBack() {
        // Calls the framework Back behavior directly, bypassing this class's override, so it does
        // not route back into the presenter.
        super.onBackPressed();
    }

    @Override
    public void clearProgress() {
        mProgressAdapter.refreshData();
        updateListViewHeight();
        tvRetry.setVisibility(View.GONE);
        // Restores the hint chosen when configuration started, undoing the failure text from step
        // 3.
        tvConfigFailTip.setText(tips);
    }

    @Override
    public void setShareView(boolean needShare) {
        LogUtil.d(TAG, "setShareView:" + needShare);
        // When true, the single layout replaces the left, right and both pickers, and the two bed
        // images are made unclickable; when false the pickers return with the right side covered,
        // matching the default left choice drawn by updateBedSide("L").
        if (needShare) {
            llSingle.setVisibility(View.VISIBLE);
            llLeftBed.setVisibility(View.GONE);
            llRightBed.setVisibility(View.GONE);
            llSelectBoth.setVisibility(View.GONE);
            ivSelectLeftBed.setClickable(false);
            ivSelectRightBed.setClickable(false);
            ivSelectLeftBed.setImageResource(R.color.transparent);
            ivSelectRightBed.setImageResource(R.color.transparent);
        } else {
            llSingle.setVisibility(View.GONE);
            llLeftBed.setVisibility(View.VISIBLE);
            llRightBed.setVisibility(View.VISIBLE);
            llSelectBoth.setVisibility(View.VISIBLE);
            ivSelectLeftBed.setClickable(true);
            ivSelectRightBed.setClickable(true);
            ivSelectLeftBed.setImageResource(R.color.transparent);
            ivSelectRightBed.setImageResource(R.drawable.shape_rect_transtion_cover_right);
        }
    }

    @Override
    public void showNetConfigView(boolean needClear) {
        LogUtil.d(TAG,"checkIsRegister:"+getPresenter().checkIsRegister());
        // Skip is offered only when checkIsRegister is false.
        tvSkip.setVisibility(getPresenter().checkIsRegister()?View.GONE:View.VISIBLE);
        // Entering Wi-Fi entry also empties the progress list and puts the saved hint back.
        mProgressAdapter.refreshData();
        updateListViewHeight();
        stateProgressView.setStep(2);
        clSelectArea.setVisibility(View.GONE);
        clWifiConfig.setVisibility(View.VISIBLE);
        tvNext.setVisibility(View.GONE);
        LogUtil.d(TAG,"tvNext GONE 3");
        tvNextForConfig.setVisibility(View.VISIBLE);
        clLoadingArea.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
        clResult.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);
        tvFinish.setVisibility(View.GONE);
        tvConfigFailTip.setText(tips);
    }

    @Override
    public void updateSsidList(List<String> ssidList) {
        // A null list is ignored, keeping any earlier list; an empty one replaces it, which makes
        // the next popup rescan.
        if(ssidList==null){
            return;
        }
        this.ssidList = ssidList;
        LogUtil.d(TAG, "updateSsidList:" + ssidList);
        ssidAdapter.updateSsid(ssidList);
    }

    @Override
    public void addSuccess(int bedSide , int pumpSide) {
        tvConnectTip1.setText(R.string.aid_bed_connect_success);
        findViewById(R.id.tvConnectTip3).setVisibility(View.GONE);
        // A bedSide of 0 uses the left-side text and any other value the right-side text, both in
        // the same message format.
        if(bedSide==0){
            tvConnectTip2.setText(getString(R.string.aid_add_left_side_success,getString(R.string.aid_left_side1)));
        }else {
            tvConnectTip2.setText(getString(R.string.aid_add_left_side_success,getString(R.string.aid_right_side1)));
        }
        tvShare.setVisibility(View.VISIBLE);
        // A pumpSide of 0 or 1 turns the share button into an add-pump action for that side; any
        // other value keeps the share label.
        if(pumpSide==0){
            tvShare.setText(getString(R.string.add_left_pump));
        }else if(pumpSide==1){
            tvShare.setText(getString(R.string.add_right_pump));
        }else {
            tvShare.setText(getString(R.string.aid_share));
        }
    }

    @Override
    public void showSelectArea(boolean isSelectSide) {
        // Only true changes the screen: it shows the side picker with its next button and hides
        // the device name field; false does nothing.
        if(isSelectSide) {
            clSelectArea.setVisibility(View.VISIBLE);
            clWifiConfig.setVisibility(View.GONE);
            tvSkip.setVisibility(View.GONE);
            areaDeviceName.setVisibility(View.GONE);
            LogUtil.d(TAG,"tvNext VISIBLE 2");
            tvNext.setVisibility(View.VISIBLE);
            tvNextForConfig.setVisibility(View.GONE);
        }
    }
}
