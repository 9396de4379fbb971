/*
 * Manages the current home through a router path. A title dropdown switches homes or opens home
 * creation, a paged horizontal list shows members with an indicator and an add button capped at
 * MAX_MEMBER, a vertical list shows devices with an empty state, and one button deletes or quits
 * the home depending on admin rights. onCreate registers a push receiver through the presenter,
 * binds views, then runs initData for the admin-dependent parts. onResume asks for a refresh each
 * time the screen comes back, and the presenter's callbacks fill each section. HomeManager's
 * current gid is shared state: deleting, quitting or arriving with "deleteMember" sets it to 0
 * before data is reloaded.
 */
package com.rensavio.feature_myhome.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.adapter.HomeDeviceAdapter;
import com.rensavio.feature_myhome.adapter.MemberAdapter;
import com.rensavio.feature_myhome.bean.HomeDevice;
import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.MyHomeManagerModel;
import com.rensavio.feature_myhome.presenter.MyHomeManagerPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.widget.CustomPopupWindow;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_commonui.widget.indicator.IndicatorView;
import com.rensavio.lib_commonui.widget.indicator.PagingScrollHelper;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/homeManager/Activity/MyHomeManagerActivity")
public class MyHomeManagerActivity extends BaseAppCompatActivity<MyHomeManagerPresenter, MyHomeManagerModel.Callback> implements MyHomeManagerModel.Callback, MemberAdapter.IMemberSelect {

