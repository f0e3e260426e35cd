package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3102;
import com.galtetix.ea.api.messaging.Query_3115;
import com.galtetix.ea.api.messaging.Query_3123;
import com.galtetix.ea.api.messaging.Query_3134;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * The XmlMessageInfoExchange class is responsible for processing
 * XML message requests
 */
public class XmlMessageInfoExchange extends InfoExchange
{

	public XmlMessageInfoExchange(MessageBroker broker, Request request)
	{
		super(broker, request);
	}

	/**
	 * Step 0 builds queries 3102 and 3123. Step 1 sends the map file through 3102. Step 2 checks
	 * 3102 and, only if it succeeded, sends 3123. Step 3 checks 3123. A failed 3102 ends the
	 * exchange at step 2, so 3123 is never sent.
	 */
	protected boolean doAssignXmlMessage()
	{
		boolean done = false;
		// Format AssignXmlMessage messages:
		//  (3102)
		//   (Mapdata File)
		//   (Mapdata Description)
		//   (Mapdata Content)
		//  (3123)
		//   (Source, table, Mapdata File and JMS settings)
		if( step == 0 )
		{
			// Step 0, create the 3102 and 3123 queries
			exchanges = new MessageExchange[2];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3102(dummyDataSource));
			exchanges[1] = new MessageExchange(this);
			exchanges[1].setQuery(new Query_3123(dummyDataSource));
			// Three send/receive steps follow. Step 0 only builds the queries.
			numSteps = 3;
		}
		else if( step == 1 )
		{
			MessageExchange e = exchanges[0];
			AbstractQuery q = (AbstractQuery)e.getQuery();
			q.setAgentID(hackAgentId);
			q.setInt("msgFormatVersion", MSG_FORMAT_VERSION);

			PropertyMap requestProperties = request.getProperties();

			// Grab Mapdata content for message
			String mapDataContent = requestProperties.getString("xmlMessageContent");

			// Determine the Mapfile name to use
			String mapFileName = requestProperties.getString("xmlMessageName");

			// With no name supplied, one is built from the source and table. For example, sourceId
			// "S", database "DB", user "U" and table "T" give "S_DB_U_T", or "S_U_T" without a
			// database.
			if( mapFileName == null )
			{
				// User has not provided a Mapfile name, so we need to figure
				// out
				// a unique Mapfile name for them
				String publishedDatabaseName = requestProperties.getString("publishedDatabase");
				if( publishedDatabaseName == null )
				{
					publishedDatabaseName = "";
				}
				else
				{
					publishedDatabaseName = "_" + publishedDatabaseName;
				}
				String subscriptionName = requestProperties.getString("sourceId");
				String publishedUserName = requestProperties.getString("publishedUser");
				String publishedTableName = requestProperties.getString("publishedTableName");

				mapFileName = subscriptionName + publishedDatabaseName + "_" + publishedUserName + "_" + publishedTableName;
			}
			
			// Set the MapDataFileName, MapDataFileDescription, and
			// MaoDataContent values for the context
			DefaultContext mapDataContext = new DefaultContext();
			mapDataContext.setString("mapFileName", mapFileName);
			// The description is always sent empty.
			mapDataContext.setString("mapFileDescription", "");
		
			mapDataContext.setString("mapFileContent", mapDataContent);
			q.addContext("mapFile", mapDataContext);
			enqueue(e);
		}
		else if( step == 2 )
		{
			MessageExchange e = exchanges[0];
			AbstractQuery q = (AbstractQuery)e.getQuery();

			if( this.checkResult(q))
			{
				e = exchanges[1];
				q = (AbstractQuery)e.getQuery();
				q.setAgentID(hackAgentId);
				
				// Grab source name for message
				PropertyMap requestProperties = request.getProperties();
				String subscriptionName = requestProperties.getString("sourceId");
				q.setString("SourceSystemID", subscriptionName);
				
				// Grab the database, user, and table names
				String publishedDatabaseName = requestProperties.getString("publishedDatabase");
				String publishedUserName = requestProperties.getString("publishedUser");
				String publishedTableName = requestProperties.getString("publishedTableName");

				String dbPath = null;
				
				// For example, "DB" and "U" give "DB.U", and with no database the path is just
				// "U".
				if(publishedDatabaseName != null)
					dbPath = publishedDatabaseName+ "." + publishedUserName;
				else
					dbPath = publishedUserName;
				
				q.setString("dbPath", dbPath);
				q.setString("dbTable", publishedTableName);

				// Determine the Mapfile name
				String mapFileName = requestProperties.getString("xmlMessageName");
				// Derived the same way as in step 1, so 3123 names the same map file that 3102
				// sent.
				if( mapFileName == null )
				{
					mapFileName = subscriptionName;
					if( publishedDatabaseName != null )
					{
						mapFileName += "_" + publishedDatabaseName;
					}
					mapFileName += "_" + publishedUserName + "_" + publishedTableName;
				}

				// Bind the Mapdata file name to the query
				q.setString("mapFileName", mapFileName);

				// Bind the JMS connection name to the query
				String connName = requestProperties.getString("jmsConnectionName");
				q.setString("connName", connName);

				// Bind the JMS destination name to the query
				String queueName = requestProperties.getString("messageDestinationName");
				q.setString("queueName", queueName);
				
				// Bind the JMS connection retry value to the query
				int retry = requestProperties.getInt("jmsConnectionRetry");
				q.setInt("retry", retry);
				
				//  Bind the JMS connection waiting time value to the query
				int waittime = requestProperties.getInt("jmsConnectionWaitTime");
				q.setInt("waitTime", waittime);
				
				enqueue(e);
			}
			else
			{
				// The first query failed, so the exchange ends without sending 3123.
				done = true;
			}
		}
		else if( step == 3 )
		{
			MessageExchange e = exchanges[1];
			AbstractQuery q = (AbstractQuery)e.getQuery();

			// The exchange ends whatever the outcome of checkResult.
			checkResult(q);
			done = true;
		}

