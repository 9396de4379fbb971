/*
 * Static helpers that load images into an ImageView through Glide, using the context from
 * ContextUtil. Most of them build the same request: memory cache kept on, disk cache set to ALL,
 * no animation, and the drawable the view already shows used as the placeholder. loadAsset adds
 * the asset prefix and then calls loadUrl. The first loadUrlWithCorner overload builds a
 * CornerTransform option itself, and the second passes it to the loadUrl overload that takes
 * RequestOptions. loadCircleImage and loadGif use different settings, and only the first two
 * loadUrl overloads check their inputs.
 */
package com.rensavio.lib_util;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.rensavio.lib_util.struct.CornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class PictureLoader {

    private static final String TAG = PictureLoader.class.getSimpleName();
    /**
     * Glide reads URIs that start with this prefix from the app's packaged assets. loadAsset adds
     * it only when it is missing, but loadGif always adds it.
     */
    private static final String ASSET_PATH = "file:///android_asset/";

    public static void loadAsset(String url, ImageView image) {

        // Because the prefix is added only when absent, "icons/a.png" and the full asset URI for
        // it both end up as the same request.
        if (!url.startsWith(ASSET_PATH)) {
            url = ASSET_PATH + url;
        }
        LogUtil.d(TAG, "url:" + url);
        loadUrl(url, image);
    }

    /**
     * 加载网址图片
     *
     * @param url       图片路径
     * @param imageView 图片显示容器
     */
    public static void loadUrl(String url, ImageView imageView) {

        // If the url is null or empty, or the view is null, the method only logs and returns, so
        // no request is made and the view keeps its current image.
        if (!TextUtils.isEmpty(url) && imageView != null) {

            // skipMemoryCache(false) keeps the memory cache on, and DiskCacheStrategy.ALL stores
            // both the fetched data and the decoded result on disk. dontAnimate drops the
            // crossfade, so the current drawable, used as the placeholder, is swapped straight for
            // the new image.
            Glide.with(ContextUtil.getContext())
                    .load(url)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(imageView.getDrawable())
                    .into(imageView);
        } else {

            LogUtil.d(TAG, "loadUrl null");
        }
    }

    /**
     * 加载网址图片
     *
     * @param url          图片路径
     * @param defaultImage 错误图片资源 id
     * @param imageView    图片显示容器
     */
    public static void loadUrl(String url, @DrawableRes int defaultImage, ImageView imageView) {

        if (!TextUtils.isEmpty(url) && imageView != null) {

            Glide.with(ContextUtil.getContext())
                    .load(url)
                    .skipMemoryCache(false)
                    .error(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(imageView.getDrawable())
                    .into(imageView);
        } else {

            LogUtil.d(TAG, "loadUrl null");
        }
    }


    /**
     * 加载网址图片
     *
     * @param Url          图片路径
     * @param defaultImage 错误图片资源 id
     * @param imageView    图片显示容器
     * @param corner       设置圆角度
     */
    public static void loadUrlWithCorner(String Url, @DrawableRes int defaultImage, ImageView imageView, int corner) {
        // corner goes through ConvertUtils.dip2px before the transform is built. This overload
        // makes no null checks, unlike loadUrl.
        CornerTransform transformation = new CornerTransform(ContextUtil.getContext(), ConvertUtils.dip2px(ContextUtil.getContext(), corner));
        RequestOptions options = new RequestOptions().transform(transformation);
        // setNeedCorner can run after the options are built because the options hold this same
        // transformation object, and it is only used when Glide runs the request.
        transformation.setNeedCorner(true, true, true, true);
        Glide.with(ContextUtil.getContext())
                .load(Url)
                .skipMemoryCache(false)
                .error(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .apply(options)
                .placeholder(imageView.getDrawable())
                .into(imageView);
    }

    /**
     * 加载网址图片
     *
     * @param Url       图片路径
     * @param imageView 图片显示容器
     * @param corner    设置圆角度
     */
    public static void loadUrlWithCorner(String Url, ImageView imageView, int corner) {
        CornerTransform transformation = new CornerTransform(ContextUtil.getContext(), ConvertUtils.dip2px(ContextUtil.getContext(), corner));
        RequestOptions options = new RequestOptions().transform(transformation);
        transformation.setNeedCorner(true, true, true, true);
        loadUrl(Url, imageView, options);
    }

    /**
     * Only a CircleCrop transform is set here, with Glide's default caching, no placeholder and no
     * null checks.
     */
    public static void loadCircleImage(String url, ImageView imageView) {

        Glide.with(ContextUtil.getContext()).load(url).transform(new CircleCrop()).into(imageView);
    }

    /**
     * 加载网址图片到指定 image
     */
    public static void loadUrl(String url, ImageView imageView, RequestOptions options) {

        // The shared defaults are set first and the caller's options are applied after them, so
        // values set in options win where the two overlap.
        Glide.with(ContextUtil.getContext())
                .load(url)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .apply(options)
                .placeholder(imageView.getDrawable())
                .into(imageView);
    }


    /**
     * 加载本地资源图片
     *
     * @param drawable  图片资源 id
     * @param imageView 图片容器
     */
    public static void loadLocalFile(int drawable, ImageView imageView) {

        // The int is passed to Glide as a drawable resource id and gets the same cache and
        // placeholder settings as loadUrl.
        Glide.with(ContextUtil.getContext())
                .load(drawable)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(imageView.getDrawable())
                .into(imageView);
    }

    /**
     * 加载本地文件图片
     *
     * @param path      文件路径
     * @param imageView 图片容器
     */
    public static void loadLocalFile(String path, ImageView imageView) {
        // The path is turned into a file Uri before loading, so it must be a filesystem path, not
        // a URI string.
        Uri uri = Uri.fromFile(new File(path));
        Glide.with(ContextUtil.getContext())
                .load(uri)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(imageView.getDrawable())
                .into(imageView);
    }

    public interface IAnimationEnd {
        void onEnd();
    }

    public static void loadGif(String url, ImageView imageView) {
        // asGif makes Glide decode the data as an animated GifDrawable. Because the asset prefix
        // is always added, url must be relative to the assets folder; a full asset URI would get
        // the prefix twice.
        Glide.with(ContextUtil.getContext())
                .asGif()
                .load(ASSET_PATH + url)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 1 makes the GIF play once instead of repeating.
                        resource.setLoopCount(1);
                        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {

                            }
                        });
                        // Returning false lets Glide still set the GifDrawable on the ImageView
                        // itself.
                        return false;
                    }
                })
                .into(imageView);
    }
}