    /**
     * Limit on members; it decides both whether the add button opens the invite screen and how
     * faded the button looks.
     */
    private static final int MAX_MEMBER = 20;
    /**
     * Snaps the member list page by page; it needs updateLayoutManger once the list's layout
     * manager is set.
     */
    private final PagingScrollHelper pagingScrollHelper = new PagingScrollHelper();
    private final MemberAdapter memberAdapter = new MemberAdapter();
    private final HomeDeviceAdapter deviceAdapter = new HomeDeviceAdapter();
    private ImageView ivAddMember ,ivNoDevices;
    private TextView tvHome, tvDeviceCount, tvMemberCount , tv_delete , tvNoDevice;
    private LinearLayout llPop;
    private CustomPopupWindow popupWindow;
    private RecyclerView rvDevice;
    private IndicatorView indicatorView;
    private TitleBar titleBar;
    private BaseTipDialog mBaseTipDialog;
    /**
     * Filled by initData and read when the dialog's OK is pressed, so the action follows the home
     * that is current at that time.
     */
    private boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home_manager);

        getPresenter().registerJPushReceiver();
        initView();
        initData();
    }

    /**
     * System back returns to the main screen and clears the task, while the title bar back only
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        CommonHelper.getInstance().gotoMainActivityAndClearTask(MyHomeManagerActivity.this);
        finish();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                // The menu is visible only to admins (see initData). The rename shows here after
                // returning, through the refresh in onResume.
                Intent intent = new Intent(MyHomeManagerActivity.this, ModifyFamilyActivity.class);
                intent.putExtra("gid",HomeManager.getInstance().getCurrentGid());
                startActivity(intent);
            }
        });
        RecyclerView rvMember = findViewById(R.id.rv_member);
        tvDeviceCount = findViewById(R.id.tv_deviceCount);
        tvMemberCount = findViewById(R.id.tv_memberCount);
        ivNoDevices = findViewById(R.id.iv_no_devices);
        tvNoDevice = findViewById(R.id.tv_no_device);

        indicatorView = findViewById(R.id.indicator);

        rvMember.setAdapter(memberAdapter);
        pagingScrollHelper.setUpRecycleView(rvMember);
        rvMember.setHorizontalScrollBarEnabled(true);

        // The layout manager is set after setUpRecycleView, so updateLayoutManger must run next
        // for the helper to use the horizontal manager.
        rvMember.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        pagingScrollHelper.updateLayoutManger();
        pagingScrollHelper.scrollToPosition(0);

        rvDevice = findViewById(R.id.rv_device);
        tvHome = findViewById(R.id.home);
        rvDevice.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvDevice.setAdapter(deviceAdapter);

        llPop = findViewById(R.id.llPop);
        tv_delete = findViewById(R.id.tv_delete);

        ImageView ivAddDevice = findViewById(R.id.iv_add_device);
        ivAddMember = findViewById(R.id.iv_add);

        memberAdapter.setIModelSelect(this);
        popupWindow = new CustomPopupWindow(this);

        ClickHelper.setAntiShakeClick(ivAddDevice, view -> RouterManager.getInstance().jumpActivity("/devicemanager/activity/ProductSelectDeviceActivity"));

        String type = getIntent().getStringExtra("INTENT_TYPE");
        // The extra comes from MemberInfoActivity after this user was removed. Clearing the gid
        // here happens before onResume triggers refreshData.
        if (TextUtils.equals(type, "deleteMember")) {
            HomeManager.getInstance().setCurrentGid(0);
        }

    }

    /**
     * Sets up everything that depends on admin rights: the rename menu, the button text, and the
     * confirm dialog. It runs again from onSwitchHome, since the user can be admin of one home but
     * not another.
     */
    private void initData() {
        isAdmin = getPresenter().checkIsAdmin();
        titleBar.setMenuIconVisibility(isAdmin);
        String tip = getString(isAdmin ? R.string.aid_delete_family : R.string.aid_quit_family);
        tv_delete.setText(tip);
        // Each call replaces the click listener, so after a home switch only the newest version
        // stays.
        ClickHelper.setCheckNetAntiShakeClick(tv_delete , view->{
            mBaseTipDialog = new BaseTipDialog.Builder(getContext())
                    .setTitleText(tip)
                    .setContentText(getString(isAdmin ? R.string.check_if_delete_family : R.string.check_if_quit_family))
                    .setOkText(getString(R.string.aid_ok))
                    .setCancelText(getString(R.string.aid_cancel))
                    .setOkClickListener(v -> {
                        // Only sends the request; the dialog is closed and the data reloaded in
                        // onDelete or onQuit.
                        if(isAdmin){
                            getPresenter().deleteFamily();
                        }else {
                            getPresenter().quitFamily();
                        }
                    })
                    .build();
            if (mBaseTipDialog.isShowing()) {
                mBaseTipDialog.dismiss();
            }
            mBaseTipDialog.show();
        });
    }

    @Override
    public MyHomeManagerPresenter createPresenter() {
        return new MyHomeManagerPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen as well, for example after the rename, invite or
        // create-home screens close.
        getPresenter().refreshData();
    }

    @Override
    public void onFamilyNameUpdate(String name) {

        // An empty name is ignored, so the title and the popup's checked item keep their old
        // values.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        popupWindow.setItemCheck(name);
        tvHome.setText(name);
    }

    @Override
    public void onGetHomeList(List<HomeInfo> homes) {
        // The listener is replaced on every home-list answer and keeps this homes list, so the
        // popup is built from the latest list only when tapped.
        ClickHelper.setAntiShakeClick(llPop, view -> {

            int screenWidth = ConvertUtils.getScreenWidth(this);
            // One 56dp row per home plus one for the add entry, capped at 372dp. For example, 3
            // homes give 4 × 56 = 224dp, while 7 homes would give 448dp, which is capped to 372dp.
            int popHeight = ConvertUtils.dip2px(this, Math.min((homes.size() + 1) * 56, 372));
            // Half the screen wide; the x offset of screenWidth / 2 - popWidth / 2 centres it
            // under the title bar, and the y offset lifts it by 6dp.
            int popWidth = ConvertUtils.getScreenWidth(this) / 2;
            popupWindow.setPopWindowSize(popWidth, popHeight);
            popupWindow.setItemClickListener(new CustomPopupWindow.IPopItemClick() {

                @Override
                public void onItemClick(int position) {
                    // Positions match homes because names is built from the same list in the same
                    // order.
                    int gid = homes.get(position).getGid();
                    getPresenter().switchover(gid);
                    // 关闭悬浮窗口
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                }

                @Override
                public void onAddClick() {
                    // 关闭悬浮窗口
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    startActivity(new Intent(MyHomeManagerActivity.this , CreateFamilyActivity.class));
                }
            });
            List<String> names = new ArrayList<>();
            homes.forEach(home -> names.add(home.getGroupNickName()));
            popupWindow.initHomeNamePopWindow(names);
            popupWindow.showAsDropDown(titleBar, screenWidth / 2 - popWidth / 2, -ConvertUtils.dip2px(this, 6.0F));
            int[] locations = new int[2];
            llPop.getLocationOnScreen(locations);
        });

    }

    @Override
    public void onGetDeviceList(List<HomeDevice> devices) {
        // Null or empty shows the empty picture and text with a count of 0; the adapter still
        // receives the list as given, null included.
        if(devices == null || devices.size() == 0){
            tvDeviceCount.setText(String.format("家庭设备（%d）", 0));
            deviceAdapter.updateData(devices);
            ivNoDevices.setVisibility(View.VISIBLE);
            tvNoDevice.setVisibility(View.VISIBLE);
            rvDevice.setVisibility(View.GONE);
            return;
        }

        ivNoDevices.setVisibility(View.GONE);
        tvNoDevice.setVisibility(View.GONE);
        rvDevice.setVisibility(View.VISIBLE);
        tvDeviceCount.setText(String.format("家庭设备（%d）", devices.size()));
        // More than four devices pins the list at 256dp so it scrolls. The height is never reset
        // if the count later drops.
        if (devices.size() > 4) {
            ViewGroup.LayoutParams params = rvDevice.getLayoutParams();
            params.height = ConvertUtils.dip2px(getContext(), 256.0F);
            rvDevice.setLayoutParams(params);
        }
        deviceAdapter.updateData(devices);
    }



    @Override
    public void onDelete() {
        // Relies on mBaseTipDialog having been built by a tap on tv_delete, since the delete
        // request is only sent from that dialog.
        if (mBaseTipDialog.isShowing()) {
            mBaseTipDialog.dismiss();
        }
        ToastUtils.showText("删除成功！");

        // The deleted home can no longer be current, so the gid is cleared before reloading lets
        // the presenter pick the new state.
        HomeManager.getInstance().setCurrentGid(0);
        getPresenter().refreshData();
    }

    @Override
    public void onSwitchHome(HomeInfo home) {
        // Admin rights may differ in the new home, so the button text, menu and dialog action are
        // rebuilt.
        initData();
        tvHome.setText(home.getGroupNickName());
        popupWindow.setItemCheck(home.getGroupNickName());
    }

    @Override
    public void onGetMember(List<AidUserBean> users , long admin, long myself) {
        // One indicator dot per member; onScroll chooses which dot is lit.
        indicatorView.setIndicatorCount(users.size());
        ClickHelper.setAntiShakeClick(ivAddMember, view -> {
            // The size is checked when tapped against the list held by this listener. At 20
            // members it only shows the member_max toast.
            if (users.size() < MAX_MEMBER) {
                startActivity(new Intent(this, InviteFamilyActivity.class));
            } else {
                ToastUtils.showText(R.string.member_max);
            }
        });
        // The add button drops to 40% opacity at the cap, so it looks disabled while still showing
        // the toast when tapped.
        ivAddMember.setAlpha(users.size() < MAX_MEMBER ? 1f : 0.4f);

        tvMemberCount.setText(String.format("家庭成员（%d）", users.size()));
        memberAdapter.updateData(users ,admin ,myself);
    }

    @Override
    public void onQuit() {
        ToastUtils.showText("退出成功！");
        if (mBaseTipDialog.isShowing()) {
            mBaseTipDialog.dismiss();
        }
        HomeManager.getInstance().setCurrentGid(0);
        getPresenter().refreshData();
    }

    @Override
    public void onSelectItem(Long uid) {

        // MemberInfoActivity reads this as a long extra named "uid", with 0 meaning none.
        Intent intent = new Intent(this , MemberInfoActivity.class);
        intent.putExtra("uid",uid);
        startActivity(intent);
    }

    @Override
    public void onScroll(int left) {
        // Integer division; for example, left 9 gives indicator position 2.
        int position = left / 4;
        indicatorView.upDataIndicator(position);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public MyHomeManagerModel.Callback getUiImplement() {
        return this;
    }

}
