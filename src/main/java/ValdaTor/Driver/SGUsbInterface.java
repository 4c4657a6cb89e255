/*
 * Wraps Android's UsbManager and UsbDeviceConnection for the sensor. Callers set the manager and
 * the device; fduUSBInitialize then checks the device layout and permission, closes any earlier
 * connection, opens a new one and claims interface 0. After that, fduUSBControlMessage and
 * fduUSBBulkRead run over the connection. The connection field is static, so all instances and
 * setConnection/getConnection share one connection, while the device, manager and bulk endpoint
 * belong to each instance. Failures come back as 2, with details in the Android log.
 */
package ValdaTor.Driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

/***********************************************************************************
 * SGUsbInterface - USB API for the fingerprint sensor.
 ***********************************************************************************/
public class SGUsbInterface {

    private static final String TAG = "ValdaTor.Driver.SGUsbInterface";

    /*
     * Default constructor
     */
    public SGUsbInterface() {
    }

    /**
     * Must be set through setUsbManager before fduUSBInitialize or ISensor.selectDevice reads it.
     */
    private UsbManager mUsbManager;


    public void setConnection(UsbDeviceConnection conn) {
        this.mConnection = conn;
    }

    public UsbDeviceConnection getConnection() {
        return this.mConnection;
    }


    private UsbDevice mDevice = null;
    /**
     * Set by fduUSBInitialize or setConnection and cleared by fduUSBCloseValdaTor.
     * fduUSBControlMessage treats null as no connection, while fduUSBBulkRead requires the
     * connection to be open.
     */
    private static UsbDeviceConnection mConnection = null;
    /**
     * Filled by fduUSBInitialize once the single endpoint is confirmed to be bulk; fduUSBBulkRead
     * transfers through it.
     */
    private UsbEndpoint mEndpointBulk = null;

    public void setDevice(UsbDevice dev) {
        mDevice = dev;
    }

    public UsbDevice getDevice() {
        return this.mDevice;
    }

    public void setUsbManager(UsbManager mgr) {
        this.mUsbManager = mgr;

    }

    private static final int TIMEOUT_BULK_MSG = 2000; // 2 Second timeout
    private static final int TIMEOUT_CTRL_MSG = 1000; // msec 1000 = 1 sec

    public UsbManager getUsbManager() {
        return this.mUsbManager;

    }

    public long fduUSBInitValdaTor() {
        long error = 0x00;
        return error;
    }

    /**
     * Requires exactly one interface holding exactly one bulk endpoint. Any other layout returns 2
     * before permission is checked or the connection is touched.
     */
    public long fduUSBInitialize() {
        long error = 0x0;

        if (mDevice == null) {
            Log.e(TAG, "fduUSBInitialize() - mDevice is null");
            error = 2;
            return error;
        }

        if (mDevice.getInterfaceCount() != 1) {
            Log.e(TAG, "fduUSBInitialize() could not find interface");
            error = 2;
            return error;
        }

        UsbInterface usbIf = mDevice.getInterface(0);
        if (usbIf.getEndpointCount() != 1) {
            Log.e(TAG, "fduUSBInitialize() could not find endpoint");
            error = 2;
            return error;
        }

        UsbEndpoint endPt = usbIf.getEndpoint(0);
        if (endPt.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
            Log.e(TAG, "fduUSBInitialize() endpoint is not bulk type.");
            error = 2;
            return error;
        }
        mEndpointBulk = endPt;

        // Check if the user has permission to the USB devices.
        if ((mUsbManager.hasPermission(mDevice))) {

            Log.d(TAG, "fduUSBInitialize() User has permission\n");

            /*
             * If connection has previously been opened, then close this connection first.
             */
            if (mConnection != null)
                fduUSBCloseValdaTor();

            // Open the device (make the device connection).
            mConnection = null;
            mConnection = mUsbManager.openDevice(mDevice);

            if (mConnection != null) {
                Log.d(TAG, "fduUSBInitialize() openDevice SUCCESS\n");
                // With force set to true, Android detaches a kernel driver bound to the interface
                // before claiming it; a failed claim returns 2.
                boolean iface_open =
                        mConnection.claimInterface(usbIf, true);
                if (iface_open) {
                    Log.d(TAG, "fduUSBInitialize() Claimed Interface [0]\n");
                } else {
                    Log.e(TAG, "fduUSBInitialize() Unable to claim Interface [0]\n");
                    error = 2;
                    return error;
                }

                if ((mConnection != null) && iface_open) {
                    Log.d(TAG, "fduUSBInitialize() open SUCCESS\n");
                    error = 0x00;
                } else {
                    Log.e(TAG, "setDevice() open FAIL\n");
                    mConnection = null;
                    error = 2;
                }
            } else {
                Log.e(TAG, "fduUSBInitialize() openDevice FAIL\n");
                error = 2;
            }
        } else {
            Log.e(TAG, "fduUSBInitialize() User does not have permission\n");
            error = 2;
        }

        return error;
    }


