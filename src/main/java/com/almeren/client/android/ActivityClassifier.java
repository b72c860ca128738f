/*
 * Classifies a batch of sensor readings as walking, stationary or unknown. The public classify
 * keeps the accelerometer readings and takes the length of each one's x, y, z vector. It then
 * picks the strongest non-constant bin from magnitudeSpectrum. The private classify maps that
 * bin's frequency and strength to code 0, 1 or 2, and the activityName text for the code is stored
 * under "activity" in AgentState.
 */
package com.almeren.client.android;

import android.hardware.Sensor;

import com.almeren.client.android.lib.math.fft.RealFft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ActivityClassifier
{
  /**
   * Walking is tested first, so it wins over stationary when both could match; e.g. 1.6 Hz at
   * magnitude 7 gives 0, while 3 Hz at magnitude 7 falls through to the threshold test.
   */
  private static int classify(float freq, float mag) {
    AgentLog.debug("ActivityRecognizer", "fundamental freq: ", freq);
    AgentLog.debug("ActivityRecognizer", "magnitude: ", mag);
    if ((mag > 5.0D) && (freq < 2.0F) && (freq > 0.8)) {
      return 0;
    }
    if (mag < Config.stationaryMagnitudeThreshold) {
      return 1;
    }
    return 2;
  }
  
  public static int classify(List readings)
  {
    List accelerometerReadings = new ArrayList();
    if ((readings != null) && (!readings.isEmpty())) {
      for (Iterator iterator = readings.iterator(); iterator.hasNext();)
      {
        SensorReading reading = (SensorReading)iterator.next();
        if (reading.getSensorType() == Sensor.TYPE_ACCELEROMETER) {
          accelerometerReadings.add(reading);
        }
      }
    }
    // Fewer than two readings give no time span to measure, so the result is unknown.
    if (accelerometerReadings.size() < 2)
    {
      AgentLog.debug("ActivityRecognizer", "Activity: unknown less than 2 data points");
      AgentState.put("activity", "unknown");
      return 2;
    }
    int len = accelerometerReadings.size();
    // In fractional seconds: a 2500 ms span gives 2.5.
    float duration = (((SensorReading)accelerometerReadings.get(len - 1)).getTimestamp() - ((SensorReading)accelerometerReadings.get(0)).getTimestamp()) / 1000.0F;
    
    AgentLog.debug("ActivityRecognizer", "# total accelerometer readings: ", accelerometerReadings.size());
    // Needs at least Config.minSampleRate readings per second of span: 40 readings over 2.5 s is
    // 16 per second, which is rejected when minSampleRate exceeds 16.
    if (accelerometerReadings.size() < Config.minSampleRate * duration)
    {
      AgentLog.debug("ActivityRecognizer", "Activity: unknown, frequency less than ", Config.minSampleRate + "Hz in " + accelerometerReadings.size() + " readings");
      AgentState.put("activity", "unknown");
      return 2;
    }
    AgentLog.debug("ActivityRecognizer", "duration (sec): ", duration);
    float[] magnitude = new float[accelerometerReadings.size()];
    for (int i = 0; i < magnitude.length; i++) {
      magnitude[i] = ((float)Math.sqrt(((SensorReading)accelerometerReadings.get(i)).getValues()[0] * ((SensorReading)accelerometerReadings.get(i)).getValues()[0] + ((SensorReading)accelerometerReadings.get(i)).getValues()[1] * ((SensorReading)accelerometerReadings.get(i)).getValues()[1] + ((SensorReading)accelerometerReadings.get(i)).getValues()[2] * ((SensorReading)accelerometerReadings.get(i)).getValues()[2]));
    }
    float[] spectrum = magnitudeSpectrum(magnitude);
    int peakBin = 0;
    float powerFundamental = 0.0F;
    // Skips bin 0, which holds the constant part of the signal; strict comparison makes ties keep
    // the lower bin.
    for (int i = 0; i < spectrum.length; i++) {
      if ((spectrum[i] > powerFundamental) && (i > 0))
      {
        powerFundamental = spectrum[i];
        peakBin = i;
      }
    }
    // Bin k is k cycles per window, so bin 4 over 2.5 s is 1.6 Hz.
    float fundamentalFreq = peakBin / duration;
    
    int activity = classify(fundamentalFreq, powerFundamental);
    AgentLog.debug("ActivityRecognizer", "Activity: ", activity);
    
    AgentState.put("activity", activityName(activity));
    return activity;
  }
  
  private static String activityName(int activity)
  {
    String activityName = null;
    switch (activity)
    {
    case 0: 
      activityName = "walking";
      break;
    case 1: 
      activityName = "stationary";
      break;
    case 2: 
      activityName = "unknown";
    }
    return activityName;
  }
  
  /**
   * Copies the input before the in-place transform, reads bin k from indices 2k and 2k+1 as a real
   * and imaginary pair, and keeps bin 0 raw; 8 samples give 4 bins.
   */
  private static float[] magnitudeSpectrum(float[] magnitude)
  {
    RealFft fft = new RealFft(magnitude.length);
    float[] fftOutput = magnitude.clone();
    fft.transform(fftOutput);
    
    float[] spectrum = new float[magnitude.length / 2];
    for (int k = 0; k < spectrum.length; k++) {
      if (k == 0) {
        spectrum[k] = fftOutput[0];
      } else {
        spectrum[k] = ((float)Math.sqrt(fftOutput[(2 * k)] * fftOutput[(2 * k)] + fftOutput[(2 * k + 1)] * fftOutput[(2 * k + 1)]));
      }
    }
    return spectrum;
  }
}
