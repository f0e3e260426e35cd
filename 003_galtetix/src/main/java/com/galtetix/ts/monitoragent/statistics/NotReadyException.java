/*
 * Checked exception with no message or fields of its own.
 */
package com.galtetix.ts.monitoragent.statistics;

public class NotReadyException extends Exception
{
    private static final long serialVersionUID = 7721100951703619032L;
}
