/*
 * Drives alarm and alert requests against an agent one step per call to performNextStep, picking
 * the flow by request type and returning true when the request is done. Reading all categories
 * chains three queries: first the zone list, then the categories zone by zone, then the alert
 * settings for each zone/category pair. It builds PropertyMap entries along the way and finally
 * writes them back into the request's properties. The update, delete and filter flows each build
 * their exchange on step 0, fill and enqueue the query on step 1, and check the reply on a later
 * step. State is kept in fields shared between calls, so one instance serves the one request it
 * was built with.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1026;
import com.galtetix.ea.api.messaging.Query_1027;
import com.galtetix.ea.api.messaging.Query_1028;
import com.galtetix.ea.api.messaging.Query_1029;
import com.galtetix.ea.api.messaging.Query_1030;
import com.galtetix.ea.api.messaging.Query_1031;
import com.galtetix.ea.api.messaging.Query_1032;
import com.galtetix.ea.api.messaging.Query_1033;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.util.ArrayList;

/** When communicating with an agent, responsible for processing alarm zones, categories,
 * alert settings and alarm event filters.
 */
public class AlarmAlertInfoExchange extends InfoExchange
{
    // Message exchanges
    private MessageExchange categoriesExchange = null;
    /**
     * Created on the INITIALIZE call of the categories flow; the same query object is sent for the
     * zone list and read back on the UNLOAD_ALARM_ZONE call.
     */
    private MessageExchange zoneExchange = null;
    /**
     * One exchange reused for every zone/category pair: sendAlertRequest overwrites its parameters
     * and unloadAlerts reads its latest result, so alert requests go strictly one at a time.
     */
    private MessageExchange alertExchange = null;
    /**
     * Holds the single exchange of the update and delete flows, apart from the inherited exchanges
     * array used by the filter flows.
     */
    private MessageExchange[] updateExchanges = null;
    /**
     * Set when the request has no alertLevel, which makes unloadAlerts ignore the agent's
     * alertDefault flag; nothing here clears it again.
     */
    private boolean isDatastoreRequest = false;

    /**
     * States of doGetAllCategories in the order they are passed, from INITIALIZE through
     * UNLOAD_ALERTS; they are only compared by value.
     */
    private static int INITIALIZE = 0;
    private static int SEND_GET_ALARM_ZONE = 1;
    private static int UNLOAD_ALARM_ZONE = 2;

    private static int UNLOAD_ALARM_CATEGORIES = 3;


    private static int UNLOAD_ALERTS = 4;


    /**
     * One PropertyMap per zone/category pair, filled by unloadAlarmCategories; unloadAlerts later
     * adds the alert settings to these same maps, and the list is published as
     * alarmCategoriesList.
     */
    private ArrayList zonesMap = null;
    /**
     * Parallel to zoneNames: index i of both arrays describes the same zone from the zone reply.
     */
    private int[] zoneIds = null;
    private String[] zoneNames = null;
    private int state = INITIALIZE;
    /**
     * Number of zones whose category request has been sent, so the reply being waited for belongs
     * to zone currentZone - 1.
     */
    private int currentZone = 0;
    /**
     * Next zonesMap entry to ask alert settings for; it is advanced after each alert request is
     * enqueued.
     */
    private int zoneMapIndex = 0;
    /**
     * The zonesMap entry whose alert reply is pending; unloadAlerts writes alerts and
     * alertIsDefault into it.
     */
    private PropertyMap alertItem = null;

