/*
 * Shows a layout with one image, and tapping that image opens ActKeju through ContextHandler. The
 * activity keeps no other state and reads nothing from the intent that launched it.
 */
package com.qualenor.examination.ui.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.qualenor.examination.R;
import com.qualenor.examination.base.ContextHandler;

public class ActYzfVideo extends AppCompatActivity {

    private ImageView mImgYzf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_yzfvideo);
        mImgYzf = (ImageView) findViewById(R.id.img_yzf_video);

        mImgYzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextHandler.toActivity(ActKeju.class);
            }
        });

    }
}
