// Stand-in for MPAndroidChart's PieChart (v3.0.x API): draws each entry as a slice (arc) in its
// data set colour, with an optional hole, centre text, values and entry labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lays the slices out clockwise from the rotation angle, each sweeping its entry's share of the
 * summed absolute values times the animation phase. It keeps each slice's start and sweep, and the
 * centre and radius, so that a later tap can be mapped back to an entry index.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,##0.#");
    // geometry of the last draw, used to find the slice under a tap
    private float mCenterX, mCenterY, mRadius;
    private float[] mStartAngles = new float[0];
    private float[] mSweepAngles = new float[0];

    public PieChart(Context context) {
        super(context);
    }

    /** Writes each value as its percentage of the total instead of the value itself. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    /** Angle of the first slice's start, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
    }

    /** Kept as a setting: this stand-in does not rotate the pie by dragging. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Entry label text size, in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++)
            sum += Math.abs(set.getEntryForIndex(i).getValue());
        return sum;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float shift = dp(set.getSelectionShift());
        mCenterX = content.centerX();
        mCenterY = content.centerY();
        mRadius = Math.min(content.width(), content.height()) / 2f - shift;
        if (mRadius <= 0f)
            return;
        float total = total(set);
        int count = set.getEntryCount();
        mStartAngles = new float[count];
        mSweepAngles = new float[count];
        float angle = mRotationAngle;
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius);
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < count; j++) {
            float sweep = total > 0f ? Math.abs(set.getEntryForIndex(j).getValue()) / total * 360f * mPhaseY : 0f;
            mStartAngles[j] = angle;
            mSweepAngles[j] = sweep;
            if (sweep > gap) {
                float mid = (float) Math.toRadians(angle + sweep / 2f);
                float off = isHighlighted(0, j) ? shift : 0f;
                float cx = mCenterX + off * (float) Math.cos(mid), cy = mCenterY + off * (float) Math.sin(mid);
                mPaint.setColor(set.getColor(j));
                canvas.drawArc(new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius),
                        angle + gap / 2f, sweep - gap, true, mPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
                mPaint.setColor(mHoleColor);
                mPaint.setAlpha(100);
                canvas.drawCircle(mCenterX, mCenterY, mRadius * mTransparentCircleRadiusPercent / 100f, mPaint);
            }
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(mCenterX, mCenterY, mRadius * mHoleRadiusPercent / 100f, mPaint);
            // Centre text is drawn only while the hole is on, and as one plain line whose spans
            // and line breaks toString drops; the library lays it out with a StaticLayout and
            // draws it without a hole too.
            if (mDrawCenterText && mCenterText.length() > 0) {
                mTextPaint.setColor(Color.BLACK);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTypeface(null);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                canvas.drawText(mCenterText.toString(), mCenterX, mCenterY - (fm.ascent + fm.descent) / 2f, mTextPaint);
            }
        }
        drawSliceTexts(canvas, set, total);
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, float total) {
        boolean values = mData.isDrawValuesEnabled();
        if (!values && !mDrawEntryLabels)
            return;
        float textRadius = mDrawHole ? mRadius * (1f + mHoleRadiusPercent / 100f) / 2f : mRadius * 0.7f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int j = 0; j < set.getEntryCount(); j++) {
            if (mSweepAngles[j] <= 0f)
                continue;
            PieEntry e = set.getEntryForIndex(j);
            double mid = Math.toRadians(mStartAngles[j] + mSweepAngles[j] / 2f);
            float x = mCenterX + textRadius * (float) Math.cos(mid);
            float y = mCenterY + textRadius * (float) Math.sin(mid);
            if (values) {
                float value = mUsePercentValues && total > 0f ? e.getValue() / total * 100f : e.getValue();
                String text = mData.getValueFormatter() != null
                        ? mData.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler)
                        : mDefaultFormat.format(value);
                mTextPaint.setColor(mData.getValueTextColor());
                mTextPaint.setTextSize(dp(mData.getValueTextSize()));
                mTextPaint.setTypeface(mData.getValueTypeface());
                canvas.drawText(text, x, y, mTextPaint);
                y += mTextPaint.getFontSpacing();
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(dp(mEntryLabelTextSize));
                mTextPaint.setTypeface(null);
                canvas.drawText(e.getLabel(), x, y, mTextPaint);
            }
        }
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        for (int j = 0; j < set.getEntryCount(); j++) {
            labels.add(set.getEntryForIndex(j).getLabel());
            colors.add(set.getColor(j));
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mCenterX, dy = y - mCenterY;
        if (mRadius <= 0f || Math.hypot(dx, dy) > mRadius)
            return null;
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        for (int j = 0; j < mSweepAngles.length; j++) {
            float fromStart = ((touchAngle - mStartAngles[j]) % 360f + 360f) % 360f;
            if (mSweepAngles[j] > 0f && fromStart < mSweepAngles[j])
                return new Highlight(j, mData.getDataSet().getEntryForIndex(j).getValue(), 0);
        }
        return null;
    }
}
