/*
 * Robolectric tests that run SmartCapture3 over a FakeDetect wrapping a SimulatedSensor: each test
 * picks the simulated finger state, runs one Start, GetImage, End cycle at a security level and
 * checks the return code, the device's brightness, exposure and LED, and the mean gray of the
 * captured frame.
 */
package ValdaTor.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.sensor.SimulatedSensor.FAKE_FINGER;
import static standin.sensor.SimulatedSensor.LIVE_FINGER;
import static standin.sensor.SimulatedSensor.NO_FINGER;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sensor.SimulatedSensor;

/** The capture sequence as a caller runs it: Start, GetImage, End on the stand-in sensor. */
@RunWith(RobolectricTestRunner.class)
public class SmartCapture3Test {
    private final SimulatedSensor sensor = new SimulatedSensor();
    /**
     * One byte per pixel, sized to the sensor's full frame and reused by every capture.
     */
    private final byte[] image = new byte[SimulatedSensor.WIDTH * SimulatedSensor.HEIGHT];
    private SmartCapture3 capture;

    @Before
    public void open() {
        sensor.openDevice(0);
        capture = new SmartCapture3(new FakeDetect(sensor));
    }

    @After
    public void close() {
        sensor.closeDevice();
    }

    private long capture(int level, int finger, boolean smart) {
        // The finger state is set before Start so the whole cycle runs against it.
        sensor.device.finger = finger;
        capture.Start(level);
        long ret = capture.GetImage(image, level, 1000, 450, false, false, smart);
        capture.End();
        return ret;
    }

    private double mean() {
        long sum = 0;
        // Bytes are read as unsigned 0 to 255; without the mask a pixel of 200 would add -56 to
        // the sum.
        for (byte b : image)
            sum += b & 0xFF;
        return (double) sum / image.length;
    }

    @Test
    public void noFingerEnds57() {
        assertEquals(57, capture(1, NO_FINGER, true));
    }

    @Test
    public void liveFingerIsRetakenAtTheBrightnessItsFrameAsksFor() {
        assertEquals(0, capture(1, LIVE_FINGER, true));
        // the trial frame at brightness 50 is too bright (gray 160): FakeDetect picks 40
        assertEquals(40, sensor.device.brightness());
        assertEquals(140, mean(), 4);
        assertFalse(sensor.device.led);
    }

    @Test
    public void normalCaptureAppliesTheCallersExposure() {
        assertEquals(0, capture(1, LIVE_FINGER, false));
        // Without smart capture the device keeps the 450 exposure passed to GetImage.
        assertEquals(450, sensor.device.exposure);
    }

    @Test
    public void level2PassesALiveFingerAndRefusesAFake() {
        assertEquals(0, capture(2, LIVE_FINGER, true));
        // A fake finger at level 2 ends with 62, and the LED is off afterwards in both cases.
        assertEquals(62, capture(2, FAKE_FINGER, true));
        assertFalse(sensor.device.led);
    }

    @Test
    public void level0CapturesWithoutFingerChecks() {
        assertEquals(0, capture(0, NO_FINGER, true));
        assertEquals(208, mean(), 4); // the bare prism under the LED that Start(0) turned on
    }
}
