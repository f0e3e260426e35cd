/*
 * Handles a request to add derived columns to a source table in a subscription. The handler checks
 * login and source state, locks the subscription, builds and validates new TsDrvColumns rows,
 * inserts them, and replies with status 0. addDerivedColumns collects the ids, names and aliases
 * of the table's own columns and of this subscription's existing derived columns. It appends each
 * new column after the highest id and inserts only once every name, id-sequence and expression
 * check has passed, then flags the table for redescribe and commits. Failures surface as
 * AgentException and no success reply is sent; createErrorReply builds the status-1 reply instead.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgAddDerivedColumns;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AliasUtils;
import com.galtetix.ts.jdbcagent.util.DerivedExpressionUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * This class the MessageHandler for MsgAddDerivedColumns.
 */
public final class MsgAddDerivedColumnsHandler extends MessageHandler
{
	/**
	 * Sent as the single status-info entry of a success reply.
	 */
	private static final String EMPTY_STRING = "";	
	
	/**
	 * Default constructor
	 */
	public MsgAddDerivedColumnsHandler ()
	{
	}
		
	/**
	 * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
	 */
	public void handleMessage (MsgAddDerivedColumns msgAddDerivedColumns, AgentExecutive callingAgentExecutive) throws AgentException
	{
  	MsgAddDerivedColumns.Request request = msgAddDerivedColumns.getRequest();
  	String subscriptionName = request.getTgtName();
  	
		// Login and source checks run before the lock is taken, so a failed check leaves nothing
		// to unlock.
		callingAgentExecutive.ensureLoggedIn();
		callingAgentExecutive.ensureSourceEnabled();
		// Holds the subscription for the whole metadata update; the finally block releases it
		// whether the update succeeds or throws.
		callingAgentExecutive.lockSourceSubscription (subscriptionName, true);
		
		try
		{
	    addDerivedColumns (subscriptionName,
	                       request.getPath(),
	                       request.getTableName(),
	                       request.getDerivedColumn(),
	                       callingAgentExecutive.getMetadataModel());
	  }
		catch (CdcDerivedExpressionException e)
		{
			// Wraps an invalid-expression failure so callers see only AgentException; the unlock
			// in finally still runs before it propagates.
			throw new AgentException (e);
		}
		finally
		{
		  callingAgentExecutive.unlockSourceSubscription (subscriptionName);
		}
	  
	  // OK
	  msgAddDerivedColumns.getResponse().setStatus(0);
	  // The reply is sent only on success and only after the lock is released; any exception above
	  // skips it.
	  msgAddDerivedColumns.getResponse().getStatusInfo().add(EMPTY_STRING);
	  callingAgentExecutive.sendReply (msgAddDerivedColumns);
  }
	
