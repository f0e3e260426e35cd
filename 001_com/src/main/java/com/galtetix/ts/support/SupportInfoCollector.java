package com.galtetix.ts.support;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetLogInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetRequiredLogList;
import com.galtetix.ts.jdbcagent.message.custom.MsgLogHealthCheck;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.debug.PerformanceStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.unix.UnixSystemApi;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Collects information about Transformation Server in a zip file.
 */
public final class SupportInfoCollector {
    /**
     * This is where we put all the stuff we collect.
     */
    private final ZipOutputStream zipOutputStream;

    /**
     * Stores collector errors while collect info is running. File is stored inside zip as collector_errors.txt when
     * collect info closes.
     */
    private final PrintWriter errorPrintWriter;

    /**
     * Date format used to dump all dates.
     */
    private final SimpleDateFormat standardDateFormat;

    /**
     * Collects OS specific info.
     */
    private final OsSupportInfoCollector osSupportInfoCollector;

    /**
     * Collects Database specific info.
     */
    private final DbSupportInfoCollector dbSupportInfoCollector;
    /**
     * This is the ".inprocess" side file behind errorPrintWriter, kept so close can copy it into
     * the zip and then delete it.
     */
    private final File collectorErrorsFile;
    private final File zipFile;

    /**
     * JIRA related Information which is to be entered manually.
     */
    private final StringWriter jiraTxtBuffer;

    /**
     * Return buffer containing data which is to be entered manually.
     */
    public StringWriter getJiraTxtBuffer() {
        return jiraTxtBuffer;
    }

    /**
     * This list is filled by attachErrorFiles.
     */
    private final List<File> errorFiles = new ArrayList<File>();

    public List<File> getErrorFiles() {
        return errorFiles;
    }

