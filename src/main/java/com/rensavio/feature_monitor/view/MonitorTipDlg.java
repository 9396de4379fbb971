/*
 * A BaseDialog whose content area holds the dialog_monitor layout; its button text, cancel rule
 * and click handling are set by the caller before show().
 */
package com.rensavio.feature_monitor.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.rensavio.feature_monitor.R;
import com.rensavio.lib_commonui.widget.dialog.BaseDialog;

public class MonitorTipDlg extends BaseDialog {

    public MonitorTipDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent, so addContent gets a detached view to place in the dialog.
        View createView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_monitor, null);

        addContent(createView);
    }
}
