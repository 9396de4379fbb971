/*
 * Shows one member of the current home: their avatar and nickname, a role label, a line giving
 * when and by whom the home was created, a role picture picked from a string key, and the devices
 * bound to the member. initData reads the "uid" extra and the current gid and asks the presenter
 * to load the member. The presenter answers through the Callback methods. onGetUserInfo fills the
 * profile and then asks for the device list, so onGetDevicesList only follows a user-info answer
 * that got past its early returns. The delete and avatar-change actions also go through the
 * presenter, and their results come back in onDeleteUser, onMemberBeDeleted and onModifyImage.
 */
package com.rensavio.feature_myhome.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.adapter.HomeDeviceAdapter;
import com.rensavio.feature_myhome.bean.HomeDevice;
import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.MemberInfoModel;
import com.rensavio.feature_myhome.presenter.MemberInfoPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_commonui.widget.dialog.ImageChangeDlg;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.PictureLoader;
import com.rensavio.lib_util.TimeUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.List;

public class MemberInfoActivity extends BaseAppCompatActivity<MemberInfoPresenter, MemberInfoModel.Callback> implements MemberInfoModel.Callback {

    private static final String TAG = MemberInfoActivity.class.getSimpleName();
    private ImageView ivAvatar, ivLook;
    private TextView tvName, tvStatus, tvSub, tvStatusSub, tvDelete;
    /**
     * Created with the activity so initView can attach it before any data arrives and
     * onGetDevicesList can feed it later.
     */
    private final HomeDeviceAdapter homeDeviceAdapter = new HomeDeviceAdapter();
    private RecyclerView recyclerView;
    /**
     * Picker for the role picture; switchImage keeps its preselected entry in step with the
     * picture shown.
     */
    private ImageChangeDlg changeDlg;
    private RelativeLayout rvChangeImage, rlChangeImage;
    /**
     * Rebuilt on every tap of the delete button; the OK listener dismisses this same instance.
     */
    private BaseTipDialog mBaseTipDialog;
    private LinearLayout arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        initData();
        initView();
    }

    private void initData() {
        // A missing extra gives 0, and then nothing is loaded, so the screen keeps its layout
        // defaults.
        long uid =getIntent().getLongExtra("uid", 0);
        if(uid ==0){
            return;
        }
        // A gid of 0 means no current home, so the member cannot be looked up.
        int gid = HomeManager.getInstance().getCurrentGid();
        if(gid ==0){
            return;
        }
        getPresenter().initUserData(uid , gid);
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(this::finish);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvName = findViewById(R.id.tvName);
        rlChangeImage = findViewById(R.id.rv_change_image);
        tvDelete = findViewById(R.id.delete_member);
        tvSub = findViewById(R.id.tvSub);
        tvStatus = findViewById(R.id.tv_status);
        tvStatusSub = findViewById(R.id.tv_status_sub);
        recyclerView = findViewById(R.id.rv_device);
        arrow = findViewById(R.id.arrow);
        ivLook = findViewById(R.id.iv_look);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(homeDeviceAdapter);
        changeDlg = new ImageChangeDlg(this);
        // The chosen key goes only to the presenter; ivLook changes when onModifyImage reports
        // back, not at the moment of picking.
        changeDlg.setIDialogClick(image -> getPresenter().modifyImage(image));
        // The click is dropped when there is no network or when taps come too fast; whether it is
        // enabled at all is decided later in onGetUserInfo.
        ClickHelper.setCheckNetAntiShakeClick(rlChangeImage, v -> changeDlg.show());

    }

    /**
     * Maps a picture key to a mipmap and also marks it as the open entry in the picker. For
     * example, "OLDER_WOMEN" gives img_grandma_head, while null, an empty string or any unlisted
     * key falls to img_father_head.
     */
    private void switchImage(String image) {
        changeDlg.setOpenImage(image);
        int imageRes = 0;
        // A switch on a null String throws NullPointerException, so null is turned into "" and
        // reaches default.
        switch (image == null ? "" : image) {
            case "YOUNG_MALE":
                imageRes = com.rensavio.lib_commonui.R.mipmap.img_son_head;
                break;
            case "YOUNG_FEMALE":
                imageRes = com.rensavio.lib_commonui.R.mipmap.img_daughter_head;
                break;
            case "OLDER_MEN":
                imageRes = com.rensavio.lib_commonui.R.mipmap.img_grandpa_head;
                break;
            case "OLDER_WOMEN":
                imageRes = com.rensavio.lib_commonui.R.mipmap.img_grandma_head;
                break;
            case "FEMALE":
                imageRes = com.rensavio.lib_commonui.R.mipmap.img_mother_head;
                break;
            default:

                imageRes = com.rensavio.lib_commonui.R.mipmap.img_father_head;
                break;

        }
        ivLook.setImageResource(imageRes);
    }

    /**
     * Each early return below leaves the whole screen unfilled, including the device-list request
     * at the end, so a home with no belongUid or an unknown creator shows no devices.
     */
    @Override
    public void onGetUserInfo(AidUserBean userBean, HomeInfo homeInfo) {

        if (homeInfo == null) {
            return;
        }
        // Formats the home's jtime as a yyyy-MM-dd date for the creation line below.
        String time = TimeUtils.longToString(homeInfo.getJtime(), "yyyy-MM-dd");
        if (homeInfo.getBelongUid() == null) {
            return;
        }
        AidUserBean creator = UserInfoHelper.getUserByUid(homeInfo.getBelongUid());
        if (creator == null) {
            return;
        }
        String nickName = creator.getNick();

        // The delete button shows only when the presenter reports admin rights and isAdminPage is
        // false.
        tvDelete.setVisibility(getPresenter().isAdmin() && !getPresenter().isAdminPage() ? View.VISIBLE : View.GONE);
        // Setting the listener again on each callback replaces the earlier one rather than
        // stacking them.
        ClickHelper.setCheckNetAntiShakeClick(tvDelete, view -> {
            mBaseTipDialog = new BaseTipDialog.Builder(getContext())
                    .setContentText(getString(R.string.delete_member_tips))
                    .setOkText(getString(R.string.aid_ok))
                    .setCancelText(getString(R.string.aid_cancel))
                    .setOkClickListener(v -> {
                        // The dialog is dismissed right after the request is sent; the outcome
                        // arrives in onDeleteUser.
                        getPresenter().deleteMember();
                        if (mBaseTipDialog.isShowing()) {
                            mBaseTipDialog.dismiss();
                        }
                    }).build();
            if (mBaseTipDialog.isShowing()) {
                mBaseTipDialog.dismiss();
            }
            mBaseTipDialog.show();
        });

        // Both labels depend only on isAdminPage: administrator with "can manage family info", or
        // family member with "can view every member's health report".
        tvStatus.setText(getPresenter().isAdminPage() ? "管理员" : "家庭成员");
        tvStatusSub.setText(getPresenter().isAdminPage() ? "可管理家庭信息" : "可以查看所有家庭成员的健康报告");

        // Reads as the date, then "由" plus the creator's nickname, then "创建了家庭", meaning "created
        // the family".
        String sub = time + " 由" + nickName + "创建了家庭";
        tvSub.setText(sub);
        String image = homeInfo.getUserGroupImage();
        switchImage(image);
        if (userBean != null) {
            // An empty image URL leaves the layout's default avatar in place.
            if (!TextUtils.isEmpty(userBean.getUserImg())) {
                PictureLoader.loadCircleImage(userBean.getUserImg(), ivAvatar);
            }
            tvName.setText(userBean.getNick());
        }
        // Devices are requested only after the profile is shown, so onGetDevicesList can rely on
        // the presenter already holding this member.
        getPresenter().getHomeDevicesList();
        // The picture picker is usable by admins or by the member viewing themselves; the arrow
        // visibility follows the same rule so the row looks tappable only when it is.
        rlChangeImage.setEnabled(getPresenter().isAdmin() || getPresenter().isMyself());
        arrow.setVisibility(getPresenter().isAdmin() || getPresenter().isMyself() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onGetDevicesList(List<HomeDevice.GroupUserDeviceBindListDTO> list) {
        // With more than four devices the list is fixed at 256dp and scrolls. With four or fewer
        // it keeps its layout height. Once set, the height is never put back.
        if (list.size() > 4) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = ConvertUtils.dip2px(getContext(), 256.0F);
            recyclerView.setLayoutParams(params);
        }

        // The user goes to the adapter before the rows so that each bound row is built with it.
        homeDeviceAdapter.setUser(getPresenter().getUser());
        homeDeviceAdapter.updateBindData(list);
    }

    @Override
    public void onDeleteUser(boolean isSuccess) {
        // The screen closes whether deletion worked or not; only the toast differs.
        ToastUtils.showText(isSuccess ? R.string.aid_delete_success : R.string.aid_delete_fail);
        finish();
    }

    @Override
    public void onMemberBeDeleted(String memberName) {
        ToastUtils.showText(memberName + getString(R.string.had_been_removed));
        // MyHomeManagerActivity sees this "deleteMember" extra in initView and resets the current
        // gid to 0. CLEAR_TOP removes any activities stacked above an existing instance of it.
        Intent intent = new Intent(this, MyHomeManagerActivity.class);
        intent.putExtra("INTENT_TYPE", "deleteMember");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onModifyImage(String image) {
        switchImage(image);
    }

    @Override
    public MemberInfoPresenter createPresenter() {
        return new MemberInfoPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public MemberInfoModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void updateUI() {

    }
}
