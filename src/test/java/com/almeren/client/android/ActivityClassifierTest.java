/*
 * Checks ActivityClassifier.classify on synthetic accelerometer traces. A gentle 1.5 Hz sway must
 * give 0 and walking, and a flat trace must give 1 and stationary. A fast strong sway, a single
 * reading, sparse readings and readings with no accelerometer data must all give 2 and unknown.
 * classifies also checks that the label lands in AgentState under "activity".
 */
package com.almeren.client.android;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityClassifierTest {

	/**
	 * Accelerometer readings every 50 ms (20 Hz) for the given seconds: 9.81 plus a sway of the
	 * given frequency and amplitude on z.
	 */
	static List<SensorReading> sway(double seconds, double hz, double amplitude) {
		List<SensorReading> readings = new ArrayList<SensorReading>();
		// Four seconds gives 80 readings at t = 0, 0.05 up to 3.95 s; 0.05 seconds gives just one,
		// since only i = 0 is below 1.
		for (int i = 0; i < seconds * 20; i++) {
			double t = i / 20.0;
			readings.add(new SensorReading(Sensor.TYPE_ACCELEROMETER, 1000000 + i * 50, 0, 0, (float) (9.81 + amplitude * Math.sin(2 * Math.PI * hz * t))));
		}
		return readings;
	}

	static void classifies(int activity, String name, List<SensorReading> readings) {
		assertEquals(activity, ActivityClassifier.classify(readings));
		assertEquals(name, AgentState.values.get("activity"));
	}

	@Test
	public void swayAtWalkingPaceIsWalking() {
		classifies(0, "walking", sway(4, 1.5, 2));
	}

	@Test
	public void otherSignalsAreStationaryOrUnknown() {
		classifies(1, "stationary", sway(4, 0, 0));
		classifies(2, "unknown", sway(4, 4, 4));
		classifies(2, "unknown", sway(0.05, 0, 0));
		List<SensorReading> sparse = new ArrayList<SensorReading>();
		// These readings come 400 ms apart, which is 2.5 per second, far under
		// Config.minSampleRate of 20.
		for (int i = 0; i < 10; i++)
			sparse.add(new SensorReading(Sensor.TYPE_ACCELEROMETER, i * 400, 0, 0, 9.81F));
		classifies(2, "unknown", sparse);
	}

	@Test
	public void onlyAccelerometerReadingsCount() {
		List<SensorReading> readings = new ArrayList<SensorReading>();
		for (SensorReading reading : sway(4, 1.5, 2)) {
			readings.add(reading);
			// A gyroscope reading with large values sits 10 ms after each accelerometer reading,
			// and the result must still be walking.
			readings.add(new SensorReading(Sensor.TYPE_GYROSCOPE, reading.getTimestamp() + 10, 50, 50, 50));
		}
		classifies(0, "walking", readings);
		classifies(2, "unknown", Arrays.asList(new SensorReading(Sensor.TYPE_GYROSCOPE, 0, 1, 1, 1), new SensorReading(Sensor.TYPE_GYROSCOPE, 50, 1, 1, 1)));
	}
}
