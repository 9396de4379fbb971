/*
 * RecyclerView adapter for bed models, with drag reordering, swipe-to-delete and a multi-select
 * edit mode. updateData sorts the models by sort number. When there are more than seven, it
 * inserts an empty AidDeviceModel at index 7 that is drawn as a tips row. getDatas filters that
 * placeholder back out by its zero pattern id. Row clicks either report the chosen model id or, in
 * edit mode, toggle selection and report whether anything is selected. The ItemDragTouchHelper
 * callbacks swap rows and scale the dragged view.
 */
package com.rensavio.feature_controlbedmodel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.LeftSlideView;
import com.rensavio.lib_commonui.widget.draglist.ItemDragTouchHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AidBedModelAdapter extends RecyclerView.Adapter<AidBedModelAdapter.AidBedModelHolder> implements ItemDragTouchHelper {
    private final static String TAG = "AidBedModelAdapter";
    private final Context context;
    /**
     * Holds the sorted models and, when hasTips is set, the extra tips placeholder as well.
     */
    private final List<AidDeviceModel> mDatas = new ArrayList<>();
    private IItemClickListener mIItemClickListener;
    private boolean isEditModel;
    /**
     * True only while a placeholder row has been inserted by the last updateData.
     */
    private boolean hasTips = false;

    public AidBedModelAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored, so the previous rows stay on screen.
     */
    public void updateData(List<AidDeviceModel> datas) {
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            // List.sort is stable, so models with equal sort numbers keep their incoming order.
            mDatas.sort(Comparator.comparingInt(AidDeviceModel::getSortNum));
            // For example, 8 models give 9 rows, with the tips row after the seventh model.
            // Exactly 7 models get no tips row.
            hasTips = mDatas.size() > 7;
            if (hasTips) {
                mDatas.add(7, new AidDeviceModel());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * With the placeholder present this returns a new list without null entries and without
     * patternId 0 entries, which also drops any real model with patternId 0. Otherwise it returns
     * the adapter's own list, so caller changes affect the rows.
     */
    public List<AidDeviceModel> getDatas() {
        if (mDatas.size() > 7 && hasTips) {
            List<AidDeviceModel> aidDeviceModelList = new ArrayList<>();
            mDatas.forEach(model -> {
                if (model != null && model.getPatternId() != 0) {
                    aidDeviceModelList.add(model);
                }
            });
            return aidDeviceModelList;
        } else {
            return mDatas;
        }
    }

    public void setEditModel(boolean editModel) {
        isEditModel = editModel;
        // Leaving edit mode clears every selection flag so that re-entering starts with nothing
        // selected.
        if (!editModel) {
            for (AidDeviceModel model : mDatas) {
                model.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setIItemClickListener(IItemClickListener IItemClickListener) {
        mIItemClickListener = IItemClickListener;
    }

    public List<AidDeviceModel> getSelectedModel() {
        List<AidDeviceModel> selectList = new ArrayList<>();
        for (AidDeviceModel model : mDatas) {
            if (model.isSelect()) {
                selectList.add(model);
            }
        }
        return selectList;
    }

    @NonNull
    @Override
    public AidBedModelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the application-wide context from ContextUtil rather than the parent's
        // context.
        return new AidBedModelHolder(LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_bed_model_left_del, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AidBedModelHolder holder, int position) {
        // Holders are recycled, so a row left swiped open for another model is closed before it is
        // rebound.
        holder.leftSlideView.resetDelStatus();
        final AidDeviceModel model = mDatas.get(position);
        // When the placeholder is present, its row (patternId 0, wherever a drag moved it) shows
        // only the tips view and hides the model content.
        boolean isTips = hasTips && model.getPatternId() == 0;
        // Because the tips row is found by pattern id rather than by index 7, it still renders
        // correctly after a drag moves it.
        holder.leftSlideView.setVisibility(isTips ? View.GONE : View.VISIBLE);
        holder.tips.setVisibility(isTips ? View.VISIBLE : View.GONE);
        holder.tvName.setText(model.getPatternName());
        holder.ivMove.setVisibility(isEditModel ? View.VISIBLE : View.GONE);
        PictureLoader.loadUrl(model.getIconUrl(), holder.ivIcon);
        ClickHelper.setAntiShakeClick(holder.llView, (view) -> {
            // Models with typeLevel 0 ignore taps in both modes, so they can never be selected or
            // opened.
            if (model.getTypeLevel() == 0) {
                LogUtil.d(TAG, "not delete");
                return;
            }
            LogUtil.d(TAG, "isEditModel:" + isEditModel);
            if (isEditModel) {
                if (mIItemClickListener == null) {
                    return;
                }
                model.setSelect(!model.isSelect());
                // All rows are scanned after the toggle so the listener learns whether at least
                // one model is still selected, for example after deselecting the last one.
                boolean hasSelect = false;
                for (AidDeviceModel mModel : mDatas) {
                    if (mModel.isSelect()) {
                        hasSelect = true;
                        break;
                    }
                }

                mIItemClickListener.onRadioGroupSelected(hasSelect);
                // A full rebind refreshes every selection icon, not only the tapped row.
                notifyDataSetChanged();
            } else {
                if (mIItemClickListener != null) {
                    mIItemClickListener.onSelect(model.getId());
                }
            }
        });
        // Swipe-to-delete is turned off for the two models whose names match the localized flat
        // and zero-pressure strings. The check compares names, not ids.
        if (TextUtils.equals(context.getString(R.string.model_lyflat), model.getPatternName())
                || TextUtils.equals(context.getString(R.string.model_zeropress), model.getPatternName())) {
            holder.leftSlideView.setSlideEnable(false);
        } else {
            holder.leftSlideView.setSlideEnable(true);
        }
        holder.leftSlideView.setMenuClickListener(() -> {
            if (null != mIItemClickListener) {
                mIItemClickListener.onDelete(model);
            }
        });
        // Selection icons only appear in edit mode. typeLevel 0 models show the disabled icon
        // whatever their select flag is.
        if (!isEditModel) {
            holder.ivSelect.setVisibility(View.GONE);
        } else {
            holder.ivSelect.setVisibility(View.VISIBLE);
            if (model.getTypeLevel() == 0) {
                holder.ivSelect.setImageResource(R.drawable.ic_model_disable_select);
            } else {
                if (model.isSelect()) {
                    holder.ivSelect.setImageResource(R.drawable.ic_model_selected);
                } else {
                    holder.ivSelect.setImageResource(R.drawable.ic_model_not_select);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        // 得到当拖拽的viewHolder的Position
        int fromPosition = srcViewHolder.getAdapterPosition();
        // 拿到当前拖拽到的item的viewHolder
        int toPosition = targetViewHolder.getAdapterPosition();
        // Positions are checked against the list size before the swap, and the dragged view's
        // scale is reset after every move.
        if (fromPosition < mDatas.size() && toPosition < mDatas.size()) {
            Collections.swap(mDatas, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        onItemClear(srcViewHolder);
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        // The dragged row is drawn at 1.2 times its size until onItemClear puts it back to 1.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }

    public class AidBedModelHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final ImageView ivIcon;
        private final LeftSlideView leftSlideView;
        public LinearLayout tips;
        private final ImageView ivMove;
        public LinearLayout llView;
        private final ImageView ivSelect;

        public AidBedModelHolder(@NonNull View itemView) {
            super(itemView);
            leftSlideView = itemView.findViewById(R.id.left_delete);
            // The model content is inflated into the slide container first, because tvName, ivIcon
            // and the other views below live inside it.
            leftSlideView.addContentView(LayoutInflater.from(context).inflate(R.layout.item_bed_model, null));
            tvName = itemView.findViewById(R.id.tvName);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivMove = itemView.findViewById(R.id.iv_move);
            llView = itemView.findViewById(R.id.llView);
            tips = itemView.findViewById(R.id.tips);
            itemView.findViewById(R.id.rlSelectArea);
            ivSelect = itemView.findViewById(R.id.ivSelect);
        }

    }

    /**
     * onSelect gets a model id outside edit mode. onRadioGroupSelected reports whether any model
     * is selected in edit mode. onDelete gets the model whose swipe menu was tapped.
     */
    public interface IItemClickListener {
        void onSelect(long id);

        void onRadioGroupSelected(boolean hasSelect);

        void onDelete(AidDeviceModel model);
    }
}
