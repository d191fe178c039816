/*
 * Watches touches on a text field. When a touch lifts, it works out whether the point lies over
 * one of the four compound drawables. If so, the registered listener is told which one and the
 * EditText receives the event as a cancel. With no listener set, touches pass straight to the
 * EditText.
 */
package solderio.com.library;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that reports a tap on one of its compound drawables (for example the eye icon
 * of a password field) to a {@link DrawableClickListener}.
 */
public class CustomEditText extends AppCompatEditText {

    public interface DrawableClickListener {

        enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so a press that ends over a drawable counts as a tap on it,
        // wherever it began.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            DrawableClickListener.DrawablePosition target = findDrawable((int) event.getX(), (int) event.getY());
            if (target != null) {
                clickListener.onClick(target);
                // The tap belongs to the drawable: the text field sees it as cancelled.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        // The event always reaches the superclass, so focus and cursor handling run as usual when
        // no drawable was hit.
        return super.onTouchEvent(event);
    }

    /**
     * Returns the compound drawable under the point (view coordinates), or null.
     * getCompoundDrawables() gives left, top, right, bottom.
     */
    private DrawableClickListener.DrawablePosition findDrawable(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        int width = getWidth();
        int height = getHeight();

        // Right is tested first, then left, top and bottom, and the first match wins. For the side
        // drawables only x is checked. For example, with width 400, paddingRight 20 and a 48-wide
        // icon, x from 332 to 380 hits the right drawable.
        Drawable right = drawables[2];
        if (right != null) {
            Rect bounds = right.getBounds();
            int end = width - getPaddingRight();
            if (x >= end - bounds.width() && x <= end) {
                return DrawableClickListener.DrawablePosition.RIGHT;
            }
        }
        Drawable left = drawables[0];
        if (left != null) {
            Rect bounds = left.getBounds();
            int start = getPaddingLeft();
            if (x >= start && x <= start + bounds.width()) {
                return DrawableClickListener.DrawablePosition.LEFT;
            }
        }
        // Top and bottom drawables are treated as centred across the width, so x must lie within
        // half their width of the middle. For example, width 400 and a 40-wide icon accept x from
        // 180 to 220.
        Drawable top = drawables[1];
        if (top != null) {
            Rect bounds = top.getBounds();
            int start = getPaddingTop();
            int middle = width / 2;
            if (y >= start && y <= start + bounds.height()
                    && Math.abs(x - middle) <= bounds.width() / 2) {
                return DrawableClickListener.DrawablePosition.TOP;
            }
        }
        Drawable bottom = drawables[3];
        if (bottom != null) {
            Rect bounds = bottom.getBounds();
            int end = height - getPaddingBottom();
            int middle = width / 2;
            if (y >= end - bounds.height() && y <= end
                    && Math.abs(x - middle) <= bounds.width() / 2) {
                return DrawableClickListener.DrawablePosition.BOTTOM;
            }
        }
        // Reached when no drawable is set or the point misses every one.
        return null;
    }
}
