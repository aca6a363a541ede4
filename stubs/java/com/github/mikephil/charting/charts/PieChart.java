// Stand-in for the chart library's pie chart view (not served by Maven Central): draws the slices,
// values, labels, legend and no-data text, and reports a tapped slice as a Highlight with x = index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Geometry: the pie is centred in the view; its radius is min(width, height) / 2 less the legend
 * room (24 dp) kept below it for the legend. Slices start at 12 o'clock and run clockwise in entry
 * order, each sweeping value / total * 360 degrees.
 */
public class PieChart extends View {
    private static final float START_ANGLE = 270f; // degrees clockwise from 3 o'clock
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private String noDataText = "No chart data available.";
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private boolean touchEnabled = true;
    private OnChartValueSelectedListener listener;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(PieData data) { this.data = data; invalidate(); }
    /** Drops the data; the chart then shows the no-data text. */
    public void clear() { data = null; invalidate(); }
    public void setNoDataText(String text) { noDataText = text == null ? "" : text; invalidate(); }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    /** No animation here: the chart is simply drawn again. */
    public void animateXY(int durationX, int durationY) { invalidate(); }

    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }
    private float radius() { return Math.max(0f, Math.min(getWidth(), getHeight()) / 2f - dp(24)); }
    private List<PieEntry> entries() {
        PieDataSet set = data == null ? null : data.getDataSet();
        return set == null ? null : set.getEntries();
    }
    private float total(List<PieEntry> es) {
        float t = 0;
        for (PieEntry e : es) t += Math.max(0f, e.getValue());
        return t;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        List<PieEntry> es = entries();
        float total = es == null ? 0 : total(es);
        paint.setTextAlign(Paint.Align.CENTER);
        if (es == null || es.isEmpty() || total <= 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(12));
            canvas.drawText(noDataText, cx, cy, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = START_ANGLE;
        for (int i = 0; i < es.size(); i++) {
            float sweep = Math.max(0f, es.get(i).getValue()) / total * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (sweep > 0) { // value and label at the middle of the slice, at 60% of the radius
                double mid = Math.toRadians(angle + sweep / 2);
                float tx = cx + (float) Math.cos(mid) * r * 0.6f, ty = cy + (float) Math.sin(mid) * r * 0.6f;
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(format(es.get(i).getValue()), tx, ty, paint);
                String label = es.get(i).getLabel();
                if (label != null && !label.isEmpty()) {
                    paint.setTextSize(dp(entryLabelTextSize));
                    canvas.drawText(label, tx, ty + paint.getTextSize() * 1.2f, paint);
                }
            }
            angle += sweep;
        }
        drawLegend(canvas, es, set);
        String desc = description.getText();
        if (!desc.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(10));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(desc, getWidth() - dp(4), getHeight() - dp(4), paint);
        }
    }

    /** One row below the pie: a colour mark (square or circle) and the label of each entry. */
    private void drawLegend(Canvas canvas, List<PieEntry> es, PieDataSet set) {
        float box = dp(10), gap = dp(6);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.LEFT);
        float width = 0;
        for (PieEntry e : es) width += box + gap + paint.measureText(label(e)) + 2 * gap;
        float x = (getWidth() - width) / 2f, y = getHeight() - dp(8);
        for (int i = 0; i < es.size(); i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + box / 2, y - box / 2, box / 2, paint);
            else canvas.drawRect(x, y - box, x + box, y, paint);
            x += box + gap;
            paint.setColor(Color.BLACK);
            canvas.drawText(label(es.get(i)), x, y, paint);
            x += paint.measureText(label(es.get(i))) + 2 * gap;
        }
    }

    private static String label(PieEntry e) { return e.getLabel() == null ? "" : e.getLabel(); }
    private static String format(float v) { return v == (long) v ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v); }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            select(event.getX(), event.getY());
        }
        return true;
    }

    /** Finds the slice under (x, y) from its distance and angle to the centre and tells the listener. */
    private void select(float x, float y) {
        if (listener == null) return;
        List<PieEntry> es = entries();
        float total = es == null ? 0 : total(es);
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        if (total <= 0 || Math.hypot(dx, dy) > radius()) { listener.onNothingSelected(); return; }
        float a = (float) Math.toDegrees(Math.atan2(dy, dx)); // clockwise from 3 o'clock (y points down)
        float rel = ((a - START_ANGLE) % 360f + 360f) % 360f;
        float start = 0;
        for (int i = 0; i < es.size(); i++) {
            float sweep = Math.max(0f, es.get(i).getValue()) / total * 360f;
            if (sweep > 0 && rel < start + sweep) {
                listener.onValueSelected(es.get(i), new Highlight(i, es.get(i).getValue(), 0));
                return;
            }
            start += sweep;
        }
        listener.onNothingSelected();
    }
}
