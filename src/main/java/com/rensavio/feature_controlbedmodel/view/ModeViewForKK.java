/*
 * A mode card with two fixed entries and up to three generated ones, which report a chosen model's
 * head, waist and leg angles to mIModeViewClickListener. The constructor inflates the layout, then
 * asks the presenter for locally stored models and binds the first two to the fixed entries.
 * updateMode sorts models by sortNum, skips those two, keeps at most three and rebuilds the
 * generated entries inside clView. When none remain it shows a single add-mode entry instead.
 * Generated entries and the all-modes link ignore taps until setConnected(true), while a tap on a
 * fixed entry plays its Lottie animation and then shows the static icon again.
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
import androidx.constraintlayout.widget.ConstraintSet;

import com.rensavio.feature_controlbedmodel.presenter.DeviceModelSelectPresenter;
import com.rensavio.feature_controlbedmodel.widget.BaseModeView;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ContextUtil;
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

public class ModeViewForKK extends AidBaseModeView {
    private final static String TAG = ModeViewForKK.class.getSimpleName();
    private ConstraintLayout clView;

    public ModeViewForKK(Context context) {
        this(context, null);
    }

    public ModeViewForKK(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAttr(context, attrs);
        initDefaultData();
    }

    private void initDefaultData() {
        // Runs in the constructor after initView, so the fixed views already exist when they are
        // bound.
        DeviceModelSelectPresenter devicePresenter = getPresenter();
        List<AidDeviceModel> aidDeviceModels = devicePresenter.queryLocalModel();
        // With fewer than two stored models nothing is bound and the fixed entries keep their
        // layout content.
        if (aidDeviceModels.size()>=2){
            initDefaultView(aidDeviceModels);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.mode_view_forkk, this);
        llAllMode = findViewById(R.id.llAllMode);
        clView = findViewById(R.id.clView);

        ClickHelper.setAntiShakeClick(llAllMode, v -> {
            // Taps are ignored while disconnected.
            if (!isConnected) return;
            getContext().startActivity(new Intent(getContext(), BedModelEditActivity.class));
        });
    }

    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.modeView);
        array.getString(R.styleable.modeView_card_name);
        array.recycle();
    }

    /**
     * Written only by setConnected and false until then, so everything it gates stays inactive at
     * first.
     */
    protected boolean isConnected;
    private View llAllMode;


    /**
     * Upper bound on the generated entries shown after the two fixed ones.
     */
    private static final int MAX_SIZE = 3;

    @Override
    public void updateMode(List<AidDeviceModel> aidDeviceModels) {
        // Sorts the caller's list in place, lowest sortNum first.
        aidDeviceModels.sort(Comparator.comparingInt(AidDeviceModel::getSortNum));
        // The first two models are shown by the fixed default views
        if (aidDeviceModels.size() >= 2) {
            // A list with fewer than two models is not trimmed, so a single model appears as a
            // generated entry. With six models, indices 2 to 5 remain and the cap below keeps 2, 3
            // and 4. With exactly two, nothing remains and the add-mode entry is shown.
            aidDeviceModels = aidDeviceModels.subList(2, aidDeviceModels.size());
        }
        aidDeviceModels = aidDeviceModels.subList(0, Math.min(aidDeviceModels.size(), MAX_SIZE));
        LogUtil.d(TAG, "updateMode:" + JSON.toJSONString(aidDeviceModels));
        initModeView(aidDeviceModels);
    }

    private void initModeView(List<AidDeviceModel> datas) {
        // Width and height 0 mean match-constraint in ConstraintLayout, so with all four parent
        // constraints the add-mode entry fills clView.
        ConstraintLayout.LayoutParams splayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        if (datas.size() == 0) {
            BaseModeView baseModeView = new BaseModeView(getContext(), 1);
            baseModeView.initData(getContext().getString(R.string.aid_add_mode), R.drawable.ic_add_device);
            baseModeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isConnected) return;
                    // The entry's own onClick runs first, then the listener, if set, is asked to
                    // go to model creation.
                    baseModeView.onClick(v);
                    if (mIModeViewClickListener != null) {
                        mIModeViewClickListener.onGotoAdd();
                    }
                }
            });

            splayoutParams.startToStart = ConstraintSet.PARENT_ID;
            splayoutParams.endToEnd = ConstraintSet.PARENT_ID;
            splayoutParams.topToTop = ConstraintSet.PARENT_ID;
            splayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
            baseModeView.setLayoutParams(splayoutParams);
            clView.removeAllViews();
            clView.addView(baseModeView);
        } else {
            List<BaseModeView> baseModeViews = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                final AidDeviceModel aidDeviceModel = datas.get(i);
                BaseModeView baseModeView = new BaseModeView(getContext(), 1);
                // Every id is generated in this first loop, because the second loop's endToStart
                // must point at the next view before that view is added.
                baseModeView.setId(View.generateViewId());
                baseModeView.initData(aidDeviceModel);
                baseModeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isConnected) return;
                        baseModeView.onClick(v);
                        if (mIModeViewClickListener != null) {
                            // Each listener captures its own model, so a tap reports that model's
                            // three angles.
                            mIModeViewClickListener.onSelectItem(aidDeviceModel.getHeadAngle(),
                                    aidDeviceModel.getWaistAngle(), aidDeviceModel
                                            .getLegAngle());
                        }
                    }
                });
                baseModeViews.add(baseModeView);
            }
            // Old entries are cleared before the new chain is added, so repeated updateMode calls
            // do not pile up views.
            clView.removeAllViews();
            // Chain the views horizontally, each one constrained to its neighbours
            int formerId = -1;
            // With three views A, B and C, A starts at the parent and ends at B's start, B sits
            // between A's end and C's start, and C ends at the parent. A single view is bound to
            // the parent on both sides.
            for (int i = 0; i < datas.size(); i++) {
                View baseModeView = baseModeViews.get(i);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
                layoutParams.topToTop = ConstraintSet.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                if (formerId == -1) {
                    layoutParams.startToStart = ConstraintSet.PARENT_ID;
                } else {
                    layoutParams.startToEnd = formerId;
                }
                formerId = baseModeView.getId();
                if (i != datas.size() - 1) {
                    layoutParams.endToStart = baseModeViews.get(i + 1).getId();
                } else {
                    layoutParams.endToEnd = ConstraintSet.PARENT_ID;
                }
                baseModeView.setLayoutParams(layoutParams);
                clView.addView(baseModeView);
            }
        }


    }
    /**
     * Needs at least two models: the first is bound to llLieFlat and lavLieFlatd, the second to
     * llZeroPress and lavZeroPress.
     */
    private void initDefaultView(List<AidDeviceModel> datas){
        AidDeviceModel aidDeviceModel = datas.get(0);
        View llLieFlat = findViewById(R.id.llLieFlat);
        LottieAnimationView lavLieFlatd = findViewById(R.id.lavLieFlatd);
        setDefaltView(aidDeviceModel,lavLieFlatd,llLieFlat);
        AidDeviceModel aidDeviceModel2 = datas.get(1);
        View llZeroPress = findViewById(R.id.llZeroPress);
        LottieAnimationView lavZeroPress = findViewById(R.id.lavZeroPress);
        setDefaltView(aidDeviceModel2,lavZeroPress,llZeroPress);
    }

    private void setDefaltView(AidDeviceModel aidDeviceModel,LottieAnimationView lottieAnimationView,View click){
        String url = aidDeviceModel.getIconUrl();
        if (TextUtils.isEmpty(url)) {
            url = "file:///android_asset/modelicon/ic_"
                    + aidDeviceModel.getIconKey() + "_normal.png";
        }
        LogUtil.d(TAG,"url:"+url);
        PictureLoader.loadUrl(url,lottieAnimationView);
        // A final copy is needed because url is reassigned above, and lambdas may only capture
        // effectively final locals.
        final String iconUrl = url;
        ClickHelper.setAntiShakeClick(click, v -> {
            String lottieUrl2 = aidDeviceModel.getAnimatorFile();
            LogUtil.d(TAG, "lottieUrl:" + JSON.toJSONString(aidDeviceModel));
            // With no animator file there is no download and no onSelectItem call; only the
            // current animation is replayed.
            if (!TextUtils.isEmpty(lottieUrl2)) {
                // Zero repeats makes the animation play once.
                lottieAnimationView.setRepeatCount(0);
                // fromUrl loads asynchronously; the composition is set and played only when
                // onResult receives a non-null one.
                LottieCompositionFactory.fromUrl(ContextUtil.getContext(), lottieUrl2)
                        .addListener(new LottieListener<LottieComposition>() {
                            @Override
                            public void onResult(LottieComposition composition) {
                                if (composition != null) {
                                    lottieAnimationView.setComposition(composition);
                                    lottieAnimationView.playAnimation();
                                }
                            }
                        });
                if (mIModeViewClickListener != null) {
                    mIModeViewClickListener.onSelectItem(
                            aidDeviceModel.getHeadAngle(),
                            aidDeviceModel.getWaistAngle(),
                            aidDeviceModel.getLegAngle());
                }
            }
            // Plays at once on whatever composition the view holds, without waiting for the
            // download above.
            lottieAnimationView.playAnimation();
            // Restore the static icon once the animation stops
            lottieAnimationView.removeAllAnimatorListeners();
            lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    PictureLoader.loadUrl(iconUrl,lottieAnimationView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    PictureLoader.loadUrl(iconUrl,lottieAnimationView);
                }
            });
        });
    }


    @Override
    public void setConnected(boolean isConnected) {
        // Only stores the flag; no other view is told.
        this.isConnected = isConnected;
    }
}
