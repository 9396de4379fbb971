/*
 * Drives the live monitor screen by turning real-time sleep samples and bed-occupancy reports from
 * bleCommandServer into MonitorModel.Callback updates. startMonitor registers
 * mINotifyDataListener, asks the device to open real-time data, reads the current bed state and
 * re-arms itself every three minutes through mainHandler; release cancels that and closes the
 * stream. Each sample goes through setSleepData. It re-arms a 5 s timeout, flags suspect data, and
 * either counts a value up from 1 or shows it directly. The bed flags, share type and per-value
 * fields are shared by the listener callbacks, the handler and the delayed UI runnables.
 */
package com.rensavio.feature_monitor.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rensavio.feature_monitor.bean.SleepDataOpenSet;
import com.rensavio.feature_monitor.model.MonitorModel;
import com.rensavio.feature_monitor.model.MonitorResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_commonui.bean.blebean.BedInfoBean;
import com.rensavio.lib_commonui.bean.blebean.SleepData;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonSyntaxException;

@CheckState(checkCtrlState = true)
public class MonitorPresenter extends AidBasePresenter<MonitorModel.Callback, MonitorModel> implements IPresenter {
	private static final String TAG = "MonitorPresenter";
	/**
	 * In the shown code only MonitorPresenter$$ARouter$$Autowired.inject assigns this. While it is
	 * null, startMonitor and release send no device commands, but startMonitor still schedules its
	 * next restart.
	 */
	BleCommandServer bleCommandServer;
    /**
     * STDL and STDR are compared against this only for a side flagged on bed. For example, with
     * isLeftOnBed true, an STDL of 41 marks the data as an error, while 40 does not.
     */
    private static final int VALUE_OF_OK_DATA = 40;

	/**
	 * If no sample reaches setSleepData within this many milliseconds, mainHandler runs
	 * setTimeOutState.
	 */
	private static final long TIME_OUT = 5 * 1000;
	private static final int HANDLE_TIME_OUT = 0x02;

	/**
	 * The value a finished count-up reached. Only the last count-up step writes it, and direct
	 * updates leave it alone. A count-up starts only when this is 0 and a nonzero sample arrives.
	 */
	private int mCurrentLeftHr = 0;
    private int mCurrentRightHr = 0;
    private int mCurrentLeftBr = 0;
    private int mCurrentRightBr = 0;
    /**
     * Uptime in ms when the running count-up for that value ends. While SystemClock.uptimeMillis()
     * is below it, new samples for that value are dropped.
     */
    private volatile long mLeftBrCountUpEnd = 0;
    private volatile long mLeftHrCountUpEnd = 0;
    private volatile long mRightBrCountUpEnd = 0;
    private volatile long mRightHrCountUpEnd = 0;
	/**
	 * Either "SINGLE" or "DOUBLE", taken from the product info in init. Under SINGLE only the left
	 * displays are fed, possibly with right-side data.
	 */
	private String mShareType = "DOUBLE";
	/**
	 * Set from BedInfo notifications or reads, and from the intent in init. These flags gate the
	 * error check and travel with every value update.
	 */
	private boolean isLeftOnBed = false;
	private boolean isRightOnBed = false;
	private boolean isDataError = false;

	private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
		@Override
		public void onNotify(Object data, String commandType) {
			LogUtil.d(TAG, "commandType:" + commandType);
			// The two checks are independent; a command type whose data object has the wrong class
			// is silently ignored.
			if (TextUtils.equals(commandType, "RtSleepData") && data instanceof SleepData) {
				setSleepData((SleepData) data);
			}
			if (TextUtils.equals(commandType, "BedInfo") && data instanceof BedInfoBean) {
				BedInfoBean bedInfo = (BedInfoBean) data;
				isLeftOnBed = bedInfo.getOnBed_L() == 1;
				isRightOnBed = bedInfo.getOnBed_R() == 1;
				handleToUi(() -> {
					getUi().updateBedState(isLeftOnBed || isRightOnBed);
				});
			}

		}

