/*
 * Defines the shared part of a fingerprint sensor driver: subclasses implement opening, capture,
 * exposure and brightness, while the code here picks the USB device and sends control requests
 * through one SGUsbInterface. selectDevice needs the interface to hold a UsbManager, and it stores
 * the chosen device in that interface. The LED, descriptor, serial, exposure and fake-level
 * helpers each send a standard or vendor control request on the interface's connection. Most of
 * them map a failed transfer to an error number and leave the latest result in m_ErrorCode, which
 * getError returns.
 */
package ValdaTor.Driver;

import android.hardware.usb.UsbDevice;

import java.util.Collection;
import java.util.HashMap;

/**
 * Base for a ValdaTor sensor driver: subclasses supply capture, exposure and brightness, while this
 * class holds the shared USB control requests. Methods return 0 on success and leave the last
 * result in m_ErrorCode.
 */
public abstract class ISensor {
    private static final String TAG = "ValdaTor.Driver.ISensor";

    /**
     * Contract as SmartCapture3 uses it: fills imageBuffer, reports size, width and liveness in
     * element 0 of the one-element out arrays, and returns 0 on success.
     */
    public abstract long captureImage(byte[] imageBuffer, boolean isForensic,
            int[] retSize, int[] retWidth, boolean[] retLiving);

    public abstract long closeDevice();

    public abstract long dumpFrame();

    public abstract long getDeviceInfo(DeviceInfoParam info);

    public abstract long getImage(byte[] frameDataBuffer);

    public abstract long getStatusOfTouchChip(boolean[] status);

    public abstract long openDevice(long param);

    /**
     * setBrightness passes true for param1, while SmartCapture3 passes false.
     */
    protected abstract long setBrightnessEx(int brightness, boolean param1);

    public abstract long setExposureEx(long param, long exposureGain);

    public abstract void writeData(byte addr, byte data);
    /**
     * Created up front, so getSGUsbInterface returns null only after setSGUsbInterface(null), the
     * case setLedOnEx checks for.
     */
    private SGUsbInterface mSGUsbInterface = new SGUsbInterface();


    protected boolean m_UseSensor_LED;
    protected byte[] m_FrameBuffer;
    protected byte[] m_ImageBuffer;
    protected long m_ExpCoarse;
    protected int m_ExpGain;
    /**
     * Last result code: 0 is success, and non-zero values are the numbers returned below, e.g. 2
     * for a failed transfer or 55 when no device matched.
     */
    protected long m_ErrorCode;
    protected boolean m_bTurnOnIRLed;
    protected boolean m_bIRLedPopulated;
    protected int m_Brightness;
    protected int m_iSensorChipType;
    /**
     * Returned by HowToDetectFinger; SmartCapture3.CaptureImage skips its touch-chip recheck when
     * this is 2.
     */
    protected long m_howToDetectFinger;
    protected int m_Contrast;
    protected long m_nFirmwareVersion;

    protected static final int MAX_BRIGHTNESS = 100;
    protected static final int FAKE_DETECTION_LEVEL_DEFAULT = 1;
    protected static final int FAKE_DETECTION_LEVEL_1 = 1;

    protected static final int USB = 0x3BD;
    protected static final int MAX_DEVS = 10;
    protected static final int SG_DEV_FDU03 = 0x04;
    protected static final int SG_DEV_FDU04 = 0x05;
    protected static final int VALDATOR_SDU03P_PID = 0x1000;
    protected static final int VALDATOR_SDU04P_PID = 0x2000;
    private static final int VALDATOR_USB_VID = 0x1162;


    protected static final int VXD_SENSOR_CHIP_TYPE_UNKNOWN = 0x00;
    protected static final int VXD_SENSOR_CHIP_TYPE_PO3130 = 0x01;
    protected static final int VXD_SENSOR_CHIP_TYPE_PO3130_REV1 = 0x02;
    protected static final int VXD_SENSOR_CHIP_TYPE_POA030R = 0x04;

    /**
     * True only for device id 4.
     */
    protected boolean vxdIsIRLedPopulated(long deviceId) {

        if (deviceId == 4)
            return true;
        return false;
    }
    public void setSGUsbInterface(SGUsbInterface usbInterface) {
        mSGUsbInterface = usbInterface;

    }

    public SGUsbInterface getSGUsbInterface() {

        return mSGUsbInterface;
    }

    public long getError() {
        return this.m_ErrorCode;
    }

