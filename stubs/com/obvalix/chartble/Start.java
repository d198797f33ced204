package com.obvalix.chartble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The start, playing the host and the user: connects MainActivity to the stand-in board, which
 * sends the texts of -Dtexts; prints the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.setupActivity(MainActivity.class);
    }

    static void connect(MainActivity activity, ESP32Board board) {
        activity.findViewById(R.id.bluetooth_button).performClick();
        board.advertise();
        // Advances the looper clock ten seconds without waiting, so the 5 s scan ends at once; a
        // real scan runs in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void run() {
        ESP32Board board = new ESP32Board();
        MainActivity activity = launch();
        connect(activity, board);
        TextView status = activity.findViewById(R.id.status_text);
        TextView message = activity.findViewById(R.id.message_text);
        for (String text : System.getProperty("texts", "").split(" ")) {
            board.send(text);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("sent " + text + ": status " + status.getText() + ", message " + message.getText());
        }
    }
}
