/*
 * Formats a phone number typed into an EditTextWithDelete as groups of 3, 4 and 4 digits separated
 * by spaces. The view's action is enabled only when the formatted text is 13 characters long. The
 * TextWatcher keeps mobile and edTvLength in step with the field, and getMobile returns the digits
 * with the spaces stripped.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.rensavio.feature_devicesetting.model.FeedbackContractModel;
import com.rensavio.feature_devicesetting.model.FeedbackContractResponcity;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;

public class FeedbackContractPresenter extends ABaseModelPresenter<FeedbackContractModel.Callback, FeedbackContractModel> implements IPresenter {

    private boolean clickAble = false;
    private String mobile = "";
    /**
     * Text length seen on the previous change; comparing it with the new length tells typing apart
     * from deleting.
     */
    private int edTvLength;

    @Override
    public FeedbackContractModel createModel() {
        return new FeedbackContractResponcity();
    }

    public void init() {
        getUi().updateUI();
    }

    public void initEditTextview(EditTextWithDelete editTextView) {
        // mobile starts empty, so the field is prefilled only when an earlier listener has already
        // captured text.
        if (!TextUtils.isEmpty(mobile)) {
            editTextView.setText(mobile);
            edTvLength = mobile.length();
        }

        editTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobile = s.toString();
                // Example: typing the third digit gives "138" (length 3, previous 2), so a space
                // is appended. The append re-enters this method with "138 " (length 4), which
                // takes the else branch and records 4. Deleting from length 4 back down to 3
                // removes one more character, so backspacing over the space also drops the digit
                // before it.
                if (mobile.length() == 3 || mobile.length() == 8) {
                    if (mobile.length() > edTvLength) {
                        s.append(" ");
                    } else {
                        s.delete(mobile.length() - 1, mobile.length());
                    }
                } else {
                    edTvLength = mobile.length();
                    // 13 characters are 11 digits plus the two inserted spaces.
                    if (edTvLength == 13) {
                        handleToUi(() -> getUi().upDateClickable(true));
                    } else {
                        handleToUi(() -> getUi().upDateClickable(false));
                    }
                }
            }
        });
    }

    public String getMobile() {
        // This also rewrites the stored field, so later calls see the stripped value.
        mobile = mobile.replaceAll(" ", "");
        return mobile;
    }
}
