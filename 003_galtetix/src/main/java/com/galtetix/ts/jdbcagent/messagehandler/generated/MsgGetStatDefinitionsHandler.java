/*
 * Describes every statistic held by the monitor statistics registry, grouped by category. The
 * handler walks the categories of the registry singleton and adds one reply category per registry
 * category, with its id and localized name. Inside each category it adds one entry per statistic,
 * with its localized name, integer id, context object type and several attributes sent as bytes.
 * The handler works through the executive interface, makes no login check and reads no
 * subscription metadata.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetStatDefinitions;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.jdbcagent.main.AgentExecutiveIF;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.monitoragent.statistics.MAStatisticCategory;
import com.galtetix.ts.monitoragent.statistics.MAStatisticDefinition;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;

import java.util.ArrayList;
import java.util.Collection;

public final class MsgGetStatDefinitionsHandler extends MessageHandler {

	public void handleMessage(MsgGetStatDefinitions message, AgentExecutiveIF aexif) throws AgentException {
		MAStatisticRegistry statisticsRegistry = MAStatisticRegistry.getInstance();
		MsgGetStatDefinitions.Response respMsg = message.getResponse();
		ArrayList<MsgGetStatDefinitions.Response.StatCategory> rspStatCategories = respMsg.getStatCategory();
		for (MAStatisticCategory regCategory : statisticsRegistry.getAllCategories()) {
			// Copy over the "Category" data
			MsgGetStatDefinitions.Response.StatCategory rspStatCategory = new MsgGetStatDefinitions.Response.StatCategory();
			rspStatCategory.setCatID(regCategory.getCategoryId());
			// The resource bundle is fetched once per category and used to localize both the
			// category name and the names of its statistics.
			CdcResourceBundle resourceBundle = aexif.getResourceBundle();
			rspStatCategory.setCatName(regCategory.getLocalizedName(resourceBundle));
			rspStatCategories.add(rspStatCategory);

			// Copy over all "Statistics" for this category
			ArrayList<MsgGetStatDefinitions.Response.StatCategory.Statistic> rspStatistics = rspStatCategory.getStatistic();
			Collection<MAStatisticDefinition> allStatistics = regCategory.getAllStatistics();
			for (MAStatisticDefinition regStat : allStatistics) {
				MsgGetStatDefinitions.Response.StatCategory.Statistic rspStat = new MsgGetStatDefinitions.Response.StatCategory.Statistic();
				// The entry is added to the list before it is filled; the list holds the same
				// object, so the setters below still reach the reply.
				rspStatistics.add(rspStat);

				rspStat.setStatName(regStat.getLocalizedName(resourceBundle));
				rspStat.setStatID(regStat.getIntID());
				// Each of these attributes is sent as its byteValue.
				rspStat.setStatOrigin(regStat.getStatOrigin().byteValue());
				rspStat.setContextObjectType(regStat.getContextObjectType());
				rspStat.setDataType(regStat.getDataType().byteValue());
				rspStat.setDeliveryDataType(regStat.getDeliveryDataType().byteValue());
				rspStat.setValueFormat(regStat.getValueFormat().byteValue());
				rspStat.setHistoricalData(regStat.getHistoricalData().byteValue());
				rspStat.setAvailability(regStat.getAvailability().byteValue());
			}
		}

		// Status 0 and one empty status line are set only after every category has been copied.
		respMsg.setStatus(0);
		respMsg.getStatusInfo().add("");

		aexif.sendReply(message);
	}

	@Override
	public EaMessage createErrorReply(String error) {
		MsgGetStatDefinitions eaMessage = new MsgGetStatDefinitions();
		MsgGetStatDefinitions.Response respMsg = eaMessage.getResponse();
		respMsg.setStatus(1);
		respMsg.getStatusInfo().add(error);
		return eaMessage;
	}
}
