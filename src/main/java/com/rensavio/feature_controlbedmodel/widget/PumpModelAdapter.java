/*
 * Lists the pump models stored for one pump tag as tappable cards, each with a Lottie animation
 * and a title. updateData loads that list, first seeding two preset models into storage when none
 * exist, then redraws. A tap is accepted only while connected and at most once per 800 ms across
 * all cards. An accepted tap plays the card's animation and hands the model's four angle values to
 * IModelSelect.onSelectItem.
 */
package com.rensavio.feature_controlbedmodel.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.api.DeviceModelHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PumpModelAdapter extends RecyclerView.Adapter<PumpModelAdapter.AidBedModelHolder> {

    private final static String TAG = "PumpModelAdapter";
    /**
     * Set through setConnect; taps are ignored while this is false.
     */
    private boolean isConnect;
    private String mPumpTag;
    private final List<AidDeviceModel> mDatas = new ArrayList<>();
    /**
     * Shared by all cards, so the 800 ms gap also applies between taps on different items.
     */
    private long mLastClickTime = 0;

    private IModelSelect mIModelSelect;

    public interface IModelSelect {
        void onSelectItem(int headValue, int chestValue, int wristValue, int legValue);

        void onGotoAdd();
    }

    /**
     * When no models exist for mPumpTag, inserts two presets (levels 25/34/47/42 with typeLevel 0,
     * and 50 in every slot with typeLevel 1), then queries again so the returned list holds the
     * stored rows.
     */
    @NonNull
    private List<AidDeviceModel> initDefaultList() {
        List<AidDeviceModel> result = DeviceModelHelper.findPumpModelBySsid(mPumpTag);
        LogUtil.i(TAG,"initDefaultList:"+result.size());
        if (result.size() == 0) {
            AidDeviceModel model = new AidDeviceModel(new int[]{25, 34, 47, 42}, ContextUtil.getUid(), "0");
            model.setTypeLevel(0);
            model.setPatternName(ContextUtil.getContext().getString(R.string.aid_pump_modelname1));
            model.setModelName(model.getPatternName());
            model.setSubDeviceId(mPumpTag);
            model.setUid(ContextUtil.getUid());
            model.setIconUrl("ic_model1.png");
            model.setAnimatorFile("pump_model1.json");
            DeviceModelHelper.insert(model);
            model = new AidDeviceModel(new int[]{50, 50, 50, 50}, ContextUtil.getUid(), "1");
            model.setTypeLevel(1);
            model.setPatternName(ContextUtil.getContext().getString(R.string.aid_pump_modelname2));
            model.setModelName(model.getPatternName());
            model.setSubDeviceId(mPumpTag);
            model.setUid(ContextUtil.getUid());
            model.setIconUrl("ic_model2.png");
            model.setAnimatorFile("pump_model2.json");
            DeviceModelHelper.insert(model);
            result = DeviceModelHelper.findPumpModelBySsid(mPumpTag);
        }
        return result;
    }

    /**
     * The tag must be set before initDefaultList runs, because both the query and the seeded
     * models use it. The list is replaced rather than merged.
     */
    public void updateData(String pumpTag) {
        mPumpTag = pumpTag;
        mDatas.clear();
        List<AidDeviceModel> result = initDefaultList();
        LogUtil.d(TAG, "updateData:"+result.size());
        if (result != null) {
            mDatas.addAll(result);
        }
        notifyDataSetChanged();
    }

    public void setIModelSelect(IModelSelect mIModelSelect) {
        this.mIModelSelect = mIModelSelect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    @Override
    public AidBedModelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.d(TAG, "onCreateViewHolder");
        return new AidBedModelHolder(LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_pump_model_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AidBedModelHolder holder, int position) {
        AidDeviceModel sampleModel = mDatas.get(position);
        LogUtil.d(TAG, "onBindViewHolder:" + JSON.toJSONString(sampleModel));
        // Every card is shown in animation form: the add row and logo are hidden, and the
        // animation and title are shown.
        holder.llAdd.setVisibility(View.GONE);
        holder.ivLogo.setVisibility(View.GONE);
        holder.lottieView.setAnimation(sampleModel.getAnimatorFile());
        holder.lottieView.setVisibility(View.VISIBLE);
        holder.tvTitle.setVisibility(View.VISIBLE);
        holder.tvTitle.setText(sampleModel.getPatternName());
            // typeLevel 1 gets one background; any other value gets the other.
            if(sampleModel.getTypeLevel() == 1){
                holder.lottieView.setBackgroundResource(R.drawable.shape_round_rect_blue);
            }else{
                holder.lottieView.setBackgroundResource(R.drawable.shape_round_rect_purple_gradient2);
            }
        ClickHelper.setAntiShakeClick(holder.llConvert, view -> {
            // Taps while disconnected are silently dropped; taps that come too fast show a toast
            // instead.
            if (!isConnect) {
                return;
            }
            LogUtil.d(TAG, "click==>1");
            long nowTime = System.currentTimeMillis();
            // Example: taps at 1000 ms and 1500 ms are 500 ms apart, under 800, so the second is
            // refused and mLastClickTime stays at 1000.
            if (nowTime - mLastClickTime < 800) {
                ToastUtils.showText(ContextUtil.getContext().getString(R.string.aid_click_too_fast));
                return;
            }
            mLastClickTime = nowTime;
            holder.lottieView.setVisibility(View.VISIBLE);
            holder.lottieView.playAnimation();
            if (mIModelSelect != null) {
                // Passes the tapped model's head, chest, waist and leg values, in that order.
                mIModelSelect.onSelectItem(sampleModel.getHeadAngle(), sampleModel.getChestAngel(),
                        sampleModel.getWaistAngle(), sampleModel.getLegAngle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class AidBedModelHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final ImageView ivLogo;
        private final View llAdd;
        private final View bgFrame;
        private final View llConvert;
        private final LottieAnimationView lottieView;

        public AidBedModelHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvText);
            ivLogo = itemView.findViewById(R.id.ivIcon);
            llAdd = itemView.findViewById(R.id.llAdd);
            bgFrame = itemView.findViewById(R.id.bgFrame);
            llConvert = itemView.findViewById(R.id.llConvert);
            lottieView = itemView.findViewById(R.id.lottieView);
            // Zero repeats, so each accepted tap plays the animation once.
            lottieView.setRepeatCount(0);
        }
    }
}
