/*
 * Supplies drawables for images in Html text, loading them with Glide. getDrawable returns an
 * empty UrlDrawable at once, sized as wide as the TextView and half that tall. When the bitmap
 * arrives, it is wrapped in a BitmapDrawable, scaled down to fit the width if needed, and stored
 * inside that placeholder. The text is then set again so the layout uses the new size. The
 * TextView and Activity are shared by every image requested through one instance.
 */
package com.qualenor.examination.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html 图片：先返回与控件同宽的占位，Glide 加载完成后换成图片并重新设置文字
 */
public class MImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Activity activity;

    public MImageGetter(TextView textView, Activity activity) {
        this.textView = textView;
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Before the view is laid out its width is 0, so the screen width is used as the limit
        // instead.
        final int maxWidth = textView.getWidth() > 0 ? textView.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        final UrlDrawable urlDrawable = new UrlDrawable();
        // The placeholder takes space before the image loads: a 1080 px limit reserves 1080 × 540.
        urlDrawable.setBounds(0, 0, maxWidth, maxWidth / 2);
        Glide.with(activity).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // Wider images are scaled down to the view width.
                if (width > maxWidth) {
                    // The height is multiplied before dividing to keep integer precision: a 1600 ×
                    // 800 image with a 1080 limit becomes 1080 × 540.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                Drawable drawable = new BitmapDrawable(activity.getResources(), resource);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // The outer bounds must match the inner drawable's, because the span measures the
                // placeholder and not the bitmap.
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the TextView lay out anew, so the line height
                // follows the placeholder's new bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    /**
     * 占位，图片到达后绘制图片
     */
    private static class UrlDrawable extends Drawable {
        /**
         * Stays null until Glide delivers the bitmap; until then draw paints nothing and only the
         * bounds take space.
         */
        Drawable drawable;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
