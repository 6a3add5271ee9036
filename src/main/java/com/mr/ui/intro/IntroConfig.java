package com.mr.ui.intro;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What CommonIntroActivity shows: the pages of the intro pager and the look of its page dots.
 */
public class IntroConfig {

    /** The pages, in order; one dot is made per page. */
    public List<View> pages = new ArrayList<View>();

    /** Drawable of the dot of the page on screen. */
    public int selectedImageRes;

    /** Drawable of the other dots. */
    public int unselectedImageRes;

    /** Padding around each dot, in pixels. */
    public int dotPadding = 10;

    /** Space between the dots and the bottom of the screen, in pixels. */
    public int bottomMargin = 60;
}
