/*
 * Shows the user settings tab: a header with avatar, nickname, scene count and message icon, plus
 * a SettingsGroupView of action rows that UserSettingsPresenter supplies through the
 * UserSettingsModel.Callback methods. Row clicks go through handleClickAction, which runs the
 * action when logged in and otherwise routes to the usermanager EmptyActivity. While offline, only
 * the "mySettins" and "user_server" rows still pass. The presenter switches the header between
 * getUserData and updateNoLogin, and the cached nickname is shown until data arrives. Holding a
 * hidden view while logged out opens the server switch dialog.
 */
package com.rensavio.feature_devicesetting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.model.UserSettingsModel;
import com.rensavio.feature_devicesetting.presenter.UserSettingsPresenter;
import com.rensavio.feature_devicesetting.widget.IBaseViewClick;
import com.rensavio.feature_devicesetting.widget.ServerSwitchDlg;
import com.rensavio.feature_devicesetting.widget.SettingsGroupView;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_mvp.view.support.BaseFragment;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.PictureLoader;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.List;
import java.util.Map;

public class UserSettingsFragment extends BaseFragment<UserSettingsPresenter, UserSettingsModel.Callback> implements UserSettingsModel.Callback {
    private ImageView ivMessage, ivHead;
    private TextView tvName, tvCount, tvDeviceTip1;
    private SettingsGroupView llSetting;
    /**
     * Start time of a timed touch on the hidden view. Long.MAX_VALUE means no touch is being
     * timed: subtracting it from the current millis gives a large negative value, so the 5000 ms
     * check can never pass.
     */
    private long mLongTouchTime = Long.MAX_VALUE;
    private ServerSwitchDlg serverSwitchDlg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActivityUtils.setTransparentNavigation(requireActivity(), R.color.transparent);
        ActivityUtils.setTextColor(requireActivity(), true);
        View view = inflater.inflate(R.layout.fragment_my_settings, null);
        initView(view);
        // Both presenter calls come after initView, so any callback they trigger finds the header
        // and settings views already bound.
        getPresenter().initData();
        getPresenter().registerMessageCallback();
        return view;
    }

    private void initView(View view) {
        llSetting = view.findViewById(R.id.llSetting);
        llSetting.setmIBaseViewClick(new IBaseViewClick() {
            @Override
            public void onClick(BaseAction action, Map<String, Object> params) {
                if (!NetworkHelper.isNetWorkAvailable()) {
                    // These two rows stay usable offline, although handleClickAction still
                    // requires login.
                    if (TextUtils.equals(action.getViewName(), "mySettins")
                            || TextUtils.equals(action.getViewName(), "user_server")) {
                        handleClickAction(action, params);
                    } else {
                        ToastUtils.showText(ContextUtil.getContext().getString(com.rensavio.lib_commonui.R.string.aid_no_network));
                    }
                } else {
                    handleClickAction(action, params);
                }
            }

            @Override
            public void onSwitch(BaseAction action, boolean isChecked) {

            }
        });
        tvDeviceTip1 = view.findViewById(R.id.tvDeviceTip1);
        ivHead = view.findViewById(R.id.ivHead);
        ivMessage = view.findViewById(R.id.iv_message);
        ClickHelper.setCheckNetAntiShakeClick(ivMessage, vew -> getPresenter().jumpMessageActivity());
        tvName = view.findViewById(R.id.tvUserName);
        // Shows the nickname cached by an earlier getUserData until fresh data arrives.
        tvName.setText(SpUtils.getString("nickName"));
        tvCount = view.findViewById(R.id.tvDeviceCount);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().gotoUserInfo();
            }
        };
        ClickHelper.setCheckNetAntiShakeClick(view.findViewById(R.id.rlUserInfo), onClickListener);
        View hide = view.findViewById(R.id.ivHide);
        // Holding the hidden view for over 5 seconds while logged out opens the server switch dialog
        hide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Timing starts only when logged out. Returning true claims the gesture so
                        // that the later MOVE and UP events reach this listener. When logged in,
                        // false lets the touch pass through.
                        if (!getPresenter().isLogin()) {
                            mLongTouchTime = System.currentTimeMillis();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting or cancelling resets the timer, so the hold must last through a
                        // single touch.
                        mLongTouchTime = Long.MAX_VALUE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Elapsed time is checked only on MOVE events. For example, with DOWN at 0
                        // ms, a MOVE at 5001 ms exceeds 5000 and opens the dialog, while a MOVE at
                        // exactly 5000 ms does not.
                        if (System.currentTimeMillis() - mLongTouchTime > 5000) {
                            // Reset before showing, so further MOVE events in the same touch do
                            // not trigger it again.
                            mLongTouchTime = Long.MAX_VALUE;
                            showChangeServer();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void showChangeServer() {
        // Login is checked again because the state may have changed since ACTION_DOWN.
        if (getPresenter().isLogin()) {
            return;
        }
        // The dialog is created lazily once and then reused; the isShowing check keeps it from
        // being shown twice.
        if (null == serverSwitchDlg) {
            serverSwitchDlg = new ServerSwitchDlg(getContext());
        }
        if (!serverSwitchDlg.isShowing()) {
            serverSwitchDlg.show();
        }
    }


    /**
     * When logged out, the action never runs and the user is routed to the usermanager
     * EmptyActivity instead, including for the rows allowed offline.
     */
    private void handleClickAction(BaseAction action, Map<String, Object> params) {
        if (getPresenter().isLogin()) {
            action.onAction(params);
        } else {
            RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity");
        }
    }

    @Override
    public UserSettingsPresenter createPresenter() {
        return new UserSettingsPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter reload the header and rows on every resume.
        getPresenter().updateData();
    }

    @Override
    public void updateSettingsView(List<CardGroupBean> beanList) {
        llSetting.updateSettingsViewData(beanList);
    }

    @Override
    public void getUserData(String name, String headUrl, int scenesNum) {

        // An empty or null URL keeps whatever image ivHead already shows.
        if (!TextUtils.isEmpty(headUrl)) {
            PictureLoader.loadCircleImage(headUrl, ivHead);
        }
        // Caches the name under "nickName" so the next initView can show it before the presenter
        // responds.
        SpUtils.save("nickName", name);
        tvName.setText(name);
        tvCount.setText(String.valueOf(scenesNum));
        tvDeviceTip1.setText(getString(R.string.aid_intelligent_device));
        // Undoes the INVISIBLE state set by updateNoLogin.
        tvCount.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateNoLogin() {
        ivHead.setImageResource(R.drawable.ic_default_head);
        tvName.setText(getString(R.string.aid_login_regist));
        // INVISIBLE rather than GONE keeps the count's space in the header layout.
        tvCount.setVisibility(View.INVISIBLE);
        tvDeviceTip1.setText(getString(R.string.aid_start_your_intelligent_life3));
    }

    @Override
    public void upDateMessageIcon(boolean isShow) {
        // Picks the icon variant with the point when isShow is true, and the plain icon otherwise.
        ivMessage.setImageResource(isShow ? R.mipmap.icon_message_with_point : R.mipmap.icon_message);
    }

    @Override
    public UserSettingsModel.Callback getUiImplement() {
        return this;
    }
}
