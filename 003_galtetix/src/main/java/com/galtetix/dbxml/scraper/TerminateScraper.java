/*
 * Command-line tool that asks the Windows service running the scraper for the selected instance to
 * stop by creating a terminate file through TerminateScraperProcessFile, then polls the service
 * state. start checks the platform, the instance directory and that the service is not stopped,
 * exiting with a message if a check fails, and only then creates the file and starts the polling
 * thread. exit always uses status 0, so the outcome is reported only by the printed message.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsServiceException;
import com.galtetix.ts.util.windows.WindowsServiceManager;

import java.io.IOException;

/** This class asks the scraper running as a Windows service to terminate
 *  by creating the terminate file, then waits for the service to stop. */
public class TerminateScraper {

    private static void exit(String msg) {
        System.out.println(msg);
        System.exit(0);
    }

    /**
     * Returns true only when the service manager reports the instance's service as not stopped;
     * any service manager error is traced and yields false, which callers read as not running.
     */
    private static boolean isServiceRunning() {
        boolean running = false;
        WindowsServiceManager windowsServiceManager = null;
        try {
            windowsServiceManager = WindowsServiceManager.open();
            String instanceName = TSUtils.getInstance();
            String serviceName = TsInstanceConfig.getServiceName(instanceName);
            if (!windowsServiceManager.isServiceStopped(serviceName)) {
                running = true;
            }
        } catch (WindowsServiceException e) {
            Trace.traceAlways(e);
        } finally {
            if (windowsServiceManager != null) {
                try {
                    windowsServiceManager.close();
                } catch (WindowsServiceException e) {
                    Trace.traceAlways(e);
                }
            }
        }
        return running;
    }

    public void start() {
        if (!TSUtils.isWindows()) {
            exit("This tool can only be used in Windows.");
        }

        String instance = TSUtils.getInstance();
        Trace.traceAlways("Shutting down instace: " + instance);

        if (!TSUtils.getInstanceDir().exists()) {
            exit("Please specify a valid instance using -I <Instance Name>.");
        }

        if (!TerminateScraper.isServiceRunning()) {
            exit("The scraper is not running as a Windows service.");
        }

        TerminateScraperProcessFile termFile = new TerminateScraperProcessFile(instance);

        // A failure to create the file is only traced; polling still starts and reports that the
        // scraper is still running if it does not stop.
        try {
            termFile.createFile();
        }
        catch (IOException e) {
            Trace.traceAlways(e);
        }

        IsAliveThread isAliveThread = new IsAliveThread();
        isAliveThread.start();
    }

    public static void main(String[] args) {
        TsTraceControl.initTracing(null, false);

        TerminateScraper ts = new TerminateScraper();
        ts.start();
    }

    /** This thread polls the scraper service once a second and reports when it has ended.
     *  If the scraper is still running after the retries, give the user a warning. */
    private class IsAliveThread extends TsThread {
        private IsAliveThread() {
            super("Is scraper alive thread");
            setPriority(MAX_PRIORITY);
        }

        @Override
        public void runThread() {
            // Each pass checks the service, sleeps one second and counts down from 10; the check
            // runs 11 times and after the 11th sleep retry reaches -1, so the tool gives up after
            // about 11 seconds without a final check.
            int WAIT = 1000;
            int retry = 10;
            for (;;) {
                if (!TerminateScraper.isServiceRunning()) {
                    exit("The scraper ended.");
                    break;
                }
                try { Thread.sleep(WAIT); }
                catch (Exception e) { Trace.traceAlways(e); }
                if (--retry < 0) {
                    exit("The scraper is still running.");
                    break;
                }
            }
        }
    }
}
