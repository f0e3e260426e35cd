/*
 * Answers GET requests for one Lift activity by building an ActivityStatus object and returning it
 * as JSON. The constructor creates one anonymous ActivityPropertyWriter for each supported
 * property, and each writer adds itself to two shared maps: one keyed by query parameter name and
 * one keyed by object path. handle picks the writers for the requested object path and lets each
 * writer decide, from the query parameters, whether to fill its part of the reply. It then commits
 * the metadata model that all writers read through and writes the JSON body with status 200.
 * Substructures that no writer touched stay null.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.facade.lift.LiftToIidrMapper;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.util.trace.Trace;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;

/**
 * An implementation of {@link LiftHttpRequestHandler} to supply {@code GET} requests for a single named Lift activity
 */
public class LiftGetActivityHttpRequestHandler extends AbstractLiftHttpRequestHandler {

    /** JSON object holding activity active status */
    public static final String OBJECT_ACTIVE = "active";

    /** JSON object holding activity table status */
    public static final String OBJECT_TABLES = "tables";

    /** JSON object holding activity metrics */
    public static final String OBJECT_METRICS = "metrics";

    /** JSON object holding activity operational data */
    public static final String OBJECT_OPDATA = "opdata";

    /** Query parameter to include in request to get active status */
    public static final String QUERY_PARAM_ACTIVE = "active";

    /** Query parameter to include in request to get actual disk usage */
    public static final String QUERY_PARAM_DISK_USAGE_BYTES = "disk_usage_bytes";

    /** Query parameter to include in request to get disk quota */
    public static final String QUERY_PARAM_DISK_QUOTA_BYTES = "disk_quota_bytes";

    /**
     * Query parameter to include in request to get available disk space (equivalent to disk quota less actual disk
     * usage, or {@code -1} if actual disk usage is unknown)
     */
    public static final String QUERY_PARAM_DISK_AVAILABLE_BYTES = "disk_available_bytes";

    /** Query parameter to include in request to get the disk root */
    public static final String QUERY_PARAM_DISK_ROOT_PATH = "disk_root_path";

    /** Writers mapped by requested query parameter name */
    private Map<String, ActivityPropertyWriter> propertyWritersByQueryParameter =
            new HashMap<String, ActivityPropertyWriter>();

    /** Maps of property writers by requested query parameter name mapped by change activity URL object path */
    private Map<String, Map<String, ActivityPropertyWriter>> propertyWritersByObjectPath =
            new HashMap<String, Map<String, ActivityPropertyWriter>>();

    /** Table initialization states expected in JSON responses */
    public enum TableState {
        /** Table is in the initial landing phase */
        INITIAL,

        /** Table is in the mirror phase */
        MIRROR,

        /** Table is parked and not included in Lift activity */
        PARKED
    }

    /**
     * Schema name, table name and current state of a table in the activity
     */
    public static class TableStatus extends JsonTableName {
        /** Current state of this schema and table */
        TableState state;

        /**
         * Constructs a new {@link TableStatus} object with the specified properties
         * 
         * @param schemaname schema name of the table for this status object
         * @param tablename table name of the table for this status object
         * @param state current state for this table
         */
        public TableStatus(String schemaname, String tablename, TableState state) {
            super(schemaname, tablename);
            this.state = state;
        }
    }

    /**
     * JSON object type for the {@code GET <activity>} response. A response may contain any permutation of the
     * substructures, including none; substructures that were not requested stay {@code null}.
     */
    public static class ActivityStatus {
        /**
         * Only the active writer sets this, and it sets it only to "running" when the publisher
         * reports the subscription running; otherwise it stays null, whether or not it was
         * requested.
         */
        public String active;
        public OpData opdata;
        public Metrics metrics;
        public TableStatus[] tables;

        /**
         * Constructs a new {@code OpData} object if one has not already been created.
         */
        public final void ensureOpData() {
            // Idempotent: several opdata writers in one request share the first OpData created
            // here, so one writer never replaces the values set by another.
            if (opdata == null) {
                opdata = new OpData();
            }
        }

        /**
         * Constructs a new {@code Metrics} object if one has not already been created.
         */
        public final void ensureMetrics() {
            // Same rule as ensureOpData: the first call creates the Metrics object and later calls
            // keep it.
            if (metrics == null) {
                metrics = new Metrics();
            }
        }
    }

