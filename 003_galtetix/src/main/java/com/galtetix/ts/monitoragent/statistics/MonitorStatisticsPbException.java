/*
 * Wraps a SQLException from the monitoring statistics database as an unchecked exception whose
 * message carries the cause's English text, with the cause kept attached.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

public class MonitorStatisticsPbException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public MonitorStatisticsPbException(SQLException sqe)
    {
        super("Monitoring Statistics database error: " + TSUtils.getLocalizableExceptionMessage(sqe).getLocalizedString(TSUtils.getEnglishResourceBundle()), sqe);
    }
}
