package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDdlSchemas;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.util.HashSet;
import java.util.Set;

/**
 * The class that contains the target implementation for
 * the get DDL Schemas message.
 *
 */
public final class MsgGetDdlSchemasHandler extends BaseEvaluateDdlRuleSetsHandler {

  /**
   * Gets the DDL Schemas.
   *
   * @param msgGetDdlSchemas The message to handle.
   * @param agentExec The agent executive in which to access the DB.
   *
   * @throws AgentException See above.
   */
  public void handleMessage(MsgGetDdlSchemas msgGetDdlSchemas,
                            AgentExecutive agentExec) throws AgentException {
    // Ensure that we are logged in
    agentExec.ensureLoggedIn();

    // Checked after login and before the request is read, so a disabled source fails before any
    // preview runs.
    agentExec.ensureSourceEnabled();

    MetadataModel metadataModel = agentExec.getMetadataModel();

    MsgGetDdlSchemas.Request request =
        msgGetDdlSchemas.getRequest();

    MsgGetDdlSchemas.Response response =
        msgGetDdlSchemas.getResponse();

    String subName = request.getSubscriptionName();

    byte requestType = request.getRequestType();

    // The request type selects the preview: 0 database, 1 log, 2 refresh. Any other value throws
    // NecessityException before a status is set, so no success reply is sent.
    switch (requestType) {
      case 0:
        databasePreview(agentExec, metadataModel, subName, response);
        break;

      case 1:
        logPreview(agentExec, metadataModel, request, response);
        break;

      case 2:
        refreshPreview(agentExec, metadataModel, request, response);
        break;

      default:
        throw new NecessityException(request.getRequestType());
    }// switch( requestType )

    response.setStatus(0);
    response.getStatusInfo().add("");
    agentExec.sendReply(msgGetDdlSchemas);
  }

