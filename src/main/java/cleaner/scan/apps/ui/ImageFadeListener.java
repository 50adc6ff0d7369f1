package cleaner.scan.apps.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Keeps the image shown once its fade-in ends.
 */
public class ImageFadeListener implements Animation.AnimationListener {
    private final ImageView view;

    public ImageFadeListener(ImageView view) {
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