		step++;
		return done;
	}

	/**
	 * Step 0 builds query 3115, step 1 sends it with the publication, path and table, and step 2
	 * checks the result and ends.
	 */
	protected boolean doDeassignXmlMessage()
	{
		boolean done = false;
		// Format DeassignXmlMessage message:
		//  (3115)
		//   (Publication ID)
		//   (Database Path)
		//   (Published Table Name)
		if( step == 0 )
		{
			// Step 0, create the 3115 query
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3115(dummyDataSource));
			numSteps = 2;
		}
		else if( step == 1 )
		{
			MessageExchange e = exchanges[0];
			AbstractQuery q = (AbstractQuery)e.getQuery();
			q.setAgentID(hackAgentId);
			q.setInt("msgFormatVersion", MSG_FORMAT_VERSION);

			String value;
			PropertyMap requestProperties = request.getProperties();

			//Grab subscription name for the message
			value = requestProperties.getString("sourceId");
			q.setString("publicationID", value);
			
			//Grab the database path of the table being subscribed
			value = requestProperties.getString("publishedDatabase");
			// The path is "database.user" when a database is given, otherwise just the user.
			if( value != null )
			{
				value += "." + requestProperties.getString("publishedUser");
			}
			else{
				value = requestProperties.getString("publishedUser");
			}
			q.setString("dbPath", value);
			
			//Grab the table name
			value = requestProperties.getString("publishedTableName");
			q.setString("publishedTableName", value);
			
			enqueue(e);
		}
		else if( step == 2 )
		{
			MessageExchange e = exchanges[0];
			AbstractQuery q = (AbstractQuery)e.getQuery();

			checkResult(q);
			done = true;
		}

		step++;
		return done;
	}

	/**
	 * Step 0 builds query 3134, step 1 sends the SQL text, and step 2 turns each returned dbColumn
	 * context into a map holding columnName.
	 */
	private boolean doGetSelectColumns()
	{
		boolean done = false;
		// Format GetSelectColumns message:
		// GetSelectColumns (3134)
		//  (SQL)
		if( step == 0 )
		{
			// Step 0, create the 3134 query
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3134(dummyDataSource));
			numSteps = 2;
		}
		else if( step == 1 )
		{
			MessageExchange e = exchanges[0];
			AbstractQuery q = (AbstractQuery)e.getQuery();
			q.setAgentID(hackAgentId);
			
			PropertyMap requestProperties = request.getProperties();

			// Grab SQL for message
			String sql = (String)requestProperties.get("sqlExpression");
			q.setString("sQLStatement", sql);

			enqueue(e);
		}
		else if( step == 2 )
		{
			MessageExchange e = exchanges[0];
			AbstractQuery q = (AbstractQuery)e.getQuery();
			PropertyMap requestProperties = request.getProperties();

			if( this.checkResult(q))
			{
				Result r = q.getResult();
				PropertyMap[] oList = null;
				try
				{
					Context[] contexts = r.getContexts("dbColumn");
					oList = new PropertyMap[contexts.length];
					for( int x = 0; x < oList.length; x++ )
					{
						oList[x] = new PropertyMap();
						oList[x].put("columnName", contexts[x].getString("dbColumnName"));
					}

					requestProperties.put("xmlOtherTableColumnList", oList);
				}
				catch( DataNotFoundException ex )
				{
					oList = new PropertyMap[0];
					requestProperties.put("xmlOtherTableColumnList", oList);
				}
			}

			// Finished after step 2 even when checkResult fails. In that case no column list is
			// stored.
			done = true;
		}

		step++;
		return done;
	}

	@Override
	public boolean performNextStep()
	{
		boolean done = true;
		
		// When the base step reports false, this returns false and no step runs.
		if( super.performNextStep() )
		{
			assert step <= numSteps : "too many steps " + step + " >= " + numSteps;
			
			String s = request.getRequestType();
			if( s == "REQUEST_ASSIGN_XML_MESSAGE" )
			{
				done = doAssignXmlMessage();	
			}
			else if( s == "REQUEST_DEASSIGN_XML_MESSAGE" )
			{
				done = doDeassignXmlMessage();	
			}
			else if( s == "REQUEST_GET_SELECT_COLUMNS" )
			{
				done = doGetSelectColumns();	
			}
			else
			{
        		// With assertions disabled, an unknown type leaves done true and ends the
        		// exchange.
        		assert false : "Unknown request type " + s;					
			}
		}
		else
		{
			done = false;
		}
		return done;
	}
}
