/*
 * Command-line utility that switches tables of a subscription between mirror and refresh
 * replication by sending requests to an agent session. It extends SetSourceSubscriptionTable:
 * addMoreOptions adds a required choice between -m and -r, and processAdditionalParams turns that
 * choice into an agent code kept in repMethodAgentCode. For mirror, performMainTask sends a
 * set-type request for each table; for refresh it calls the superclass method. getTableInfo and
 * modifyTable sort a table's status into active or non-active and, for an active table, set its
 * status to refresh before changing its method. Every failure produces a ReturnValues with code
 * -3.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgGetTargetTables;
import com.galtetix.common.eamessage.generated.MsgSetReplicationStatus;
import com.galtetix.common.eamessage.generated.MsgSetReplicationType;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SetSourceSubscriptionTable;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class SetReplicationMethod extends SetSourceSubscriptionTable
    implements EAMessagesConstants, TagOptionNames, UtilityConstants {

  private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(
      ResourceKey.SetReplicationMethod_Header, new Object[] { TransformationServerProduct.getProductName() });
  private static final String DESCRIPTION = TSUtils.getLocalizedString(
      ResourceKey.dmsetreplicationmethod_Description, new Object[] { TransformationServerProduct.getProductName() });
  private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
      new Object[] { TransformationServerProduct.getProductName() });

  private static final String REPLICATION_METHOD = "replicationMethod";
  private static final String MIRROR = "mirror";
  private static final String REFRESH = "refresh";
  /**
   * Holds 1 for mirror and 2 for refresh, set by processAdditionalParams; until it is set it stays
   * 0, which performMainTask treats like refresh.
   */
  private int repMethodAgentCode;

  protected BaseUtility.AllOptions addMoreOptions(BaseUtility.AllOptions allOptions) {
    // add replication method tag option
    CmdTagOptionWithNoArgs mirror = new CmdTagOptionWithNoArgs("m", TSUtils
        .getLocalizedString(ResourceKey.Agentmsgresources_mirror_method_help), REPLICATION_METHOD, MIRROR, "*MIRROR   ");
    CmdTagOptionWithNoArgs refresh = new CmdTagOptionWithNoArgs("r", TSUtils
        .getLocalizedString(ResourceKey.Agentmsgresources_refresh_method_help), REPLICATION_METHOD, REFRESH, "*REFRESH  ");

    CmdTagOptionSet replMethod = new CmdTagOptionSet("RPLMTH", "*CHAR", "DMU1008");
    replMethod.addOption(mirror);
    replMethod.addOption(refresh);
    // Required, so the parse fails unless one of -m or -r is given.
    replMethod.setRequired(true);
    allOptions.allCmdTagOptions.addSet(replMethod);

    return allOptions;
  }

  protected void processAdditionalParams(Map params) {
    String replicationMethod = (String) params.get(REPLICATION_METHOD);
    // Any value other than exactly "mirror" is treated as refresh.
    if (0 == replicationMethod.compareTo(MIRROR)) {
      repMethodAgentCode = 1;
    } else { // refresh
      repMethodAgentCode = 2;
    }
  }

  protected SetSourceSubscriptionTable.TableCapturePointStatus getTableInfo(
      MsgGetTargetTables.Response.Tables tableInfoMsg) {
    SetSourceSubscriptionTable.TableCapturePointStatus returnVal;
    TableReplicationStatus statusFromTS = EAMessagesConstants.TableReplicationStatus
        .getTableReplicationStatus(tableInfoMsg.getUpdateStatus());
    // Only ACTIVE and REQUEST_ACTIVE count as active; every other status reported by the server is
    // treated as non-active.
    if ((statusFromTS == EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE)
        || (statusFromTS == EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REQUEST_ACTIVE)) {
      returnVal = SetSourceSubscriptionTable.TableCapturePointStatus.ACTIVE_STATUS;
    } else {
      returnVal = SetSourceSubscriptionTable.TableCapturePointStatus.NON_ACTIVE_STATUS;
    }
    return returnVal;
  }

  protected ArrayList modifyTable(SetSourceSubscriptionTable.TableName tableName,
      SetSourceSubscriptionTable.TableCapturePointStatus statusInfo, ArrayList results, AgentMessager messager,
      String subscriptionName) throws AgentException {

    SetSourceSubscriptionTable.TableCapturePointStatus status;

    // A missing status is handled as a table that does not exist.
    if (null == statusInfo) {
      status = SetSourceSubscriptionTable.TableCapturePointStatus.TABLE_DOES_NOT_EXIST;
    } else {
      status = statusInfo;
    }

    ReturnValues messagingResult;
    String msg;

    // An active table first has its status set to refresh. If that fails, the failure is recorded
    // and the method change is skipped. On success the case falls through to NON_ACTIVE_STATUS, so
    // only the set-type result is added: an active table with both requests succeeding adds one
    // entry with code 0.
    switch (status) {
    case ACTIVE_STATUS:
      // set the replication status to refresh
      messagingResult = setReplicationStatus(tableName, messager, subscriptionName);
      if (0 != messagingResult.returnCode) {
        // in case of failure, add this messagingResult to the result list and break
        results.add(messagingResult);
        break;
      }
      // if the replication status was set successfully, then fall through and set replication method
    case NON_ACTIVE_STATUS:
      messagingResult = setReplicationType(tableName, messager, subscriptionName);
      results.add(messagingResult);
      break;
    case TABLE_DOES_NOT_EXIST:
      msg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_table_doesnt_exist,
          new Object[] { tableName.schema, tableName.table });
      // Reports the schema and table that were not found, with code -3.
      results.add(new ReturnValues(-3, msg, null));
      break;
    default:
      break;
    }
    return results;
  }

  /**
   * Sends a set-type request naming the subscription, the schema as path, the table and the method
   * code as a byte, with empty journal fields. readResponse fills the same message object. Status
   * 0 gives code 0 with a null message; otherwise the first status-info string becomes the -3
   * message.
   */
  private ReturnValues setReplicationType(SetSourceSubscriptionTable.TableName tableName,
      AgentMessager messager, String subName) throws AgentException {
    AgentClientSession session = messager.getSession();
    ReturnValues retValues;
    MsgSetReplicationType message = new MsgSetReplicationType();
    MsgSetReplicationType.Request request = message.getRequest();
    request.setTgtName(subName);
    request.setPath(tableName.schema);
    request.setTableName(tableName.table);
    request.setRepType((byte) repMethodAgentCode);
    request.setJrnName("");
    request.setJrnPath("");
    session.sendRequest(message);
    session.readResponse(message);
    if (message.getResponse().getStatus() == 0) {
      // success
      retValues = new ReturnValues(0, null, null);
    } else {
      // read the error message from the status message
      retValues = new ReturnValues(-3,
          message.getResponse().getStatusInfo().get(0), null);
    }

    return retValues;
  }


  /**
   * Same request and response pattern as setReplicationType, but it sets the table's replication
   * status to the refresh value.
   */
  private ReturnValues setReplicationStatus(SetSourceSubscriptionTable.TableName tableName,
      AgentMessager messager, String subName) throws AgentException {
    AgentClientSession session = messager.getSession();
    ReturnValues retValues;
    MsgSetReplicationStatus message = new MsgSetReplicationStatus();
    MsgSetReplicationStatus.Request request = message.getRequest();
    request.setTgtName(subName);
    request.setPath(tableName.schema);
    request.setTableName(tableName.table);
    request.setStatus(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH.getValue());
    session.sendRequest(message);
    session.readResponse(message);
    if (message.getResponse().getStatus() == 0) {
      // success
      retValues = new ReturnValues(0, null, null);
    } else {
      // read the error message from the status message
      retValues = new ReturnValues(-3,
          message.getResponse().getStatusInfo().get(0), null);
    }

    return retValues;
  }

  protected ArrayList performMainTask(ArrayList tables, AgentMessager messager, String subName)
      throws AgentException {
    ArrayList taskResults;
    // Mirror skips the status lookup: each table gets only a set-type request, and each result
    // carries its table name in data so callers can match results to tables.
    if (1 == repMethodAgentCode) {
      Enumeration enumTables = Collections.enumeration(tables);
      taskResults = new ArrayList();
      SetSourceSubscriptionTable.TableName tableName;
      ReturnValues retValues;
      while (enumTables.hasMoreElements()) {
        tableName = (SetSourceSubscriptionTable.TableName) enumTables.nextElement();
        retValues = setReplicationType(tableName, messager, subName);
        retValues.data = tableName;
        taskResults.add(retValues);
      }
    } else {
      // Refresh, and an unset code of 0, go through the superclass path.
      taskResults = super.performMainTask(tables, messager, subName);
    }
    return taskResults;
  }

  public static void main(String[] args) {
    SetReplicationMethod utility = new SetReplicationMethod();
    int exitCode = utility.entryPoint(args);
    System.exit(exitCode);
  }

  protected String getLegacyCmdName() {
    return "SETCDCMTH ";
  }

  protected String getJavaCmdName() {
    return "dmsetreplicationmethod        ";
  }

  protected String getLegacyCmdPromptMsgId() {
    return "DMU1216";
  }

  protected char getLegacyInvocationMode() {
    return 'R';
  }

  protected char getLegacyInstanceIndicator() {
    return 'Y';
  }

  protected String getUtilityHeader() {
    return DISPLAY_HEADER;
  }

  protected String getDescription() {
    return DESCRIPTION;
  }

  protected String getAppliesTo() {
    return APPLIES_TO;
  }

  /**
   * One sample uses -r with -A on a subscription; the other uses -m with -t for a single
   * schema.table.
   */
  protected List<CommandSample> getSamples() {
    ArrayList<CommandSample> samples = new ArrayList<CommandSample>();

    // sample 1
    ResourceKey sampleDescription = ResourceKey.SetReplicationMethod_Sample_1;
    String sampleCommand = "dmsetreplicationmethod -I MYINSTANCE -r -s MYSUB -A";
    samples.add(new CommandSample(TSUtils.getLocalizedString(sampleDescription), sampleCommand));

    // sample 2
    sampleDescription = ResourceKey.SetReplicationMethod_Sample_2;
    sampleCommand = "dmsetreplicationmethod -I NEWINSTANCE -m -s MYSUB -t acct.taxcodes";
    samples.add(new CommandSample(TSUtils.getLocalizedString(sampleDescription), sampleCommand));

    return samples;
  }

}
