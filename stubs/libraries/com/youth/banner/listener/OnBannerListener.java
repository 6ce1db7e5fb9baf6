/*
 * Stand-in for youth banner 1.4 (com.youth.banner), which no registry serves: told which image
 * was tapped, as its index in the list given to Banner.setImages or Banner.update.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
