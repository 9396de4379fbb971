/*
 * Shows a list of FAQ entries, one row per bean, with the question text in each row. update
 * replaces the whole data set and refreshes the list. Tapping a row reports that entry's answer
 * type and id to the IFaqSelect listener given to the constructor.
 */
package com.rensavio.feature_devicesetting.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.bean.FaqBean;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends BaseAdapter {

    private IFaqSelect mIFeedbackTypeSelect;
    /**
     * Filled only by update, which copies the given items into this list.
     */
    private final List<FaqBean> mDatas = new ArrayList<>();

    public interface IFaqSelect {
        void onSelectType(String answerType,long id);
    }

    public void update(List<FaqBean> datas) {
        mDatas.clear();
        // A null list leaves the adapter empty.
        if(null != datas)
            mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public FaqAdapter(IFaqSelect iFeedbackTypeSelect) {
        mIFeedbackTypeSelect = iFeedbackTypeSelect;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public FaqBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaqBean faqBean = mDatas.get(position);
        ViewTag viewTag;
        // Rows are recycled: a new row caches its TextView in a ViewTag set as the view's tag, and
        // a reused row reads it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.adapter_faq, parent, false);
            viewTag = new ViewTag();
            viewTag.tvName = convertView.findViewById(R.id.tvName);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }

        // A null question is shown as empty text, so a recycled row does not keep the previous
        // entry's question.
        if (null != faqBean.getQuestions()) {
            viewTag.tvName.setText(faqBean.getQuestions());
        } else {
            viewTag.tvName.setText("");
        }

        // The click handler is replaced on every bind through ClickHelper.setAntiShakeClick, so it
        // always refers to the bean for this position.
        ClickHelper.setAntiShakeClick(convertView, v ->{
            // With no listener, taps are ignored.
            if (null != mIFeedbackTypeSelect) {
                mIFeedbackTypeSelect.onSelectType(faqBean.getAnswersType(), faqBean.getId());
            }
        });

        return convertView;
    }

    private static class ViewTag {
        TextView tvName;
    }
}
