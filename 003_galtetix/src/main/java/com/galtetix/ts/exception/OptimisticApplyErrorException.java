package com.galtetix.ts.exception;

/**
 * An exception that is thrown when Optimistic method fails with Error
 */
public class OptimisticApplyErrorException extends Exception {
  static final long serialVersionUID = 4;

  private long errorUowId;

  /**
   * The message is empty. The failing unit-of-work id is the payload.
   */
  public OptimisticApplyErrorException(long uowId) {
    super("");
    errorUowId = uowId;
  }

  /**
   * errorUowId stays 0 here.
   */
  public OptimisticApplyErrorException(Exception e) {
    super(e);
  }

  public long getErrorUowId() {
    return errorUowId;
  }
}
