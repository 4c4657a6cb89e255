package ValdaTor.Driver;

/**
 * Judges the frames of an open ISensor for SmartCapture3: the gray level and ridge/valley gap of an
 * image, the brightness that brings the gray level to its target, frames with dropped lines, and
 * fake fingers, which do not light up under the IR LED as living tissue does.
 */
public class FakeDetect {
    /**
     * The gray level GetSmartBrightness aims for; a gray within 16 of it, from 112 to 144, is left
     * alone.
     */
    private static final int TARGET_GRAY = 128;
    private static final int GRAY_TOLERANCE = 16;
    // Below this gap the frame shows no ridges.
    private static final int MIN_GAP = 12;
    // Gray rise under the IR LED a living finger must show at level 2; 5 more per level above.
    private static final int IR_RESPONSE_MIN = 10;

    private ISensor m_pFDU;
    private long m_nDeviceId;
    private int m_nFakeBrightness;
    private byte[] m_Image;

    /**
     * The sensor must be open: its device info gives the device id, the image size and the
     * brightness the captures start from.
     */
    public FakeDetect(ISensor pFDU) {
        DeviceInfoParam info = new DeviceInfoParam();
        pFDU.getDeviceInfo(info);
        m_pFDU = pFDU;
        m_nDeviceId = info.deviceID;
        m_nFakeBrightness = info.brightness;
        // One byte per pixel. Every frame Grab captures is written here, so it must hold a full
        // frame.
        m_Image = new byte[info.imageWidth * info.imageHeight];
    }

    public ISensor GetFDU() {
        return m_pFDU;
    }

    public int GetFakeBrightness() {
        return m_nFakeBrightness;
    }

    public long GetDeviceId() {
        return m_nDeviceId;
    }

    /**
     * Returns the gray value of a frame that shows a finger, or -1 when it shows none (no living
     * finger, or no ridges).
     */
    public int GetGrayQuality(int nImageSize, int nImageWidth, byte[] pImage, boolean bLiving) {
        int[] gray = GrayOf(pImage, nImageSize);
        // nImageWidth is not used. A living frame with gap 11 gives -1; the same frame with gap 12
        // gives its mean.
        return bLiving && gray[1] >= MIN_GAP ? gray[0] : -1;
    }

    /**
     * Returns the brightness that brings nGray to the target (the gray level grows with the
     * brightness), or -1 to keep the current one: nothing measured, or the gray is close enough.
     */
    public int GetSmartBrightness(int nGray, int nCurBrightness, int nInitBrightness,
            boolean bIRLedOn) {
        // Zero or negative means nothing was measured, so the brightness is not changed.
        if (nGray <= 0 || Math.abs(nGray - TARGET_GRAY) <= GRAY_TOLERANCE)
            return -1;
        // Gray is taken as proportional to brightness. Brightness 50 at gray 64 gives 50*128/64 =
        // 100; at gray 200 it gives 32 after integer truncation.
        return Math.min(ISensor.MAX_BRIGHTNESS, nCurBrightness * TARGET_GRAY / nGray);
    }

    /**
     * True when some rows of the frame are all zero while others are not: lines lost in transfer.
     */
    public boolean IsLinedImage(int nImageSize, int nImageWidth, byte[] pImage) {
        // nImageWidth must be non-zero. A short last row is not checked.
        int rows = nImageSize / nImageWidth;
        int dropped = 0;
        for (int y = 0; y < rows; y++) {
            int x = 0;
            while (x < nImageWidth && pImage[y * nImageWidth + x] == 0)
                x++;
            if (x == nImageWidth)
                dropped++;
        }
        // A frame with every row zero is blank, not lined, so it returns false.
        return dropped > 0 && dropped < rows;
    }

    /**
     * Takes a frame with the IR LED off and one with it on. Living tissue glows under IR, a fake
     * barely changes; the rise needed grows with the level (capped at level 4). A sensor that
     * cannot light its IR LED shows no rise and is judged fake. Out: fakeResult the rise,
     * commonResult the gap and details the gray value of the lit frame.
     */
    public boolean IsFake(int level, int nTimeout, int[] fakeResult, int[] commonResult,
            int[] details) {
        int[] dark = Grab(false);
        int[] lit = Grab(true);
        m_pFDU.setIRLedOn();
        fakeResult[0] = lit[0] - dark[0];
        commonResult[0] = lit[1];
        details[0] = lit[0];
        // The rise needed is 10 at level 2, 15 at level 3 and 20 at level 4 or above. It is 5 at
        // level 1, and at level 0 only a negative rise is fake.
        return fakeResult[0] < IR_RESPONSE_MIN + 5 * (Math.min(level, 4) - 2);
    }

    private int[] Grab(boolean bIRLedOn) {
        int[] size = new int[1];
        // Keep this order: the LED is switched before the measured frame is taken.
        m_pFDU.setIRLedOnEx(bIRLedOn);
        m_pFDU.dumpFrame();
        m_pFDU.captureImage(m_Image, false, size, new int[1], new boolean[1]);
        return GrayOf(m_Image, size[0]);
    }

    // {mean gray, gap}: the gap is the mean of the pixels above the mean minus that of the rest.
    private static int[] GrayOf(byte[] image, int size) {
        long sum = 0, hi = 0, lo = 0;
        int nHi = 0;
        for (int i = 0; i < size; i++)
            sum += image[i] & 0xFF;
        int mean = size > 0 ? (int) (sum / size) : 0;
        for (int i = 0; i < size; i++) {
            int p = image[i] & 0xFF;
            if (p > mean) {
                hi += p;
                nHi++;
            } else {
                lo += p;
            }
        }
        // Pixels {0,0,200,200} give mean 100 and gap 200 - 0 = 200. A flat or empty image gives
        // gap 0.
        int gap = nHi == 0 || nHi == size ? 0 : (int) (hi / nHi - lo / (size - nHi));
        return new int[] {mean, gap};
    }
}
