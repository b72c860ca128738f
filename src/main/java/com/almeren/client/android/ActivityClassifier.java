package com.almeren.client.android;

import com.almeren.client.android.lib.math.fft.RealFft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Labels accelerometer data 0 walking, 1 stationary, 2 unknown from the strongest frequency of the
 * acceleration magnitude, and stores the label in AgentState.
 */
class ActivityClassifier
{
  private static int classify(float freq, float mag) {
    AgentLog.debug("ActivityRecognizer", "fundamental freq: ", Float.valueOf(freq));
    AgentLog.debug("ActivityRecognizer", "magnitude: ", Float.valueOf(mag));
    // Walking needs a strong peak, above 5, between 0.8 and 2 Hz. A strong peak outside that band
    // falls through to unknown.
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
    List newReadings = new ArrayList();
    if ((readings != null) && (!readings.isEmpty())) {
      for (Iterator localIterator = readings.iterator(); localIterator.hasNext();)
      {
        SensorReading localAccelerometerReading = (SensorReading)localIterator.next();
        // only accelerometer readings are used
        if (localAccelerometerReading.getSensorType() == 1) {
          newReadings.add(localAccelerometerReading);
        }
      }
    }
    if (newReadings.size() < 2)
    {
      AgentLog.debug("ActivityRecognizer", "Activity: unknown less than 2 data points");
      AgentState.put("activity", "unknown");
      return 2;
    }
    int len = newReadings.size();
    // In fractional seconds: a 2500 ms span gives 2.5.
    float duration = (((SensorReading)newReadings.get(len - 1)).getTimestamp() - ((SensorReading)newReadings.get(0)).getTimestamp()) / 1000.0F;
    
    AgentLog.debug("ActivityRecognizer", "# total accelerometer readings: ", Integer.valueOf(newReadings.size()));
    // At 20 Hz over 3 seconds, fewer than 60 readings count as unknown.
    if (newReadings.size() < Config.minSampleRate * duration)
    {
      AgentLog.debug("ActivityRecognizer", "Activity: unknown, frequency less than ", Config.minSampleRate + "Hz in " + newReadings.size() + " readings");
      AgentState.put("activity", "unknown");
      return 2;
    }
    AgentLog.debug("ActivityRecognizer", "duration (sec): ", Float.valueOf(duration));
    float[] magnitude = new float[newReadings.size()];
    for (int i = 0; i < magnitude.length; i++) {
      // Euclidean norm of x, y, z, so device orientation does not change the result.
      magnitude[i] = ((float)Math.sqrt(((SensorReading)newReadings.get(i)).getValues()[0] * ((SensorReading)newReadings.get(i)).getValues()[0] + ((SensorReading)newReadings.get(i)).getValues()[1] * ((SensorReading)newReadings.get(i)).getValues()[1] + ((SensorReading)newReadings.get(i)).getValues()[2] * ((SensorReading)newReadings.get(i)).getValues()[2]));
    }
    float[] spectrum = magnitudeSpectrum(magnitude);
    int step = 0;
    float powerFundamental = 0.0F;
    for (int i = 0; i < spectrum.length; i++) {
      // Bin 0 holds the constant part of the signal and is never picked as the peak.
      if ((spectrum[i] > powerFundamental) && (i > 0))
      {
        powerFundamental = spectrum[i];
        step = i;
      }
    }
    // Bin k over duration seconds gives Hz: bin 4 in 4 s is 1 Hz.
    float fundamentalFreq = step / duration;
    
    int activity = classify(fundamentalFreq, powerFundamental);
    AgentLog.debug("ActivityRecognizer", "Activity: ", Integer.valueOf(activity));
    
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
  
  private static float[] magnitudeSpectrum(float[] someAccelerometerVector)
  {
    RealFft fft = new RealFft(someAccelerometerVector.length);
    float[] fftOuput = (float[])someAccelerometerVector.clone();
    fft.transform(fftOuput);
    
    // Half as many bins as samples. Each bin k > 0 combines entries 2k and 2k+1 as real and
    // imaginary parts.
    float[] spectrum = new float[someAccelerometerVector.length / 2];
    for (int k = 0; k < spectrum.length; k++) {
      if (k == 0) {
        spectrum[k] = fftOuput[0];
      } else {
        spectrum[k] = ((float)Math.sqrt(fftOuput[(2 * k)] * fftOuput[(2 * k)] + fftOuput[(2 * k + 1)] * fftOuput[(2 * k + 1)]));
      }
    }
    return spectrum;
  }
}
