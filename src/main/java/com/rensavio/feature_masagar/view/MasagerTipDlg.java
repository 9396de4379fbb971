/*
 * Info dialog for the massage screen. On creation it inflates the dialog_masager layout and hands
 * it to BaseDialog as its content; the caller sets the button text and listeners before show.
 */
package com.rensavio.feature_masagar.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.rensavio.feature_masagar.R;
import com.rensavio.lib_commonui.widget.dialog.BaseDialog;

public class MasagerTipDlg extends BaseDialog {

    public MasagerTipDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_masager,null);

        addContent(contentView);
    }
}
