/*
 * Writes per-subscription performance statistics into rotating zip archives on a single writer
 * thread. runThread takes collectors from the shared queue and passes each to
 * processOneCollection. A sample collector is written as XML into the subscription's open archive,
 * and a stopped collector closes that archive. Open archives live in a map keyed by filename stem,
 * guarded by the map's monitor; writeLock is taken before that monitor by both the write path and
 * closeOpenFilesNeeded. A property listener updates the directory, size limits and labels while
 * the thread runs, and closeThread stops the loop and closes every open archive.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.classloader.StatisticsCollector;
import com.galtetix.ts.classloader.StatisticsCollector.XSI_TYPE;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsThreadGroup;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StatisticsWriterThread extends TsThread
{

    /**
     * Read by the runThread loop on each pass; closeThread clears it and then interrupts, so the
     * loop ends even when the thread is blocked in take().
     */
    volatile boolean doCollectStats = true;

    /**
     * Queue this thread drains; callers put sample and subscription-stopped collectors on it.
     */
    private final StatisticsQueue collectedStatsQueue;

    final Set<String> subscriptions = new HashSet<String>();

    /**
     * Updated by the listener from STATS_INTERVAL, which also sets intervalModified.
     */
    volatile long interval = TsProperties.getStatsInterval();

    volatile String perfDirectory = TsProperties.getStatsLogDirectory();

    String stats_subscriptions = TsProperties.getStatsSubscriptions();

    volatile boolean intervalModified = false;

    /**
     * Only read here: trace output and the directory errors in calculateUniqueStatisticsFilename
     * apply only while it is below 10.
     */
    int ioExceptionCount = 0;

    /**
     * Registers the property listener at construction; runThread's finally block unregisters it
     * once the thread ends.
     */
    public StatisticsWriterThread(StatisticsQueue collectedStatsQueue)
    {
        super(TsThreadGroup.getThreadGroup(), "Performance Statistics Writer");
        setDaemon(true);
        this.collectedStatsQueue = collectedStatsQueue;
        propertyListener = new PropertyListener() ;
        TsProperties.addChangeListener(propertyListener);
    }

    /**
     * Runs on the thread that changes a property, so it writes fields the writer thread reads.
     * Size properties arrive in kilobytes or megabytes and are stored in bytes.
     */
    private final class PropertyListener implements TsPropertyChangeListener
    {
        public void propertyChanged(TsPropertyDef propertyDef, String subscription,
            DbTableName table, Object oldValue, Object newValue)
            throws TsPropertyChangeVetoedException
        {
            //Only react to one at a time.
            if (propertyDef == TsProperties.STATS_INTERVAL)
            {
                interval = ((Long) newValue).longValue();
                intervalModified = true;
            }
            else if (propertyDef == TsProperties.STATS_LOG_DIRECTORY)
            {
                // A null or empty directory is stored as null; calculateUniqueStatisticsFilename
                // then falls back to getDefaultPerfDirectory.
                perfDirectory = (newValue == null || "".equals(newValue)) ? null : (String) newValue;
            }
            else if (propertyDef == TsProperties.STATS_MAX_FILE_LENGTH)
            {
                // Kilobytes to bytes: a value of 512 becomes 524,288.
                maxFileLen = ((Long) newValue).longValue() * 1024L;
            }
            else if (propertyDef == TsProperties.STATS_MAX_ENTRY_LENGTH)
            {
                maxZipEntryLen = ((Long) newValue).longValue() * 1024L;
            }
            else if (propertyDef == TsProperties.STATS_MAX_DIR_SPACE)
            {
                // Megabytes to bytes: a value of 100 becomes 104,857,600.
                maxSubscriptionDisk = ((Long) newValue).longValue() * 1024L * 1024L;
            }
            else if (propertyDef == TsProperties.STATS_FILE_LABEL)
            {
                // The label becomes part of the stem built by calculateStatisticsFileDataKey, so
                // later samples go to files under the new stem.
                fileLabel = newValue == null ? "" : (String) newValue;
            }
            else if (propertyDef == TsProperties.STATS_USER_LABEL)
            {
                userLabel = newValue == null ? "" : (String) newValue;
            }
        }
    }

    /**
     * One open zip archive for one subscription and role. Each zip entry is a complete
     * PerformanceStatistics XML document; the sequence number names the entries and appears in
     * each entry's header.
     */
    public static class StatisticsFileData
    {
        /**
         * Counts sample bytes written to the current entry. The header is not counted.
         * closeZipEntry resets it to 0, and printSubscriptionStatisticsToZipFile compares it with
         * maxZipEntryLen.
         */
        int zipEntryLength;

        /**
         * Compared with today's day of month to start a new file once the day changes.
         */
        final int dayOfMonthCreated;

        /**
         * closeOpenFilesNeeded closes this archive when the cutoff it is given is later than this
         * time.
         */
        final Date createDate;

        final File statsFile;

        final String subName;

        /**
         * Number of the last entry created. createZipEntry increments it before naming the entry,
         * so a file built with 0 starts with entry 1.
         */
        public int sequence;

        ZipOutputStream zos;

        /**
         * Opens the archive file right away; an IOException here leaves no object and no file
         * behind.
         */
        public StatisticsFileData(String subName, File statsFile, Calendar createTime, int sequence)
            throws IOException
        {
            this.subName = subName;
            this.statsFile = statsFile;
            dayOfMonthCreated = createTime.get(Calendar.DAY_OF_MONTH);
            createDate = createTime.getTime();
            this.sequence = sequence;
            createZipFile();
        }

        private void createZipFile() throws IOException
        {
            File zipFile = statsFile;
            // Stays true unless both streams open, so the finally block deletes a half-created
            // file only when a constructor threw; the exception still propagates.
            boolean exception = true; 
            try
            {
                FileOutputStream ostr = new FileOutputStream(zipFile);
                zos = new ZipOutputStream(ostr);
                zos.setLevel(Deflater.BEST_COMPRESSION);
                exception = false;
            }
            finally
            {
                if (exception)
                {
                    //Remove the partially created file.
                    FileAction action = new FileAction(zipFile);
                    action.delete();
                }
            }
        }

        /**
         * Entry names are subName-sequence.xml; for example, sequence 3 on subscription SUB1 gives
         * SUB1-4.xml.
         */
        public void createZipEntry() throws IOException
        {
            sequence++;            
            String entryName = subName + "-" + sequence + ".xml";
            ZipEntry zipEntry = new ZipEntry(entryName);
            zos.putNextEntry(zipEntry);
        }

        public void closeZipEntry()
        {
            if (zos != null)
            {
                try
                {
                    // Closes the root element that the entry's header opened, so each entry is a
                    // well-formed document.
                    zos.write("\n</PerformanceStatistics>".getBytes("UTF-8"));
                    zos.flush();
                    zos.closeEntry();
                }
                catch (IOException e)
                {
                    Trace
                        .traceAlways(
                                "Error closing statistic zip entry; ignore and continue. ",
                                e);
                }
            }
            // Reset even if closing failed, so the next entry's size count starts from zero.
            zipEntryLength = 0;
        }

        /**
         * Finishes the current entry first so its document is closed. Errors are traced and not
         * thrown, so shutdown and rollover continue.
         */
        public void closeZipFile()
        {
            if (zos != null)
            {
                try
                {
                    closeZipEntry();                
                    zos.close();
                }
                catch (IOException e)
                {
                    Trace.traceAlways(
                            "Error closing statistic zip output file; ignore and continue. ",
                            e);
                }
            }
        }

        /**
         * Both methods assume the stream was opened; the constructor throws otherwise, so zos is
         * set once an instance exists.
         */
        public void writeBytes(byte[] bytes) throws IOException
        {
            zos.write(bytes);
        }

        public void flush() throws IOException
        {  
            zos.flush();
        }
    }

    /**
     * Maps a stem from calculateStatisticsFileDataKey to that stem's open archive. Rollover
     * replaces the value under the same key, and stop or age closing removes it.
     */
    final private HashMap<String, StatisticsFileData> filenameStem2statisticsFileData = new HashMap<String, StatisticsFileData>();

    /**
     * Held while a sample is written and while closeOpenFilesNeeded closes files, so a file is
     * never closed in the middle of a write. Always taken before the map's monitor.
     */
    private final Object writeLock = new Object();

    /**
     * Byte limits copied from properties at construction and kept current by the listener: file
     * size on disk, bytes per zip entry, and the total bytes per subscription directory.
     */
    long maxFileLen = TsProperties.getStatsMaxFileLength() * 1024L;

    long maxZipEntryLen = TsProperties.getStatsMaxEntryLength() * 1024L;

    long maxSubscriptionDisk = TsProperties.getStatsMaxDirectorySpace()
                * 1024L * 1024L;

    String fileLabel = "";

    String userLabel = "";

    /**
     * Built once when the class loads and placed after the sequence number in every entry's
     * header. It runs from the closing sequence tag through the opening Properties tag, and
     * printSubscriptionStatisticsToZipFile supplies what comes before and after.
     */
    static final String FILE_HEADER;

    static {
    	TransformationServerVersionInfo info = TransformationServerVersionInfo.getInstance();
    	String tfe = info.getTSTFE();
    	String tsBuildDate = info.getTSBuildDate();
    	String tsBuildTime = info.getTSBuildTime();
    	String tsBuildLabel = info.getTSBuildLabel();

    	StringBuilder builder = new StringBuilder();

    	// Starts by closing the sequence element the caller opened just before appending its
    	// number.
    	builder
    	.append("</sequence>")
    	.append("<CdcVersion>")
    	.append("<productName>")
    	.append(TransformationServerProduct.getProductNameWithDatabase())
    	.append(
    			TsEnvironment.getEnvironment()
    			.getDBSubType())
    	.append("</productName>")
    	.append("<version>")
    	.append("11.4.0.1")
    	.append("</version>")
    	.append("<tfe>")
    	.append(tfe)
    	.append("</tfe>")
    	.append("<buildLabel>")
    	.append(tsBuildLabel)
    	.append("</buildLabel>")
    	.append("<buildDate>")
    	.append(tsBuildDate)
    	.append("</buildDate>")
    	.append("<buildTime>")
    	.append(tsBuildTime)
    	.append("</buildTime>")
    	.append("</CdcVersion>");

    	builder.append("<System>");

    	String address;
    	String hostName;

    	// A host lookup failure does not stop class loading: the hostname becomes the localized
    	// message plus the exception text, and the address becomes "unknown".
    	try
    	{
    		InetAddress ip = InetAddress.getLocalHost();
    		address = ip.getHostAddress();
    		hostName = ip.getHostName().toUpperCase();
    	}
    	catch (UnknownHostException e)
    	{
    		hostName = TSUtils.getLocalizedString(ResourceKey.ShowVersion_CantGetHostname)
    		+ e.getMessage();
    		address = "unknown";
    	}
    	Runtime runTime = Runtime.getRuntime();
    	int currentProcessors = runTime.availableProcessors();

    	builder.append("<hostname>")
    	.append(hostName)
    	.append("</hostname>")
    	.append("<address>")
    	.append(address)
    	.append("</address>")
    	.append("<cpu>")
    	.append(String.valueOf(currentProcessors))
    	.append("</cpu>")
    	.append("</System>");

    	builder.append("<Database>");
    	String instance = "";
    	String dbHost = "";

    	CustomerDatabaseParams params = MetadataManager
    			.getMetadataManager()
    			.getCustomerDatabaseParams();
    	instance = params.getInstance();
    	// A null database host is written as localhost.
    	dbHost = params.getHost() != null ? params.getHost() : "localhost";

    	builder.append("<databaseHostName>")
    	.append(dbHost)
    	.append("</databaseHostName>");

    	builder.append("<databaseName>")
    	.append(instance)
    	.append("</databaseName>");

    	builder.append("</Database>");

    	// done static portion
    	builder.append("<Properties>");
    	// Left open with Properties so each entry can append its current property values after the
    	// fixed part.
    	FILE_HEADER = builder.toString();
    }

    // Matches "_yyyy-mm-dd.hh-mm-ss"
    static Pattern pattern_filenameDateTime = Pattern
        .compile("_([0-9][0-9][0-9][0-9])-([0-9][0-9])-([0-9][0-9]).([0-9][0-9])-([0-9][0-9])-([0-9][0-9])");

    private PropertyListener propertyListener;

    @Override
    public void runThread()
    {
        try
        {
            // take() blocks until a collector arrives. The interrupt from closeThread wakes it,
            // and the loop then re-reads the cleared flag and exits.
            while (doCollectStats)
            {
                try
                {
                    StatisticsCollector collector = collectedStatsQueue.take();
                    processOneCollection(collector);
                }
                catch (InterruptedException e)
                {
                    //Do nothing. The loop re-checks doCollectStats.
                }
            }
        }
        finally
        {
            // closeThread's interrupt may come while a collection is written rather than in
            // take(); it is cleared here, as take() would have, so the thread's end can be traced.
            Thread.interrupted();
            // Runs however the loop ends. It unregisters the listener and then closes and forgets
            // every open archive so none is left half-written.
            TsProperties.removeChangeListener(propertyListener);
        /*
         * Tell the OS we are done with any open statistics files.
         */
            synchronized (filenameStem2statisticsFileData)
            {
                Set<Entry<String, StatisticsFileData>> entrySet = filenameStem2statisticsFileData
                    .entrySet();
                for (Entry<String, StatisticsFileData> entry : entrySet)
                {
                    StatisticsFileData value = entry.getValue();
                    value.closeZipFile();
                }
                filenameStem2statisticsFileData.clear();
            }
        }
    }
    
    /**
     * Public entry point for one collector: samples are written under writeLock, and stopped
     * subscriptions have their archive removed and closed. Other collector types are ignored.
     */
    public void processOneCollection(StatisticsCollector collector)
    {
        if (collector instanceof StatisticsSampleCollector)
        {
            StatisticsSampleCollector sampleCollector = (StatisticsSampleCollector) collector;
            // Set by the sample's producer to ask for a new zip entry even when no size or day
            // limit is reached.
            boolean forceNewZipEntry = sampleCollector.forceNewZipEntry;
            StringBuilder sb = new StringBuilder();
            // The XML is built before writeLock is taken, so the lock covers only the file work.
            collector.outputXmlStatistics(sb);
            String subscriptionId = sampleCollector.getSubscriptionId();
            SubscriptionRole role = sampleCollector.getSubscriptionRole();
            try
            {
                synchronized (writeLock)
                {
                    printSubscriptionStatisticsToZipFile(forceNewZipEntry,
                        sampleCollector.getInterval(),
                        sampleCollector.getTimestamp(), subscriptionId, role, sb
                            .toString());
                }
            }
            catch (IOException e)
            {
                
                String ioMsg = e.getMessage();
                // The exception is traced with a message only when it has text; otherwise just the
                // timestamp line is traced. MessageFormat formats the long timestamp with locale
                // grouping, for example 1,700,000,000,000.
                if (ioMsg != null && !"".equals(ioMsg))
                {
                    String msg = MessageFormat.format(
                            "Update statistics file for timestamp {0} did not complete. ",
                            sampleCollector.getTimestamp());
                    Trace.traceAlways(msg, e);
                }
                else
                {
                    String msg = MessageFormat.format(
                            "Update statistics file for timestamp {0} did not complete.",
                            sampleCollector.getTimestamp());
                    Trace.traceAlways(msg);
                }               
            }
        }
        else if(collector instanceof SubscriptionStoppedCollector)
        {
            SubscriptionStoppedCollector stoppedCollector = (SubscriptionStoppedCollector) collector;
            String subscriptionId = stoppedCollector.getSubscriptionId();
            SubscriptionRole role = stoppedCollector.getSubscriptionRole();
            //The subscription stopped; close its statistics file.
            String filenameStem = calculateStatisticsFileDataKey(subscriptionId, role);
            StatisticsFileData statFileData = null;
            synchronized (filenameStem2statisticsFileData)
            {
                // Removed while holding the monitor but closed after releasing it, so other map
                // users are not held up during file I/O.
                statFileData  = filenameStem2statisticsFileData.remove(filenameStem);
            }
            if(statFileData != null)
            {
                // A stop for a subscription with no open archive, such as a repeated stop, finds
                // null and does nothing.
                statFileData.closeZipFile();
            }
        }
    }

    /**
     * Closes every archive created before toTime so that the next sample for it starts a new file
     * with sequence 0. Returns the earlier of now and toTime; for example, a toTime in the future
     * closes all open archives and returns now.
     */
    public Date closeOpenFilesNeeded(Date toTime)
    {
        Date now = new Date();
        synchronized (writeLock)
        {
        synchronized (filenameStem2statisticsFileData)
        {
            Iterator<Entry<String, StatisticsFileData>> iterator = filenameStem2statisticsFileData.entrySet().iterator();
            while (iterator.hasNext())
            {
                Entry<String, StatisticsFileData> next = iterator.next();
                StatisticsFileData archiveData = next.getValue();
                // Removed through the iterator so the map can change during the loop without a
                // ConcurrentModificationException.
                if(toTime.after(archiveData.createDate))
                {
                    iterator.remove();
                    archiveData.closeZipFile();
                }
            }          
        }
        }
        if(now.before(toTime))
        {
            return now;
        }
        return toTime;
    }

    /**
     * Chooses among four cases: keep the current entry, start a new entry in the same file, roll
     * over to a new file, or open a first file. It then writes a header when an entry is new,
     * followed by the sample. The caller holds writeLock.
     */
    private void printSubscriptionStatisticsToZipFile(
            final boolean forceNewZipEntry, final long slept,
            final long wakeTime, String subscriptionId, SubscriptionRole role,
            final String xmlStats) throws IOException
    {
        String filenameStem = calculateStatisticsFileDataKey(subscriptionId, role);
        StatisticsFileData oldStatsFileData = null;
        StatisticsFileData newStatsFileData;
        boolean isNewFile;
        boolean persistZipEntry;
        // Reads the current archive under the monitor; calculateUniqueStatisticsFilename may later
        // replace the map value, and the new one is re-read after each call.
        synchronized (filenameStem2statisticsFileData)
        {
            oldStatsFileData = filenameStem2statisticsFileData
                    .get(filenameStem);
            newStatsFileData = oldStatsFileData;
            isNewFile = false;
            persistZipEntry = forceNewZipEntry;
        }

        try
        {
            if (oldStatsFileData == null)
            {
                /*
                 * This is a subscription that is starting statistics gathering.
                 */
                isNewFile = true;
                // A first file takes the final branch below: it gets space management and its
                // first entry, and isNewFile alone causes the header to be written.
                persistZipEntry = false;
                calculateUniqueStatisticsFilename(subscriptionId, filenameStem,
                        0);
                synchronized (filenameStem2statisticsFileData)
                {
                    newStatsFileData = filenameStem2statisticsFileData
                            .get(filenameStem);
                }
            }
            else
            {
                // Uses the file's length on disk, not the bytes handed to the stream.
                long length = oldStatsFileData.statsFile.length();
                // The size limit is checked before the day change and the entry limit, so an
                // oversize file rolls over even on the same day.
                if (length > maxFileLen)
                {
                    // Numbering continues across files: if the old file's last entry was 4, the
                    // new file starts at 5 and its first entry is 6.
                    int sequence = oldStatsFileData.sequence + 1;
                    calculateUniqueStatisticsFilename(subscriptionId, filenameStem,sequence );
                    synchronized (filenameStem2statisticsFileData)
                    {
                        newStatsFileData = filenameStem2statisticsFileData
                                .get(filenameStem);
                        isNewFile = true;
                        persistZipEntry = true;
                    }
                }
                else
                {
                    Calendar calendar = Calendar.getInstance();
                    // Only the day of month is compared with the creation day, so any sample taken
                    // on a different day rolls over to a new file.
                    if (calendar.get(Calendar.DAY_OF_MONTH) != oldStatsFileData.dayOfMonthCreated)
                    {                       
                        int sequence = oldStatsFileData.sequence + 1;
                        calendar = calculateUniqueStatisticsFilename(subscriptionId, filenameStem,sequence);
                        synchronized (filenameStem2statisticsFileData)
                        {
                            newStatsFileData = filenameStem2statisticsFileData
                                    .get(filenameStem);
                            isNewFile = true;
                            persistZipEntry = true;
                        }
                    }
                    else if (oldStatsFileData.zipEntryLength > maxZipEntryLen)
                    {
                        persistZipEntry = true;
                    }
                }
            }
        }
        catch (IOException e)
        {
            // Open and rollover failures skip this sample; the map still holds the previous
            // archive, so the next sample tries again.
            if(ioExceptionCount < 10)
            {
                Trace.traceAlways(
                    "Unable to open statistics directory or create statistics file",
                    e);
            }
            //Do nothing else. We'll try again when we next sample.
            return;
        }

        if (!persistZipEntry && !isNewFile)
        {
            assert(oldStatsFileData == newStatsFileData);
        }
        else if (persistZipEntry && !isNewFile)
        {
            // Same file: the current document is ended and the next entry is opened in the same
            // stream.
            assert(oldStatsFileData == newStatsFileData);
            oldStatsFileData.closeZipEntry();
            oldStatsFileData.createZipEntry();
        }
        else if (persistZipEntry)
        {
            // Rollover: the old archive is already replaced in the map, so it is closed here. The
            // directory is then trimmed before the new file's first entry is opened.
            assert(oldStatsFileData != newStatsFileData);
            oldStatsFileData.closeZipFile();
            manageDirecorySpaceUsed(subscriptionId, filenameStem);
            newStatsFileData.createZipEntry();
        }
        else
        {
            // First file for this stem: the directory is trimmed, and the first entry is opened
            // with sequence 0 plus 1, which gives 1.
            manageDirecorySpaceUsed(subscriptionId, filenameStem);
            newStatsFileData.createZipEntry();
        }

        StringBuilder buf = new StringBuilder();

        // Every new entry begins with the XML declaration and a header. Its sequence is read after
        // createZipEntry, so it matches the entry's name.
        if (persistZipEntry || isNewFile)
        {
            buf
                .append("<?xml version='1.0'?>\n")
                .append(
                        "<PerformanceStatistics xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>\n")
                .append("<Header><sequence>");

            buf.append(String.valueOf(newStatsFileData.sequence));

            buf.append(FILE_HEADER);

            // Properties are read fresh for each header, so every entry records the values that
            // held when it began.
            String properties = doCollectProperties();

            buf.append(properties);
            buf.append("</Properties></Header>\n");
        }       
        byte[] bytes = buf.toString().getBytes("UTF-8");
        newStatsFileData.writeBytes(bytes);
        bytes = xmlStats.getBytes("UTF-8");
        newStatsFileData.writeBytes(bytes);
        newStatsFileData.flush();
        // Only the sample bytes are added to the entry count, because bytes was reassigned to
        // xmlStats above.
        newStatsFileData.zipEntryLength += bytes.length;
    }

    /**
     * Builds the map key and filename prefix. Subscription SUB1 as source gives SUB1_S; with label
     * L as target it gives SUB1_L_T. Any role other than SOURCE is written as T.
     */
    private String calculateStatisticsFileDataKey(String subscriptionId, SubscriptionRole role)
    {
        return "".equals(fileLabel) ? subscriptionId + "_" + (role == SubscriptionRole.SOURCE ? "S" : "T") 
            : subscriptionId + "_" + fileLabel + "_" + (role == SubscriptionRole.SOURCE ? "S" : "T");
    }

    /**
     * Writes one Property element for each applicable, non-internal definition whose type maps to
     * an XSI type, using the set value when there is one and the default otherwise.
     */
    private String doCollectProperties()
    {
        StringBuilder builder = new StringBuilder();
        /*
         * First capture values that have been set.
         */
        Map<String, TsPropertyValue> notDefaultProperties = new HashMap<String, TsPropertyValue>();
        // Indexes the values that are set by property name so the definition loop below can find
        // them.
        for (TsPropertyValue propertyValue : TsProperties.getAllValues())
        {
            TsPropertyKey propertyKey = propertyValue.getKey();
            String name = propertyKey.getName();
            notDefaultProperties.put(name, propertyValue);
        }
        for (TsPropertyDef def : TsProperties.getPropertyDefs())
        {
            if(def.isInternal()|| def.isApplicableToThisProduct() == false){
                continue;
            }
            String name = def.getName();
            XSI_TYPE xsiType;
            int type = def.getType();
            String propertyValue = null;
            // Types 0, 1 and 2 map to string, long and boolean; continue skips every other type
            // for this definition.
            switch (type)
            {
            case 0:
                xsiType = XSI_TYPE.STRING;
                break;
            case 1:
                xsiType = XSI_TYPE.LONG;
                break;
            case 2:
                xsiType = XSI_TYPE.BOOLEAN;
                break;
            default:
                // Other property types are not written.
                continue;
            }

            TsPropertyValue setProperty = notDefaultProperties.get(name);
            if(setProperty != null)
            {
                propertyValue = setProperty.getValue();
                appendPropertyElement(builder, name, propertyValue, xsiType);
            }
            else
            {
                if(!def.isInternal())
                {            
                    propertyValue = def.getDefaultValueAsString();
                    appendPropertyElement(builder, name, propertyValue, xsiType);                    
                }
            }
        }
        return builder.toString();
    }

    /**
     * A null value becomes a self-closed value element with xsi:nil, which relies on the xsi
     * namespace declared on the root element.
     */
    private void appendPropertyElement(StringBuilder builder,
        String propertyName, String propertyValue, XSI_TYPE xsiType)
    {
        builder.append("<Property>");
        builder.append("<name>").append(propertyName).append("</name>");
        builder.append("<value");
        if (propertyValue == null)
        {
            builder.append(" xsi:nil=\"true\"/>");
            builder.append("</Property>");
        }
        else
        {
            builder.append('>').append(propertyValue).append(
                    "</value></Property>");
        }
    }

    /**
     * Makes sure the subscription's directory exists, then opens an archive under a name not yet
     * on disk and stores it in the map under the stem. Returns the Calendar whose time is in the
     * filename and creation fields.
     */
    private Calendar calculateUniqueStatisticsFilename(String subscriptionName, String filenameStem, int sequence)
            throws IOException
    {
        StatisticsFileData statsFileData = null; 
        // An empty or never-set directory resolves to the default on first use and is stored back
        // into the field.
        if (perfDirectory == null)
        {
            perfDirectory = getDefaultPerfDirectory();
        }

         // Each subscription gets its own subdirectory, named after the subscription, under the
         // statistics directory.
         File statsDirPath = new File(perfDirectory, subscriptionName);
         boolean exists = statsDirPath.exists();
         if (!exists)
         {
             boolean success = statsDirPath.mkdirs();
             if(!success && ioExceptionCount < 10)
             {
                 throw new IOException(
                     "Parameter stats_log_directory does not exist and cannot be created. Statistics files will not be generated.");
             }
         }
         else if(statsDirPath.isFile() && ioExceptionCount < 10)
         {
             throw new IOException(
                 "Parameter stats_log_directory indicates an existing file. Statistics files will not be generated.");
         }
        
         //Handle "simple" case first.
         //Most likely the file will be unique
         //so no loop is needed.

         Calendar calendar = Calendar.getInstance();
         // Names have one-second resolution, so a clash is retried with a fresh time until the
         // clock reaches a second with no file yet.
         while (statsFileData == null)
         {
             String fileName = calculateFilename(statsDirPath.getAbsolutePath(), calendar, filenameStem);
             File statsFile = new File(fileName);
             if (statsFile.exists())
             {
                 //Name already taken; retry with the current time.
                 calendar = Calendar.getInstance();
                 continue;
             }
             // The constructor creates the file on disk; an IOException from it leaves the loop
             // and reaches the caller's handler.
             statsFileData = new StatisticsFileData(subscriptionName, statsFile,
                     calendar, sequence);
             synchronized (filenameStem2statisticsFileData)
             {
                filenameStem2statisticsFileData.put(filenameStem, statsFileData);
             }
         }
         return calendar;
    }

    /**
     * @return the default statistics directory under the instance directory.
     */
    public static String getDefaultPerfDirectory() 
    {
        // The directory is named perf under the instance directory and returned as an absolute
        // path.
        return new File(TSUtils.getInstanceDir(), "perf").getAbsolutePath();
    }

    /**
     * Called each time an archive is opened for this stem, before its first entry is written.
     */
    private void manageDirecorySpaceUsed(String subscriptionName, String filenameStem)
    {
        File subscriptionStatsDir = new File(perfDirectory, subscriptionName);
        deleteOldestSubscriptionZipFile(subscriptionName, filenameStem, subscriptionStatsDir);
    }

    private void deleteOldestSubscriptionZipFile(String subscriptionName,
        final String filenameStem, File statsDirectorFile)
    {
        // Selects archives for this stem only; listFiles returns null when the directory is
        // missing or cannot be read, and the method then returns.
        File[] members = statsDirectorFile.listFiles(new FileFilter()
        {
            public boolean accept(File pathname)
            {
                String name = pathname.getName();
                return name.startsWith(filenameStem)
                        && name.endsWith(".zip");
            }
        });

        if(members == null)
        {
            return;
        }
        
        File oldestFile = null;
        long oldestTimestamp = Long.MAX_VALUE;
        
        // Files last modified before now minus this many days are deleted outright. With 7,
        // anything untouched for more than a week is deleted.
        long statsMaxAgeInDays = TsProperties.getStatsMaxAgeInDays();
        
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, (int) -statsMaxAgeInDays);
        long deleteOlderThanMillis = calendar.getTimeInMillis();
        long totalDiskForSubscription = 0L;
        
        // Expired files are deleted and not counted. Every other matching file adds its size to
        // the total, and those whose names hold a timestamp also take part in the search for the
        // oldest.
        for (File f : members)
        {
            if (f.lastModified() < deleteOlderThanMillis)
            {
                FileAction action = new FileAction(f);
                action.delete();
                if(Trace.isOn())
                {
                    Trace.trace("Deleted statistic file " + f.getName() +
                            " because it is older then system parameter " +
                            TsProperties.STATS_MAX_AGE_DAYS.getName());
                }
            }
            else
            {
                /*
                 * The zip file has a name made up from the subscription name 
                 * and a time from the moment it was created. This is used
                 * to find the oldest file for a subscription.
                 */
                String name = f.getName();
                // The search starts after the stem, so digits in the subscription name or label
                // cannot be mistaken for the timestamp.
                Matcher m = pattern_filenameDateTime.matcher(name);
                //Search after the filename stem.
                if (m.find(filenameStem.length()))
                {
                    int year = Integer.parseInt(m.group(1));
                    int month = Integer.parseInt(m.group(2));
                    int date = Integer.parseInt(m.group(3));
                    int hourOfDay = Integer.parseInt(m.group(4));
                    int minute = Integer.parseInt(m.group(5));
                    int second = Integer.parseInt(m.group(6));
                    // Months in the name run from 1 to 12, but Calendar months run from 0, hence
                    // month - 1. The calendar is reused once the age cutoff has already been saved
                    // as millis.
                    calendar.set(year, month - 1, date, hourOfDay, minute, second); 
                    long fTimeInMillis = calendar.getTimeInMillis();
                    if (fTimeInMillis < oldestTimestamp)
                    {
                        oldestFile = f;
                        oldestTimestamp = fTimeInMillis; 
                    }
                }
                // The total includes the oldest file and the newly opened archive.
                totalDiskForSubscription += f.length();
            }
        }
        
        // At most one file, the oldest by name, is deleted per call. For example, with a
        // 1,048,576-byte quota and three files of 409,600 bytes each, the total of 1,228,800 is
        // over the quota and one file goes.
        if (totalDiskForSubscription > maxSubscriptionDisk && oldestFile != null)
        {
            // Unlike the age deletion, this deletes directly and traces the quota when it fails.
            if(oldestFile.delete() == false)
            {
                Trace.traceAlways("Failed to delete statistics file \""
                        + oldestFile.getName() + "\" for subscription \""
                        + subscriptionName
                        + "\". The File was to be deleted because"
                        + " the disk quota of "
                        + String.valueOf(maxSubscriptionDisk)
                        + " set by system parameter "
                        + TsProperties.STATS_MAX_DIR_SPACE.getName()
                        + " was exceeded.");
            }
            else if(CompatibleTrace.isOn())
            {
                CompatibleTrace.trace("Deleted statistic file " + oldestFile.getName()
                        + " because it is the oldest file and the disk quota of "
                        + String.valueOf(maxSubscriptionDisk)
                        + " set by system parameter "
                        + TsProperties.STATS_MAX_DIR_SPACE.getName()
                        + " was exceeded.");
            }
        }
    }
    /*
     * Return the statistics filename or it's path.
     */
    private String calculateFilename(String statsFilePath,
            Calendar calendar, String filenameStem)
    {
        // Builds dir/stem_YYYY-MM-DD.HH-MM-SS.zip, the form pattern_filenameDateTime parses back
        // when choosing the oldest file.
        StringBuilder sb = new StringBuilder(statsFilePath.length() + filenameStem.length() + 20);
        sb.append(statsFilePath);
        sb.append(File.separator);
        sb.append(filenameStem);
        sb.append("_");
        appendYYYYMMDD(calendar, sb);
        sb.append('.');
        appendHHMMSS(calendar, sb);
        sb.append(".zip");
        return sb.toString();
    }

    /**
     * Each field is zero-padded to two digits, so 9:05:07 becomes 09-05-07 and names sort by time.
     */
    private void appendHHMMSS(Calendar calendar, StringBuilder sb)
    {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10)
        {
            sb.append('0');
        }
        sb.append(hour);
        sb.append("-");
        int minute = calendar.get(Calendar.MINUTE);
        if (minute < 10)
        {
            sb.append('0');
        }
        sb.append(minute);
        sb.append("-");
        int seconds = calendar.get(Calendar.SECOND);
        if (seconds < 10)
        {
            sb.append('0');
        }
        sb.append(seconds);  
    }

    private void appendYYYYMMDD(Calendar calendar, StringBuilder sb)
    {
        sb.append(calendar.get(Calendar.YEAR));
        sb.append("-");
        // Calendar months start at 0, so 1 is added to get months 1 to 12; for example, 0 becomes
        // 01.
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10)
        {
            sb.append('0');
        }
        sb.append(month);
        sb.append("-");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10)
        {
            sb.append('0');
        }
        sb.append(day);
    }

    /**
     * Stops the writer and waits for its finally block to close all archives. An interrupt while
     * waiting ends the wait early without an error.
     */
    public void closeThread()
    {
        doCollectStats = false;
        try
        {
            // The interrupt wakes take(); if the thread is writing instead, it finishes that
            // collection and exits once it next checks the flag.
            this.interrupt();
            this.join();
        }
        catch (InterruptedException e)
        {
            //Do nothing
        }
    }

}
