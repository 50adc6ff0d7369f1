package core.ui.app;

import android.app.Activity;

/**
 * The app's base activity: every screen extends it, on the platform's own Activity.
 */
public class BaseActivity extends Activity {
}
