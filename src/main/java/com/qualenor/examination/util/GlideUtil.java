/*
 * Static helpers that route image loads through Glide, bound to the target ImageView so that each
 * load follows that view's lifecycle.
 */
package com.qualenor.examination.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qualenor.examination.R;

/**
 * 图片加载（Glide）
 */
public class GlideUtil {

    /**
     * 方形、铺满的网络图片
     */
    public static void loadSquareNoline(Activity activity, String url, ImageView imageView) {
        // Center-crop fills the view and cuts off whatever overflows.
        Glide.with(imageView).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    /**
     * 显示位图；为 null 时保留原来的图片
     */
    public static void loadBitmap(Activity activity, Bitmap bitmap, ImageView imageView) {
        if (bitmap == null) {
            // Returning early leaves whatever image the view already shows.
            return;
        }
        Glide.with(imageView).load(bitmap).into(imageView);
    }

    public static void loadImage(Activity activity, int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    /**
     * 圆形头像：网址或本地路径，为空时显示默认头像；本地路径（同一路径的裁剪结果）不走缓存
     */
    public static void loadHead(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any pending load, so it cannot replace the default avatar later.
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(R.mipmap.ic_default_head_n);
            return;
        }
        // Both http and https addresses count as remote; anything else, such as a file path, is
        // treated as local.
        boolean local = !url.startsWith("http");
        Glide.with(imageView).load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.ic_default_head_n)
                        .error(R.mipmap.ic_default_head_n)
                        .skipMemoryCache(local)
                        .diskCacheStrategy(local ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC))
                .into(imageView);
    }
}