  /**
	 * Add derived columns to an existing source table.
	 * 
	 * @param subscriptionName
	 *          The subscription name of the subscription containing this table
	 * @param schema
	 *          The table's schema
	 * @param table
	 *          The source table name
	 * @param derivedColumns
	 *          The set of derived columns to add
	 * @param mdm
	 *          The metadata model
	 * @throws CdcDerivedExpressionException
	 *           if a derived column has an invalid expression
	 */
  public void addDerivedColumns (String subscriptionName,
	                                String schema,
	                                String table,
	                                ArrayList<MsgAddDerivedColumns.Request.DerivedColumn> derivedColumns,
	                                MetadataModel mdm) throws AgentException, CdcDerivedExpressionException
  {
    // Resolves both ids and confirms the table belongs to the subscription before any column work;
    // each call can throw AgentException while nothing has been written yet.
    int subscriptionId = SourceAgentUtils.getSubscriptionId (subscriptionName, mdm);
    int tableId = SourceAgentUtils.getSourceStaticTableId (schema, table, mdm);
    SourceAgentUtils.ensureSourceStaticTableInSubscription (subscriptionId,
                                                            subscriptionName,
                                                            tableId,
                                                            schema,
                                                            table,
                                                            mdm);

    // Tracks the highest column id seen across real and derived columns; new ids continue from it.
    int maxColumnId = 0;
    ArrayList<TsDrvColumns> insertAlterDerivedColumnSet = new ArrayList<TsDrvColumns>();
    
    // Interpret '*AFT' as AT_COMMIT_TIME (0) Interpret everything else as AT_INSERT_COLUMN (1)
    ArrayList<Integer> existingColumnIds = new ArrayList<Integer>();
    ArrayList<String> existingColumnNames = new ArrayList<String>();
    ArrayList<String> existingColumnAliases = new ArrayList<String>();
    // The three lists grow in step and start with the table's own columns, so new names and
    // aliases are checked against them.
    for (TsColumns currColumn : mdm.getTsColumnsModel().queryByTableId (tableId))
    {
      existingColumnAliases.add (currColumn.getColumnalias());
      existingColumnNames.add (currColumn.getColumnname());      
      existingColumnIds.add (currColumn.getColumnid());
      maxColumnId = Math.max (maxColumnId, currColumn.getColumnid());
    }
    
    // Virtual columns for this target
    for (TsDrvColumns currDrvCol : mdm.getTsDrvColumnsModel().queryByTargetIdTableId (subscriptionId, tableId))
    {
      // Derived columns already defined for this subscription and table also reserve their names,
      // aliases and ids.
      existingColumnAliases.add (currDrvCol.getColumnalias());
      existingColumnNames.add (currDrvCol.getColumnname());      
      existingColumnIds.add (currDrvCol.getColumnid());
      maxColumnId = Math.max (maxColumnId, currDrvCol.getColumnid());
    }

    // Normally, expect 'new' columns
    for (MsgAddDerivedColumns.Request.DerivedColumn currDerColumn : derivedColumns)
    {    
      // column id must not contain gap or every other function checking will be "off". The new column will be appended at one highest plus 1
      String datatypeName = currDerColumn.getDataType();
      int length = currDerColumn.getLength();
      // Resolves the datatype from its name and the requested length; only its id is stored on the
      // row.
      TsDatatype datatype = TsDatatypeRegistry.getDeDatatypeWithLength (TsDatatypeRegistry.getDatatypeByName (datatypeName), 
                                                                        datatypeName, 
                                                                        length);
      
      TsDrvColumns currInsertDerColumn = new TsDrvColumns();
      currInsertDerColumn.setTargetid (subscriptionId);
      currInsertDerColumn.setTableid (tableId);
      // Pre-increment gives consecutive ids: with ids 1 to 6 in use, a request for two columns
      // assigns 7 and 8.
      currInsertDerColumn.setColumnid (++maxColumnId);
      currInsertDerColumn.setOrdernumber (currDerColumn.getOrderNo());
      currInsertDerColumn.setDatatype (datatype.getId());
      // A case-insensitive match on '*AFT' stores 0; any other frequency stores 1.
      currInsertDerColumn.setEvalsequence (currDerColumn.getEvaluationFreq().equalsIgnoreCase ("*AFT") ? 0 : 1);
      
      // Reject names already used by the table
      String columnName = currDerColumn.getColumnName();      
      // The match is exact and case-sensitive, and because new names are appended below, a second
      // column with the same name in one request is also rejected.
      if (existingColumnNames.contains (columnName))
      {
        throw new AgentException (ResourceKey.DMMDAccessLayer_alreadyExists,
                                  new Object[] {columnName});
      }      
      currInsertDerColumn.setColumnname (columnName);
      
      currInsertDerColumn.setDescription (currDerColumn.getDescription());
      currInsertDerColumn.setExpression (currDerColumn.getExpression());
      
      // The alias is derived from the column name and must differ from every alias gathered so
      // far, including those of columns added earlier in this loop.
      currInsertDerColumn.setColumnalias (AliasUtils.generateUniqueAlias (columnName, existingColumnAliases)); 
      
      currInsertDerColumn.setLength (currDerColumn.getLength());
      currInsertDerColumn.setScale (currDerColumn.getDecimalPos());
      currInsertDerColumn.setSelectiontype ("S");
      int nullable = currDerColumn.getNullable();
      // Only a value of 1 marks the column nullable; 0 or any other value stores "N".
      String nullStr = nullable == 1 ? "Y" : "N";
      currInsertDerColumn.setNullable (nullStr);
      insertAlterDerivedColumnSet.add (currInsertDerColumn);
      
      // Maintain the lists
      existingColumnAliases.add (currInsertDerColumn.getColumnalias());
      // Updating the lists inside the loop lets later columns in the same request see the earlier
      // ones for duplicate and contiguity checks.
      existingColumnNames.add (currInsertDerColumn.getColumnname());      
      existingColumnIds.add (currInsertDerColumn.getColumnid());
    }
    // Also verify id contiguity
    SourceAgentUtils.ensureIdContinuity(existingColumnIds, schema, table, subscriptionName);

    // Verify expression
    DerivedExpressionUtils.verifySrcDerivedColumns (tableId, insertAlterDerivedColumnSet, mdm);
    
    // Inserts happen only after the contiguity and expression checks pass for the whole set, so
    // one rejected column leaves none of the request written.
    for (TsDrvColumns currAlterCol : insertAlterDerivedColumnSet)
    {
      mdm.getTsDrvColumnsModel().insert(currAlterCol);      
    }
    
    // The redescribe flag is set before the commit, so it and the new columns are committed
    // together.
    SourceAgentUtils.setRequireRedescribe (subscriptionId, tableId, mdm);
    mdm.commit();
  }

	/**
	 * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
	 */
	@Override
	public EaMessage createErrorReply (String badMessageDetails)
	{
		// Builds a new message rather than reusing the request, with status 1 and the supplied
		// details as its only status info.
		MsgAddDerivedColumns msgAddDerivedColumns = new MsgAddDerivedColumns();
		MsgAddDerivedColumns.Response response = msgAddDerivedColumns.getResponse();
	  response.setStatus(1);
	  response.getStatusInfo().add (badMessageDetails);
	  return msgAddDerivedColumns;	  	  
	}
}
