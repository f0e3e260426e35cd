/*
 * Sets or clears the row-selection filter of one source table within a subscription. handleMessage
 * checks login and source enablement and locks the upper-cased subscription. It runs
 * updateRowSelection and commit inside a try, and unlocks in finally, so a failing update never
 * leaves the subscription locked. updateRowSelection first checks that the table belongs to the
 * subscription and that the expression uses valid columns. It then derives the selection type from
 * whether the condition is blank and from the flag, and writes the type and condition onto the
 * subscription's target-table row.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgUpdateTableFilter;
import com.galtetix.ts.enums.RowSelection;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.DerivedExpressionUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgUpdateTableFilterHandler extends MessageHandler {

	public void handleMessage(MsgUpdateTableFilter message, AgentExecutive executive) throws AgentException {
		executive.ensureLoggedIn();
		executive.ensureSourceEnabled();

		MsgUpdateTableFilter.Request updateTableFilterRequest = message.getRequest();
		String subscriptionName = updateTableFilterRequest.getTgtName().toUpperCase();

		executive.lockSourceSubscription(subscriptionName, true);
		try {
			MetadataModel model = executive.getMetadataModel();

			updateRowSelection(subscriptionName, updateTableFilterRequest.getPath(), updateTableFilterRequest.getTableName(), updateTableFilterRequest.getExpression(), updateTableFilterRequest.getFlag(), model, executive);
			// Commit runs only after updateRowSelection returns, so an exception there skips it.
			model.commit();
		} finally {
			executive.unlockSourceSubscription(subscriptionName);
		}

		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add(""); //$NON-NLS-1$
		executive.sendReply(message);
	}

	private void updateRowSelection(String subscriptionName, String schemaName, String tableName, String condition, byte rowSelFlag, MetadataModel model, AgentExecutive executive) throws AgentException {
		int subId = SourceAgentUtils.getSubscriptionId(subscriptionName, model);
		int sourceTableId = SourceAgentUtils.getSourceStaticTableId(schemaName, tableName, model);

		// Ensure that the table is part of the subscription
		SourceAgentUtils.ensureSourceStaticTableInSubscription(subId, subscriptionName, sourceTableId, schemaName, tableName, model);

		// Verify that the row expression (if any) is entirely composed of valid columns
		DerivedExpressionUtils.verifyColSelection(sourceTableId, condition, model);

		String selType;

		TsTgtTables tab = model.getTsTgtTablesModel().queryByTargetIdTableId(subId, sourceTableId);
		// A blank or whitespace-only condition means no filter: the selection type becomes
		// not-applicable whatever the flag is. For example, condition "  " with flag 7 is accepted
		// without error, and the condition text is still stored as received.
		if ( condition.trim().length() > 0 ) {
			// Flag 1 maps to ROW_SELECTED and flag 2 to ROW_OMITTED. Any other flag with a
			// non-blank condition is rejected, and its value is quoted in the message. The enum
			// value is stored as a string.
			if ( rowSelFlag == 1 ) {
				selType = String.valueOf(RowSelection.ROW_SELECTED.getValue());
			} else if ( rowSelFlag == 2 ) {
				selType = String.valueOf(RowSelection.ROW_OMITTED.getValue());
			} else {
				throw new AgentException( new LocalizableString(ResourceKey.MsgUpdateTableFilterHandler_UnknownRowSelectionOption, new String[] { String.valueOf(rowSelFlag) }));
			}
		} else {
			selType = String.valueOf(RowSelection.ROW_SELECTION_NOT_APPLICABLE.getValue());
		}

		// The type and the expression are written together in a single row update.
		tab.setSelectiontype(selType);
		tab.setExpression(condition);
		model.getTsTgtTablesModel().update(tab);
	}

	@Override
	public EaMessage createErrorReply(String localizedError) {
		// The error reply carries status 1, with the localized error as its only status-info
		// entry.
		MsgUpdateTableFilter errorMessage = new MsgUpdateTableFilter();
		MsgUpdateTableFilter.Response errorResponse = errorMessage.getResponse();
		errorResponse.setStatus(1);
		errorResponse.getStatusInfo().add(localizedError);
		return errorMessage;
	}
}
