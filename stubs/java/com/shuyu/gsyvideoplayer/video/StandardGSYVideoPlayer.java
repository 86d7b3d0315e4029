// Stand-in for the video player library: a renderer stand-in that plays nothing. A plain view with a
// cover, a title, a back control and a start control; it shows the title and keeps the url and seek
// position it is given.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final FrameLayout thumbParent;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView startButton;
    private String url;
    private long seekOnStart;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int size = (int) (48 * getResources().getDisplayMetrics().density);

        thumbParent = new FrameLayout(context);
        addView(thumbParent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = new ImageView(context);
        backButton.setBackgroundColor(Color.DKGRAY);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.START);
        titleParams.leftMargin = size;
        addView(titleTextView, titleParams);

        startButton = new ImageView(context);
        startButton.setBackgroundColor(Color.WHITE);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getStartButton() {
        return startButton;
    }

    /** No full-screen control in the stand-in; the icon is not used. */
    public void setEnlargeImageRes(int res) {
    }

    /** No full-screen control in the stand-in; the icon is not used. */
    public void setShrinkImageRes(int res) {
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    /** Nothing plays, so the position is the kept seek position. */
    public int getCurrentPositionWhenPlaying() {
        return (int) seekOnStart;
    }

    /** Called by GSYVideoOptionBuilder.build. */
    public void setUp(String url, String title) {
        this.url = url;
        titleTextView.setText(title);
    }

    /** Called by GSYVideoOptionBuilder.build: shows the view as the cover. */
    public void setThumbImageView(View view) {
        thumbParent.removeAllViews();
        thumbParent.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getUrl() {
        return url;
    }

    public long getSeekOnStart() {
        return seekOnStart;
    }
}
