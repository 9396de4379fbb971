/*
 * Shows a bottom dialog that holds the share layout. Outside taps do not close it, and its cancel
 * view dismisses it.
 */
package com.rensavio.feature_healthreport.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.dialog.BaseBottomDlg;

public class ShareDialog extends BaseBottomDlg {

    public ShareDialog(Context context) {
        super(context);
        // The layout is attached in the constructor, before onCreate looks up the cancel view
        // inside it.
        addContent(R.layout.activity_share_dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvCancel), v -> dismiss());
    }

}
