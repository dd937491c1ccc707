// Stand-in for MPAndroidChart's Description (v3.0.x API): the chart's description label, which
// this stand-in keeps only as a setting (it has no text to draw).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
