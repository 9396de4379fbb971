/*
 * A BLE test screen for one device, whose MAC comes from the launching intent. onCreate switches
 * the BLE manager to that device, registers listeners and then connects. Once the connection
 * reports state 2, a session is opened for the device's stored product code, and the send button
 * then writes the typed text through bleCommandServer. Incoming text and notify frames are
 * appended to a shared log under receiveLock and shown in tvReceive. Notify frames are also parsed
 * into values for the heat map. Views are only touched from posts to mainHandler.
 */
package com.rensavio.feature_devicemanager.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.widget.MyHeatMap;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_ble.callback.IAidBleConnectListener;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.ISessionCallback;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;

/**
 * Registered with ARouter under this path so other modules can open the screen through the router.
 */
@Route(path = "/devicemanager/activity/TestFragmentActvity")
public class TestFragmentActvity extends AppCompatActivity {
    /**
     * Filled by ARouter injection rather than by this class; it stays null if no provider is
     * found, which is why every use is null-checked.
     */
    @Autowired
    BleCommandServer bleCommandServer;

    private MyHeatMap myHeatMap;
    private TextView tvReceive;
    private TextView tvSend;
    private EditText etSend;
    /**
     * Callbacks from the BLE layer post here so that view updates and toasts run on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any use of bleCommandServer below, which relies on the field already being
        // set.
        RouterManager.getInstance().initRouter(this);

        setContentView(R.layout.activcity_test);
        myHeatMap = findViewById(R.id.myHeatMap);
        // Fills the heat map with random sample values until the first notify frame replaces them.
        myHeatMap.getData();
        tvReceive = findViewById(R.id.tvReceive);
        tvSend = findViewById(R.id.tvSend);
        etSend = findViewById(R.id.etSend);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleCommandServer != null) {
                    // Sends the typed text as a string; the false flag is passed as is.
                    bleCommandServer.sendTestControl(false, etSend.getText().toString());
                }
            }
        });
        findViewById(R.id.tvClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the byte counter and the log under the lock, so a callback that is
                // appending at the same moment cannot write into the old builder.
                synchronized (receiveLock) {
                    size = 0;
                    receiveData = new StringBuilder();
                }
                mainHandler.post(() -> {
                    synchronized (receiveLock) {
                        tvReceive.setText(receiveData);
                    }
                });
            }
        });

        // May be null if the caller did not pass DEVICE_MAC; in that case the connect listener
        // only reacts to a null MAC.
        mDeviceMac = getIntent().getStringExtra("DEVICE_MAC");
        AidBleManager.getInstance().switchDevice(mDeviceMac, "D102");
        // The key "TestFragment" must match the one used in onDestroy, or the listener stays
        // registered after the screen is gone.
        AidBleManager.getInstance().registerConnectListener("TestFragment", mIAidBleConnectListener);
        if (bleCommandServer != null) {
            bleCommandServer.setReceiveData(mIReceiveData);
            bleCommandServer.notifyData(mINotifyDataListener);
        }
        // Connecting comes last so the listener and data callbacks are already in place for the
        // first state change and the first frames.
        AidBleManager.getInstance().connectBle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches what onCreate attached. The connection stays: the remote below shares it.
        AidBleManager.getInstance().unregisterConnectListener("TestFragment");
        if (bleCommandServer != null) {
            bleCommandServer.setReceiveData(null);
            bleCommandServer.unregisterNotify(mINotifyDataListener);
        }
    }

    /**
     * Guards receiveData and size. Both are written from BLE callbacks and read inside main-thread
     * posts, so every access takes this lock.
     */
    private final Object receiveLock = new Object();
    /**
     * Grows with every received line and is only emptied by the Clear button.
     */
    private StringBuilder receiveData = new StringBuilder();
    /**
     * Running total of notify bytes since the last clear. For example, frames of 20 and 31 bytes
     * give "total:51".
     */
    private int size = 0;

    /**
     * Logs each text message as "millis:data" on its own line, then refreshes the view.
     */
    private BleCommandServer.IReceiveData mIReceiveData = new BleCommandServer.IReceiveData() {
        @Override
        public void onData(String data) {
            synchronized (receiveLock) {
                receiveData.append(System.currentTimeMillis());
                receiveData.append(":");
                receiveData.append(data);
                receiveData.append("\n");
            }
            mainHandler.post(() -> {
                synchronized (receiveLock) {
                    tvReceive.setText(receiveData);
                }
            });
        }
    };