    /**
     * Scans the attached devices for vendor 0x1162 and stores the first match in the interface
     * without opening it. deviceName SG_DEV_FDU03 (4) accepts product 0x1000, SG_DEV_FDU04 (5)
     * accepts 0x2000, and 0xFF accepts either. For example, deviceName 5 with only a 0x1000 device
     * attached returns 55, and an empty device list also returns 55.
     */
    public long selectDevice(long deviceName) {
        HashMap<String, UsbDevice> deviceList =
                this.getSGUsbInterface().getUsbManager().getDeviceList();

        long error = 0x00;
        if (deviceList.size() > 0) {
            Collection<UsbDevice> devices = deviceList.values();

            int vID;
            int pID;

            for (int i = 0; i < devices.size(); i++) {
                UsbDevice dev = (UsbDevice) devices.toArray()[i];
                pID = dev.getProductId();
                vID = dev.getVendorId();

                // 0xFF selects whichever supported device is found first
                if ((deviceName == SG_DEV_FDU03 || deviceName == 0xFF)
                        && (VALDATOR_USB_VID == vID) && VALDATOR_SDU03P_PID == pID) {
                    getSGUsbInterface().setDevice(dev);
                    m_ErrorCode = error;
                    return error;
                } else if ((deviceName == SG_DEV_FDU04 || deviceName == 0xFF)
                        && (VALDATOR_USB_VID == vID) && VALDATOR_SDU04P_PID == pID) {
                    getSGUsbInterface().setDevice(dev);
                    m_ErrorCode = error;
                    return error;
                }
            }
        }
        error = 55;
        m_ErrorCode = error;
        return error;
    }

    /**
     * Passes the brightness on as openDevice's parameter.
     */
    public long resetDevice(long brightness) {
        return openDevice(brightness);
    }

    public long setLedOn(boolean on) {
        return setLedOnEx(on);
    }

    /**
     * Sends vendor request 17 with value 1 or 0, and forces the value to 0 when m_UseSensor_LED is
     * false. A failed transfer becomes 2. Because fduUSBControlMessage reports 0 when no
     * connection is open, an unopened device also yields 0 here.
     */
    protected long setLedOnEx(boolean on) {

        if (getSGUsbInterface() == null) {
            m_ErrorCode = 2;
            return 2;
        }

        m_ErrorCode = 0x00;
        boolean turnOn = on;

        if (!m_UseSensor_LED) {
            turnOn = false;
        }

        long ret = 0x00;
        int nTurnOn = turnOn ? 0x1 : 0x00;
        ret = getSGUsbInterface().fduUSBControlMessage(
                64, 17,
                nTurnOn, 0x00, null, 0x00);
        if (ret != 0x00) {
            m_ErrorCode = 2;
        }

        return m_ErrorCode;
    }

    /**
     * A value above MAX_BRIGHTNESS returns 3 without calling the subclass or changing m_ErrorCode;
     * e.g. 101 returns 3, while 100 is passed on.
     */
    public long setBrightness(int brightness) {

        if (brightness > MAX_BRIGHTNESS) {
            return 3;
        }
        m_ErrorCode = this.setBrightnessEx(brightness, true);

        return m_ErrorCode;

    }

    /**
     * Returns the descriptor's bcdDevice, or 0 when the read fails.
     */
    protected long getFirmwareVersion() {
        long ret = 0x00;
        USBDeviceDescriptor descriptor = new USBDeviceDescriptor();
        ret = getDeviceDescriptor(descriptor);
        if (ret == 0x00) {
            ret = descriptor.bcdDevice;
        } else {
            ret = (short) 0x00;
        }

        return ret;
    }

    /**
     * Sends the standard GET_DESCRIPTOR request (bmRequestType 0x80, bRequest 6, wValue 0x0100 for
     * the device descriptor) into 18 bytes. Two-byte fields are little-endian: the high byte is
     * shifted left 8 and the low byte is masked with 0xFF so it does not sign-extend. For example,
     * desc[12]=0x10 and desc[13]=0x02 give bcdDevice 0x0210. A failed transfer returns 2 and
     * leaves descriptor untouched.
     */
    protected long getDeviceDescriptor(USBDeviceDescriptor descriptor) {

        byte[] desc = new byte[18];
        long ret = getSGUsbInterface().fduUSBControlMessage(
                128,
                6, 0x100, 0x00, desc, 18);

        if (ret != 0) {
            return 2;
        }

        descriptor.bLength = desc[0];
        descriptor.bDescriptorType = desc[1];

        descriptor.bcdUSB = desc[3];
        descriptor.bcdUSB = (short) (descriptor.bcdUSB << 8 | (desc[2] & 0xFF));

        descriptor.bDeviceClass = desc[4];
        descriptor.bDeviceSubClass = desc[5];
        descriptor.bDeviceProtocol = desc[6];
        descriptor.bMaxPacketSize0 = desc[7];

        descriptor.idVendor = desc[9];
        descriptor.idVendor = (short) (descriptor.idVendor << 8 | (desc[8] & 0xFF));

        descriptor.idProduct = desc[11];
        descriptor.idProduct = (short) (descriptor.idProduct << 8 | (desc[10] & 0xFF));

        descriptor.bcdDevice = desc[13];
        descriptor.bcdDevice = (short) (descriptor.bcdDevice << 8 | (desc[12] & 0xFF));

        descriptor.iManufacturer = desc[14];
        descriptor.iProduct = desc[15];
        descriptor.iSerialNumber = desc[16];
        descriptor.bNumConfigurations = desc[17];

        return 0x00;
    }

