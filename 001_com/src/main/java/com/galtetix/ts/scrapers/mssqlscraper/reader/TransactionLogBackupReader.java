/*
 * Reads transaction log backup files named on the command line and passes each log unit to a chain
 * of visitors chosen by options. main defines and parses the options, then sets up the debug
 * stream, then calls run. For each file, run builds a fresh visitor chain and extracts the log
 * unit list. It then opens a second archive stream and moves one reused LogUnitBlock to each
 * unit's first position so the chain can visit it. A failure on one file is written to that file's
 * error file, and the loop goes on to the next file.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogUnitBlock;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.ArchiveLogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Command line reader for transaction log backup files. Reads the log units of each given file and passes them to the
 * log region visitors selected by the command line options.
 *
 */
public class TransactionLogBackupReader {

  /**
   * Stays null until initializeDebugStream runs, and every debug call dereferences it, so it must
   * be set before run; only main sets it.
   */
  PrintStream debugStream;

  public static void main(String[] args) {
    TransactionLogBackupReader transactionLogReader = new TransactionLogBackupReader();
    Options parserOptions = transactionLogReader.defineOptions();
    CommandLine commandLine = transactionLogReader.parseOptions(parserOptions, args);
    // Runs after parsing, because parseOptions exits the JVM on bad arguments before any debug
    // output is needed.
    transactionLogReader.initializeDebugStream(System.out);
    transactionLogReader.run(commandLine);
  }

  public void run(CommandLine commandLine) {
    Objects.requireNonNull(commandLine, "commandLine is not expected to be null");

    debug("Starting transaction log reader... ");
    CharsetRegistry.getAsciiCharsetCharacteristics();

    String files = commandLine.getOptionValue(AnalyserOptions.FILE.option());
    // A directory expands to its ".trn" entries; any other path, even one that does not exist,
    // becomes a one-element array and fails later inside the per-file loop.
    File[] trnLogs = getLogFiles(files);

    LogRegionVisitorMetadata visitorMetadata = new LogRegionVisitorMetadata();
    if (commandLine.hasOption(AnalyserOptions.LOG_BLOCKS_PER_FILE.option())) {
      // Sits outside the per-file try, so a non-numeric value makes parseInt throw
      // NumberFormatException and ends the whole run.
      visitorMetadata.setMaxFilesize(Integer.parseInt(commandLine.getOptionValue(AnalyserOptions.LOG_BLOCKS_PER_FILE.option())));
    }

    for (File trnLog : trnLogs) {
      debug("Reading  " + trnLog.getAbsolutePath());
      // The error file sits beside the log, for example "/logs/a.trn" with identifier X gives
      // "/logs/a.trn_errors_X.txt"; the identifier comes from the one metadata object shared by
      // every file in the run.
      String errorStreamFile = trnLog + "_errors_" + visitorMetadata.getIdentifier() + ".txt";
      // Only holds the path; nothing is written unless trace is called.
      LogReaderTrace logReaderTrace = new LogReaderTrace(errorStreamFile);
      try {
        // Built per file because each visitor is constructed with the current log file.
        ChainableLogRegionVisitor logRegionVisitor = createVisitor(commandLine, trnLog, visitorMetadata);
        List<LogUnitInfo> logUnitEntries = extractLogUnitEntries(trnLog.getAbsolutePath());
        ArchiveLogInputStream archiveInputStream = openArchiveInputStream(trnLog.getAbsolutePath());
        try {
          // One block is reused: position re-seats it on each unit, starting inclusively at that
          // unit's first position.
          LogUnitBlock logUnitBlock = new LogUnitBlock();
          for (LogUnitInfo logUnitInfo : logUnitEntries) {
            logUnitBlock.position(archiveInputStream, logUnitInfo, new CurrentPositionInfo(logUnitInfo.getFirstPosition(), CurrentPositionInclusiveness.INCLUSIVE));
            logUnitBlock.accept(logRegionVisitor);
          }
        } finally {
          // Closes the stream even when a visitor throws; that exception then reaches the catch
          // below.
          archiveInputStream.close();
        }
      } catch (FileNotFoundException | LogIOException | EnvironmentUserException | RuntimeException e) {
        logReaderTrace.trace(e);
        debug("Errors logged in: " + logReaderTrace.filename());
      }
    }
    debug("done!");
  }

  /**
   * Log reader trace handles writing stack traces in case of an exception thrown.
   *
   */
  private static final class LogReaderTrace {

    private String errorStreamFile;

    public LogReaderTrace(String errorStreamFile) {
      this.errorStreamFile = errorStreamFile;
    }

    /**
     * new PrintStream(String) creates or truncates the error file. If that fails, the exception
     * goes to System.out instead.
     */
    void trace(Exception e) {
      PrintStream errorStream = null;
      try {
        errorStream = new PrintStream(errorStreamFile);
        logExceptions(errorStream, e);
      } catch (FileNotFoundException e1) {
        System.out.println("Attempted to open file to print errors found during log processing. Unable to open file: " + errorStreamFile + ". Reason: " + e1.getMessage());
        System.out.println("Printing errors found during log processing to System.out: " + e.getMessage());
        e.printStackTrace(System.out);
      } finally {
        // errorStream is still null when the PrintStream constructor threw, and closeStream skips
        // null.
        closeStream(errorStream);
      }
    }

    String filename() {
      return errorStreamFile;
    }

    void closeStream(PrintStream stream) {
      if (stream != null) {
        stream.close();
      }
    }

