/*
 * Screen that lists the custom pump models. onCreate calls presenter.init, and the presenter calls
 * back initView to set up the list and title bar. On every onStart the adapter is reloaded with
 * the presenter's pump ssid, so the list reflects edits made on the edit screen. Tapping a model
 * opens PumpModelEditActivity with that model's id in the "model_id" extra. The title bar's menu
 * button opens an introduction dialog.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.model.PumpModelListModel;
import com.rensavio.feature_controlbedmodel.presenter.PumpModelListPresenter;
import com.rensavio.feature_controlbedmodel.widget.PumpModelListAdapter;
import com.rensavio.lib_commonui.widget.baseview.SpaceItemDecoration;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseIntroductTipDlg;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;

public class PumpModelListActivity extends BaseAppCompatActivity<PumpModelListPresenter, PumpModelListModel.Callback> implements PumpModelListModel.Callback {

    private final PumpModelListAdapter mPumpModelListAdapter = new PumpModelListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actvity_pump_model_list);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        // The presenter answers through initView, which builds the list before onStart fills it.
        getPresenter().init();
    }

    @Override
    public void initView(String ssid) {
        // The selection listener is attached before the adapter goes on the RecyclerView, so the
        // first bound rows already have it.
        mPumpModelListAdapter.setIModelSelect(iModelSelectListener);
        RecyclerView rv = findViewById(R.id.rvPumpModel);
        // The 12 dp item gap is converted to pixels for this screen's density.
        SpaceItemDecoration mSpaceItemDecoration = new SpaceItemDecoration(ConvertUtils.dip2px(getContext(), 12));
        mSpaceItemDecoration.setSpaceLocatin(7);
        rv.addItemDecoration(mSpaceItemDecoration);
        rv.setAdapter(mPumpModelListAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                showTipDlg();
            }
        });
    }

    /**
     * A new dialog is built on each menu tap. Its only button just dismisses it.
     */
    private void showTipDlg() {
        BaseIntroductTipDlg mTipDlg = new BaseIntroductTipDlg(getContext());
        mTipDlg.setOkText(getContext().getString(R.string.aid_known_it));
        mTipDlg.setOkClickListener(view -> {
            mTipDlg.dismiss();
        });
        mTipDlg.setTitle(getString(R.string.aid_custom_pump_model));
        mTipDlg.setContenxt(getString(R.string.aid_custom_pump_model_tip));
        mTipDlg.setLottieAnimator("custom.json");
        mTipDlg.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here, rather than once in onCreate, picks up models saved in the edit screen
        // when the user returns.
        mPumpModelListAdapter.updateData(getPresenter().getPumpSsid());
    }

    @Override
    public PumpModelListPresenter createPresenter() {
        return new PumpModelListPresenter();
    }

    @Override
    public void updateUI() {
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public PumpModelListModel.Callback getUiImplement() {
        return this;
    }

    /**
     * The edit screen reads the id from this extra through the intent that PumpModelEditActivity
     * hands to its presenter.
     */
    private final PumpModelListAdapter.IModelSelect iModelSelectListener = (modelId) -> {
        Intent intent = new Intent(getContext(), PumpModelEditActivity.class);
        intent.putExtra("model_id", modelId);
        startActivity(intent);
    };
}
