/*
 * A bottom dialog that shows the privacy notice with two tappable links and records the user's
 * answer. Agree and cancel each save a boolean under "PROTOCAL_AGREE" through SpUtils, notify the
 * optional callback and close. The notice text gets two clickable, recoloured spans at fixed
 * character positions. Each span opens a web page whose address is read from SpUtils at tap time,
 * titled with a string resource.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_util.SpUtils;

public class PrivacyDlg extends BaseBottomDlg {

    private ClickDialogCallback clickDialogCallback;
    /**
     * The span click handlers keep this context so they can open the web pages.
     */
    private Context context;

    public PrivacyDlg(Context context) {
        super(context);
        // The content layout is added in the constructor so its views exist when onCreate looks
        // them up.
        addContent(R.layout.dialog_privacy);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickHelper.setAntiShakeClick((TextView) findViewById(R.id.tvOk), v -> {
            // The flag is written before the callback runs and before the dialog closes.
            SpUtils.save("PROTOCAL_AGREE", true);
            if (clickDialogCallback != null) {
                clickDialogCallback.onClickAgree();
            }
            dismiss();
        });
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvCancel), view -> {
            SpUtils.save("PROTOCAL_AGREE", false);
            if (clickDialogCallback != null) {
                clickDialogCallback.onCLickReject();
            }
            dismiss();
        });

        TextView viewById = (TextView) findViewById(R.id.tvContent);
        viewById.setText(getPrivacyClickableSpan());
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan handlers.
        viewById.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setClickCallback(ClickDialogCallback clickDialogCallback) {
        this.clickDialogCallback = clickDialogCallback;
    }


    private SpannableString getPrivacyClickableSpan() {
        String str = context.getString(R.string.privacy_content);
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The address is read when tapped, so a value saved after the dialog opened is
                // still used.
                ConfigHelper.getInstance().jumpToWeb(context, SpUtils.getString("user_agreement"), context.getString(R.string.aid_user_protocal));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // This removes the default link underline; the colour comes from the separate
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ConfigHelper.getInstance().jumpToWeb(context, SpUtils.getString("user_privacy"), context.getString(R.string.aid_user_privacy));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // fixed character ranges of the agreement and privacy links in privacy_content
        spannableString.setSpan(clickableSpan, 24, 32, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Character 32 between the two links stays plain. Both ranges must fit within the string's
        // length, or setSpan throws.
        spannableString.setSpan(clickableSpan1, 33, 39, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour spans cover the same ranges as the click spans, so tappable text is exactly
        // the coloured text.
        spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.aid_golden2)), 24, 32, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.aid_golden2)), 33, 39, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public interface ClickDialogCallback {
        void onClickAgree();

        void onCLickReject();
    }
}
