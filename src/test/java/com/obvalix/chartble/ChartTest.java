/*
 * Draws a Chart holding 26 values onto a recording canvas and checks the bar geometry and axis
 * labels the test expects.
 */
package com.obvalix.chartble;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    @Test
    public void drawsTheNewestLeftmostInsideTheViewAndScrolls() {
        Chart chart = new Chart(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 26; i++) {
            chart.addDataPoint(i);
        }
        // Gives the view a 1000×500 size before drawing; unlaid views have zero size.
        chart.layout(0, 0, 1000, 500);
        MainActivityTest.Recorder canvas = new MainActivityTest.Recorder();
        chart.draw(canvas);
        // 1 is dropped; 26 down to 2 from the left, each standing on the zero line at 450, inside
        assertEquals(25, canvas.bars.size());
        for (int i = 0; i < 25; i++) {
            RectF bar = canvas.bars.get(i);
            assertEquals(450f, bar.bottom, 0.01f);
            // The top value 26 scaled by 1.1 is 28.6, mapped onto 400 px: bar 0 is 400·26/28.6 ≈
            // 363.6 px tall.
            assertEquals(400f * (26 - i) / 28.6f, bar.height(), 0.01f);
            // Bars step 858/25 + 2 = 36.32 px from x = 80, so bar 24 starts near 951.7.
            assertEquals(80f + i * (858f / 25 + 2), bar.left, 0.01f);
        }
        // Six labels 80 px apart, from y 45 to 445, each 28.6/5 = 5.72 lower.
        assertEquals(Arrays.asList("28.6 at 45.0", "22.9 at 125.0", "17.2 at 205.0", "11.4 at 285.0",
                "5.7 at 365.0", "0.0 at 445.0"), canvas.labels);
    }
}
