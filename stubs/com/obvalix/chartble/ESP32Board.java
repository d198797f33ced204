package com.obvalix.chartble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the ESP32 board, a device, on Robolectric's Bluetooth shadows: it shows up in running
 * scans, accepts the GATT connection and notifies texts on one characteristic once that is turned on.
 */
public class ESP32Board {
    public final BluetoothDevice device;
    private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
            UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private BluetoothGatt gatt;

    public ESP32Board() {
        device = ShadowBluetoothDevice.newInstance("24:0A:C4:00:00:01");
        shadowOf(device).setName("ESP32");
        characteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothESP32.CCCD,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), 0);
        service.addCharacteristic(characteristic);
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
            shadowOf(gatt).notifyConnection(device.getAddress());
        });
    }

    public void advertise() {
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getScanCallbacks()) {
            // Reports a fixed signal of -60 and no advertising record, whereas a real scan result
            // carries the measured strength and the advertised data.
            callback.onScanResult(1, new ScanResult(device, null, -60, 0));
        }
    }

    public void send(String text) {
        // Only once the app has written the descriptor that turns notifications on
        if (!Arrays.equals(shadowOf(gatt).getLatestWrittenBytes(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
        byte[] value = text.getBytes(StandardCharsets.UTF_8);
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }
}
