/*
 * Feeds the launcher's guide pager four fixed pages. Each page has up to two text lines, a
 * background image and an optional Lottie animation, and the last page alone has a start button.
 * The activity reports the selected page through setCurrentPosition, which rebinds every page.
 * After a short delay, each bind plays the animation only on the current page and shows the still
 * background on the others. Tapping start notifies the IGuideListener and then stores
 * IS_SHOW_GUIDE as true through SpUtils.
 */
package com.rensavio.ispring.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.ispring.R;
import com.rensavio.ispring.bean.GuideBean;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.MyViewHolder> {
    private IGuideListener mIGuideListener;
    private final List<GuideBean> mDatas;
    private Activity mContext;
    /**
     * Index of the selected page, set by setCurrentPosition; it starts at 0, so the first page
     * animates on the first bind.
     */
    private int mCurrentPosition;

    public GuideAdapter(Activity context, IGuideListener mIGuideListener) {
        mDatas = new ArrayList<>();
        this.mContext = context;
        this.mIGuideListener = mIGuideListener;
        mDatas.add(new GuideBean(context.getString(R.string.aid_guide_tip1), context.getString(R.string.aid_guide_tip2)
                , R.drawable.img_guide1, false, "luncher1.json"));

        mDatas.add(new GuideBean(context.getString(R.string.aid_guide_tip3), context.getString(R.string.aid_guide_tip4)
                , R.drawable.img_guide2, false, "luncher2.json"));

        mDatas.add(new GuideBean(context.getString(R.string.aid_guide_tip5), context.getString(R.string.aid_guide_tip6)
                , R.drawable.img_guide3, false, "luncher3.json"));

        // Last page: it has no small text and no animation name, and its start-button flag is set,
        // so it shows only its large text, its background and the start button.
        mDatas.add(new GuideBean(context.getString(R.string.aid_guide_tip7), "", R.drawable.img_guide4
                , true, ""));


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_launcher_guide, parent, false);
        return new MyViewHolder(root);
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
        // Rebinding every item re-runs the delayed check in onBindViewHolder, so the new page
        // starts its animation and the old one falls back to its background.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final GuideBean bean = mDatas.get(position);
        // Each text view is hidden when its string is empty, so the last page shows a single line.
        if (TextUtils.isEmpty(bean.getBigText())) {
            holder.tvTip1.setVisibility(View.GONE);
        } else {
            holder.tvTip1.setVisibility(View.VISIBLE);
            holder.tvTip1.setText(bean.getBigText());
        }
        if (TextUtils.isEmpty(bean.getTvSmallText())) {
            holder.tvTip2.setVisibility(View.GONE);
        } else {
            holder.tvTip2.setVisibility(View.VISIBLE);
            holder.tvTip2.setText(bean.getTvSmallText());
        }
        LogUtil.d("GuideAdapter","getLottieName1:"+bean.getLottieName());
        // An empty name hides the animation view; otherwise the file is loaded and the view shown,
        // and the delayed step below decides whether it plays.
        if (!TextUtils.isEmpty(bean.getLottieName())) {
            holder.lottieView.setAnimation(bean.getLottieName());
            holder.lottieView.setVisibility(View.VISIBLE);
        } else {
            holder.lottieView.setVisibility(View.GONE);

        }
        LogUtil.d("GuideAdapter","getLottieName2:"+bean.getLottieName());
        PictureLoader.loadLocalFile(bean.getBgRes(), holder.ivBg);
        // The start button and the light image are shown in turn: pages with the start flag show
        // the button, and all others show the light.
        holder.tvStart.setVisibility(bean.isShowStartBt() ? View.VISIBLE : View.GONE);
        holder.ivLight.setVisibility(!bean.isShowStartBt() ? View.VISIBLE : View.GONE);
        // The click handler is set again on every bind, replacing the previous one; the listener
        // is called before the flag is saved.
        ClickHelper.setAntiShakeClick(holder.tvStart, v -> {
            if (mIGuideListener != null) {
                mIGuideListener.onFinish();
            }
            SpUtils.save("IS_SHOW_GUIDE", true);
        });

        // 延迟处理，仅当前页播放动画，其余页显示背景图
        ThreadPoolUtils.postUIDelayed(() -> {
            // Runs after the 100 ms delay with this bind's holder and position, and compares them
            // with mCurrentPosition as it stands when the task runs.
            String lottieName = bean.getLottieName();
            if (TextUtils.isEmpty(lottieName)) {
                holder.lottieView.setVisibility(View.GONE);
                holder.ivBg.setVisibility(View.VISIBLE);
            } else {
                // Only the page equal to mCurrentPosition plays; its background is hidden so the
                // animation can be seen.
                if (mCurrentPosition == position) {
                    holder.ivBg.setVisibility(View.GONE);
                    LogUtil.d("GuideAdapter","show animator:"+lottieName);

                    holder.lottieView.playAnimation();
                } else {
                    LogUtil.d("GuideAdapter","hide animator:"+lottieName);
                    holder.lottieView.setVisibility(View.GONE);
                    holder.ivBg.setVisibility(View.VISIBLE);

                }
            }
        }, 100);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface IGuideListener {
        void onFinish();

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTip1, tvTip2, tvStart;
        private ImageView ivBg, ivLight;
        private LottieAnimationView lottieView;

        MyViewHolder(View view) {
            super(view);
            tvTip1 = view.findViewById(R.id.tvTip1);
            tvTip2 = view.findViewById(R.id.tvTip2);
            ivBg = view.findViewById(R.id.imgBg);
            tvStart = view.findViewById(R.id.tvStart);
            ivLight = view.findViewById(R.id.iv_light);
            lottieView = view.findViewById(R.id.lottieView);
            // Every holder starts with the first page's animation loaded; onBindViewHolder
            // replaces it when a page names its own file.
            lottieView.setAnimation("luncher1.json");
        }
    }
}
