/*
 * Adapts the comms trace interface onto Trace. Each message is prefixed with the current time as
 * dd/MM/yy HH:mm:ss.SSS and passed to Trace.commsTraceAlways, and quota settings go to
 * Trace.setCommsLogQuotas.
 */
package com.galtetix.ts.util.trace;

import com.galtetix.common.comms.v50.trace.CommsTraceIF;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CommsTraceImpl implements CommsTraceIF
{
    private final SimpleDateFormat _dateF;
    /**
     * Creates a new instance of CommsTraceImpl
     */
    public CommsTraceImpl(){
        _dateF = new SimpleDateFormat("dd/MM/yy HH:mm:ss.SSS ");
    }


    @Override
    public void traceAlways(String message)
    {
        // The format pattern ends with a space, so the timestamp and message are separated without
        // adding one here.
        StringBuilder sb = new StringBuilder(getDateTime());
        message = sb.append(message).toString();
        Trace.commsTraceAlways(message, null);
    }

    @Override
    public void traceAlways(String message, Throwable exception)
    {
    	StringBuilder sb = new StringBuilder(getDateTime());
        message = sb.append(message).toString();
        Trace.commsTraceAlways(message, exception);
    }
    
    private String getDateTime()
    {
        Date dateTime = new Date();  
	return _dateF.format(dateTime);
    }

    
    @Override
    public void setQuota(final long maxDirectorySize, final int maxFileSize) {
        Trace.setCommsLogQuotas(maxDirectorySize, maxFileSize);
    }
}
