/*
 * Holds a current and former value with a prediction, rate and currency string.
 */
package com.evsanor.analytics.domain.model.main;

public class Prediction {
  public double value;
  // 预测值
  public double prediction;
  // 预测上涨率
  public float rate;
  public double formerValue;
  public String currency;
}