    /**
     * An object that can translate a Lift query parameter name to a value and write the value to a corresponding
     * property of a {@link ActivityStatus} supplied when properties are written. On creation, the writer is cataloged
     * by parameter name and object path so any of them can be written to a {@link ActivityStatus} object by parameter
     * name.
     */
    abstract class ActivityPropertyWriter {
        /** Object path for this writer, e.g. {@code "opdata"} */
        final String objectPath;

        /** Original full query parameter name for this writer, e.g. {@code "disk_usage_bytes"} */
        final String paramName;

        /**
         * Constructs a new property writer for a single property, cataloging this object in the property writers by
         * query parameter and by object path
         * 
         * @param objectPath object path for this writer, e.g. {@code "opdata"}
         * @param paramName full query parameter name for this writer, e.g. {@code "disk_usage_bytes"}
         */
        public ActivityPropertyWriter(String objectPath, String paramName) {
            this.objectPath = objectPath;
            this.paramName = paramName;
            // Because this is an inner class, the writer registers itself in the enclosing
            // handler's maps, so constructing it is enough to make it reachable. A later writer
            // with the same parameter name replaces the earlier one in this map.
            propertyWritersByQueryParameter.put(paramName, this);
            // A writer with a null or empty object path goes only into the parameter map, so it is
            // reachable only when the request names no object path.
            if (objectPath != null && !objectPath.equals("")) {
                // The per-path map is created the first time a writer for that path is
                // constructed; later writers for the same path share it.
                Map<String, ActivityPropertyWriter> map = propertyWritersByObjectPath.get(objectPath);
                if (map == null) {
                    map = new HashMap<String, ActivityPropertyWriter>();
                    propertyWritersByObjectPath.put(objectPath, map);
                }
                map.put(paramName, this);
            }
        }

        /**
         * Gets the object path for this property writer
         * 
         * @return object path for this property writer
         */
        public final String getObjectPath() {
            return objectPath;
        }

        /**
         * Gets the query parameter name for this property writer
         * 
         * @return query parameter name for this property writer
         */
        public final String getParamName() {
            return paramName;
        }

        /**
         * Writes this property writer's value to the activity based on the request parameter map, subscription, and
         * metadata
         * 
         * @param activity activity reply to write
         * @param requestParams request parameters
         * @param subscription subscription of the activity
         * @param metadataModel metadata model in effect for the subscription
         */
        public final void writePropertyValue(ActivityStatus activity, Map<String, String> requestParams,
                TsTargets subscription, MetadataModel metadataModel) {
            // Example: with ?disk_quota_bytes only the quota writer passes this test, and the
            // usage writer is skipped even though both share the opdata path. The tables writer's
            // parameter name is empty, so it runs only when there are no query parameters or an
            // empty-named key is present.
            if (requestParams.size() == 0 || requestParams.containsKey(paramName)) {
                // Without query parameters every writer is written, otherwise only the requested ones; the
                // substructure for the object path is created first
                if ("metrics".equals(objectPath)) {
                    // The substructure is created before delegating because the opdata writers
                    // dereference activity.opdata directly. The active and tables writers assign
                    // top-level fields and need no substructure.
                    activity.ensureMetrics();
                } else if ("opdata".equals(objectPath)) {
                    activity.ensureOpData();
                }
                delegateWritePropertyValue(activity, requestParams, subscription, metadataModel);
            }
        }

        /**
         * Writes this value to the activity in the property writer's appropriate object path and activity subobject.
         * 
         * @param activity activity reply to write
         * @param requestParams request parameters
         * @param subscription subscription of the activity
         * @param metadataModel metadata model in effect for the subscription, source, and target
         */
        public abstract void delegateWritePropertyValue(ActivityStatus activity, Map<String, String> requestParams,
                TsTargets subscription, MetadataModel metadataModel);
    }

