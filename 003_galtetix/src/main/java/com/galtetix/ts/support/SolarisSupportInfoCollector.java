/*
 * Runs Solaris-specific native commands for the support-information steps that its Unix parent
 * declares, writing each command's output to the PrintWriter it is given. Most steps make one or
 * two runNativeCommand calls. The ps step instead delegates to runPsWithOption once per column
 * group. An IOException from running a command is handed to processException instead of being
 * thrown from the step, so one failing command does not stop later steps.
 */
package com.galtetix.ts.support;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Implementation of SupportInfoCollector for Solaris.
 *
 */
class SolarisSupportInfoCollector extends UnixSupportInfoCollector {
	
	/**
	 * Passes the outer collector to the Unix parent, which this class relies on for
	 * runNativeCommand, runPsWithOption and processException.
	 */
	protected SolarisSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
		super(supportInfoCollector);
	}

    /**
     * Run the <code>top</code> native command.
     * 
     * @param processId
     * @param printWriter
     * @throws SupportInfoCollectionException
     */
    @Override
    protected void runTop(long processId, PrintWriter printWriter) throws SupportInfoCollectionException {
        try {
            // The trailing "1", "1" arguments ask prstat for one sample over a one-second
            // interval, so the command ends on its own. With -v it reports microstate accounting
            // for the process.
            runNativeCommand(new String[] { "prstat", "-v", "-p", Long.toString(processId), "1", "1" },
            		printWriter);
            // The second run, without -v, adds the default usage columns. Both calls share one try
            // block, so an IOException from the first run skips this one.
            runNativeCommand(new String[] { "prstat", "-p", Long.toString(processId), "1", "1" }, printWriter);
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Run the <code>mpstat</code> native command.
     * 
     * @throws SupportInfoCollectionException
     */
    @Override
    protected void runMpstat(PrintWriter printWriter) throws SupportInfoCollectionException {
        try {
            // Takes a single one-second sample of per-processor statistics, so the call returns
            // after about a second.
            runNativeCommand(new String[] { "mpstat", "1", "1" }, printWriter);
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Run the <code>ps</code> native command.
     * 
     * @param processId
     * @throws SupportInfoCollectionException
     */
    @Override
    protected void runPs(long processId, PrintWriter printWriter) throws SupportInfoCollectionException {
        // Each string is one ps column list. The loop below runs ps six times, once per group, so
        // the output comes out as six narrow tables instead of one wide one.
        String[] options = new String[] 
                       {
                           "uid,pid,ppid",
                           "pmem,pcpu",
                           "stime,etime,time",
                           "osz,rss,vsz",
                           "s,f,pri",
                           "args"
                       };
        
        for (int i =  0; i < options.length; i++) {
        	// The third argument is always passed as null here.
        	runPsWithOption(options[i], processId, null, printWriter);
        }
    }

    /**
     * Run the <code>sysdef</code> native command.
     */
    @Override
    protected void runSysdef(PrintWriter printWriter) {
        try {
            // Takes no process id, so it reports on the whole system.
            runNativeCommand(new String[] { "sysdef"  }, printWriter);
        } catch (IOException e) {
            processException(e);
        }
    }             
       
    /**
     * Collect info about the given shared library.
     * 
     * @param file
     * @param printWriter
     */
    @Override
    protected void collectSharedLibInfo(File file, PrintWriter printWriter) {
        try {
            // Lists the shared objects that the given file depends on.
            runNativeCommand(new String[] { "ldd", file.getPath()  }, printWriter);
        } catch (IOException e) {
            processException(e);
        }
    }             

    /**
     * Run the <code>mount</code> native command.
     * 
     * @throws SupportInfoCollectionException
     */
    @Override
    protected void runMount(PrintWriter printWriter) throws SupportInfoCollectionException {
        try {
            // The -v flag asks mount for verbose output, one line per mounted file system.
            runNativeCommand(new String[] { "mount", "-v" }, printWriter);
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Run the <code>nfsstat</code> native command.
     * 
     * @throws SupportInfoCollectionException
     */
    @Override
    protected void runNfsstat(PrintWriter printWriter) throws SupportInfoCollectionException {
        try {
            // The -m flag reports options and statistics for each NFS-mounted file system.
            runNativeCommand(new String[] { "nfsstat", "-m" }, printWriter);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runLsof(long processId, PrintWriter printWriter) throws SupportInfoCollectionException {
        try {
            // Restricts lsof to the files held open by the given process id.
            runNativeCommand(new String[] { "lsof", "-p", Long.toString(processId) }, printWriter);
        } catch (IOException e) {
            processException(e);
        }
    }
}
