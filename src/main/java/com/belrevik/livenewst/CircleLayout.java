/*
 * Places children on a ring in two passes: onMeasure measures them and, for wrap_content, asks for
 * three times the largest visible child plus padding, and onLayout spreads the children that are
 * not GONE at equal angles around the padded centre. largestChildSize reads measured sizes, so it
 * is only meaningful after measureChildren.
 */
package com.belrevik.livenewst;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out evenly around a circle, the first one at the top, going clockwise. */
public class CircleLayout extends ViewGroup {

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childSize = largestChildSize();
        // wrap_content: a ring of children around a centre as wide as one of them
        int width = resolveSize(3 * childSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(3 * childSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int innerWidth = right - left - getPaddingLeft() - getPaddingRight();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int centerX = getPaddingLeft() + innerWidth / 2;
        int centerY = getPaddingTop() + innerHeight / 2;
        // The ring is inset by half the largest child so children centred on it stay inside the
        // padding, e.g. inner 300x240 with a largest child of 60 gives (240 - 60) / 2 = 90; a too
        // small box clamps to 0 and stacks all children on the centre.
        int radius = Math.max(0, (Math.min(innerWidth, innerHeight) - largestChildSize()) / 2);

        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visible++;
            }
        }
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Starts at -pi/2, the top; screen y grows downward, so rising angles run clockwise:
            // with 4 visible children index 1 lands at 0, the right. visible is at least 1
            // whenever this runs.
            double angle = -Math.PI / 2 + 2 * Math.PI * index / visible;
            int x = centerX + (int) Math.round(radius * Math.cos(angle));
            int y = centerY + (int) Math.round(radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The right edge is left + w, not x + w / 2, so an odd width keeps its last pixel.
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
            index++;
        }
    }

    /**
     * Largest width or height of any child not GONE; 0 when there is none.
     */
    private int largestChildSize() {
        int size = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                size = Math.max(size, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        return size;
    }
}
