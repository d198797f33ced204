/*
 * An abstract activity that finds a BLE device, connects to it and passes on what it notifies. A
 * click on the button runs connect(), which checks the runtime permissions and either asks for
 * them or calls scan(). scan() runs for SCAN_PERIOD while scanCallback gathers distinct devices
 * into the shared devices list. scanEnded() then stops the scanner and lists those devices in a
 * dialog. The chosen device connects through gattCallback, which discovers services, turns on
 * notifications and passes each decoded text to message() on the UI thread. onCreate must run
 * first, because every step writes into statusView.
 */
package com.obvalix.chartble;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Links the app to the ESP32 board over BLE and hands each text it notifies to message()
public abstract class BluetoothESP32 extends Activity {
    /**
     * How long each scan gathers devices before scanEnded stops it and lists them.
     */
    private static final long SCAN_PERIOD = 5000; // ms
    // Client Characteristic Configuration descriptor, which turns notifications on
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Supplied by the subclass; the layout must contain status_text and bluetooth_button, since
     * onCreate looks both up.
     */
    private final int layoutId;
    /**
     * One stored instance, because removeCallbacks only cancels the very object that postDelayed
     * queued.
     */
    private final Runnable scanEnd = this::scanEnded;
    /**
     * Filled by scanCallback and cleared at each scan start, in the same order as the dialog
     * items, so the dialog's index maps straight back to a device.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private TextView statusView;
    /**
     * Set by scan() and used by scanEnded() to stop the same scan.
     */
    private BluetoothLeScanner scanner;

    public BluetoothESP32(int layoutId) {
        this.layoutId = layoutId;
    }

    // Receives each text that the board sends, trimmed, on the UI thread
    protected abstract void message(String text);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        statusView = findViewById(R.id.status_text);
        statusView.setText(R.string.not_connected);
        findViewById(R.id.bluetooth_button).setOnClickListener(v -> connect());
    }

    private void connect() {
        // Android 12 (S) and later gate BLE scanning and connecting behind their own permissions;
        // before that, scanning needs fine location.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            // A single missing permission asks for the whole set again; scanning then resumes from
            // onRequestPermissionsResult.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 1);
                return;
            }
        }
        scan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0; // empty when the request was cancelled
        // Every result must be a grant: {0, -1} gives false and shows the warning. The request
        // code is not checked.
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            scan();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.grant_location)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    private void scan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is null on hardware without Bluetooth; a disabled adapter is only reported
        // and is not turned on here.
        if (adapter == null || !adapter.isEnabled()) {
            statusView.setText(R.string.not_enabled);
            return;
        }
        // Clears the previous scan's devices, so the dialog indices refer to this scan only.
        devices.clear();
        scanner = adapter.getBluetoothLeScanner();
        statusView.setText(R.string.scanning);
        scanner.startScan(scanCallback);
        // Posting on the view's handler runs scanEnded on the UI thread after 5000 ms, unless
        // onScanFailed removes it first.
        statusView.postDelayed(scanEnd, SCAN_PERIOD);
    }

    private void scanEnded() {
        // Relies on scan() having set scanner; a failed scan never gets here because its callback
        // removes scanEnd.
        scanner.stopScan(scanCallback);
        statusView.setText(R.string.scan_completed);

        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = devices.get(i);
            // Unnamed devices show their hardware address; names[i] stays aligned with
            // devices.get(i).
            names[i] = device.getName() != null ? device.getName() : device.getAddress();
        }
        // The dialog is shown even when nothing was found, with an empty list and only Cancel.
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_device)
                .setItems(names, (dialog, which) -> {
                    statusView.setText(R.string.connecting);
                    // autoConnect false makes a direct attempt. Results arrive in gattCallback off
                    // the UI thread.
                    devices.get(which).connectGatt(this, false, gattCallback);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // BluetoothDevice equality compares addresses, so a device that advertises repeatedly
            // is listed once.
            if (!devices.contains(result.getDevice())) devices.add(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Cancels the pending scanEnd, so no device dialog follows a failure.
            statusView.removeCallbacks(scanEnd);
            statusView.setText(R.string.scan_failed);
        }
    };

    /**
     * GATT callbacks run on a binder thread, so status text is posted to the UI thread.
     */
    private void status(int stringId) {
        runOnUiThread(() -> statusView.setText(stringId));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any non-success status counts as an error whatever newState is, and the GATT client
            // is closed.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                status(R.string.connection_error);
                gatt.close();
            } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                status(R.string.connected);
                // The result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                status(R.string.not_connected);
                // After closing, reconnecting needs a new scan and selection.
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The discovery status is not checked. Every characteristic with the NOTIFY property
            // in every service gets notifications turned on.
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) continue;
                    // This only enables delivery locally; the device starts notifying once the
                    // CCCD write below reaches it.
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // A characteristic without a CCCD is left enabled locally only.
                        gatt.writeDescriptor(descriptor);
                    }
                }
            }
        }

        // Called on every Android version; from 13 on through the form with the value
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Decoded as UTF-8 and trimmed, so " hello \n" reaches message() as "hello". It is
            // handed to the UI thread because this runs on a binder thread.
            String text = new String(characteristic.getValue(), StandardCharsets.UTF_8).trim();
            runOnUiThread(() -> message(text));
        }
    };
}
