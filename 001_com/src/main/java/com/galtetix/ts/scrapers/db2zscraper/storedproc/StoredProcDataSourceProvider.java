/*
 * Supplies Db2 log data to the scraper through the stored procedure wrapper Db2zChcrlrspDao, using
 * Gson to build JSON payloads and parse replies. The shared state is the session handle, which
 * initialize obtains once. initLogReading, readLog, headOfLog, statistics and terminate all
 * require the handle and send it in their payload, while diagnostics and setDiagnostics work
 * without it. The handle checks only enforce that initialize comes first. close terminates the
 * session and clears the handle.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.bookmark.builders.Db2zBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.db2zscraper.Db2zLogBlock;
import com.galtetix.ts.scrapers.db2zscraper.InitLogReadingPayload;
import com.galtetix.ts.scrapers.db2zscraper.LogDataSourceProvidable;
import com.galtetix.ts.util.EnvironmentUserException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.util.HashSet;

public class StoredProcDataSourceProvider implements LogDataSourceProvidable {

    private final Db2zChcrlrspDao chcrlrspDao;
    private final Db2zLogBlock logBlock;
    private final Gson jsonParser;
    /**
     * Null until initialize succeeds and null again after close. It has no access modifier, so
     * classes in this package can read or replace it.
     */
    Handle handle;

    public StoredProcDataSourceProvider(Connection customerDbConnection, String storedProc) {
        this.chcrlrspDao = new Db2zChcrlrspDao(customerDbConnection, storedProc);
        this.logBlock = new Db2zLogBlock();
        this.jsonParser = new Gson();
    }

    @Override
    public void initialize() throws EnvironmentUserException {
        // A second initialize is refused so that a live session handle is not overwritten.
        if (handle != null) {
            throw new NecessityException("initialize has already been called and cannot be called again.");
        }

        StoredProcInputParameters initializeParameters = new StoredProcInputParameters(Request.INITIALIZE,
                new JsonObject());
        String returnHandleJson = chcrlrspDao.initialize(initializeParameters);
        // The reply is expected to be JSON with a "handle" property, which Gson maps onto Handle's
        // field by name.
        handle = jsonParser.fromJson(returnHandleJson, Handle.class);
    }

    @Override
    public void initLogReading(HashSet<ObjectId> objectIds, CurrentPosition startPosition)
            throws EnvironmentUserException {
        if (handle == null) {
            throw new NecessityException("Cannot call initLogReading until after initialize.");
        }

        // The payload carries the objects to read, the start position and the session handle.
        InitLogReadingPayload options = new InitLogReadingPayload(objectIds, startPosition, handle);
        StoredProcInputParameters initLogReadingParameters = new StoredProcInputParameters(Request.INIT_LOG_READING,
                options.toJson());
        chcrlrspDao.initLogReading(initLogReadingParameters);
    }

    @Override
    public void readLog(Db2zLogBlock logBlock) throws EnvironmentUserException {
        if (handle == null) {
            throw new NecessityException("Cannot call readLog until after initialize.");
        }

        StoredProcInputParameters readLogParameters = new StoredProcInputParameters(Request.READ_LOG, handle.toJson());
        byte[] output = chcrlrspDao.readLog(readLogParameters);
        // The binary output is passed to the caller's block through wrap, and nothing is returned.
        logBlock.wrap(output);
    }

    @Override
    public CurrentPosition headOfLog() throws CdcException {
        if (handle == null) {
            throw new NecessityException("Cannot call headOfLog until after initialize.");
        }

        StoredProcInputParameters headOfLogParameters = new StoredProcInputParameters(Request.GET_HEAD_OF_LOG, handle.toJson());
        byte[] lrsnBytes = chcrlrspDao.headOfLog(headOfLogParameters);
        // The returned bytes are turned into a CurrentPosition by Db2zBookmarkBuilder.
        return Db2zBookmarkBuilder.constructCurrentPosition(lrsnBytes);
    }

    @Override
    public StoredProcDiagnostics diagnostics() throws EnvironmentUserException {
        // There is no handle check, so diagnostics can be requested before initialize or after
        // close, with an empty payload.
        StoredProcInputParameters diagnosticsParameters = new StoredProcInputParameters(Request.GET_DIAGNOSTICS,
                new JsonObject());
        String diagnostics = chcrlrspDao.diagnostics(diagnosticsParameters);
        return jsonParser.fromJson(diagnostics, StoredProcDiagnostics.class);
    }
    
    @Override
    public StoredProcSetDiagnostics setDiagnostics(StoredProcSetDiagnostics newValue) throws EnvironmentUserException {
        StoredProcInputParameters diagnosticsParameters = new StoredProcInputParameters(Request.SET_DIAGNOSTICS,
                (JsonObject)jsonParser.toJsonTree(newValue));
        String diagnostics = chcrlrspDao.setDiagnostics(diagnosticsParameters);
        return jsonParser.fromJson(diagnostics, StoredProcSetDiagnostics.class);
    }

    @Override
    public StoredProcStatistics statistics() throws EnvironmentUserException {
        if (handle == null) {
            throw new NecessityException("Cannot call statistics until after initialize.");
        }

        StoredProcInputParameters statisticsParameters = new StoredProcInputParameters(Request.GET_STATISTICS, handle.toJson());
        String statistics = chcrlrspDao.statistics(statisticsParameters);
        return jsonParser.fromJson(statistics, StoredProcStatistics.class);
    }

    /**
     * Only close calls this, and close has already checked the handle.
     */
    private void terminate() throws CdcException {
        if (handle == null) {
            throw new NecessityException("Cannot call terminate until after initialize.");
        }

        StoredProcInputParameters terminateParameters = new StoredProcInputParameters(Request.TERMINATE, handle.toJson());
        chcrlrspDao.terminate(terminateParameters);
    }

    @Override
    public void close() throws CdcException {
        // close does nothing if called twice or without initialize. If terminate throws, the
        // handle stays set, so a later close tries terminate again.
        if (handle != null) {
            terminate();
            handle = null;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StoredProcDataSourceProvider [chcrlrspDao=");
        builder.append(chcrlrspDao);
        builder.append(", logBlock=");
        builder.append(logBlock);
        builder.append(", jsonParser=");
        builder.append(jsonParser);
        builder.append(", handle=");
        builder.append(handle);
        builder.append("]");
        return builder.toString();
    }

}
