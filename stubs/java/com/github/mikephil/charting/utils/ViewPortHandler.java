// Stand-in for MPAndroidChart's ViewPortHandler (v3.0.x API): the area a chart draws its data in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }

    public void setContentRect(RectF rect) {
        contentRect.set(rect);
    }
}
