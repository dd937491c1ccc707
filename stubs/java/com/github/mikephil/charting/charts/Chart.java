// Stand-in for MPAndroidChart's Chart (v3.0.x API): a plain View that keeps a chart's data and
// settings, draws the legend and the empty state, animates in, and reports taps on entries.
// Subclasses draw the data.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the data and settings, and in onDraw either shows the no-data text or lays out the legend,
 * applies the extra offsets and passes the rest to drawData; a tap that does not move past the
 * touch slop selects or clears an entry. Unlike the library, this stub never draws the
 * description.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected int mMaxVisibleCount = 100;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected Highlight[] mIndicesToHighlight;
    protected float mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener mSelectionListener;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private ValueAnimator mAnimator;
    private float mDownX, mDownY;

    public Chart(Context context) {
        super(context);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Call after the data's entries changed (and after data.notifyDataChanged()). */
    public void notifyDataSetChanged() {
        if (mData != null)
            calcMinMax();
        invalidate();
    }

    /** Recomputes what the chart derives from its data (ranges). */
    protected void calcMinMax() {
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Values are written on the chart only while it has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Extra space around the drawing area, in dp (negative values enlarge it). */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    /** Marks the given entries as selected; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        // An array whose first element is null is kept here as a selection, whereas the library
        // treats it as clearing the selection.
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (mIndicesToHighlight == null)
            return false;
        for (Highlight h : mIndicesToHighlight)
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getX() == x)
                return true;
        return false;
    }

    /** Grows the values from zero over the given time. */
    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (mAnimator != null)
            mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        if (easing != null)
            mAnimator.setInterpolator(Easing.getEasingFunctionFromOption(easing));
        else
            mAnimator.setInterpolator(null);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTypeface(null);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        RectF content = new RectF(area);
        if (mLegend.isEnabled())
            drawLegend(canvas, area, content);
        content.left += dp(mExtraLeft);
        content.top += dp(mExtraTop);
        content.right -= dp(mExtraRight);
        content.bottom -= dp(mExtraBottom);
        mViewPortHandler.setContentRect(content);
        drawData(canvas, content);
    }

    /** Draws the data inside the content rectangle. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** Fills the legend's labels and colours, one pair per legend row. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** The entry under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Draws the legend in area and, unless it is drawn inside, takes its room from content. */
    private void drawLegend(Canvas canvas, RectF area, RectF content) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        if (labels.isEmpty())
            return;
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float formSize = dp(8f), formToText = dp(5f);
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setTypeface(mLegend.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = Math.max(formSize, fm.descent - fm.ascent);
        float[] widths = new float[labels.size()];
        float width = 0f, height = 0f;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            widths[i] = formSize + (label == null || label.isEmpty() ? 0f : formToText + mTextPaint.measureText(label));
            if (vertical) {
                width = Math.max(width, widths[i]);
                height += lineHeight + (i > 0 ? dp(mLegend.getYEntrySpace()) : 0f);
            } else {
                width += widths[i] + (i > 0 ? dp(mLegend.getXEntrySpace()) : 0f);
                height = lineHeight;
            }
        }
        float xOff = dp(mLegend.getXOffset()), yOff = dp(mLegend.getYOffset());
        float left;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                left = area.right - xOff - width;
                break;
            case CENTER:
                left = area.centerX() - width / 2f;
                break;
            default:
                left = area.left + xOff;
        }
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = area.top + yOff;
                break;
            case CENTER:
                top = area.centerY() - height / 2f;
                break;
            default:
                top = area.bottom - yOff - height;
        }
        if (!mLegend.isDrawInsideEnabled()) {
            if (vertical && mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT)
                content.right -= width + xOff;
            else if (vertical && mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT)
                content.left += width + xOff;
            else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP)
                content.top += height + yOff;
            else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM)
                content.bottom -= height + yOff;
        }
        float x = left, y = top;
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors.get(i));
            float formTop = y + (lineHeight - formSize) / 2f;
            canvas.drawRect(x, formTop, x + formSize, formTop + formSize, mPaint);
            String label = labels.get(i);
            if (label != null && !label.isEmpty()) {
                mTextPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x + formSize + formToText, y + (lineHeight - fm.descent - fm.ascent) / 2f, mTextPaint);
            }
            if (vertical) {
                y += lineHeight + dp(mLegend.getYEntrySpace());
            } else {
                x += widths[i] + dp(mLegend.getXEntrySpace());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop)
                    return true;
                if (mHighlightPerTapEnabled && mData.isHighlightEnabled())
                    selectByTap(getHighlightByTouchPoint(event.getX(), event.getY()));
                performClick();
                return true;
            default:
                return true;
        }
    }

    /** A tap on an entry selects it; a tap on nothing or on the selected entry clears the selection. */
    private void selectByTap(Highlight h) {
        Highlight last = mIndicesToHighlight != null ? mIndicesToHighlight[0] : null;
        Entry e = h != null ? mData.getEntryForHighlight(h) : null;
        if (e == null || h.equalTo(last)) {
            highlightValues(null);
            if (mSelectionListener != null)
                mSelectionListener.onNothingSelected();
        } else {
            highlightValues(new Highlight[]{h});
            if (mSelectionListener != null)
                mSelectionListener.onValueSelected(e, h);
        }
    }
}
