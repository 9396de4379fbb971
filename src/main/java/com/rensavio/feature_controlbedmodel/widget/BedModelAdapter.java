/*
 * Feeds a RecyclerView grid of bed-mode cards from a list of AidDeviceModel. updateData keeps at
 * most eight models, appends an "add" entry when there are fewer than eight, and pads the list
 * with blank models to a multiple of four, so every row of four is full. onBindViewHolder shows
 * each position as a hidden filler, an add button, or a model card. Tapping a model card plays its
 * Lottie animation once and reports the card's head, waist and leg angles through IModelSelect.
 * Taps are ignored unless setConnect(true) was called.
 */
package com.rensavio.feature_controlbedmodel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.PictureLoader;
import com.rensavio.lib_util.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

import java.util.ArrayList;
import java.util.List;

public class BedModelAdapter extends RecyclerView.Adapter<BedModelAdapter.AidBedModelHolder> {

    private static final String TAG = BedModelAdapter.class.getSimpleName();
    /**
     * 最多显示的条目数
     */
    private static final int MAX_LENGTH = 8;
    /**
     * Holds the display list built by updateData: real models, the optional "addModel" entry, and
     * blank fillers.
     */
    private final List<AidDeviceModel> mDatas = new ArrayList<>();
    private IModelSelect mIModelSelect;
    private IModelScroll iModelScroll;
    /**
     * Shared by all cards, so the 800 ms tap throttle applies across the whole grid, not per card.
     */
    private long mLastClickTime = 0;

    /**
     * Set only when the latest input list had exactly 11 entries. It turns the position-7 add
     * button into a toast.
     */
    private boolean isOversize = false;

    /**
     * Horizontal gap in pixels: the screen width minus 328 dp, split into six parts with integer
     * division. For example, a 1080 px screen at density 3 gives (1080 − 984) / 6 = 16.
     */
    private final int space = (ConvertUtils.getScreenWidth(ContextUtil.getContext()) - ConvertUtils.dip2px(ContextUtil.getContext(), 328f)) / 6;
    private boolean isConnect;

    public void updateData(List<AidDeviceModel> data) {
        // A null list leaves mDatas empty, and since 0 % 4 is 0, the grid then shows no items at
        // all.
        mDatas.clear();
        if (data != null) {
            if (data.size() == 11) {
                isOversize = true;
            } else {
                isOversize = false;
            }
            // Example: 5 models plus the add entry make 6, and the padding below then adds 2
            // blanks, giving 8. With 8 or more models, only the first 8 are kept and no add entry
            // is appended.
            if (data.size() < MAX_LENGTH) {
                mDatas.addAll(data);
                // 不足最大条目数时，追加一个“添加”条目
                mDatas.add(new AidDeviceModel("addModel"));
            } else {
                for (int i = 0; i < MAX_LENGTH; i++) {
                    mDatas.add(data.get(i));
                }
            }
        }
        // 用空条目补齐到4的倍数
        int size = mDatas.size();
        // Remainder of the size by four. A non-zero remainder gets 4 − yu blank models, so the
        // last row of four is complete.
        int yu = size % 4;
        if (yu != 0) {
            for (int i = 0; i < 4 - yu; i++) {
                mDatas.add(new AidDeviceModel());
            }
        }
        notifyDataSetChanged();
    }

    public void setIModelSelect(IModelSelect iModelSelect) {
        mIModelSelect = iModelSelect;
        LogUtil.d(TAG, "setIModelSelect:" + iModelSelect);
    }

