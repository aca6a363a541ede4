// Stand-in for the chart library's legend settings (drawn by the stand-in PieChart below the pie).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { SQUARE, CIRCLE }
    public enum LegendPosition { BELOW_CHART_CENTER }
    private LegendForm form = LegendForm.SQUARE;
    public void setForm(LegendForm form) { if (form != null) this.form = form; }
    public LegendForm getForm() { return form; }
    /** The legend is always drawn below the chart, the one position offered. */
    public void setPosition(LegendPosition position) { }
}
