package cleaner.scan.apps.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Keeps the text shown once its fade-in ends.
 */
public class TextFadeListener implements Animation.AnimationListener {
    private final TextView view;

    public TextFadeListener(TextView view) {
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
