/*
 * Timer task that runs on a Timer thread. It only posts BannerAutoHide to the view, and only while
 * it is still the task recorded in the view's BannerTag.
 */
package com.tappx;

import java.util.TimerTask;

/**
 * Hides the banner on its UI thread, unless its tag holds this task no more (the view was reused,
 * or a later load started another).
 */
final class BannerAutoHideTask extends TimerTask {

    private final BannerAutoHide mAutoHide;

    BannerAutoHideTask(BannerAutoHide p_autoHide) {
        mAutoHide = p_autoHide;
    }

    @Override
    public void run() {
        Object tag = mAutoHide.getView().getTag();
        // This is an identity check: once setAutoHide has stored another task in the tag, this
        // task does nothing when it fires.
        if (tag instanceof BannerTag && ((BannerTag) tag).getAutoHide() == this) {
            mAutoHide.getView().post(mAutoHide);
        }
    }
}
