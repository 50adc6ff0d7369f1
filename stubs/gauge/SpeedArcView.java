/*
 * Stand-in for the speed test's arc gauge view (an outside library view, not rebuilt here): it
 * draws an arc of its value out of 100.
 */
package gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedArcView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;

    public SpeedArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(16);
        track.setColor(Color.DKGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(16);
        arc.setColor(Color.GREEN);
    }

    public void setCurrentValues(float value) {
        this.value = value;
        invalidate();
    }

    public float getCurrentValues() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        canvas.drawArc(bounds, 135, 270, false, track);
        canvas.drawArc(bounds, 135, 270 * value / 100, false, arc);
    }
}