    /** Creates the new exchange.
     * @param broker message broker
     * @param request request to process
     */
    public AlarmAlertInfoExchange(MessageBroker broker, Request request)
    {
        super(broker, request);
    }

/**
 * 
 * @param agtType byte
 */
    private void sendAlarmZoneRequest(byte agtType)
    {
        // REQUEST_GET_ALARM_ZONE
        // SUCCESS_GET_ALARM_ZONE

        // REQUEST_GET_ALARM_LOCATION request parameter.
        Query query = zoneExchange.getQuery();
        // The reply is later read by unloadAlarmZone from this same query object.
        query.setAgentID(hackAgentId);
        // repRoleType carries the request's dataStoreType byte.
        query.setByte("repRoleType", agtType);
        enqueue(zoneExchange);
    }

/**
 * 
 * @return boolean
 */
    private boolean unloadAlarmZone()
    {
        boolean success = false;
        // The result is fetched before checkResult, but its arrays are only stored when the check
        // passes.
        AbstractQuery query = (AbstractQuery) zoneExchange.getQuery();
        Result result = query.getResult();
        if (checkResult(query))
        {
            // Missing keys give empty arrays, so a successful reply without zones yields length 0
            // rather than null.
            zoneIds = result.getInts("zoneID", new int[0]);
            zoneNames = result.getStrings("zoneName", new String[0]);
            success = true;
        }
        // On failure zoneIds and zoneNames keep their previous values, which are null on the first
        // call.
        return success;
    }

/**
 * 
 * @param agtType byte
 * @param zoneId int
 * @param zoneName String
 */
    private void sentAlarmCategoriesRequest(byte agtType, int zoneId, String zoneName)
    {
        // REQUEST_GET_ALARM_CATEGORIES
        // SUCCESS_GET_ALARM_CATEGORIES

        // REQUEST_GET_ALL_ALARM_CATEGORIES request parameter.
        AbstractQuery query = (AbstractQuery) categoriesExchange.getQuery();
        query.setAgentID(hackAgentId);
        query.setByte("repRoleType", agtType);
        // zoneID and zoneName select the zone whose categories the agent returns;
        // unloadAlarmCategories relies on currentZone being one past this zone when the reply is
        // read.
        query.setInt("zoneID", zoneId);
        query.setString("zoneName", zoneName);
        enqueue(categoriesExchange);
    }

/**
 * 
 * @param agtType int
 * @return boolean
 */
    private boolean unloadAlarmCategories(int agtType)
    {
        // Appends one item per category of the zone just asked for. Example: with zoneIds [7, 9]
        // and currentZone 1, a reply with categories [3, 4] adds two items tagged with zone 7.
        // categoryNames has no default, so it has to be at least as long as categoryIds.
        boolean success = false;
        AbstractQuery query = (AbstractQuery) categoriesExchange.getQuery();
        if (checkResult(query))
        {
            Result result = query.getResult();
            int[] categoryIds = result.getInts("categoryID", new int[0]);
            String[] categoryNames = result.getStrings("categoryName", null);
            for (int i = 0; i < categoryIds.length; i++)
            {
                PropertyMap item = new PropertyMap();
                // currentZone was incremented right after the send, so currentZone - 1 is the zone
                // this reply belongs to.
                item.put("alarmZoneName", zoneNames[currentZone - 1]);
                item.put("alarmZoneId", new Integer(zoneIds[currentZone - 1]));
                item.put("alarmCategoryId", new Integer(categoryIds[i]));
                item.put("alarmCategoryName", categoryNames[i]);

                zonesMap.add(item);
            }
            success = true;
            return success;
        }
        return success;
    }

    /**
     * Writes the zone list, data store type and collected zone/category list to the request. The
     * zone list is built from the zone arrays, so a zone with no categories still appears there
     * although it has no entry in alarmCategoriesList. The data store type is written back as a
     * Byte alongside the lists.
     */
    private void publishZonesAndCategories(PropertyMap requestProperties, byte agtType)
    {
        // The zones array is sized by zoneNames, and zoneIds is read at the same indices.
        PropertyMap[] zones = new PropertyMap[zoneNames.length];
        for (int i = 0; i < zoneNames.length; i++)
        {
            zones[i] = new PropertyMap();
            zones[i].put("alarmZoneId", new Integer(zoneIds[i]));
            zones[i].put("alarmZoneName", zoneNames[i]);
        }
        requestProperties.put("alarmZoneList", zones);
        requestProperties.put("dataStoreType", new Byte(agtType));
        requestProperties.put("alarmCategoriesList", zonesMap);
    }

