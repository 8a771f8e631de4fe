// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (not served here): a View
// that draws its data's slices in their colours from the top clockwise, each slice's value and label,
// the hole and the centre text. Description and legend are kept as switches but not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;

/**
 * Takes no touch input, whereas the library's PieChart by default lets the user rotate the pie by
 * dragging and highlights a slice when it is tapped.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint entryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");
    private PieData data;
    private CharSequence centerText = "";
    private float holeRadiusPercent = 50f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setColor(Color.WHITE);
        entryLabelPaint.setColor(Color.WHITE);
        entryLabelPaint.setTextSize(dp(13f));
        entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dp(13f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /** Size in dp, as the real chart takes it. */
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(dp(size));
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    /** Size in dp, as the real chart takes it. */
    public void setEntryLabelTextSize(float size) {
        entryLabelPaint.setTextSize(dp(size));
    }

    public void setEntryLabelColor(int color) {
        entryLabelPaint.setColor(color);
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
    }

    /** The hole's radius in percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float holeRadius = radius * holeRadiusPercent / 100f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        float labelRadius = (radius + holeRadius) / 2f;
        float lineHeight = valuePaint.getFontSpacing();
        valuePaint.setColor(set.getValueTextColor());
        float angle = 270f;
        for (int i = 0; total > 0f && i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getValue();
            float sweep = 360f * Math.abs(value) / total;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }
        // Draws the hole only; the library also draws a translucent circle just outside the hole
        // (55% of the radius by default), which this stub omits.
        canvas.drawCircle(cx, cy, holeRadius, holePaint);

        angle = 270f;
        for (int i = 0; total > 0f && i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getValue();
            float sweep = 360f * Math.abs(value) / total;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (labelRadius * Math.cos(middle));
            float y = cy + (float) (labelRadius * Math.sin(middle));
            canvas.drawText(valueFormat.format(value), x, y, valuePaint);
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null) {
                canvas.drawText(label, x, y + lineHeight, entryLabelPaint);
            }
            angle += sweep;
        }

        int textWidth = (int) (2 * holeRadius);
        if (centerText.length() > 0 && textWidth > 0) {
            StaticLayout layout = new StaticLayout(centerText, centerTextPaint, textWidth,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - textWidth / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
