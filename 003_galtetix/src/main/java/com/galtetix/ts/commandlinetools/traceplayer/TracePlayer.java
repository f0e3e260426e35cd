/*
 * Drives an interactive console that replays customer trace files against a test engine and a peer
 * engine. topMenu loops over a numbered menu, and all prompts read from one shared stdin reader.
 * Each choice either imports metadata or picks a subscription. After a subscription is picked,
 * test builds the TraceReader that matches the TestType, fills it through loadTraceFile and runs a
 * command prompt. At that prompt, start and stop switch the subscription or replication on and
 * off, and each executed trace line goes to testEngine or peerEngine by type before the reader
 * moves on. A TracePlayerException from any step is reported, and the surrounding loop keeps
 * running.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TracePlayer {
    /**
     * Display labels for the top menu. readUserSelection turns the 1-based number the user types
     * back into an index of this array, so each TOP_MENU_ constant below must equal the position
     * of its label here; for example, typing 12 yields index 11, TOP_MENU_EXIT.
     */
    private static final String[] topMenu = { "Import Metadata", "Test Shared Scrape", "Test Private Scrape", "Test Source Subscription",
            "Test Target Mirror Continuous", "Test Target Mirror NetChange", "Test Target Mirror Timed NetChange", "Test Target Refresh",
            "Test Target Diff Refresh", "Test Target Diff Refresh with Log", "Test Target Diff Refresh Log Only", "Exit" };
    private static final int TOP_MENU_IMPORT_METADATA = 0;
    private static final int TOP_MENU_TEST_SHARED_SCRAPE = 1;
    private static final int TOP_MENU_TEST_PRIVATE_SCRAPE = 2;
    private static final int TOP_MENU_TEST_SOURCE_SUBSCRIPTION = 3;
    private static final int TOP_MENU_TEST_TARGET_MIRROR_CONTINUOUS = 4;
    private static final int TOP_MENU_TEST_TARGET_MIRROR_NETCHANGE = 5;
    private static final int TOP_MENU_TEST_TARGET_MIRROR_TIMED_NETCHANGE = 6;
    private static final int TOP_MENU_TEST_TARGET_REFRESH = 7;
    private static final int TOP_MENU_TEST_TARGET_DIFF_REFRESH = 8;
    private static final int TOP_MENU_TEST_TARGET_DIFF_REFRESH_LOG = 9;
    private static final int TOP_MENU_TEST_TARGET_DIFF_REFRESH_LOG_ONLY = 10;
    private static final int TOP_MENU_EXIT = 11;

    /**
     * One reader over System.in serves every prompt, so input that one read has already buffered
     * is still seen by the next prompt.
     */
    private final BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in));
    private final TestEngine testEngine = new TestEngine();
    private final PeerEngine peerEngine = PeerEngine.getPeerEngine();

    /**
     * Runs until the user picks Exit. Only TracePlayerException is caught here: it is traced and
     * shown, the user presses ENTER, and the menu is printed again. The errors readLine throws
     * when stdin fails or closes are not of that type, so they leave this method.
     */
    public void topMenu() {
        while (true) {
            TSUtils.stdoutPrintln();
            TSUtils.stdoutPrintln();
            printMenu(topMenu);

            // Non-numeric or out-of-range input comes back as -1, which falls to the default
            // branch.
            int functionNumber = readUserSelection(topMenu);

            try {
                switch (functionNumber) {
                    case TOP_MENU_IMPORT_METADATA:
                        importMetadata();
                        break;
                    case TOP_MENU_TEST_SHARED_SCRAPE:
                        testSharedScrape();
                        break;
                    case TOP_MENU_TEST_PRIVATE_SCRAPE:
                        testPrivateScrape();
                        break;
                    case TOP_MENU_TEST_SOURCE_SUBSCRIPTION:
                        testSourceSubscription();
                        break;
                    case TOP_MENU_TEST_TARGET_MIRROR_CONTINUOUS:
                        testTarget(TestType.TARGET_MIRROR);
                        break;
                    case TOP_MENU_TEST_TARGET_MIRROR_NETCHANGE:
                        testTarget(TestType.TARGET_MIRROR_NC);
                        break;
                    case TOP_MENU_TEST_TARGET_MIRROR_TIMED_NETCHANGE:
                        testTarget(TestType.TARGET_MIRROR_TIMED_NC);
                        break;
                    case TOP_MENU_TEST_TARGET_REFRESH:
                        testTarget(TestType.TARGET_REFRESH);
                        break;
                    case TOP_MENU_TEST_TARGET_DIFF_REFRESH:
                        testTarget(TestType.TARGET_DIFF_REFRESH);
                        break;
                    case TOP_MENU_TEST_TARGET_DIFF_REFRESH_LOG:
                        testTarget(TestType.TARGET_DIFF_REFRESH_LOG);
                        break;
                    case TOP_MENU_TEST_TARGET_DIFF_REFRESH_LOG_ONLY:
                        testTarget(TestType.TARGET_DIFF_REFRESH_LOG_ONLY);
                        break;
                    case TOP_MENU_EXIT:
                        // Returning ends the menu; TracePlayerCmd.executeUtility then reports exit
                        // code 0.
                        return;
                    default:
                        TSUtils.stdoutPrint("Bad input. Press ENTER to continue...");
                        readLine();
                        break;
                    }
            } catch (TracePlayerException e) {
                Trace.traceAlways(e);
                TSUtils.stdoutPrintln("Error: " + e.toString()); 
                TSUtils.stdoutPrint("Press ENTER to continue...");
                readLine();
            }
        }
    }
    /**
     * Maps the typed 1-based number to an index in menu. It counts only entries that are neither
     * null nor empty, which are the same entries printMenu numbers. For a menu {"A", "", "B"},
     * input "2" yields index 2, since the blank entry takes no number. Surrounding spaces are
     * trimmed. Input that is not an integer, or a number with no matching entry, gives -1.
     */
    private int readUserSelection(String[] menu) {
        String input = readLine();

        int functionNumber = -1; // Invalid user selection returns -1
        try {
            int itemChosen = Integer.parseInt(input.trim());
            int itemNumber = 1;

            for (int i = 0; i < menu.length; i++) {
                String menuItem = menu[i];
                if (menuItem != null && !menuItem.equals("")) {
                    if (itemNumber == itemChosen) {
                        functionNumber = i;
                    }
                    itemNumber++;
                }
            }
        } catch (NumberFormatException e) {
            // A parse failure is only traced, since the -1 default already signals bad input.
            Trace.trace(e);
        }
        
        return functionNumber;
    }

    /**
     * Returns one line without its terminator. An I/O error becomes an AssertionError and end of
     * input a RuntimeException. Neither is caught by the TracePlayerException handlers, so a
     * closed stdin escapes the menu loops instead of making them spin on empty reads.
     */
    private String readLine() {
        String line;
        try {
            line = stdinReader.readLine();
        }
        catch (IOException e) {
            Trace.traceAlways(e);
            throw new AssertionError("Unexpected I/O error while reading STDIN");
        }

        if (line == null) {
            throw new RuntimeException("STDIN got closed unexpectedly");
        }

        return line;
    }

    /**
     * Null entries print nothing, empty ones print a blank line with no number, and the rest are
     * numbered from 1. The prompt stays on the same line as the answer.
     */
    private void printMenu(String[] menu) {
        int itemNumber = 1;
        for (int i = 0; i < menu.length; i++) {
            String menuItem = menu[i];
            if (menuItem != null) {
                if (menuItem.equals("")) {
                    TSUtils.stdoutPrintln();
                } else {
                    TSUtils.stdoutPrint(itemNumber++);
                    TSUtils.stdoutPrint(". ");
                    TSUtils.stdoutPrintln(menuItem);
                }
            }
        }
        TSUtils.stdoutPrintln();
        TSUtils.stdoutPrint("Enter your selection: ");
    }

    /**
     * Nothing is touched until the user types yes, in any letter case; any other answer cancels.
     * The directory must exist and be a directory, otherwise the user goes back to the menu after
     * pressing ENTER.
     */
    private void importMetadata() {
        TSUtils.stdoutPrint("This will overwrite instance metadata, and possibly create a lot of tables in the database. "
                + "Only use this function in test environment. If you are sure you want to continue, type yes: ");

        if (!"yes".equalsIgnoreCase(readLine())) {
            TSUtils.stdoutPrintln("Cancelling...");
            return;
        }

        TSUtils.stdoutPrint("Enter directory containing metadata database recieved from the customer: ");
        String dirStr = readLine();
        File dir = new File(dirStr);

        if (!dir.exists() || !dir.isDirectory()) {
            TSUtils.stdoutPrint("Directory not found. Press ENTER to continue...");
            readLine();
            return;
        }

        try {
            // A failure is traced and printed here, so it never reaches topMenu's handler, and the
            // method returns without the ENTER pause.
            testEngine.importMetadata(dir, 8012);
        } catch (TracePlayerException e) {
            Trace.traceAlways(e);
            TSUtils.stdoutPrintln("Error " + e.toString());
            return;
        } 
        TSUtils.stdoutPrint("Metadata imported successfully. Please restart the engine for changes to take effect. Press ENTER to continue...");
        readLine();
        // After a successful import the whole JVM exits with status 0 once ENTER is pressed, so
        // the menu is never shown again.
        System.exit(0);
    }

    /**
     * Prompts for a directory and a process number, then loads every matching file into traceFile.
     * A bad directory, a non-numeric process number or no matching files each let the user retry
     * with ENTER or give up with q, which returns false. The process number is not trimmed, so
     * surrounding spaces also count as not a number. Returns true once every file has been offered
     * to the reader, even if the user skipped some that failed to load.
     */
    private boolean loadTraceFile(TraceReader traceFile) {
        while (true) {
            TSUtils.stdoutPrint("Enter the directory for trace files recieved from the customer: ");
            String dirStr = readLine();
            File dir = new File(dirStr);

            if (!dir.exists() || !dir.isDirectory()) {
                TSUtils.stdoutPrint("Directory not found. Press ENTER to retry, 'q' to return ...");
                if ("q".equals(readLine())) {
                    return false;
                }
                continue;
            }

            TSUtils.stdoutPrint("Enter the trace process number: ");
            String testStr = readLine();
            int traceProc;
            try {
                traceProc = Integer.parseInt(testStr);
            }
            catch (NumberFormatException e1) {
                TSUtils.stdoutPrint("Not a number. Press ENTER to retry, 'q' to return ...");
                if ("q".equals(readLine())) {
                    return false;
                }
                continue;
            }

            ArrayList<File> files = new ArrayList<File>();
            // For process 7 the prefix is trace_dmts_7_, which matches trace_dmts_7_a.log or a
            // .zip file. Because of the trailing underscore it matches neither trace_dmts_17_ nor
            // trace_dmts_70_ files. Files are loaded in whatever order listFiles returns, and the
            // platform does not fix that order.
            for( File f : dir.listFiles() ) {
                if (f.getName().startsWith("trace_dmts_" + traceProc + "_") && (f.getName().endsWith(".log") || f.getName().endsWith(".zip"))) {
                    files.add(f);
                }
            }

            if (files.size() == 0) {
                TSUtils.stdoutPrint("No files found. Press ENTER to retry, 'q' to return ...");
                if ("q".equals(readLine())) {
                    return false;
                }
                continue;
            }

            for (File f : files) {
                try {
                    // load returning false and load throwing IOException both lead to the same
                    // skip-or-quit prompt.
                    if(traceFile.load(f)) {
                        continue;
                    }
                } catch (IOException e) {
                    Trace.traceAlways(e);
                }
                TSUtils.stdoutPrint("File " + f.getName() + " cannot be loaded. Press ENTER to skip, 'q' to return ...");
                if ("q".equals(readLine())) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Lists the existing source or target subscriptions, as chosen by isSource, and returns the
     * typed name only if it matches one exactly, letter case included. After a miss, q returns
     * null to the caller, and any other line fetches the list again and asks again.
     */
    private String chooseSubscription(boolean isSource) throws TracePlayerException {
        do {
            List<String> subscriptions = testEngine.getSubscriptions(isSource);
            TSUtils.stdoutPrintln("Existing subscriptions:");
            for(String sub : subscriptions) {
                TSUtils.stdoutPrintln(sub);
            }

            TSUtils.stdoutPrint("Please type subscription name: ");
            String sub = readLine();
            if (subscriptions.contains(sub)) {
                return sub;
            }
            TSUtils.stdoutPrint("Subscription not found. Press ENTER to retry, q to return to main menue...");
        } while (!"q".equals(readLine()));
        return null;
    }

    /**
     * Every TestType routed here is target-side, so the subscription is chosen among target
     * subscriptions. A null choice means the user quit. An IOException from the test session is
     * only traced, while a TracePlayerException goes on to topMenu.
     */
    private void testTarget(TestType type) throws TracePlayerException {
        String sub = chooseSubscription(false);
        if (sub == null) {
            return;
        }

        try {
            test(type, sub);
        } catch (IOException e) {
            Trace.traceAlways(e);
        }

    }

    /**
     * Shared scrape, private scrape and source subscription all choose among source subscriptions,
     * and they handle errors the same way as testTarget.
     */
    private void testSharedScrape() throws TracePlayerException {
        String sub = chooseSubscription(true);
        if (sub == null) {
            return;
        }

        try {
            test(TestType.SHARED_SCRAPE, sub);
        } catch (IOException e) {
            Trace.traceAlways(e);
        }
    }

    private void testPrivateScrape() throws TracePlayerException {
        String sub = chooseSubscription(true);
        if (sub == null) {
            return;
        }

        try {
            test(TestType.PRIVATE_SCRAPE, sub);
        } catch (IOException e) {
            Trace.traceAlways(e);
        }
    }

    private void testSourceSubscription() throws TracePlayerException {
        String sub = chooseSubscription(true);
        if (sub == null) {
            return;
        }

        try {
            test(TestType.SOURCE_MIRROR, sub);
        } catch (IOException e) {
            Trace.traceAlways(e);
        }
    }

    private void test(TestType testType, String sub) throws IOException {
        TraceReader traceReader;
        switch (testType) {
        case SHARED_SCRAPE:
            // Shared scrape reads log entries under the fixed key SHAREDSCRAPE, whereas private
            // scrape uses the subscription name.
            traceReader = new LogEntryTraceReader("SHAREDSCRAPE");
            break;
        case PRIVATE_SCRAPE:
            traceReader = new LogEntryTraceReader(sub);
            break;
        case SOURCE_MIRROR:
            traceReader = new SourceOperationIdTraceReader(sub);
            break;
        case TARGET_MIRROR:
        case TARGET_MIRROR_NC:
        case TARGET_MIRROR_TIMED_NC:
            // The boolean is true for the three mirror types and false for the four refresh types
            // below.
            traceReader = new TargetMessageTraceReader(sub, true);
            break;
        case TARGET_REFRESH:
        case TARGET_DIFF_REFRESH:
        case TARGET_DIFF_REFRESH_LOG:
        case TARGET_DIFF_REFRESH_LOG_ONLY:
            traceReader = new TargetMessageTraceReader(sub, false);
            break;
        default:
            throw new NecessityException(testType.toString());
        }

        // The user gave up before anything was started, so there is nothing to stop.
        if (!loadTraceFile(traceReader)) {
            return;
        }

        traceReader.setCurrentLine(1);

        TSUtils.stdoutPrintln("Entering test mode. Type 'q' to quit, 'h' for help.");

        while (true) {
            try {
                long currentLine = traceReader.getCurrentLine();
                // getCurrentLine returns -1 once the reader is past its last entry; the prompt
                // then shows EOF and the t commands stop there.
                if (currentLine == -1) {
                    TSUtils.stdoutPrint("EOF>");
                } else {
                    TSUtils.stdoutPrint(""+ currentLine + ">");
                }

                String command = readLine();

                // q stops both peer replication and the test engine subscription, whatever the
                // test type, and ignores their results, then closes the reader.
                if ("q".equals(command)) {
                    peerEngine.stopReplication();
                    testEngine.stopSubscription();
                    traceReader.close();
                    return;
                } else if ("h".equals(command)) {
                    TSUtils.stdoutPrintln("q - quit, back to main menu");
                    TSUtils.stdoutPrintln("h - print this help message");
                    TSUtils.stdoutPrintln("start - start subscription");
                    TSUtils.stdoutPrintln("stop - stop subscription");
                    TSUtils.stdoutPrintln("l - load another trace file");
                    TSUtils.stdoutPrintln("j number - jump to specified trace line");
                    TSUtils.stdoutPrintln("j - jump to the next trace line");
                    TSUtils.stdoutPrintln("p - print current trace line");
                    TSUtils.stdoutPrintln("d - dump all decoded traces to a file");
                    TSUtils.stdoutPrintln("t - execute current trace line and move to the next one");
                    TSUtils.stdoutPrintln("t number - execute trace lines until the specified one");
                    TSUtils.stdoutPrintln("t+ - execute trace lines until no more left");
                } else if ("start".equals(command)) {
                    start(testType, sub, traceReader);
                } else if ("stop".equals(command)) {
                    stop(testType);
                } else if ("l".equals(command)) {
                    loadTraceFile(traceReader);
                } else if (command.matches("j")) {
                    if (traceReader.getCurrentLine() >= 0) {
                        traceReader.moveToNextLine();
                    }

                } else if (command.matches("j [0-9]+")) {
                    traceReader.setCurrentLine(Integer.parseInt(command.substring(2)));
                } else if ("p".equals(command)) {
                    String decodedTrace = traceReader.getDecodedTrace();
                    // Output is capped at 400 characters, and a null trace prints an empty line.
                    TSUtils.stdoutPrintln(decodedTrace==null ? "" : (decodedTrace.length() > 400 ? decodedTrace.substring(0, 400) : decodedTrace));
                } else if ("d".equals(command)) {
                    TSUtils.stdoutPrint("Enter file name for trace output: ");
                    String fileStr = readLine();
                    traceReader.dumpDecoded(new File(fileStr));
                } else if ("t".equals(command)) {
                    if (traceReader.getCurrentLine() < 0) {
                        TSUtils.stdoutPrintln("No more traces");
                    } else {
                        executeCurrentTraceLine(testType, traceReader, sub);
                    }
                } else if (command.matches("t [0-9]+")) {
                    int stopAt = Integer.parseInt(command.substring(2));
                    while (traceReader.getCurrentLine() < stopAt && traceReader.getCurrentLine() >= 0) {
                        executeCurrentTraceLine(testType, traceReader, sub);
                    }
                } else if ("t+".equals(command)) {
                    while (traceReader.getCurrentLine() >= 0) {
                        executeCurrentTraceLine(testType, traceReader, sub);
                    }
                }
            } catch (TracePlayerException e) {
                Trace.traceAlways(e);
                TSUtils.stdoutPrintln(e.getMessage());
            }
        }
    }

    /**
     * Starts the running side for testType. For source mirroring, the target parameters found in
     * the trace are given to peerEngine before the source subscription is started. For target
     * types, replication begins at the current trace entry. In both cases a reader at EOF gives an
     * error.
     */
    private void start(TestType testType, String sub, TraceReader traceReader) throws TracePlayerException {
        switch(testType) {
        case SHARED_SCRAPE:
        case PRIVATE_SCRAPE:
            testEngine.startSubscription(sub);
            break;
        case SOURCE_MIRROR:
            // The cast holds because test builds a SourceOperationIdTraceReader for SOURCE_MIRROR.
            TargetParameters targetParameters = ((SourceOperationIdTraceReader)traceReader).findTargetParameters();
            if (targetParameters == null) {
                throw new TracePlayerException("Cannot start replication when trace is positioned at EOF");
            }
            peerEngine.setTargetParameters(targetParameters, testEngine.getSourceSubscriptionInfo(sub));
            testEngine.startSubscription(sub);
            break;
        case TARGET_MIRROR:
        case TARGET_MIRROR_NC:
        case TARGET_MIRROR_TIMED_NC:
        case TARGET_REFRESH:
        case TARGET_DIFF_REFRESH:
        case TARGET_DIFF_REFRESH_LOG:
        case TARGET_DIFF_REFRESH_LOG_ONLY:
            // The cast holds because test builds a TargetMessageTraceReader for every target type.
            TargetMessageTraceFileReader.TargetTraceEntry currentTraceEntry = (TargetMessageTraceFileReader.TargetTraceEntry)traceReader.getCurrentTraceEntry();
            if (currentTraceEntry == null) {
                throw new TracePlayerException("Cannot start replication when trace is positioned at EOF");
            }
            peerEngine.startReplication(sub, testEngine.getTargetSubscriptionInfo(sub), currentTraceEntry, testType);
            break;
        default:
            throw new NecessityException(testType.toString());
        }
    }

    /**
     * For source-side types, a false from stopSubscription means nothing was running; it becomes
     * an error before the peer's target subscription is terminated. For target types, only peer
     * replication is stopped.
     */
    private void stop(TestType testType) throws TracePlayerException {
        switch(testType) {
        case SHARED_SCRAPE:
        case PRIVATE_SCRAPE:
        case SOURCE_MIRROR:
            if (!testEngine.stopSubscription()) {
                throw new TracePlayerException("Subscription is not running");
            }
            peerEngine.terminateTargetSubscription();
            break;
        case TARGET_MIRROR:
        case TARGET_MIRROR_NC:
        case TARGET_MIRROR_TIMED_NC:
        case TARGET_REFRESH:
        case TARGET_DIFF_REFRESH:
        case TARGET_DIFF_REFRESH_LOG:
        case TARGET_DIFF_REFRESH_LOG_ONLY:
            if(!peerEngine.stopReplication()) {
                throw new TracePlayerException("Subscription is not running");
            }
            break;
        default:
            throw new NecessityException(testType.toString());
        }
    }

    /**
     * Hands the current entry to the engine that plays the testType's side, then moves on. Because
     * moveToNextLine runs last, an exception from the engine leaves the reader on the same line,
     * so t can try that line again. Callers check that the current line is not -1 first.
     */
    private void executeCurrentTraceLine (TestType testType, TraceReader traceReader, String sub) throws IOException, TracePlayerException {
        TracePlayerFileReader.TraceEntry traceEntry = traceReader.getCurrentTraceEntry();
        switch (testType) {
        case SHARED_SCRAPE:
        case PRIVATE_SCRAPE:
            testEngine.queueLogEntry(traceEntry, testType, sub);
            break;
        case SOURCE_MIRROR:
            testEngine.queueSourceOperation((SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry)traceEntry, sub);
            break;
        case TARGET_MIRROR:
        case TARGET_MIRROR_NC:
        case TARGET_MIRROR_TIMED_NC:
        case TARGET_REFRESH:
        case TARGET_DIFF_REFRESH:
        case TARGET_DIFF_REFRESH_LOG:
        case TARGET_DIFF_REFRESH_LOG_ONLY:
            peerEngine.sendEngineMessage((TargetMessageTraceFileReader.TargetTraceEntry)traceEntry);
            break;
        default:
            throw new NecessityException(testType.toString());
        }
        traceReader.moveToNextLine();
    }

}
