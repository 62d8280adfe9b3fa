/*
 * Dagger factory held as a single enum constant; each get call builds a fresh JobExecutor.
 */
package com.evsanor.analytics.data.executor;

import dagger.internal.Factory;

public enum JobExecutor_Factory implements Factory<JobExecutor> {

  INSTANCE;

  @Override
  public JobExecutor get() {
    return new JobExecutor();
  }

  public static Factory<JobExecutor> create() {
    return INSTANCE;
  }
}
