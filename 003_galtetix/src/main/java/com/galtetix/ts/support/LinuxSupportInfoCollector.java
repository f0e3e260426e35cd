/*
 * Supplies Linux commands for the Unix collector's hooks and extends several base steps. The uname
 * and hostname steps call the inherited version first, then add release files and host addresses
 * and domain. Each command runs through runNativeCommand into the shared writer, and any
 * IOException goes to processException. Commands that rely on shell features are wrapped in bash
 * -c, and only sysdef is left empty.
 */
package com.galtetix.ts.support;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Gathers information about a Linux server environment
 * 
 */
class LinuxSupportInfoCollector extends UnixSupportInfoCollector {

    protected LinuxSupportInfoCollector(SupportInfoCollector baseCollector) {
        super(baseCollector);
    }


    @Override
    protected void runUlimit(PrintWriter out) throws SupportInfoCollectionException {
        try {
            // ulimit is a shell builtin, so it must run inside bash; -a prints the soft limits and
            // -Ha the hard ones. Both calls share one try, so an IOException from the first skips
            // the second.
            runNativeCommand(new String[] { "bash", "-c", "ulimit -a" }, out);
            runNativeCommand(new String[] { "bash", "-c", "ulimit -Ha" }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runUname(PrintWriter out) throws SupportInfoCollectionException {
        // The inherited uname output is written first, so the release text follows it.
        super.runUname(out);
        try {
            runNativeCommand(new String[] { "bash", "-c", "cat /etc/*-release" }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runTop(long chockPID, PrintWriter out) throws SupportInfoCollectionException {
        try {
            // -p restricts top to the given process, -b selects batch output suited to a pipe, and
            // -n 1 stops after one iteration.
            runNativeCommand(new String[] { "top", "-p", Long.toString(chockPID), "-bn", "1" }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runMpstat(PrintWriter out) throws SupportInfoCollectionException {
        try {
            // Takes a single sample over a one-second interval.
            runNativeCommand(new String[] { "mpstat", "1", "1" }, out); 
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runHostname(PrintWriter out) throws SupportInfoCollectionException {
        super.runHostname(out);
        try {
            // -i prints the host's addresses and -y the NIS domain. They share a try, so a failure
            // of the first skips the second.
            runNativeCommand(new String[] { "hostname", "-i" }, out); 
            runNativeCommand(new String[] { "hostname", "-y" }, out); 
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runPs(long chockPID, PrintWriter out) throws SupportInfoCollectionException {
        // Seven column groups, each giving its own ps run for the given process, written in this
        // order.
        String[] options = new String[] {
                "uid,pid,ppid",
                "pmem,pcpu",
                "lstart,etime,time",
                "size,sz,vsize,rss",
                "state,flags,sched",
                "thcount,tid",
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
            runNativeCommand(new String[] { "ldd", file.getPath() }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runMount(PrintWriter out) throws SupportInfoCollectionException {
        try {
            // -l adds filesystem labels to the mount listing.
            runNativeCommand(new String[] { "mount", "-l" }, out);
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
        try {
            // lsof -p lists the files that the given process has open.
            runNativeCommand(new String[] { "lsof", "-p", Long.toString(cockPid) }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

}