    /**
     * For byte frames, logs the frame length and the running total, then hands the raw bytes to
     * initData. The string and Wi-Fi callbacks do nothing here.
     */
    private INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(byte command, byte[] bytes) {
            LogUtil.d("TestFragmentActvity", "command:" + command);
            synchronized (receiveLock) {
                size += bytes.length;
                receiveData.append(System.currentTimeMillis());
                receiveData.append(":");
                receiveData.append(bytes.length);
                receiveData.append(" total:");
                receiveData.append(size);
                receiveData.append("\n");
            }
            // Called outside the lock because it only reads the frame and posts its result.
            initData(bytes);
            mainHandler.post(() -> {
                synchronized (receiveLock) {
                    tvReceive.setText(receiveData);
                }
            });
        }

        @Override
        public void onNotify(Object object, String data) {

        }

        @Override
        public void onWifiNotify(String mac, String wifiJson) {

        }
    };

    /**
     * Reads a frame laid out as: byte 0 (logged as test), byte 3 (column), byte 7 (row), and bytes
     * 9–10 holding the body length, with the body starting at byte 11. Column and row are only
     * logged; only the body reaches the heat map, as one value per byte.
     */
    private void initData(byte[] data) {
        // Frames shorter than 11 bytes cannot hold the length field at bytes 9–10, so they are
        // dropped.
        if (data == null || data.length < 11) {
            return;
        }
        byte[] column = new byte[1];
        System.arraycopy(data, 3, column, 0, 1);
        byte[] row = new byte[1];
        System.arraycopy(data, 7, row, 0, 1);
        byte[] test = new byte[1];
        System.arraycopy(data, 0, test, 0, 1);
        LogUtil.d("Test", "test:" + test[0]);
        LogUtil.d("Test", "column:" + column[0]);
        LogUtil.d("Test", "row:" + row[0]);
        byte[] length = new byte[2];
        System.arraycopy(data, 9, length, 0, 2);
        int len = ByteUtils.byte2intOf2(length);
        LogUtil.d("Test", "data:" + ByteUtils.bytes2HexStr(data));
        LogUtil.d("Test", "length:" + ByteUtils.bytes2HexStr(length) + " length:" + len);
        int index = 11;
        LogUtil.d("Test", "index:" + index);
        // Drops frames whose stated length runs past the end. For example, a 20-byte frame has 9
        // body bytes, so a length of 10 is rejected and a length of 5 copies bytes 11–15.
        if (len < 0 || len > data.length - index) {
            return;
        }
        byte[] bodyByte = new byte[len];
        System.arraycopy(data, index, bodyByte, 0, len);
        int[] colors = new int[len];
        for (int i = 0; i < len; i++) {
            // Masking turns the signed byte into 0..255; for example, byte -1 becomes 255, which
            // is the range MyHeatMap uses for a colour channel.
            colors[i] = bodyByte[i] & 0xFF;
        }
        mainHandler.post(() -> {
            myHeatMap.setData(colors);
        });
    }

    /**
     * Opens a command session only for a device already stored locally. An unknown MAC returns
     * silently and tvSend is never enabled.
     */
    private void bindSession() {
        // 创建会话
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
        if (deviceBean == null) {
            return;
        }

        if (bleCommandServer != null) {
            bleCommandServer.initSession(deviceBean.getProductCode(), mDeviceMac, new ISessionCallback() {
                @Override
                public void onSessionStart() {
                    // The toast and the enabling of tvSend run in two separate posts, in that
                    // order, on the main thread.
                    mainHandler.post(() -> {
                        ToastUtils.showText("创建会话成功");
                    });
                    mainHandler.post(() -> {
                        tvSend.setEnabled(true);
                    });
                }

                @Override
                public void onFail(String mac, String cause) {
                }
            });
        }
    }

    private String mDeviceMac;
    /**
     * Ignores events for any MAC other than mDeviceMac. State 2 shows the connected toast and
     * starts the session; state -1 shows the connecting toast. All other states are ignored.
     */
    private final IAidBleConnectListener mIAidBleConnectListener = new IAidBleConnectListener() {

        @Override
        public void onStateChange(String bleMac, int state) {
            if (!TextUtils.equals(mDeviceMac, bleMac)) {
                return;
            }
            if (state == 2) {
                mainHandler.post(() -> {
                    ToastUtils.showText("连接蓝牙成功");
                });
                bindSession();
            }
            else if (state == -1) {
                mainHandler.post(() -> {
                    ToastUtils.showText("正在连接蓝牙");
                });
            }
        }
    };



}
