/*
 * Implements the monitor router service at /monitor/MonitorServer. It opens MonitorActivity and
 * passes along the last bed state reported through uploadOnBedState. On the first opening it shows
 * a tip dialog first.
 */
package com.rensavio.feature_monitor.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;

import com.rensavio.feature_monitor.R;
import com.rensavio.feature_monitor.view.MonitorActivity;
import com.rensavio.feature_monitor.view.MonitorTipDlg;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.monitor.MonitorServer;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;

@Route(path = "/monitor/MonitorServer")
public class MonitorApi implements MonitorServer {

    private static final String TAG = "MonitorApi";
	/**
	 * In the shown code only MonitorApi$$ARouter$$Autowired.inject assigns this field.
	 */
	BleCommandServer bleCommandServer;
	/**
	 * Set only by uploadOnBedState and false until then. It is sent as the IN_BED_STATE extra,
	 * which MonitorPresenter.init copies to both bed sides.
	 */
	private boolean isOnbed = false;
	
	@Override
    public void onRefeshData(IOnDataRefresh listener) {

	}
	@Override
	public void onJumpto(Context context) {
		// The flag defaults to true and is cleared only when the dialog's OK button is pressed.
		// Dismissing the dialog any other way keeps showing it on later jumps.
		if (SpUtils.getBoolean("MONITOR_IS_FIRSt",true)) {
			LogUtil.d(TAG,"onJumpto dlg");
			MonitorTipDlg alertDialog = new MonitorTipDlg(context);
			alertDialog.setOkButtonText(context.getString(R.string.aid_known_it));
			// The lambda reads isOnbed when the button is clicked, not when the dialog is built,
			// so a bed state uploaded while the dialog is open is the one passed.
			alertDialog.setOkClickListener(v -> {
				SpUtils.save("MONITOR_IS_FIRSt",false);
				Intent monitor = new Intent(context, MonitorActivity.class);
				monitor.putExtra("IN_BED_STATE", isOnbed);
				context.startActivity(monitor);
				alertDialog.dismiss();
			});
			alertDialog.show();
		} else {
			LogUtil.d(TAG,"onJumpto act");
			Intent monitor = new Intent(context, MonitorActivity.class);
			monitor.putExtra("IN_BED_STATE", isOnbed);
			context.startActivity(monitor);
		}

	}

	@Override
	public void uploadOnBedState(boolean onBedState) {
		isOnbed = onBedState;
	}

	@Override
	public void init(Context context) {
		RouterManager.getInstance().initRouter(this);
	}
}
