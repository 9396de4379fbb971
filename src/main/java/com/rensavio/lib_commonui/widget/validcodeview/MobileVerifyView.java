/*
 * Shows a six-digit code as six outlined boxes, while a see-through EditText laid over them takes
 * the typing. After every change the EditText's watcher copies each character into the box at its
 * index and passes the whole string to the optional ITextWatcher. The EditText is added after the
 * boxes, so it lies on top and gets the touches that open the keyboard. showInputMethod focuses
 * it, and clearData empties it, which clears the boxes through that same watcher.
 */
package com.rensavio.lib_commonui.widget.validcodeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Input for a 6-digit verification code: one box per digit, typed into a hidden EditText that
 * lies over the boxes.
 */
public class MobileVerifyView extends FrameLayout {

    public interface ITextWatcher {
        /**
         * Called on every change with the whole code typed so far.
         */
        void onTextChanged(String text);
    }

    /**
     * Sets the number of boxes, the loop that builds them and the length filter, so changing it
     * changes all three together.
     */
    private static final int CODE_LENGTH = 6;

    private final EditText mEditText;
    private final TextView[] mCodeViews = new TextView[CODE_LENGTH];
    /**
     * May stay null, in which case edits only refresh the boxes.
     */
    private ITextWatcher mTextWatcher;

    public MobileVerifyView(Context context) {
        this(context, null);
    }

    public MobileVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView codeView = new TextView(context);
            codeView.setGravity(Gravity.CENTER);
            codeView.setTextColor(Color.WHITE);
            codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(6));
            background.setStroke(dp(1), 0x80FFFFFF);
            codeView.setBackground(background);
            // Width 0 with weight 1 splits the room left after the margins evenly among the six
            // boxes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(48), 1);
            // Only boxes after the first get a leading margin, giving five 8 dp gaps in all.
            params.setMarginStart(i == 0 ? 0 : dp(8));
            boxes.addView(codeView, params);
            mCodeViews[i] = codeView;
        }
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        // Clear text, no cursor and no background, so the digits show only in the boxes.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Cuts text beyond six characters, so the box loop never has more characters than boxes.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // With "123" typed, boxes 0 to 2 show 1, 2 and 3 and boxes 3 to 5 are emptied,
                    // so a deletion clears the trailing box.
                    mCodeViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Also fires for setText from code, such as clearData.
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(s.toString());
                }
            }
        });
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        // The cast truncates, so dp(8) at density 2.75 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTextWatcher(ITextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    public String getText() {
        // May hold fewer than six digits; callers check the length themselves.
        return mEditText.getText().toString();
    }

    /**
     * Empties every box; the watcher hears the empty code.
     */
    public void clearData() {
        mEditText.setText("");
    }

    public void showInputMethod() {
        // Focus comes first so the keyboard opened next is tied to the hidden EditText.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}
