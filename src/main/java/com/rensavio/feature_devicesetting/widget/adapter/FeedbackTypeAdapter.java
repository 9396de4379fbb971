/*
 * Shows a fixed list of feedback types, one row per bean, each with the type name and a divider.
 * The data is copied once in the constructor, and the class offers no way to change it afterwards.
 * The divider is hidden on the last row. Tapping a row reports the type code and name to the
 * IFeedbackTypeSelect listener.
 */
package com.rensavio.feature_devicesetting.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.bean.FeedbackTypeBean;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTypeAdapter extends BaseAdapter {

    /**
     * Holds a copy of the constructor's list, so later changes to the caller's list are not shown.
     */
    private List<FeedbackTypeBean> mDatas = new ArrayList<>();
    private IFeedbackTypeSelect mIFeedbackTypeSelect;

    public interface IFeedbackTypeSelect {
        void onSelectType(String typeCode, String typeName);
    }

    public FeedbackTypeAdapter(List<FeedbackTypeBean> datas, IFeedbackTypeSelect iFeedbackTypeSelect) {
        // A null list gives an empty adapter.
        if (null != datas)
            mDatas.addAll(datas);
        mIFeedbackTypeSelect = iFeedbackTypeSelect;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public FeedbackTypeBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackTypeBean feedbackTypeBean = mDatas.get(position);
        ViewTag viewTag;
        // A new row caches its name TextView and divider view in a ViewTag, and a recycled row
        // reuses them from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.adapter_feedback_type, parent, false);
            viewTag = new ViewTag();
            viewTag.tvName = convertView.findViewById(R.id.tvName);
            viewTag.view = convertView.findViewById(R.id.view);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }

        // Both branches are needed because rows are recycled. For example, with 3 items only
        // position 2 hides its divider, and a reused row that was last gets its divider shown
        // again.
        if (position == getCount() - 1) {
            viewTag.view.setVisibility(View.GONE);
        } else {
            viewTag.view.setVisibility(View.VISIBLE);
        }

        viewTag.tvName.setText(feedbackTypeBean.getTypeName());

        // The handler is set anew on each bind, so it captures this row's bean. A null listener
        // makes taps do nothing.
        ClickHelper.setAntiShakeClick(convertView, v ->{
            if (null != mIFeedbackTypeSelect) {
                mIFeedbackTypeSelect.onSelectType(feedbackTypeBean.getTypeCode(), feedbackTypeBean.getTypeName());
            }
        });

        return convertView;
    }

    private static class ViewTag {
        /**
         * tvName shows the type name, and view is the divider that getView hides on the last row.
         */
        TextView tvName;
        View view;
    }
}