    /**
     * Prints e's message and stack trace, then walks getCause() until null. Each cause is printed
     * under a "Caused by:" line, so a chain e -> c1 -> c2 yields three blocks.
     */
    void logExceptions(PrintStream stream, Exception e) {
      Throwable t = e.getCause();
      stream.println(e.getMessage());
      e.printStackTrace(stream);
      while (t != null) {
        stream.println("Caused by:");
        stream.println(t.getMessage());
        t.printStackTrace(stream);
        t = t.getCause();
      }
    }
  }

  /**
   * FileNotFoundException from a visitor constructor propagates to run, where it is logged for
   * this file. With both options set, the string visitor heads the chain.
   */
  private ChainableLogRegionVisitor createVisitor(CommandLine commandLine, File trnLog, LogRegionVisitorMetadata metadata) throws FileNotFoundException {
    ChainableLogRegionVisitorBuilder builder = new ChainableLogRegionVisitorBuilder();
    if (commandLine.hasOption(AnalyserOptions.PRINT_HEADERS.option())) {
      builder.add(new LogRegionStringVisitor(trnLog, metadata));
    }
    if (commandLine.hasOption(AnalyserOptions.PRINT_HEADERS_HEX.option())) {
      builder.add(new LogRegionSecureHexVisitor(trnLog, metadata));
    }
    return builder.createChain();
  }

  private static class ChainableLogRegionVisitorBuilder {

    private ChainableLogRegionVisitor visitor;

    /**
     * The first visitor added becomes the head. Every later one is handed to the head's
     * predecessor method, never to the most recently added visitor.
     */
    public ChainableLogRegionVisitorBuilder add(ChainableLogRegionVisitor visitor) {
      if (this.visitor == null) {
        this.visitor = visitor;
      } else {
        this.visitor.predecessor(visitor);
      }
      return this;
    }

    /**
     * Returns null when no print option was given, since add was never called.
     */
    public ChainableLogRegionVisitor createChain() {
      return this.visitor;
    }
  }

  /**
   * Uses its own ArchiveLogInputStream, separate from the one run opens later for reading the
   * units.
   */
  List<LogUnitInfo> extractLogUnitEntries(String logFile) throws LogIOException, EnvironmentUserException {
    ArchiveLogInputStream archiveLogInputStream;
    LogUnitInfoFactory logUnitInfoFactory;

    archiveLogInputStream = new ArchiveLogInputStream();
    logUnitInfoFactory = new LogUnitInfoFactory(true);
    TransactionLogBackupLogUnitExtractor archivedTransactionLogLogUnitExtractor = new TransactionLogBackupLogUnitExtractor(logUnitInfoFactory, LogReaderAPIMode.DYNAMIC, archiveLogInputStream);
    LogUnitInfoSet logUnitInfoSet = archivedTransactionLogLogUnitExtractor.extractFromTransactionLog(logFile);
    return logUnitInfoSet.getEntries();
  }

  /**
   * The returned stream is open, and the caller owns it and must close it; run does this in a
   * finally block.
   */
  ArchiveLogInputStream openArchiveInputStream(String logFile) throws FileNotFoundException, LogIOException, EnvironmentUserException {
    ArchiveLogInputStream archiveInputStream = null;
    archiveInputStream = new ArchiveLogInputStream();
    archiveInputStream.open(logFile);
    return archiveInputStream;
  }

  /**
   * If fileOrPath is a file then return an array containing only that file. If fileOrPath is a directory, return an array
   * containing all files within that directory with extension ".trn".
   *
   */
  File[] getLogFiles(String fileOrPath) {
    File inputFile = new File(fileOrPath);
    File[] logFiles = {inputFile};
    if (inputFile.isDirectory()) {
      logFiles = inputFile.listFiles(new TrnFileFilter());
    }
    return logFiles;
  }

  /**
   * Select only files with extension ".trn"
   *
   */
  private static class TrnFileFilter implements FilenameFilter {

    private String extension = "trn";

    @Override
    public boolean accept(File dir, String name) {
      // The match is case-sensitive, so "a.TRN" is skipped. Directories are not excluded, so a
      // subdirectory named "x.trn" passes.
      return name.endsWith('.' + extension);
    }
  }

  private void debug(String line) {
    debugStream.println(line);
  }

  private void initializeDebugStream(PrintStream stream) {
    // Wraps the given stream instead of using it directly.
    this.debugStream = new PrintStream(stream);
  }

  /**
   * Never returns null to a caller: any ParseException, including a missing required file option,
   * prints usage and exits with status 1.
   */
  CommandLine parseOptions(Options options, String[] args) {
    CommandLineParser parser = new BasicParser();
    HelpFormatter formatter = new HelpFormatter();
    CommandLine cmd = null;
    try {
      cmd = parser.parse(options, args);
    } catch (ParseException e) {
      formatter.printHelp("transaction log backup reader", options);
      System.exit(1);
    }
    return cmd;
  }

  /**
   * Define and return command line parser options.
   *
   */
  Options defineOptions() {
    // Only the log-blocks-per-file and file options take a value, and only the file option is
    // required.
    ArrayList<Option> optionList = new ArrayList<>();
    Options options = new Options();

    optionList.add(new Option(AnalyserOptions.PRINT_HEADERS.option(), AnalyserOptions.PRINT_HEADERS.description()));
    optionList.add(new Option(AnalyserOptions.PRINT_HEADERS_HEX.option(), AnalyserOptions.PRINT_HEADERS_HEX.description()));
    optionList.add(new Option(AnalyserOptions.LOG_BLOCKS_PER_FILE.option(), true, AnalyserOptions.LOG_BLOCKS_PER_FILE.description()));

    Option fileOption = new Option(AnalyserOptions.FILE.option(), true, AnalyserOptions.FILE.description());
    fileOption.setRequired(true);
    optionList.add(fileOption);

    for (Option option : optionList) {
      options.addOption(option);
    }

    return options;
  }

}
