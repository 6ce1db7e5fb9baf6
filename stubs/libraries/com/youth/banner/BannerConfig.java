/*
 * Stand-in for youth banner 1.4 (com.youth.banner), which no registry serves: the values that
 * Banner's setters take (indicator styles and gravities) and its defaults.
 */
package com.youth.banner;

public class BannerConfig {

    /** setBannerStyle: no indicator. */
    public static final int NOT_INDICATOR = 0;
    /** setBannerStyle: a row of dots, the current page's dot filled. */
    public static final int CIRCLE_INDICATOR = 1;

    /** setIndicatorGravity values. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    /** Default delay between auto-played pages, in milliseconds. */
    public static final int TIME = 2000;
    public static final boolean IS_AUTO_PLAY = true;
}
