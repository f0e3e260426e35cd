/*
 * Answers three read-only encoding requests: the encodings a datastore supports, and the
 * per-column encodings of a source table or of a target table. Each request follows the same
 * sequence across three performNextStep calls. Step 0 builds one query in exchanges slot 0, step 1
 * sets the agent id and request parameters and enqueues it, and step 2 copies the reply into the
 * request's property map and finishes. The inherited step counter advances by one per call, and
 * numSteps counts the two steps after setup.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1051;
import com.galtetix.ea.api.messaging.Query_2056;
import com.galtetix.ea.api.messaging.Query_3058;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * InfoExchange for handling MBCS requests.
 */
public class MBCSEncodingInfoExchange extends InfoExchange
{
    public MBCSEncodingInfoExchange(MessageBroker broker, Request request)
    {
        super(broker, request);
    }

    /**
     * Performs Get Encoding List of DataStore request.
     *
     * @return true if request has been executed.
     */
    private boolean doGetDatastoreEncodingLists()
    {
        boolean done = false;

        // Setup only; later steps read the query back from slot 0.
        if(step == 0)
        {
            exchanges = new MessageExchange[2];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1051(dummyDataSource));
            
            numSteps = 2;
        }
        else if(step == 1)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            // Apart from the agent id, this query is sent with no parameters.
            query.setAgentID(hackAgentId);
            
