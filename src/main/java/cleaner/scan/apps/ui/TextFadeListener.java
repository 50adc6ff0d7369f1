package cleaner.scan.apps.ui;

import android.widget.TextView;

/**
 * Keeps the text shown once its fade-in ends.
 */
public class TextFadeListener extends ImageFadeListener {

    public TextFadeListener(TextView view) {
        super(view);
    }
}
