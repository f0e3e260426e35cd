package com.galtetix.ts.exception;

/**
 * An exception that is thrown when Optimistic method fails with Illegal Op
 */
public class OptimisticApplyIllegalOpException extends Exception {
  static final long serialVersionUID = 4;

  /**
   * The message is empty. The exception type alone signals the illegal operation.
   */
  public OptimisticApplyIllegalOpException() {
    super("");
  }

  public OptimisticApplyIllegalOpException(Exception e) {
    super(e);
  }

}
