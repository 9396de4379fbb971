/*
 * Base presenter that registers itself with the CommonHelper singleton on creation and unregisters
 * in releaseData. It also drives a lazily built Bluetooth warning dialog and a toast-and-close
 * path, with all UI work posted through handleToUi.
 */
package com.rensavio.lib_commonui.base;

import android.app.Activity;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.widget.dialog.BluetoothOpenDlg;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.ToastUtils;

public abstract class AidBasePresenter<U extends ABaseUi, M extends Model> extends ABaseModelPresenter<U, M> implements IPresenter {

    private BluetoothOpenDlg mBluetoothOpenDlg;

    public AidBasePresenter() {
        CommonHelper.getInstance().registStateCheck(this);
    }

    @Override
    public void releaseData() {
        CommonHelper.getInstance().unregistStateCheck(AidBasePresenter.this);
        handleToUi(()->{
            if (mBluetoothOpenDlg != null && mBluetoothOpenDlg.isShowing()) {
                mBluetoothOpenDlg.dismiss();
            }
        });

    }

    public void showBtWarningDlg(boolean show) {
        // This request passes 300L to handleToUi along with the task, unlike the other calls here.
        handleToUi(()->{
            // The dialog is created on first use with the UI's context and then reused; the two
            // checks below make repeated calls with the same flag do nothing.
            if (mBluetoothOpenDlg == null) {
                mBluetoothOpenDlg = new BluetoothOpenDlg(getUi().getContext());
            }
            if (!mBluetoothOpenDlg.isShowing() && show) {
                mBluetoothOpenDlg.show();
            }
            if (mBluetoothOpenDlg.isShowing() && !show) {
                mBluetoothOpenDlg.dismiss();
            }
        },300L);

    }

    public void destroyUi() {
        handleToUi(()->{
            // Only an Activity context can be finished; with any other context, neither the toast
            // nor the finish happens.
            if (getUi().getContext() instanceof Activity) {
                ToastUtils.showText(getString(R.string.aid_device_disconnect));
                ((Activity) getUi().getContext()).finish();
            }

        });
    }
}
