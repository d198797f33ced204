package com.obvalix.chartble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanCallback;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test instance per test, so each test has its own board and device.
     */
    private final ESP32Board board = new ESP32Board();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Launching with permissions granted and Bluetooth on lets a button click go straight to
        // scanning.
        activity = Start.launch();
    }

    // Records the bars (fills) and labels (with heights) drawn
    static class Recorder extends Canvas {
        final List<RectF> bars = new ArrayList<>();
        final List<String> labels = new ArrayList<>();

        @Override
        public void drawRect(RectF rect, Paint paint) {
            if (paint.getStyle() == Paint.Style.FILL) bars.add(new RectF(rect));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            labels.add(text + " at " + y);
        }
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
    }

    @Test
    public void launchesNotConnectedWithTheChart() {
        assertEquals("Not connected", status());
        assertNotNull(activity.findViewById(R.id.dynamicChart));
    }

    @Test
    public void connectsToTheBoard() {
        Start.connect(activity, board);
        // The device dialog lists the advertised device by name, and choosing it ends in a
        // successful GATT connection.
        assertArrayEquals(new CharSequence[]{"ESP32"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertEquals("Connected", status());
    }

    @Test
    public void showsEachTextAndChartsOnlyNumbers() {
        Start.connect(activity, board);
        TextView message = activity.findViewById(R.id.message_text);
        // Idling the main looper runs the message() call that runOnUiThread queued. Non-numeric
        // text such as " hello \n" is still shown, trimmed.
        for (String text : new String[]{"12", " hello \n", "30.5"}) {
            board.send(text);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(text.trim(), message.getText().toString());
        }
        Recorder canvas = new Recorder();
        activity.findViewById(R.id.dynamicChart).draw(canvas);
        assertEquals("33.5", canvas.labels.get(0).split(" ")[0]); // 30.5 scaled by 1.1
        // Only 12 and 30.5 became bars; "hello" was not charted.
        assertEquals(2, canvas.bars.size());
    }

    @Test
    public void refusedPermissionsShowAWarning() {
        // Denying CONNECT after launch granted both makes connect() ask for the whole set. The
        // answer {0, -1} mixes a grant with a denial, so the warning appears.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        activity.findViewById(R.id.bluetooth_button).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, asked[0]);
        activity.onRequestPermissionsResult(1, asked, new int[]{0, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.grant_location), shadowOf(dialog).getMessage());
    }

    @Test
    public void bluetoothOffAndAFailedScanAreReported() {
        // With the adapter off, scan() stops before touching the scanner.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity.findViewById(R.id.bluetooth_button).performClick();
        assertEquals("Bluetooth is not enabled", status());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity.findViewById(R.id.bluetooth_button).performClick();
        assertEquals(activity.getString(R.string.scanning), status());
        // Fails every registered scan callback. Idling 10 s then proves that the 5 s scanEnd was
        // cancelled, because no device dialog appears.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getScanCallbacks()) {
            callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Scan failed", status());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void droppedAndFailedConnectionsAreReported() {
        Start.connect(activity, board);
        // A clean disconnect resets the status. A failure status reports an error even though the
        // state is also disconnected.
        shadowOf(board.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothGatt.STATE_DISCONNECTED);
        assertEquals("Not connected", status());
        shadowOf(board.device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE,
                BluetoothGatt.STATE_DISCONNECTED);
        assertEquals("Connection error", status());
    }
}
