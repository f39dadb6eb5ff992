/*
 * Fades a view in from fully transparent to fully opaque over 500 ms, slowing down toward the end.
 */
package com.jalrirex.app.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

public class MyAnimator {

    public static void alphaListPic(View view) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);//设置动画持续时间
        animation.setInterpolator(new DecelerateInterpolator());
        // Clearing any running animation first makes repeated calls restart the fade from zero
        // instead of stacking.
        view.clearAnimation();
        view.startAnimation(animation);
    }

}