    /***********************************************************************************
     * fduUSBCloseValdaTor - Closes the active device
     * 
     **********************************************************************************/
    public void fduUSBCloseValdaTor() {
        if (mConnection != null)
            mConnection.close();
        mConnection = null;
    }


    public long fduUSBOpenValdaTorDevice(int devHandle) {
        long retVal = 0x00;
        return retVal;
    }

    public long vidPIDIsValid() {
        long retVal = 0x00;
        return retVal;
    }


    private void DebugLog(byte[] dump, int nActualCopied) {
        int nCopy = 0;
        nCopy = nActualCopied;
        if (dump.length < nActualCopied) {
            nCopy = dump.length;
        }
        int bufferSize = nCopy * 3;
        StringBuffer hexString = new StringBuffer();
        hexString.ensureCapacity(bufferSize);
        int b = 0;

        for (int i = 0; i < nCopy; i++) {
            b = 0x00;
            b = (((int) dump[i]) & 0xFF);

            if (b < 0x10)
                hexString.append('0');

            hexString.append(Integer.toHexString(b));
            hexString.append(" ");

        }
    }

    public long fduUSBResetEndpoint() {
        return 0;
    }

    public long fduUSBBulkWrite(int nBufferSize, int ucEndPoint, byte[] oSendBuffer) {
        return 0x00;
    }


    /***********************************************************************************
     * fduUSBBulkRead - performs low level USB bulk transfer in read mode
     * @param nBufferSize number of bytes to read
     * @param oReadBuffer read buffer
     * @return Number of bytes transferred, or a negative value on error
     *
     **********************************************************************************/
    public long fduUSBBulkRead(int nBufferSize, byte[] oReadBuffer) {
        // Needs the connection and endpoint that fduUSBInitialize sets up.
        int nRet = 2000;

        // Reads over 16 bytes get the 2000 ms bulk timeout and shorter ones get 1000 ms; e.g. a
        // 64-byte read waits up to 2 s.
        if (nBufferSize > 16) {
            nRet = TIMEOUT_BULK_MSG;
        } else {
            nRet = TIMEOUT_CTRL_MSG;
        }
        nRet =
                mConnection.bulkTransfer(mEndpointBulk, oReadBuffer,
                        nBufferSize, nRet);
        if (nRet < 0) {
            Log.e(TAG, "fduUSBControlMessage() request failed");
        }
        return nRet;
    }

    /***********************************************************************************
     * fduUSBControlMessage - performs a USB control transfer
     * @param nReqType request type
     * @param nRequest request
     * @param nValue request value
     * @param nIndex request index
     * @param oReadBuffer data buffer, may be null
     * @param nBufferSize size of the data buffer
     * @return 0 on success or when no connection is open, 2 if the transfer failed
     *
     **********************************************************************************/
    public long fduUSBControlMessage(int nReqType, int nRequest, int nValue, int nIndex,
            byte[] oReadBuffer, int nBufferSize) {
        // The body runs under a lock on this instance, so requests made through the same
        // SGUsbInterface object do not overlap.
        long nRet = 0x00;
        /* synchronyze lock */
        synchronized (this) {
            // Clamps the length to the array, e.g. nBufferSize 18 with a 16-byte array transfers
            // 16. A null buffer keeps the length as given, and the callers shown pass 0.
            if (oReadBuffer != null && nBufferSize > oReadBuffer.length) {
                nBufferSize = oReadBuffer.length;
            }

            if (mConnection != null) {
                nRet =
                        mConnection.controlTransfer(nReqType, nRequest, nValue, nIndex,
                                oReadBuffer, nBufferSize, TIMEOUT_CTRL_MSG);
                // controlTransfer returns a byte count or a negative value. Only a negative value
                // counts as failure (2); any count, including a short one, becomes 0.
                if (nRet < 0) {
                    Log.e(TAG, "fduUSBControlMessage() request failed");
                    nRet = 2;
                } else {
                    nRet = 0x00;
                }
            }

            // No open connection is reported as success
            else {
                nRet = 0x00;
            }
            return nRet;

        }
    }


}
