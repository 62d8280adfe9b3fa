/*
 * Enum of dimension names; Role.filter drops id and utmsrc for OP_CORPORATER.
 */
package com.evsanor.analytics.domain.model.main;

public enum Dimension {
  date,
  cch,
  ch,
  utmsrc,
  dev,
  res,
  os,
  syver,
  net,
  pvd,
  age,
  sex,
  cy,
  rgn,
  svr,
  code,
  id,
  ver,
  pm,
}
