package solderio.com.library;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that shows its text in the app font (assets/Ubuntu-L.ttf).
 */
public class CustomTextViewExpand extends AppCompatTextView {

    public CustomTextViewExpand(Context context) {
        super(context);
        init();
    }

    public CustomTextViewExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextViewExpand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout editor cannot read the app's assets.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Ubuntu-L.ttf");
            setTypeface(tf);
        }
    }
}
