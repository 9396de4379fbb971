/*
 * Offers two photo-source choices from string resources in a selector dialog. It forwards the
 * tapped position unchanged to an optional listener: 0 for the first entry and 1 for the second.
 * The option list is static and built once when the class loads.
 */
package com.rensavio.feature_devicesetting.dialog;

import android.content.Context;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.lib_commonui.widget.dialog.SelectorDlg;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectDlg extends SelectorDlg {
    private static final List<String> DEFAULT_GENDER = new ArrayList<>();
    static {
        DEFAULT_GENDER.add(ContextUtil.getContext().getResources().getString(R.string.aid_take_photo));
        DEFAULT_GENDER.add(ContextUtil.getContext().getResources().getString(R.string.aid_my_photo));
    }
    private IPhotoSelectListener mIGenderSelectListener;
    private final ISelectorClick mISelectorClick = new ISelectorClick() {
        @Override
        public void onSelect(int position) {
            // With no listener set, a tap does nothing here.
            if (mIGenderSelectListener!=null){
                mIGenderSelectListener.onSelect(position);
            }
        }
    };

    public PictureSelectDlg(final Context context) {
        super(context, DEFAULT_GENDER);
        setDlgSelectorClick(mISelectorClick);
    }

    public void setIGenderSelectListener(IPhotoSelectListener listener) {
        this.mIGenderSelectListener = listener;
    }

    public interface IPhotoSelectListener{
        void onSelect(int type);
    }
}