		@Override
		public void onWifiNotify(String commandType, String data) {
			switch (commandType) {
				case "RtSleepData":
					SleepData sleepData;
					// Malformed JSON breaks out of the switch, so that sample is dropped and the
					// timeout is not re-armed.
					try {
						sleepData = ContextUtil.getGson().fromJson(data, SleepData.class);
					} catch (JsonSyntaxException e) {
						break;
					}
					setSleepData(sleepData);
					break;
				case "OnBed":
					double isOnBed;
					try {
						// Any nonzero number counts as on bed, for example "1.0" gives true and
						// "0" gives false. Unlike BedInfo, this case does not change isLeftOnBed
						// or isRightOnBed, so the error check keeps the old flags.
						isOnBed = Double.parseDouble(data);
					} catch (NumberFormatException e) {
						break;
					}
					handleToUi(() -> {
						getUi().updateBedState(isOnBed != 0);
					});
					break;
				case "BedInfo":
					BedInfoBean bedInfoBean;
					try {
						bedInfoBean = ContextUtil.getGson().fromJson(data, BedInfoBean.class);
					} catch (JsonSyntaxException e) {
						break;
					}
					isLeftOnBed = bedInfoBean.getOnBed_L() == 1;
					isRightOnBed = bedInfoBean.getOnBed_R() == 1;
					handleToUi(() -> {
						getUi().updateBedState(isLeftOnBed || isRightOnBed);
					});
					break;
			}
		}
	};

	private void setSleepData(SleepData sleepData) {
		LogUtil.d(TAG, "setSleepData：" + JSON.toJSONString(sleepData));
		// Removing the pending message before sending a new one keeps a single timeout, 5 s after
		// the latest sample. Samples arriving every second therefore never let it fire.
		mainHandler.removeMessages(HANDLE_TIME_OUT);
		mainHandler.sendEmptyMessageDelayed(HANDLE_TIME_OUT, TIME_OUT);
		//处理数据错误的情况
		isDataError = (isLeftOnBed && sleepData.getSTDL() > VALUE_OF_OK_DATA)
				|| (isRightOnBed && sleepData.getSTDR() > VALUE_OF_OK_DATA);
		LogUtil.d(TAG, "isDataError:" + isDataError);
		handleToUi(() -> getUi().updateErrorState(isDataError, isLeftOnBed || isRightOnBed));

		//左边
		int leftBr = sleepData.getBrL();
		// On a single-share bed, the side with the larger Go value feeds the left display. For
		// example, GoL 0 and GoR 2 show BrR; equal values keep BrL.
		if (TextUtils.equals(mShareType, "SINGLE") && sleepData.getGoR() > sleepData.getGoL()) {
			leftBr = sleepData.getBrR();
		}
		LogUtil.d(TAG, "leftBr:" + leftBr);
        // Delay in ms for the next count-up step; it is reset to 0 before each of the four values.
        long time = 0;
		// A nonzero value after 0 counts up from 1 over about 2 s, e.g. 16 gives steps every
		// 2000/16 = 125 ms, the last at 1875 ms. mCurrentLeftBr is set only by the last step, so
		// samples arriving within the 2 s of a running count-up are not shown.
		if (SystemClock.uptimeMillis() < mLeftBrCountUpEnd) {
			LogUtil.d(TAG, "leftBr count-up running");
		} else if(mCurrentLeftBr == 0 && leftBr != 0){
            // This uses integer division, so a value above 2000 gives 0 ms and posts every step at
            // once.
            long renovateTimes = 2000 / leftBr;
            mLeftBrCountUpEnd = SystemClock.uptimeMillis() + 2000;
			for(int i = 1; i <= leftBr; i++) {
				int sendI = i;
				int finalLeftBr = leftBr;
				Runnable runnable = () -> {
					getUi().updateLeftBr(sendI, isLeftOnBed);
					if (sendI == finalLeftBr) {
						mCurrentLeftBr = finalLeftBr;
					}
				};
				handleToUi(runnable, time);
				time += renovateTimes;
			}
		} else {
			int finalLeftBr = leftBr;
			handleToUi(() -> getUi().updateLeftBr(finalLeftBr, isLeftOnBed));
		}
        time = 0;
		int leftHr = sleepData.getHrL();
		if (TextUtils.equals(mShareType, "SINGLE") && sleepData.getGoR() > sleepData.getGoL()) {
			leftHr = sleepData.getHrR();
		}

		if (SystemClock.uptimeMillis() < mLeftHrCountUpEnd) {
			LogUtil.d(TAG, "leftHr count-up running");
		} else if(mCurrentLeftHr == 0 && leftHr != 0){
            long renovateTimes = 2000 / leftHr;
            mLeftHrCountUpEnd = SystemClock.uptimeMillis() + 2000;
			for(int i = 1; i <= leftHr; i++) {
				int sendI = i;
				int finalLeftHr = leftHr;
				Runnable runnable = () -> {
					getUi().updateLeftHr(sendI, isLeftOnBed);
					if (sendI == finalLeftHr) {
						mCurrentLeftHr = finalLeftHr;
					}
				};
				handleToUi(runnable, time);
				time += renovateTimes;
			}
		} else {
			int finalLeftHr = leftHr;
			handleToUi(() -> getUi().updateLeftHr(finalLeftHr, isLeftOnBed));
		}
		// Under SINGLE the right breath and heart displays are never updated by samples.
		if (TextUtils.equals(mShareType, "SINGLE")) {
			return;
		}
		//右边
        time = 0;
		int rightBr = sleepData.getBrR();
		if (SystemClock.uptimeMillis() < mRightBrCountUpEnd) {
			LogUtil.d(TAG, "rightBr count-up running");
		} else if(mCurrentRightBr == 0 && rightBr != 0){
            long renovateTimes = 2000 / rightBr;
            mRightBrCountUpEnd = SystemClock.uptimeMillis() + 2000;
			for(int i = 1; i <= rightBr; i++) {
				int finalRightBr = rightBr;
				int sendI = i;
				Runnable runnable = () -> {
					getUi().updateRightBr(sendI, isRightOnBed);
					if (sendI == finalRightBr) {
						mCurrentRightBr = finalRightBr;
					}
				};
				handleToUi(runnable, time);
				time += renovateTimes;
			}
		} else {
			handleToUi(() -> getUi().updateRightBr(rightBr, isRightOnBed));
		}

        time = 0;
		int rightHr = sleepData.getHrR();
		if (SystemClock.uptimeMillis() < mRightHrCountUpEnd) {
			LogUtil.d(TAG, "rightHr count-up running");
		} else if(mCurrentRightHr == 0 && rightHr != 0){
            long renovateTimes = 2000 / rightHr;
            mRightHrCountUpEnd = SystemClock.uptimeMillis() + 2000;
			for(int i = 1; i <= rightHr; i++) {
				int sendI = i;
				int finalRightHr = rightHr;
				Runnable runnable = () -> {
					getUi().updateRightHr(sendI, isRightOnBed);
					if (sendI == finalRightHr) {
						mCurrentRightHr = finalRightHr;
					}
				};
				handleToUi(runnable, time);
				time += renovateTimes;
			}
		} else {
			handleToUi(() -> getUi().updateRightHr(rightHr, isRightOnBed));
		}

	}

	/**
	 * Runs the router initialisation on this presenter before handing back a fresh, stateless
	 * MonitorResponcity.
	 */
	@Override
	public MonitorModel createModel() {
		RouterManager.getInstance().initRouter(this);
		return new MonitorResponcity();
	}

	/**
	 * Loads the share type for the currently connected device, then seeds both bed flags from the
	 * intent. If the device or its product is not found, it returns before both steps. The share
	 * type then stays "DOUBLE" and the bed flags stay false.
	 */
	public void init(Intent intent) {
		AidDeviceBean deviceInfo = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
		if (deviceInfo == null) {
			return;
		}
		AidProductInfoBean productInfoBean = ProductInfoHelper.getProductByPid(deviceInfo.getPid());
		if (productInfoBean == null) {
			return;
		}
		mShareType = productInfoBean.getShareType();
		handleToUi(() -> getUi().updateShareType(mShareType));
		// A null intent still leaves the share type applied; only the bed state is skipped.
		if (intent == null) {
			return;
		}
		boolean isInBed = intent.getBooleanExtra("IN_BED_STATE", false);
		this.isLeftOnBed = isInBed;
		this.isRightOnBed = isInBed;
		handleToUi(() -> getUi().updateBedState(isInBed));
	}

	/**
	 * Runs on the main looper. Message 1 is the three-minute restart scheduled by startMonitor,
	 * and HANDLE_TIME_OUT is the no-data timeout from setSleepData.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				//每三分钟重新开启一次实时数据
				startMonitor();
			} else if (msg.what == HANDLE_TIME_OUT) {
				setTimeOutState();
			}
		}
	};

	/**
	 * Shows empty, off-bed values. The mCurrent and count-up end fields keep their values, so
	 * after a timeout a nonzero sample whose value had finished a count-up is shown directly
	 * instead of counted up.
	 */
	private void setTimeOutState() {
		handleToUi(() -> {
			getUi().updateBedState(false);
			getUi().updateLeftBr(0, false);
			getUi().updateRightBr(0, false);
			getUi().updateLeftHr(0, false);
			getUi().updateRightHr(0, false);
		});
	}

	/**
	 * It can be called again by mainHandler every three minutes. Each call re-registers the
	 * listener, re-sends the open command and re-reads bed state.
	 */
	public void startMonitor() {
		if (bleCommandServer != null) {
			bleCommandServer.notifyData(mINotifyDataListener);
			bleCommandServer.writeConfigControl("RtSleepOpen", new SleepDataOpenSet(180), new ISetCommandCallback() {
				@Override
				public void onSuccess() {
					LogUtil.i(TAG, "updateSleepData onSuccess");
					handleToUi(() -> {
						getUi().startMonitor();
					});
				}

				@Override
				public void onFail() {
					LogUtil.i(TAG, "updateSleepData onFail");
					handleToUi(() -> {
						getUi().stopMonitor();
					});
				}
			});

			// Connect type 1 reads BedInfo and updates the per-side flags. Any other type reads
			// OnBed, which only updates the screen.
			if (bleCommandServer.getCurrentConnectType() == 1) {
				bleCommandServer.readConfigControl("BedInfo", new IReadDeviceCallback<BedInfoBean>() {
					@Override
					public void onResult(BedInfoBean data) {
						isLeftOnBed = data.getOnBed_L() == 1;
						isRightOnBed = data.getOnBed_R() == 1;
						handleToUi(() -> {
							getUi().updateBedState(isLeftOnBed || isRightOnBed);
						});
					}

					@Override
					public void onFail() {
						LogUtil.d(TAG, "readConfigControlNoEncry onFail");
					}
				});
			} else {
				bleCommandServer.readWifiControl("OnBed", new IReadDeviceCallback<Integer>() {
					@Override
					public void onResult(Integer data) {
						LogUtil.d(TAG, "check device ON_BED_STATE:" + data);
						final boolean isOn = (data != 0);
						handleToUi(() -> {
							getUi().updateBedState(isOn);
						});
					}

					@Override
					public void onFail() {
					}
				});
			}
		}
		// Removing before sending keeps just one pending restart even when startMonitor is called
		// repeatedly.
		mainHandler.removeMessages(1);
		mainHandler.sendEmptyMessageDelayed(1, 3 * 60 * 1000);

	}

	public void release() {
		// Clearing every message stops both the three-minute restart and a pending timeout. The
		// device commands then run off the calling thread.
		mainHandler.removeCallbacksAndMessages(null);
		ThreadPoolUtils.post(() -> {
			if (bleCommandServer != null) {
				bleCommandServer.unregisterNotify(mINotifyDataListener);
				// A duration of 0 replaces the 180 used by startMonitor to close the real-time
				// stream. The result is only logged.
				bleCommandServer.writeConfigControl("RtSleepOpen", new SleepDataOpenSet(0), new ISetCommandCallback() {
					@Override
					public void onSuccess() {
						LogUtil.i(TAG, "updateSleepData onSuccess");
					}

					@Override
					public void onFail() {
						LogUtil.i(TAG, "updateSleepData onFail");
					}
				});
			}
		});
	}
}
