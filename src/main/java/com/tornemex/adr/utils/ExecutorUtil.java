/*
 * Holds two executors given at construction: a plain Executor and an ExecutorService. Callers read
 * them through the getters and can replace either through the setters, which changes what later
 * getter calls return.
 */
package com.tornemex.adr.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Helper Class for managing executors */
@SuppressWarnings("unused")
public class ExecutorUtil {

  private Executor mainExecutor;
  /**
   * Typed as ExecutorService, so holders can also submit tasks that return futures, or shut it
   * down.
   */
  private ExecutorService loadingExecutor;

  // region Constructors
  // --------------------------------------------------------------------------------------------------
  public ExecutorUtil(Executor mainExecutor, ExecutorService loadingExecutor) {
    this.mainExecutor = mainExecutor;
    this.loadingExecutor = loadingExecutor;
  }

  public ExecutorService getLoadingExecutor() {
    return loadingExecutor;
  }

  public Executor getMainExecutor() {
    return mainExecutor;
  }

  public void setLoadingExecutor(ExecutorService executorService) {
    this.loadingExecutor = executorService;
  }

  public void setMainExecutor(Executor mainExecutor) {
    this.mainExecutor = mainExecutor;
  }
}
