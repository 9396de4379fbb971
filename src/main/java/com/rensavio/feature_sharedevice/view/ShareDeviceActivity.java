/*
 * Runs a three-step share flow over one layout, tracked by step. SHOW_SHARE shows the owner and
 * any current sharer. Tapping share opens SHOW_MEMBER_AVATAR, where home members load into a grid.
 * Picking a member and tapping next opens SHOW_BED, where a side is chosen and confirmed. The
 * presenter supplies the device status, member list and share results through the Callback
 * methods, and stores the owner's side, which both the default side and the confirm check use.
 * Back steps down one level until the first step, then closes the screen.
 */
package com.rensavio.feature_sharedevice.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensavio.feature_sharedevice.R;
import com.rensavio.feature_sharedevice.adapter.GvMemberAdapter;
import com.rensavio.feature_sharedevice.bean.ShareDeviceBean;
import com.rensavio.feature_sharedevice.modle.ShareDeviceModel;
import com.rensavio.feature_sharedevice.presenter.ShareDevicePresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.LeftSlideView;
import com.rensavio.lib_commonui.widget.MyClickSpan;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.PictureLoader;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.List;
import java.util.Objects;

/**
 * Shares a device with family members.
 */
@Route(path = "/sharedevice/Activity/ShareDeviceActivity")
public class ShareDeviceActivity extends BaseAppCompatActivity<ShareDevicePresenter, ShareDeviceModel.Callback> implements ShareDeviceModel.Callback {
    private GridView gvMember;
    private TextView tvConfirmShare;
    private TextView tvName;
    private String deviceName;
    private TextView tvNext;
    private TextView tvShare;
    private TextView tvSub;
    private LinearLayout llMemberShow;
    private RelativeLayout rlMemberSelect;
    private GvMemberAdapter.ShareMember selectedUser;
    private LinearLayout llShare;
    private ImageView ivLeftBedSelected;
    private ImageView ivRightBedSelected;
    private RelativeLayout ownerHolder;
    private LeftSlideView shareLeftSlideView;
    private ImageView ivSelectLeftBed;
    private ImageView ivSelectRightBed;
    /**
     * The step values are 0, 1 and 2 in flow order, because onBackPressed moves back by
     * decrementing step.
     */
    private int step = SHOW_SHARE;
    private static final int SHOW_SHARE = 0;
    private static final int SHOW_MEMBER_AVATAR = 1;
    private static final int SHOW_BED = 2;
    private ImageView ivDeviceImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        initView();
        initData();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(ShareDeviceActivity.this, R.color.transparent);
        ivDeviceImg = findViewById(R.id.ivDeviceImg);
        tvName = findViewById(R.id.tv_name);
        gvMember = findViewById(R.id.gvMember);
        tvSub = findViewById(R.id.tvSub);
        TextView tvTips = findViewById(R.id.tvTips);
        tvNext = findViewById(R.id.tvNext);
        TitleBar titleBar = findViewById(R.id.titleBar);
        tvShare = findViewById(R.id.tvShare);
        tvConfirmShare = findViewById(R.id.tv_confirm_share);
        llMemberShow = findViewById(R.id.llMemberShow);
        rlMemberSelect = findViewById(R.id.rlMemberSelect);
        llShare = findViewById(R.id.llShare);
        ClickHelper.setCheckNetAntiShakeClick(tvShare, v -> {
            // The member step opens only for a double bed that is still shareable. Otherwise a
            // toast explains why sharing is not possible.
            if (getPresenter().isDoubleBed() && getPresenter().isShareable()) {
                selectMember();
            } else {
                showShareToast();
            }
        });
        titleBar.setTitleBarClickListener(this::onBackPressed);
        ivLeftBedSelected = findViewById(R.id.ivLeftBedSelected);
        ivRightBedSelected = findViewById(R.id.ivRightBedSelected);
        ivSelectLeftBed = findViewById(R.id.ivSelectLeftBed);
        ivSelectRightBed = findViewById(R.id.ivSelectRightBed);
        // These clicks only do something in SHOW_BED, after a member has been picked.
        // updateBedSide writes into selectedUser.
        ivSelectLeftBed.setOnClickListener(v -> getPresenter().setBedSide("L"));
        ivSelectRightBed.setOnClickListener(v -> getPresenter().setBedSide("R"));
        ClickHelper.setCheckNetAntiShakeClick(tvConfirmShare, v -> {
            // Confirming does nothing until a member has been chosen on the grid step.
            if (selectedUser == null) {
                return;
            }
            checkSide(selectedUser.getUseRange(), getPresenter().getOwnerSide());
        });
        ownerHolder = findViewById(R.id.holder_owner);
        shareLeftSlideView = findViewById(R.id.holder_share);
        View contentView = LayoutInflater.from(ShareDeviceActivity.this).inflate(R.layout.item_device_with_cardview, null);
        shareLeftSlideView.addContentView(contentView);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Indents the sharer card by 24dp, converted to pixels for this screen.
        contentParams.setMarginStart(ConvertUtils.dip2px(ShareDeviceActivity.this, 24));
        contentView.setLayoutParams(contentParams);
        String strHeader = getString(R.string.tips_select_member);
        String strHighLight = getString(R.string.join_home);
        int highLightColor = getColor(R.color.aid_golden2);
        // Renders the tip with the "join home" part highlighted and clickable. Tapping it opens
        // the invite-family screen, so members can be added before sharing.
        MyClickSpan.setTextHighLightWithClick(
                tvTips,
                strHeader,
                strHighLight,
                highLightColor,
                v -> RouterManager.getInstance().jumpActivity("/homeManager/Activity/InviteFamilyActivity")
        );
    }

    /**
     * Shows only the container for the current step and sets the headline texts for it. Entering
     * the member step also starts a fresh member fetch.
     */
    private void refreshLayout() {
        switch (step) {
            case SHOW_SHARE:
                llMemberShow.setVisibility(View.VISIBLE);
                rlMemberSelect.setVisibility(View.GONE);
                llShare.setVisibility(View.GONE);
                tvShare.setVisibility(View.VISIBLE);
                tvName.setText(deviceName);
                tvSub.setText(R.string.share_with_home);
                break;
            case SHOW_MEMBER_AVATAR:
                tvShare.setVisibility(View.GONE);
                llMemberShow.setVisibility(View.GONE);
                llShare.setVisibility(View.GONE);
                rlMemberSelect.setVisibility(View.VISIBLE);
                tvName.setText(R.string.share_tips);
                tvSub.setText(R.string.select_share_member);
                // The member fetch runs on a pool thread. Its result returns through
                // onGetHomeMember, which the presenter posts back to the UI thread.
                ThreadPoolUtils.post(() -> getPresenter().getHomeMember());
                break;
            case SHOW_BED:
                tvShare.setVisibility(View.GONE);
                rlMemberSelect.setVisibility(View.GONE);
                llMemberShow.setVisibility(View.GONE);
                llShare.setVisibility(View.VISIBLE);
                // Preselects the side opposite the owner. For example, an owner on "L" gives "R".
                // An owner side that is null or "A" gives "A", which leaves confirm disabled until
                // a side is tapped.
                if (TextUtils.equals("L", getPresenter().getOwnerSide())) {
                    updateBedSide("R");
                } else if (TextUtils.equals("R", getPresenter().getOwnerSide())) {
                    updateBedSide("L");
                } else {
                    updateBedSide("A");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (step == SHOW_SHARE) {
            finish();
        } else {
            step--;
            refreshLayout();
        }
    }

    /**
     * A single bed gets the single-bed tip. A double bed reaching here is one that is not
     * shareable, so it gets the maximum-shares tip.
     */
    private void showShareToast() {
        String info;
        if (!getPresenter().isDoubleBed()) {
            info = getString(R.string.tips_single);
        } else {
            info = getString(R.string.tips_double_max);
        }
        ToastUtils.showText(info);
    }


    /**
     * Some choices need confirmation first. If the owner side is "A", a dialog warns about sharing
     * the other side. If the chosen side equals the owner's, for example "L" and "L", a left- or
     * right-side warning is shown. A different side, such as "R" against an owner on "L", shares
     * at once.
     */
    private void checkSide(String useRange, String aSide) {
        if (TextUtils.equals("A", aSide)) {
            showMyDialog(getString(R.string.tips_share_other_side));
        } else if (TextUtils.equals(useRange, aSide)) {
            if (TextUtils.equals(aSide, "L")) {
                showMyDialog(getString(R.string.tips_share_left_side));
            } else {
                showMyDialog(getString(R.string.tips_share_right_side));
            }
        } else {
            getPresenter().shareBed(selectedUser);
        }
    }

    private void showMyDialog(String contentText) {
        BaseTipDialog dialog = new BaseTipDialog.Builder(getContext())
                .setContentText(contentText)
                .setOkText(getString(R.string.aid_ok))
                .setCancelText(getString(R.string.aid_cancel))
                .setOkClickListener(v -> getPresenter().shareBed(selectedUser))
                .build();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    private void selectMember() {
        step = SHOW_MEMBER_AVATAR;
        refreshLayout();
    }

    private void initData() {
        getPresenter().queryShareStatus(getIntent());
    }

    @Override
    public ShareDevicePresenter createPresenter() {
        return new ShareDevicePresenter();
    }

    @Override
    public void onQueryShareStatus(ShareDeviceBean shareDeviceBean) {
        // deviceName is stored before the empty check so that returning to the first step still
        // shows it. An empty name skips all the binding below.
        deviceName = shareDeviceBean.getDeviceNickName();
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        // The button is dimmed to 0.3 when sharing is not possible. It stays clickable and shows a
        // toast instead.
        tvShare.setAlpha(getPresenter().isDoubleBed() && getPresenter().isShareable() ? 1.0F : 0.3F);
        tvName.setText(deviceName);
        shareDeviceBean.getUserDeviceBindList().forEach(
                userDeviceListDTO -> {
                    // Bindings whose user is not in local storage are skipped.
                    AidUserBean user = UserInfoHelper.getUserByUid(userDeviceListDTO.getBindUid().intValue());
                    if (user == null) return;
                    // A binding is the owner's when its belong uid equals the bound user's uid.
                    // The owner's use range becomes the presenter's owner side. In the label, "L"
                    // reads as left and any other value as right.
                    if (Objects.equals(userDeviceListDTO.getBelongUid(), user.getUid())) {//拥有者
                        getPresenter().setOwnerSide(userDeviceListDTO.getUseRange());
                        handleShareInfo(
                                ownerHolder,
                                user.getNick(),
                                user.getMobileEncrypt(),
                                user.getUserImg(),
                                getString(R.string.owner_sleep_in) + getString(TextUtils.equals("L", userDeviceListDTO.getUseRange()) ? R.string.left : R.string.right)
                        );
                    } else {//被分享者
                        // Every non-owner binding reuses the same sharer row, so with several
                        // sharers the last one bound is what shows.
                        shareLeftSlideView.setVisibility(View.VISIBLE);
                        // Swiping and tapping the menu deletes this binding by its dbid. The
                        // result comes back through onDeleteShare.
                        shareLeftSlideView.setMenuClickListener(() -> getPresenter().deleteShare(userDeviceListDTO.getDbid()));
                        handleShareInfo(
                                shareLeftSlideView.getContentView(),
                                user.getNick(),
                                user.getMobileEncrypt(),
                                user.getUserImg(),
                                getString(R.string.shared_sleep_in) + getString(TextUtils.equals("L", userDeviceListDTO.getUseRange()) ? R.string.left : R.string.right)
                        );
                    }
                }
        );
    }

    /**
     * Fills the name, phone and info text in a card. The avatar loads only when a URL is given, so
     * an empty URL leaves the layout's default image.
     */
    private void handleShareInfo(View view, String username, String userPhone, String userImgUrl, String shareInfo) {
        TextView tvName = view.findViewById(R.id.tvName);
        ImageView ivAvatar = view.findViewById(R.id.ivAvatar);
        TextView tvPhone = view.findViewById(R.id.tvPhone);
        TextView tvInfo = view.findViewById(R.id.tvInfo);
        tvName.setText(username);
        tvPhone.setText(userPhone);
        tvInfo.setText(shareInfo);
        if (TextUtils.isEmpty(userImgUrl)) {
            return;
        }
        PictureLoader.loadCircleImage(userImgUrl, ivAvatar);
    }

    @Override
    public void onGetHomeMember(List<AidUserBean> members) {
        // Each pick enables next and rebinds its click to that member, so the last member tapped
        // is the one carried into SHOW_BED.
        GvMemberAdapter gvMemberAdapter = new GvMemberAdapter(members, ShareDeviceActivity.this, shareMember -> {
            tvNext.setEnabled(true);
            ClickHelper.setCheckNetAntiShakeClick(tvNext, v -> handleSelectSide(shareMember));
        });
        gvMember.setAdapter(gvMemberAdapter);
    }

    /**
     * step is set before refreshLayout so that the bed layout shows, and selectedUser is set
     * before updateBedSide, which writes into it.
     */
    private void handleSelectSide(GvMemberAdapter.ShareMember shareMember) {
        step = SHOW_BED;
        selectedUser = shareMember;
        refreshLayout();
    }

    @Override
    public void updateBedSide(String side) {
        // The side is stored in the selected member first. checkSide reads it back through
        // getUseRange.
        selectedUser.setUseRange(side);
        switch (side) {
            // "A" clears both marks and disables confirm. "L" and "R" mark one side, cover the
            // other, and enable confirm.
            case "A":
                ivLeftBedSelected.setImageResource(R.drawable.ic_not_selected);
                ivSelectLeftBed.setImageResource(R.color.transparent);
                ivRightBedSelected.setImageResource(R.drawable.ic_not_selected);
                ivSelectRightBed.setImageResource(R.color.transparent);
                tvConfirmShare.setEnabled(false);
                break;
            case "L":
                ivLeftBedSelected.setImageResource(R.drawable.ic_selected);
                ivSelectLeftBed.setImageResource(R.color.transparent);
                ivRightBedSelected.setImageResource(R.drawable.ic_not_selected);
                ivSelectRightBed.setImageResource(R.drawable.shape_rect_transtion_cover_right);
                tvConfirmShare.setEnabled(true);
                break;
            case "R":
                ivLeftBedSelected.setImageResource(R.drawable.ic_not_selected);
                ivSelectLeftBed.setImageResource(R.drawable.shape_rect_transtion_cover);
                ivRightBedSelected.setImageResource(R.drawable.ic_selected);
                ivSelectRightBed.setImageResource(R.color.transparent);
                tvConfirmShare.setEnabled(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void onShareBed(String side) {
        // "L" gives the left-success text and any other side the right-success text. Then the
        // screen closes.
        ToastUtils.showText(getString(TextUtils.equals("L", side) ? R.string.share_left_success : R.string.share_right_success));
        finish();
    }

    @Override
    public void onDeleteShare(String errorMsg) {
        // A non-empty message means the delete failed, so the sharer row stays. An empty one is
        // success: the row is hidden and the share button's dimming is recomputed.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showText(errorMsg);
            return;
        }
        shareLeftSlideView.setVisibility(View.GONE);
        tvShare.setAlpha(getPresenter().isDoubleBed() && getPresenter().isShareable() ? 1.0F : 0.3F);
        ToastUtils.showText(getString(R.string.aid_delete_success));
    }

    @Override
    public Context getContext() {
        return ShareDeviceActivity.this;
    }

    @Override
    public ShareDeviceModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void updateDeviceImg(String imgUrl) {
        // The bed-control drawable is passed as the fallback image for the loader.
        PictureLoader.loadUrl(imgUrl, R.drawable.ic_bed_control, ivDeviceImg);
    }

}
