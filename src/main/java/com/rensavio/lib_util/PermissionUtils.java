package com.rensavio.lib_util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and the system settings pages where the user grants what is missing.
 */
public class PermissionUtils {

    /**
     * Whether both storage permissions that the device list requests are granted.
     */
    public static boolean checkMediaPermission(FragmentActivity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the app's settings page, where storage can be allowed.
     */
    public static void startStorageSettings(FragmentActivity activity) {
        openAppPermissionsSettings(activity, activity.getPackageName());
    }

    /**
     * From Android 12 the three Bluetooth permissions plus both location permissions, before that
     * only location.
     */
    public static List<String> getBluetoothPermitList() {
        List<String> permitList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permitList.add(Manifest.permission.BLUETOOTH_SCAN);
            permitList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permitList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
        }
        permitList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permitList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        return permitList;
    }

    /**
     * True when every requested permission was granted.
     */
    public static boolean checkPermissionResult(String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the location service is switched on.
     */
    public static boolean isLocationOpen() {
        LocationManager manager = (LocationManager) ContextUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    public static void startLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void openAppPermissionsSettings(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        activity.startActivity(intent);
    }
}
