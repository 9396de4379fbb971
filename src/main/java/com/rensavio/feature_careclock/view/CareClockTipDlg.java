/*
 * Shows a plain dialog whose whole body is the dialog_care_clock layout, inflated without a parent
 * and added through the base dialog's addContent.
 */
package com.rensavio.feature_careclock.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.rensavio.feature_careclock.R;
import com.rensavio.lib_commonui.widget.dialog.BaseDialog;

public class CareClockTipDlg extends BaseDialog {

    public CareClockTipDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_care_clock, null);
        addContent(contentView);
    }
}
