package solderio.com.library;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A Button that shows its label in the app font (assets/Ubuntu-L.ttf).
 */
public class CustomButtonUB extends AppCompatButton {

    public CustomButtonUB(Context context) {
        super(context);
        init();
    }

    public CustomButtonUB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomButtonUB(Context context, AttributeSet attrs, int defStyleAttr) {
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
