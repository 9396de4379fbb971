/*
 * EditText with a trailing clear icon, a weighted length limit and phone-number checks. The end
 * compound drawable from XML becomes the clear icon, shown only while the field has focus and
 * text; releasing a touch over it empties the field. The view registers itself as its own focus
 * and text listener, and the overridden setters store one external listener of each kind, which
 * its callbacks forward to. An InputFilter counts emoji and Chinese characters as 2 and others as
 * 1 against max_chat. checkPhone validates the format locally, then asks the server whether the
 * number is registered.
 */
package com.rensavio.lib_commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_network.httpbean.CheckPhoneExist;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NormalUtils;
import com.rensavio.lib_util.ThreadPoolUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextWithDelete extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private static final String TAG = EditTextWithDelete.class.getSimpleName();
    private Drawable mClearDrawable;
    /**
     * Only one external focus listener is kept; a later call replaces the earlier one.
     */
    private OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Only one external text watcher is kept; a later addTextChangedListener replaces the earlier
     * one instead of adding to it.
     */
    private TextWatcher mTextWatcher;
    private boolean hasFocus;
    /**
     * Weighted length limit; Integer.MAX_VALUE when no attributes or no max_chat value is given.
     */
    private int maxChat;
    InputFilter inputFilter = new InputFilter() {
        /**
         ** @param source 输入的文字
         ** @param start  输入-0，删除-0
         ** @param end   输入-文字的长度，删除-0
         ** @param dest   原先显示的内容
         ** @param dstart 输入-原光标位置，删除-光标删除结束位置
         ** @param dend   输入-原光标位置，删除-光标删除开始位置
         ** 超出最大输入长度时拒绝本次输入
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //原内容长度
            int destCount = NormalUtils.getLength(dest);
            //新输入的长度
            int sourceCount = 0;
            // Characters are weighed one char at a time, so a character stored as a surrogate pair
            // is tested as two separate chars.
            for (int i = 0; i < source.length(); i++) {
                // A character for which isEmojiCharacter or isChinese holds counts 2;
                // every other character counts 1.
                if (!NormalUtils.isEmojiCharacter(source.charAt(i)) && !NormalUtils.isChinese(source.charAt(i))) {
                    sourceCount++;
                    continue;
                }
                sourceCount += 2;
            }
            LogUtil.i("tag", "String.valueOf(destLen + sourceLen)=" + (destCount + sourceCount));
            // destCount covers the whole current text, including any range being replaced.
            // Example: maxChat 10 and destCount 8; one Chinese character makes 10 and is accepted,
            // two make 12 and the whole input is rejected, not cut down.
            if (destCount + sourceCount > maxChat) {
                return "";
            } else if (source.length() < 1 && dend - dstart >= 1) {
                return "";
            }
            // Returning source unchanged accepts the input as typed.
            return source;
        }
    };

    public EditTextWithDelete(Context context) {
        // Both shorter constructors chain to the three-argument one with editTextStyle, so normal
        // EditText styling applies.
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) {
            maxChat = Integer.MAX_VALUE;
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.editTextWithDelete);
        // The TypedArray is recycled right after the read, so the value is copied into maxChat
        // first.
        maxChat = typedArray.getInt(R.styleable.editTextWithDelete_max_chat, Integer.MAX_VALUE);
        typedArray.recycle();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init();
    }

    private void init() {
        // Focus state is seeded at construction; onFocusChange keeps it current afterwards.
        hasFocus = hasFocus();
        // Index 2 is the right drawable; if it is absent, the relative end drawable is tried,
        // which covers drawableEnd set in XML.
        mClearDrawable = getCompoundDrawables()[2];
        if (null == mClearDrawable) {
            mClearDrawable = getCompoundDrawablesRelative()[2];
        }
        if (mClearDrawable != null) {
            // setCompoundDrawables uses the bounds as given, so they are set once to the intrinsic
            // size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // The icon is stored in mClearDrawable, so hiding it here still lets setClearIconVisible
        // restore it later.
        setClearIconVisible(false);
        // Registering with the base class lets this view see every focus and text change before
        // any external listener.
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(this);
        // setFilters replaces any filters set before, leaving this weighted filter as the only
        // one.
        setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mClearDrawable != null) {
                // A touch counts as on the icon when x lies between the content's right edge and
                // the view width. It counts only while the icon is shown, and
                // the event still reaches super.
                int backgroundEnd = getWidth() - getTotalPaddingRight() - getCompoundDrawablePadding();
                // The tap counts only under the same condition that shows the icon: focused and
                // not empty.
                boolean isInnerWidth = hasFocus && !TextUtils.isEmpty(getText())
                        && event.getX() > backgroundEnd && event.getX() < getWidth();
                if (isInnerWidth) {
                    // Clearing the text fires onTextChanged, which hides the icon again.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // The icon is shown only while the field has focus and text; the external listener is
        // called after that.
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The icon is updated before the external watcher is notified.
        setClearIconVisible(hasFocus && charSequence.length() > 0);
        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(charSequence, i, i1, i2);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(charSequence, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(s);
        }
    }

    protected void setClearIconVisible(boolean isVisible) {
        if (mClearDrawable == null) {
            return;
        }
        // Passing null removes only the end drawable and keeps the other three as they are.
        final Drawable clearDrawable = isVisible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
    }

    public void checkPhone(String s, ICheckPhoneCallback iCheckPhoneCallback) {
        // Spaces are removed first, so three digit groups of 3, 4 and 4 become one 11-digit
        // string.
        String phoneNumber = s.replace(" ", "");
        // Fewer than 11 digits reports a length problem; longer strings go on to the pattern and
        // fail there.
        if (phoneNumber.length() < 11) {
            LogUtil.d(TAG, "checkPhone length");
            iCheckPhoneCallback.mobileLengthLimit();
            return;
        }
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        String rule = "^(1[3-9])\\d{9}$";
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(phoneNumber);
        if (!m.find()) {
            LogUtil.d(TAG, "checkPhone error");
            iCheckPhoneCallback.checkPhoneError(ContextUtil.getContext().getString(R.string.enter_correct_number));
            return;
        }
        // Only result 2 is posted to the UI thread; results 1 and 0 call back on the thread that
        // delivers the result.
        checkPhoneExist(phoneNumber, result -> {
            if (result == 2) {
                LogUtil.d(TAG, "checkPhoneExist:PHONE_EXIST");
                ThreadPoolUtils.postUI(iCheckPhoneCallback::checkPhonePass);
            } else if (result == 1) {
                iCheckPhoneCallback.showPhoneNotExist();
            } else {
                iCheckPhoneCallback.checkPhoneError(ContextUtil.getContext().getString(R.string.phone_fail));
            }
        });
    }

    // 结果：2-手机号已存在，1-手机号不存在，0-请求失败
    public void checkPhoneExist(String phone, ICheckUserExist iCheckUserExist) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        HttpHelper.doHttp(HttpProtocolEnum.USER_CHECK_EXIST,
                map, new HttpHelper.IHttpResult<CheckPhoneExist>() {
                    @Override
                    public void onSuccess(CheckPhoneExist s) {
                        // A returnCode of "0" maps to 1; every other code maps to 2.
                        if (TextUtils.equals("0", s.getReturnCode())) {
                            iCheckUserExist.onCheckResult(1);
                        } else {
                            iCheckUserExist.onCheckResult(2);
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String msg) {
                        LogUtil.d(TAG, "errorCode:" + errorCode + " msg:" + msg);
                        // A failed request maps to 0.
                        iCheckUserExist.onCheckResult(0);
                    }
                });
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // A listener that is itself an EditTextWithDelete goes to the base class; any other is
        // stored for forwarding.
        if (onFocusChangeListener instanceof EditTextWithDelete) {
            super.setOnFocusChangeListener(onFocusChangeListener);
        } else {
            this.mOnFocusChangeListener = onFocusChangeListener;
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        // A watcher that is itself an EditTextWithDelete is added to the base class; any other
        // replaces the stored one.
        if (textWatcher instanceof EditTextWithDelete) {
            super.addTextChangedListener(textWatcher);
        } else {
            this.mTextWatcher = textWatcher;
        }
    }

    public interface ICheckCodeValid {
        void onCheckResult(int result);
    }

    public interface ICheckUserExist {
        void onCheckResult(int result);
    }

    public interface ICheckPhoneCallback {
        void mobileLengthLimit();

        void checkPhoneError(String s);

        void checkPhonePass();

        void showPhoneNotExist();
    }
}
