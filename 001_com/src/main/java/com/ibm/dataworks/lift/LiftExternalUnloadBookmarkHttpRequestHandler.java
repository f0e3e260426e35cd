/*
 * Handles a PUT that records an external-unload bookmark for one table of an activity. The JSON
 * body is parsed into a TableBookmark, and its base64 bookmark is decoded into a multi-journal
 * bookmark. That bookmark and the table name go to a start or an end helper, chosen by
 * bookmark_type. Each request opens its own metadata model and JDBC connections to the current
 * customer database and releases them in finally. Agent failures are rethrown as LiftHttpException
 * with status 420.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.facade.lift.LiftToIidrMapper;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutiveDbConnectionSingleDb;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MarkExternalUnloadHelperAbstract;
import com.galtetix.ts.jdbcagent.messagehandler.MarkExternalUnloadHelperEnd;
import com.galtetix.ts.jdbcagent.messagehandler.MarkExternalUnloadHelperStart;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class LiftExternalUnloadBookmarkHttpRequestHandler extends AbstractLiftHttpRequestHandler {

    @Override
    public void handle(String activityId, String objectPath,
            HttpRequest request, HttpResponse response, HttpContext context)
            throws LiftHttpException, UnsupportedOperationException, IOException, HttpException {

        validateMethod("PUT", request, response);
        validateActivityId(activityId, response);
        
        // The helpers receive the subscription name mapped from the activity id, not the raw
        // activity id.
        String subscriptionName = LiftToIidrMapper.subscriptionNameFrom(activityId);

        MetadataModel metadataModel = null;
        Map<String, CustomerDbConnectionLayer> newJDBCDbConnections = null;
        try {
            // Get PUT body
            HttpEntity requestEntity = ((HttpEntityEnclosingRequest)request).getEntity();
            byte[] content = EntityUtils.toByteArray(requestEntity);
            // Decoded as UTF-8, the standard encoding for JSON.
            String json = new String(content, StandardCharsets.UTF_8);
            // Missing JSON fields stay null, so validate below is what rejects incomplete bodies
            // with status 400.
            TableBookmark tableBookmark = gson.fromJson(json, TableBookmark.class);
            if (!tableBookmark.validate()) {
                throw new LiftHttpException(400, "Table bookmark JSON does not match expected schema " + json);
            }

            Base64.decodeBase64(tableBookmark.bookmark);
            String encodedBookmark = tableBookmark.bookmark;
            // Parsing and the bookmark-type check run before any connection is opened, so a
            // malformed request fails without touching the database.
            byte[] bookmarkBytes = DatatypeConverter.parseBase64Binary(encodedBookmark);
            BookmarkType bookmarkType = BookmarkType.fromName(tableBookmark.bookmark_type);

            metadataModel = new MetadataModel();
            AgentExecutiveDbConnectionSingleDb connectionSingleDb = new AgentExecutiveDbConnectionSingleDb();
            CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseParams();
            newJDBCDbConnections = connectionSingleDb.newJDBCDbConnections(customerDatabaseParams);
            // Of the connections opened, only the one keyed by the current customer database name
            // is passed to the helper.
            CustomerDbConnectionLayer connectionLayer = newJDBCDbConnections.get(customerDatabaseParams.getName());
            
            // The bytes are read big-endian into a bookmark container, and its view is the
            // bookmark the helper records against the table.
            ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bookmarkBytes);
            MultiJournalBookmarkContainer mjBookmarkContainer = MultiJournalBookmarkContainer.readObject(buffer);
            MultiJournalBookmark mjBookmark = mjBookmarkContainer.getView();
            JsonTableName jsonTableName = tableBookmark.table;

            MarkExternalUnloadHelperAbstract helper = null;
            // BEFORE_TABLE_REFRESH selects the start helper and AFTER_TABLE_REFRESH the end
            // helper; both take the same arguments.
            switch (bookmarkType) {
            case BEFORE_TABLE_REFRESH:
                helper = new MarkExternalUnloadHelperStart();
                helper.execute(subscriptionName, jsonTableName.schema_name, jsonTableName.table_name, 
                        metadataModel, connectionLayer, mjBookmark);
                break;
            case AFTER_TABLE_REFRESH:
                helper = new MarkExternalUnloadHelperEnd();
                helper.execute(subscriptionName, jsonTableName.schema_name, jsonTableName.table_name, 
                        metadataModel, connectionLayer, mjBookmark);
                break;
            default:
                throw new NecessityException("Unsupported bookmark type" + bookmarkType);
            }
        } catch (AgentException e) {
            // Only AgentException is translated to an HTTP error here; LiftHttpException and
            // runtime exceptions propagate unchanged after cleanup.
            throw new LiftHttpException(420, e);
        } finally {
            // The connections opened for this request are released on every path. A disconnect
            // error is traced, so the other connections are still released.
            if (newJDBCDbConnections != null) {
                for (CustomerDbConnectionLayer layer : newJDBCDbConnections.values()) {
                    try {
                        layer.disconnect();
                    } catch (AgentException e) {
                        Trace.traceAlways(e);
                    }
                }
            }
            // The metadata model is closed after the connections, and only if it was created
            // before a failure.
            if (metadataModel != null) {
                metadataModel.close();
            }
        }
    }
}
