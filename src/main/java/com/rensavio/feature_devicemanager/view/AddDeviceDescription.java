/*
 * Shows a static help screen for adding a device: it styles the navigation bar and status text,
 * inflates its layout and makes the title bar's click close the activity.
 */
package com.rensavio.feature_devicemanager.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_util.ActivityUtils;

public class AddDeviceDescription extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_add_device_description);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(() -> finish());
    }
}
