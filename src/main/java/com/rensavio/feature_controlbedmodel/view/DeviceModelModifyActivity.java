/*
 * A screen for editing one stored device model: its name, its icon and three slider positions for
 * head, wrist and foot. User input goes into the presenter as slider targets, name text, the
 * chosen icon URL, and test and save taps. The presenter answers through the
 * DeviceModelModifyModel.Callback methods this activity implements, which fill the fields, move
 * the sliders, toggle the Save button and show toasts. initView must run before presenter.init,
 * and release is called from onDestroy, so the presenter's work is bounded by the activity's
 * lifetime.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.model.DeviceModelModifyModel;
import com.rensavio.feature_controlbedmodel.presenter.DeviceModelModifyPresenter;
import com.rensavio.feature_controlbedmodel.widget.IconSelectDlg;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.MyScrollView;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.controlview.ScollFollowView;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;
import com.rensavio.lib_util.ToastUtils;

public class DeviceModelModifyActivity extends BaseAppCompatActivity<DeviceModelModifyPresenter, DeviceModelModifyModel.Callback>
        implements DeviceModelModifyModel.Callback {
    private static final String TAG = DeviceModelModifyActivity.class.getSimpleName() + "2";
    /**
     * Three sliders; each reports a chosen target percent to the presenter through onSetTarket and
     * gets selected, default, current and actual positions back from the callbacks below.
     */
    private ScollFollowView mHead, mWrist, mFoot;
    private EditText etModelName;
    private ImageView ivIcon;
    private IconSelectDlg baseBottomDlg;
    private TextView tvWirstTitle;

    /**
     * Does nothing; the outcome of a save reaches the screen through modifyModelSuccess and
     * modifyModelFail instead.
     */
    @Override
    public void updateSuccess() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_device_model_modify);
        initView();
        // Runs after initView because the presenter may call updateUI, updateAngel and the other
        // callbacks right away, and those dereference the views initView assigns; in the other
        // order they would hit null fields.
        getPresenter().init(getIntent());
    }

    private void initView() {
        ((MyScrollView) findViewById(R.id.myScrollView)).setConnected(true);
        tvWirstTitle = findViewById(R.id.tvWirstTitle);
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvTry), v -> getPresenter().testCurrentAngel());
        // tvSave is assigned inside the call so the name-check callbacks further down can enable
        // or disable it.
        ClickHelper.setAntiShakeClick(tvSave = findViewById(R.id.tvSave), v -> getPresenter().startSave());
        ((TitleBar) findViewById(R.id.titleBar)).setTitleBarClickListener(this::finish);
        mHead = (ScollFollowView) findViewById(R.id.vsvHead);
        mHead.setConnected(true);
        // Only onSetTarket matters: the percent goes to the presenter, while the moving and
        // reached events are ignored. The wrist and foot sliders below follow the same pattern.
        mHead.setIOnViewMoveListener(new ScollFollowView.IOnViewMoveListener() {
            @Override
            public void onSetTarket(float percent) {
                getPresenter().setHeadAngel(percent);
            }

            @Override
            public void onMoving() {
            }

            @Override
            public void onReachTarget() {
            }
        });
        // Shown or hidden together with its title by updateProductId.
        mWrist = (ScollFollowView) findViewById(R.id.vsvWrist);
        mWrist.setConnected(true);
        mWrist.setIOnViewMoveListener(new ScollFollowView.IOnViewMoveListener() {
            @Override
            public void onSetTarket(float percent) {
                getPresenter().setWristAngel(percent);
            }

            @Override
            public void onMoving() {

            }

            @Override
            public void onReachTarget() {

            }
        });
        mFoot = (ScollFollowView) findViewById(R.id.vsvFoot);
        mFoot.setConnected(true);
        mFoot.setIOnViewMoveListener(new ScollFollowView.IOnViewMoveListener() {
            @Override
            public void onSetTarket(float percent) {
                getPresenter().setFootAngel(percent);
            }

            @Override
            public void onMoving() {
            }

            @Override
            public void onReachTarget() {
            }
        });
        etModelName = (EditText) findViewById(R.id.etModelName);
        etModelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change sends the whole text to the presenter, including the change setText
                // causes in updateUI. The presenter answers with tooLongName, noName or
                // correntName, so a loaded name is checked as well.
                getPresenter().resetDeviceName(editable.toString());
            }
        });
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        ClickHelper.setAntiShakeClick(ivIcon, v -> showIconSelectDlg());
    }

    private void showIconSelectDlg() {
        // The dialog is built on the first tap and reused; its listener hands the picked URL to
        // the presenter and closes the dialog.
        if (baseBottomDlg == null) {
            baseBottomDlg = new IconSelectDlg(getContext());
            baseBottomDlg.setmOnIconSelectListener(url -> {
                getPresenter().selectUrl(url);
                baseBottomDlg.dismiss();
            });
        }
        // Repeated taps while the dialog is open do not call show again.
        if (!baseBottomDlg.isShowing()) {
            baseBottomDlg.show();
        }
    }

    @Override
    public DeviceModelModifyPresenter createPresenter() {
        return new DeviceModelModifyPresenter();
    }

    private View tvSave;

    @Override
    public void updateUI(String name, String url) {
        etModelName.setText(name);
        // The loaded icon uses loadUrl, while an icon picked later goes through loadCircleImage in
        // updateIcon.
        PictureLoader.loadUrl(url, ivIcon);
    }

    @Override
    public void updateIcon(String url) {
        PictureLoader.loadCircleImage(url, ivIcon);
    }

    @Override
    public void updateAngel(float angel, float wrist, float footPercent) {
        LogUtil.d(TAG, "updateAngel:" + angel + " wristPercent:" + wrist + "  footPercent:" + footPercent);
        // Each slider gets the stored value as both first arguments of setSelectedPosition plus
        // its own third argument (60, 8, 40), then the same value as its default position.
        mHead.setSelectedPosition(angel, angel, 60);
        mWrist.setSelectedPosition(wrist, wrist, 8);
        mFoot.setSelectedPosition(footPercent, footPercent, 40);
        mHead.setDefaultPosition(angel);
        mWrist.setDefaultPosition(wrist);
        mFoot.setDefaultPosition(footPercent);
    }

    @Override
    public void modifyModelSuccess() {
        ToastUtils.showText(getString(R.string.aid_update_success));
        // On success the screen closes; on failure only a toast appears, so the edits stay for
        // another attempt.
        finish();
    }

    @Override
    public void modifyModelFail() {
        ToastUtils.showText(getString(R.string.aid_update_fail));
    }

    @Override
    public void showVertical() {
        // Only head and foot are made visible here; the wrist slider's visibility is left to
        // updateProductId.
        mHead.setVisibility(View.VISIBLE);
        mFoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void tooLongName() {
        ToastUtils.showText(getString(R.string.aid_too_long_name));
        // A disabled Save keeps startSave from being reached until correntName enables it again.
        tvSave.setEnabled(false);
    }

    @Override
    public void noName() {
        ToastUtils.showText(getString(R.string.aid_no_name));
        tvSave.setEnabled(false);
    }

    @Override
    public void correntName() {
        tvSave.setEnabled(true);
    }


    @Override
    public void updateCurrentAngel(int type, float controlPercent) {
        LogUtil.d(TAG, "updateCurrentAngel:" + type + " controlPercent:" + controlPercent);
        // Type 1 is the head, 2 the wrist and 3 the foot; other values are ignored. For example,
        // type 2 with 0.5 moves only the wrist slider's current position to 0.5.
        switch (type) {
            case 1:
                mHead.setCurrentPosition(controlPercent);
                break;
            case 2:
                mWrist.setCurrentPosition(controlPercent);
                break;
            case 3:
                mFoot.setCurrentPosition(controlPercent);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateCurrentAngel(float angel, float wrist, float footPercent) {
        LogUtil.d(TAG, "updateCurrentAngel head:" + angel + " wrist:" + wrist + " leg:" + footPercent);
        mHead.setActualPosition(angel);
        mWrist.setActualPosition(wrist);
        mFoot.setActualPosition(footPercent);
    }

    @Override
    public void updateProductId(boolean isExist) {
        // GONE also removes the wrist slider and its title from the layout, not just from view.
        mWrist.setVisibility(isExist ? View.VISIBLE : View.GONE);
        tvWirstTitle.setVisibility(isExist ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().release();
    }

    @Override
    public Context getContext() {
        // Both getters hand out the activity itself, as the context and as the callback
        // implementation.
        return this;
    }

    @Override
    public DeviceModelModifyModel.Callback getUiImplement() {
        return this;
    }


}
