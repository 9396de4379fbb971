/*
 * Shows a received family invitation and lets the user accept it. The invitation arrives as a JSON
 * string in the "inviteData" extra and is parsed into InviteData. That object fills in the
 * inviter's nickname, a round avatar, and the member and device counts. The home name is fetched
 * separately from the cloud by gid and set when that request returns. The save button passes the
 * parsed InviteData to HomeQrcodeResultPresenter.joinHome, which answers through onJoinHome or
 * onJoinHomeFailed.
 */
package com.rensavio.feature_myhome.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.bean.SimpleHomeInfo;
import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.HomeQrcodeModel;
import com.rensavio.feature_myhome.presenter.HomeQrcodeResultPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_qrcode.bean.InviteData;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

@Route(path = "/homeManager/Activity/HomeQrcodeResultActivity")
public class HomeQrcodeResultActivity extends BaseAppCompatActivity<HomeQrcodeResultPresenter, HomeQrcodeModel.Callback>
        implements HomeQrcodeModel.Callback {

    private TextView tv1;
    private TextView tvMemberNum;
    private TextView tvDeviceNum;
    private ImageView ivAvatar;
    /**
     * Stays null when the extra is missing, is empty or does not parse. In that case null is what
     * the join button passes to the presenter.
     */
    private InviteData mInviteData;//邀请码信息
    private TextView tvHomeName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_qrcode_result);
        initView();
        initData();
    }

    private void initData() {
        String inviteData = getIntent().getStringExtra("inviteData");
        // Returns early, so every field keeps its layout default when no invitation was passed.
        if (TextUtils.isEmpty(inviteData)) {
            return;
        }
         mInviteData = JSONObject.parseObject(inviteData, InviteData.class);
        if (mInviteData == null) {
            return;
        }
        Integer groupDeviceSize = mInviteData.getGroupDeviceSize();
        mInviteData.setInviteUserInfoRtDto(mInviteData.getInviteUserInfoRtDto());
        Integer groupUidSize = mInviteData.getGroupUidSize();
        //设置家庭信息
        Integer gid = mInviteData.getGid();

        // The request is asynchronous, so the counts and the inviter fields below are filled
        // before the home name appears. Only a success callback is supplied here.
        HomeManager.getInstance().getHomeFromCloudByGid(gid, new HttpHelper.IHttpResult<SimpleHomeInfo>() {
            @Override
            public void onSuccess(SimpleHomeInfo body) {
                // The view update goes through ThreadPoolUtils.postUI instead of setting
                // tvHomeName directly inside the network callback.
                ThreadPoolUtils.postUI(() -> {
                    ThreadPoolUtils.postUI(() -> tvHomeName.setText(body.getGroupNickName()));
                });
            }
        });
        // String.valueOf on a null Integer returns the text "null" instead of throwing, so a
        // missing count shows as that word.
        tvMemberNum.setText(String.valueOf(groupUidSize));
        tvDeviceNum.setText(String.valueOf(groupDeviceSize));
        String nick = mInviteData.getInviteUserInfoRtDto().getNick();
        // Appends a fixed invitation sentence to the inviter's nickname.
        tv1.setText(nick + "邀请你加入他的家庭");
        String userImg = mInviteData.getInviteUserInfoRtDto().getUserImg();
        // CircleCrop trims the avatar to a circle. Glide is bound to this activity, so the load
        // follows the activity's lifecycle.
        Glide.with(this).load(userImg).transform(new CircleCrop())
                .into(ivAvatar);

    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(this::finish);
        tv1 = findViewById(R.id.tv1);
        tvMemberNum = findViewById(R.id.tvMemberNum);
        tvDeviceNum = findViewById(R.id.tvDeviceNum);
        ivAvatar = findViewById(R.id.iv_logo);
        TextView tvSave = findViewById(R.id.tvSave);
        tvHomeName = findViewById(R.id.tvHomeName);
        ClickHelper.setCheckNetAntiShakeClick(tvSave, view -> {
            //调用加入家庭接口
            getPresenter().joinHome(mInviteData);
        });
    }

    @Override
    public HomeQrcodeResultPresenter createPresenter() {
        return new HomeQrcodeResultPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public HomeQrcodeModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void onJoinHome() {
        //成功加入家庭
        Intent intent = new Intent(HomeQrcodeResultActivity.this, MyHomeManagerActivity.class);
        // CLEAR_TOP combined with SINGLE_TOP returns to an existing MyHomeManagerActivity in the
        // task. It closes the screens above that instance, this one included, and hands the intent
        // to that instance instead of recreating it. If no instance exists, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

    }

    @Override
    public void onJoinHomeFailed(String msg) {
        // This exact server message gets a localized toast. Any other failure shows the server message.
        if (TextUtils.equals(msg, "家庭数目太多")) {
            ToastUtils.showText(getString(R.string.too_much_home));
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showText(msg);
        }

    }
}
