/*
 * Plugs HP-UX commands into the Unix collector's hooks, running each through runNativeCommand into
 * the shared writer and routing any IOException to processException. Unlike the other platforms
 * here, the process listing passes an environment map to runPsWithOption. The mpstat, mount,
 * nfsstat, sysdef and lsof hooks are empty, so they write nothing.
 */
package com.galtetix.ts.support;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Gathers information about an HP-UX server environment
 * 
 */
class HpuxSupportInfoCollector extends UnixSupportInfoCollector {

    protected HpuxSupportInfoCollector(SupportInfoCollector baseCollector) {
        super(baseCollector);
    }


    @Override
    protected void runTop(long chockPid, PrintWriter out) throws SupportInfoCollectionException {
        try {
            // -d 1 limits top to one display cycle, so the command ends instead of refreshing
            // indefinitely.
            runNativeCommand(new String[] { "top", "-d", "1" }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runMpstat(PrintWriter out) throws SupportInfoCollectionException {
    }

    @Override
    protected void runMount(PrintWriter out) throws SupportInfoCollectionException {        
    }

    @Override
    protected void runNfsstat(PrintWriter out) throws SupportInfoCollectionException {
    }

    @Override
    protected void runPs(long chockPID, PrintWriter out) throws SupportInfoCollectionException {
        // Six column groups, each giving its own ps run for the target process, written in this
        // order.
        String[] options = new String[] {
                "uid,pid,ppid",
                "pcpu",
                "stime,etime,time",
                "sz,vsz", // SIZE
                "state,flags,pri",
                "args"
        };
        // ps runs with UNIX95 set in its environment
        HashMap<String, String> env = new HashMap<String, String>();
        // On HP-UX, UNIX95 in the environment turns on the standards-conforming ps options, such
        // as custom output columns. The same map is reused for every run.
        env.put("UNIX95", "YES");
        for (int i = 0; i < options.length; i++) {
            runPsWithOption(options[i], chockPID, env, out);
        }
    }

    @Override
    protected void runSysdef(PrintWriter out) {
    }
    
    @Override
    protected void collectSharedLibInfo(File file, PrintWriter out) {
        try {
            // chatr prints the file's internal attributes, including its shared library search
            // settings.
            runNativeCommand(new String[] { "chatr", file.getPath() }, out);
        } catch (IOException e) {
            processException(e);
        }
    }

    @Override
    protected void runLsof(long cockPid, PrintWriter out) throws SupportInfoCollectionException {        
    }

}
