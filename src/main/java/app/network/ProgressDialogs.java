/*
 * Static helpers shared by the network screens: a loading dialog whose ring rotates without end,
 * two checks of the active network, a way to stop and hide a spinner, and an Animation that steps
 * a ProgressBar. The helpers keep no state of their own; the caller shows the dialog and runs the
 * animation. isNetworkAvailable and getNetworkType both go through the same active-network lookup.
 */
package app.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jallavan.cpuspeed.cpucoooler.R;

/**
 * The loading popup, the network checks and the spinner and bar animations the screens share.
 */
public class ProgressDialogs {

    /**
     * Builds the loading popup with its spinning ring; the caller shows and dismisses it.
     */
    public static AlertDialog createLoadingDialog(Activity activity) {
        View layout = activity.getLayoutInflater().inflate(R.layout.popup_loading_scan, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        // Touches outside do not dismiss the popup, so it stays until the caller dismisses it. The
        // transparent window background leaves only the inflated layout visible.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Going from 360 to 0 degrees turns the ring counter-clockwise about its own centre (0.5
        // of its width and height). One turn takes 1000 ms at an even speed from the linear
        // interpolator, repeated without end.
        RotateAnimation rotate = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        layout.findViewById(R.id.imageView9).startAnimation(rotate);
        return dialog;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The network must be connected, not merely present, so a network that is still connecting
        // counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * The active network's ConnectivityManager type, or -1 with none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * Stops the spinner's rotation and hides it.
     */
    public static void stopSpinner(ImageView spinner) {
        // Clearing the animation first ends a repeating rotation like the popup's. GONE also gives
        // up the spinner's layout space, unlike INVISIBLE.
        spinner.clearAnimation();
        spinner.setVisibility(View.GONE);
    }

    /**
     * Moves a progress bar from one value to another over the animation's duration.
     */
    public static class ProgressBarAnimation extends Animation {
        private final ProgressBar progressBar;
        private final float from;
        private final float to;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Interpolates linearly between the two values: with from 20, to 80 and
            // interpolatedTime 0.5, progress is set to 50. The int cast truncates, so 20.9 becomes
            // 20.
            progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
        }
    }
}