    /**
     * Creates the zip file and the collector error file in the given directory and picks the OS and database specific
     * collectors.
     * 
     * @throws SupportInfoCollectionException
     *             if the zip file or the error file cannot be created.
     */
    private SupportInfoCollector(File supportDir) throws SupportInfoCollectionException {
        // Load the native libraries for this platform.
        if (TSUtils.isWindows()) {
            // The native libraries are loaded before any OS-specific collector is created; OS/400
            // loads none.
            WindowsUtilitiesApi.loadLibraries();
        } else if (!TSUtils.isOS400()) {
            UnixSystemApi.loadLibraries();
        }

        // Generate name of zip file and create the necessary streams.
        FileAction action = new FileAction(supportDir);
        action.mkdirs();

        // The US locale keeps month names and time zone text in the listings the same whatever the
        // default locale is.
        this.standardDateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSS z", Locale.US);

        ZipOutputStream zipOutputStream = null;
        PrintWriter errorPrintWriter = null;
        File collectorErrorsFile = null;
        File zipFile = null;
        try {
            // The name is a US-locale date-and-time prefix followed by the digits createTempFile
            // adds, so two collections started in the same second still get distinct files.
            zipFile = File.createTempFile(new SimpleDateFormat("MMM-dd-yy-HH-mm-ss-", Locale.US).format(new Date()),
                    ".zip", supportDir);
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            // Errors are written to a side file named after the zip with ".inprocess" appended.
            // The file is copied into the zip and deleted only on close.
            collectorErrorsFile = new File(supportDir, zipFile.getName() + ".inprocess");
            errorPrintWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(collectorErrorsFile),
                    Charsets.UTF8));
        } catch (IOException e) {
            throw new SupportInfoCollectionException(new LocalizableString(ResourceKey.IOException, e
                    .getLocalizedMessage()), e);
        } finally {
            // errorPrintWriter is still null only if a step above failed. The partly created zip
            // is then deleted and its stream closed before the exception leaves the constructor.
            if (errorPrintWriter == null) {
                if (zipFile != null) {
                    action = new FileAction(zipFile);
                    action.delete();
                }
                if (zipOutputStream != null) {
                    try {
                        zipOutputStream.close();
                    } catch (IOException e) {
                        // Swallow exception.
                        Trace.traceAlways(e);
                    }
                }
            }
        }
        // When the try block completes without an exception, all four values are set.
        this.zipOutputStream = zipOutputStream;
        this.errorPrintWriter = errorPrintWriter;
        this.collectorErrorsFile = collectorErrorsFile;
        this.zipFile = zipFile;

        // Create OS specific info collector.
        if (TSUtils.isWindows()) {
            osSupportInfoCollector = new WindowsSupportInfoCollector(this);
        } else if (TSUtils.isAIX()) {
            osSupportInfoCollector = new AixSupportInfoCollector(this);
        } else if (TSUtils.isLinux()) {
            osSupportInfoCollector = new LinuxSupportInfoCollector(this);
        } else if (TSUtils.isHPUX()) {
            osSupportInfoCollector = new HpuxSupportInfoCollector(this);
        } else if (TSUtils.isSolaris()) {
            osSupportInfoCollector = new SolarisSupportInfoCollector(this);
        } else if (TSUtils.isOS400()) {
            osSupportInfoCollector = new Os400SupportInfoCollector(this);
        } else {
            throw new NecessityException("Cannot detect OS");
        }

        // Create Database specific info collector.
        int product = TransformationServerProduct.getProduct();
        // The product codes accepted here, getJiraDb and getJiraProject cover the same set. A new
        // code has to be added to all three switches, or the later methods throw for a product the
        // constructor accepted.
        switch (product) {

        case TransformationServerProduct.TSUDB:
            dbSupportInfoCollector = new UdbSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSPB:
            dbSupportInfoCollector = new PbSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSTERADATA:
            dbSupportInfoCollector = new TdSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSMSSQL:
            dbSupportInfoCollector = new MssqlSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSES:
            dbSupportInfoCollector = new EsSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSORACLE_TRIGGER:
        // Codes 6 and 8 share one collector, as do 15 and 18 below.
        case TransformationServerProduct.TSORACLE_REDO:
            dbSupportInfoCollector = new OracleSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSSYBASE:
            dbSupportInfoCollector = new SybaseSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSDS:
            dbSupportInfoCollector = new DsSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSINFORMIX:
            dbSupportInfoCollector = new InformixSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSDB2Z:
            dbSupportInfoCollector = new Db2zSupportInfoCollector(this);
            break;

        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.NetezzaDR:
            dbSupportInfoCollector = new NetezzaSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSSQL92:
            dbSupportInfoCollector = new Sql92SupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSKAFKA:
            dbSupportInfoCollector = new KafkaSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSPOSTGRESQL:
            dbSupportInfoCollector = new PostgreSQLSupportInfoCollector(this);
            break;

        case TransformationServerProduct.TSMYSQL:
            dbSupportInfoCollector = new MysqlSupportInfoCollector(this);
            break;

        default:
            throw new NecessityException(product);
        }

        jiraTxtBuffer = new StringWriter();
    }

    /**
     * Create a SupportInfoCollector writing into the given support directory.
     */
    public static SupportInfoCollector newInstance(File supportDir) throws SupportInfoCollectionException {
        return new SupportInfoCollector(supportDir);
    }

    /**
     * Collects the slow server info and the logs between the given times.
     * 
     * @param fromTime
     *            start of the log range, must not be null.
     * @param toTime
     *            end of the log range, must not be null.
     */
    public void collectSlowServerInfo(Date fromTime, Date toTime) throws SupportInfoCollectionException {
        if (fromTime == null || toTime == null) {
            throw new NecessityException();
        }

        // The log range is collected after the slow server info, in the same zip.
        collectSlowServerInfo();
        collectLogs(fromTime, toTime);
    }

    /**
     * Collects TS's metadata, the customer's table structure and additional database info, shared library info and log
     * dependency info.
     */
    public void collectSlowServerInfo() throws SupportInfoCollectionException {
        Trace.traceAlways("Collecting Slow Server Info.");
        // Each step records its own failures so a later step still runs. The two database
        // collector calls below are not wrapped, so exceptions they throw reach the caller.
        collectTsMetadataInPb();
        collectCustomerDbTableStructure();
        collectAdditionalCustomerDbInfo();
        collectSharedLibInfo();
        collectUserExitInfo();
        collectLogDependency();
    }

    /**
     * Gathers log dependency data and store it to a zip file.
     */
    private void collectLogDependency() {
        MetadataModel metadataModel = new MetadataModel();
        try {
            // All six log dependency sections go into this one entry.
            getZipOutputStream().putNextEntry(new ZipEntry("log_dependency.txt"));
            PrintWriter printWriter = createPrintWriter();
            collectLogDependencyHealthCheck(metadataModel, printWriter);
            // The four calls cover every combination of current and confirmed position, in the
            // order (true, true), (false, true), (true, false), (false, false).
            collectLogDependencyLogInfo(metadataModel, printWriter, true, true);
            collectLogDependencyLogInfo(metadataModel, printWriter, false, true);
            collectLogDependencyLogInfo(metadataModel, printWriter, true, false);
            collectLogDependencyLogInfo(metadataModel, printWriter, false, false);
            collectLogDependencyRequiredLogList(metadataModel, printWriter);
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (Throwable t) {
            processException(t);
        } finally {
            metadataModel.close();
        }
    }

    /** Gathers information regarding log dependency data. */
    private void collectLogDependencyHealthCheck(MetadataModel metadataModel, PrintWriter printWriter) {
        for (SrcJournal srcJournal : ScrapedJournals.getScrapedJournals().getJournals()) {
            String[] result;
            try {
                result = MsgLogHealthCheck.checkHealth(null, srcJournal.getName(), true, metadataModel, Locale.ENGLISH);
            } catch (AgentException e) {
                processException(e);
                // An agent failure on one journal ends this section; the sections after it still
                // run.
                return;
            }
            printWriter.println("collectLogDependencyHealthCheck():");
            // Both a null and an empty result are printed as "ok".
            if (result == null || result.length == 0) {
                printWriter.println("ok");
            } else {
                for (int i = 0; i < result.length; i++) {
                    printWriter.println(result[i]);
                }
            }
        }
    }

    /** Gathers information regarding log dependency required log data. */
    private void collectLogDependencyRequiredLogList(MetadataModel metadataModel, PrintWriter printWriter) {
        for (SrcJournal srcJournal : ScrapedJournals.getScrapedJournals().getJournals()) {
            String[] result;
            try {
                result = MsgGetRequiredLogList.getRequiredLogList(null, srcJournal.getName(), true, metadataModel, Locale.ENGLISH,
                        !TransformationServerProduct.isDB2UDBPureScale());
            } catch (AgentException e) {
                processException(e);
                return;
            }
            printWriter.println("collectLogDependencyRequiredLogList():");
            for (int i = 0; i < result.length; i++) {
                printWriter.println(result[i]);
            }
        }
    }

    /** Gathers information regarding log dependency data. */
    private void collectLogDependencyLogInfo(MetadataModel metadataModel, PrintWriter printWriter, boolean useCurrentPosition,
            boolean useConfirmedPosition) {
        String result;
        // The subscription list is queried again for each of the four calls. With no
        // subscriptions, this section writes nothing.
        ArrayList<String> subscriptionList = getSubscriptionList(metadataModel);
        for (String subscription : subscriptionList) {
            for (SrcJournal srcJournal : ScrapedJournals.getScrapedJournals().getJournals()) {
                try {
                    result = MsgGetLogInfo.getLogInfo(subscription, srcJournal.getName(), true, useCurrentPosition, useConfirmedPosition, metadataModel,
                            Locale.ENGLISH, !TransformationServerProduct.isUDB());
                } catch (AgentException e) {
                    // A failure ends the whole subscription-by-journal loop, not just the current
                    // pair.
                    processException(e);
                    return;
                }

                printWriter
                        .println("collectLogDependencyLogInfo(" + subscription + ", " + useCurrentPosition + ", " + useConfirmedPosition + "):");
                printWriter.println(result);
            }
        }
    }

    /**
     * Retrieve list of subscription.
     * 
     * @return the names of all subscriptions.
     */
    private ArrayList<String> getSubscriptionList(MetadataModel metadataModel) {
        ArrayList<String> subscriptions = new ArrayList<>();
        for (TsTargets sub : metadataModel.getTsTargetsModel().queryAll()) {
            subscriptions.add(sub.getTgtname());
        }
        return subscriptions;
    }

    /**
     * Copies the recent performance logs into the zip file.
     */
    public void collectRecentPerformanceLogs() {
        PerformanceStatistics.getInstance().copyRecentPerformanceLogs(getZipOutputStream());
    }

    /**
     * Collects the event, trace, comms and performance logs covering the given time range.
     */
    private void collectLogs(Date fromTime, Date toTime) {
        collectEventLogs(fromTime, toTime);
        collectTraceLogs(fromTime, toTime, true);
        collectTraceLogs(fromTime, toTime, false);
        collectCommsLogs(fromTime, toTime);
        collectPerformanceLogs(fromTime, toTime);
    }

    /**
     * Collects performance logs covering given date and time.
     * 
     * @param fromTime
     *            , date present as from parameter.
     * @param toTime
     *            , date present as to parameter.
     */
    private void collectPerformanceLogs(Date fromTime, Date toTime) {
        PerformanceStatistics.getInstance().copyPerformanceLogs(getZipOutputStream(), fromTime, toTime);
    }

    /**
     * Collects the events covering given date and time.
     * 
     * @param fromTime
     *            , date present as from parameter.
     * @param toTime
     *            , date present as to parameter.
     */
    private void collectEventLogs(Date fromTime, Date toTime) {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("event_log.txt"));
            PrintWriter printWriter = createPrintWriter();
            EventLogDatabase.getInstance().printEvents(printWriter, fromTime, toTime);
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (Throwable t) {
            processException(t);
        }
    }

    /**
     * Collects all the trace on type trace logs covering given date and time, if traceAlways is true it will collect trace
     * always logs.
     * 
     * @param fromTime
     *            , date present as from parameter.
     * @param toTime
     *            , date present as to parameter.
     * @param traceAlways
     *            , if set to true will collect trace always logs, else trace on log file will be collected.
     */
    private void collectTraceLogs(Date fromTime, Date toTime, boolean traceAlways) {
        try {
            Collection<File> logFiles = traceAlways ? Trace.getSortedTraceAlwaysLogFiles() : Trace.getSortedTraceOnLogFiles();
            for (File file : logFiles) {
                // A file last written before fromTime cannot hold newer records, so it is skipped
                // without being read. Files written after toTime are still read because they may
                // begin inside the range.
                if (file.lastModified() < fromTime.getTime()) {
                    continue;
                }
                // The entry name is the part of the file name before its first dot, plus ".log".
                // Two files that share that part give the same entry name; the ZipOutputStream
                // rejects the second, and the catch below records it and ends this loop.
                getZipOutputStream().putNextEntry(
                        new ZipEntry(
                                (traceAlways ? "trace_always/" : "trace_on/") + getTraceFileNameWithoutExtention(file) + ".log"));
                filterTraceLog(file, getZipOutputStream(), fromTime, toTime);
                getZipOutputStream().closeEntry();
            }
        } catch (Throwable t) {
            processException(t);
        }
    }

    /**
     * This method returns the filename without the extension.
     * 
     * @param file
     *            a <code>java.io.File</code> object representing a file.
     * @return the file name discarding the extension.
     */
    private String getTraceFileNameWithoutExtention(File file) {
        String name = file.getName();
        // Cuts at the first dot, so "abc.2.log" gives "abc". A name without a dot is returned as
        // is.
        int i = name.indexOf('.');
        if (i == -1) {
            return name;
        }
        return name.substring(0, i);
    }

    /**
     * Takes a trace_always or trace_on trace file and appends records that are in the given date range to the given zip
     * output stream.
     * 
     * @param file
     *            trace file from which records need to be processed.
     * @param outputStream
     *            the zip file of the info collector.
     * @param fromTime
     *            from time of log.
     * @param toTime
     *            report end date.
     */
    private void filterTraceLog(File file, OutputStream outputStream, Date fromTime, Date toTime) {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(createTraceFileStream(file));
            filterTraceLog(inputStream, outputStream, fromTime, toTime);
        } catch (IOException e) {
            Trace.traceAlways("Ignore exception - file may have been deleted" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Trace.traceAlways(e);
                }
            }
        }
    }

    /**
     * Create a java.io.FileInputStream or ZipInputStream to read the given file as appropriate, depending on its type. For
     * zipped files, this method automatically moves the position in the stream to the first zip entry.
     * 
     * @param file
     *            file for which stream is to be created.
     */
    private InputStream createTraceFileStream(File file) throws IOException {
        // Rotated trace files may be zipped; only the first entry of such a zip is read.
        if (file.getName().toLowerCase().endsWith(".zip")) {
            ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file));
            // If the zip has no entry, reads return -1 at once and nothing is filtered.
            zipStream.getNextEntry(); // Skip to first entry.
            return zipStream;
        }

        return new FileInputStream(file);
    }

    /**
     * Reads the given trace file, filtering them according to the given criteria. The time stamp of a record is the text
     * between its first and second tab.
     */
    private void filterTraceLog(InputStream inputStream, OutputStream outputStream, Date fromTime, Date toTime)
            throws IOException {
        // A trace record is a line whose timestamp sits between its first and second tab. Only the
        // bytes up to the second tab are buffered. Once the timestamp has been checked, the rest
        // of the line is streamed straight to the output or skipped, so long messages need no
        // buffer space.
        byte[] buf = new byte[256];
        int bufPos = 0;
        int tab1 = 0;
        while (true) {
            // When 256 bytes arrive without a second tab, the state is reset and the next byte is
            // taken as the start of a new record. A record whose prefix plus timestamp is longer
            // than the buffer therefore never has its timestamp found and is left out.
            if (bufPos == buf.length) {
                bufPos = 0;
                tab1 = 0;
            }
            int b = inputStream.read();
            switch (b) {
            case -1:
                return; // EOF means we are done.

            case '\t':
                // A tab1 of 0 means "no tab seen yet". If a line starts with a tab, tab1 is set to
                // 0 again, so the next tab counts as the first one. The timestamp is then read
                // between that line's second and third tabs.
                if (tab1 == 0) {
                    tab1 = bufPos;
                    buf[bufPos++] = (byte) b;
                } else {
                    // The timestamp runs from just after the first tab up to, but not including,
                    // the second tab, which is not in buf yet. For example, with tab1 = 5 and
                    // bufPos = 25, bytes 6 to 24 are parsed: 19 characters, the length of
                    // "yyyy-MM-dd HH:mm:ss".
                    boolean include = include(buf, tab1 + 1, bufPos, fromTime, toTime);
                    if (include) {
                        // The buffered prefix and timestamp are written again, followed by the
                        // second tab that was consumed but never stored.
                        outputStream.write(buf, 0, bufPos);
                        outputStream.write('\t');
                    }
                    bufPos = 0;
                    tab1 = 0; // Start over because we already have the whole record.
                    // This copies or skips the rest of the record up to its line end without
                    // buffering. EOF in the middle of a record ends the whole filter.
                    while (true) {
                        b = inputStream.read();
                        switch (b) {
                        case -1:
                            return; // EOF means we are done.

                        // The first CR or LF ends the record and is written as a single '\n'. For
                        // CRLF, the LF that follows then reaches the outer loop as an empty line
                        // and is dropped, so CRLF becomes one '\n'.
                        case '\r':
                        case '\n':
                            if (include) {
                                outputStream.write('\n');
                            }
                            break;

                        default:
                            if (include) {
                                outputStream.write(b);
                            }
                            continue;
                        }
                        break;
                    }
                }
                break;

            // A line that ends before a second tab is dropped without a date check.
            case '\r':
            case '\n':
                bufPos = 0;
                tab1 = 0;
                break;

            default:
                buf[bufPos++] = (byte) b;
                break;
            }
        }
    }

    /**
     * Determines whether a given trace log record is included in the given date range.
     * 
     * @param buf
     *            bytes constituting the date portion of trace log record.
     * @param start
     *            start index of the actual date pattern within the buf.
     * @param end
     *            end index of the actual date pattern within the buf.
     * @param fromTime
     *            from time of log.
     * @param toTime
     *            report end date.
     * @return true if the record's time lies within the range.
     */
    private boolean include(byte[] buf, int start, int end, Date fromTime, Date toTime) {
        // A new SimpleDateFormat is made on every call because SimpleDateFormat keeps mutable
        // parse state. It uses the default time zone and locale, as filterCommsLog does.
        String formatPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(formatPattern);
        boolean include;
        try {
            String timeString = new String(buf, start, end - start, "UTF8");
            Date time = format.parse(timeString);
            // Both ends are inclusive. Trace timestamps have whole seconds, so a record in the
            // same second as a fromTime with 500 ms parses to .000 of that second and falls before
            // fromTime. Such a record is left out.
            include = !time.after(toTime) && !time.before(fromTime);
        } catch (ParseException e) {
            // Records whose time cannot be parsed are left out.
            Trace.traceAlways(e);
            include = false;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new NecessityException(e);
        }
        return include;
    }

    /**
     * Iterates over all the comms_trace files and writes the lines that fall within the given date range to the output
     * zip in the comms_trace directory.
     * 
     * @param fromTime
     *            start of the date range.
     * @param toTime
     *            end of the date range.
     */
    private void collectCommsLogs(Date fromTime, Date toTime) {
        try {
            Collection<File> logFiles = Trace.getSortedCommsLogFiles();
            for (File file : logFiles) {
                if (file.lastModified() < fromTime.getTime()) {
                    continue;
                }
                getZipOutputStream().putNextEntry(new ZipEntry("comms_trace/" + getTraceFileNameWithoutExtention(file) + ".log"));
                filterCommsLog(file, getZipOutputStream(), fromTime, toTime);
                // Flushes the zip stream after filterCommsLog has flushed its own writer, before
                // the entry is closed.
                getZipOutputStream().flush();
                getZipOutputStream().closeEntry();
            }
        } catch (Throwable t) {
            processException(t);
        }
    }

    /**
     * Reads the given comms_trace file, filtering them according to the given criteria. A comms_trace file typically looks
     * like:
     * <p>
     * 29/10/02 09:59:09 Reading 118 bytes
     * 
     * @param file
     *            from which log record need to be filtered.
     */
    private void filterCommsLog(File file, ZipOutputStream outputStream, Date fromTime, Date toTime) {
        String formatPattern = "dd/MM/yy HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(formatPattern);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charsets.UTF8));
            PrintWriter printWriter = createPrintWriter();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    printWriter.flush();
                    return;
                }
                String timeString;
                // The first 17 characters, the length of "dd/MM/yy HH:mm:ss", are parsed as the
                // timestamp. A line of 17 characters or fewer is parsed whole.
                if (line.length() > formatPattern.length()) {
                    timeString = line.substring(0, formatPattern.length());
                } else {
                    timeString = line;
                }
                boolean include;
                try {
                    Date time = format.parse(timeString);
                    // Both ends are inclusive and timestamps have whole seconds, as for the trace
                    // logs.
                    include = !time.after(toTime) && !time.before(fromTime);
                } catch (ParseException e) {
                    // If we get a parse error, just make sure we include the record so that the
                    // user sees something is wrong.
                    Trace.traceAlways(e);
                    include = true;
                }
                if (include) {
                    printWriter.println(line);
                }
            }
        } catch (IOException e) {
            Trace.traceAlways("Ignore exception - file may have been deleted" + e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Swallow exception.
                }
            }
        }
    }

    /**
     * Nothing is collected for user exits.
     */
    private void collectUserExitInfo() {
    }

    /**
     * Collects shared library information through the OS specific collector.
     */
    private void collectSharedLibInfo() {
        try {
            osSupportInfoCollector.collectSharedLibInfo();
        } catch (Throwable t) {
            processException(t);
        }
    }

    /**
     * Groups all tables in the metadata by customer database and writes their structure to db_tables.txt.
     */
    private void collectCustomerDbTableStructure() {
        Map<String, HashSet<DbTableName>> tablesInCatalog = new HashMap<String, HashSet<DbTableName>>();
        MetadataModel metadataModel = new MetadataModel();
        try {
            for (TsTables tsTable : metadataModel.getTsTablesModel().queryAll()) {
                int dbId = tsTable.getDbid();
                String schema = tsTable.getSchemaname();
                String table = tsTable.getTablename();
                String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseName(dbId);
                // Tables are grouped by customer database name, and the HashSet drops duplicate
                // table names within a database.
                if (tablesInCatalog.get(dbName) == null) {
                    tablesInCatalog.put(dbName, new HashSet<DbTableName>());
                }
                tablesInCatalog.get(dbName).add(DbTableName.getDbTableName(dbName, schema, table));
            }
        } catch (Throwable t) {
            processException(t);
        } finally {
            metadataModel.close();
        }

        try {
            getZipOutputStream().putNextEntry(new ZipEntry("db_tables.txt"));
            PrintWriter printWriter = createPrintWriter();
            dbSupportInfoCollector.collectTableInfo(tablesInCatalog, printWriter);
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (Throwable t) {
            processException(t);
        }
    }

    /**
     * Gather info about customer db.
     */
    private void collectCustomerDbInfo() {
        dbSupportInfoCollector.collectCustomerDbInfo();
    }

    /**
     * Gather db specific additional info about customer db.
     */
    private void collectAdditionalCustomerDbInfo() {
        dbSupportInfoCollector.collectAdditionalCustomerDbInfo();
    }

    /**
     * Backs up the TS metadata, removes sensitive information like user names and passwords from the backup and adds
     * the backup files to the zip.
     */
    private void collectTsMetadataInPb() {
        File backupDir = null;
        try {
            backupDir = MetadataManager.getMetadataManager().backup();
            // The metadata files, prefixed "md" in the backup, are renamed to the backup
            // directory's name because deleteSensitiveInfo opens the database under that name. If
            // any rename fails, the backup is not redacted and nothing from it is zipped.
            boolean success = renamePbDatabase(backupDir, "md", backupDir.getName());
            if (!success) {
                return;
            }

            deleteSensitiveInfo(backupDir, backupDir.getName());
            // This renames the redacted files back to the "md" prefix before they are copied into
            // instance_conf/ in the zip. Its result is not checked, so any file that fails this
            // rename is copied under the directory-name prefix.
            renamePbDatabase(backupDir, backupDir.getName(), "md");
            copyDirFiles("instance_conf", backupDir, null, null);
        } catch (Throwable t) {
            processException(t);
        } finally {
            if (backupDir != null) {
                // The backup is always removed, whether or not redaction and copying succeeded.
                deleteFile(backupDir);
            }
        }
    }

    /**
     * Deletes the given file or directory, including sub directories.
     * 
     * @param file
     *            a <code>java.io.File</code> object representing a file or directory.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return;
            }
            for (File f : listFiles) {
                deleteFile(f);
            }
        }

        boolean success = file.delete();
        if (!success) {
            Trace.trace("File " + file.getPath() + " cannot be deleted.");
        }
    }

    /**
     * Renames the database files in the backup directory whose names start with oldDbName so that they start with
     * newDbName instead.
     * 
     * @param backupDir
     *            directory holding the backup.
     * @param oldDbName
     *            current prefix of the database files.
     * @param newDbName
     *            new prefix of the database files.
     * @return true if we renamed all files successfully, false if we failed to rename any file.
     */
    private boolean renamePbDatabase(File backupDir, String oldDbName, String newDbName) {
        boolean success = true;
        File[] files = backupDir.listFiles();
        // A listing error counts as failure, so the caller skips redaction and zipping.
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String oldFileName = file.getName();
            if (oldFileName.startsWith(oldDbName)) {
                // Only the prefix is swapped. For example, old "md", new "bk7" and file "md_a.x"
                // give "bk7_a.x". Every file whose name starts with the old prefix is renamed, not
                // only the database files.
                String newFileName = newDbName + oldFileName.substring(oldDbName.length());
                boolean renamed = file.renameTo(new File(backupDir, newFileName));
                if (!renamed) {
                    processException("Failed to rename metadata database file: " + oldFileName);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Delete sensitive information from every schema of the backed up metadata database.
     * 
     * @param backupDir
     *            directory holding the backup.
     * @param dbName
     *            name of the backed up database.
     * @throws SQLException
     *             if any
     */
    private void deleteSensitiveInfo(File backupDir, String dbName) throws SQLException {
        // The backup is opened as an embedded database named after its directory, with the
        // directory as the database home.
        String dbUrl = "jdbc:pointbase:embedded:" + dbName + ",database.home=" + backupDir.getPath()
                + ",pbembedded.lic=conf/pbembedded.lic";
        Connection connection = DriverManager.getConnection(dbUrl, "PBSYSADMIN", "<password>");
        // With auto-commit off, each per-column call commits its own changes. A failure on a later
        // column leaves the earlier ones committed.
        connection.setAutoCommit(false);
        try {
            ResultSet schemasResultSet = connection.getMetaData().getSchemas();
            // The same redactions run on every schema. A schema without one of the tables or
            // columns is passed over by the column lookup below.
            while (schemasResultSet.next()) {
                String schemaName = schemasResultSet.getString("TABLE_SCHEM");
                deleteSensitiveInfo(connection, schemaName, "ts_alert_handlers", "parameter", null,
                        "[A-Z_a-z0-9.]+@[A-Z_a-z0-9.]+", "blah@blah.com");
                deleteSensitiveInfo(connection, schemaName, "properties", "value", "name = 'customer_database_user'", null, "*");
                deleteSensitiveInfo(connection, schemaName, "properties", "value", "name = 'customer_database_password'", null, "*");
                deleteSensitiveInfo(connection, schemaName, "properties", "value", "name = 'oracle_asm_user'", null, "*");
                deleteSensitiveInfo(connection, schemaName, "properties", "value", "name = 'oracle_asm_password'", null, "*");
                deleteSensitiveInfo(connection, schemaName, "datastores", "dbuser", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "datastores", "dbpassword", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_targets", "tgtdbuser", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_targets", "tgtdbpassword", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_targets", "tgtdbinfo", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_xml_mq_connect", "dbpassword", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_xml_mq_connect", "dbpassword", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_xml_mq_connect", "dbpassword", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_xml_mq_connect", "dbpassword", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_es_jdbc_connections", "jdbcuserid", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_es_jdbc_connections", "jdbcpassword", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_oracle_reader_config", "asm_user", null, null, "*");
                deleteSensitiveInfo(connection, schemaName, "ts_oracle_reader_config", "asm_password", null, null, "*");
            }
            schemasResultSet.close();
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * If the given column exists, overwrite its sensitive information with replacementText, depending on the column's
     * type, and commit.
     * 
     * @param connection
     *            JDBC connection to be used for the operation.
     * @param schemaName
     *            schema name.
     * @param tableName
     *            The name of the table.
     * @param columnName
     *            The name of the column to be updated.
     * @param whereClause
     *            condition selecting the rows to update, or null for all rows.
     * @param pattern
     *            regular expression of the parts to replace, or null to replace the whole value.
     * @param replacementText
     *            text stored instead of the sensitive information.
     * @throws SQLException
     *             when fail to process database operation.
     */
    private void deleteSensitiveInfo(Connection connection, String schemaName, String tableName, String columnName,
            String whereClause, String pattern, String replacementText) throws SQLException {
        DatabaseMetaData dbMetadata = connection.getMetaData();
        String searchStringEscape = dbMetadata.getSearchStringEscape();
        // Names are upper-cased to match how the metadata reports them, and escaped because '_' is
        // a wildcard in JDBC metadata patterns. Without escaping, "ts_targets" could also match a
        // table whose name differs only in the underscore positions.
        ResultSet columns = dbMetadata.getColumns(null, //
                DbUtils.escapeDbObjectNameForJdbcPattern(schemaName.toUpperCase(), searchStringEscape), //
                DbUtils.escapeDbObjectNameForJdbcPattern(tableName.toUpperCase(), searchStringEscape), //
                DbUtils.escapeDbObjectNameForJdbcPattern(columnName.toUpperCase(), searchStringEscape));
        // If the column does not exist, nothing is changed, but the commit below still runs. Only
        // the first matching column is looked at.
        if (columns.next()) {
            int columnType = columns.getInt("DATA_TYPE");
            switch (columnType) {
            case Types.VARBINARY:
                // Binary columns can only be overwritten as a whole; a partial pattern replacement
                // is rejected.
                if (pattern != null) {
                    throw new NecessityException("unsupported operation");
                }
                deleteSensitiveBinInfo(connection, schemaName, tableName, columnName, whereClause, replacementText.getBytes(Charsets.UTF8));
                break;

            case Types.VARCHAR:
                deleteSensitiveCharInfo(connection, schemaName, tableName, columnName, whereClause, pattern, replacementText);
                break;

            default:
                // Any column type other than VARBINARY or VARCHAR throws, which ends the redaction
                // of all remaining columns and schemas.
                throw new NecessityException(columnType);
            }
        }
        columns.close();
        connection.commit();
    }

    /**
     * Overwrite the character column in the selected rows with replacementText, or, if a pattern is given, replace only
     * the parts of the value matching it.
     * 
     * @param connection
     *            JDBC connection to be used for the operation.
     * @param schemaName
     *            schema name.
     * @param tableName
     *            The name of the table.
     * @param columnName
     *            The name of the column to be updated.
     * @param whereClause
     *            condition selecting the rows to update, or null for all rows.
     * @param pattern
     *            regular expression of the parts to replace, or null to replace the whole value.
     * @param replacementText
     *            text stored instead of the sensitive information.
     * @throws SQLException
     *             when fail to process database operation.
     */
    private void deleteSensitiveCharInfo(Connection connection, String schemaName, String tableName, String columnName,
            String whereClause, String pattern, String replacementText) throws SQLException {
        // The schema, table, column and where clause are spliced into the SQL text as given; only
        // the shown constant names and conditions are passed in.
        String sql = "select * from " + schemaName + "." + tableName;
        if (whereClause != null) {
            sql += " where " + whereClause;
        }
        sql += " for update of " + columnName;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            // A forward-only, updatable result set lets each row be rewritten in place through
            // updateRow.
            statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            resultSet = statement.executeQuery(sql);
            int columnIndex = -1;
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                // The index is found case-insensitively because the driver may report the column
                // name in a different case than the one asked for.
                if (columnName.equalsIgnoreCase(metaData.getColumnName(i))) {
                    columnIndex = i;
                    break;
                }
            }
            while (resultSet.next()) {
                if (pattern != null) {
                    // String.replaceAll treats the pattern as a regular expression and the
                    // replacement as a replacement string, so a '$' or '\' in replacementText
                    // would be interpreted rather than copied.
                    String newValue = resultSet.getString(columnIndex).replaceAll(pattern, replacementText);
                    resultSet.updateString(columnIndex, newValue);
                } else {
                    resultSet.updateString(columnIndex, replacementText);
                }
                resultSet.updateRow();
            }
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Overwrite the binary column in the selected rows with the given replacement.
     * 
     * @param connection
     *            JDBC connection to be used for the operation.
     * @param schemaName
     *            The name of the schema containing the table.
     * @param tableName
     *            The name of the table.
     * @param columnName
     *            The name of the column to be updated.
     * @param whereClause
     *            the whereClause to help identify rows that get updated, or null for all rows.
     * @param replacement
     *            The byte array to store instead of whatever was stored before.
     * @throws SQLException
     *             when fail to process database operation.
     */
    private void deleteSensitiveBinInfo(Connection connection, String schemaName, String tableName, String columnName,
            String whereClause, byte[] replacement) throws SQLException {
        // One parameterised UPDATE sets every selected row to the same bytes.
        String sql = "update " + schemaName + "." + tableName + " set " + columnName + " = ?";
        if (whereClause != null) {
            sql += " where " + whereClause;
        }
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sql);
            statement.setBytes(1, replacement);
            statement.executeUpdate();
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Dump out TS's properties, instance conf dir, earliest bookmark info and customer database info.
     * 
     * @throws SupportInfoCollectionException
     *             when fail to collect server information.
     */
    public void collectServerInfo() throws SupportInfoCollectionException {
        Trace.traceAlways("Collecting Server Info.");
        collectTsProperties();
        collectInstanceConfigDir();
        collectEarliestBookmarkTrackerInfo();
        // Unlike the other steps, an unchecked exception from the database collector is not caught
        // here and ends collectServerInfo.
        collectCustomerDbInfo();
    }

    /**
     * Collects fast server info.
     */
    public void collectFastServerInfo() throws SupportInfoCollectionException {
        // The fast variant leaves out the instance conf directory and the customer database info.
        Trace.traceAlways("Collecting Fast Server Info.");
        collectTsProperties();
        collectEarliestBookmarkTrackerInfo();
    }

    /**
     * Gather info about earliest bookmark in the system and dump it to a file.
     */
    private void collectEarliestBookmarkTrackerInfo() {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("earliest_bookmark.txt"));
            PrintWriter printWriter = createPrintWriter();
            EarliestBookmarkTracker.getInstance().dumpContent(printWriter);
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Zips the entire instance_conf with the exception of md* and txqueue* files.
     */
    private void collectInstanceConfigDir() {
        try {
            // md* and txqueue* are excluded so instance_conf/ in the zip only gets md* files from
            // the redacted backup written by collectTsMetadataInPb. This also keeps two entries
            // with the same name from being added.
            copyDirFiles("instance_conf", new File(TSUtils.getInstanceDir(), "conf"), null, "md*,txqueue*");
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Collects and zips the Transformation Server properties.
     */
    private void collectTsProperties() {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("props.txt"));
            PrintWriter printWriter = createPrintWriter();
            for (TsPropertyValue propertyValue : TsProperties.getAllValues()) {
                String name = propertyValue.getKey().getName();
                String value = propertyValue.getValue();

                // These names are the same properties that are overwritten in the metadata backup,
                // so their values show up in neither props.txt nor the zipped metadata.
                if ("customer_database_user".equals(name) || "customer_database_password".equals(name)
                        || "oracle_asm_user".equals(name) || "oracle_asm_password".equals(name) || "asm_data".equals(name)) {
                    value = "<erased>";
                }
                printWriter.println(name + "=" + value);
            }
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Take directory listings of the installation, the fast load path, the user folders and the extra directories, run
     * jextract on core dumps and copy dump files and Netezza load files.
     * 
     * @param extraDirs
     *            additional directories to list.
     */
    public void collectSlowEnvironmentInfo(File[] extraDirs) throws SupportInfoCollectionException {
        Trace.traceAlways("Collecting Slow Environment Info.");

        // Invalid directories are reported and dropped here before any listing starts.
        extraDirs = validateExtraDirs(extraDirs);

        try {
            getZipOutputStream().putNextEntry(new ZipEntry("dir.txt"));
            PrintWriter printWriter = createPrintWriter();

            // Exclusion patterns are comma-separated and are matched against names relative to
            // each directory being listed (see collectDirInfo).
            String excludeDirs = "instance";

            if (TsProperties.REFRESH_LOADER_PATH.isApplicableToThisProduct()) {
                String fastLoadPath = TsProperties.getFastLoadPath();
                File fastloadDir = new File(fastLoadPath);
                if (fastloadDir.exists() && fastloadDir.canRead()) {
                    // The fast load directory is listed on its own, without CRCs, and its path is
                    // added to the exclusions for the "." listing.
                    excludeDirs = excludeDirs + "," + fastLoadPath;
                    collectDirInfo(printWriter, fastloadDir, null, false);
                }
            }
            // Only the listing of "." reads file contents for CRCs. The other listings print
            // "nocrc" to avoid reading possibly large data directories.
            collectDirInfo(printWriter, new File("."), excludeDirs, true);
            collectDirInfo(printWriter, new UserFolder("instance"), null, false);
            collectDirInfo(printWriter, new UserFolder(), "instance", false);
            if (extraDirs != null) {
                for (int i = 0; i < extraDirs.length; i++) {
                    collectDirInfo(printWriter, extraDirs[i], null, false);
                }
            }
            printWriter.flush();
            getZipOutputStream().closeEntry();

            runJextract();

            copyDirFiles(null, new File("."), "javacore*txt,core*dmp*,Snap*trc,hr_err*,*phd", null);

            copyNetezzaLoadFiles();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Runs jextract command on core dump files (core*dmp).
     */
    private void runJextract() throws IOException {
        File[] files = new File(".").listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String fileName = file.getName();
            // Only names starting with "core" and ending with "dmp" are passed to jextract. The
            // later copy uses "core*dmp*", which also picks up names that continue after "dmp".
            if (fileName.startsWith("core") && fileName.endsWith("dmp")) {
                if (new File("jre32/jre/bin").exists()) {
                    try {
                        // The 32-bit tool is tried first and the 64-bit tool only if that did not
                        // exit with 0. waitFor has no time limit, so a tool that hangs blocks
                        // collection.
                        Process process = new CdcProcessBuilder(new String[] { "jre32/jre/bin/jextract", file.getAbsolutePath() }).start();
                        if (process.waitFor() == 0) {
                            continue;
                        }
                    } catch (IOException e) {
                        Trace.traceAlways(e);
                    } catch (InterruptedException e) {
                        throw new NecessityException(e);
                    }
                }
                if (new File("jre64/jre/bin").exists()) {
                    try {
                        Process process = new CdcProcessBuilder(new String[] { "jre64/jre/bin/jextract", file.getAbsolutePath() }).start();
                        if (process.waitFor() == 0) {
                            continue;
                        }
                    } catch (IOException e) {
                        Trace.traceAlways(e);
                    } catch (InterruptedException e) {
                        throw new NecessityException(e);
                    }
                }
                // This is reached only when neither tool exists or neither exited with 0, and it
                // is recorded as a collector error.
                processException("jextract did not run on file " + file.getAbsolutePath());
            }
        }

    }

    /**
     * For Netezza CDC, copies the files in each subscription's load/err and load/archive directories under the fast load
     * path, except the .data files.
     */
    private void copyNetezzaLoadFiles() throws IOException {
        // Load files are copied only for product code 15. Code 18 shares that database collector
        // in the constructor but is not handled here.
        if (TransformationServerProduct.getProduct() != TransformationServerProduct.NetezzaCDC) {
            return;
        }
        File fastLoadDir = new File(TsProperties.getFastLoadPath());
        File[] subscriptionDirectories = fastLoadDir.listFiles();
        if (subscriptionDirectories == null) {
            return;
        }

        for (int i = 0; i < subscriptionDirectories.length; i++) {
            File subscriptionDirectory = subscriptionDirectories[i];
            if (subscriptionDirectory.isDirectory()) {
                File errDirectory = new File(subscriptionDirectory.getAbsolutePath() + "/load/err");

                if (errDirectory.exists() && errDirectory.isDirectory()) {
                    File[] allErrorFiles = errDirectory.listFiles();
                    if (allErrorFiles != null) {
                        for (int j = 0; j < allErrorFiles.length; j++) {
                            // Skip over the .data files in this directory.
                            if (!allErrorFiles[j].getName().matches("(.*\\.)data") && allErrorFiles[j].isFile()) {
                                // Files are stored at the zip root under their bare names. The
                                // same name in two subscriptions gives a duplicate entry, which
                                // the ZipOutputStream rejects; copyFile records that as a
                                // collector error and continues.
                                copyFile(allErrorFiles[j], allErrorFiles[j].getName());
                            }
                        }
                    }
                }

                File archiveDirectory = new File(subscriptionDirectory.getAbsolutePath() + "/load/archive");

                if (archiveDirectory.exists() && archiveDirectory.isDirectory()) {
                    File[] allArchiveFiles = archiveDirectory.listFiles();
                    if (allArchiveFiles != null) {
                        for (int j = 0; j < allArchiveFiles.length; j++) {
                            if (allArchiveFiles[j].isFile() && !allArchiveFiles[j].getName().matches("(.*\\.)data")) {
                                copyFile(allArchiveFiles[j], allArchiveFiles[j].getName());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the files of the given directory that match the given patterns into the given directory of the zip file.
     * 
     * @param toDir
     *            directory inside the zip file, or null for the zip's root.
     * @param fromDir
     *            directory path,files to be copied.
     * @param includePattern
     *            pattern of file name to be included.
     * @param excludePattern
     *            pattern of file name to be excluded.
     */
    private void copyDirFiles(String toDir, File fromDir, String includePattern, String excludePattern) throws IOException {
        File[] files = fromDir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Only plain files directly in fromDir are considered; subdirectories are never
            // entered. A null include pattern takes every file, and a null exclude pattern rejects
            // none.
            if (!file.isDirectory() && (includePattern == null || matches(file, fromDir, includePattern))
                    && (excludePattern == null || !matches(file, fromDir, excludePattern))) {
                copyFile(file, (toDir == null ? "" : toDir + "/") + file.getName());
            }
        }
    }

    /**
     * Copies given file into the zip file under the given entry name.
     * 
     * @param fromFile
     *            file to be copied.
     * @param toFile
     *            name of the entry inside the zip file.
     */
    private void copyFile(File fromFile, String toFile) throws IOException {
        FileInputStream inputStream = null;
        try {
            // Any IOException, including a rejected duplicate entry name, is recorded and not
            // rethrown. One failed file therefore does not stop the callers' loops, even though
            // this method declares IOException.
            getZipOutputStream().putNextEntry(new ZipEntry(toFile));
            inputStream = new FileInputStream(fromFile);
            // Copies in 8 KB chunks so large files are never held in memory.
            byte[] buf = new byte[8192];
            while (true) {
                int bytesRead = inputStream.read(buf);
                if (bytesRead == -1) {
                    break;
                }
                getZipOutputStream().write(buf, 0, bytesRead);
            }
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        } finally {
            closeInputStream(inputStream);
        }
    }

    /**
     * Closes the given input stream.
     * 
     * @param inputStream
     *            given input stream.
     */
    private void closeInputStream(FileInputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Trace.traceAlways(e);
            }
        }
    }

    /**
     * Write the path, size, crc and modification time of every file in a given directory tree to printWriter.
     * 
     * @param printWriter
     *            writer receiving the listing.
     * @param dir
     *            given directory.
     * @param excludeDirs
     *            pattern of file and directory names to be skipped.
     * @param readContent
     *            if true will compute the crc of each file.
     */
    private void collectDirInfo(PrintWriter printWriter, File dir, String excludeDirs, boolean readContent)
            throws SupportInfoCollectionException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting gives the listing a stable order from run to run.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // matches is called with the directory currently being listed as its base, so the
            // relative path is just the child's name. An exclusion like "instance" therefore skips
            // a child of that name at any depth.
            if (excludeDirs == null || !matches(file, dir, excludeDirs)) {
                if (file.isDirectory()) {
                    if (file.canRead()) {
                        collectDirInfo(printWriter, file, excludeDirs, readContent);
                    } else {
                        printWriter.println("Can not read directory " + file.getAbsolutePath());
                    }
                } else {
                    // Each file produces one tab-separated line: absolute path, length in bytes,
                    // CRC or "nocrc", and last-modified time in the standard date format.
                    printWriter.print(file.getAbsolutePath());
                    printWriter.print("\t");
                    printWriter.print(file.length());
                    printWriter.print("\t");
                    if (readContent) {
                        printWriter.print(computeCrc(file));
                    } else {
                        printWriter.print("nocrc");
                    }
                    printWriter.print("\t");
                    printWriter.print(getStandardDateFormat().format(new Date(file.lastModified())));

                    printWriter.println();
                }
            }
        }
    }

    /**
     * Computes crc of a given file. Used 32 bit calculation for the crc.
     */
    private long computeCrc(File file) throws SupportInfoCollectionException {
        CRC32 crc32 = new CRC32();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buf = new byte[8192];
            while (true) {
                int bytesRead = inputStream.read(buf);
                if (bytesRead == -1) {
                    break;
                }
                crc32.update(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            processException(e);
        } finally {
            closeInputStream(inputStream);
        }
        // If reading fails part way, the error is recorded and the CRC of the bytes read so far is
        // returned. If the open itself fails, the initial value 0 is returned. The value always
        // lies in 0 to 2^32 - 1.
        return crc32.getValue();
    }

    /**
     * Matches the path of the given file, relative to baseDir, against the comma separated patterns.
     */
    private boolean matches(File file, File baseDir, String pattern) {
        String fileAbsolutePath = file.getAbsolutePath();
        String baseDirAbsolutePath = baseDir.getAbsolutePath();
        // A file not directly under baseDir, separated by '/' or '\', never matches.
        if (!fileAbsolutePath.startsWith(baseDirAbsolutePath + "/") && !fileAbsolutePath.startsWith(baseDirAbsolutePath + "\\")) {
            return false;
        }
        String fileRelativePath = fileAbsolutePath.substring(baseDirAbsolutePath.length() + 1);
        // Backslashes are turned into '/' so Windows paths match the same patterns as Unix ones.
        fileRelativePath = fileRelativePath.replaceAll("\\\\", "/");
        String[] paternParts = pattern.split(",");
        for (int i = 0; i < paternParts.length; i++) {
            String patternPart = paternParts[i];
            patternPart = convertPattern(patternPart);
            // String.matches must cover the whole relative path. Characters other than '*' are
            // used as regular expression syntax, so a '.' in a pattern matches any character.
            if (fileRelativePath.matches(patternPart)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convert the simple pattern using * and ** to match files or directories to a regular expression that can actually
     * match file paths. A single "*" matches within one path element, "**" matches across directories.
     * 
     * @param pattern
     *            given string pattern to be processed.
     * @return new pattern that will be matched.
     */
    private String convertPattern(String pattern) {
        StringBuilder convertedPattern = new StringBuilder();
        pattern = pattern.replaceAll("\\\\", "/");
        int start = 0;
        for (int i = pattern.indexOf("*", start); i >= 0 && i < pattern.length(); i = pattern.indexOf("*", start)) {
            if (i < pattern.length() - 1 && pattern.charAt(i + 1) == '*') {
                convertedPattern.append(pattern.substring(start, i));
                convertedPattern.append(".*");
                start = i + 2;
            } else {
                convertedPattern.append(pattern.substring(start, i));
                convertedPattern.append("[^/]*");
                start = i + 1;
            }
        }
        convertedPattern.append(pattern.substring(start));
        return convertedPattern.toString();
    }

    /**
     * Collect TS version, native and Java OS and process info, the conf directory and install logs, and the JIRA
     * overview.
     * 
     * @param extraDirs
     *            Additional directories which are processed and data is collected.
     */
    public void collectEnvironmentInfo(File[] extraDirs) throws SupportInfoCollectionException {
        Trace.traceAlways("Collecting Environment Info.");

        extraDirs = validateExtraDirs(extraDirs);

        collectTsVersion();
        osSupportInfoCollector.collectNativeOsInfo(extraDirs);
        collectJavaOsInfo();
        osSupportInfoCollector.collectNativeProcessInfo();
        collectJavaProcessInfo();
        try {
            copyDirFiles("conf", new File("conf"), null, null);
            copyDirFiles(null, new File("."), "*InstallLog.log", null);
        } catch (IOException e) {
            processException(e);
        }
        collectJiraInfo();
    }

    /**
     * Collects fast environment info.
     */
    public void collectFastEnvironmentInfo() throws SupportInfoCollectionException {
        Trace.traceAlways("Collecting Fast Environment Info.");
        collectTsVersion();
        collectJavaProcessInfo();
    }

    /**
     * A null array is returned as null. Otherwise, a new array holding only the existing
     * directories is returned, possibly empty, and each rejected entry is recorded as a collector
     * error.
     */
    private File[] validateExtraDirs(File[] extraDirs) {
        if (extraDirs == null) {
            return extraDirs;
        }
        ArrayList<File> validDirs = new ArrayList<File>();
        for (int i = 0; i < extraDirs.length; i++) {
            File file = extraDirs[i];
            if (dirValid(file)) {
                validDirs.add(file);
            } else {
                processException("Invalid directory: " + file.getAbsolutePath());
            }
        }
        return validDirs.toArray(new File[validDirs.size()]);
    }

    private boolean dirValid(File file) {
        return file.exists() && file.isDirectory();
    }

    private void collectJiraInfo() {
        // The overview text is kept in memory and written into the zip as overview.txt by close.
        // Callers can add to it through getJiraTxtBuffer until then.
        PrintWriter printWriter = new PrintWriter(jiraTxtBuffer);
        printWriter.print("Step1 -> project: '" + getJiraProject());
        printWriter.println("' or 'TS - Java Base'");
        printWriter.println("Step2 -> Machine Environment: " + getJiraMachineEnvironment());
        printWriter.println("Step2 -> DB: " + getJiraDb());
        printWriter.println("Step2 -> Product Version: " + getJiraProductVersion());
        printWriter.flush();
    }

    /**
     * Returns operating system,its version and architecture as string.
     */
    private String getJiraMachineEnvironment() {
        return System.getProperty("os.name") + " / " + ManagementFactory.getOperatingSystemMXBean().getArch() + " / "
                + System.getProperty("os.version");
    }

    /**
     * Returns the name of the database product.
     */
    private String getJiraDb() {
        int product = TransformationServerProduct.getProduct();
        switch (product) {

        case TransformationServerProduct.TSDB2Z:
            return "DB2z";

        case TransformationServerProduct.TSUDB:
            return "DB2";

        case TransformationServerProduct.TSPB:
            return "PointBase";

        case TransformationServerProduct.TSTERADATA:
            return "Teradata";

        case TransformationServerProduct.TSINFORMIX:
            return "Informix";

        case TransformationServerProduct.TSMSSQL:
            return "SQL Server";

        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSORACLE_REDO:
            return "Oracle";

        case TransformationServerProduct.TSSYBASE:
            return "Sybase";

        case TransformationServerProduct.NetezzaCDC:
            return "NetezzaCDC";

        case TransformationServerProduct.NetezzaDR:
            return "NetezzaReplicationServices";

        case TransformationServerProduct.TSPOSTGRESQL:
            return "PostgreSQL";

        case TransformationServerProduct.TSMYSQL:
            return "MySQL";

        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.TSSQL92:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSKAFKA:
            // These products get "n/a" on the database line of the overview.
            return "n/a";

        // Any code that passed the constructor is listed above, so this is reached only for a code
        // the constructor would already have rejected.
        default:
            throw new NecessityException(product);
        }

    }

    /**
     * Returns the product version.
     */
    private String getJiraProductVersion() {
        TransformationServerVersionInfo tsVersionInfo = TransformationServerVersionInfo.getInstance();

        String tfe = tsVersionInfo.getTSTFE();
        return "11.4.0.1" + ("".equals(tfe) ? "" : tfe) + " build " + tsVersionInfo.getTSBuildLabel();
    }

    /**
     * Returns the JIRA product name.
     */
    private String getJiraProject() {
        int product = TransformationServerProduct.getProduct();
        switch (product) {

        case TransformationServerProduct.TSDB2Z:
            return "TS - Db2z";

        case TransformationServerProduct.TSUDB:
            return "TS - UDB";

        case TransformationServerProduct.TSPB:
            return "TS - PB";

        case TransformationServerProduct.TSTERADATA:
            return "TS - Teradata";

        case TransformationServerProduct.TSINFORMIX:
            return "TS - Informix";

        case TransformationServerProduct.TSMSSQL:
            return "TS - JSQL";

        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSORACLE_REDO:
            return "TS - JOracle";

        case TransformationServerProduct.TSSYBASE:
            return "TS - JSybase";

        case TransformationServerProduct.TSDS:
            return "TS - DS";

        case TransformationServerProduct.TSSQL92:
            return "TS - SQL-92";

        case TransformationServerProduct.TSKAFKA:
            return "TS - KAFKA";

        case TransformationServerProduct.TSES:
            return "TS - ES";

        case TransformationServerProduct.NetezzaCDC:
            return "TS - Netezza";

        case TransformationServerProduct.NetezzaDR:
            return "TS - NetezzaReplicationServices";

        case TransformationServerProduct.TSPOSTGRESQL:
            return "TS - PostgreSQL";

        case TransformationServerProduct.TSMYSQL:
            return "TS - MySQL";

        default:
            throw new NecessityException(product);
        }
    }

    /**
     * Write the Transformation Server product name, version, TFE, build label, build date and build time to
     * ts_version_info.txt.
     */
    private void collectTsVersion() throws SupportInfoCollectionException {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("ts_version_info.txt"));
            PrintWriter printWriter = createPrintWriter();
            TransformationServerVersionInfo tsVersionInfo = TransformationServerVersionInfo.getInstance();
            printWriter.println("TransformationServerProduct.getProductName() returned: "
                    + TransformationServerProduct.getProductNameWithDatabase());
            printWriter.println("TransformationServerVersionInfo.DISPLAY_VERSION returned: 11.4.0.1");
            printWriter.println("TransformationServerVersionInfo.getTSTFE() returned: " + tsVersionInfo.getTSTFE());
            printWriter.println("TransformationServerVersionInfo.getTSBuildLabel() returned: " + tsVersionInfo.getTSBuildLabel());
            printWriter.println("TransformationServerVersionInfo.getTSBuildDate() returned: " + tsVersionInfo.getTSBuildDate());
            printWriter.println("TransformationServerVersionInfo.getTSBuildTime() returned: " + tsVersionInfo.getTSBuildTime());
            printWriter.println("Today's date: " + getStandardDateFormat().format(new Date()));
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Write Java info about the machine we are running on, like the number of processors, the architecture and the
     * network interfaces, to java_os_info.txt in the zip file.
     */
    private void collectJavaOsInfo() throws SupportInfoCollectionException {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("java_os_info.txt"));
            PrintWriter printWriter = createPrintWriter();

            printWriter.println("OperatingSystemMXBean.getAvailableProcessors() returned: "
                    + ManagementFactory.getOperatingSystemMXBean().getAvailableProcessors());
            printWriter.println("OperatingSystemMXBean.getArch() returned: " + ManagementFactory.getOperatingSystemMXBean().getArch());
            printWriter.println();
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface iface = e.nextElement();
                printWriter.println("Network Interface: " + iface.getDisplayName());
                printWriter.println("NetworkInterface.getName() returned: " + iface.getName());
                Enumeration<InetAddress> inetAddresses = iface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    printWriter.println("NetworkInterface.getInetAddresses() returned: " + inetAddress);
                }
            }

            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Write Java info about the Java process we are running in to java_process_info.txt in the zip file. This has entries
     * for each active thread including info about thread blockage, the system properties, the environment variables and
     * runtime info.
     */
    private void collectJavaProcessInfo() throws SupportInfoCollectionException {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("java_process_info.txt"));
            PrintWriter printWriter = createPrintWriter();
            collectRuntimeMXBeanInfo(printWriter);
            // The thread IDs are a snapshot. A thread that ends before its info is read gets the
            // "exited" line below instead of details.
            long[] threadIds = ManagementFactory.getThreadMXBean().getAllThreadIds();
            for (int i = 0; i < threadIds.length; i++) {
                long threadId = threadIds[i];
                collectJavaThreadInfo(printWriter, threadId);
            }
            collectProperties(printWriter);
            collectEnvVars(printWriter);
            collectRuntimeInfo(printWriter);
            printWriter.println("TimeZone.getDefault() returned: " + TimeZone.getDefault());
            printWriter.println("Locale.getDefault() returned: " + Locale.getDefault());
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Write up the data returned by RuntimeMXBean to the print writer.
     */
    private void collectRuntimeMXBeanInfo(PrintWriter printWriter) throws FileNotFoundException {
        printWriter.println("RuntimeMXBean.getUptime() returned: " + ManagementFactory.getRuntimeMXBean().getUptime());
        printWriter.println("RuntimeMXBean.getStartTime() returned: "
                + getStandardDateFormat().format(new Date(ManagementFactory.getRuntimeMXBean().getStartTime())));
        printWriter.println();
    }

    /**
     * Write up the data returned by ThreadMXBean to the print writer for the specified thread.
     */
    private void collectJavaThreadInfo(PrintWriter printWriter, long threadId) {
        printWriter.println("ThreadMXBean, thread ID: " + threadId);
        ThreadInfo threadInfo = ManagementFactory.getThreadMXBean().getThreadInfo(threadId);
        if (threadInfo != null) {
            if (ManagementFactory.getThreadMXBean().isThreadCpuTimeSupported()) {
                printWriter.println("ThreadMXBean.getThreadCpuTime() returned: " + ManagementFactory.getThreadMXBean().getThreadCpuTime(threadId));
                printWriter.println("ThreadMXBean.getCurrentThreadUserTime() returned: "
                        + ManagementFactory.getThreadMXBean().getThreadUserTime(threadId));
            } else {
                printWriter
                        .println("ThreadMXBean.getThreadCpuTime() returned: CPU time measurement is not supported on this virtual machine");
                printWriter
                        .println("ThreadMXBean.getCurrentThreadUserTime() returned: CPU time measurement is not supported on this virtual machine");
            }
            printWriter.println("ThreadMXBean, ThreadInfo.getThreadName() returned: " + threadInfo.getThreadName());
            printWriter.println("ThreadMXBean, ThreadInfo.getBlockedCount() returned: " + threadInfo.getBlockedCount());
            printWriter.println("ThreadMXBean, ThreadInfo.getBlockedTime() returned: " + threadInfo.getBlockedTime());
            printWriter.println("ThreadMXBean, ThreadInfo.getLockName() returned: " + threadInfo.getLockName());
            printWriter.println("ThreadMXBean, ThreadInfo.getLockOwnerId() returned: " + threadInfo.getLockOwnerId());
            printWriter.println("ThreadMXBean, ThreadInfo.getLockOwnerName() returned: " + threadInfo.getLockOwnerName());
            printWriter.println("ThreadMXBean, ThreadInfo.getWaitedCount() returned: " + threadInfo.getWaitedCount());
            printWriter.println("ThreadMXBean, ThreadInfo.getWaitedTime() returned: " + threadInfo.getWaitedTime());
            printWriter.println("ThreadMXBean, ThreadInfo.getThreadState() returned: " + threadInfo.getThreadState());
        } else {
            printWriter.println("Thread exited before we could collect thread info: " + threadId);
        }
        printWriter.println();
    }

    /**
     * Write up information from <code>Runtime</code> to the print writer.
     */
    public static void collectRuntimeInfo(PrintWriter printWriter) {
        printWriter.println("Runtime Information:");
        Runtime runTime = Runtime.getRuntime();
        printWriter.println("Runtime.availableProcessors() returned: " + runTime.availableProcessors());
        printWriter.println("Runtime.freeMemory() returned: " + runTime.freeMemory());
        printWriter.println("Runtime.maxMemory() returned: " + runTime.maxMemory());
        printWriter.println("Runtime.totalMemory() returned: " + runTime.totalMemory());

        printWriter.println();
    }

    /**
     * Write up all the Java properties to the print writer, except for ones we don't want to collect (like user.name).
     */
    private static void collectProperties(PrintWriter printWriter) {
        printWriter.println("System properties:");
        Properties props = System.getProperties();
        Iterator<Map.Entry<Object, Object>> it = props.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Object, Object> entry = it.next();
            // Only the user.name property is left out; all others are written as they are.
            if (!"user.name".equals(entry.getKey())) {
                printWriter.println(entry.getKey() + "=" + entry.getValue());
            }
        }
        printWriter.println();
    }

    /**
     * Write up all the env vars (system or user accessed by <code>System.getenv</code>) to the print writer, except for
     * ones we don't want to collect (like USERNAME).
     */
    private static void collectEnvVars(PrintWriter printWriter) {
        printWriter.println("Environment Variables:");
        Iterator<Map.Entry<String, String>> it = System.getenv().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // The three usual user name variables are left out; all others are written with their
            // values.
            if (!"USERNAME".equals(entry.getKey()) && !"USER".equals(entry.getKey()) && !"LOGNAME".equals(entry.getKey())) {
                printWriter.println(entry.getKey() + "=" + entry.getValue());
            }
        }
        printWriter.println();
    }

    /**
     * Writes up the collector error to error print writer, together with the stack trace of the caller. This records
     * that we could not get some piece of data we wanted.
     * 
     * @param errorMessage
     *            description of the error.
     */
    protected final void processException(String errorMessage) {
        errorPrintWriter.println(errorMessage);
        // An anonymous Exception is created only to capture the caller's stack trace in the error
        // file. Nothing is thrown.
        new Exception() {
        }.printStackTrace(errorPrintWriter);
        errorPrintWriter.println();
    }

    /**
     * Writes up the collection error to error print writer. This records that we could not get some piece of data we
     * wanted.
     * 
     * @param exception
     *            Exception e.g. SQL Exception.
     */
    protected final void processException(Throwable exception) {
        exception.printStackTrace(errorPrintWriter);
        errorPrintWriter.println();
    }

    /**
     * Runs a given command, and output from standard output and standard error is copied to the zip file.
     * 
     * @param command
     *            command to execute.
     * @param env
     *            the environment variables added to the user environment.
     * @param printWriter
     *            writer receiving the command line and its return code.
     * @throws IOException
     *             if any.
     */
    protected final void runNativeCommand(String[] command, Map<String, String> env, PrintWriter printWriter) throws IOException {
        printWriter.print("Executing command:");
        for (int i = 0; i < command.length; i++) {
            printWriter.print(" ");
            printWriter.print(command[i]);
        }
        printWriter.println();
        // Flushed before the process starts because the reader thread writes the command output
        // straight into the zip stream. This keeps the command line ahead of the output in the
        // current entry. A caller must already have an entry open.
        printWriter.flush();
        final Process process;
        CdcProcessBuilder processBuilder = new CdcProcessBuilder(command);
        if (env != null) {
            // The given variables are added to the inherited environment and override any with the
            // same names.
            processBuilder.environment().putAll(env);
        }
        processBuilder.setRedirectErrorStream(true);
        processBuilder.setAutoConsumeProcessOutputStream(false);
        try {
            process = processBuilder.start();
        } catch (IOException e) {
            // A command that cannot be started is skipped.
            Trace.traceAlways(e);
            return;
        }

        // Standard error is merged into standard output, and this thread drains it into the zip
        // while the calling thread waits. Without a reader, a process that fills its output pipe
        // can block and waitFor would never return. The calling thread does not use the zip until
        // join returns, so only one thread writes at a time.
        Thread stdoutReader = new Thread("stdout reader") {
            @Override
            public void run() {
                InputStream stdin = process.getInputStream();
                while (true) {
                    try {
                        byte[] buf = new byte[4096];
                        int bytesRead = stdin.read(buf);
                        if (bytesRead == -1) {
                            break;
                        }
                        getZipOutputStream().write(buf, 0, bytesRead);
                    } catch (IOException e) {
                        // A write failure stops the copy and kills the process, so waitFor below
                        // returns instead of waiting on a process nobody reads.
                        process.destroy();
                        break;
                    }
                }
            }
        };
        stdoutReader.start();

        int processReturnCode;
        try {
            // Joining after waitFor ensures all output has been copied before the return code is
            // written after it.
            processReturnCode = process.waitFor();
            stdoutReader.join();
        } catch (InterruptedException e) {
            Trace.traceAlways(e);
            process.destroy();
            throw new RuntimeException("Thread was interrupted");
        }

        // A zero return code adds nothing; only failures are noted after the output.
        if (processReturnCode != 0) {
            printWriter.println("Command returned " + processReturnCode);
        }
        printWriter.println();
        printWriter.println();
        printWriter.flush();
    }

    /**
     * Writes the overview and the collector errors into the zip file, closes it and deletes the temporary error file.
     */
    public void close() throws SupportInfoCollectionException {
        // The overview goes in first so that a failure writing it can still be recorded in the
        // error file before that file is closed.
        writeJiraFile();
        try {
            if (getZipOutputStream() != null) {
                if (errorPrintWriter != null && collectorErrorsFile != null) {
                    // The error writer is closed so its buffered text reaches the file before the
                    // file is copied into the zip as collector_errors.txt.
                    errorPrintWriter.close();
                    copyFile(collectorErrorsFile, "collector_errors.txt");
                }
                getZipOutputStream().close();

                // The temporary ".inprocess" file is removed only after the zip, including its
                // copy, has been closed.
                if (collectorErrorsFile != null) {
                    FileAction action = new FileAction(collectorErrorsFile);
                    action.delete();
                }
            }
        } catch (IOException e) {
            throw new SupportInfoCollectionException(new LocalizableString(ResourceKey.IOException, e.getLocalizedMessage()),
                    e);
        }
    }

    /**
     * Writes content of manual entry buffer to a file.
     */
    private void writeJiraFile() {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("overview.txt"));
            // The overview is written as UTF-8 bytes straight into its entry.
            getZipOutputStream().write(jiraTxtBuffer.toString().getBytes("UTF-8"));
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Write a file named collection_cause.txt with some info about why we got called.
     */
    public void addCause(String causeString, Throwable causeException, Thread thread) {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("collection_cause.txt"));
            PrintWriter printWriter = createPrintWriter();

            printWriter.println(causeString);
            printWriter.println();
            // Both the thread and the exception are optional; null skips their sections.
            if (thread != null) {
                printWriter.println("Thread ID: " + thread.getId());
                printWriter.println("Thread Name: " + thread.getName());
                printWriter.println();
            }
            if (causeException != null) {
                causeException.printStackTrace(printWriter);
            }
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Returns the absolute path of the zip file the data is being written to, or null if there is none.
     */
    public String getZipFilePath() {
        return zipFile == null ? null : zipFile.getAbsolutePath();
    }

    /**
     * Returns the output stream to zip file the data is being written to.
     */
    protected ZipOutputStream getZipOutputStream() {
        return zipOutputStream;
    }

    /**
     * Returns the standard date format used date.
     */
    protected SimpleDateFormat getStandardDateFormat() {
        return standardDateFormat;
    }

    /**
     * This writer wraps the shared zip stream. Callers must flush it before closeEntry so buffered
     * characters land in the current entry, and must never close it, because closing it would
     * close the whole zip.
     */
    protected PrintWriter createPrintWriter() throws UnsupportedEncodingException {
        return new PrintWriter(new OutputStreamWriter(getZipOutputStream(), "UTF8"));
    }

    /**
     * Attach error files to the zip file
     * 
     * @param errorDir
     *            Directory that contains error files
     */
    public void attachErrorFiles(File errorDir) {
        if (errorDir.exists()) {
            File[] files = errorDir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                try {
                    // Each file is stored under elog/ and then added to errorFiles, which callers
                    // read through getErrorFiles. A missing errorDir adds nothing.
                    copyFile(file, "elog/" + file.getName());
                    errorFiles.add(file);
                } catch (IOException e) {
                    Trace.traceAlways("Exception ignored: " + e);
                }
            }
        }
    }
}
