/*
 * Shows a growing list of progress steps, one row per step number, each with a description and a
 * Lottie status icon. updateState creates a step's row the first time that step is reported,
 * appending it in call order. It then updates the description and state until the state reaches 2,
 * after which the step is frozen. refreshData empties the list for a new run, and getView picks
 * the text colour and icon from the state.
 */
package com.rensavio.feature_devicemanager.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.bean.ProgressBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

public class ProgressAdapter extends BaseAdapter {

    /**
     * Rows appear in the order their steps were first reported. Each step number appears once,
     * because getData is checked before a row is added.
     */
    private final List<ProgressBean> mDatas = new ArrayList<>();

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public void refreshData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Trace: (1,"a",0) adds step 1 as loading; (1,"b",2) marks it finished; a later (1,"c",1)
     * returns early, so the row keeps "b" and state 2.
     */
    public void updateState(int step, String descr, int state) {
        ProgressBean progressBean = getData(step);
        if (null == progressBean) {
            progressBean = new ProgressBean(step);
            mDatas.add(progressBean);
        }
        LogUtil.d("ProgressAdapter", "mDatas:" + mDatas.size());
        // State 2 is final: later updates for this step, including its description, are ignored.
        if (progressBean.getState() == 2) {
            return;
        }
        progressBean.setState(state);
        progressBean.setDescr(descr);
        notifyDataSetChanged();

    }

    /**
     * Linear scan by step number; returns the first match, or null.
     */
    private ProgressBean getData(int step) {
        for (ProgressBean data : mDatas) {
            if (data.getStep() == step) {
                return data;
            }
        }
        return null;
    }

    @Override
    public ProgressBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgressBean progressBean = getItem(position);
        ViewTag viewTag = null;
        if (null == convertView) {
            viewTag = new ViewTag();
            // Inflated with a null parent, so the layout root's layout params are not applied.
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_add_device_progress, null);
            viewTag.tvProgress = convertView.findViewById(R.id.tvProgress);
            viewTag.ivProgress = convertView.findViewById(R.id.ivProgress);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        viewTag.tvProgress.setText(progressBean.getDescr());
        // State 0 plays loading.json with green text. State 1 cancels any animation the recycled
        // view was playing, shows the error image and uses red text. State 2 does the same with
        // the finish image and transparentwhite text.
        switch (progressBean.getState()) {
            case 0: {
                viewTag.tvProgress.setTextColor(ContextUtil.getContext().getColor(R.color.aid_green));
                viewTag.ivProgress.setAnimation("loading.json");
                viewTag.ivProgress.playAnimation();
            }
            break;
            case 1: {
                viewTag.tvProgress.setTextColor(ContextUtil.getContext().getColor(R.color.aid_red));
                viewTag.ivProgress.cancelAnimation();
                viewTag.ivProgress.setImageResource(R.drawable.ic_progress_error);
            }
            break;
            case 2: {
                viewTag.tvProgress.setTextColor(ContextUtil.getContext().getColor(R.color.transparentwhite));
                viewTag.ivProgress.cancelAnimation();
                viewTag.ivProgress.setImageResource(R.drawable.ic_progress_finish);
            }
            break;
        }
        return convertView;
    }

    private static class ViewTag {
        private TextView tvProgress;
        private LottieAnimationView ivProgress;

    }
}
