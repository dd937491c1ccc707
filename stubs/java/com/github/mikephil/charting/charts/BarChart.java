// Stand-in for MPAndroidChart's BarChart (v3.0.x API): draws each bar entry as a rectangle in its
// data set's colour, with its value written above (or inside) the bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws bars, values, highlights and legend inside this one class, where MPAndroidChart hands them
 * to separate renderer and highlighter classes.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,##0.#");

    public BarChart(Context context) {
        super(context);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Widens the x range by half a bar on each side so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        if (mData != null)
            notifyDataSetChanged();
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (mFitBars && mData.getEntryCount() > 0) {
            float half = mData.getBarWidth() / 2f;
            mXMin = mData.getXMin() - half;
            mXMax = mData.getXMax() + half;
        }
    }

    private RectF barRect(BarEntry e) {
        float half = mData.getBarWidth() / 2f;
        float base = toPixelY(Math.max(mYMin, Math.min(0f, mYMax)));
        float top = toPixelY(Math.max(mYMin, e.getY() * mPhaseY));
        return new RectF(toPixelX(e.getX() - half), Math.min(top, base), toPixelX(e.getX() + half), Math.max(top, base));
    }

    @Override
    protected void drawValues(Canvas canvas) {
        boolean drawValues = mData.isDrawValuesEnabled() && mData.getEntryCount() < mMaxVisibleCount;
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        mTextPaint.setTypeface(mData.getValueTypeface());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mData.getValueTextColor());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.save();
        canvas.clipRect(mContent.left, getPaddingTop(), mContent.right, mContent.bottom);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                RectF bar = barRect(e);
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    // The shadow is always light grey here, while MPAndroidChart takes its colour
                    // from the data set.
                    canvas.drawRect(bar.left, mContent.top, bar.right, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(bar, mPaint);
                if (isHighlighted(i, e.getX())) {
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(bar, mPaint);
                }
                if (drawValues) {
                    String text = mData.getValueFormatter() != null
                            ? mData.getValueFormatter().getFormattedValue(e.getY(), e, i, mViewPortHandler)
                            : mDefaultFormat.format(e.getY());
                    // The value is placed against the bar's top edge whatever its sign, whereas
                    // MPAndroidChart puts a negative bar's value on the opposite side.
                    float y = mDrawValueAboveBar ? bar.top - dp(4f) - fm.descent : bar.top + dp(4f) - fm.ascent;
                    canvas.drawText(text, bar.centerX(), y, mTextPaint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mContent.isEmpty() || !mContent.contains(x, y))
            return null;
        float half = mData.getBarWidth() / 2f;
        float value = toValueX(x);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (value >= e.getX() - half && value <= e.getX() + half)
                    return new Highlight(e.getX(), e.getY(), i);
            }
        }
        return null;
    }
}
