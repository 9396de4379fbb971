/*
 * Lists the saved bed modes and switches between a browse state (add and edit icons) and an edit
 * state (finish and delete, with drag reordering). The presenter loads the list in every onStart
 * and returns it through updateModelList. Deletes go through a confirm dialog to the presenter,
 * and its success or failure callbacks close that dialog. Dragging a row reorders the adapter, and
 * the change callback sends the new order to the presenter.
 */
package com.rensavio.feature_controlbedmodel.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.model.BedModelEditModel;
import com.rensavio.feature_controlbedmodel.presenter.BedModelEditPresenter;
import com.rensavio.feature_controlbedmodel.widget.AidBedModelAdapter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_commonui.widget.draglist.ItemDragTouchHelperCallback;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/devicemodel/BedModelEditActivity")
public class BedModelEditActivity extends BaseAppCompatActivity<BedModelEditPresenter, BedModelEditModel.Callback>
        implements BedModelEditModel.Callback {
    /**
     * Shared by the RecyclerView, the item listener and the drag callback; it must be created
     * before the drag callback field further down.
     */
    private final AidBedModelAdapter mAidBedModelAdapter = new AidBedModelAdapter(this);
    private TextView tvTitle;
    private ImageView ivAdd, ivEdit;
    private TextView tvDelete, tvFinish;
    /**
     * Holds the most recent delete dialog so updateModelList and updateModelListFail can dismiss
     * it after the presenter answers.
     */
    private BaseTipDialog baseTipDialog;
    private RecyclerView rvBedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_control_bedmodel_edit);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        initView();
    }

    private void initView() {
        // The toolbar back icon only finishes, unlike the system Back key, which also routes to
        // the control screen.
        findViewById(R.id.ivBack).setOnClickListener(v -> {
            finish();
        });
        tvDelete = findViewById(R.id.tvDelete);
        tvTitle = findViewById(R.id.tvTitle);
        rvBedModel = findViewById(R.id.rvBedModel);
        rvBedModel.setLayoutManager(new LinearLayoutManager(this));
        rvBedModel.setItemAnimator(new DefaultItemAnimator());
        rvBedModel.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 16dp gap below every row; the other sides stay 0.
                outRect.set(0, 0, 0, ConvertUtils.dip2px(BedModelEditActivity.this, 16));
            }
        });
        // mIItemClickListener is declared further down but field initialisers run before onCreate,
        // so it is already set here.
        mAidBedModelAdapter.setIItemClickListener(mIItemClickListener);
        rvBedModel.setAdapter(mAidBedModelAdapter);
        ivAdd = findViewById(R.id.ivAdd);
        ClickHelper.setAntiShakeClick(ivAdd, view -> {
            // When the presenter reports the limit is reached, a toast is shown and the add screen
            // is not opened.
            if (getPresenter().checkCurrentMax()) {
                ToastUtils.showText(getString(R.string.aid_too_much_model));
                return;
            }
            Intent intent = new Intent(getContext(), BedModelAddActivity.class);
            startActivity(intent);
        });
        ivEdit = findViewById(R.id.ivEdit);
        ClickHelper.setAntiShakeClick(ivEdit, view -> {
            // Enters edit mode; Delete is shown but disabled until the adapter reports a selection
            // through onRadioGroupSelected.
            mAidBedModelAdapter.setEditModel(true);
            tvTitle.setText(R.string.aid_edit_model);
            tvFinish.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setEnabled(false);
            // Drag reordering works only in edit mode: the helper is attached here and detached
            // with null when Finish is tapped.
            itemTouchHelper.attachToRecyclerView(rvBedModel);
        });
        tvFinish = findViewById(R.id.tvFinish);
        ClickHelper.setAntiShakeClick(tvFinish, view -> {
            mAidBedModelAdapter.setEditModel(false);
            tvTitle.setText(R.string.aid_mode);
            tvFinish.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
            itemTouchHelper.attachToRecyclerView(null);
            tvDelete.setVisibility(View.GONE);
        });
        tvDelete = findViewById(R.id.tvDelete);
        ClickHelper.setAntiShakeClick(tvDelete, view -> {
            showDeleteDlg();
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens the control screen with the current BLE MAC, clearing the screens above it,
        // then closes this one.
        Map<String, Object> params = new HashMap<>();
        params.put("DEVICE_MAC", AidBleManager.getInstance().getCurrentMac());
        RouterManager.getInstance().jumpActivityClearAndSingleTop("/ispring/activity/Bedd1ControlActivity", params);
        finish();
    }

    private void showDeleteDlg() {
        // Bulk delete: the selected models are read from the adapter when OK is tapped, not when
        // the dialog is built.
        baseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.confirm_delete))
                .setCancelText(getString(R.string.aid_cancel))
                .setOkText(getString(R.string.aid_ok))
                .setOkClickListener(view -> getPresenter().deleteModelList(mAidBedModelAdapter.getSelectedModel()))
                .build();
        if (baseTipDialog.isShowing()) {
            baseTipDialog.dismiss();
        }
        baseTipDialog.show();
    }

    private void showDeleteDlg(AidDeviceModel model) {
        // Single-row delete, started from a row's delete action; it passes just that model to the
        // presenter.
        baseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.confirm_delete))
                .setCancelText(getString(R.string.aid_cancel))
                .setOkText(getString(R.string.aid_ok))
                .setOkClickListener(view -> getPresenter().deleteModel(model))
                .build();
        if (baseTipDialog.isShowing()) {
            baseTipDialog.dismiss();
        }
        baseTipDialog.show();
    }

    @Override
    public BedModelEditPresenter createPresenter() {
        return new BedModelEditPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart, not onCreate, reloads the list each time the user returns from the
        // add or modify screen.
        getPresenter().init();
    }

    @Override
    public void updateModelList(List<AidDeviceModel> modeData) {
        mAidBedModelAdapter.updateData(modeData);
        // A fresh list means the delete went through, so an open confirm dialog is closed.
        if (baseTipDialog != null && baseTipDialog.isShowing()) {
            baseTipDialog.dismiss();
        }
    }

    @Override
    public BedModelEditModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void showAddVisbible(boolean visibible) {
    }

    @Override
    public void updateUI() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void noSelectItem() {
        ToastUtils.showText(getString(R.string.aid_select_model_to_delete));
    }

    @Override
    public void updateModelListFail() {
        // The toast tells apart an unavailable network from any other delete failure; the dialog
        // is closed in both cases.
        if (!NetworkHelper.isNetWorkAvailable()) {
            ToastUtils.showText(getString(R.string.network_error));
        } else {
            ToastUtils.showText(getString(R.string.aid_delete_fail));
        }
        if (baseTipDialog != null && baseTipDialog.isShowing()) {
            baseTipDialog.dismiss();
        }
    }

    @Override
    public void deleteSuccess() {
        ToastUtils.showText(getString(R.string.aid_delete_success));
    }

    private final AidBedModelAdapter.IItemClickListener mIItemClickListener = new AidBedModelAdapter.IItemClickListener() {
        @Override
        public void onSelect(long modelid) {
            // The modify screen receives the model id as a long extra under "model_id".
            Intent intent = new Intent(getContext(), DeviceModelModifyActivity.class);
            intent.putExtra("model_id", modelid);
            startActivity(intent);
        }

        @Override
        public void onRadioGroupSelected(boolean selected) {
            tvDelete.setEnabled(selected);
        }

        @Override
        public void onDelete(AidDeviceModel model) {
            showDeleteDlg(model);
        }
    };
    /**
     * Runs after a drag ends and sends the adapter's current order to the presenter.
     */
    public ItemDragTouchHelperCallback.onItemChange mItemLocationChange = () -> {
        getPresenter().resetLocation(mAidBedModelAdapter.getDatas());
    };
    /**
     * Field order matters: the adapter and mItemLocationChange are declared above, so both are set
     * when this callback is built.
     */
    private ItemTouchHelper.Callback callback = new ItemDragTouchHelperCallback(mAidBedModelAdapter, mItemLocationChange);
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

}
