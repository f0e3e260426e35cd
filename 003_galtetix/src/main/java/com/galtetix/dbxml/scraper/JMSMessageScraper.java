/*
 * Entry point of the scraper process. main parses the arguments and the configuration file, then
 * builds a SourceManager for each source and starts its receiver. The main thread polls once a
 * second for the terminate file, restarting any manager that reports an error, and closes all
 * managers on exit. readLine, readPassword and saveConf are package-level helpers over the one
 * stdin reader and over the file loaded by main; saveConf needs main to have set confDoc and
 * confFile first.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>Title: JMSMessageScraper</p>
 * <p>Description: reads the messages of the configured JMS sources and hands each one to the
 * actions of its source. Usage: JMSMessageScraper [-I instance] configFile. It runs until the
 * terminate file of the instance appears (see TerminateScraper); a source whose action failed
 * with a retry error is reconnected, so the message that was not acknowledged comes again.</p>
 */
public class JMSMessageScraper {
    /**
     * Instance name from -I, or else from the configuration.
     */
    public static String instanceName;

    /**
     * One reader for the whole process, so text already buffered by one prompt is not lost to a
     * second reader of System.in.
     */
    private static BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in));
    private static ConfigurationDocument confDoc;
    private static File confFile;

    /**
     * Milliseconds between checks of the terminate file and of manager errors.
     */
    private static final int POLL_INTERVAL = 1000;

    static String readLine() throws IOException {
        String line = stdinReader.readLine();
        // End of input becomes an unchecked failure, since a prompt has no answer to go on with.
        if (line == null)
            throw new RuntimeException("STDIN got closed unexpectedly");
        return line.trim();
    }

    static String readPassword() {
        String line = ConsoleMaskInput.promptPassword(stdinReader, "Enter password: ");
        if (line == null)
            throw new RuntimeException("STDIN got closed unexpectedly");
        return line;
    }

    /**
     * Writes the configuration, with any credentials entered meanwhile, back to its file.
     */
    static void saveConf() throws IOException {
        confDoc.save(confFile);
    }

    public static void main(String[] args) {
        TsTraceControl.initTracing(null, false);

        String fileName = null;
        // Example: "-I prod conf.xml" sets instanceName to prod and fileName to conf.xml. A
        // trailing "-I" with nothing after it is taken as the file name, and of several plain
        // arguments the last wins.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-I") && i + 1 < args.length)
                instanceName = args[++i];
            else
                fileName = args[i];
        }
        if (fileName == null) {
            System.out.println("Usage: JMSMessageScraper [-I instance] configFile");
            System.exit(1);
        }

        SourceManager[] managers = null;
        try {
            confFile = new File(fileName);
            confDoc = ConfigurationDocument.parse(confFile);
            WindowsServiceCreator.ensureUserPasswordExists(confDoc, confFile);
            // -I takes precedence; otherwise the name comes from the configuration just parsed,
            // which is now the current one.
            if (instanceName == null)
                instanceName = ConfigurationDef.getInstanceName();

            SourceDef[] sources = confDoc.getConfiguration().getSourceArray();
            managers = new SourceManager[sources.length];
            for (int i = 0; i < sources.length; i++) {
                managers[i] = new SourceManager(sources[i]);
                // If a start fails, the loop stops and the catch closes the managers already
                // built. Entries not yet built are null and close skips them.
                managers[i].startReceiver();
            }
            System.out.println("JMS Message Scraper \"" + instanceName + "\" is started.");

            TerminateScraperProcessFile termFile = new TerminateScraperProcessFile(instanceName);
            // A terminate file already present would end the loop at once, so it is removed before
            // polling begins.
            termFile.deleteFile();
            while (!termFile.fileExists()) {
                Thread.sleep(POLL_INTERVAL);
                for (int i = 0; i < managers.length; i++) {
                    // A failed manager is closed, cleared and started again on this thread. A
                    // restart that throws ends the whole process through the catch below.
                    if (managers[i].hasError()) {
                        managers[i].closeConnection();
                        managers[i].setError(false);
                        managers[i].startReceiver();
                    }
                }
            }
            // Removed once seen, so it does not stop the next start of the same instance.
            termFile.deleteFile();
        }
        catch (Exception e) {
            Trace.traceAlways(e);
            System.out.println(e.getLocalizedMessage());
            // On failure the managers are closed too and the exit status is 1; normal termination
            // exits with 0.
            close(managers);
            System.exit(1);
        }
        close(managers);
        System.out.println("JMS Message Scraper \"" + instanceName + "\" is terminated.");
        System.exit(0);
    }

    /**
     * Closes each manager in turn; a failure on one is traced and the rest still close.
     */
    private static void close(SourceManager[] managers) {
        if (managers == null)
            return;
        for (int i = 0; i < managers.length; i++) {
            try {
                if (managers[i] != null)
                    managers[i].closeConnection();
            }
            catch (Exception e) {
                Trace.traceAlways(e);
            }
        }
    }
}
