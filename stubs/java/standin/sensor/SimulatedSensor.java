package standin.sensor;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.util.Random;

import ValdaTor.Driver.DeviceInfoParam;
import ValdaTor.Driver.ISensor;

/**
 * Stand-in for the ValdaTor USB fingerprint sensor (product 0x1000 with touch chip, LED and IR LED),
 * a device these machines lack, together with the concrete ISensor driver the tree does not have.
 * The driver talks through ISensor's USB requests and SGUsbInterface to Device, a
 * UsbDeviceConnection playing the sensor: it answers the control requests and streams frames
 * computed from the finger on it and its LED, IR LED, exposure and brightness settings. The touch
 * chip and register writes, which have no USB request in the tree, reach Device directly.
 */
public class SimulatedSensor extends ISensor {
    public static final int NO_FINGER = 0, LIVE_FINGER = 1, FAKE_FINGER = 2;
    public static final int WIDTH = 260, HEIGHT = 300;
    private static final int REG_BRIGHTNESS = 0x10;
    private static final long DEFAULT_EXPOSURE = 300;

    public final Device device = new Device();

    @Override
    public long openDevice(long param) {
        getSGUsbInterface().setConnection(device);
        m_iSensorChipType = VXD_SENSOR_CHIP_TYPE_POA030R;
        m_bIRLedPopulated = vxdIsIRLedPopulated(SG_DEV_FDU03);
        m_bTurnOnIRLed = m_bIRLedPopulated;
        m_UseSensor_LED = true;
        m_howToDetectFinger = 1; // a touch chip: SmartCapture3 rechecks it after a capture
        m_nFirmwareVersion = getFirmwareVersion();
        m_FrameBuffer = new byte[WIDTH * HEIGHT];
        setIRLedOn();
        m_ErrorCode = setExposureEx(DEFAULT_EXPOSURE, 0);
        return m_ErrorCode == 0 ? setBrightness(50) : m_ErrorCode;
    }

    @Override
    public long closeDevice() {
        getSGUsbInterface().fduUSBCloseValdaTor();
        return 0;
    }

    @Override
    public long getDeviceInfo(DeviceInfoParam info) {
        info.deviceID = SG_DEV_FDU03;
        info.FWVersion = m_nFirmwareVersion;
        info.imageWidth = WIDTH;
        info.imageHeight = HEIGHT;
        info.brightness = m_Brightness;
        return m_ErrorCode = vxdReadSerialNum(info.deviceSN);
    }

    @Override
    public long getStatusOfTouchChip(boolean[] status) {
        status[0] = device.plugged && device.finger != NO_FINGER;
        return device.plugged ? 0 : 2;
    }

    @Override
    public long setExposureEx(long exposure, long gain) {
        m_ExpCoarse = exposure;
        m_ExpGain = (int) gain;
        return vxdSetExposureByCommand(exposure);
    }

    /** save: the caller's own setting, which the device info reports; SmartCapture3 passes false. */
    @Override
    protected long setBrightnessEx(int brightness, boolean save) {
        writeData((byte) REG_BRIGHTNESS, (byte) brightness);
        if (save)
            m_Brightness = brightness;
        return device.plugged ? 0 : 2;
    }

    @Override
    public void writeData(byte addr, byte data) {
        device.registers[addr & 0xFF] = data;
    }

    @Override
    public long getImage(byte[] frame) {
        long ret = vxdStartSendingImage();
        if (ret == 0 && getSGUsbInterface().fduUSBBulkRead(WIDTH * HEIGHT, frame) != WIDTH * HEIGHT)
            ret = 2;
        vxdStopSendingImage();
        return m_ErrorCode = ret;
    }

    @Override
    public long dumpFrame() {
        return getImage(m_FrameBuffer);
    }

    /** This sensor does no image processing, so a forensic (raw) frame is the normal one. */
    @Override
    public long captureImage(byte[] image, boolean isForensic, int[] size, int[] width,
            boolean[] living) {
        long ret = getImage(m_FrameBuffer);
        if (ret == 0) {
            System.arraycopy(m_FrameBuffer, 0, image, 0, WIDTH * HEIGHT);
            size[0] = WIDTH * HEIGHT;
            width[0] = WIDTH;
            getStatusOfTouchChip(living);
        }
        return ret;
    }

    /** The sensor at the other end of the USB cable. */
    public static class Device extends UsbDeviceConnection {
        // bcdUSB 2.00, vendor 0x1162, product 0x1000, bcdDevice 1.03, little-endian
        private static final byte[] DESCRIPTOR =
                {18, 1, 0x00, 0x02, 0, 0, 0, 64, 0x62, 0x11, 0x00, 0x10, 0x03, 0x01, 1, 2, 3, 1};
        public static final String SERIAL = "H57A0C1200391KQ";
        public int finger = NO_FINGER;
        public boolean plugged = true, led, irLed;
        public long exposure;
        final byte[] registers = new byte[256];
        private boolean streaming;
        private final Random noise = new Random(7);

        Device() {
            super(null);
        }

        public int brightness() {
            return registers[REG_BRIGHTNESS] & 0xFF;
        }

        @Override
        public int controlTransfer(int type, int request, int value, int index, byte[] buf,
                int length, int timeout) {
            if (!plugged)
                return -1;
            switch (request) {
                case 1: streaming = true; break;
                case 2: streaming = false; break;
                case 17: led = value == 1; break;
                case 18: irLed = value == 1; break;
                case 64:
                    exposure = (buf[0] & 0xFFL) << 24 | (buf[1] & 0xFF) << 16 | (buf[2] & 0xFF) << 8
                            | buf[3] & 0xFF;
                    break;
                case 6: System.arraycopy(DESCRIPTOR, 0, buf, 0, length); break;
                case 37: // two bytes per character
                    for (int i = 0; i < length / 2; i++)
                        buf[2 * i] = (byte) SERIAL.charAt(i);
                    break;
                default: return -1;
            }
            return length;
        }

        /**
         * One frame while streaming. The LED lights the prism by brightness and exposure; the bare
         * prism reflects it evenly, a finger's ridges darken it in stripes, and living tissue
         * glows under the IR LED where a fake barely does.
         */
        @Override
        public int bulkTransfer(UsbEndpoint endpoint, byte[] buf, int length, int timeout) {
            // The whole length is always filled and the timeout is ignored; a real bulk read may
            // return fewer bytes.
            if (!plugged || !streaming)
                return -1;
            double light = led ? (30 + 2 * brightness()) * exposure / (double) DEFAULT_EXPOSURE : 12;
            if (finger == NO_FINGER)
                light *= 1.6;
            else if (irLed)
                light += finger == LIVE_FINGER ? 30 : 4;
            for (int i = 0; i < length; i++) {
                double ridge = finger == NO_FINGER ? 0
                        : 35 * StrictMath.sin(2 * Math.PI * (i % WIDTH + 0.3 * (i / WIDTH)) / 9);
                buf[i] = (byte) Math.max(0, Math.min(255, (int) (light + ridge) + noise.nextInt(7) - 3));
            }
            return length;
        }
    }
}