    public void setIModelScroll(IModelScroll iModelScroll) {
        this.iModelScroll = iModelScroll;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    @NonNull
    @Override
    public AidBedModelHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_card_select, parent, false);
        return new AidBedModelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AidBedModelHolder holder, int position) {
        if (iModelScroll != null) {
            // Reports every bind with the holder's adapter position, so the listener hears about
            // each card as it comes on screen, not only about user scrolls.
            iModelScroll.onScroll(holder.getAdapterPosition());
        }
        // 第一个item卡片左边距与最后一个item卡片右边距对应好
        LinearLayout.LayoutParams marginStart = (LinearLayout.LayoutParams) holder.marginStart.getLayoutParams();
        LinearLayout.LayoutParams marginEnd = (LinearLayout.LayoutParams) holder.marginEnd.getLayoutParams();
        // The first card gets no leading gap and the last card no trailing gap, so the outer edges
        // line up. Cards in between get the gap on both sides.
        if (position == 0) {
            marginEnd.width = space;
            marginStart.width = 0;
        } else if (position == mDatas.size() - 1) {
            marginEnd.width = 0;
            marginStart.width = space;
        } else {
            marginEnd.width = space;
            marginStart.width = space;
        }
        // The parameters are set again so the changed widths take effect on recycled holders.
        holder.marginStart.setLayoutParams(marginStart);
        holder.marginEnd.setLayoutParams(marginEnd);

        AidDeviceModel item = mDatas.get(position);
        // Blank padding models have neither a pattern name nor a model name. INVISIBLE keeps their
        // cell's space, so the row stays aligned.
        if (TextUtils.isEmpty(item.getPatternName()) && TextUtils.isEmpty(item.getModelName())) {
            // 空数据不显示，为了填满底下一排
            holder.container.setVisibility(View.INVISIBLE);
            return;
        }
        // Restores visibility because a recycled holder may have been hidden by a filler.
        holder.container.setVisibility(View.VISIBLE);
        // “添加”条目和第二排的第四个位置显示“+”，其他显示具体 item
        if (TextUtils.equals(item.getModelName(), "addModel")) {
            // 显示添加按钮
            holder.llAdd.setVisibility(View.VISIBLE);
            // Items whose model name is "addModel" show only the add button; the icon, title and
            // image background are hidden.
            holder.ivLogo.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.rlImage.setVisibility(View.GONE);
            // The add button does nothing until setConnect(true) has been called.
            ClickHelper.setAntiShakeClick(holder.llAdd, v -> {
                if (!isConnect) {
                    return;
                }
                if (mIModelSelect != null) {
                    mIModelSelect.onGotoAdd();
                }
            });
        } else if (position == 7) {
            // 显示添加按钮
            holder.llAdd.setVisibility(View.VISIBLE);
            // Position 7, the last cell of the second row, always shows the add button, whatever
            // item sits there.
            holder.ivLogo.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.rlImage.setVisibility(View.GONE);
            ClickHelper.setAntiShakeClick(holder.llAdd, v -> {
                if (!isConnect) {
                    return;
                }
                // When the input list had exactly 11 entries, a toast is shown instead of opening
                // the add screen.
                if (isOversize) {
                    ToastUtils.showText(R.string.aid_too_much_model);
                } else {
                    if (mIModelSelect != null) {
                        mIModelSelect.onGotoAdd();
                    }
                }
            });
        } else {
            // Every view the add-button branches hide is made visible again, since holders are
            // reused across positions.
            holder.rlImage.setVisibility(View.VISIBLE);
            holder.llAdd.setVisibility(View.GONE);
            holder.ivLogo.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(item.getPatternName());
            String mIconUrl = item.getIconUrl();
            if (TextUtils.isEmpty(mIconUrl)) {
                // 没有地址时使用本地默认图标
                mIconUrl = "file:///android_asset/modelicon/ic_" + item.getIconKey() + "_normal.png";
            }
            PictureLoader.loadUrl(mIconUrl, holder.ivLogo);
            // Type level 1 gets the blue background, and every other level gets the purple
            // gradient.
            if (item.getTypeLevel() == 1) {
                holder.rlImage.setBackgroundResource(R.drawable.shape_round_rect_blue);
            } else {
                holder.rlImage.setBackgroundResource(R.drawable.shape_round_rect_purple_gradient2);
            }
            ClickHelper.setAntiShakeClick(holder.ivLogo, v -> {
                if (!isConnect) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // A tap within 800 ms of the last accepted tap anywhere in the grid is rejected
                // with a toast. Only accepted taps move mLastClickTime forward.
                if (currentTime - mLastClickTime < 800) {
                    ToastUtils.showText(ContextUtil.getContext().getString(R.string.aid_click_too_fast));
                    return;
                } else {
                    mLastClickTime = currentTime;
                }
                AidDeviceModel mDeviceModel = item;
                String lottieUrl = mDeviceModel.getAnimatorFile();
                LogUtil.d(TAG, "lottieUrl:" + lottieUrl);

                // 未连网的情况下使用icon代替
                if ((NetworkHelper.isNetWorkAvailable() && !TextUtils.isEmpty(lottieUrl)) || TextUtils.equals(mDeviceModel.getModelName(), "addModel")) {
                    // With a network and an animation URL, the static icon is hidden and the
                    // Lottie view is shown while the composition loads asynchronously. Otherwise
                    // the icon stays visible.
                    holder.ivLogo.setVisibility(View.GONE);
                    holder.lottieView.setVisibility(View.VISIBLE);
                    LottieCompositionFactory.fromUrl(ContextUtil.getContext(), lottieUrl).addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(@Nullable LottieComposition result) {
                            if (result != null) {
                                holder.lottieView.setComposition(result);
                                holder.lottieView.playAnimation();
                            }
                        }
                    });
                } else {
                    holder.ivLogo.setVisibility(View.VISIBLE);
                    holder.lottieView.setVisibility(View.GONE);
                }
                // Clears the listeners from earlier taps on this recycled holder before adding a
                // new one, so callbacks do not pile up.
                holder.lottieView.removeAllAnimatorListeners();
                holder.lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                        super.onAnimationCancel(animation);
                        LogUtil.d(TAG, "onAnimationCancel");
                        holder.lottieView.setVisibility(View.GONE);
                        holder.ivLogo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        LogUtil.d(TAG, "onAnimationRepeat");
                        // 开始重复时取消，动画只播放一遍
                        holder.lottieView.cancelAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        LogUtil.d(TAG, "onAnimationEnd");
                        holder.lottieView.setVisibility(View.GONE);
                        holder.ivLogo.setVisibility(View.VISIBLE);
                    }
                });
                if (mIModelSelect != null) {
                    // The angles are reported on every accepted tap, whether or not an animation
                    // was shown.
                    mIModelSelect.onSelectItem(item.getHeadAngle(), item.getWaistAngle(), item.getLegAngle());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public int getItemDecoration() {
        // Returns the same pixel gap used for the card margins.
        return space;
    }

    public static class AidBedModelHolder extends RecyclerView.ViewHolder {

        private final View rlImage;
        private final TextView tvTitle;
        private final ImageView ivLogo;
        private final View llAdd;
        private final LottieAnimationView lottieView;
        private final View marginStart;
        private final View marginEnd;
        private final LinearLayout container;

        public AidBedModelHolder(@NonNull final View itemView) {
            super(itemView);
            rlImage = itemView.findViewById(R.id.rlImage);
            tvTitle = itemView.findViewById(R.id.tvText);
            ivLogo = itemView.findViewById(R.id.ivIcon);
            llAdd = itemView.findViewById(R.id.llAdd);
            container = itemView.findViewById(R.id.container);
            lottieView = itemView.findViewById(R.id.lottieView);
            // The animation is drawn at twice its size. Repeat count −1 means infinite repeat,
            // which the tap listener cuts off after one pass.
            lottieView.setScaleX(2);
            lottieView.setScaleY(2);
            lottieView.setRepeatCount(-1);
            marginStart = itemView.findViewById(R.id.margin_start);
            marginEnd = itemView.findViewById(R.id.margin_end);
        }
    }

    public interface IModelSelect {
        /**
         * Receives the three angles stored on the tapped model.
         */
        void onSelectItem(int headAngle, int waistAngle, int legAngle);

        void onGotoAdd();
    }

    public interface IModelScroll {
        /**
         * Called with the adapter position of each card as it is bound.
         */
        void onScroll(int position);
    }
}
