package com.obvalix.chartble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Chart extends View {
    private Paint barPaint;
    private Paint barPaintOutline;
    private Paint gridPaint;
    private Paint textPaint;
    private final List<Float> dataPoints = new ArrayList<>();
    private final int maxBars = 25; // Number of bars to display
    private final float leftPadding = 80f; // Space for y-axis labels
    private final float rightPadding = 10f;
    private float maxDataValue = 0f;
    private float chartHeight;
    private float chartTopPadding;
    private float chartBottomPadding;
    private float barWidth;
    private float barSpacing;
    
    public Chart(Context context) {
        super(context);
        init();
    }
    
    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // Setup bar paint
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(getResources().getColor(R.color.blue_500));
        barPaint.setStyle(Paint.Style.FILL);

        // Setup bar outline paint
        barPaintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaintOutline.setColor(getResources().getColor(R.color.dark_blue));
        barPaintOutline.setStyle(Paint.Style.STROKE);
        barPaintOutline.setStrokeWidth(8f);

        // Setup grid paint
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1f);
        
        // Setup text paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(36f);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }
    
    /**
     * Sets the data points to display in the chart
     * @param data List of float values to chart
     */
    public void setData(List<Float> data) {
        dataPoints.clear();
        if (data != null) {
            // The list is copied, so later changes to the caller's list do not reach the chart.
            dataPoints.addAll(data);
        }
        updateMaxValue();
        invalidate(); // Force redraw
    }
    
    /**
     * Adds a single data point to the chart
     * @param value The float value to add
     */
    public void addDataPoint(float value) {
        // Keeps at most maxBars points by dropping the oldest once 25 are held, so the chart
        // scrolls.
        if (dataPoints.size() >= maxBars) {
            dataPoints.remove(0);
        }
        dataPoints.add(value);
        updateMaxValue();
        invalidate(); // Force redraw
    }
    
    /**
     * Updates the maximum value for scaling
     */
    private void updateMaxValue() {
        // Starts from 0, so negative values never raise the scale and null entries are ignored.
        maxDataValue = 0f;
        for (Float value : dataPoints) {
            if (value != null && value > maxDataValue) {
                maxDataValue = value;
            }
        }
        // Add some padding to the max value for better visualization
        maxDataValue = maxDataValue > 0 ? maxDataValue * 1.1f : 1f;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Calculate chart dimensions with padding for labels
        chartTopPadding = h * 0.1f;
        chartBottomPadding = h * 0.1f;
        chartHeight = h - chartTopPadding - chartBottomPadding;
        
        // Calculate bar width and spacing
        if (dataPoints.size() > 0) {
            calculateBarDimensions();
        }
    }
    
    /**
     * Calculates the width and spacing of each bar
     */
    private void calculateBarDimensions() {
        int barCount = Math.min(dataPoints.size(), maxBars);
        if (barCount == 0) return;
        
        float availableWidth = getWidth() - leftPadding - rightPadding;
        float totalSpacing = (barCount + 1) * 2;
        // Worked example: a 1000px-wide view with 25 bars gives 910px available, 52px of spacing
        // and (910 - 52) / 25 = 34.32px per bar. The width never drops below 1px, however narrow
        // the view.
        barWidth = Math.max(1f, (availableWidth - totalSpacing) / barCount);
        barSpacing = 2f; // Fixed spacing between bars
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (dataPoints.isEmpty()) {
            return;
        }
        
        // Recomputed on every draw because addDataPoint and setData change the bar count without
        // recalculating the bar width.
        calculateBarDimensions();
        
        // Draw grid lines
        drawGridLines(canvas);

        // Draw bars
        drawBars(canvas);

    }

    
    /**
     * Draws horizontal grid lines for better readability
     */
    private void drawGridLines(Canvas canvas) {
        int gridLines = 5; // Number of grid lines


        // Inclusive bound draws 6 lines; the top one is labelled maxDataValue and the bottom one
        // 0.
        for (int i = 0; i <= gridLines; i++) {
            float y = chartTopPadding + (chartHeight * i / gridLines);
            canvas.drawLine(leftPadding, y, getWidth(), y, gridPaint);

            // Draw value labels
            float value = maxDataValue * (gridLines - i) / gridLines;
            String label = String.format("%.1f", value);
            // Labels are centred 40px left of the plot area, inside leftPadding.
            canvas.drawText(label, leftPadding - 40f, y - 5f, textPaint);
        }
    }
    
    /**
     * Draws the bar chart, the last shown point leftmost
     */
    private void drawBars(Canvas canvas) {
        int barCount = Math.min(dataPoints.size(), maxBars);
        if (barCount == 0) return;
        
        for (int i = 0; i < barCount; i++) {
            // Index runs backwards so the newest point sits at the left edge.
            Float value = dataPoints.get(dataPoints.size() - 1 - i);
            // A null keeps its slot, since the position comes from i, leaving a gap.
            if (value == null) continue;
            
            // Calculate bar position and height
            float barHeight = (chartHeight * value) / maxDataValue;
            float left = leftPadding + (i * (barWidth + barSpacing));
            float top = chartTopPadding + chartHeight - barHeight;
            float right = left + barWidth;
            float bottom = chartTopPadding + chartHeight;

            // Draw the bar
            RectF barRect = new RectF(left, top, right, bottom);
            canvas.drawRect(barRect, barPaint);
            // Outline is drawn after the fill so it stays on top.
            canvas.drawRect(barRect, barPaintOutline);

        }
    }
    
    /**
     * Adds multiple data points at once
     * @param values List of float values to add
     */
    public void addDataPoints(List<Float> values) {
        for (float value : values) {
            addDataPoint(value);
        }
    }
}
