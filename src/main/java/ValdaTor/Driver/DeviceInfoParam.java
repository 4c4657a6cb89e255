package ValdaTor.Driver;

/**
 * Out-parameter of ISensor.getDeviceInfo: what the open sensor reports about itself.
 */
public class DeviceInfoParam {
    public long deviceID;
    public long FWVersion;
    /**
     * Preallocated at 15 bytes so getDeviceInfo has a buffer to fill in place.
     */
    public byte[] deviceSN = new byte[15];
    public int imageWidth;
    public int imageHeight;
    public int brightness;
}
