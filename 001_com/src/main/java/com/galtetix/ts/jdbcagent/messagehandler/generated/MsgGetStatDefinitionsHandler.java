/*
 * Sends a description of every statistic category in MAStatisticRegistry, with each category's
 * statistic definitions nested under it. Names are localized with the executive's locale. The
 * other fields come from the definitions, converted to the byte and int values the response uses.
 * No login check is made before the registry is read.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetStatDefinitions;
import com.galtetix.ts.jdbcagent.main.AgentExecutiveIF;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.monitoragent.statistics.MAStatisticCategory;
import com.galtetix.ts.monitoragent.statistics.MAStatisticDefinition;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public final class MsgGetStatDefinitionsHandler extends MessageHandler {
	/**
	 * Takes the AgentExecutiveIF interface instead of AgentExecutive. It only needs the locale and
	 * sendReply from it.
	 */
	public void handleMessage(final MsgGetStatDefinitions msg, final AgentExecutiveIF executive) throws AgentException {

		final MAStatisticRegistry registry	= MAStatisticRegistry.getInstance();
		final MsgGetStatDefinitions.Response 	response	= msg.getResponse();
		final ArrayList<MsgGetStatDefinitions.Response.StatCategory>  statCat		= response.getStatCategory();
		
		for(MAStatisticCategory cat: registry.getAllCategories())
		{
			final MsgGetStatDefinitions.Response.StatCategory 		rspCat		= new MsgGetStatDefinitions.Response.StatCategory();

			rspCat.setCatID(cat.getCategoryId());
			// The locale is read again for each category and is used for both category and
			// statistic names.
			final Locale locale = executive.getLocale();
			rspCat.setCatName(cat.getLocalizedName(locale));
			// The category is added to the response before its statistics are filled. The list
			// holds the same object, so later additions still reach the reply.
			statCat.add(rspCat);
			final ArrayList<MsgGetStatDefinitions.Response.StatCategory.Statistic>  statTab		= rspCat.getStatistic();
			Collection<MAStatisticDefinition> statistics = cat.getAllStatistics();
			for (MAStatisticDefinition statDef : statistics) {
				final MsgGetStatDefinitions.Response.StatCategory.Statistic stat = new MsgGetStatDefinitions.Response.StatCategory.Statistic();
				statTab.add(stat);

				stat.setStatName(statDef.getLocalizedName(locale));
				stat.setStatID(statDef.getIntID());
				// byteValue narrows each of these values to one byte. A value outside -128 to 127
				// would wrap.
				stat.setStatOrigin(statDef.getStatOrigin().byteValue());
				stat.setContextObjectType(statDef.getContextObjectType());
				stat.setDataType(statDef.getDataType().byteValue());
				stat.setDeliveryDataType(statDef.getDeliveryDataType().byteValue());
				stat.setValueFormat(statDef.getValueFormat().byteValue());
				stat.setHistoricalData(statDef.getHistoricalData().byteValue());
				stat.setAvailability(statDef.getAvailability().byteValue());
			}
		}

		// Success status is set only after every category has been built. An empty registry still
		// gives status 0.
		response.setStatus(0);
		response.getStatusInfo().add("");
		executive.sendReply(msg);
	}
			

	@Override
	public EaMessage createErrorReply(final String localizedText) {
		final MsgGetStatDefinitions msg = new MsgGetStatDefinitions();
		final MsgGetStatDefinitions.Response response = msg.getResponse();
		
		response.setStatus(1);
		response.getStatusInfo().add(localizedText);

		return msg;
	}

}
