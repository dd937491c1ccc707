// Stand-in for MPAndroidChart's BarLineChartBase (v3.0.x API): a chart with an x axis and left and
// right value axes; keeps the axis range and maps values to pixels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

/**
 * Uses one value range for both axes, where MPAndroidChart computes a separate range for the left
 * and the right axis.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected boolean mDrawGridBackground = false;
    protected float mXMin, mXMax, mYMin, mYMax;
    protected final RectF mContent = new RectF();
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,##0.##");

    public BarLineChartBase(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    protected void calcMinMax() {
        mXMin = mData.getXMin();
        mXMax = mData.getXMax();
        // The value axis always reaches down to zero unless a minimum is set, whereas
        // MPAndroidChart leaves room below the lowest value instead.
        if (mAxisLeft.isAxisMinCustom())
            mYMin = mAxisLeft.getAxisMinimum();
        else if (mAxisRight.isAxisMinCustom())
            mYMin = mAxisRight.getAxisMinimum();
        else
            mYMin = Math.min(0f, mData.getYMin());
        mYMax = Math.max(mData.getYMax(), mYMin);
        // 10% room above the highest value, as for labels over the bars
        mYMax += (mYMax - mYMin) * 0.1f;
        if (mYMax <= mYMin)
            mYMax = mYMin + 1f;
        if (mXMax <= mXMin) {
            mXMin -= 0.5f;
            mXMax += 0.5f;
        }
    }

    protected float toPixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float toPixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    protected float toValueX(float px) {
        return mXMin + (px - mContent.left) / mContent.width() * (mXMax - mXMin);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        mContent.set(content);
        Paint.FontMetrics fm = null;
        float labelHeight = 0f;
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            fm = mTextPaint.getFontMetrics();
            labelHeight = fm.descent - fm.ascent + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
                mContent.bottom -= labelHeight;
            else
                mContent.top += labelHeight;
        }
        if (mContent.width() <= 0 || mContent.height() <= 0)
            return;
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, mContent.left);
        drawYAxis(canvas, mAxisRight, mContent.right);
        if (mXAxis.isEnabled())
            drawXAxis(canvas, fm);
        drawValues(canvas);
    }

    /** Draws the bars, lines or points of the data. */
    protected abstract void drawValues(Canvas canvas);

    /**
     * Draws no value labels and puts grid lines at fixed fifths of the height, whereas
     * MPAndroidChart labels each value axis and spaces its lines at rounded steps.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, float x) {
        if (!axis.isEnabled())
            return;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(Color.GRAY);
        if (axis.isDrawAxisLineEnabled())
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        if (axis.isDrawGridLinesEnabled()) {
            mPaint.setColor(Color.LTGRAY);
            for (int i = 1; i <= 4; i++) {
                float y = mContent.bottom - mContent.height() * i / 5f;
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, Paint.FontMetrics fm) {
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? mContent.bottom : mContent.top;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mPaint);
        }
        // labels at each multiple of the granularity inside the range, at most about 25 of them
        float step = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
        float range = mXMax - mXMin;
        // This allows up to about 25 labels, where MPAndroidChart aims for six by default.
        if (range / step > 25f)
            step *= (float) Math.ceil(range / step / 25f);
        double first = Math.ceil(mXMin / step);
        double last = Math.floor(mXMax / step);
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTypeface(mXAxis.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = bottom ? lineY + dp(mXAxis.getYOffset()) - fm.ascent : lineY - dp(mXAxis.getYOffset()) - fm.descent;
        for (double k = first; k <= last; k++) {
            float value = (float) (k * step);
            float px = toPixelX(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
            String label = mXAxis.getValueFormatter() != null
                    ? mXAxis.getValueFormatter().getFormattedValue(value, mXAxis)
                    : mDefaultFormat.format(value);
            if (label != null)
                canvas.drawText(label, px, baseline, mTextPaint);
        }
    }
}
