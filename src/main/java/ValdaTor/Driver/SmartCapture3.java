/*
 * Captures a fingerprint image under three fake-finger detection levels, using an ISensor and a
 * FakeDetect helper taken from the constructor. In GetImage, IsLiveFinger first gates the capture
 * using the touch chip (level 1 and up) and FakeDetect.IsFake (level 2 and up). Then
 * CaptureNormalImage or CaptureSmartImage takes the image, and for level 1 and up the LED is
 * switched off again. Start records the touch-chip baseline and sets
 * m_bSetInitBrightnessForCapture so the next capture reapplies exposure or brightness. End turns
 * the LED off, and m_bLedOn caches the LED state.
 */
package ValdaTor.Driver;

public class SmartCapture3 {
    private ISensor m_pFDU;
    private FakeDetect m_pFakeDetector;
    private int m_iInitBrightness;
    private boolean m_bIsLiveFinger;
    /**
     * Starts false, so a SetLedOn(false) before any SetLedOn(true) sends nothing.
     */
    private boolean m_bLedOn;
    private boolean m_bSetInitBrightnessForCapture;
    /**
     * Device id 4 makes both capture paths reapply exposure or brightness on every call.
     */
    private long m_nDeviceId;
    private static final int FAKE_DETECTION_LEVEL_0 = 0;
    private static final int FAKE_DETECTION_LEVEL_1 = 1;
    private static final int FAKE_DETECTION_LEVEL_2 = 2;

    public SmartCapture3(FakeDetect pFakeDetector) {
        m_pFakeDetector = pFakeDetector;
        m_pFDU = m_pFakeDetector.GetFDU();
        m_iInitBrightness = m_pFakeDetector.GetFakeBrightness();
        m_bSetInitBrightnessForCapture = true;
        m_nDeviceId = m_pFakeDetector.GetDeviceId();
    }

    /**
     * The touch-chip result code is ignored. Level 0 turns the LED on here and other levels turn
     * it off. Always returns 0.
     */
    public long Start(int fakeDetectLevel) {
        m_bSetInitBrightnessForCapture = true;

        boolean[] livingStat = new boolean[1];
        m_pFDU.getStatusOfTouchChip(livingStat);
        m_bIsLiveFinger = livingStat[0];
        if (fakeDetectLevel == FAKE_DETECTION_LEVEL_0)
            SetLedOn(true);
        else
            SetLedOn(false);

        return 0;
    }

    public long End() {
        SetLedOn(false);
        return 0;
    }

    /**
     * Returns 0 without a USB request when bFlag equals the cached state; otherwise it returns
     * setLedOnEx's code and records bFlag.
     */
    public long SetLedOn(boolean bFlag) {
        long nRet = 0;
        if (bFlag != m_bLedOn) {
            nRet = m_pFDU.setLedOnEx(bFlag);
            m_bLedOn = bFlag;
        }

        return nRet;
    }

    /**
     * Level 0 skips all checks: the finger counts as live, and as moved when bFingerLiving is set.
     * At level 1 and up the touch chip must report a finger, otherwise the error is 57; the finger
     * counts as moved when bFingerLiving is set or the previous reading had no finger. On success
     * the LED goes on. Level 2 and up also asks FakeDetect, and a fake gives 62 with the LED
     * switched off. A negative level matches neither branch and returns false with error 0.
     */
    private boolean IsLiveFinger(int fakeDetectLevel, int nTimeout, boolean bFingerLiving,
            boolean[] pbLivingInfo, int[] fakeResult, long[] pFakeError) {
        boolean bIsLiveFinger = false;
        long nRet = 0;
        boolean bFingerMoved = false;
        int[] pFakeResult = new int[1];
        int[] pFakeCommonResult = new int[1];
        int[] pFakeDetails = new int[1];

        pFakeResult[0] = 0;
        pFakeCommonResult[0] = 0;
        // Stays -1 unless IsFake writes a detail; GetImage passes this value on as the fake
        // brightness.
        pFakeDetails[0] = -1;

        if (fakeDetectLevel == FAKE_DETECTION_LEVEL_0) {
            bIsLiveFinger = true;
            bFingerMoved = bFingerLiving ? true : false;
        } else if (fakeDetectLevel >= FAKE_DETECTION_LEVEL_1) {
            // Check if finger removed
            boolean[] livingStat = new boolean[1];
            nRet = m_pFDU.getStatusOfTouchChip(livingStat);
            bIsLiveFinger = livingStat[0];
            bFingerMoved = false;
            if (nRet == 0) {
                if (bIsLiveFinger) // finger on the sensor
                {
                    if (bFingerLiving == true || (bIsLiveFinger != m_bIsLiveFinger)) // finger placed or moved
                    {
                        bFingerMoved = true;
                    }
                } else // no finger
                {
                    nRet = 57;
                }
            }

            m_bIsLiveFinger = bIsLiveFinger;

            if (nRet == 0) {
                SetLedOn(true);
                if (fakeDetectLevel >= FAKE_DETECTION_LEVEL_2) {
                    bIsLiveFinger =
                            m_pFakeDetector.IsFake(fakeDetectLevel, nTimeout, pFakeResult,
                                    pFakeCommonResult, pFakeDetails) ? false : true;
                    if (!bIsLiveFinger) {
                        nRet = 62;
                        SetLedOn(false);
                    } else {
                        // A finger that passes fake detection is always reported as moved
                        bFingerMoved = true;
                    }
                }
            }
        }

        if (pbLivingInfo != null)
            pbLivingInfo[0] = bFingerMoved;

        if (fakeResult != null)
            fakeResult[0] = pFakeDetails[0];

        if (pFakeError != null)
            pFakeError[0] = nRet;

        return bIsLiveFinger;
    }

