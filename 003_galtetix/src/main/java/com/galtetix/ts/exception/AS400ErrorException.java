/*
 * Checked exception carrying either a plain message or another exception as its cause.
 */
package com.galtetix.ts.exception;

public class AS400ErrorException extends Exception {
  static final long serialVersionUID = 4;
  public AS400ErrorException(String info) {
    super(info);
  }

  public AS400ErrorException(Exception e) {
    super(e);
  }

}
