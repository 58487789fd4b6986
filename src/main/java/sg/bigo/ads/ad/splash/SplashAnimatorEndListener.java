package sg.bigo.ads.ad.splash;

import android.animation.Animator;
import android.animation.AnimatorSet;

import sg.bigo.ads.common.utils.AnimatorUtils;

/**
 * Loops the given set: each time it ends, it starts again while SplashAd.playAnimation is true, so
 * the animation repeats until that flag is cleared.
 */
final class SplashAnimatorEndListener extends AnimatorUtils.SimpleAnimatorListener {
    private final AnimatorSet animatorSet;

    public SplashAnimatorEndListener(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override // sg.bigo.ads.common.utils.AnimatorUtils.SimpleAnimatorListener, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Restart the set while the splash animation is still meant to run, otherwise stop it.
        if (SplashAd.playAnimation) {
            this.animatorSet.start();
        } else {
            // Cancelling here ends the loop; the set is not started again from this listener.
            this.animatorSet.cancel();
        }
    }
}