    /**
     * Default constructor that creates and catalogs the property writers for each supported activity property.
     */
    public LiftGetActivityHttpRequestHandler() {

        new ActivityPropertyWriter(OBJECT_ACTIVE, QUERY_PARAM_ACTIVE) {
            @Override
            public void delegateWritePropertyValue(ActivityStatus activity, Map<String, String> requestParams,
                    TsTargets subscription, MetadataModel metadataModel) {
                try {
                    // The publisher is reached through the ReplicationExecutive singleton and
                    // asked about the subscription's target name, using the same metadata model as
                    // the other writers.
                    Publisher publisher = ReplicationExecutive.getInstance().getPublisher();
                    boolean running = publisher.isRunning(subscription.getTgtname(), metadataModel);
                    if (running) {
                        activity.active = "running";
                    }
                } catch (AgentException ignore) {
                    // The exception is traced and swallowed, so the request still succeeds and
                    // active stays null.
                    Trace.traceAlways(ignore);

                    // If agent is not started, then activity is not running
                }

            }
        };
        new ActivityPropertyWriter(OBJECT_OPDATA, QUERY_PARAM_DISK_QUOTA_BYTES) {
            @Override
            public void delegateWritePropertyValue(ActivityStatus activity, Map<String, String> requestParams,
                    TsTargets subscription, MetadataModel metadataModel) {
                activity.opdata.disk_quota_bytes = TsProperties.getLiftDiskQuota();
            }
        };
        new ActivityPropertyWriter(OBJECT_OPDATA, QUERY_PARAM_DISK_USAGE_BYTES) {
            @Override
            public void delegateWritePropertyValue(ActivityStatus activity, Map<String, String> requestParams,
                    TsTargets subscription, MetadataModel metadataModel) {

                // Disk usage is recomputed on every request. The available-space writer calls
                // calculateDiskUsage again on its own, so the two reported values come from
                // separate calls.
                activity.opdata.disk_usage_bytes = calculateDiskUsage();
            }
        };
        new ActivityPropertyWriter(OBJECT_OPDATA, QUERY_PARAM_DISK_AVAILABLE_BYTES) {
            @Override
            public void delegateWritePropertyValue(ActivityStatus activity, Map<String, String> requestParams,
                    TsTargets subscription, MetadataModel metadataModel) {
                // Example: a quota of 1000 and a usage of 400 give 600. A null or negative usage
                // gives -1.
                Long disk_usage_bytes = calculateDiskUsage();

                if (disk_usage_bytes == null || disk_usage_bytes < 0) {
                    // If actual usage is unknown, then available is unknown
                    activity.opdata.disk_available_bytes = -1L;
                } else {
                    activity.opdata.disk_available_bytes = TsProperties.getLiftDiskQuota() - disk_usage_bytes;
                }
            }
        };
        new ActivityPropertyWriter(OBJECT_OPDATA, QUERY_PARAM_DISK_ROOT_PATH) {
            @Override
            public void delegateWritePropertyValue(ActivityStatus activity, Map<String, String> requestParams,
                    TsTargets subscription, MetadataModel metadataModel) {
                // The disk root path comes straight from TsProperties and does not depend on the
                // subscription.
                activity.opdata.disk_root_path = TsProperties.getLiftDiskPath();

            }
        };

        // Registered under the empty parameter name, so it is written only when the request has no
        // query parameters. A GET on the tables sub-object selects it alone through its object
        // path.
        new ActivityPropertyWriter(OBJECT_TABLES, "") {
            @Override
            public void delegateWritePropertyValue(ActivityStatus activity, Map<String, String> requestParams,
                    TsTargets subscription, MetadataModel metadataModel) {
                // The target-table rows for this subscription's target id are keyed by table id,
                // so each in-scope table can be matched to its row in the loop below.
                HashMap<Integer, TsTgtTables> tsTgtTablesByTableId =
                        getTsTgtTablesByTableId(metadataModel, subscription.getTgtid());

                HashMap<JsonTableName, TsTables> tsTables =
                        getInScopeTsTablesByJsonTableName(metadataModel, tsTgtTablesByTableId);

                Set<Entry<JsonTableName, TsTables>> tsTablesEntrySet = tsTables.entrySet();
                List<TableStatus> tableStatuses = new ArrayList<TableStatus>(tsTablesEntrySet.size());

                // The update status is compared as a string, so the active replication status byte
                // is turned into its decimal string once, before the loop.
                String activeStatus =
                        Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE.getValue());

                for (Entry<JsonTableName, TsTables> entry : tsTablesEntrySet) {
                    TsTables tsTable = entry.getValue();
                    JsonTableName key = entry.getKey();

                    TsTgtTables tsTgtTable = tsTgtTablesByTableId.get(tsTable.getTableid());
                    // A table is MIRROR only when its update status equals the active status
                    // string. Every other status, including null, maps to INITIAL, and PARKED is
                    // never produced here.
                    TableState tableState =
                            activeStatus.equals(tsTgtTable.getUpdatestatus()) ? TableState.MIRROR : TableState.INITIAL;

                    TableStatus tableStatus = new TableStatus(key.schema_name, key.table_name, tableState);
                    tableStatuses.add(tableStatus);
                }
                // The order follows HashMap iteration over the in-scope tables, so the array is
                // not sorted.
                activity.tables = tableStatuses.toArray(new TableStatus[tableStatuses.size()]);
            }
        };
    }

    /**
     * Populates a JSON object for the {@code GET <activity>} response with the activity properties selected by the
     * object path and query parameters, and writes it to the response with status 200.
     *
     * @param activityId activity name requested
     * @param objectPath sub-object requested in URI
     * @param request request with activity name in its URI
     * @param response response status code and reason contain error information when appropriate
     * @param context context for request
     * @throws LiftHttpException to report invalid lift request
     */
    @Override
    public void handle(String activityId, String objectPath, HttpRequest request, HttpResponse response,
            HttpContext context) throws LiftHttpException {

        // These checks, together with the object-path selection below, run before a MetadataModel
        // is created, so a request rejected by them never creates one.
        validateMethod("GET", request, response);

        validateActivityId(activityId, response);

        URI uri = getRequestUri(request);

        // An object path that no writer is cataloged under throws a 404 here.
        Set<Entry<String, ActivityPropertyWriter>> propertyWriters =
                selectPropertyWriters(activityId, objectPath, response);

        ActivityStatus activity = new ActivityStatus();
        MetadataModel metadataModel = new MetadataModel();
        // The activity id is mapped to a subscription name. The subscription is then loaded
        // through the same metadata model that every writer reads afterwards.
        String subname = LiftToIidrMapper.subscriptionNameFrom(activityId);
        TsTargets subscription = getSubscription(subname, response, metadataModel);
        Map<String, String> requestParams = getQueryParameters(uri);

        // Each writer fills a separate field, so the unordered HashMap iteration does not change
        // the result.
        for (Entry<String, ActivityPropertyWriter> entry : propertyWriters) {
            ActivityPropertyWriter writer = entry.getValue();
            writer.writePropertyValue(activity, requestParams, subscription, metadataModel);
        }
        // The model is committed once, after all writers have read through it.
        metadataModel.commit();

        // If we get here, then ok status and JSON body, even though entire body could be empty
        response.setStatusCode(HttpStatus.SC_OK);
        String responseJson = gson.toJson(activity);
        // US-ASCII encoding turns any character outside ASCII, in a table name or disk path, into
        // '?'.
        HttpEntity entity = new ByteArrayEntity(responseJson.getBytes(StandardCharsets.US_ASCII));
        response.setEntity(entity);
    }

    /**
     * Selects all property writers with an object path that matches the object path selected in the request uri, or
     * all property writers if no object path was selected, or throws an exception if the object path is not provided
     * by this request handler.
     * 
     * @param activityId activity name requested, needed just to pass through to exception
     * @param objectPath sub-object requested in URI
     * @param response response status code and reason contain error information when appropriate
     * @return map entry set of the selected property writers cataloged by query parameter name
     * @throws LiftHttpException to report invalid lift request
     */
    protected Set<Entry<String, ActivityPropertyWriter>> selectPropertyWriters(String activityId, String objectPath,
            HttpResponse response) throws LiftHttpException {
        Set<Entry<String, ActivityPropertyWriter>> propertyWriters;

        // Example: /lift/activities/a gives all six writers, /lift/activities/a/opdata gives the
        // four disk writers, and /lift/activities/a/contents throws a 404.
        if (objectPath.equals("")) {
            propertyWriters = propertyWritersByQueryParameter.entrySet();
        } else {
            Map<String, ActivityPropertyWriter> map = propertyWritersByObjectPath.get(objectPath);
            if (map == null) {
                // LiftHttpRequestMapper turns this message into the response's reason phrase.
                throw new LiftHttpException(HttpStatus.SC_NOT_FOUND,
                        "Activity name " + activityId + " contents " + objectPath + ".");
            }
            // The result is a live view of the catalog map, not a copy.
            propertyWriters = map.entrySet();
        }
        return propertyWriters;
    }

}
