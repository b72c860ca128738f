/*
 * Holds one reading's sensor type, its time and three axis values, all fixed at construction.
 */
package com.almeren.client.android;

/**
 * One sensor reading: the Android sensor type, such as Sensor.TYPE_ACCELEROMETER, its time in
 * milliseconds and its x, y, z values.
 */
class SensorReading {

    private final int sensorType;
    private final long timestamp;
    private final float[] values;

    SensorReading(int sensorType, long timestamp, float x, float y, float z) {
        this.sensorType = sensorType;
        this.timestamp = timestamp;
        // x, y and z are packed into a fresh three-element array at indexes 0, 1 and 2.
        this.values = new float[] {x, y, z};
    }

    int getSensorType() {
        return sensorType;
    }

    long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's writes change this reading.
     */
    float[] getValues() {
        return values;
    }
}
