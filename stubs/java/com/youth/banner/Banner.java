// Stand-in for the banner library: shows the given image URLs with Glide one at a time, turns to the
// next every delay, and tells the listener the current position on a tap.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> imageUrls = new ArrayList<>();
    private int currentItem;
    private int delayTime = 2000;
    private OnBannerListener listener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            currentItem = (currentItem + 1) % imageUrls.size();
            show();
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(v -> {
            if (listener != null) listener.OnBannerClick(currentItem);
        });
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** Replaces the images with the given URLs and starts from the first. */
    public void update(List<?> imageUrls) {
        this.imageUrls.clear();
        for (Object url : imageUrls) {
            this.imageUrls.add((String) url);
        }
        currentItem = 0;
        show();
        startTurning();
    }

    private void show() {
        if (imageUrls.isEmpty()) {
            imageView.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(imageUrls.get(currentItem)).into(imageView);
        }
    }

    private void startTurning() {
        handler.removeCallbacks(turn);
        if (imageUrls.size() > 1 && isAttachedToWindow()) handler.postDelayed(turn, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    /** Stops turning, so no image is loaded for a screen that is gone. */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
