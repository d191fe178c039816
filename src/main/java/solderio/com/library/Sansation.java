/*
 * Applies one typeface, loaded from the app's assets, to every TextView in a view hierarchy by
 * walking the hierarchy depth-first from the given root.
 */
package solderio.com.library;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app font (assets/Ubuntu-L.ttf) on every TextView of a view tree.
 */
public class Sansation {

    public void overrideFonts(Context context, View v) {
        // The typeface is created once for each call and passed down the recursion, so the asset
        // is not reloaded for every view.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Ubuntu-L.ttf");
        applyFont(v, tf);
    }

    private void applyFont(View v, Typeface tf) {
        // Containers are descended into and not styled themselves. Only leaf views that are
        // TextViews, including subclasses such as Button and EditText, get the typeface; other
        // views are left as they are.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyFont(vg.getChildAt(i), tf);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(tf);
        }
    }
}
