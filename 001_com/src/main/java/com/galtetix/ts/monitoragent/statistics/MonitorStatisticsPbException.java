package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * An exception representing problems occurring during interaction with the monitoring statistics database.
 */

 public class MonitorStatisticsPbException
    extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked. The message carries the English text of sqe, which is kept as the cause.
     */
    public MonitorStatisticsPbException(SQLException sqe)
    {
        super ("Monitoring Statistics database error: " +
               TSUtils.getLocalizableExceptionMessage(sqe).getEnglishString(),
               sqe);
    }
}
