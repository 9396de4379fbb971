/*
 * Bottom dialog with the dialog_open_bluetooth body: its tvClose button dismisses it, and a touch
 * outside does not cancel it.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;

/**
 * description: BluetoothOpenDlg
 */
public class BluetoothOpenDlg extends BaseBottomDlg{
    public BluetoothOpenDlg(Context context) {
        super(context);
        // The content is set in the constructor, so tvTip is already looked up from this layout
        // before any setTip call.
        addContent(R.layout.dialog_open_bluetooth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set outside-touch cancelling to true, so this false is the
        // value that applies.
        setCanceledOnTouchOutside(false);
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvClose),v->dismiss());
    }
}
