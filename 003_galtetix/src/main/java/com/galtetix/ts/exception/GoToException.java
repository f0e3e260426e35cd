package com.galtetix.ts.exception;

/**
 * An exception that is thrown when the commit or rollback takes a long time
 * to finish, so receive thread will go to commit/rollback again
 */
public class GoToException extends Exception {
  /**
   * Carries at most a message, never a cause.
   */
  public GoToException() {
    super();
  }

  public GoToException(String message) {
    super(message);
  }
}
