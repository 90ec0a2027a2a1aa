/*
 * Draws its image through a circular clip that is rebuilt from the current view size on every
 * draw, so it follows resizes without extra state. The circle sits at the view's centre, and its
 * radius is half the shorter side: a 200×100 view gets a radius-50 circle centred at (100, 50), so
 * the wider side is cut evenly on both ends.
 */
package elrevel.dialervault.Blocklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture clipped to the largest circle that fits in the view.
 */
public class RoundedImageView extends AppCompatImageView
{
    /**
     * One Path is kept and reset on each draw, so no new Path is made per frame.
     */
    private final Path clipPath = new Path();

    public RoundedImageView(Context context)
    {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore bracket the clip, so it does not affect anything drawn on this canvas
        // after the image.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