    /**
     * Advances the categories flow by one state per call and returns true once the lists are
     * published or a reply fails. Each sending state enqueues a query whose reply the next call
     * reads. Example with two zones of one category each: initialize, send zones, unload zones and
     * send zone 1, unload and send zone 2, unload and send alerts for item 0, unload and send item
     * 1, unload and publish, so the seventh call returns true.
     */
    private boolean doGetAllCategories()
    {
        boolean finished = false;
        // get parameters
        PropertyMap requestProperties = request.getProperties();
        byte agtType = requestProperties.getByte("dataStoreType");
        String level = requestProperties.getString("alertLevel");
        // A null or empty alertLevel marks a datastore request; the check is repeated on every
        // call.
        if (level == null || level.length() == 0)
        {
            isDatastoreRequest = true;
        }

        if (state == INITIALIZE)
        {
            zoneExchange = new MessageExchange(this);
            zoneExchange.setQuery(new Query_1026(dummyDataSource));
            // REQUEST_GET_ALARM_CATEGORIES
            // SUCCESS_GET_ALARM_CATEGORIES
            categoriesExchange = new MessageExchange(this);
            categoriesExchange.setQuery(new Query_1027(dummyDataSource));

            // REQUEST_GET_EMAIL_ALERT_SETTINGS
            // GET_EMAIL_ALERT_SETTINGS_SUCCESS
            alertExchange = new MessageExchange(this);
            alertExchange.setQuery(new Query_1028(dummyDataSource));

            // The number of steps is not known until zones and categories are read, so the limit
            // is the largest int and the step assertion in performNextStep cannot fire for this
            // flow.
            numSteps = Integer.MAX_VALUE;
            state = SEND_GET_ALARM_ZONE;
        } else if (state == SEND_GET_ALARM_ZONE)
        {
            // The state is moved on before sending, so the next call unloads this reply.
            state = UNLOAD_ALARM_ZONE;
            sendAlarmZoneRequest(agtType);
        } else if (state == UNLOAD_ALARM_ZONE)
        {
            currentZone = 0;
            // A failed zone reply or an empty zone list ends the request; zoneIds.length is only
            // read after unloadAlarmZone succeeded, so zoneIds is not null there.
            if (unloadAlarmZone() && zoneIds.length > 0)
            {
                state = UNLOAD_ALARM_CATEGORIES;
                // Categories of each zone are requested one after another on the same exchange.
                sentAlarmCategoriesRequest(agtType, zoneIds[currentZone], zoneNames[currentZone]);
                currentZone++;
            } else
            {
                finished = true;
            }
            // zonesMap is created after the zone request has been answered, both when categories
            // follow and when the flow ends here.
            zonesMap = new ArrayList();
            // The null check covers a failed first zone reply, on which zoneIds was never set; in
            // that case nothing is published.
            if (zoneIds != null && zoneIds.length == 0)
            {
                // The agent reported no zones; publish the empty lists.
                publishZonesAndCategories(requestProperties, agtType);
            }

        } else if (state == UNLOAD_ALARM_CATEGORIES)
        {
            boolean unloadSuccess = unloadAlarmCategories(agtType);
            // The zone-count check comes first, so every zone is asked before an empty zonesMap is
            // judged.
            if (unloadSuccess && currentZone < zoneIds.length)
            {
                sentAlarmCategoriesRequest(agtType, zoneIds[currentZone], zoneNames[currentZone]);
                currentZone++;
            } else if (unloadSuccess && zonesMap.isEmpty())
            {
                // No zone had categories, so there are no alert settings to fetch.
                publishZonesAndCategories(requestProperties, agtType);
                finished = true;
            } else if (unloadSuccess && currentZone == zoneIds.length)
            {
                state = UNLOAD_ALERTS;
                alertItem = (PropertyMap) zonesMap.get(zoneMapIndex);

                sendAlertRequest(alertItem, agtType, level);

                zoneMapIndex++;
            } else
            {
                // A failed category reply ends the request without publishing anything.
                finished = true;
            }
        } else if (state == UNLOAD_ALERTS)
        {
            boolean unloadSuccess = unloadAlerts();

            // Each answered alert request is followed by the next pair until zoneMapIndex reaches
            // the size of zonesMap.
            if (unloadSuccess && zoneMapIndex < zonesMap.size())
            {
                alertItem = (PropertyMap) zonesMap.get(zoneMapIndex);
                sendAlertRequest(alertItem, agtType, level);
                zoneMapIndex++;

            } else if (unloadSuccess && zoneMapIndex == zonesMap.size())
            {

                // All alerts are loaded; publish the zones and categories.
                publishZonesAndCategories(requestProperties, agtType);
                finished = true;
            }
            else
            {
                // A failed alert reply ends without publishing; the items already filled keep
                // their alerts.
                finished = true;
            }
        }

        // step is counted for the base class and the assertion, while this flow branches on state.
        step++;
        return finished;
    }

/**
 * 
 * @param property PropertyMap
 * @param agtType byte
 * @param level String
 */
    private void sendAlertRequest(PropertyMap property, byte agtType, String level)
    {
        // Copies the pair's zone and category from the zonesMap item into the shared alert query.
        // alarmLevel is the request's alertLevel, which is null or empty for datastore requests.
        AbstractQuery query;

        // REQUEST_GET_EMAIL_ALERT_SETTINGS
        // GET_EMAIL_ALERT_SETTINGS_SUCCESS
        query = (AbstractQuery) alertExchange.getQuery();
        query.setAgentID(hackAgentId);
        query.setByte("repRoleType", agtType);
        query.setInt("zoneID", property.getInt("alarmZoneId"));
        query.setString("zoneName", property.getString("alarmZoneName"));
        query.setInt("categoryID", property.getInt("alarmCategoryId"));
        query.setString("categoryName", property.getString("alarmCategoryName"));
        query.setString("alarmLevel", level);
        enqueue(alertExchange);

    }

/**
 * 
 * @return boolean
 */
    private boolean unloadAlerts()
    {
        // Turns the alert reply into an array of PropertyMaps stored on alertItem, together with
        // the alertIsDefault flag.
        boolean success = false;
        AbstractQuery query = (AbstractQuery) alertExchange.getQuery();

        if (checkResult(query))
        {
            Result result = query.getResult();
           
            // The default flag is only taken for requests that are not datastore requests.
            boolean isDefault;
            // Any nonzero alertDefault byte counts as set, and a missing one counts as 0.
            if (isDatastoreRequest == false && result.getByte("alertDefault", (byte) 0) != 0)
            {
                isDefault = true;
               
            } else
            {
                isDefault = false;
            }

            // Without alert contexts, list stays null and alertItem receives null under alerts.
            Context[] contexts = result.getContexts("alert", null);

            PropertyMap[] list = null;
            // avoid if null
            if(contexts != null){
	            list = new PropertyMap[contexts.length];
	            for (int i = 0; i < contexts.length; i++)
	            {
	                list[i] = new PropertyMap();
	                list[i].put("alertChannelId", new Integer(contexts[i].getInt("alertChannelID", 0)));
	                list[i].put("alertChannelName", contexts[i].getString("alertChannelName", null));
	                // alertEnabled is kept as the raw Byte, with 0 when it is missing.
	                Byte alertEnabled = new Byte(contexts[i].getByte("alertEnabled", (byte) 0));
	                list[i].put("alertEnabled", alertEnabled);
	                
	                // An enabled alert on an agent with database id 2 clears the default flag.
	                Agent agent = broker.locateAgent(request);
	                // The agent is located again for each alert context. This check can only clear
	                // isDefault, so a single enabled alert on an agent whose database id equals
	                // that constant is enough to clear it.
	                if(agent.getDatabaseId() == Agent.DB_SQLSERVER_ID && alertEnabled.intValue() == 1)
	                {
	                    isDefault = false;
	                }
	
	                // Now add the properties...get the ordered collection.
	                Context props = contexts[i].getContext("alertProperty", null);
	                PropertyMap[] propsList = null;
	                if (props != null)
	                {
		                // names, values and ids are parallel arrays; names fixes the length, so
		                // the other two have to be at least as long.
		                String[] names = props.getStrings("alertPropertyName", null);
		                String[] values = props.getStrings("alertPropertyValue", null);
		                int[] ids = props.getInts("alertPropertyID", null);
		                propsList = new PropertyMap[names.length];
		
		                for (int j = 0; j < names.length; j++)
		                {
		                    propsList[j] = new PropertyMap();
		                    propsList[j].put("alertPropertyId", new Integer(ids[j]));
		                    propsList[j].put("alertPropertyName", names[j]);
		                    propsList[j].put("alertPropertyValue", values[j]);
		                }
	                }
	                else
	                {
	                    // Empty rather than null, so every alert has an array under
	                    // alertProperties.
	                    propsList = new PropertyMap[0];
	                }
	                list[i].put("alertProperties", propsList);
	            }
            }
            // And finally insert into the map for the alertItem (identified by zone and category).
            alertItem.put("alertIsDefault", new Boolean(isDefault));
            alertItem.put("alerts", list);
            success = true;
        }
        return success;

    }

