/*
 * Shows each incoming text message and, when the text parses as a float, adds that value to a
 * local list and to the chart, which keeps at most 25 bars.
 */
package com.obvalix.chartble;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BluetoothESP32 {
    TextView messageView = null;
    private final List<Float> currentData = new ArrayList<>();
    private Chart chart;

    public MainActivity() {
        super(R.layout.activity_main);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageView = findViewById(R.id.message_text);

        chart = findViewById(R.id.dynamicChart);
        chart.setData(currentData);
    }

    @Override
    protected void message(String text) {
        messageView.setText(text);

        // Text that does not parse as a float throws and is ignored here, so it only updates the
        // text view.
        try {
            float v = Float.parseFloat(text);
            currentData.add(v);

            // Add the sample to the chart
            chart.addDataPoint(v);
        } catch (Exception ignored) {

        }
    }

}
