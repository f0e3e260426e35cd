/*
 * Builds the statistics definition reply from the process-wide MAStatisticRegistry, filtered by
 * two private predicates. For each registry category it first calls
 * registryCategoryIsSupportedByNetezzaDR, and a rejected category is skipped without its
 * statistics being examined. An accepted category is added with its id and localized name. Each of
 * its statistics then passes through registryStatIsSupportedByNetezzaDR, which tests the category
 * id and the statistic id together. No login or source check is made and no database is read, so
 * the reply depends only on the registry and the resource bundle.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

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

public final class MsgGetStatDefinitionsHandler extends MessageHandler
{
    public void handleMessage(MsgGetStatDefinitions message, AgentExecutiveIF agentExecutive) throws AgentException
    {
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        MsgGetStatDefinitions.Response response = message.getResponse();
        // Holds the response's category list; categories are appended to it in the order the
        // registry returns them.
        ArrayList<MsgGetStatDefinitions.Response.StatCategory> statCategory = response.getStatCategory();
        
        for (MAStatisticCategory registryCategory : registry.getAllCategories())
        {
            // This object is created before the support test, so a rejected category simply
            // discards it.
            MsgGetStatDefinitions.Response.StatCategory rspCategory = new MsgGetStatDefinitions.Response.StatCategory();
            
            // We don't support all categories for Netezza DR
            if (!registryCategoryIsSupportedByNetezzaDR(registryCategory.getCategoryId()))
                continue;
            
            rspCategory.setCatID(registryCategory.getCategoryId());
            // The same bundle localizes the category name here and every statistic name in the
            // inner loop.
            CdcResourceBundle resourceBundle = agentExecutive.getResourceBundle();
            rspCategory.setCatName(registryCategory.getLocalizedName(resourceBundle));
            
            // A category is added even if the filter later rejects all of its statistics, which
            // leaves it with an empty statistic list.
            statCategory.add(rspCategory);
            
            ArrayList<MsgGetStatDefinitions.Response.StatCategory.Statistic> rspStatistics = rspCategory.getStatistic();
            
            Collection<MAStatisticDefinition> registryStatistics = registryCategory.getAllStatistics();
            for (MAStatisticDefinition registryStat : registryStatistics)
            {
                // We don't support all stats for Netezza DR.
                if (!registryStatIsSupportedByNetezzaDR(registryCategory.getCategoryId(), registryStat.getIntID()))
                    continue;
                    
                MsgGetStatDefinitions.Response.StatCategory.Statistic rspStatistic = new MsgGetStatDefinitions.Response.StatCategory.Statistic();
                rspStatistics.add(rspStatistic);
                
                rspStatistic.setStatName(registryStat.getLocalizedName(resourceBundle));
                rspStatistic.setStatID(registryStat.getIntID());
                // Each enumerated attribute is narrowed with byteValue to the byte that the
                // message field takes.
                rspStatistic.setStatOrigin(registryStat.getStatOrigin().byteValue());
                rspStatistic.setContextObjectType(registryStat.getContextObjectType());
                rspStatistic.setDataType(registryStat.getDataType().byteValue());
                rspStatistic.setDeliveryDataType(registryStat.getDeliveryDataType().byteValue());
                rspStatistic.setValueFormat(registryStat.getValueFormat().byteValue());
                rspStatistic.setHistoricalData(registryStat.getHistoricalData().byteValue());
                rspStatistic.setAvailability(registryStat.getAvailability().byteValue());
            }
        }

        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }
    
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgGetStatDefinitions message = new MsgGetStatDefinitions();
        MsgGetStatDefinitions.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
    
    /**
     * registryStatIsSupportedByNetezzaDR returns true for these five ids through its default
     * branch, so without this test all their statistics would be published.
     */
    private boolean registryCategoryIsSupportedByNetezzaDR(int categoryId)
    {
        // Categories 9001, 9002, 9003, 9004 and 9006 are not supported; all others are.
        return (categoryId==9001 || categoryId==9002 || categoryId==9003 || categoryId==9004 || categoryId==9006) ? false : true;
    }
    
    /**
     * Returns false only for the listed statistic ids inside categories 9005, 9008 and 9009, and
     * any other category falls to the default and is supported. A statistic id is checked only
     * within its own category, so 1501 under category 9008 is supported.
     */
    private boolean registryStatIsSupportedByNetezzaDR(int catID, int intID)
    {
        // The initial false never survives, because every branch, including default, assigns the
        // variable.
        boolean supported = false;
        
        switch(catID)
        {
            case 9005:
                // Not supported are 1501 - 1504 and 1507.
                supported = intID != 1501 && 
                            intID != 1502 &&
                            intID != 1503 && 
                            intID != 1504 && 
                            intID != 1507;
                break;
                
            case 9008:
                // Not supported are 2101 and 2103 - 2106.
                supported = intID != 2101 && 
                            intID != 2103 && 
                            intID != 2104 &&
                            intID != 2105 &&
                            intID != 2106;
                break;

            case 9009:
                // Not supported are 2301 - 2315.
                supported = intID != 2301 && 
                            intID != 2302 && 
                            intID != 2303 &&
                            intID != 2304 &&
                            intID != 2305 &&
                            intID != 2306 &&
                            intID != 2307 &&
                            intID != 2308 &&
                            intID != 2309 &&
                            intID != 2310 &&
                            intID != 2311 &&
                            intID != 2312 &&
                            intID != 2313 &&
                            intID != 2314 &&
                            intID != 2315;        
                break;
            default:
                supported = true;
                break;
        }
        
        return supported;
    }
}
