/*
 * Base class for platform-specific OS collectors. Subclasses implement the three abstract hooks.
 * The final helpers forward error reporting, native command execution, the zip stream, the
 * standard date format and PrintWriter creation to the one SupportInfoCollector given at
 * construction, so every platform writes into the same shared output.
 */
package com.galtetix.ts.support;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.zip.ZipOutputStream;

abstract class OsSupportInfoCollector
{
    /**
     * The collector is set once and is never replaced. Each helper below delegates to it.
     */
    private final SupportInfoCollector supportInfoCollector;

    public OsSupportInfoCollector(SupportInfoCollector supportInfoCollector)
    {
        this.supportInfoCollector = supportInfoCollector;
    }
    
    protected abstract void collectNativeOsInfo(File[] agentLogDirs) 
        throws SupportInfoCollectionException;

    protected abstract void collectNativeProcessInfo() 
        throws SupportInfoCollectionException;

    protected abstract void collectSharedLibInfo();
    
    /**
     * The helpers are final, so subclasses cannot change how errors, commands and output reach the
     * shared collector.
     */
    protected final void processException(String error) {
        supportInfoCollector.processException(error);
    }
    
    protected final void processException(Throwable ex) {
        supportInfoCollector.processException(ex);
    }
    
    protected final void runNativeCommand(String[] cmd, PrintWriter pw)
        throws IOException
    {
        // This overload passes a null environment map. How null is handled is decided by
        // SupportInfoCollector.runNativeCommand.
        runNativeCommand(cmd, null, pw);
    }
    
    protected final void runNativeCommand(
        String[] cmd, Map<String,String> environment, PrintWriter pw)
        throws IOException
    {
        supportInfoCollector.runNativeCommand(cmd, environment, pw);
    }
    
    protected final ZipOutputStream getZipOutputStream() {
        return supportInfoCollector.getZipOutputStream();
    }
    
    protected final SimpleDateFormat getStandardDateFormat() {
        return supportInfoCollector.getStandardDateFormat();
    }
    
    protected final PrintWriter createPrintWriter() throws UnsupportedEncodingException {
        return supportInfoCollector.createPrintWriter();
    }
}