    /**
     * Sends the edited alerts of one zone/category pair back to the agent in three calls: step 0
     * builds the Query_1029 exchange, step 1 fills and enqueues it, and step 2 checks the reply
     * and finishes. The request has to carry alerts as a PropertyMap array, each entry with an
     * alertProperties array, and alertEnabled is read with getBoolean.
     */
    private boolean doUpdateAlerts()
    {
        MessageExchange messageExchange = null;
        AbstractQuery query;

        boolean finished = false;

        // get parameters
        PropertyMap requestProperties = request.getProperties();
        byte agtType = requestProperties.getByte("dataStoreType");
        String level = requestProperties.getString("alertLevel");

        if (step == 0)
        {
            // REQUEST_UPDATE_EMAIL_ALERT_SETTINGS
            // UPDATE_EMAIL_ALERT_SETTINGS_SUCCESS
            updateExchanges = new MessageExchange[1];
            updateExchanges[0] = new MessageExchange(this);
            updateExchanges[0].setQuery(new Query_1029(dummyDataSource));

            // A limit of 2 lets step run from 0 to 2 under the assertion step <= numSteps.
            numSteps = 2;
        } else if (step == 1)
        {
            // REQUEST_UPDATE_EMAIL_ALERT_SETTINGS
            messageExchange = updateExchanges[0];
            query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
            query.setByte("repRoleType", agtType);
            query.setString("alarmLevel", level);

            query.setInt("zoneID", requestProperties.getInt("alarmZoneId"));
            query.setString("zoneName", requestProperties.getString("alarmZoneName"));
            query.setInt("categoryID", requestProperties.getInt("alarmCategoryId"));
            query.setString("categoryName", requestProperties.getString("alarmCategoryName"));

            // get the properties.
            PropertyMap[] alertProps = (PropertyMap[]) requestProperties.get("alerts");

            Context[] alertContext = new DefaultContext[alertProps.length];

            for (int i = 0; i < alertProps.length; i++)
            {
                alertContext[i] = new DefaultContext();
                alertContext[i].addInt("alertChannelID", alertProps[i].getInt("alertChannelId"));
                alertContext[i].addString("alertChannelName", alertProps[i].getString("alertChannelName"));

                boolean isEnabled = alertProps[i].getBoolean("alertEnabled");
                // The boolean from the request goes into the query as byte 1 or 0.
                if (isEnabled)
                {
                    alertContext[i].addByte("alertEnabled", (byte) 1);
                }
                else
                {
                    alertContext[i].addByte("alertEnabled", (byte) 0);
                }

                // Get the properties; if any, they go within a subcontext, <alertProperty>

                PropertyMap[] properties = (PropertyMap[]) alertProps[i].get("alertProperties");
                // All properties of one alert go into one subcontext as repeated keys, in array
                // order, matching the parallel arrays that unloadAlerts reads.
                Context propertyContext = new DefaultContext();
                for (int j = 0; j < properties.length; j++)
                {
                    propertyContext.addInt("alertPropertyID", properties[j].getInt("alertPropertyId"));
                    propertyContext.addString("alertPropertyName", properties[j].getString("alertPropertyName"));
                    propertyContext.addString("alertPropertyValue", properties[j].getString("alertPropertyValue"));
                }
                // The subcontext is only attached when it has properties; unloadAlerts treats a
                // missing one as an empty list.
                if (properties.length > 0)
                {
                    alertContext[i].addContext("alertProperty", propertyContext);
                }
                query.addContext("alert", alertContext[i]);
            }

            enqueue(messageExchange);

        } else if (step == 2)
        {
            // UPDATE_EMAIL_ALERT_SETTINGS_SUCCESS
            messageExchange = updateExchanges[0];
            query = (AbstractQuery) messageExchange.getQuery();
            // The outcome of checkResult is not used; the request finishes either way.
            checkResult(query);
            finished = true;
        }

        step++;

        return finished;
    }

