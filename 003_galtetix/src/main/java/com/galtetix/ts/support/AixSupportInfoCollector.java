/*
 * Supplies the AIX commands behind the Unix collector's hooks. Each command builds an argument
 * array and hands it to runNativeCommand, which writes into the shared PrintWriter. Any
 * IOException is passed to processException. The top, sysdef and lsof hooks are empty here, so
 * those sections produce no command output on AIX.
 */
package com.galtetix.ts.support;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Gathers information about an AIX server environment
 * 
 */
class AixSupportInfoCollector extends UnixSupportInfoCollector {

    protected AixSupportInfoCollector(SupportInfoCollector baseCollector) {
        super(baseCollector);
    }


    @Override
    protected void runTop(long chockPID, PrintWriter out) throws SupportInfoCollectionException {
    }

    @Override
    protected void runMpstat(PrintWriter out) throws SupportInfoCollectionException {
        try {
            // -a asks AIX mpstat for all statistics; the trailing 1 1 requests a single sample
            // over a one-second interval.
            runNativeCommand(new String[] { "mpstat", "-a", "1", "1" }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runPs(long chockPID, PrintWriter out) throws SupportInfoCollectionException {
        // Each string is one ps column group. The loop below runs ps once per group for the same
        // process, so eight separate listings are written in this order.
        String[] options = new String[] {
                "uid,pid,ppid",
                "pmem,pcpu",
                "start,etime,time,tcpu,scount",
                "vmsize,vsz,rss=RSS,dpgsz",
                "status,pri,sched",
                "thcount,tid",
                "tdiskio",
                "args"
        };
        for (int i = 0; i < options.length; i++) {
            runPsWithOption(options[i], chockPID, null, out);
        }
    }

    @Override
    protected void runSysdef(PrintWriter out) {
    }

    @Override
    protected void collectSharedLibInfo(File file, PrintWriter out) {
        try {
            // ldd prints the shared libraries that the given file depends on.
            runNativeCommand(new String[] { "ldd", file.getPath() }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runMount(PrintWriter out) throws SupportInfoCollectionException {
        try {
            runNativeCommand(new String[] { "mount" }, out);
        } catch (IOException e) {
            processException(e);
        }
    }


    @Override
    protected void runNfsstat(PrintWriter out) throws SupportInfoCollectionException {
        try {
            runNativeCommand(new String[] { "nfsstat", "-m" }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runLsof(long cockPid, PrintWriter out) throws SupportInfoCollectionException {
    }

}
