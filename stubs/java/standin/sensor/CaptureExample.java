package standin.sensor;

import ValdaTor.Driver.FakeDetect;
import ValdaTor.Driver.SmartCapture3;

/**
 * The library caller's part, on the stand-in sensor: open it, build FakeDetect and SmartCapture3
 * over it, capture with a finger on the sensor and again after it is lifted.
 */
public class CaptureExample {
    public static void main(String[] args) {
        SimulatedSensor sensor = new SimulatedSensor();
        sensor.openDevice(0);
        FakeDetect fakeDetect = new FakeDetect(sensor);
        SmartCapture3 capture = new SmartCapture3(fakeDetect);
        byte[] image = new byte[SimulatedSensor.WIDTH * SimulatedSensor.HEIGHT];
        int[] size = new int[1];
        int[] width = new int[1];
        boolean[] living = new boolean[1];

        sensor.device.finger = SimulatedSensor.LIVE_FINGER;
        capture.Start(1);
        capture.SetLedOn(true);
        long ret = capture.CaptureImage(1, image, false, size, width, living);
        System.out.println("finger on:     result " + ret + ", image " + size[0] + " bytes ("
                + width[0] + " x " + size[0] / width[0] + "), gray "
                + fakeDetect.GetGrayQuality(size[0], width[0], image, living[0]));

        sensor.device.finger = SimulatedSensor.NO_FINGER;
        ret = capture.CaptureImage(1, image, false, size, width, living);
        System.out.println("finger lifted: result " + ret + " (57 = no finger)");
        capture.End();
        sensor.closeDevice();
    }
}
