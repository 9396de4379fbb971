/*
 * A bottom dialog asking the user to accept the user agreement and privacy policy. Agree and
 * cancel notify the optional callback and close, without saving any flag. Two text views open the
 * agreement or privacy page, with the address read from SpUtils when tapped.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_util.SpUtils;

public class ProtocolDlg extends BaseBottomDlg {

    private ClickDialogCallback clickDialogCallback;

    public ProtocolDlg(Context context) {
        super(context);
        // The content is added in the constructor so onCreate can find tvOk, tvCancel and the two
        // link views.
        addContent(R.layout.dialog_protocal);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickHelper.setAntiShakeClick((TextView) findViewById(R.id.tvOk), v -> {
            if (clickDialogCallback != null) {
                clickDialogCallback.onClickAgree();
            }
            dismiss();
        });
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvCancel), view -> {
            if (clickDialogCallback != null) {
                clickDialogCallback.onCLickReject();
            }
            dismiss();
        });

        // tvContent1 opens the user agreement page and tvContent opens the privacy page.
        ClickHelper.setAntiShakeClick((TextView) findViewById(R.id.tvContent1), v ->
                ConfigHelper.getInstance().jumpToWeb(getContext(),
                SpUtils.getString("user_agreement"), getContext().getString(R.string.aid_user_protocal)));

        ClickHelper.setAntiShakeClick((TextView) findViewById(R.id.tvContent), v ->
                ConfigHelper.getInstance().jumpToWeb(
                getContext(), SpUtils.getString("user_privacy"),
                getContext().getString(R.string.aid_user_privacy)));


    }

    public void setClickCallback(ClickDialogCallback clickDialogCallback) {
        this.clickDialogCallback = clickDialogCallback;
    }


    /**
     * onClickAgree and onCLickReject are each called once from their button, just before the
     * dialog closes.
     */
    public interface ClickDialogCallback {
        void onClickAgree();

        void onCLickReject();
    }
}