    /**
     * Follows the same three-call pattern as doUpdateAlerts with Query_1030, sending only the data
     * store type, level, zone and category, with no alert list.
     */
    private boolean doDeleteAlerts()
    { 
    	MessageExchange messageExchange = null;
    	AbstractQuery query;

        boolean finished = false;

        // get parameters
        PropertyMap requestProperties = request.getProperties();
        byte agtType = requestProperties.getByte("dataStoreType");
        String level = requestProperties.getString("alertLevel");

        if (step == 0)
        {
            updateExchanges = new MessageExchange[1];
            updateExchanges[0] = new MessageExchange(this);
            updateExchanges[0].setQuery(new Query_1030(dummyDataSource));

            numSteps = 2;
        } else if (step == 1)
        {
            messageExchange = updateExchanges[0];
            query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
            query.setByte("repRoleType", agtType);
            query.setString("alarmLevel", level);

            query.setInt("zoneID", requestProperties.getInt("alarmZoneId"));
            query.setString("zoneName", requestProperties.getString("alarmZoneName"));
            query.setInt("categoryID", requestProperties.getInt("alarmCategoryId"));
            query.setString("categoryName", requestProperties.getString("alarmCategoryName"));

            enqueue(messageExchange);

        } else if (step == 2)
        {
            // request failure or success, both are OK
            messageExchange = updateExchanges[0];
            query = (AbstractQuery) messageExchange.getQuery();
            checkResult(query);
            finished = true;
        }

        step++;

        return finished;
    	
    }
    
    
    /**
     * Reads the filter for both roles in four calls. Step 0 builds two Query_1031 exchanges and
     * step 1 sends the source query with repRoleType 0. Step 2 unloads that reply and sends the
     * target query with repRoleType 1, and step 3 unloads the target reply. A failed source reply
     * ends at step 2 without asking for the target.
     */
    private boolean doGetFilteredAlarmEvents()
    {
        MessageExchange messageExchange = null;
        AbstractQuery query = null;

        boolean finished = false;
        // There are two possible options, source or target, and a list.
        if (step == 0)
        {
            // REQUEST_GET_FILTERED_ALARM_EVENTS
            exchanges = new MessageExchange[2];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1031(dummyDataSource));
            exchanges[1] = new MessageExchange(this);
            exchanges[1].setQuery(new Query_1031(dummyDataSource));
            // A limit of 3 lets step reach 3 under the assertion.
            numSteps = 3;
        } else if (step == 1)
        {
            // Start with source
            messageExchange = exchanges[0];
            query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
            request.getProperties();
            query.setByte("repRoleType", (byte) 0);
            enqueue(messageExchange);
        } else if (step == 2)
        {
            messageExchange = exchanges[0];
            query = (AbstractQuery) messageExchange.getQuery();
            if (checkResult(query))
            {
                // get parameters
                PropertyMap requestProperties = request.getProperties();
                Result result = query.getResult();
                // Now extract the data we need:
                unloadFilterOptions(result, requestProperties, "alarmSourceFilterOption", "alarmSourceFilterErrorIds");
                // Now the target
                messageExchange = exchanges[1];
                query = (AbstractQuery) messageExchange.getQuery();
                query.setAgentID(hackAgentId);
                query.setByte("repRoleType", (byte) 1);
                enqueue(messageExchange);
            } else
            {
                finished = true;
            }
        } else if (step == 3)
        {
            messageExchange = exchanges[1];
            query = (AbstractQuery) messageExchange.getQuery();
            if (checkResult(query))
            {
                // get parameters
                PropertyMap requestProperties = request.getProperties();
                Result result = query.getResult();
                unloadFilterOptions(result, requestProperties, "alarmTargetFilterOption", "alarmTargetFilterErrorIds");
            }

            // Finishes whether or not the target reply passed; on failure the target keys are
            // simply not written.
            finished = true;
        }

