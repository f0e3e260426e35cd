/*
 * Applies edits to existing derived columns of one source table in a subscription. handleMessage
 * upper-cases the subscription name, checks login and source enablement, and locks the
 * subscription before running updateDerivedColumns. The finally block releases the lock whether
 * the update succeeds or throws. updateDerivedColumns first collects the column names and aliases
 * already in use, then checks and rewrites each requested row against that set. It then verifies
 * the expressions, writes the rows, flags the table for redescribe and commits. Expression errors
 * are rethrown as AgentException, and no row is updated until every requested column has passed
 * the checks.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgUpdateDerivedColumns;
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
import java.util.HashSet;
import java.util.Iterator;

public final class MsgUpdateDerivedColumnsHandler extends MessageHandler {

	public void handleMessage(MsgUpdateDerivedColumns msg, AgentExecutive executive) throws AgentException {
		MsgUpdateDerivedColumns.Request req = msg.getRequest();

		String subName = req.getTgtName().toUpperCase();
		executive.ensureLoggedIn();
		executive.ensureSourceEnabled();
		executive.lockSourceSubscription(subName, true);

		// Update the derived columns
		try {
			this.updateDerivedColumns(subName, req.getPath(), req.getTableName(), req.getDerivedColumn(), executive.getMetadataModel());
		} catch ( CdcDerivedExpressionException e ) {
			throw new AgentException(e);
		} 
		finally {
			executive.unlockSourceSubscription(subName);
		}

		// The success reply is built only after the update has committed and the lock has been
		// released.
		msg.getResponse().setStatus(0);
		msg.getResponse().getStatusInfo().add(""); //$NON-NLS-1$
		executive.sendReply(msg);
	}

	/**
	 * The caller holds the subscription lock. Each entry in derColList identifies an existing
	 * derived row by its drv id within this subscription and table.
	 */
	private void updateDerivedColumns(String subName, String schemaName, String tableName, ArrayList<MsgUpdateDerivedColumns.Request.DerivedColumn> derColList, MetadataModel model) throws AgentException, CdcDerivedExpressionException {
		int subId = SourceAgentUtils.getSubscriptionId(subName, model);
		int sourceTableId = SourceAgentUtils.getSourceStaticTableId(schemaName, tableName, model);

		// First ensure that the table is part of the subscription
		SourceAgentUtils.ensureSourceStaticTableInSubscription(subId, subName, sourceTableId, schemaName, tableName, model);

		ArrayList<TsDrvColumns> drvColList = new ArrayList<TsDrvColumns>();
		ArrayList<String> tgtColNameList = new ArrayList<String>();
		ArrayList<String> tgtColAliasList = new ArrayList<String>();
		HashSet<Integer> updatingColumns = new HashSet<Integer>();

		// Populate columns & aliases from source table columns and target derived columns for the derived expressions which are not being modified
		Iterator<TsColumns> it2 = model.getTsColumnsModel().queryByTableId(sourceTableId).iterator();
		TsColumns srcColRow;
		while ( it2.hasNext() ) {
			srcColRow = it2.next();
			tgtColAliasList.add(srcColRow.getColumnalias());
			tgtColNameList.add(srcColRow.getColumnname());
		}
		Iterator<MsgUpdateDerivedColumns.Request.DerivedColumn> it3 = derColList.iterator();
		while ( it3.hasNext() ) {
			MsgUpdateDerivedColumns.Request.DerivedColumn currDerColumn = it3.next();
			// Collecting the ids being edited keeps their current names from blocking reuse. For
			// example, if drv 5 is named TOTAL and the request keeps TOTAL for drv 5, then 5 is in
			// this set, so TOTAL is never reserved and the uniqueness check passes.
			updatingColumns.add(currDerColumn.getDrvID());
		}
		Iterator<TsDrvColumns> drvIt = model.getTsDrvColumnsModel().queryByTargetIdTableId(subId, sourceTableId).iterator();
		TsDrvColumns drvColRow;
		while ( drvIt.hasNext() ) {
			drvColRow = drvIt.next();
			// We process only derived columns which are not being modified
			if ( updatingColumns.contains(drvColRow.getColumnid()) == false ) {
				tgtColAliasList.add(drvColRow.getColumnalias());
				tgtColNameList.add(drvColRow.getColumnname());
			}
		}

		// Now process the derived columns being modified
		it3 = derColList.iterator();
		while ( it3.hasNext() ) {
			MsgUpdateDerivedColumns.Request.DerivedColumn currDerColumn = it3.next();
			TsDrvColumns updateDerColumnRow = model.getTsDrvColumnsModel().queryByKey(subId, sourceTableId, currDerColumn.getDrvID());
			// A drv id with no row for this subscription and table aborts the whole request before
			// any row is written.
			if(updateDerColumnRow == null){
				throw new AgentException(ResourceKey.UpdateDerivedColumn_ColumnNotFound,subName,schemaName,tableName,String.valueOf(currDerColumn.getDrvID()));
			}
			
			// Resolve the datatype for the requested name and length
			String dataTypeName = currDerColumn.getDataType();
			int length = currDerColumn.getLength();
			TsDatatype dataType = TsDatatypeRegistry.getDatatypeByName(dataTypeName);
			// The registry's datatype for the requested name is refined with the requested length,
			// and the id of the result is what gets stored.
			dataType = TsDatatypeRegistry.getDeDatatypeWithLength(dataType, dataTypeName, length);

			// Set the parameters from the request message.
			updateDerColumnRow.setOrdernumber(currDerColumn.getOrderNo());
			updateDerColumnRow.setDatatype(dataType.getId());
			// An evaluation frequency of "*AFT", in any case, stores 0; any other value stores 1.
			updateDerColumnRow.setEvalsequence(currDerColumn.getEvaluationFreq().equalsIgnoreCase("*AFT") ? 0 : 1); //$NON-NLS-1$
			String columnName = currDerColumn.getColumnName();
			// The column name should be unique
			if ( tgtColNameList.contains(columnName) ) {
				throw new AgentException(ResourceKey.DMMDAccessLayer_alreadyExists, new Object[] { columnName });
			}
			updateDerColumnRow.setColumnname(columnName);
			updateDerColumnRow.setDescription(currDerColumn.getDescription());
			updateDerColumnRow.setExpression(currDerColumn.getExpression());
			// The alias is made unique against every alias collected so far. It is then added to
			// the list, so later columns in the same request avoid it.
			updateDerColumnRow.setColumnalias(AliasUtils.generateUniqueAlias(columnName, tgtColAliasList));
			updateDerColumnRow.setLength(currDerColumn.getLength());
			updateDerColumnRow.setScale(currDerColumn.getDecimalPos());
			// Only a nullable value of 1 gives "Y"; every other value gives "N".
			String nullable = ( currDerColumn.getNullable() == 1 ? "Y" : "N" ); //$NON-NLS-1$ //$NON-NLS-2$
			updateDerColumnRow.setNullable(nullable);
			drvColList.add(updateDerColumnRow);
			tgtColAliasList.add(updateDerColumnRow.getColumnalias());
			tgtColNameList.add(updateDerColumnRow.getColumnname());

		}

		// Verify for the cases where the change in length & scale of one parameters makes the expression syntactically incorrect
		DerivedExpressionUtils.verifySrcDerivedColumns(sourceTableId, drvColList, model);

		// Now update the tsDrvColumns table
		for ( TsDrvColumns row : drvColList ) {
			model.getTsDrvColumnsModel().update(row);
		}

		// Marking the table for redescribe happens before the single commit, so the row updates
		// and the flag are persisted together.
		SourceAgentUtils.setRequireRedescribe(subId, sourceTableId, model);
		model.commit();
	}

	@Override
	public EaMessage createErrorReply(String localizedError) {
		// The error reply carries status 1, with the localized error as its only status-info
		// entry.
		MsgUpdateDerivedColumns errorMessage = new MsgUpdateDerivedColumns();
		MsgUpdateDerivedColumns.Response errorResponse = errorMessage.getResponse();
		errorResponse.setStatus(1);
		errorResponse.getStatusInfo().add(localizedError);
		return errorMessage;
	}
}
