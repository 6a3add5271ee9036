/*
 * Builds the pages of an introduction and passes them, with the selected and unselected indicator
 * dot images, to the base intro screen through the config object. Each image resource becomes a
 * full-size image page stretched with FIT_XY. An inflated layout always comes last, and its button
 * opens the main screen with a slide animation and then finishes the intro, so pressing back does
 * not return to it.
 */
package com.mr.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.ui.intro.IntroConfig;
import com.mr.ui.base.CommonIntroActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends CommonIntroActivity {

    @Override
    protected void configure(IntroConfig config) {
        // Each id added here adds one image page ahead of the closing layout page, so with this
        // single entry the intro has two pages.
        int []imgs = {R.mipmap.intro_page_new1};
        List<View> pages = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView;
        for (int i = 0; i < imgs.length; i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(imgs[i]);
            pages.add(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        View view = View.inflate(this, R.layout.activity_intro, null);
        Button enterApp = (Button) view.findViewById(R.id.enter_app);
        // The anonymous listener uses the inherited context field for navigation, and it calls
        // finish after start so the new screen is launched before the intro closes.
        enterApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, MainActivity.class, R.anim.slide_right_in, R.anim.slide_left_out);
                finish();
            }
        });
        pages.add(view);

        config.pages = pages;
        config.unselectedImageRes = R.mipmap.point;
        config.selectedImageRes = R.mipmap.point_hightlight;
    }
}