  /**
   * Preview the affected schemas produced by a Database preview.
   *
   * @param agentExec the Agent Executive to use to access the DB.
   * @param metadataModel the Metadatamodel to update.
   * @param subName the Subscription name to use.
   * @param response the response to update.
   *
   * @throws AgentException See above.
   */
  private void databasePreview(AgentExecutive agentExec,
                               MetadataModel metadataModel,
                               String subName,
                               MsgGetDdlSchemas.Response response) throws AgentException {
    // The preview method fills these sets as outputs. All start empty, and each must be a separate
    // instance.
    HashSet<DbTableName> refreshDdlOnlyTableNames = new HashSet<>();
    HashSet<DbTableName> refreshDdlAndDataTableNames = new HashSet<>();
    HashSet<DbTableName> refreshStaticTableNames = new HashSet<>();
    HashSet<DbTableName> parkedDynamicTableNames = new HashSet<>();
    HashSet<DbTableName> noLongerConfiguredDbTableNames = new HashSet<>();
    HashSet<DbTableName> activeDdlOnlyTableNames = new HashSet<>();
    HashSet<DbTableName> activeDdlAndDataTableNames = new HashSet<>();
    HashSet<DbTableName> refreshExtStaticTableNames = new HashSet<>();
    HashSet<DbTableName> refreshExtDynamicTableNames = new HashSet<>();
    HashSet<DbTableName> refreshWhileMirrorExtStaticTableNames = new HashSet<>();
    HashSet<DbTableName> refreshWhileMirrorExtDynamicTableNames = new HashSet<>();
    HashSet<DbTableName> refreshWhileMirrorIntStaticTableNames = new HashSet<>();
    HashSet<DbTableName> refreshWhileMirrorIntDynamicTableNames = new HashSet<>();


    String requestSchemaName = "";

    // Arguments are positional and must follow the parameter order of doDatabasePreview. Here
    // noLongerConfigured comes before parked, and activeDdlAndData before activeDdlOnly, unlike
    // the declarations above.
    doDatabasePreview(agentExec,
        metadataModel,
        subName,
        requestSchemaName,
        refreshDdlOnlyTableNames,
        refreshDdlAndDataTableNames,
        refreshStaticTableNames,
        noLongerConfiguredDbTableNames,
        parkedDynamicTableNames,
        activeDdlAndDataTableNames,
        activeDdlOnlyTableNames,
        refreshExtStaticTableNames,
        refreshExtDynamicTableNames,
        refreshWhileMirrorExtStaticTableNames,
        refreshWhileMirrorExtDynamicTableNames,
        refreshWhileMirrorIntStaticTableNames,
        refreshWhileMirrorIntDynamicTableNames
    );
    // The set removes duplicates: tables SALES.T1, SALES.T2 and HR.T3 yield the two schemas SALES
    // and HR. Only eight outputs feed it. The static, external static, while-mirror static and
    // no-longer-configured sets are left out, so their schemas are not reported.
    HashSet<String> schemaNames = new HashSet<>();

    // Gather the schemas from the Outputs
    for (DbTableName name : refreshDdlOnlyTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    for (DbTableName name : refreshDdlAndDataTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    for (DbTableName name : activeDdlOnlyTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    for (DbTableName name : activeDdlAndDataTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    for (DbTableName name : parkedDynamicTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    for (DbTableName name : refreshExtDynamicTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    for (DbTableName name : refreshWhileMirrorExtDynamicTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    for (DbTableName name : refreshWhileMirrorIntDynamicTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    // Schemas are added in HashSet iteration order, so the response order is not fixed between
    // calls.
    for (String schemaName : schemaNames) {
      response.getSchemas().add(schemaName);
    }

  }

  /**
   * Preview the affected schemas produced by a log preview.
   *
   * @param agentExec the Agent Executive to use to access the DB.
   * @param metadataModel the Metadatamodel to update.
   * @param request the request to use.
   * @param response the response to update.
   * @throws AgentException See above.
   */
  private void logPreview(AgentExecutive agentExec,
                          MetadataModel metadataModel,
                          MsgGetDdlSchemas.Request request,
                          MsgGetDdlSchemas.Response response) throws AgentException {
    String subName = request.getSubscriptionName();

    String schemaName = null;
    HashSet<PreviewTables> previewTables = doLogPreview(agentExec,
        metadataModel,
        subName,
        schemaName);
    // There is one entry per schema even when several preview tables share it, and the order
    // follows the set's iteration.
    Set<String> uniqueSchemas = new HashSet<>();

    for (PreviewTables table: previewTables) {
      uniqueSchemas.add( table.getSchemaName());
    }

    response.getSchemas().addAll(uniqueSchemas);
  }

  /**
   * Preview the affected schemas produced by a refresh preview.
   *
   * @param agentExec the Agent Executive to use to access the DB.
   * @param metadataModel the Metadatamodel to update.
   * @param request the request to use.
   * @param response the response to update.
   * @throws AgentException See above.
   */
  private void refreshPreview(AgentExecutive agentExec,
                              MetadataModel metadataModel,
                              MsgGetDdlSchemas.Request request,
                              MsgGetDdlSchemas.Response response) throws AgentException {
    String subName = request.getSubscriptionName();

    HashSet<DbTableName> noLongerConfiguredDbTableNames = new HashSet<>();
    HashSet<DbTableName> refreshDdlOnlyTableNames = new HashSet<>();
    HashSet<DbTableName> refreshDdlAndDataTableNames = new HashSet<>();
    HashSet<DbTableName> refreshStaticTableNames = new HashSet<>();
    HashSet<DbTableName> parkedDynamicTableNames = new HashSet<>();

    String requestSchemaName = "";

    // The same positional rule applies as in databasePreview: the sets must match
    // doRefreshPreview's parameter order, where noLongerConfigured comes first.
    doRefreshPreview(agentExec,
        metadataModel,
        subName,
        requestSchemaName,
        noLongerConfiguredDbTableNames,
        refreshDdlOnlyTableNames,
        refreshDdlAndDataTableNames,
        refreshStaticTableNames,
        parkedDynamicTableNames
    );

    // Only the DDL-only and DDL-and-data refresh outputs contribute schemas. Static, parked and
    // no-longer-configured tables are not reported.
    HashSet<String> schemaNames = new HashSet<>();

    // Gather the schemas from the Outputs
    for (DbTableName name : refreshDdlOnlyTableNames) {
      schemaNames.add(name.getSchemaName());
    }
    for (DbTableName name : refreshDdlAndDataTableNames) {
      schemaNames.add(name.getSchemaName());
    }

    for (String schemaName : schemaNames) {
      response.getSchemas().add(schemaName);
    }

  }

  @Override
  /**
   * Creates an error reply message.
   *
   * @param errMsg The error message.
   *
   * @returns The error reply message.
   */
  public EaMessage createErrorReply(String errMsg) {
    MsgGetDdlSchemas errorMessage = new MsgGetDdlSchemas();

    MsgGetDdlSchemas.Response response = errorMessage.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(errMsg);
    return errorMessage;
  }
}
