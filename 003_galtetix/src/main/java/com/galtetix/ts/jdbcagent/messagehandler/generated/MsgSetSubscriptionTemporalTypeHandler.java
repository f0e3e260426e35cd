/*
 * Switches a subscription's temporal history type between target history and source history. The
 * subscription's target row is looked up by its upper-cased name. If any of its target tables is
 * not a regular table, the switch is refused before anything is written. Otherwise the new type is
 * set, the row is updated and committed, and then the reply is sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionTemporalType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;

import java.util.ArrayList;

/**
 * HandlerClass only. Modify this handler class to implement agent specific functionality for the
 * MsgSetSubscriptionTemporalType class.
 *
 * <pre>
 * Please do not use the eamessage modification code in editor.
 * Please use AntScript &quot;generate-message-handler&quot; to generate message classes and handler classes.
 * </pre>
 */
public final class MsgSetSubscriptionTemporalTypeHandler extends MessageHandler
{

	public void handleMessage(MsgSetSubscriptionTemporalType message, AgentExecutive executive)
		throws AgentException
	{
		executive.ensureLoggedIn();

		MsgSetSubscriptionTemporalType.Request request = message.getRequest();
		String subName = request.getSubscriptionName();

		// This check runs before the target row is changed, so a refused switch leaves the
		// metadata as it was.
		if (hasSystemTemporalTablesInSubscription(subName, executive))
		{
			throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_switchTemporalTypeNotAllowed));
		}

		MetadataModel model = executive.getMetadataModel();
		// go to database and check the target
		TsTargetsModel tsTargets_persistence = model.getTsTargetsModel();
		// The name is upper-cased here and in the helper, so both lookups find the same row.
		TsTargets targets = tsTargets_persistence.queryBySubName(subName.toUpperCase());

		byte temporalType = request.getTemporalHistory();

		TsTargets.Temporaltype ttype = TsTargets.Temporaltype.TARGET_HISTORY;
		// Only the value 1 selects SOURCE_HIST. Both 0 and 2 keep the TARGET_HISTORY default.
		if (temporalType == 1)
		{
			ttype = TsTargets.Temporaltype.SOURCE_HIST;
		}

		//set the Temporal Type
		targets.setTemporaltype(ttype);
		model.getTsTargetsModel().update(targets);
		// The update is saved here, before the reply is sent.
		model.commit();

		executive.sendReply(message);

	}

	/**
	 * The switching of the temporal history for the subscriptions is NOT allowed if there are
	 * system temporal tables in the subscription. This method checks if there is any system temporal
	 * tables in the subscription.
	 *
	 * @param subscriptionName - subscription whose temporal history type switch is request on.
	 * @param executive
	 * @return true if there are System temporal table in the subscription. Otherwise false.
	 * @throws AgentException
	 */
	private boolean hasSystemTemporalTablesInSubscription(String subscriptionName,
		AgentExecutive executive) throws AgentException
	{
		boolean hasSystemTemporalTables = false;
		MetadataModel model = executive.getMetadataModel();
		TsTargetsModel tsTargets_persistence = model.getTsTargetsModel();
		TsTgtTablesModel tsTgtTables = model.getTsTgtTablesModel();

		TsTargets targets = tsTargets_persistence.queryBySubName(subscriptionName.toUpperCase());
		// The target id from the target row selects all the target tables of the subscription.
		ArrayList<TsTgtTables> tables = tsTgtTables.queryByTargetId(targets.getTgtid());

		TsTablesModel tsTables = model.getTsTablesModel();
		// The loop stops at the first table that is not regular. An empty table list returns
		// false.
		for (TsTgtTables table : tables)
		{
			TsTables tsTable = tsTables.queryByTableId(table.getTableid());
			TsTables.Temporaltabletype type = tsTable.getTemporaltabletype();
			// Every type other than REGULAR_TABLE counts as a system temporal table.
			if (type != TsTables.Temporaltabletype.REGULAR_TABLE)
			{
				hasSystemTemporalTables = true;
				break;
			}
		}

		return hasSystemTemporalTables;
	}

	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgSetSubscriptionTemporalType message = new MsgSetSubscriptionTemporalType();
		MsgSetSubscriptionTemporalType.Response response = message.getResponse();

		// Status 1 marks failure, and the localized text becomes the only status-info entry.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);

		return message;
	}
}
