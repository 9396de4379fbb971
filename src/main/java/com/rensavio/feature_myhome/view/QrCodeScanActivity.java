/*
 * Inflates the activity_scan_qrcode layout on creation; initView has an empty body, so the screen
 * sets up no listeners or other behaviour.
 */
package com.rensavio.feature_myhome.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rensavio.feature_myhome.R;

public class QrCodeScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);

        initView();
    }

    private void initView(){
    }
}
