package com.galtetix.ts.exception;

/**
 * An exception that is thrown when the commit or rollback takes a long time
 * to finish, up to GoToFatalException time, receive thread will go fatal
 */
public class GoToFatalException extends Exception {
  /**
   * Does not extend GoToException, so each must be caught on its own.
   */
  public GoToFatalException() {
    super();
  }

  public GoToFatalException(String message) {
    super(message);
  }
}
