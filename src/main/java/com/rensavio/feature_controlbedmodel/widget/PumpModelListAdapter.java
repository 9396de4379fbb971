/*
 * Shows the stored pump pattern models for one pump tag in a RecyclerView and reports the id of a
 * tapped model to an optional listener. updateData stores the tag, then initDefaultList reads the
 * models for that tag through DeviceModelHelper, seeding two defaults first if none exist. The
 * result replaces mDatas and notifyDataSetChanged redraws the list. onBindViewHolder picks the
 * icon from typeLevel and wires the click through ClickHelper.setAntiShakeClick.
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

import java.util.ArrayList;
import java.util.List;

public class PumpModelListAdapter extends RecyclerView.Adapter<PumpModelListAdapter.AidBedModelHolder> {
    private static final String TAG = PumpModelListAdapter.class.getSimpleName();

    private final List<AidDeviceModel> mDatas = new ArrayList<>();
    private String mPumpTag;

    /**
     * mPumpTag must be set before initDefaultList runs, because the query and the seeded models
     * both read it. Clearing mDatas first keeps a previous pump's rows from mixing with the new
     * ones.
     */
    public void updateData(String pumpTag) {
        mPumpTag = pumpTag;
        mDatas.clear();
        List<AidDeviceModel> list = initDefaultList();
        if (list != null) {
            mDatas.addAll(list);
        }
        LogUtil.d(TAG, "mDatas:" + mDatas.size());
        notifyDataSetChanged();
    }

    /**
     * Returns the stored models for mPumpTag. If the query is empty, it inserts two models, with
     * typeLevel 0 and typeLevel 1, each tied to the current uid and this pump tag. It then queries
     * again, so the seeded path also returns what storage holds, ids included, just as the
     * non-empty path does.
     */
    private List<AidDeviceModel> initDefaultList() {
        List<AidDeviceModel> list = DeviceModelHelper.findPumpModelBySsid(mPumpTag);
        if (list.size() == 0) {
            // No stored models for this pump yet: create and store the two default ones
            int[] pumpSequence = new int[] {25, 34, 47, 42};
            AidDeviceModel model = new AidDeviceModel(pumpSequence, ContextUtil.getUid(), "0");
            model.setTypeLevel(0);
            model.setPatternName(ContextUtil.getContext().getString(R.string.aid_pump_modelname1));
            model.setSubDeviceId(mPumpTag);
            model.setUid(ContextUtil.getUid());
            model.setIconUrl("ic_model1.png");
            model.setAnimatorFile("pump_model1.json");
            DeviceModelHelper.insert(model);
            // The second default model uses an all-50 sequence, where the first model uses the
            // fixed values above.
            int[] defalut = new int[] {50, 50, 50, 50};
            model = new AidDeviceModel(defalut, ContextUtil.getUid(), "1");
            model.setTypeLevel(1);
            model.setPatternName(ContextUtil.getContext().getString(R.string.aid_pump_modelname2));
            model.setSubDeviceId(mPumpTag);
            model.setUid(ContextUtil.getUid());
            model.setIconUrl("ic_model2.png");
            model.setAnimatorFile("pump_model2.json");
            DeviceModelHelper.insert(model);
            list = DeviceModelHelper.findPumpModelBySsid(mPumpTag);
        }
        return list;
    }

    /**
     * Receives the id of the model whose row was tapped.
     */
    public interface IModelSelect {
        void onSelectItem(long id);
    }

    private IModelSelect mIModelSelect;

    public void setIModelSelect(IModelSelect l) {
        this.mIModelSelect = l;
    }

    @NonNull
    @Override
    public AidBedModelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(ContextUtil.getContext());
        return new AidBedModelHolder(inflater.inflate(R.layout.item_pump_model_list, parent, false));
    }

    /**
     * typeLevel 0 shows ic_model1 and any other value shows ic_model2, so the stored iconUrl is
     * not read here. The click lambda captures this row's data at bind time. It checks
     * mIModelSelect only when clicked, so a listener set after binding still receives taps.
     */
    @Override
    public void onBindViewHolder(@NonNull AidBedModelHolder holder, int position) {
        AidDeviceModel data = mDatas.get(position);
        if (data.getTypeLevel() == 0) {
            holder.ivImg.setImageResource(R.drawable.ic_model1);
        } else {
            holder.ivImg.setImageResource(R.drawable.ic_model2);
        }
        holder.tvName.setText(data.getPatternName());
        ClickHelper.setAntiShakeClick(holder.llWhole, view -> {
            if (mIModelSelect != null) {
                mIModelSelect.onSelectItem(data.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the row's three views once per holder, so binding does not repeat findViewById.
     */
    public static class AidBedModelHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final ImageView ivImg;
        private final View llWhole;

        public AidBedModelHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivImg = itemView.findViewById(R.id.ivImg);
            llWhole = itemView.findViewById(R.id.llWhole);
        }
    }
}
