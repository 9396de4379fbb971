/*
 * Shows one mode tile: a text label and a Lottie view that first shows a static icon and, when
 * onClick runs, swaps in an animation loaded from a URL. One of the initData overloads must run
 * before a click does anything, since they fill mLottieUrl and mIconUrl, which onClick reads. When
 * the animation ends or is cancelled, a listener reloads the static icon into the same view, so
 * the tile goes back to its resting image.
 */
package com.rensavio.feature_controlbedmodel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

public class BaseModeView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = BaseModeView.class.getSimpleName();


    private LottieAnimationView lottiwView;
    private TextView tvModeName;
    private String mLottieUrl;
    private String mIconUrl;
    /**
     * Picks the layout to inflate: 1 selects the kk layout, and any other value selects the serta
     * one. The AttributeSet constructors leave it at 1.
     */
    private int mLayoutType = 1;
    private Animator.AnimatorListener mRestoreListener;

    public BaseModeView(Context context, int layoutType) {
        super(context);
        LogUtil.d(TAG, "BaseModeView:" + layoutType);
        // Must be assigned before initView, because initView reads it to choose the layout.
        mLayoutType = layoutType;
        initView(context);
    }

    public BaseModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseModeView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        if (mLayoutType == 1) {
            inflate(context, R.layout.item_base_mode_for_kk, this);
        } else {
            LogUtil.d(TAG, "seta layout");
            inflate(context, R.layout.item_base_mode_for_serta, this);
        }
        lottiwView = findViewById(R.id.lottieView);
        tvModeName = findViewById(R.id.tvModeName);
    }


    public void initData(AidDeviceModel model) {
        tvModeName.setText(model.getPatternName());
        mIconUrl = model.getIconUrl();
        if (TextUtils.isEmpty(mIconUrl)) {
            // 设置默认图标路径
            mIconUrl = "file:///android_asset/modelicon/ic_" + model.getIconKey() + "_normal.png";
        }
        PictureLoader.loadUrl(mIconUrl, lottiwView);
        mLottieUrl = model.getAnimatorFile();
    }

    public void initData(String name, String urlN, String urlPress) {
        tvModeName.setText(name);
        PictureLoader.loadUrl(urlN, lottiwView);
        // A repeat count of 0 plays the pressed animation a single time, so the end listener soon
        // restores the icon.
        lottiwView.setRepeatCount(0);
        mLottieUrl = urlPress;
        mIconUrl = urlN;
    }

    public void initData(String name, int resId) {
        tvModeName.setText(name);
        lottiwView.setImageResource(resId);
        // Empty URLs make onClick return at once, so a tile set from a drawable resource never
        // animates or reloads an icon.
        mLottieUrl = "";
        mIconUrl = "";
    }

    @Override
    public void onClick(View v) {
        // Nothing plays until an initData overload has supplied a non-empty animation URL.
        if (TextUtils.isEmpty(mLottieUrl)) {
            return;
        }
        // The composition loads asynchronously, and playback starts only when the result is
        // non-null.
        LottieCompositionFactory.fromUrl(getContext(), mLottieUrl).addListener(c -> {
            if (c != null) {
                lottiwView.setComposition(c);
                lottiwView.playAnimation();
            }
        });
        // Removes the listener added by the previous click, so repeated clicks keep one restore
        // listener on the view instead of stacking them.
        lottiwView.removeAnimatorListener(mRestoreListener);
        mRestoreListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // The static icon is restored only if one is known.
                if (!TextUtils.isEmpty(mIconUrl)) {
                    PictureLoader.loadUrl(mIconUrl, lottiwView);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!TextUtils.isEmpty(mIconUrl)) {
                    PictureLoader.loadUrl(mIconUrl, lottiwView);
                }
            }
        };
        lottiwView.addAnimatorListener(mRestoreListener);
    }
}
