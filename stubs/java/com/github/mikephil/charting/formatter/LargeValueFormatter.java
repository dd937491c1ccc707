// Stand-in for MPAndroidChart's LargeValueFormatter (v3.0.x API): short labels for counts,
// e.g. 12 -> "12", 1500 -> "1.5k", 2000000 -> "2m".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Only a value formatter here; MPAndroidChart's class is also an axis formatter.
 */
public class LargeValueFormatter implements IValueFormatter {
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("##0.#");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        double scaled = value;
        int step = 0;
        while (Math.abs(scaled) >= 1000 && step < SUFFIXES.length - 1) {
            scaled /= 1000;
            step++;
        }
        return format.format(scaled) + SUFFIXES[step];
    }
}