        step++;

        return finished;
    }

/**
 * 
 * @param result Result
 * @param requestProperties PropertyMap
 * @param filterOption String
 * @param errorIds String
 */
    private void unloadFilterOptions(Result result, PropertyMap requestProperties, String filterOption,
            String errorIds)
    {
        // A missing alarmFilterOption defaults to 1, and every other value is stored as 2, so the
        // request key holds only 1 or 2. Example: a reply byte of 0 or of 3 both become 2.
        byte filter = result.getByte("alarmFilterOption", (byte) 1);

        if (filter == 1)
        {
            requestProperties.put(filterOption, new Byte((byte) 1));
        } else
        {
            requestProperties.put(filterOption, new Byte((byte) 2));
        }
        // Missing event ids give an empty array, never null.
        String[] errors = result.getStrings("alarmEventID", new String[0]);
        requestProperties.put(errorIds, errors);
    }

    /**
     * Writes the filter back in three calls. The query type is chosen on step 0 from
     * alarmFilterErrorIds: null or empty picks Query_1033, anything else Query_1032. Step 1 adds
     * the filter option and the event ids only when the query id is 1032.
     */
    public boolean doSetFilteredAlarmEvents()
    {
        boolean finished = false;
        MessageExchange messageExchange = null;
        AbstractQuery query = null;
        PropertyMap requestProperties = null;

        if (step == 0)
        {
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);

            requestProperties = request.getProperties();
            String[] errorIds = (String[]) requestProperties.get("alarmFilterErrorIds");

            if (errorIds == null || errorIds.length == 0)
            {
                // An empty filter set is sent with query 1033.
                exchanges[0].setQuery(new Query_1033(dummyDataSource));
            } else
            {
                // REQUEST_SET_FILTERED_ALARM_EVENTS
                exchanges[0].setQuery(new Query_1032(dummyDataSource));
            }

            numSteps = 2;
        } else if (step == 1)
        {

            messageExchange = exchanges[0];
            query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
            requestProperties = request.getProperties();
            byte agtType = requestProperties.getByte("dataStoreType");
            query.setByte("repRoleType", agtType);

            // With the other query only the agent and repRoleType are sent, so the error-id array
            // is not read on that path.
            if (query.getQueryID() == 1032)
            {
                byte filterOption = requestProperties.getByte("alarmFilterOption");
                query.setByte("alarmFilterOption", filterOption);
                String[] errorIds = (String[]) requestProperties.get("alarmFilterErrorIds");
                for (int i = 0; i < errorIds.length; i++)
                {
                    query.addString("alarmEventID", errorIds[i]);
                }
            }
            enqueue(messageExchange);
        } else if (step == 2)
        {
            messageExchange = exchanges[0];
            query = (AbstractQuery) messageExchange.getQuery();
            // The outcome of checkResult is not used; the request finishes after the reply either
            // way.
            checkResult(query);
            finished = true;
        }

        step++;

        return finished;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.client.messaging.InfoExchange#performNextStep()
     */
    @Override
    public boolean performNextStep()
    {
        // Returns false while the base class's performNextStep returns false; otherwise it runs
        // one step of the flow for the request type. A type matches only when getRequestType
        // returns the same String instance as the literal. An unmatched type finishes at once when
        // assertions are disabled.
        String requestType = null;

        boolean finished = true;
        if (super.performNextStep())
        {
            // Checked before the flow runs, so it compares the step count against the limit set by
            // earlier calls.
            assert step <= numSteps : "too many steps " + step + " >= " + numSteps;
            requestType = request.getRequestType();
            if (requestType == "REQUEST_GET_ALL_ALARM_CATEGORIES")
            {
                finished = doGetAllCategories();
            } else if (requestType == "REQUEST_UPDATE_ALERTS_SETTINGS")
            {
                finished = doUpdateAlerts();
            } else if (requestType == "REQUEST_DELETE_ALERTS_SETTINGS")
            {
                finished = doDeleteAlerts();
            } else if (requestType == "REQUEST_GET_FILTERED_ALARM_EVENTS")
            {
                finished = doGetFilteredAlarmEvents();
            } else if (requestType == "REQUEST_SET_FILTERED_ALARM_EVENTS")
            {
                finished = doSetFilteredAlarmEvents();
            }
            else
            {
                assert false : "Unknown request type " + requestType;
            }
        } else
        {
            finished = false; // not started
        }
        return finished;
    }
}
