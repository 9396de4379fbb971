package com.rensavio.lib_commonui.widget;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A clickable span drawn in one colour without underline, plus a helper that appends such a
 * highlighted, clickable part to a text.
 */
public class MyClickSpan extends ClickableSpan {
    private final int mColor;
    private final View.OnClickListener mOnClickListener;

    public MyClickSpan(int color, View.OnClickListener onClickListener) {
        mColor = color;
        mOnClickListener = onClickListener;
    }

    /**
     * Shows header followed by highLight; only the highLight part takes the colour and the click.
     */
    public static void setTextHighLightWithClick(TextView textView, String header, String highLight, int color,
                                                 View.OnClickListener onClickListener) {
        SpannableString text = new SpannableString(header + highLight);
        text.setSpan(new MyClickSpan(color, onClickListener), header.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without a movement method the span never receives the click.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View widget) {
        mOnClickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
