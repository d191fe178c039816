// Stands in for com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx of the
// BottomNavigationViewEx library: the support library's BottomNavigationView with the switches the
// app calls. Shifting is the view's label visibility mode and item translation; the label
// animation is the pair of label sizes and the scale and shift factors each item view derives from
// them (private fields of the support library 28.0.0 item view, set the way the view itself sets
// them).
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean animationEnabled = true;
    private float largeLabelSize;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With the animation off the selected item's label keeps the size of the others and its icon
     * stays in place; with it on the selected label grows back to its own size.
     */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        if (enable == animationEnabled) {
            return this;
        }
        animationEnabled = enable;
        for (BottomNavigationItemView item : getItemViews()) {
            TextView smallLabel = getLabel(item, 0);
            TextView largeLabel = getLabel(item, 1);
            if (!enable) {
                largeLabelSize = largeLabel.getTextSize();
            }
            largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    enable ? largeLabelSize : smallLabel.getTextSize());
            setScaleFactors(item, smallLabel.getTextSize(), largeLabel.getTextSize());
        }
        getMenuView().updateMenuView();
        return this;
    }

    /**
     * Shifting mode shows the label of the selected item only; without it every item is labelled.
     */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /**
     * Item shifting mode moves the items sideways to make room for the selected one.
     */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /**
     * Sets the size of every item's labels (selected or not), in sp.
     */
    public BottomNavigationViewEx setTextSize(float sp) {
        for (BottomNavigationItemView item : getItemViews()) {
            TextView smallLabel = getLabel(item, 0);
            TextView largeLabel = getLabel(item, 1);
            smallLabel.setTextSize(sp);
            largeLabel.setTextSize(sp);
            setScaleFactors(item, smallLabel.getTextSize(), largeLabel.getTextSize());
        }
        getMenuView().updateMenuView();
        return this;
    }

    private BottomNavigationMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) getChildAt(i);
            }
        }
        throw new IllegalStateException("BottomNavigationView without its menu view");
    }

    private List<BottomNavigationItemView> getItemViews() {
        BottomNavigationMenuView menuView = getMenuView();
        List<BottomNavigationItemView> items = new ArrayList<>();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            items.add((BottomNavigationItemView) menuView.getChildAt(i));
        }
        return items;
    }

    /**
     * The item view's labels in layout order: 0 the small (unselected) label, 1 the large one.
     */
    private static TextView getLabel(BottomNavigationItemView item, int index) {
        List<TextView> labels = new ArrayList<>();
        collectTextViews(item, labels);
        return labels.get(index);
    }

    private static void collectTextViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTextViews(group.getChildAt(i), out);
            }
        }
    }

    /**
     * What BottomNavigationItemView computes from its label sizes when it sets a text appearance.
     */
    private static void setScaleFactors(BottomNavigationItemView item, float smallSize, float largeSize) {
        setFloat(item, "shiftAmount", smallSize - largeSize);
        setFloat(item, "scaleUpFactor", largeSize / smallSize);
        setFloat(item, "scaleDownFactor", smallSize / largeSize);
    }

    private static void setFloat(BottomNavigationItemView item, String name, float value) {
        try {
            Field field = BottomNavigationItemView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setFloat(item, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
