/*
 * Bottom-sheet dialog that shows a grid of icons and returns the chosen icon URL. Picking an icon
 * in the grid only records its URL in mCurrentUrl. The finish button then passes that URL to
 * OnIconSelectListener and closes the dialog. The back button closes it without a result.
 */
package com.rensavio.feature_controlbedmodel.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.dialog.BaseBottomDlg;

public class IconSelectDlg extends BaseBottomDlg {

    private final AidIconAdapter aidIconAdapter = new AidIconAdapter();
    private OnIconSelectListener mOnIconSelectListener;

    /**
     * Stays empty until the grid reports a choice, and while it is empty the finish button is
     * ignored.
     */
    private String mCurrentUrl = "";

    private final AidIconAdapter.IIconSelect mIIconSelect = iconUrl -> mCurrentUrl = iconUrl;

    public IconSelectDlg(@NonNull Context context) {
        super(context);
    }

    public void setmOnIconSelectListener(OnIconSelectListener onIconSelectListener) {
        this.mOnIconSelectListener = onIconSelectListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.dialog_icon_select, null);
        // The width matches the parent and the height wraps the content (−1 and −2 in
        // ViewGroup.LayoutParams).
        addContentView(root, new ViewGroup.LayoutParams(-1, -2));
        ClickHelper.setAntiShakeClick(root.findViewById(R.id.tvFinish), v -> {
            // Finishing before any icon is picked leaves the dialog open and calls no listener.
            if (TextUtils.isEmpty(mCurrentUrl)) {
                return;
            }
            if (mOnIconSelectListener != null) {
                mOnIconSelectListener.onSelectOk(mCurrentUrl);
            }
            // Dismisses only after the listener has received the URL.
            dismiss();
        });
        ClickHelper.setAntiShakeClick(root.findViewById(R.id.ivBack), v -> dismiss());
        final GridView gridView = root.findViewById(R.id.iconGrid);
        gridView.setAdapter(aidIconAdapter);
        aidIconAdapter.setmIIconSelect(mIIconSelect);
        addContent(root);
        // The last callback set on the adapter is the one that updates mCurrentUrl.
        aidIconAdapter.setmIIconSelect(iconUrl -> mCurrentUrl = iconUrl);
    }

    public interface OnIconSelectListener {
        void onSelectOk(String iconUrl);
    }
}
