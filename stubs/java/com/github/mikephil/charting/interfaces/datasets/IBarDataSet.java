// Stand-in for MPAndroidChart's IBarDataSet (v3.0.x API): a data set of bar entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
