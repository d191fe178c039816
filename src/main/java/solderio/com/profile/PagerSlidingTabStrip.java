package solderio.com.profile;

import android.content.Context;
import android.util.AttributeSet;

import solderio.com.library.PagerSlidingTabStrip1;

/**
 * The tab row of the plan dialogs; it works as {@link PagerSlidingTabStrip1}.
 */
public class PagerSlidingTabStrip extends PagerSlidingTabStrip1 {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
