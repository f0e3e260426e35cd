/*
 * Answers a request for the tables a DDL preview would cover, and builds the matching error reply.
 * handleMessage runs the login and source checks, then picks one of three preview modes by request
 * type. Each mode fills result sets through a method of the base class and turns them into
 * DynamicTables rows on the response. All rows go into the response's own list, so they appear in
 * the order the modes add them. The reply is marked successful and sent only after the chosen mode
 * returns.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDdlTables;
import com.galtetix.common.eamessage.generated.MsgGetDdlTables.Request;
import com.galtetix.common.eamessage.generated.MsgGetDdlTables.Response;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Row building sits here, while choosing which tables fall into each category is left to the
 * inherited doLogPreview, doRefreshPreview and doDatabasePreview methods.
 */
public final class MsgGetDdlTablesHandler extends BaseEvaluateDdlRuleSetsHandler {
    /**
     * Rows are added to the message's own response object, and that same message is sent back, so
     * no separate reply object is built.
     */
    public void handleMessage(MsgGetDdlTables msg, AgentExecutive agExec) throws AgentException
    {
        // Both checks run before the metadata model or the request is read.
        agExec.ensureLoggedIn();
        agExec.ensureSourceEnabled();

        MetadataModel metaData = agExec.getMetadataModel();

        MsgGetDdlTables.Request req = msg.getRequest();
        Response resp = msg.getResponse();

        // In order to decide which Tables should be included a filter was chosen and this filter
        // will now be applied
        switch (req.getRequestType()) {
            // Type 0 is a full database preview, 1 a log preview and 2 a refresh preview. Any
            // other value throws NecessityException carrying the type, so the success status below
            // is never set and no reply is sent from here.
            case 0:
                databasePreview(agExec, metaData, req, resp);
                break;

            case 1:
                logPreview(agExec, metaData, req, resp);
                break;

            case 2:
                refreshPreview(agExec, metaData, req, resp);
                break;

            default:
                throw new NecessityException(req.getRequestType());
        }

        // A success reply carries status 0 and one empty status-info entry. createErrorReply uses
        // status 1 and the error text, so both replies have the same two fields.
        resp.setStatus((byte) 0);
        resp.getStatusInfo().add("");
        agExec.sendReply(msg);
    }

    /**
    * This method creates the preview results for a log preview, i.e. it
    * evaluates the DDL rule sets for the given schema
    */
    private void logPreview(AgentExecutive agExec, MetadataModel metaData, Request req, Response resp)
        throws AgentException
    {
        // Every row takes this schema name from the request, not from the preview entry.
        String schemaName = req.getSchemaName();

        // The result is a HashSet, so the order of the rows that follow is not defined.
        HashSet<PreviewTables> applicableDdlRuleSets = doLogPreview(agExec, metaData, req.getSubscriptionName(), schemaName);

        for (PreviewTables previewRs : applicableDdlRuleSets) {
            Response.DynamicTables table = new Response.DynamicTables();
            table.setSchema(schemaName);
            table.setTable(previewRs.getTableName());
            // The boolean is sent as a byte: 1 for DDL only, 0 for DDL and data.
            table.setDdlOnly((byte) (previewRs.isDdlOnly() ? 1 : 0));
            // The status is taken from the preview entry as it is. The refresh and database
            // previews set it to fixed values instead.
            table.setReplicationStatus(previewRs.getReplStatus());
            resp.getDynamicTables().add(table);
        }
    }

    /**
    * This method creates the preview results for a Refresh preview, i.e. it
    * only evaluates rule sets that contain 'Refresh' Tables
    */
    private void refreshPreview(AgentExecutive agExec, MetadataModel metaData, Request req, Response resp)
        throws AgentException
    {
        String subscriptionName = req.getSubscriptionName();
        String schemaName = req.getSchemaName();

        // These sets are out-parameters that doRefreshPreview fills, so they must be passed in
        // empty.
        HashSet<DbTableName> noLongerConfiguredTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshDdlOnlyTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshDdlAndDataTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshStaticTables = new HashSet<DbTableName>();
        HashSet<DbTableName> parkedDynamicTables = new HashSet<DbTableName>();

        doRefreshPreview(
            agExec, metaData, subscriptionName, schemaName,
            noLongerConfiguredTables, refreshDdlOnlyTables,
            refreshDdlAndDataTables, refreshStaticTables, parkedDynamicTables);

        // The schema comes from each DbTableName, so rows may name schemas other than the
        // requested one. DDL-only rows are added first, with ddlOnly set to 1.
        for (DbTableName table : refreshDdlOnlyTables) {
            Response.DynamicTables previewTable = new Response.DynamicTables();
            previewTable.setSchema(table.getSchemaName());
            previewTable.setReplicationStatus((byte) 1);    // any refresh should have a active status
            previewTable.setTable(table.getTableName());
            previewTable.setDdlOnly((byte) 1);
            resp.getDynamicTables().add(previewTable);
        }

        // DDL-and-data rows follow with ddlOnly set to 0. Both loops send status 1.
        for (DbTableName table : refreshDdlAndDataTables) {
            Response.DynamicTables previewTable = new Response.DynamicTables();
            previewTable.setSchema(table.getSchemaName());
            previewTable.setReplicationStatus((byte) 1);    // any refresh should have a active status
            previewTable.setTable(table.getTableName());
            previewTable.setDdlOnly((byte) 0);
            resp.getDynamicTables().add(previewTable);
        }
    }

