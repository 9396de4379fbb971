package com.rensavio.lib_util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.regex.Pattern;

/**
 * Access to the phone's Bluetooth adapter and MAC address checks.
 */
public class BluetoothUtils {

    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    /**
     * Whether mac reads as "AA:BB:CC:DD:EE:FF", in either case.
     */
    public static boolean checkIsMac(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }

    /**
     * The adapter, or null when the phone has no Bluetooth.
     */
    public static BluetoothAdapter getBtAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public static boolean checkBluetoothEnable(Context context) {
        BluetoothAdapter adapter = getBtAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The remote device of mac, or null when the phone has no Bluetooth; the adapter wants the
     * address in upper case.
     */
    public static BluetoothDevice getBluetoothDevice(Context context, String mac) {
        BluetoothAdapter adapter = getBtAdapter(context);
        return adapter == null ? null : adapter.getRemoteDevice(mac.toUpperCase());
    }
}
