/*
 * An animation listener that sets its view VISIBLE when the animation ends, so a view that started
 * hidden stays shown after its fade-in. The start and repeat callbacks do nothing.
 */
package cleaner.scan.apps.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps the image (or any view) shown once its fade-in ends.
 */
public class ImageFadeListener implements Animation.AnimationListener {
    private final View view;

    public ImageFadeListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
