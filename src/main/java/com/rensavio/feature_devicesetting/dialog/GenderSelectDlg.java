/*
 * Offers two gender choices from string resources in a selector dialog, remembers the last picked
 * position and reports it to an optional listener. Position 0 is reported as "M" and any other
 * position as "F". The option list is static and filled once when the class loads, using the
 * application context at that moment.
 */
package com.rensavio.feature_devicesetting.dialog;

import android.content.Context;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.lib_commonui.widget.dialog.SelectorDlg;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class GenderSelectDlg extends SelectorDlg {
    private static final List<String> DEFAULT_GENDER = new ArrayList<>();
    static {
        DEFAULT_GENDER.add(ContextUtil.getContext().getResources().getString(R.string.gender_male));
        DEFAULT_GENDER.add(ContextUtil.getContext().getResources().getString(R.string.gender_female));
    }
    private IGenderSelectListener mIGenderSelectListener;
    private final ISelectorClick mISelectorClick = new ISelectorClick() {
        @Override
        public void onSelect(int position) {
            selectPosition(position);
        }
    };

    public GenderSelectDlg(final Context context) {
        super(context, DEFAULT_GENDER);
        setDlgSelectorClick(mISelectorClick);
    }

    public String getCurrentPosition() {
        // Returns the label, not an index. Before any pick, mCurrentPosition is 0, so this yields
        // the first entry.
        return DEFAULT_GENDER.get(mCurrentPosition);
    }

    private void selectPosition(int position) {
        // Stored before the null check, so getCurrentPosition follows picks even when no listener
        // is set.
        mCurrentPosition = position;
        if(mIGenderSelectListener == null) {
            return;
        }
        // Example: a tap on the second entry gives position 1, which is reported as "F".
        if(position == 0) {
            mIGenderSelectListener.onSelect("M");
        } else {
            mIGenderSelectListener.onSelect("F");
        }
    }

    private int mCurrentPosition;
    public void setIGenderSelectListener(IGenderSelectListener listener) {
        this.mIGenderSelectListener = listener;
    }

    public interface IGenderSelectListener {
         void onSelect(String position);
    }
}