    /**
    * This method creates the preview results for a complete Database
    * reset preview which includes already active tables
    */
    private void databasePreview(AgentExecutive agExec, MetadataModel metaData, Request req, Response resp)
        throws AgentException
    {
        String subscriptionName = req.getSubscriptionName();
        String schemaName = req.getSchemaName();

        // create and initialize the parameters for the method call
        HashSet<DbTableName> refreshDdlOnlyTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshDdlAndDataTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshStaticTables = new HashSet<DbTableName>();
        HashSet<DbTableName> parkedDynamicTables = new HashSet<DbTableName>();
        HashSet<DbTableName> noLongerConfiguredTables = new HashSet<DbTableName>();
        HashSet<DbTableName> activeDdlOnlyTables = new HashSet<DbTableName>();
        HashSet<DbTableName> activeDdlAndDataTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshExtStaticTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshExtDynamicTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshWhileMirrorExtStaticTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshWhileMirrorExtDynamicTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshWhileMirrorIntStaticTables = new HashSet<DbTableName>();
        HashSet<DbTableName> refreshWhileMirrorIntDynamicTables = new HashSet<DbTableName>();

        // All arguments are HashSet<DbTableName>, so a swapped pair still compiles. This order,
        // which differs from the declarations above (for example, activeDdlAndDataTables comes
        // before activeDdlOnlyTables), must match doDatabasePreview's parameter list.
        doDatabasePreview(
            agExec, metaData, subscriptionName, schemaName, refreshDdlOnlyTables, refreshDdlAndDataTables,
            refreshStaticTables, noLongerConfiguredTables, parkedDynamicTables, activeDdlAndDataTables,
            activeDdlOnlyTables, refreshExtStaticTables, refreshExtDynamicTables,
            refreshWhileMirrorExtStaticTables, refreshWhileMirrorExtDynamicTables,
            refreshWhileMirrorIntStaticTables, refreshWhileMirrorIntDynamicTables);

        // ddlOnly and status are reassigned between calls, and each call reads their current
        // values. The rows come out as refresh DDL-only (1,1), refresh DDL-and-data (0,1), active
        // DDL-only (1,2), active DDL-and-data (0,2) and parked (0,0). Three external/mirror sets
        // follow at (0,1).
        byte ddlOnly = 1;
        byte status = 1;   //  refresh & should be in active status

        previewDynamicTables(resp, refreshDdlOnlyTables, ddlOnly, status);

        ddlOnly = 0;    // Refresh with DDL & Data & active status
        previewDynamicTables(resp, refreshDdlAndDataTables, ddlOnly, status);

        ddlOnly = 1;    // Active DDL only
        status = 2;
        previewDynamicTables(resp, activeDdlOnlyTables, ddlOnly, status);

        ddlOnly = 0;    // Active DDL & Data
        previewDynamicTables(resp, activeDdlAndDataTables, ddlOnly, status);

        ddlOnly = 0;    // Do not care
        status = 0;     // Do not care
        previewDynamicTables(resp, parkedDynamicTables, ddlOnly, status);

        // The three calls below all use ddlOnly 0 and status 1 as set here.
        ddlOnly = 0;
        status = 1;
        previewDynamicTables(resp, refreshExtDynamicTables, ddlOnly, status);

        previewDynamicTables(resp, refreshWhileMirrorExtDynamicTables, ddlOnly, status);

        previewDynamicTables(resp, refreshWhileMirrorIntDynamicTables, ddlOnly, status);
    }


    /*
    * This is a helper method for above Databasepreview method because it reduces the redundant code
    */
    private void previewDynamicTables(Response resp, HashSet<DbTableName> tables, byte ddlOnly, byte status)
    {
        // The response's list is fetched once and appended to in place, so repeated calls add to
        // earlier rows. An empty set adds nothing.
        ArrayList<Response.DynamicTables> previewTables = resp.getDynamicTables();

        for (DbTableName table : tables) {
            Response.DynamicTables previewTable = new Response.DynamicTables();
            previewTable.setSchema(table.getSchemaName());
            previewTable.setTable(table.getTableName());
            previewTable.setDdlOnly(ddlOnly);
            previewTable.setReplicationStatus(status);
            previewTables.add(previewTable);
        }
    }

    /**
     * Builds a fresh message that carries only status 1 and the error text, with no table rows.
     */
    @Override
    public EaMessage createErrorReply(String errMsg)
    {
        final MsgGetDdlTables msg = new MsgGetDdlTables();

        Response resp = msg.getResponse();
        resp.setStatus((byte)1);
        resp.getStatusInfo().add(errMsg);

        return msg;
    }
}
