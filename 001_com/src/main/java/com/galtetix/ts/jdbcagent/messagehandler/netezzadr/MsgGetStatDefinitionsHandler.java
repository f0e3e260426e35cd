/*
 * Answers a request for statistic definitions by copying the global statistic registry into the
 * reply. Category and statistic filters cut it down for this agent type. The handler walks every
 * registry category, keeps those that pass registryCategoryIsSupportedByNetezzaDR, and adds their
 * localized name and id. For each kept category it adds every statistic that passes
 * registryStatIsSupportedByNetezzaDR, with its attribute codes. The reply is then sent with status
 * 0, and createErrorReply builds the status 1 form.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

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

public final class MsgGetStatDefinitionsHandler extends MessageHandler
{

    /**
     * Does not check login; it reads only the registry singleton and the agent's locale.
     */
    public void handleMessage(MsgGetStatDefinitions message, AgentExecutiveIF agentExecutive) throws AgentException
    {
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        MsgGetStatDefinitions.Response rspGetStatistics = message.getResponse();
        ArrayList<MsgGetStatDefinitions.Response.StatCategory> statCategory = rspGetStatistics.getStatCategory();
        for (MAStatisticCategory registryCategory : registry.getAllCategories())
        {
            // A category object is created on every pass, but it is added to the reply only inside
            // the supported branch.
            MsgGetStatDefinitions.Response.StatCategory rspCategory = new MsgGetStatDefinitions.Response.StatCategory();
            if (registryCategoryIsSupportedByNetezzaDR(registryCategory.getCategoryId()))
            {
                rspCategory.setCatID(registryCategory.getCategoryId());
                Locale locale = agentExecutive.getLocale();
                rspCategory.setCatName(registryCategory.getLocalizedName(locale));
                // The category is added to the response before its statistics are filled in.
                // Statistics are then added through the list obtained from this same category
                // object.
                statCategory.add(rspCategory);
                ArrayList<MsgGetStatDefinitions.Response.StatCategory.Statistic> rspStatistics = rspCategory.getStatistic();

                Collection<MAStatisticDefinition> registryStatistics = registryCategory.getAllStatistics();
                for (MAStatisticDefinition registryStat : registryStatistics)
                {
                    // The filter is given the category id as well as the statistic id, because the
                    // same statistic id can be allowed in one category and blocked in another.
                    if (registryStatIsSupportedByNetezzaDR(registryCategory.getCategoryId(), registryStat.getIntID()))
                    {
                        MsgGetStatDefinitions.Response.StatCategory.Statistic rspStatistic = new MsgGetStatDefinitions.Response.StatCategory.Statistic();
                        rspStatistics.add(rspStatistic);

                        rspStatistic.setStatName(registryStat.getLocalizedName(locale));
                        rspStatistic.setStatID(registryStat.getIntID());
                        // Each of these attribute values is narrowed with byteValue() to fit the
                        // reply's byte fields, so the wire carries only the low 8 bits.
                        rspStatistic.setStatOrigin(registryStat.getStatOrigin().byteValue());
                        rspStatistic.setContextObjectType(registryStat.getContextObjectType());
                        rspStatistic.setDataType(registryStat.getDataType().byteValue());
                        rspStatistic.setDeliveryDataType(registryStat.getDeliveryDataType().byteValue());
                        rspStatistic.setValueFormat(registryStat.getValueFormat().byteValue());
                        rspStatistic.setHistoricalData(registryStat.getHistoricalData().byteValue());
                        rspStatistic.setAvailability(registryStat.getAvailability().byteValue());
                    }
                }
            }
        }

        // Status 0 with one empty status-info entry marks success, even when every category was
        // filtered out and the list is empty.
        rspGetStatistics.setStatus(0);
        rspGetStatistics.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        // A new message is returned with status 1 and the localized error as its only status-info
        // entry.
        MsgGetStatDefinitions sd = new MsgGetStatDefinitions();
        MsgGetStatDefinitions.Response rspSD = sd.getResponse();
        rspSD.setStatus(1);
        rspSD.getStatusInfo().add(localizedError);
        return sd;
    }

    /*
     * Here we select the categories that will be supported or not by Netezza DR agent.
     */
    private boolean registryCategoryIsSupportedByNetezzaDR(int categoryId)
    {
        // Deny list: the five listed category ids are dropped and every other id is kept. For
        // example, 9001 gives false and 9005 gives true.
        return (categoryId != 9001 &&
                categoryId != 9002 &&
                categoryId != 9003 && 
                categoryId != 9004 &&
                categoryId != 9006);
    }

    /*
     * Here we select the particular stats for categories that will be supported or not by Netezza DR agent.
     */
    private boolean registryStatIsSupportedByNetezzaDR(int catID, int intID)
    {
        // Categories 9005, 9008 and 9009 each have their own deny list of statistic ids, and any
        // other category allows every statistic. For example, (9005, 1502) gives false, (9005,
        // 1505) gives true and (9008, 1502) gives true.
        boolean supported = false;

        switch (catID)
        {
        case 9005:
            switch (intID)
            {
            case 1501:
            case 1502:
            case 1503:
            case 1504:
            case 1507:
                supported = false;
                break;

            default:
                supported = true;
                break;
            }
            // Without this break, category 9005 would fall through into the 9008 switch and its
            // result would overwrite this one.
            break;

        case 9008:
            switch (intID)
            {
            case 2101:
            case 2103:
            case 2104:
            case 2105:
            case 2106:
                supported = false;
                break;

            default:
                supported = true;
                break;
            }
            break;

        case 9009:
            switch (intID)
            {
            case 2301:
            case 2302:
            case 2303:
            case 2304:
            case 2305:
            case 2306:
            case 2307:
            case 2308:
            case 2309:
            case 2310:
            case 2311:
            case 2312:
            case 2313:
            case 2314:
            case 2315:
                supported = false;
                break;

            default:
                supported = true;
                break;
            }
            break;

        // Categories with no deny list of their own allow every statistic. The category filter
        // above decides whether such a category appears at all.
        default:
            supported = true;
            break;
        }

        return supported;
    }
}
