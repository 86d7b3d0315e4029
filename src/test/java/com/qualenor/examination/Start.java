/*
 * Not a real check but a runner for the app's first screen. It opens MainActivity against the
 * in-process backend and waits until the home list has items. It then lets the remaining requests
 * answer and prints every visible text. Where Robolectric draws natively, it also saves a PNG of
 * the screen.
 */
package com.qualenor.examination;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualenor.examination.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The start (see README): runs the launcher activity against the backend stand-in, waits for the
 * home screen's requests, prints its visible texts and, where the machine can draw, writes
 * target/start.png. Not part of the test run.
 */
@Config(qualifiers = "w411dp-h914dp-xxhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + server.url());
        MainActivity activity = start(MainActivity.class, null);
        View root = activity.getWindow().getDecorView();
        // Waits for the second home list to fill from the backend, then gives the other requests
        // another second.
        idleUntil(() -> ((RecyclerView) root.findViewById(R.id.recycler_view2)).getAdapter().getItemCount() > 0);
        idleFor(1000);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen texts:" + texts);
        // Without native graphics, drawing gives no real picture, so only the texts are printed.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("No picture: this machine runs without native graphics.");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void collect(View view, StringBuilder texts) {
        // Skips views that are hidden or entirely off screen, together with all their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
