/*
 * Places junk-file icons one at a time into a container. Each run adds the next icon at a random
 * spot and reposts itself on the handler 200 ms later. Once iconCount reaches limit, it dismisses
 * the task's progress dialog instead of adding an icon.
 */
package app.network;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallavan.cpuspeed.cpucoooler.N_JunkFile;

import java.util.Random;

public class JunkFileAnimator implements Runnable {

    private final N_JunkFile.LoadIconsTask task;
    private final int limit;
    private final int width;
    private final int height;
    private final RelativeLayout container;
    private final Handler handler;

    public JunkFileAnimator(N_JunkFile.LoadIconsTask task, int limit, int contentWidth, int containerHeight,
                            RelativeLayout container, Handler handler) {
        this.task = task;
        this.limit = limit;
        this.width = contentWidth;
        this.height = containerHeight;
        this.container = container;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.task.outer.iconCount < this.limit) {
            ImageView imageView = new ImageView(this.task.outer);
            imageView.setImageDrawable(this.task.outer.icons.get(this.task.outer.iconCount));
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));
            Random rand = new Random();
            // nextInt needs a positive bound, so the content must be wider than 100 pixels and the
            // container taller than 350. These margins leave room for the 80-pixel icon.
            int thisX = rand.nextInt(this.width - 100);
            int thisY = rand.nextInt(this.height - 350);
            imageView.setX(thisX);
            imageView.setY(thisY);
            this.container.addView(imageView);
            this.handler.postDelayed(this, 200);
        } else {
            this.task.progressDialog.dismiss();
        }
        // This also runs on the final pass, so iconCount ends at limit + 1.
        this.task.outer.iconCount++;
    }
}
