/*
 * Robolectric tests of SimulatedSensor: one registers USB devices with the shadow UsbManager and
 * checks which one selectDevice binds to the SGUsbInterface for a given argument, the other opens
 * the sensor, reads a DeviceInfoParam and then unplugs the simulated device to see the same call
 * fail.
 */
package ValdaTor.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.sensor.SimulatedSensor;

/** Picking the sensor among the attached USB devices, and reading its device info. */
@RunWith(RobolectricTestRunner.class)
public class ISensorTest {
    private static UsbDevice usbDevice(String name, int vendorId, int productId) {
        // Builds a UsbDevice through UsbDevice.Builder with no configurations; only the name,
        // vendor id and product id matter to these tests.
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    @Test
    public void selectDevicePicksTheSensorByVendorAndProduct() {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USB_SERVICE);
        SimulatedSensor sensor = new SimulatedSensor();
        SGUsbInterface sg = sensor.getSGUsbInterface();
        sg.setUsbManager(usb);

        shadowOf(usb).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/002", 0x1234, 0x1000), true);
        // With only a non-matching device attached, selectDevice returns 55 and leaves no device
        // bound.
        assertEquals(55, sensor.selectDevice(4)); // another vendor's product 0x1000
        assertNull(sg.getDevice());

        shadowOf(usb).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/003", 0x1162, 0x2000), true);
        shadowOf(usb).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/004", 0x1162, 0x1000), true);
        // Argument 4 binds the 0x1000 device and argument 5 the 0x2000 one, both of vendor 0x1162,
        // although the 0x2000 device was added first.
        assertEquals(0, sensor.selectDevice(4));
        assertEquals(0x1000, sg.getDevice().getProductId());
        assertEquals(0, sensor.selectDevice(5));
        assertEquals(0x2000, sg.getDevice().getProductId());
    }

    @Test
    public void deviceInfoIsReadFromTheDeviceAndFailsOnceItIsGone() {
        SimulatedSensor sensor = new SimulatedSensor();
        sensor.openDevice(0);
        DeviceInfoParam info = new DeviceInfoParam();
        // A working device fills the firmware version and the ASCII serial, and the call returns
        // 0.
        assertEquals(0, sensor.getDeviceInfo(info));
        assertEquals(0x0103, info.FWVersion);
        assertEquals(SimulatedSensor.Device.SERIAL, new String(info.deviceSN, StandardCharsets.US_ASCII));

        sensor.device.plugged = false; // control transfers now fail
        // Once unplugged, the same call returns 2 instead of 0.
        assertEquals(2, sensor.getDeviceInfo(info));
        sensor.closeDevice();
    }
}