            enqueue(messageExchange);
        }
        else if(step == 2)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
	
            // When checkResult fails, mbcsEncodingList is left unset, but the request still ends.
            if(checkResult(query))
            {
                PropertyMap requestProperties = request.getProperties();

                Result result = query.getResult(); 
                // The Encoding values are stored as one String array under mbcsEncodingList.
                String[] encodings = result.getStrings("Encoding",null);
                requestProperties.put("mbcsEncodingList", encodings);
            }            
            
            done = true;
        }
        
        step++;

        return done;
    }
    
    /**
     * Performs Get Source Column Encodings request.
     *
     * @return true if request has been executed.
     */
    private boolean doGetSourceColumnEncodings()
    {
        boolean done = false;

        if(step == 0)
        {
            // Setup only; the query is filled from the request properties at step 1.
            exchanges = new MessageExchange[2];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_2056(dummyDataSource));
            
            numSteps = 2;
        }
        else if(step == 1)
        {
            // issue Query_2056
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
            
            PropertyMap requestProperties = request.getProperties();
           
            String value = requestProperties.getString("name");
            query.setString("subscriptionName",value);

            // compose db.schema
            String database = requestProperties.getString("sourceDatabase");
    		String user = requestProperties.getString("sourceUser");
          
            String table = requestProperties.getString("sourceTableName");
                    
            // dbPath is database.user when a database is given: sourceDatabase "SALES" with
            // sourceUser "ADMIN" gives "SALES.ADMIN". A null or empty database sends the user
            // alone.
            if (database != null && database.length() > 0)
            {
                user = database + "." + user;
            }
            query.setString("dbPath", user);
            query.setString("dbTableName", table);
            
            enqueue(messageExchange);
        }
        else if(step == 2)
        {
            // get result of Query_2056
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            
            // When the check fails or the reply has no EncodingColumns contexts,
            // mbcsSourceColumnEncodings is not written, though the request still ends.
            if (checkResult(query))
            {
                Result result = query.getResult(); 
                PropertyMap requestProperties = request.getProperties();
                Context[] contexts = result.getContexts("EncodingColumns", null);

                if (contexts != null)
                {
                    // One PropertyMap is built per returned column, in reply order.
                    PropertyMap[] encondingColumns = new PropertyMap[contexts.length];
                    for (int i = 0; i < contexts.length; i++)
                    {
                        // Missing strings become empty strings, so every column map gets all four
                        // keys.
                        String colName = contexts[i].getString("dbColumnName", "");
                        // getByte results widen with their sign, so the default (byte)0xff is
                        // stored as Integer -1 when EncodingType is missing.
                        byte type = contexts[i].getByte("EncodingType", (byte) 0xff);
                        String dbEncoding = contexts[i].getString("ColumnEncoding", "");
                        String userEncoding = contexts[i].getString("DataEncoding", "");
                        
                        encondingColumns[i] = new PropertyMap();
                        encondingColumns[i].put("sourceColumnName", colName);
                        encondingColumns[i].put("mbcsEncodingType", new Integer(type));
                        encondingColumns[i].put("mbcsEncodingDatabase", dbEncoding);
                        encondingColumns[i].put("mbcsEncodingOverried", userEncoding);
                    }
                    requestProperties.put("mbcsSourceColumnEncodings", encondingColumns);
                }
            }
            done = true;
        }
        
        step++;

        return done;
    }

    /**
     * Performs Get Target Column Encodings request.
     *
     * @return true if request has been executed.
     */
    private boolean doGetTargetColumnEncodings()
    {
        boolean done = false;

        if(step == 0)
        {
            // Setup only, like the other two requests.
            exchanges = new MessageExchange[2];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3058(dummyDataSource));
            
            numSteps = 2;
        }
        else if(step == 1)
        {
            // issue Query_3058
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
            
            PropertyMap requestProperties = request.getProperties();
            
            // publication id of the source
            String value = requestProperties.getString("sourceId");
            // This request names the source by publication id, where the source-column request
            // names it by subscription.
            query.setString("publicationID", value);
           
	    String sourceDatabase = requestProperties.getString("publishedDatabase");
	    String sourceUser = requestProperties.getString("publishedUser");
            // The same prefixing as for the source columns applies: publishedDatabase "SALES" with
            // publishedUser "ADMIN" gives dbPath "SALES.ADMIN".
            if (sourceDatabase != null && sourceDatabase.length() > 0)
            {
            	sourceUser = sourceDatabase + "." + sourceUser;
            }
            String sourceTable = requestProperties.getString("publishedTableName");
            query.setString("dbPath", sourceUser);
            query.setString("publishedTableName", sourceTable);
         
	    String database = requestProperties.getString("targetDatabase");
          String user = requestProperties.getString("targetUser");
            String table = requestProperties.getString("targetTableName");
                    
            // Target database, user and table are sent as three separate fields with no prefixing.
            query.setString("destinedDBName", database);
            query.setString("destinedUserName",user);
            query.setString("destinedTableName", table);
            
            enqueue(messageExchange);
        }
        else if(step == 2)
        {
            // get result of Query_3058
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            
            // The column mapping matches the source request, except that names go under
            // targetColumnName and the array under mbcsTargetColumnEncodings.
            if (checkResult(query))
            {
                Result result = query.getResult(); 
                PropertyMap requestProperties = request.getProperties();
                Context[] contexts = result.getContexts("EncodingColumns", null);

                if (contexts != null)
                {
                    PropertyMap[] encondingColumns = new PropertyMap[contexts.length];
                    for (int i = 0; i < contexts.length; i++)
                    {
                        String colName = contexts[i].getString("dbColumnName", "");
                        // A missing EncodingType again becomes Integer -1 through the signed
                        // (byte)0xff default.
                        byte type = contexts[i].getByte("EncodingType", (byte) 0xff);
                        String dbEncoding = contexts[i].getString("ColumnEncoding", "");
                        String userEncoding = contexts[i].getString("DataEncoding", "");
                        
                        encondingColumns[i] = new PropertyMap();
                        encondingColumns[i].put("targetColumnName", colName);
                        encondingColumns[i].put("mbcsEncodingType", new Integer(type));
                        encondingColumns[i].put("mbcsEncodingDatabase", dbEncoding);
                        encondingColumns[i].put("mbcsEncodingOverried", userEncoding);
                    }
                    requestProperties.put("mbcsTargetColumnEncodings", encondingColumns);
                }
            }
            done = true;
        }
        
        step++;

        return done;
    }
    
    @Override
    public boolean performNextStep()
    {
        boolean done = true;

        // When the base step check returns false, no handler runs and the request stays
        // unfinished.
        if(super.performNextStep())
        {
            assert step <= numSteps : "too many steps "+step+" >= "+numSteps;

            String requestType = request.getRequestType();
            // The handler is chosen by request type. An unrecognized type trips the assertion when
            // assertions are enabled; otherwise done stays true and the request ends.
            if (requestType == "REQUEST_GET_DATASTORE_ENCODING_LIST")
            {
                done = this.doGetDatastoreEncodingLists();
            }
            else if (requestType == "REQUEST_GET_SOURCE_COLUMN_ENCODINGS")
            {
                done = this.doGetSourceColumnEncodings();
            }
            else if (requestType == "REQUEST_GET_TARGET_COLUMN_ENCODINGS")
            {
                done = this.doGetTargetColumnEncodings();
            }
            else
            {
                assert false : "Unknown request type "+requestType;
            }
        }
        else
        {
            done = false;
        }

        return done;
    }
}
