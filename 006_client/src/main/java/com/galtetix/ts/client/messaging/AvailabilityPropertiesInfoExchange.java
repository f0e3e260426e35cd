/*
 * Reads or writes the availability properties of one publication-to-target mapping on an agent,
 * chosen by request type. Both flows take three calls: step 0 creates the exchange, step 1 copies
 * the mapping's source and target from the request properties into the query and enqueues it, and
 * step 2 checks the reply. The get flow copies three bytes from the reply into the request, each 0
 * when missing. The set flow sends those same three bytes from the request and finishes whether or
 * not the reply succeeded.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3061;
import com.galtetix.ea.api.messaging.Query_3062;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * Declares no state of its own; step, numSteps and exchanges are inherited and shared by both
 * flows.
 */
public class AvailabilityPropertiesInfoExchange extends InfoExchange
{

    /** Creates the new exchange.
     * @param broker message broker
     * @param request request to process
     */
    public AvailabilityPropertiesInfoExchange(MessageBroker broker, Request request)
    {
        super(broker, request);
    }
    
    private boolean doGetAvailabilityProperties()
    {
        boolean finished = false;
        // Set on every call, so the limit of 2 is in place from the first step on and lets step
        // run from 0 to 2.
        numSteps = 2;
        
        if(step == 0)
        {
            // REQUEST_GET_MAPPING_AVAILABILITY_PROPERTIES
            // SUCCESS_GET_MAPPING_AVAILABILITY_PROPERTIES
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3061(dummyDataSource));
        }
        else if(step == 1)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
            PropertyMap requestProperties = request.getProperties();

            // Set up the mapping properties
            
            String value = requestProperties.getString("sourceId");
            query.setString("publicationID", value);
            String db = requestProperties.getString("publishedDatabase");
            value = requestProperties.getString("publishedUser");
            // A given database prefixes the user as database.user, while a null or empty database
            // leaves dbPath as the user alone. Example: database sales and user dbo give
            // sales.dbo.
            if (db != null && db.length() > 0)
            {
                value = db + "." + value;
            }
            // db is reused here to hold the published table name.
            db = requestProperties.getString("publishedTableName");

            query.setString("dbPath", value);
            query.setString("publishedTableName", db);
            
            // Set up the subscription
            db = requestProperties.getString("targetDatabase");
            value = requestProperties.getString("targetUser");
            String table = requestProperties.getString("targetTableName");
            // A null target database is sent as an empty string, while a null user or table is
            // passed on unchanged.
            if (db == null)
            {
                query.setString("destinedDBName", "");
            } else
            {
                query.setString("destinedDBName", db);
            }
            query.setString("destinedUserName", value);
            query.setString("destinedTableName", table);
            enqueue(messageExchange);
        }
        else if(step == 2)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            if (checkResult(query))
            {
                Result result = query.getResult();
                PropertyMap requestProperties = request.getProperties();
                // Each value is stored as a Byte under the same key it had in the reply.
                requestProperties.put("structureChanges", new Byte(result.getByte("structureChanges", (byte) 0)));
                requestProperties.put("onStructureChangeError", new Byte(result.getByte("onStructureChangeError", (byte) 0)));
                requestProperties.put("onDMLChangeError", new Byte(result.getByte("onDMLChangeError", (byte) 0)));
            }
            // Finishes after a failed reply too, leaving the three keys unset in the request.
            finished = true;
        }
        step++;
        return finished;
    }
    
    private boolean doSetAvailabilityProperties()
    {
        boolean finished = false;
        // Same limit and step layout as the get flow.
        numSteps = 2;
        
        if(step == 0)
        {
            // REQUEST_SET_MAPPING_AVAILABILITY_PROPERTIES
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3062(dummyDataSource));
        }
        else if(step == 1)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
            PropertyMap requestProperties = request.getProperties();

            // Set up the mapping properties
            String value = requestProperties.getString("sourceId");
            query.setString("publicationID", value);
            
            String db = requestProperties.getString("publishedDatabase");
            value = requestProperties.getString("publishedUser");
            // The source and target are built exactly as in the get flow, so both flows address
            // the same mapping.
            if (db != null && db.length() > 0)
            {
                value = db + "." + value;
            }
            db = requestProperties.getString("publishedTableName");

            query.setString("dbPath", value);
            query.setString("publishedTableName", db);
            
            // Set up the subscription
            db = requestProperties.getString("targetDatabase");
            value = requestProperties.getString("targetUser");
            String table = requestProperties.getString("targetTableName");
            if (db == null)
            {
                query.setString("destinedDBName", "");
            } else
            {
                query.setString("destinedDBName", db);
            }
            query.setString("destinedUserName", value);
            query.setString("destinedTableName", table);
            
            // Read from the request without defaults; these are the keys the get flow writes.
            byte structureChanges = requestProperties.getByte("structureChanges");
            byte onChangeError = requestProperties.getByte("onStructureChangeError");
            byte onDMLChangeError = requestProperties.getByte("onDMLChangeError");
            query.setByte("structureChanges", structureChanges);
            query.setByte("onStructureChangeError", onChangeError);
            query.setByte("onDMLChangeError", onDMLChangeError);
            enqueue(messageExchange);
        }
        else if(step == 2)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            // ignore result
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
        // Assume we are finished - i.e. only one step
        String requestType = null;
        boolean finished = true;
        // Returns false while the base class's performNextStep returns false. An unknown request
        // type finishes at once when assertions are disabled.
        if (super.performNextStep())
        {
            assert step <= numSteps : "too many steps " + step + " >= " + numSteps;
            requestType = request.getRequestType();
            if ("REQUEST_GET_MAPPING_AVAILABILITY_PROPERTIES".equals(requestType))
            {
                finished = doGetAvailabilityProperties();
            } else if ("REQUEST_SET_MAPPING_AVAILABILITY_PROPERTIES".equals(requestType))
            {
                finished = doSetAvailabilityProperties();
            } else
            {
                assert false : "Unknown request type " + requestType;
            }
        } else
        { // not started
            finished = false;
        }
        return finished;
    }
}