    /**
     * Level 0 never queries the chip and reports a finger as present.
     */
    public long GetStatusOfTouchChip(int fakeDetectLevel, boolean[] hasFinger) {
        long nRet = 0;
        boolean[] bHasFinger = new boolean[1];
        bHasFinger[0] = false;
        if (fakeDetectLevel >= FAKE_DETECTION_LEVEL_1) {
            nRet = m_pFDU.getStatusOfTouchChip(bHasFinger);
        } else {
            // force to return living finger
            bHasFinger[0] = true;
            nRet = 0;
        }

        if (hasFinger != null)
            hasFinger[0] = bHasFinger[0];
        return nRet;
    }

    /**
     * After a successful capture, level 1 and up rechecks the touch chip unless HowToDetectFinger
     * is 2. If no finger is found the result becomes 57 even though the buffer was filled; e.g. at
     * level 1 with detection mode 0, a finger lifted during capture gives 57.
     */
    public long CaptureImage(int fakeDetectLevel, byte[] pImageData, boolean bIsForensic,
            int[] nImageSize, int[] nImageWidth, boolean[] bIsLiving) {
        long nRet = 0;
        nRet =
                m_pFDU.captureImage(pImageData, bIsForensic, nImageSize, nImageWidth,
                        bIsLiving);
        if (nRet == 0) {
            long nResult = m_pFDU.HowToDetectFinger();
            boolean bHasFinger = true;
            if (nResult != 2
                    && fakeDetectLevel >= FAKE_DETECTION_LEVEL_1) {
                boolean[] overRet = new boolean[1];
                nRet = GetStatusOfTouchChip(fakeDetectLevel, overRet);
                bHasFinger = overRet[0];
            }

            if (!bHasFinger) {
                nRet = 57;
            }
        }
        return nRet;
    }

    /**
     * nTimeout is used as the exposure value, and GetImage passes nExposure. Below level 2,
     * exposure is set and a frame dumped only on the first capture after construction, Start or a
     * smart brightness correction, or on every call for device 4. Otherwise a frame is dumped only
     * when bIsForensic is set, and GetImage passes the finger-moved flag there. Level 2 always
     * sets exposure and dumps. bCheckIntegrity becomes captureImage's isForensic.
     */
    public long CaptureNormalImage(int fakeDetectLevel, byte[] bTemplate, long nTimeout,
            boolean bIsForensic, boolean bCheckIntegrity) {
        boolean bNeedDump = true;
        int[] nImageSize = new int[1];
        int[] nImageWidth = new int[1];
        boolean[] bIsLiving = new boolean[1];
        nImageSize[0] = 0;
        nImageWidth[0] = 0;
        bIsLiving[0] = true;
        if (fakeDetectLevel < FAKE_DETECTION_LEVEL_2) {
            if (m_bSetInitBrightnessForCapture || m_nDeviceId == 4) {
                m_pFDU.setExposureEx(nTimeout, 0);
                m_bSetInitBrightnessForCapture = false;
            } else {
                bNeedDump = bIsForensic;
            }
        } else {
            m_pFDU.setExposureEx(nTimeout, 0);
        }

        m_pFDU.setIRLedOn();

        if (bNeedDump) {
            m_pFDU.dumpFrame();
        }

        return CaptureImage(fakeDetectLevel, bTemplate, bCheckIntegrity, nImageSize, nImageWidth,
                bIsLiving);
    }

