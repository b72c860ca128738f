package com.almeren.client.android;

/**
 * The agent's settings.
 */
class Config {

    /**
     * Readings per second that a window needs at least.
     */
    static int minSampleRate = 20;

    /**
     * A spectrum peak below it means the device is still.
     */
    static float stationaryMagnitudeThreshold = 5.0F;
}
