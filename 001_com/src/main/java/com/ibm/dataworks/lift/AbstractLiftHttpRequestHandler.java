/*
 * Shared base for the lift HTTP handlers: it holds the JSON payload types that Gson fills from
 * request bodies and checks with their validate methods, plus helpers that subclasses call while
 * handling a request. The handlers shown first check the HTTP verb and activity id, then parse the
 * body with the shared Gson instance, then consult the metadata model or the disk. The two table
 * lookups chain: the first maps a target's table rows by table id, and the second uses that map to
 * pick in-scope tables keyed by schema and table name. Other helpers parse query strings, check or
 * end replication for an activity, and total the file sizes under the configured disk path.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.publication.Publisher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public abstract class AbstractLiftHttpRequestHandler implements LiftHttpRequestHandler {

    /**
     * Schema-qualified table name, used both as a JSON payload and as a HashMap key; Gson maps the
     * underscored field names directly to JSON keys.
     */
    static class JsonTableName {
		public String schema_name;
        public String table_name;
        /**
         * Cached hash with 0 meaning "not yet computed"; being transient, Gson leaves it out of
         * the JSON.
         */
        transient int hashCode = 0;
        
        public JsonTableName(String schemaname, String tablename) {
            this.schema_name = schemaname;
            this.table_name = tablename;
        }
		/**
		 * True only when both parts are non-null and non-empty; the &= form evaluates every check
		 * rather than stopping at the first failure.
		 */
		public boolean validate() {
			boolean validate = true;
			validate &= (schema_name != null && !schema_name.equals(""));
			validate &= (table_name != null && !table_name.equals(""));
			return validate;
		}
        @Override
        public boolean equals(Object rhs) {
            if (rhs instanceof JsonTableName) {
                JsonTableName other = (JsonTableName)rhs;
                // Rejects the pair when one side has a null part and the other side does not.
                if ((this.schema_name == null && other.schema_name != null)
                        || (this.table_name == null && other.table_name != null)
                        || (this.schema_name != null && other.schema_name == null)
                        || (this.table_name != null && other.table_name == null)) {
                    return false;
                }
                if (this.schema_name.equals(other.schema_name)
                        && this.table_name.equals(other.table_name)) {
                    return true;
                }
            }
            return false;
        }
        @Override
        public int hashCode() {
            // If the computed hash is itself 0, it is simply recomputed on each call, which gives
            // the same result.
            if (this.hashCode == 0) {
                // For example, schema "S" and table "T" hash the string "S.T"; ("a.b", "c") and
                // ("a", "b.c") share a hash, but equals still tells them apart.
                this.hashCode = (this.schema_name + "." + this.table_name).hashCode();
            }
            return this.hashCode;
        }
        @Override
        public String toString() {
            // Each part is wrapped in double quotes, so schema S and table T print as "S"."T".
            return "\"" + this.schema_name + "\".\"" + this.table_name + "\"";
        }
    }

    public static class CustomerDatabaseParameters {
        public int port;
        public String database_name;
        public String host;
        public boolean is_secured_connection;
        public String database_type;
        public String installation_schema;
        public String database_password;
        public String database_user;

        /**
         * Port must fall in 1 to 65536 inclusive; the string fields are only null-checked, so
         * empty strings pass.
         */
        public boolean validate() {
            final int MAX_PORT = 65536;
            boolean validate = true;
            validate &= (1 <= port && port <= MAX_PORT);
            validate &= (database_name != null);
            validate &= (host != null);
            validate &= (database_type != null);
            validate &= (installation_schema != null);
            validate &= (database_password != null);
            validate &= (database_user != null);
            return validate;
        }
    }

    public static class RestServer {
        public int port;
        public String host;
        public boolean is_secured;

        public boolean validate() {
            boolean validate = true;
            // Accepts ports 1 to 32768 inclusive and a non-null host.
            validate &= (1 <= port && port <= (32*1024));
            validate &= (host != null);
            return validate;
        }
    }

    /**
     * The fields are boxed Longs, so they can stay null, and Gson's default serializer omits null
     * fields from the JSON.
     */
    public static class OpData {
        public Long disk_quota_bytes;
        public Long disk_usage_bytes;
        public Long disk_available_bytes;
        public String disk_root_path;
    }
    
    public static class Metrics {
        public Long session_bytes_mirrored;
        public Long session_active_seconds;
}
    
    public enum BookmarkType {
        BEFORE_TABLE_REFRESH,
        AFTER_TABLE_REFRESH;
        /**
         * The match is exact and case-sensitive against the constant names, so
         * "before_table_refresh", null, or any unknown name throws NecessityException.
         */
        public static BookmarkType fromName(String name) {
            for (BookmarkType bookmarkType : BookmarkType.values()) {
                if (bookmarkType.name().equals(name)) {
                    return bookmarkType;
                }
            }
            throw new NecessityException("Unsupported bookmark type " + name);
        }
    }

    public static class TableBookmark {
        public String bookmark;
        public String bookmark_type;
        public JsonTableName table;
        
        /**
         * The bookmark and its type are only null-checked here; the type is checked for real later
         * by BookmarkType.fromName, and the nested table must pass its own validate.
         */
        public boolean validate() {
            boolean validate = true;
            validate &= (bookmark != null);
            validate &= (bookmark_type != null);
            validate &= (table != null && table.validate());
            return validate;
        }
    }
    
    public enum OperationStatus {
        SUCCESS,
        WARNING,
        ERROR
    }
    
    public enum TableOperation {
        ADD,
        REMOVE
    }

    /**
     * The table name and operation are fixed at construction from a JsonTableName; the outcome
     * fields are filled in afterward by the caller.
     */
    public static class TableStatus {
        final public String schema_name;
        final public String table_name;
        final public TableOperation operation;
        public String information;
        public String detail;
        public AbstractLiftHttpRequestHandler.OperationStatus opStatus;

        public TableStatus(AbstractLiftHttpRequestHandler.JsonTableName tableName,
                AbstractLiftHttpRequestHandler.TableOperation operation) {
            this.schema_name = tableName.schema_name;
            this.table_name = tableName.table_name;
            this.operation = operation;
        }
    }

    // Internals
    protected final static int MAX_ACTIVITY_NAME_LENGTH = 128;
    /**
     * Upper bound on tables per activity, for use by subclasses.
     */
    protected final static int MAX_ACTIVITY_TABLE_COUNT = 500;
    /**
     * One Gson per handler instance, with default settings, shared by parsing and response
     * writing.
     */
    protected Gson gson = new GsonBuilder().create();
    /**
     * Maps each target-table row of target tgtid by its table id; if two rows share a table id,
     * the later one in the query result replaces the earlier.
     */
    public HashMap<Integer, TsTgtTables> getTsTgtTablesByTableId(MetadataModel metadataModel, int tgtid) {
        TsTgtTablesModel tgtTablesModel = metadataModel.getTsTgtTablesModel();
        ArrayList<TsTgtTables> configuredTgtTables = tgtTablesModel.queryByTargetId(tgtid);
        HashMap<Integer, TsTgtTables> inScopeTgtTablesByTableId = new HashMap<Integer, TsTgtTables>(configuredTgtTables.size());
        for (TsTgtTables tgtTable : configuredTgtTables) {
            inScopeTgtTablesByTableId.put(tgtTable.getTableid(), tgtTable);
        }
        return inScopeTgtTablesByTableId;
    }

    /**
     * Scans every table row and keeps only those whose id is a key in the map from
     * getTsTgtTablesByTableId, keyed by schema and table name; two rows with the same name leave
     * only the last one.
     */
    public HashMap<JsonTableName, TsTables> getInScopeTsTablesByJsonTableName(
            MetadataModel metadataModel, HashMap<Integer, TsTgtTables> inScopeTgtTablesByTableId) {
        HashMap<JsonTableName, TsTables> inScopeTablesByName = new HashMap<>();
        TsTablesModel tablesModel = metadataModel.getTsTablesModel();
        ArrayList<TsTables> allTables = tablesModel.queryAll();
        for (TsTables table : allTables) {
            if (inScopeTgtTablesByTableId.containsKey(table.getTableid())) {
                JsonTableName name = new JsonTableName(table.getSchemaname(), table.getTablename());
                inScopeTablesByName.put(name, table);
            }
        }
        return inScopeTablesByName;
    }

    protected URI getRequestUri(HttpRequest request) {
        String uriString = request.getRequestLine().getUri();
        return URI.create(uriString);
    }

    /**
     * Treats the activity as idle when no status is recorded or its state is anything other than
     * starting, active or ending.
     */
    protected boolean checkActvityIdle(String activityId) {
        PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
        Status subStatus = collection.getPubStatus(activityId);
        if (subStatus != null) {
            ReplicationState state = subStatus.getState();
            if (state == ReplicationState.STATE_STARTING 
                    || state == ReplicationState.STATE_ACTIVE
                    || state == ReplicationState.STATE_ENDING) {
                return false;
            }
        }
        return true;
    }

    protected void idleActivity(String activityId, MetadataModel metadataModel) throws AgentException {
        Publisher publisher = ReplicationExecutive.getInstance().getPublisher();
        // Replication is ended only when the publisher reports it running for this activity, so
        // calling this on an idle activity does nothing.
        if (publisher.isRunning(activityId, metadataModel)) {
            byte replType = 6;
            publisher.endReplication(activityId, replType, 0, null, metadataModel);
        }
    }

    /**
     * Parameters are separated by commas, not ampersands, and split at the first '='. For example,
     * "a=1,b,=x" gives a="1" and b="true", and "=x" is dropped because its name is empty. A
     * repeated name keeps its last value.
     */
    public Map<String, String> getQueryParameters(URI uri) {
        Map<String, String> parms = new HashMap<String, String>();
        String queryString = uri.getQuery();
        if (queryString != null) {
            StringTokenizer tokenizer = new StringTokenizer(queryString, ",");
            while (tokenizer.hasMoreTokens()) {
                String query = tokenizer.nextToken();
                String queryValue = "true";
                int index = query.indexOf('=');
                if (index != -1) {
                    queryValue = query.substring(index + 1);
                    query = query.substring(0, index);
                }
                if (!"".equals(query)) {
                    parms.put(query, queryValue);
                }
            }
        }
        return parms;
    }

    // Utility Functions
    /**
     * Throws a LiftHttpException if the request method provided does not match the
     * HTTP request verb in the request.
     * 
     * @param method
     * @param request
     * @param response
     * @throws LiftHttpException
     */
    protected void validateMethod(String method, HttpRequest request, HttpResponse response) throws LiftHttpException {
        // A verb that differs from the routed one is reported as a server-side error with status
        // 500, not as a client error.
        if (!method.equals(request.getRequestLine().getMethod())) {
            throw new LiftHttpException(500, "Request method routed in error: " + request.getRequestLine().getMethod());
        }
    }

    /**
     * Throws a LiftHttpException if the activity ID provided is too large.
     * 
     * @param activityId
     * @param response
     * @throws LiftHttpException
     */
    protected void validateActivityId(String activityId, HttpResponse response) throws LiftHttpException {

        // Names up to 128 characters pass; longer ones are rejected with status 400 before any
        // metadata lookup.
        if (activityId.length() > MAX_ACTIVITY_NAME_LENGTH) {
            throw new LiftHttpException(400, ("Activity name " + activityId + " exceeds supported length of " + MAX_ACTIVITY_NAME_LENGTH));
                    
        }
    }

    /**
     * Gets a subscription object by its name, throwing a LiftHttpException if the
     * name is not found.
     * 
     * @param activityId
     * @param response
     * @return TsTargets subscription object
     * @throws LiftHttpException
     */
    protected TsTargets getSubscription(String activityId, HttpResponse response, MetadataModel metadataModel) throws LiftHttpException {
        // Looks up the subscription whose name equals the activity id; when none exists the
        // request fails with status 404.
        TsTargets subscription = metadataModel.getTsTargetsModel().queryBySubName(activityId);
        if (subscription == null) {
            throw new LiftHttpException(404, "Activity name " + activityId + " was not found on this server.");
        }
        return subscription;
    }
    
    /**
     * Returns -1 when the configured disk path is missing or is not a directory; otherwise it
     * returns the summed length of every regular file beneath it.
     */
    protected Long calculateDiskUsage() {
        long disk_usage_bytes = -1;
        String rootDirPath = TsProperties.getLiftDiskPath();

        File rootDir = new File(rootDirPath);
        
        // An explicit stack walks the tree depth-first without recursion, so deeply nested
        // directories cannot exhaust the call stack.
        Stack<File> dirs = new Stack<File>();
        if (rootDir.exists() && rootDir.isDirectory()) {
            disk_usage_bytes = 0;
            dirs.push(rootDir);

            while (!dirs.isEmpty()) {
                File currentDir = dirs.pop();
                File[] dirContents = currentDir.listFiles();
                // unreadable directories are skipped
                if (dirContents == null) {
                    continue;
                }
                for (File file : dirContents) {
                    if (file.isDirectory()) {
                        dirs.push(file);
                    } else {
                        disk_usage_bytes += file.length();
                    }
                }
            }
        }
        return disk_usage_bytes;
    }

}