    /**
     * Levels 0 and 1 take a preview capture, reapplying the initial brightness when needed, and
     * GetGrayQuality turns it into nFakeBrightness; level 2 uses the caller's value.
     * GetSmartBrightness then returns a new brightness or a negative value. A non-negative value
     * is set and the image recaptured. A negative value keeps the current image, but level 2
     * always recaptures. E.g. at level 1 a negative result returns the preview image as final.
     */
    public long CaptureSmartImage(int fakeDetectLevel, byte[] pImageData, int nTimeout,
            int nFakeBrightness, boolean bCheckIntegrity) {
        long nRet = 0;
        boolean bLiving = true;
        boolean bIsLedOn = true;
        int[] nGrayResultValue = new int[1];
        int[] nGrayResultGap = new int[1];
        boolean[] bIsLedOnRet = new boolean[1];
        boolean[] bIsLiving = new boolean[1];
        int nFakeResultBrightness = m_iInitBrightness;
        nGrayResultValue[0] = 0;
        nGrayResultGap[0] = 0;
        // Level 2 skips the preview, so GetSmartBrightness sees the LED as on.
        bIsLedOnRet[0] = bIsLedOn;
        bIsLiving[0] = bLiving;
        if (fakeDetectLevel <= FAKE_DETECTION_LEVEL_1) // Fake detection level 0 or 1
        {
            if (!m_bSetInitBrightnessForCapture && m_nDeviceId != 4) {
                nRet = 0;
            } else {
                nRet = m_pFDU.setBrightnessEx(nFakeResultBrightness, false);
                if (nRet == 0) {
                    m_pFDU.dumpFrame();
                }
            }

            // Get captured image
            if (nRet == 0) {
                // Check ledon
                m_pFDU.getStatusOfIRLed(bIsLedOnRet);

                // Get captured image
                nRet =
                        CaptureImage(fakeDetectLevel, pImageData, bCheckIntegrity, nGrayResultValue,
                                nGrayResultGap, bIsLiving);
            }

            if (nRet == 0) {
                nFakeBrightness =
                        m_pFakeDetector.GetGrayQuality(nGrayResultValue[0], nGrayResultGap[0],
                                pImageData, bIsLiving[0]);
            }
        }

        // Final capture
        if (nRet == 0) {
            // Set smart brightness
            bLiving = bIsLiving[0];
            bIsLedOn = bIsLedOnRet[0];
            nFakeResultBrightness =
                    m_pFakeDetector.GetSmartBrightness(nFakeBrightness, nFakeResultBrightness,
                            m_iInitBrightness, bIsLedOn);

            // Turn LED on
            m_pFDU.setIRLedOn();

            // Check if brightness needs to be corrected.
            boolean bRestartCapture = false;
            // Setting the flag makes the next level 0 or 1 call reset the initial brightness
            // before its preview.
            if (nFakeResultBrightness >= 0) // need to set brightness & capture
            {
                bRestartCapture = true;
                m_bSetInitBrightnessForCapture = true;
                nRet = m_pFDU.setBrightnessEx(nFakeResultBrightness, false);
            } else {
                // Clearing the flag lets the next level 0 or 1 call skip the brightness reset and
                // frame dump, unless the device id is 4.
                m_bSetInitBrightnessForCapture = false;
                if (fakeDetectLevel > FAKE_DETECTION_LEVEL_1) {
                    bRestartCapture = true;
                }
            }

            if (bRestartCapture && nRet == 0) {
                m_pFDU.dumpFrame();

                // Final image
                nRet =
                        CaptureImage(fakeDetectLevel, pImageData, bCheckIntegrity, nGrayResultValue,
                                nGrayResultGap, bIsLiving);
            }

            // Check line dropped image
            if (nRet == 0) {
                // A lined image is recaptured once with the same settings, and that result is
                // returned without another check.
                if (m_pFakeDetector.IsLinedImage(nGrayResultValue[0], nGrayResultGap[0], pImageData)) {
                    nRet =
                            CaptureImage(fakeDetectLevel, pImageData, bCheckIntegrity, nGrayResultValue,
                                    nGrayResultGap, bIsLiving);
                }
            }
        }
        return nRet;
    }

    /**
     * For a finger that passes, the smart path gets IsLiveFinger's fake detail as its brightness
     * hint (-1 unless level 2 set one), and the normal path gets nExposure and the finger-moved
     * flag. For a finger that fails, the error from IsLiveFinger is returned, e.g. 57 or 62.
     */
    public long GetImage(byte[] pImageData, int fakeDetectLevel, int nTimeout, long nExposure,
            boolean bFingerLiving, boolean bCheckIntegrity, boolean bUseSmartCapture) {
        long nRet = 0;
        int[] nFakeBrightness = new int[1];
        long[] nFakeError = new long[1];
        boolean[] bFingerMoved = new boolean[1];

        bFingerMoved[0] = false;
        nFakeBrightness[0] = -1;
        nFakeError[0] = 0;

        if (IsLiveFinger(fakeDetectLevel, nTimeout, bFingerLiving, bFingerMoved, nFakeBrightness,
                nFakeError)) {
            // Capture image according to bUseSmartCapture
            if (bUseSmartCapture) {
                nRet =
                        CaptureSmartImage(fakeDetectLevel, pImageData, nTimeout,
                                (int) nFakeBrightness[0], bCheckIntegrity);
            } else {
                nRet =
                        CaptureNormalImage(fakeDetectLevel, pImageData, nExposure, bFingerMoved[0],
                                bCheckIntegrity);
            }

            // At level 1 and up the LED was turned on in IsLiveFinger; at level 0 it stays as
            // Start left it.
            if (fakeDetectLevel >= FAKE_DETECTION_LEVEL_1) {
                SetLedOn(false);
            }
        } else {
            nRet = nFakeError[0];
        }

        return nRet;
    }
}
