/*
 * Shows a bottom dialog that lists strings, one row per entry, and reports the index of the tapped
 * row to an ISelectorClick. The cancel view dismisses the dialog. onCreate hands the list and the
 * listener to a SelectorAdapter, so both must be in place before the dialog is first created.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectorDlg extends BaseBottomDlg {

    private List<String> mSelectDatas = new ArrayList<>();
    private  ISelectorClick mDlgSelectorClick;

    public SelectorDlg(Context context, List<String> selectDatas) {
        super(context);
        // The list is only stored here and is copied into the adapter in onCreate, so a null list
        // fails there in addAll.
        this.mSelectDatas = selectDatas;

    }

    /**
     * This field is read only in onCreate, so a listener set after the dialog has been created
     * does not reach the adapter.
     */
    public void setDlgSelectorClick(ISelectorClick dlgSelectorClick) {
        mDlgSelectorClick = dlgSelectorClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selector);
        ListView lvSelector = findViewById(R.id.lvSelect);
        lvSelector.setAdapter(new SelectorAdapter(mSelectDatas, mDlgSelectorClick));
        View tvCancel = findViewById(R.id.tvCancel);
        ClickHelper.setAntiShakeClick(tvCancel, v -> dismiss());
    }

    /**
     * The adapter keeps its own copy of the strings, so later changes to the dialog's list do not
     * show in the rows.
     */
    private static class SelectorAdapter extends BaseAdapter {

        private final List<String> mDatas = new ArrayList<>();
        private SelectorDlg.ISelectorClick mISelectorClick;

        public SelectorAdapter(List<String> selectDatas, SelectorDlg.ISelectorClick selectorClick) {
            mDatas.clear();
            mDatas.addAll(selectDatas);
            mISelectorClick = selectorClick;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public String getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate;
            ViewTag holder = null;
            // Each inflated row keeps one ViewTag as its tag, so a recycled row skips the
            // findViewById lookup.
            if (convertView == null) {
                holder = new ViewTag();
                inflate = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_dlg_selector, parent, false);
                holder.tvName = inflate.findViewById(R.id.tvName);
                inflate.setTag(holder);
            } else {
                inflate = convertView;
                holder = (ViewTag) inflate.getTag();
            }
            holder.tvName.setText(getItem(position));
            // The click handler is set on every bind, so a recycled row reports the position it
            // now shows, not the one it was inflated for. A row click only reports the index and
            // does not call dismiss.
            ClickHelper.setAntiShakeClick(inflate, v -> {
                            if (mISelectorClick != null) {
                                mISelectorClick.onSelect(position);
                            }
            });
            return inflate;
        }

        private class ViewTag {
            TextView tvName;
        }
    }

    public interface ISelectorClick {
        void onSelect(int positon);
    }
}
