/*
 * Shows a face-to-face invitation QR code, which F2FPresenter builds from the "IMAGE" extra, next
 * to an invite message that names the current home. Each delivered code schedules another request
 * five minutes later on a main-thread handler, so the code keeps refreshing while the screen is
 * open. A manual refresh fetches a code at once without adding a second timer. onDestroy drops
 * whatever request is still pending.
 */
package com.rensavio.feature_myhome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.F2FModel;
import com.rensavio.feature_myhome.presenter.F2FPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.ActivityUtils;

public class Face2FaceActivity extends BaseAppCompatActivity<F2FPresenter, F2FModel.Callback>
        implements F2FModel.Callback {

    private ImageView ivQrCode;
    private TextView tvInviteMsg;
    private String imageStr;
    private boolean isClickFlash = false;
    private final Handler mRefreshHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_f2f_qrcode);
        initView();
        initData();

    }

    private void initData() {
        getFamilyName();
        imageStr = getIntent().getStringExtra("IMAGE");
        getPresenter().getQrCodeUrl(imageStr);

    }

    private void getFamilyName() {
        HomeInfo curHomeInfo = HomeManager.getInstance().getCurrentHome();
        if (curHomeInfo == null)
            return;
        String familyName = curHomeInfo.getGroupNickName();
        // Builds the message from the invite_msg string, then the home's group nickname, then a
        // closing quotation mark. With no current home the method returns earlier and the layout's
        // own text stays.
        tvInviteMsg.setText(getString(R.string.invite_msg) + familyName + "”");


    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ivQrCode = findViewById(R.id.iv_qrcode);
        tvInviteMsg = findViewById(R.id.tv1);
        TextView tvRefresh = findViewById(R.id.tvRefresh);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(() -> finish());
        ClickHelper.setCheckNetAntiShakeClick(tvRefresh, view -> {
            // Marks the next result as manual so that onGetQrCode does not start a second timer
            // next to the one already pending.
            isClickFlash = true;
            getPresenter().getQrCodeUrl(imageStr);
        });

    }

    @Override
    public F2FPresenter createPresenter() {
        return new F2FPresenter();
    }

    @Override
    public void onGetQrCode(Bitmap bitmap) {
        ivQrCode.setImageBitmap(bitmap);
        // Whichever result arrives first consumes the flag. It is then cleared so that later
        // automatic results keep the refresh chain going.
        if (isClickFlash) {
            isClickFlash = false;
        } else {
            // 5 * 60 * 1000L is 300000 ms. The long literal makes the multiplication run in long
            // arithmetic.
            mRefreshHandler.postDelayed(() -> getPresenter().getQrCodeUrl(imageStr), 5 * 60 * 1000L);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending refresh goes with the screen; a new screen starts its own chain.
        mRefreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public F2FModel.Callback getUiImplement() {
        return this;
    }
}
