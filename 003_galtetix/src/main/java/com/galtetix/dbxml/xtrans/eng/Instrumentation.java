/*
 * Reads the dmafter system property to tell callers which stage to stop after: 1 after reading the
 * queue, 2 after parsing, 3 after derives. Any other value or no value stops nothing.
 */
package com.galtetix.dbxml.xtrans.eng;

public class Instrumentation {

  //System property name for stopping after certain message replication phases
  private static final String INSTRUMENTATION_STOP_AFTER = "dmafter";

  public static boolean stopAfterReadQueue() {
    return "1".equals(System.getProperty(INSTRUMENTATION_STOP_AFTER));
  }

  public static boolean stopAfterParseMessage() {
    return "2".equals(System.getProperty(INSTRUMENTATION_STOP_AFTER));
  }

  public static boolean stopAfterDerives() {
    return "3".equals(System.getProperty(INSTRUMENTATION_STOP_AFTER));
  }

}
