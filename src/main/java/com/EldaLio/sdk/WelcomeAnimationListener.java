/*
 * Removes the welcome overlay from the decor view once the 3000 ms animation set up in
 * GameSdk.showWelcome ends; start and repeat events are ignored.
 */
package com.EldaLio.sdk;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class WelcomeAnimationListener implements Animation.AnimationListener {
    final ViewGroup animatedView;
    final ViewGroup rootView;

    WelcomeAnimationListener(ViewGroup animatedView, ViewGroup rootView) {
        this.animatedView = animatedView;
        this.rootView = rootView;
    }

    public void onAnimationEnd(Animation animation)
    {
        animatedView.clearAnimation();
        // After removal, nothing in the window keeps a reference to the overlay.
        rootView.removeView(animatedView);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
