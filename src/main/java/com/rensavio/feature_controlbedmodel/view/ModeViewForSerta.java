/*
 * Shows bed-position modes from a list of device models as a row of up to three tappable tiles, or
 * as one add tile when no models remain. updateMode sorts and trims the list, and initModeView
 * then rebuilds the tiles inside clView. Tapping a tile passes that model's head, waist and leg
 * angles to mIModeViewClickListener. Each click handler checks isConnected first, and only
 * setConnected changes it, so taps do nothing until the view is marked connected. setDefaltView
 * sets up a separate tile that plays a Lottie animation fetched from the model's animator file and
 * puts the icon back when the animation ends or is cancelled.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_controlbedmodel.widget.BaseModeView;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ModeViewForSerta extends AidBaseModeView {

    private static final String TAG = ModeViewForSerta.class.getSimpleName();
    private View llAllMode;
    private ConstraintLayout clView;
    /**
     * Upper bound on the number of mode tiles shown, counted after the first two sorted models are
     * dropped.
     */
    private static final int MAX_SIZE = 3;
   /**
    * Starts false, so every tile click and the all-modes link are ignored until setConnected(true)
    * is called.
    */
   protected boolean isConnected;

    public ModeViewForSerta(Context context) {
        this(context, null);
    }

    public ModeViewForSerta(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
        initAttr(context, attributeSet);
    }

    private void initView() {
        inflate(getContext(), R.layout.mode_view_forserta, this);
        llAllMode = findViewById(R.id.llAllMode);
        clView = findViewById(R.id.clMode);
        // Opens the mode editing screen, but only while connected.
        ClickHelper.setAntiShakeClick(llAllMode, view -> {
            if (!isConnected) {
                return;
            }

            getContext().startActivity(new Intent(getContext(), BedModelEditActivity.class));
        });
    }

    private void initAttr(Context context, AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.modeView);
        typedArray.getString(R.styleable.modeView_card_name);
        typedArray.recycle();
    }

    @Override
    public void updateMode(List<AidDeviceModel> aidDeviceModels) {
        // Sorts the caller's own list in place by ascending sort number, so the caller sees the
        // new order too.
        aidDeviceModels.sort(Comparator.comparingInt(AidDeviceModel::getSortNum));
        // drop the first two models and show at most MAX_SIZE of the rest
        if (aidDeviceModels.size() >= 2) {
            // Example: six sorted models leave four after the first two are dropped, and the next
            // line keeps three of them. With exactly two models the result is empty, which leads
            // to the add tile. Lists of zero or one entry skip this step and are shown as they
            // are.
            aidDeviceModels = aidDeviceModels.subList(2,aidDeviceModels.size());
        }
        // subList returns a view backed by the caller's list, not a copy.
        List<AidDeviceModel> models = aidDeviceModels.subList(0, Math.min(aidDeviceModels.size(), MAX_SIZE));
        LogUtil.d(TAG, "updateMode:" + models.size());
        initModeView(models);
    }

    private void initModeView(List<AidDeviceModel> aidDeviceModels) {
        // A width and height of 0 mean match-constraint in ConstraintLayout, so each tile's size
        // comes from its constraints, and the constraint value 0 is the parent id.
        ConstraintLayout.LayoutParams modeParams = new ConstraintLayout.LayoutParams(0, 0);
        // With no models, the area is replaced by one add tile stretched over the whole parent,
        // and its click reports onGotoAdd instead of angles.
        if (aidDeviceModels.size() == 0) {
            BaseModeView lastBaseView = new BaseModeView(getContext(), 2);
            lastBaseView.setBackgroundResource(R.drawable.shape_round_rect_purple80);
            lastBaseView.initData(getContext().getString(R.string.aid_add_mode), R.drawable.ic_add);
            lastBaseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isConnected) {
                        return;
                    }

                    // Forwards the click to the tile's own onClick before the listener is told.
                    lastBaseView.onClick(v);
                    if (mIModeViewClickListener != null) {
                        mIModeViewClickListener.onGotoAdd();
                    }
                }
            });
            modeParams.startToStart = 0;
            modeParams.endToEnd = 0;
            modeParams.topToTop = 0;
            modeParams.bottomToBottom = 0;
            lastBaseView.setLayoutParams(modeParams);
            clView.removeAllViews();
            clView.addView(lastBaseView);
            return;
        }
        // All tiles are built and given generated ids first, because the chaining loop below needs
        // the next tile's id before that tile is added.
        List<View> modeViews = new ArrayList<>();
        for (int i = 0; i < aidDeviceModels.size(); i++) {
            AidDeviceModel aidDeviceModel = aidDeviceModels.get(i);
            BaseModeView modeView = new BaseModeView(getContext(), 2);
            modeView.setBackgroundResource(R.drawable.shape_round_rect_purple80);
            modeView.setId(View.generateViewId());
            modeView.initData(aidDeviceModel.getPatternName(), aidDeviceModel.getIconUrl(), aidDeviceModel.getAnimatorFile());
            modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isConnected) {
                        return;
                    }

                    modeView.onClick(v);
                    if (mIModeViewClickListener != null) {
                        // Each listener captures its own model, so each tile reports its own three
                        // angles.
                        mIModeViewClickListener.onSelectItem(aidDeviceModel.getHeadAngle(), aidDeviceModel.getWaistAngle(), aidDeviceModel.getLegAngle());
                    }
                }
            });
            modeViews.add(modeView);
        }

        // Clearing first makes each update replace the previous row instead of adding to it.
        clView.removeAllViews();
        // -1 marks that no tile has been placed yet, so the first tile anchors to the parent's
        // start.
        int lastId = -1;
        for (int i = 0; i < aidDeviceModels.size(); i++) {
            View modeView = modeViews.get(i);

            modeParams = new ConstraintLayout.LayoutParams(0, 0);
            modeParams.topToTop = 0;
            modeParams.bottomToBottom = 0;
            // The first tile starts at the parent. Each later tile starts at the previous tile's
            // end with a 3dp start margin, and the previous tile's own 3dp end margin makes a 6dp
            // gap between neighbours.
            if (lastId == -1) {
                modeParams.startToStart = 0;
            } else {
                modeParams.startToEnd = lastId;
                modeParams.setMarginStart(ConvertUtils.dip2px(getContext(), 3));
            }
            lastId = modeView.getId();
            // Every tile except the last ends at the next tile's start, and the last ends at the
            // parent, which forms a horizontal chain. With three models, tile 0 spans parent to
            // tile 1, tile 1 spans tile 0 to tile 2, and tile 2 spans tile 1 to parent.
            if (i != aidDeviceModels.size() - 1) {
                modeParams.endToStart = modeViews.get(i + 1).getId();
                modeParams.setMarginEnd(ConvertUtils.dip2px(getContext(), 3));
            } else {
                modeParams.endToEnd = 0;
            }
            modeView.setLayoutParams(modeParams);
            clView.addView(modeView);
        }
    }

    /**
     * Needs at least two models: the first fills the lie-flat tile and the second fills the
     * zero-pressure tile, and both views come from the inflated layout.
     */
    private void initDefaultView(List<AidDeviceModel> aidDeviceModels) {
        AidDeviceModel lieFlat = aidDeviceModels.get(0);
        View viewflat = findViewById(R.id.llLieFlat);
        LottieAnimationView lavLieFlatd = findViewById(R.id.lavLieFlatd);
        setDefaltView(lieFlat, lavLieFlatd, viewflat);
        AidDeviceModel zeroPress = aidDeviceModels.get(1);
        View viewZeroPress = findViewById(R.id.llZeroPress);
        LottieAnimationView lavZeroPress = findViewById(R.id.lavZeroPress);
        setDefaltView(zeroPress, lavZeroPress, viewZeroPress);
    }

    private void setDefaltView(AidDeviceModel aidDeviceModel, LottieAnimationView lottieAnimationView, View view) {
        // The icon is loaded into the animation view as a still image until a tap plays an
        // animation.
        PictureLoader.loadUrl(aidDeviceModel.getIconUrl(), lottieAnimationView);

        ClickHelper.setAntiShakeClick(view, view1 -> {
            String lottieUrl = aidDeviceModel.getAnimatorFile();
            LogUtil.d(TAG,"lottieUrl:"+ JSON.toJSONString(aidDeviceModel));
            // Only a model with an animator file fetches a composition and reports its angles.
            // Models without one still reach the playAnimation call below.
            if (!TextUtils.isEmpty(lottieUrl)) {
                lottieAnimationView.setRepeatCount(0);
                // The composition loads asynchronously, so it is applied and played only when
                // onResult fires, after the code below has already run.
                LottieCompositionFactory.fromUrl(ContextUtil.getContext(),lottieUrl).addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition lottieComposition) {
                        if (lottieComposition != null) {
                            lottieAnimationView.setComposition(lottieComposition);
                            lottieAnimationView.playAnimation();
                        }
                    }
                });
                if (mIModeViewClickListener != null) {
                    mIModeViewClickListener.onSelectItem(aidDeviceModel.getHeadAngle(), aidDeviceModel.getWaistAngle(), aidDeviceModel.getLegAngle());
                }
            }
            // Plays whatever composition the view holds at this moment, before the fetched one
            // arrives.
            lottieAnimationView.playAnimation();
            // Clearing old listeners before adding the new one keeps repeated taps from stacking
            // icon reloads.
            lottieAnimationView.removeAllAnimatorListeners();
            lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Both end and cancel load the static icon again, so the tile does not stay on
                    // the animation's last frame.
                    PictureLoader.loadUrl(aidDeviceModel.getIconUrl(), lottieAnimationView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    PictureLoader.loadUrl(aidDeviceModel.getIconUrl(), lottieAnimationView);
                }
            });
        });
    }

    @Override
    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
