/*
 * An interactive console tool that lets an operator pick a replication test from a numbered menu,
 * pick an existing subscription, load trace files from a directory and then step through the trace
 * lines. Control goes from topMenu to one of the test methods, then to chooseSubscription and then
 * to test. test builds a reader that fits the test type, fills it through loadTraceFile and runs a
 * command loop. Scrape and source tests feed each line to the TestEngine, and target tests send
 * each line through the PeerEngine. All prompts share one stdin reader, and every test uses the
 * same two engine fields.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.traceplayer.SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry;
import com.galtetix.ts.commandlinetools.traceplayer.TargetMessageTraceFileReader.TargetTraceEntry;
import com.galtetix.ts.commandlinetools.traceplayer.TracePlayerFileReader.TraceEntry;
import com.galtetix.ts.util.Charsets;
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
	 * Each label's array index must equal its TOP_MENU_* constant, because readUserSelection
	 * returns the index, not the number shown on screen. A null entry is skipped. An empty entry
	 * prints a blank line and gets no number, so inserting one does not shift the constants but
	 * does change what the user types.
	 */
	private static final String[] topMenu = new String[] {
		"Import Metadata",
		"Test Shared Scrape",
		"Test Private Scrape",
		"Test Source Subscription",
		"Test Target Mirror Continuous",
		"Test Target Mirror NetChange",
		"Test Target Mirror Timed NetChange",
		"Test Target Refresh",
		"Test Target Diff Refresh",
		"Test Target Diff Refresh with Log",
		"Test Target Diff Refresh Log Only",
		"Exit"
	};
	/**
	 * These are array indices. The user types the index plus one, so typing 12 selects index 11,
	 * which is Exit.
	 */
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
	 * Every prompt reads from this one reader, so input is consumed strictly line by line across
	 * menus, test commands and confirmations.
	 */
	private final BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in, Charsets.JVM_DEFAULT_ENCODING));
	private final TestEngine testEngine = new TestEngine();
	private final PeerEngine peerEngine = PeerEngine.getPeerEngine();

	/**
	 * Top menu
	 */
	public void topMenu() {
		// The loop ends only through Exit or through an exception that is not a
		// TracePlayerException, such as the RuntimeException from readLine when stdin closes.
		while (true) {
			TSUtils.stdoutPrintln();
			TSUtils.stdoutPrintln();
			printMenu(topMenu);
			// A non-numeric or out-of-range entry comes back as -1 and falls into the default
			// branch.
			int functionNumber = readUserSelection(topMenu);
			try {
				switch (functionNumber) {
				case TracePlayer.TOP_MENU_IMPORT_METADATA:
					importMetadata();
					break;
				case TracePlayer.TOP_MENU_TEST_SHARED_SCRAPE:
					testSharedScrape();
					break;
				case TracePlayer.TOP_MENU_TEST_PRIVATE_SCRAPE:
					testPrivateScrape();
					break;
				case TracePlayer.TOP_MENU_TEST_SOURCE_SUBSCRIPTION:
					testSourceSubscription();
					break;
				case TracePlayer.TOP_MENU_TEST_TARGET_MIRROR_CONTINUOUS:
					testTarget(TestType.TARGET_MIRROR);
					break;
				case TracePlayer.TOP_MENU_TEST_TARGET_MIRROR_NETCHANGE:
					testTarget(TestType.TARGET_MIRROR_NC);
					break;
				case TracePlayer.TOP_MENU_TEST_TARGET_MIRROR_TIMED_NETCHANGE:
					testTarget(TestType.TARGET_MIRROR_TIMED_NC);
					break;
				case TracePlayer.TOP_MENU_TEST_TARGET_REFRESH:
					testTarget(TestType.TARGET_REFRESH);
					break;
				case TracePlayer.TOP_MENU_TEST_TARGET_DIFF_REFRESH:
					testTarget(TestType.TARGET_DIFF_REFRESH);
					break;
				case TracePlayer.TOP_MENU_TEST_TARGET_DIFF_REFRESH_LOG:
					testTarget(TestType.TARGET_DIFF_REFRESH_LOG);
					break;
				case TracePlayer.TOP_MENU_TEST_TARGET_DIFF_REFRESH_LOG_ONLY:
					testTarget(TestType.TARGET_DIFF_REFRESH_LOG_ONLY);
					break;
				case TracePlayer.TOP_MENU_EXIT:
					return;
				default:
					TSUtils.stdoutPrint("Bad input. Press ENTER to continue...");
					readLine();
				}
			} catch (TracePlayerException e) {
				// A TracePlayerException from a test method, for example from chooseSubscription,
				// is logged and shown here. The menu then reappears instead of the program ending.
				Trace.traceAlways(e);
				TSUtils.stdoutPrintln("Error: " + e.toString());
				TSUtils.stdoutPrint("Press ENTER to continue...");
				readLine();
			}
		}
	}

	/**
	 * The displayed numbers are counted again here the same way printMenu assigns them, skipping
	 * null and empty entries. With the twelve top-menu labels, input " 3 " trims to 3, and
	 * itemNumber reaches 3 at i = 2, which is the private-scrape index. An input of 0 or 13 never
	 * matches, so -1 is returned.
	 */
	private int readUserSelection(String[] menu) {
		String input = readLine();
		int functionNumber = -1;
		try {
			int itemChosen = Integer.parseInt(input.trim());
			int itemNumber = 1;
			for (int i = 0; i < menu.length; i++) {
				String menuItem = menu[i];
				if (menuItem == null || menuItem.equals("")) {
					continue;
				}
				if (itemNumber == itemChosen) {
					functionNumber = i;
				}
				itemNumber++;
			}
		} catch (NumberFormatException e) {
			Trace.trace(e);
		}
		return functionNumber;
	}

	/**
	 * Both failures are unchecked. The TracePlayerException handlers do not catch them, so they
	 * propagate out of topMenu.
	 */
	private String readLine() {
		String line;
		try {
			line = stdinReader.readLine();
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new AssertionError("Unexpected I/O error while reading STDIN");
		}
		if (line == null) {
			throw new RuntimeException("STDIN got closed unexpectedly");
		}
		return line;
	}

	/**
	 * Numbering here must stay in step with readUserSelection. Null entries take neither a line
	 * nor a number, and empty entries take a line but no number.
	 */
	private void printMenu(String[] menu) {
		int itemNumber = 1;
		for (int i = 0; i < menu.length; i++) {
			String menuItem = menu[i];
			if (menuItem == null) {
				continue;
			}
			if (menuItem.equals("")) {
				TSUtils.stdoutPrintln();
			} else {
				TSUtils.stdoutPrint(itemNumber++);
				TSUtils.stdoutPrint(". ");
				TSUtils.stdoutPrintln(menuItem);
			}
		}
		TSUtils.stdoutPrintln();
		TSUtils.stdoutPrint("Enter your selection: ");
	}
	
	/**
	 * The confirmation accepts "yes" in any letter case. Any other answer cancels before the
	 * directory is asked for.
	 */
	private void importMetadata() {
		TSUtils.stdoutPrint("This will overwrite instance metadata, and possibly create a lot of tables in the database. Only use this function in test environment. If you are sure you want to continue, type yes: ");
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
			testEngine.importMetadata(dir, 8012);
		} catch (TracePlayerException e) {
			Trace.traceAlways(e);
			TSUtils.stdoutPrintln("Error " + e.toString());
			return;
		}
		TSUtils.stdoutPrint("Metadata imported successfully. Please restart the engine for changes to take effect. Press ENTER to continue...");
		readLine();
		// After a successful import the JVM exits, so topMenu never regains control. A failed
		// import returns to the menu instead.
		System.exit(0);
	}

	/**
	 * Load the log or zip files from a user specified directory.
	 */
	private boolean loadTraceFile(TraceReader traceFile) {
		// Each failed step prints a prompt. Enter restarts from the directory question, and "q"
		// returns false so the caller abandons the test.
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
			} catch (NumberFormatException e) {
				TSUtils.stdoutPrint("Not a number. Press ENTER to retry, 'q' to return ...");
				if ("q".equals(readLine())) {
					return false;
				}
				continue;
			}
	
			ArrayList<File> files = new ArrayList<File>();
			File[] listFiles = dir.listFiles();
			if (listFiles != null) {
				for (File f : listFiles) {
					// A name must start with "trace_dmts_" followed by the process number and "_",
					// and it must end in ".log" or ".zip", matched case-sensitively. For process
					// 7, trace_dmts_7_a.log matches, but trace_dmts_17_a.log does not.
					if (!f.getName().startsWith("trace_dmts_" + traceProc + "_")) {
						continue;
					}
					if (!f.getName().endsWith(".log") && !f.getName().endsWith(".zip")) {
						continue;
					}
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
	
			// If a file fails to load, either through a false result or an IOException, the user
			// can skip it with Enter. The method returns true once at least one file matched the
			// name filter, even if every file was skipped.
			for (File f : files) {
				try {
					if (traceFile.load(f)) {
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
	 * The subscription list is fetched again on each retry. A name is accepted only as an exact,
	 * case-sensitive match. A null return means the user typed "q", and callers treat it as a
	 * cancel.
	 */
	private String chooseSubscription(boolean isSource) throws TracePlayerException {
		do {
			List<String> subscriptions = testEngine.getSubscriptions(isSource);
			TSUtils.stdoutPrintln("Existing subscriptions:");
			for (String sub : subscriptions) {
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
	 * An IOException from the test session is only logged, and control returns to the menu. A
	 * TracePlayerException reaches topMenu's handler.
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
			//No action here, only trace the error
		}
	}

	private void testSharedScrape() throws TracePlayerException {
		String sub = chooseSubscription(true);
		if (sub == null) {
			return;
		}
		try {
			test(TestType.SHARED_SCRAPE, sub);
		} catch (IOException e) {
			Trace.traceAlways(e);
			//No action here, only trace the error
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
			//No action here, only trace the error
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
			//No action here, only trace the error
		}
	}

	/**
	 * Each test type picks the reader that decodes its trace format. Shared scrape uses a fixed
	 * name, while the other types pass the chosen subscription.
	 */
	private void test(TestType testType, String sub) throws IOException {
		TraceReader traceReader;
		switch (testType) {
		case SHARED_SCRAPE:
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
		if (!loadTraceFile(traceReader)) {
			return;
		}
		traceReader.setCurrentLine(1);
		TSUtils.stdoutPrintln("Entering test mode. Type 'q' to quit, 'h' for help.");

		while (true) {
			try {
				long currentLine = traceReader.getCurrentLine();
				// A current line of -1 means the reader is past the last entry.
				if (currentLine == -1) {
					TSUtils.stdoutPrint("EOF>");
				} else {
					TSUtils.stdoutPrint("" + currentLine + ">");
				}
				String command = readLine();
				// Quitting stops both engines whatever the test type, ignores their results and
				// closes the reader before returning to the menu.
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
					// "l" loads more files into the same reader without resetting the current
					// line. If the user types "q", the session just continues.
					loadTraceFile(traceReader);
				} else if (command.matches("j")) {
					if (traceReader.getCurrentLine() >= 0) {
						traceReader.moveToNextLine();
					}
				} else if (command.matches("j [0-9]+")) {
					// For "j 25", substring(2) yields "25", and the reader is moved there
					// directly.
					traceReader.setCurrentLine(Integer.parseInt(command.substring(2)));
				} else if ("p".equals(command)) {
					String decodedTrace = traceReader.getDecodedTrace();
					// Output is capped at 400 characters, and a null decoded trace prints an empty
					// line.
					TSUtils.stdoutPrintln(decodedTrace == null ? "" : decodedTrace.length() > 400 ? decodedTrace.substring(0, 400) : decodedTrace);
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
	 * Source mirroring needs target parameters taken from the trace at its current position, and
	 * target tests need the current entry. Both are null at EOF, so starting there is rejected.
	 */
	private void start(TestType testType, String sub, TraceReader traceReader) throws TracePlayerException {
		TargetTraceEntry currentTraceEntry;
		switch (testType) {
		case SHARED_SCRAPE:
		case PRIVATE_SCRAPE:
			testEngine.startSubscription(sub);
			break;
		case SOURCE_MIRROR:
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
			// The cast relies on test having created a TargetMessageTraceReader for every target
			// type.
			currentTraceEntry = (TargetTraceEntry)traceReader.getCurrentTraceEntry();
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
	 * For source-side types, the local subscription is stopped first. The peer's target
	 * subscription is terminated only if that stop succeeds. A false result from either engine
	 * means nothing was running.
	 */
	private void stop(TestType testType) throws TracePlayerException {
		switch (testType) {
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
			if (!peerEngine.stopReplication()) {
				throw new TracePlayerException("Subscription is not running");
			}
			break;
		default:
			throw new NecessityException(testType.toString());
		}
	}

	/**
	 * The reader advances only after the entry has been dispatched without an exception. A failing
	 * line therefore stays current and can be retried. Every caller checks that the current line
	 * is not -1 before calling.
	 */
	private void executeCurrentTraceLine(TestType testType, TraceReader traceReader, String sub) throws IOException, TracePlayerException {
		TraceEntry traceEntry = traceReader.getCurrentTraceEntry();
		switch (testType) {
		case SHARED_SCRAPE:
		case PRIVATE_SCRAPE:
			testEngine.queueLogEntry(traceEntry, testType, sub);
			break;
		case SOURCE_MIRROR:
			testEngine.queueSourceOperation((SourceOperationIdTraceEntry)traceEntry, sub);
			break;
		case TARGET_MIRROR:
		case TARGET_MIRROR_NC:
		case TARGET_MIRROR_TIMED_NC:
		case TARGET_REFRESH:
		case TARGET_DIFF_REFRESH:
		case TARGET_DIFF_REFRESH_LOG:
		case TARGET_DIFF_REFRESH_LOG_ONLY:
			peerEngine.sendEngineMessage((TargetTraceEntry)traceEntry);
			break;
		default:
			throw new NecessityException(testType.toString());
		}
		traceReader.moveToNextLine();
	}
}
