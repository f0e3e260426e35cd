/*
 * Streams change records for one table into temporary files on a WebHDFS server over HTTP, then
 * renames each file to its hardened name when the base class hardens it. In writeMessage, the
 * apply thread fills one of three pooled byte buffers mapped to the connection URL. A full buffer,
 * or the last partial one at hardening, is queued as a BufferedFile to a BufferedFileWriter
 * thread; that thread appends it with a two-step redirected POST, returns the buffer to the pool,
 * and renames the file for closing entries. The two threads share the buffer pool, the writer
 * queue and the inherited errorOccurred, error and isHardened fields, so a writer failure surfaces
 * on the next write or hardening. Calls run in order: init builds the HTTP client,
 * doStartupConnect creates the writer thread, ensureWeHaveDestination builds the pool, starts the
 * writer and creates the temp file, and indicateTSIsStopped queues a stop marker and joins the
 * thread.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.authentication.KerberosConfiguration;
import com.galtetix.ts.authentication.SimpleConfiguration;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.IidrHttpClient;
import com.galtetix.ts.util.IidrHttpResponse;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.targetretry.RetryTask;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.PrivilegedActionException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.EncoderException;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;

public class DataStageFlatFileInWebHdfs extends AbstractDataStageFlatFile{

    /**
     * Hands buffers from the apply thread to the writer thread. Its capacity of 3 matches the pool
     * size, and it is created together with the pool in ensureWeHaveDestination, so it stays null
     * until the first destination exists.
     */
    private LinkedBlockingQueue<BufferedFile> fileWriterQueue;

    /**
     * Created in doStartupConnect and started in ensureWeHaveDestination; writeMessage and
     * indicateTSIsStopped dereference it, so doStartupConnect must run first.
     */
    private BufferedFileWriter fileWriter = null;
    /**
     * Maps the connection URL (subContext.url) to the buffer currently being filled. An entry is
     * added when a temp file is created and removed when that file is hardened, so a missing entry
     * means no temp file is open.
     */
    private HashMap<String, ByteBuffer> hdfsUrlConnBufferLookup = new HashMap<String, ByteBuffer>();
    /**
     * Total buffer budget for one table. ensureWeHaveDestination splits it into three buffers, and
     * the memory calculation charges it once per mapped table.
     */
    private int hdfsBuffersSizeInBytes = TsProperties.getHdfsBufferSizeInBytes();

    private IidrHttpClient httpClient = null;
    /**
     * Reinitializes the HTTP client; every RetryTask in this class receives it as its cleanup
     * callable.
     */
    private Callable<Void> cleanupCallable = null;

    /**
     * WebHDFS answers the first step of CREATE and APPEND with this temporary redirect;
     * checkRedirectedHttp rejects any other code, including 200.
     */
    private static final int HTTP_REDIRECT_CODE = 307;

    /**
     * Registers the memory needed by all tables of the subscription in one step, before any table
     * writes, using calculateTotalMemoryRequiredForSubscriptionInBytes.
     */
    @Override
    public void init(SubscriptionEventPublisherIF publisher) throws UserExitException {
        super.init(publisher);

        long totalAmountOfMemoryRequired = calculateTotalMemoryRequiredForSubscriptionInBytes();

        registerMemoryUsageWithGmm(totalAmountOfMemoryRequired);
    }

    /**
     * Requires a URL and a user in the subscription context and otherwise fails with
     * ConnectionInfoMissing. It builds a JAAS login configuration for the chosen authentication
     * type and an HTTP client that sends octet-stream bodies; the apply thread uses that client to
     * create files and the writer thread uses it to append and rename.
     */
    @Override
    public void init(ReplicationEventPublisherIF publisher) throws UserExitException {
        super.init(publisher);

        if (null == subContext.url || null == subContext.user) {
            LocalizableString s = new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionInfoMissing);
            throw new InternalUserExitException(s);
        }

        Configuration loginConfiguration;
        switch (subContext.authType) {
            case AUTH_SIMPLE:
                loginConfiguration = new SimpleConfiguration(subContext.user, subContext.pwd);
                break;
            case AUTH_KERBEROS:
                // The Kerberos configuration receives the keytab as a file URL string; a path that
                // cannot become a URL is traced and rethrown as InternalUserExitException.
                File keyTabFile = new File(subContext.keytab);
                try {
                    loginConfiguration = new KerberosConfiguration(subContext.user, keyTabFile.toURI().toURL().toString());
                } catch (MalformedURLException e) {
                    Trace.traceAlways(e);
                    throw new InternalUserExitException(e);
                }
                break;
            default:
                // Only simple and Kerberos authentication are handled; any other value ends init
                // with an AssertionError.
                throw new AssertionError("Unknown authentication type" + subContext.authType);
        }

        httpClient = new IidrHttpClient(subName,
                subContext.url,
                userExitProxy,
                userExitProxy,
                subContext.authType,
                loginConfiguration,
                ContentType.APPLICATION_OCTET_STREAM);

        cleanupCallable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return httpClient.reinitializeClient();
            }
        };
    }

    /**
     * Only the directory name comes from the parameter; the URL, user and credentials come from
     * the subscription context checked in init.
     */
    @Override
    public DataStageUserExit.DataStageConnectionInfo createConnectInfo(String param) throws InternalUserExitException {
        DataStageUserExit.DataStageConnectionInfo connectInfo = new DataStageUserExit.DataStageConnectionInfo();
        connectInfo.directoryName = param;
        Trace.traceAlways("WebHDFS: Using " + subContext.authType);
        return connectInfo;
    }

    /**
     * Prepares the shared resources lazily on the first call, then makes sure the table has an
     * open temp file and a fill buffer. When no buffer is mapped for the table's connection, it
     * creates an empty temp file through RetryTask, records subContext.url as the table's
     * connection and maps a pooled buffer to it. Every failure is traced and rethrown as a
     * DataStageApplyException with the ConnectionError key and text of the form class name,
     * newline, message.
     */
    @Override
    protected void ensureWeHaveDestination(DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext subContext) throws DataStageApplyException, UserExitException
    {
        // A null pool means either first use or a prior indicateTSIsStopped, which nulls it;
        // rebuilding the pool here also starts the writer thread.
        if(availabeBufferQueue == null) {
            availabeBufferQueue = new LinkedBlockingQueue<ByteBuffer>(3);
            fileWriterQueue = new LinkedBlockingQueue<BufferedFile>(3);
            // Integer division: a budget of 10,000,000 bytes gives three buffers of 3,333,333
            // bytes and leaves 1 byte unused.
            int sizePerBuffer = hdfsBuffersSizeInBytes/3;
            // Adds buffers until the queue's capacity of 3 is used up.
            while(availabeBufferQueue.remainingCapacity() != 0 ) {
                ByteBuffer temp = ByteBuffer.allocate(sizePerBuffer);
                temp.order(ByteOrder.nativeOrder());
                availabeBufferQueue.add(temp);
            }

            fileWriter.start();
            Trace.traceAlways("WebHDFS: DataStageFileWriter for " + tableName + " started.");
        }

        // Before the first file, the connection field is null and nothing is mapped to null, so
        // this lookup returns null and a file gets created.
        ByteBuffer buffer = hdfsUrlConnBufferLookup.get(tableContext.connectInfo.hdfsUrlConnection);

        if (buffer == null) {
            try {
                // The start time is part of the temp name, so it must be fixed before the name is
                // built; hardenToDataStage later rebuilds the same name from the same values.
                setStartTimeIfNotSet(subContext);

                final String tempFileName = getTempFileName(userProvidedContext, subName, tableContext.tablePath, tableContext.tableNameForFlatFile, subContext.startTime, tableContext.connectInfo.directoryName, tableContext.operationCount);
                // Set before the create so the map key stored below matches the later lookups in
                // writeMessage and hardenToDataStage.
                tableContext.connectInfo.hdfsUrlConnection = subContext.url;

                Callable<String> createFileTask = new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return createFile(url, tempFileName);
                    }
                };

                // The create runs through RetryTask with IidrHttpClient.retryCatchList and
                // cleanupCallable; the status text it returns is not used.
                RetryTask<String> retryTask = new RetryTask<>(createFileTask, IidrHttpClient.retryCatchList, null, cleanupCallable, userExitProxy, subName);
                retryTask.call();

                Trace.trace("WebHDFS: ensureWeHaveDestination(): temp file " + tempFileName + " created.");

                // The buffer is taken only after the file exists, so a failed create leaves all
                // pooled buffers free.
                buffer = takeBufferFromQueueWithTimeOut(availabeBufferQueue);

                hdfsUrlConnBufferLookup.put(subContext.url, buffer);

            } catch (IllegalArgumentException e) {
                Trace.traceAlways(e);
                Throwable cause = e.getCause();
                if (cause != null) {
                    Trace.traceAlways(cause);
                    throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, cause.getClass().getSimpleName() + ":\n" + cause.getLocalizedMessage()));
                } else {
                    throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, e.getClass().getSimpleName() + ":\n" + e.getLocalizedMessage()));
                }
            } catch (InterruptedException e) {
                Trace.traceAlways(e);
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, e.getClass().getSimpleName() + ":\n" + e.getLocalizedMessage()));
            } catch (LoginException e) {
                Trace.traceAlways(e);
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, e.getClass().getSimpleName() + ":\n" + e.getLocalizedMessage()));
            } catch (IOException e) {
                Trace.traceAlways(e);
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, e.getClass().getSimpleName() + ":\n" + e.getLocalizedMessage()));
            } catch (EncoderException e) {
                Trace.traceAlways(e);
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, e.getClass().getSimpleName() + ":\n" + e.getLocalizedMessage()));
            } catch (PrivilegedActionException e) {
                Trace.traceAlways(e);
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, e.getClass().getSimpleName() + ":\n" + e.getLocalizedMessage()));
            } catch (RetryExhaustedException e) {
                Trace.traceAlways(e);
                Throwable e1 = e.getCause();
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, e1.getClass().getSimpleName() + ":\n" + e1.getLocalizedMessage()));
            } catch (Exception e) {
                Trace.traceAlways(e);
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, e.getClass().getSimpleName() + ":\n" + e.getLocalizedMessage()));
            }
        }
    }

    /**
     * createFile calls this with an empty payload; it returns the status line of the redirected
     * PUT as text.
     */
    private String handleRedirectedPut(IidrHttpResponse response, byte[] payload) throws LoginException, IOException, EncoderException, PrivilegedActionException, DataStageApplyException, RetryExhaustedException, EnvironmentUserException {
        // The Create/Append command is a 2-step process. The first step is to issue the command,
        // which returns a 307 redirect and the URL path required. The next step is
        // to make the same request to the URL path. In the second request, we will include the payload
        // because it is the actual data we want to write to the file on the webhdfs server.
        checkRedirectedHttp(response);

        String locationHeader = response.getHeader("Location");
        response = httpClient.putWithCompleteUrl(locationHeader, payload);
        return response.getStatusLine().toString();
    }

    /**
     * Throws with the server's error text unless the reply is exactly 307, so a server that
     * answers without redirecting is treated as an error.
     */
    private void checkRedirectedHttp(IidrHttpResponse response) throws DataStageApplyException {
        int responseCode = response.getStatusLine().getStatusCode();
        if (responseCode != HTTP_REDIRECT_CODE) {
            String error = response.getErrorText();
            Trace.traceAlways("WebHDFS: Redirect URL expected " + error);
            throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, error));
        }
    }

    /**
     * Append counterpart of handleRedirectedPut: after the 307, the bytes are sent by POST to the
     * Location URL, and the second reply must be 200 or the error text is thrown in a
     * DataStageApplyException.
     */
    private String handleRedirectedPost(IidrHttpResponse response, byte[] payload) throws LoginException, IOException,
            EncoderException, PrivilegedActionException, DataStageApplyException, EnvironmentUserException, RetryExhaustedException {

        // Please see the redirect comment for handleRedirectedPut().

        checkRedirectedHttp(response);
        String locationHeader = response.getHeader("Location");
        response = httpClient.postWithCompleteUrl(locationHeader, payload);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            String error = response.getErrorText();
            Trace.traceAlways("WebHDFS: POST failed. Response: " + error);
            throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, error));
        }

        return response.getStatusLine().toString();
    }

    /**
     * For a temp name "/data/_ORDERS.@" plus a stamp, the request path becomes "data/_ORDERS.@"
     * plus the stamp and "?op=CREATE". The first PUT carries an empty string, and the redirected
     * PUT carries a zero-byte array.
     */
    private String createFile(String url, String tempName) throws LoginException, IOException, EncoderException,
            PrivilegedActionException, DataStageApplyException, EnvironmentUserException, RetryExhaustedException {
        // What it does is create a zero length file that can be appended to later.
        String urlOptions = removeFrontSlash(tempName) + "?op=CREATE";
        IidrHttpResponse response = httpClient.put(urlOptions, "");
        return handleRedirectedPut(response, new byte[0]);
    }


    /**
     * Queues the table's current, partly filled buffer as a closing entry, so the writer appends
     * its bytes and then renames the temp file to the hardened name; timedWaitForHardendFiles
     * waits for the writer's notification. Removing the map entry and nulling the connection field
     * make the next ensureWeHaveDestination start a new temp file. A failure recorded by the
     * writer thread is rethrown at the end, even when the table had no open file.
     */
    @Override
    protected void hardenToDataStage(String tableNameForFlatFile, DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext context, boolean recordCountInFileName, int operationCount) throws DataStageApplyException {
        if(tableContext.connectInfo.hdfsUrlConnection != null) {
            try {
                // Cleared before the close is queued; in this class only the writer thread's stop
                // handling sets it to true again.
                isHardened = false;

                String urlConnection = tableContext.connectInfo.hdfsUrlConnection;
                ByteBuffer buffer = hdfsUrlConnBufferLookup.get(urlConnection);

                Trace.trace("WebHDFS: Hardening the file " + tableNameForFlatFile);

                // Both names are built from the same context values used in
                // ensureWeHaveDestination, so the temp name matches the file created there.
                String tempFileName = getTempFileName(userProvidedContext, subName, tableContext.tablePath, tableContext.tableNameForFlatFile, subContext.startTime, tableContext.connectInfo.directoryName, tableContext.operationCount);
                String hardenedFileName = getHardenedFileName(userProvidedContext, subName, tableContext.tablePath, tableContext.tableNameForFlatFile, subContext.startTime, tableContext.connectInfo.directoryName, tableContext.operationCount);


                BufferedFile bf = new BufferedFile(urlConnection, buffer, true, tempFileName, hardenedFileName);
                // put blocks while the writer queue already holds three entries, which holds
                // hardening back to the writer's pace.
                fileWriterQueue.put(bf);
                hdfsUrlConnBufferLookup.remove(urlConnection);

                timedWaitForHardendFiles();

            } catch (InterruptedException e) {
                Trace.traceAlways(e);
                // An interrupt during this handoff ends the apply with an AssertionError rather
                // than a DataStageApplyException.
                throw new AssertionError(e);
            }

            tableContext.connectInfo.hdfsUrlConnection = null;
        }
        // The writer thread's catch block sets errorOccurred and error.
        if(errorOccurred && error != null)
            throw new DataStageApplyException(error);
    }

    /**
     * With a current table name, cleans only that table's context, found under the key
     * schema.table; otherwise it cleans every table context in the subscription. Each call goes to
     * the user exit object stored in the context, which closes that object's HTTP client, and then
     * the base class cleanup runs.
     */
    @Override
    protected void cleanup() {
        if(tableName != null && null != subContext && null != subContext.tableFiles) {
            DataStageUserExit.TableContext tableContext = subContext.tableFiles.get(tableSchema + "." + tableName);
            tableContext.userExit.cleanup(tableContext.tableName, tableContext, subContext, recordCountInFileName, tableContext.operationCount);
        }else if(null != subContext && null != subContext.tableFiles){
            Collection<DataStageUserExit.TableContext> tableContexts = subContext.tableFiles.values();
            for (DataStageUserExit.TableContext tableContext : tableContexts) {
                tableContext.userExit.cleanup(tableContext.tableName, tableContext, subContext, recordCountInFileName, tableContext.operationCount);
            }
        }

        super.cleanup();
    }

    @Override
    protected void cleanup(String tableName, DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext context, boolean recordCountInFileName, int operationCount) {
        try {
            if (httpClient != null) {
                httpClient.close();
            }
        } catch (IOException e) {
            Trace.traceAlways(e);
        }
    }

    @Override
    protected void indicateTSIsActive() {
        dataFormatter.setDestinationType(1);
    }

    /**
     * Does nothing unless a table name and the subscription's table map exist. Otherwise it queues
     * a stop marker behind any pending entries and joins the writer, then drops the buffer
     * mappings and the pool so the next ensureWeHaveDestination rebuilds them.
     */
    @Override
    protected void indicateTSIsStopped() {

        if (tableName == null || null == subContext || null == subContext.tableFiles)
            return;

        if(fileWriterQueue != null) {
            try {
                // The queue is FIFO, so the writer handles every entry queued before this marker
                // before it stops.
                fileWriterQueue.put(new BufferedFile(true /*EOF */));
                fileWriter.join();
            } catch (InterruptedException e) {
                Trace.traceAlways(e);
            }
            hdfsUrlConnBufferLookup.clear();
            availabeBufferQueue.clear();
            availabeBufferQueue = null;
        }
    }

    /**
     * Appends one formatted record and a newline to the table's fill buffer and hands the buffer
     * to the writer thread when the record would not fit. It first fails if the writer thread has
     * died, reporting the stack trace that thread recorded.
     */
    @Override
    protected void writeMessage(DataStageUserExit.TableContext tableContext, ByteBuffer outString, String fullTableName, Map<String, Object> changeRecord) throws DataStageApplyException {

        if (!fileWriter.isAlive()) {
            Trace.traceAlways("WebHDFS: DataStageFileWriter for " + tableName + " is not alive any more. Cause: " + fileWriter.errorMsg);
            throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageFlatFile_ErrorWriting, fileWriter.errorMsg));
        }

        if(!dontWriteFile)
        {
            String urlConnection = tableContext.connectInfo.hdfsUrlConnection;
            ByteBuffer buffer = hdfsUrlConnBufferLookup.get(urlConnection);

            // With 100 bytes left, a 120-byte record plus a 1-byte newline gives 121 >= 100, so
            // the buffer goes to the writer and a fresh one takes its place. Because the test uses
            // >=, an exact fit also causes a swap.
            if(outString.position() + newline.length >= buffer.remaining())
            {
                try {
                    final String tempFileName =
                            getTempFileName(userProvidedContext, subName, tableContext.tablePath,
                                    tableContext.tableNameForFlatFile, subContext.startTime,
                                    tableContext.connectInfo.directoryName, tableContext.operationCount);

                    // A data entry without a hardened name: the writer appends it and returns the
                    // buffer to the pool but does not rename anything.
                    fileWriterQueue.add(new BufferedFile(urlConnection, tempFileName, buffer));
                    // Gets a free pooled buffer through takeBufferFromQueueWithTimeOut; with only
                    // three buffers, the apply thread waits here while the others are still queued
                    // or being written.
                    buffer = takeBufferFromQueueWithTimeOut(availabeBufferQueue);

                    assert(buffer != null);
                    hdfsUrlConnBufferLookup.put(urlConnection, buffer);

                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }

            // A record larger than a whole fresh buffer still fails this check after the swap. The
            // overflow message gets the needed and available sizes, the property name
            // hdfs_write_cache_mb and the value "4" as parameters.
            if (outString.position() + newline.length > buffer.remaining()) {
                int applySize = outString.position() + newline.length;
                int bufferSize = buffer.remaining();
                Object[] params = { applySize, bufferSize, "hdfs_write_cache_mb", "4" };
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DatastageWebHdfs_BufferOverflow, params));
            }

            // Copies bytes 0 up to outString's position, so the caller must leave the record's end
            // at that position without flipping the buffer.
            buffer.put( outString.array(), 0, outString.position() );
            buffer.put( newline );
        }
    }

    /**
     * Builds directory, "/_", the upper-cased table name, ".@" and a stamp. The stamp has a
     * four-digit year, a three-digit day of year, a literal ".T", then hours, minutes, seconds and
     * milliseconds, in the zone TSDateTimeUtils.getTimeZone(0L) returns. For table "orders" in
     * "/data", the result is "/data/_ORDERS.@" followed by that stamp.
     */
    @Override
    protected String generateTempFileName(String tableNameForFlatFile, long fileStartTime, String directoryName) {
        String upperCased = tableNameForFlatFile.toUpperCase();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyDDD'.T'HHmmssSSS");
        formatter.setTimeZone(TSDateTimeUtils.getTimeZone(0L));
        Date curTime = new Date(fileStartTime);
        return directoryName + "/" + "_" + upperCased + ".@" + formatter.format(curTime);
    }

    /**
     * Creates, but does not start, the writer thread; ensureWeHaveDestination starts it. With a
     * null context or a null table name, no writer is created.
     */
    @Override
    protected void doStartupConnect(DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext subContext) {
        userExitType = 5;

        if(tableContext != null && tableContext.tableName != null)
            fileWriter = new BufferedFileWriter(tableName, subName);

    }

    /**
     * Work item for the writer thread in three shapes: a stop marker (stop only), a data chunk
     * (buffer and temp name, append only), and a closing chunk (buffer plus both names, append
     * then rename).
     */
    private static class BufferedFile{
        ByteBuffer buffer;
        boolean closeFile;
        boolean stop;
        String tempFileName;
        String hardenedFileName;

        public BufferedFile(boolean inStop)
        {
            stop = inStop;
        }

        @SuppressWarnings("unused")
        public BufferedFile(String urlConnection, String fileName, ByteBuffer inBuffer)
        {
            tempFileName = fileName;
            buffer = inBuffer;
        }

        public BufferedFile(String urlConnection, ByteBuffer inBuffer, boolean inCloseFile, String inTempFileName, String inHardenedFileName)
        {
            buffer = inBuffer;
            closeFile = inCloseFile;
            tempFileName = inTempFileName;
            hardenedFileName = inHardenedFileName;
        }
    }

    /**
     * Drains fileWriterQueue in order until it reaches a stop marker or its first failure; the
     * loop runs only while errorOccurred is false.
     */
    private class BufferedFileWriter extends TsThread {

        String errorMsg;

        public BufferedFileWriter(String tableName, String subName) {
            super("DataStageFileWriter " + subName + " " + tableName, subName);
        }

        @Override
        public void runThread() {
            BufferedFile bufferedFile = null;
            while (!errorOccurred) {
                try {
                    bufferedFile = fileWriterQueue.take();
                    final String tmpFileName = bufferedFile.tempFileName;
                    if (bufferedFile.stop) {
                        Trace.traceAlways("WebHDFS: DataStageFileWriter for " + tableName + " is requested to stop.");
                        isHardened = true;
                        return;
                    }

                    if (bufferedFile.buffer != null) {
                        // flip makes the bytes written by writeMessage readable: for a buffer
                        // filled to position 500, it sets limit 500 and position 0, so the copy
                        // below is 500 bytes.
                        bufferedFile.buffer.flip();
                        // The callable keeps this copied array, so every retry sends the same
                        // bytes.
                        final byte[] tmpByteArray = new byte[bufferedFile.buffer.remaining()];
                        bufferedFile.buffer.get(tmpByteArray, 0, tmpByteArray.length);

                        Callable<String> writeFileTask = new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                return writeToFileThroughWebHdfs(url, tmpFileName, tmpByteArray);
                            }
                        };

                        RetryTask<String> retryTask = new RetryTask<>(writeFileTask, IidrHttpClient.retryCatchList, null, cleanupCallable, userExitProxy, subName);
                        String result = retryTask.call();
                        Trace.trace("WebHDFS: FileWriter, runThread() result: " + result);

                        // The buffer is reset and returned to the pool only after a successful
                        // append, which can release an apply thread waiting for a buffer.
                        bufferedFile.buffer.clear();
                        availabeBufferQueue.put(bufferedFile.buffer);
                    }
                    // A closing entry renames the file only after its last bytes are appended
                    // above. The rename is called directly, without RetryTask, and a hardening
                    // wait is woken afterwards.
                    if (bufferedFile.closeFile) {
                        if (bufferedFile.hardenedFileName != null) {
                            renameWebHdfsFile(subContext.url, bufferedFile.tempFileName, bufferedFile.hardenedFileName);
                            notifyLockWhenFilesHardend();
                        }
                    }
                    bufferedFile = null;
                } catch (Throwable t) {
                    Trace.traceAlways(t);
                    error = t;
                    errorMsg = Utils.printStackTraceToString(t);
                    errorOccurred = true;
                    notifyLockWhenFilesHardend();
                    return;
                }
            }
        }
    }

    /**
     * Strips one leading slash: "/data/x" becomes "data/x", while "data/x" and "" come back
     * unchanged. replaceFirst takes a regular expression, but "/" has no special meaning in one.
     */
    private String removeFrontSlash(String tempName) {
        if (tempName.startsWith("/")) {
            tempName = tempName.replaceFirst("/", "");
        }
        return tempName;
    }

    /**
     * Two-step APPEND: a POST with an empty body gets the redirect, then handleRedirectedPost
     * sends the bytes and requires 200. It runs on the writer thread under RetryTask.
     */
    private String writeToFileThroughWebHdfs(String url, String tempName, byte[] tmpByteArray)
            throws DataStageApplyException, LoginException, IOException, EncoderException, PrivilegedActionException, EnvironmentUserException, RetryExhaustedException {

        String urlOptions = removeFrontSlash(tempName) + "?op=APPEND";
        IidrHttpResponse response = httpClient.post(urlOptions, "");
        return handleRedirectedPost(response, tmpByteArray);
    }

    /**
     * A single PUT with op=RENAME. The destination is inserted as given, keeping its leading
     * slash, and WebHDFS must answer 200 directly with no redirect step.
     */
    private String renameWebHdfsFile(String url, String tempFileName, String hardenedFileName)
            throws DataStageApplyException, LoginException, IOException, EncoderException, PrivilegedActionException, EnvironmentUserException, RetryExhaustedException {

        String urlOptions = MessageFormat.format("{0}?op=RENAME&destination={1}", removeFrontSlash(tempFileName), hardenedFileName);
        IidrHttpResponse response = httpClient.put(urlOptions, "");
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            String error = response.getErrorText();
            Trace.traceAlways("WebHDFS: Rename failed. Response: " + error);
            throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageWebHDFS_ConnectionError, error));
        }

        return response.getStatusLine().toString();
    }

    /**
     * Counts every mapping context in the subscription and charges each one the full buffer
     * budget; the product is a long, for example 4 tables × 12,000,000 = 48,000,000 bytes.
     */
    @Override
    protected long calculateTotalMemoryRequiredForSubscriptionInBytes() {

        long numberOfTablesInSubscription = subUserExit.getTargetPublisherProxy().getAllMappingContexts().size();

        return numberOfTablesInSubscription * hdfsBuffersSizeInBytes;
    }

}
