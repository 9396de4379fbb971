/*
 * Shows the care clock list and turns user actions into presenter calls. onCreate builds the
 * views, then fills the list from stored data through the presenter. Every onStart asks for fresh
 * clock data. The presenter calls back into the update, add-button and failure methods here. A
 * shared progress dialog, shown before a toggle or list delete, is closed by updateData or by
 * either failure callback.
 */
package com.rensavio.feature_careclock.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rensavio.feature_careclock.R;
import com.rensavio.feature_careclock.model.CareClockModel;
import com.rensavio.feature_careclock.presenter.CareClockPresenter;
import com.rensavio.feature_careclock.widget.CareClockAdapter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseProgressDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_storage.dao.AidClockBean;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;

import java.util.List;

public class CareClockActivity extends BaseAppCompatActivity<CareClockPresenter, CareClockModel.Callback> implements CareClockModel.Callback {


    private static final String TAG = CareClockActivity.class.getSimpleName();

    private ListView lvClock;

    private final CareClockAdapter mCareClockAdapter = new CareClockAdapter();

    /**
     * Add, edit and delete coming from the clock dialog go to the presenter without showing the
     * progress dialog.
     */
    private final CareClockDialog.IClockSetListener mIClockSetListener = new CareClockDialog.IClockSetListener() {
        @Override
        public void setClock(int hour, int minute, String playDay) {
            getPresenter().addClock(hour, minute, playDay);
        }

        @Override
        public void onUpdateClock(AidClockBean aidClockBean) {
            getPresenter().updateClock(aidClockBean);
        }

        @Override
        public void onDeleteClock(AidClockBean aidClockBean) {
            getPresenter().deleteClock(aidClockBean);
        }
    };

    private BaseProgressDialog mProgressDialog;

    /**
     * Toggle and delete from the list show the progress dialog first, and updateData or a failure
     * callback dismisses it. The isShowing check avoids calling show twice.
     */
    private final CareClockAdapter.IClockItemSelect mIClockItemSelect = new CareClockAdapter.IClockItemSelect() {
        @Override
        public void onSetOpen(long id, boolean check) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            getPresenter().setClockState(id, check);

        }

        @Override
        public void onJumpToModify(AidClockBean aidClockBean) {
            showModifyClockDlg(aidClockBean);
        }

        @Override
        public void onItemDelete(AidClockBean aidClockBean) {
            LogUtil.d(TAG,"mIClockItemSelect:"+aidClockBean.getId());
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            getPresenter().deleteClock(aidClockBean);
        }

    };
    private View rlNoClock;
    private View tvAddClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_care_clock);
        // Must run before presenter init: init calls updateNoClock or updateData, which use the
        // views and progress dialog created here.
        initView();
        getPresenter().init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the model release its resources once the screen goes away.
        getPresenter().release();
    }

    private void initView() {
        mProgressDialog = new BaseProgressDialog.Builder(getContext())
                .build();
        lvClock = findViewById(R.id.lvClock);
        lvClock.setAdapter(mCareClockAdapter);
        mCareClockAdapter.setmIClockItemSelect(mIClockItemSelect);

        tvAddClock = findViewById(R.id.tvAddClock);
        // Anti-shake click guards against repeated taps. The dialog gets null as its clock,
        // whereas showModifyClockDlg passes the clock being edited.
        ClickHelper.setAntiShakeClick(tvAddClock, v -> {
            CareClockDialog careClockDialog = new CareClockDialog(getContext(), mIClockSetListener, null);
            careClockDialog.show();
        });
        rlNoClock = findViewById(R.id.rlNoClock);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                CareClockTipDlg tipDlg = new CareClockTipDlg(getContext());
                tipDlg.setOkButtonText(getString(R.string.aid_known_it));
                tipDlg.setOkClickListener(view -> tipDlg.dismiss());
                tipDlg.show();
            }
        });

    }

    private void showModifyClockDlg(AidClockBean aidClockBean) {
        CareClockDialog careClockDialog = new CareClockDialog(getContext(), mIClockSetListener, aidClockBean);
        careClockDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to the foreground, not only on first creation.
        getPresenter().refreshData();
    }

    @Override
    public CareClockPresenter createPresenter() {
        return new CareClockPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public CareClockModel.Callback getUiImplement() {
        return this;
    }


    /**
     * Only swaps visibility; it neither clears the adapter nor dismisses the progress dialog.
     */
    public void updateNoClock() {
        rlNoClock.setVisibility(View.VISIBLE);
        lvClock.setVisibility(View.GONE);
    }

    /**
     * Both branches give the adapter the list and close any open progress dialog; only the
     * visibility of the empty view and the list differs.
     */
    public void updateData(List<AidClockBean> clockBeans) {
        LogUtil.d(TAG,"updateData:"+clockBeans.size());
        if (clockBeans.size() == 0) {
            rlNoClock.setVisibility(View.VISIBLE);
            lvClock.setVisibility(View.GONE);
            mCareClockAdapter.updateData(clockBeans);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } else {
            rlNoClock.setVisibility(View.GONE);
            lvClock.setVisibility(View.VISIBLE);
            mCareClockAdapter.updateData(clockBeans);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    public void showAddButton(boolean state) {
        // The presenter passes false once 10 or more clocks are stored.
        tvAddClock.setEnabled(state);
    }

    /**
     * Closes the progress dialog before toasting, so the screen is usable again after a failed
     * add.
     */
    public void addClockFail() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        ToastUtils.showText(R.string.add_fail);
    }

    public void setClockFail() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        ToastUtils.showText(R.string.aid_set_fail);
    }

}
