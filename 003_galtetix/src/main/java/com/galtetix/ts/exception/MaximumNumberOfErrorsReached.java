package com.galtetix.ts.exception;

/**
 * Tracks number of errors during initial load/resync.
 */
public class MaximumNumberOfErrorsReached extends Exception {

  /**
   * Carries only an optional message, with no count and no cause.
   */
  public MaximumNumberOfErrorsReached() {
    super();
  }

  public MaximumNumberOfErrorsReached(String message) {
    super(message);
  }
}