    public long HowToDetectFinger() {
        return m_howToDetectFinger;
    }

    protected long setIRLedOnEx(boolean on) {
        m_ErrorCode = 0x00;

        // Only the POA030R chip type switches the IR LED; any other type returns 4 without a USB
        // request.
        if (m_iSensorChipType == VXD_SENSOR_CHIP_TYPE_POA030R) {
            m_ErrorCode = vxdSetIrLedOn(on);
        } else {
            m_ErrorCode = 4;
        }

        return m_ErrorCode;
    }

    protected long setIRLedOn() {
        return this.setIRLedOnEx(this.m_bTurnOnIRLed);
    }

    /**
     * Reports the cached m_bTurnOnIRLed flag, not a device reading; a null array returns 3.
     */
    protected long getStatusOfIRLed(boolean[] status) {
        boolean bRet = true;
        long ret = 0x00;

        if (status == null) {
            bRet = false;
        }

        if (bRet) {
            status[0] = this.m_bTurnOnIRLed;
        }

        if (bRet)
            ret = 0x00;
        else {
            ret = 3;
        }

        return ret;

    }

    /**
     * Vendor request 18 with value 1 or 0; the 0 or 2 result is stored in m_ErrorCode.
     */
    protected long vxdSetIrLedOn(boolean on) {
        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(
                64, 18,
                on ? 1 : 0, 0x00, null, 0x00);

        return m_ErrorCode;
    }

    /**
     * Vendor request 1 with no data stage; any failure is reported as 2.
     */
    protected long vxdStartSendingImage() {
        long ret = 0x00;
        ret = getSGUsbInterface().fduUSBControlMessage(
                64, 1, 0x00, 0x00, null,
                0x00);
        if (ret != 0x00) {
            ret = 2;
        }
        return ret;
    }

    protected long vxdStopSendingImage() {
        long ret = 0x00;
        ret = getSGUsbInterface().fduUSBControlMessage(
                64, 2, 0x00, 0x00, null,
                0x00);
        if (ret != 0x00) {
            ret = 2;
        }

        return ret;
    }

    /**
     * SerialNum must hold at least 15 bytes. Only the even offsets of the 30-byte reply are
     * copied, e.g. 'A',0,'B',0 yields 'A','B'. A failed transfer returns 2 and leaves SerialNum
     * unchanged.
     */
    protected long vxdReadSerialNum(byte[] SerialNum) {
        long ret = 0x00;
        byte[] pszBuffer = new byte[15 * 2];
        ret = getSGUsbInterface().fduUSBControlMessage(
                192, 37, 0x00,
                0x00, pszBuffer, 15 * 2);
        if (ret != 0) {
            return 2;
        }

        // The device returns two bytes per serial number character
        for (int i = 0; i < 15; i++) {
            SerialNum[i] = pszBuffer[i * 2];
        }

        return 0x00;
    }

    /**
     * Packs the low 32 bits of exposureTime big-endian, e.g. 1000 (0x3E8) becomes 00 00 03 E8, and
     * sends them with vendor request 64. A failed transfer returns 51.
     */
    protected long vxdSetExposureByCommand(long exposureTime) {
        byte[] data = new byte[4];

        long ret = 0x00;
        data[0] = (byte) ((exposureTime & 0xFF000000) >> 24);
        data[1] = (byte) ((exposureTime & 0x00FF0000) >> 16);
        data[2] = (byte) ((exposureTime & 0x0000FF00) >> 8);
        data[3] = (byte) (exposureTime & 0x000000FF);

        ret = getSGUsbInterface().fduUSBControlMessage(
                64, 64, 0x00,
                0x00, data, data.length);

        if (ret != 0x00) {
            return 51;
        }

        return 0x00;
    }

    /**
     * Without a populated IR LED the level is FAKE_DETECTION_LEVEL_1. Otherwise vendor request 49
     * reads one byte into the 4-byte buffer. That byte is sign-extended, so 0xFF would read as -1.
     * A failed read falls back to level 1.
     */
    protected int vxdGetFakeDetectionLevel() {
        int ret = FAKE_DETECTION_LEVEL_1;
        if (!m_bIRLedPopulated) {
            ret = FAKE_DETECTION_LEVEL_1;
        } else {
            byte[] level = new byte[4];
            long dwRet = getSGUsbInterface().fduUSBControlMessage(
                    192,
                    49, 0x00, 0x00, level,
                    0x01);
            if (dwRet == 0x00) {
                ret = level[0];
            } else {
                ret = FAKE_DETECTION_LEVEL_1;
            }
        }

        return ret;
    }

}
