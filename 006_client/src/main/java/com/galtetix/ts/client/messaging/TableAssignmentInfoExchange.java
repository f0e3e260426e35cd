package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1024;
import com.galtetix.ea.api.messaging.Query_2007;
import com.galtetix.ea.api.messaging.Query_3007;
import com.galtetix.ea.api.messaging.Query_3009;
import com.galtetix.ea.api.messaging.Query_3010;
import com.galtetix.ea.api.messaging.Query_3011;
import com.galtetix.ea.api.messaging.Query_3032;
import com.galtetix.ea.api.messaging.Query_3037;
import com.galtetix.ea.api.messaging.Query_3048;
import com.galtetix.ea.api.messaging.Query_3049;
import com.galtetix.ea.api.messaging.Query_3051;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.util.HashMap;

/**
* The message exchanges for source table assignment information.
*/
public class TableAssignmentInfoExchange extends InfoExchange
{
	/**
	 * This is created at step 0 of a column alias request and used again in steps 1 and 2.
	 */
	private ExchangeGetSourceColumnAlias 	sourceColumnsAliasExchange;
		
	/*
	* The constructor.
	* @param broker the message broker.
	* @param request the request from the client.
	*/
	public TableAssignmentInfoExchange (
		MessageBroker broker,
		Request request)
	{
		super( broker, request );
	}

	/*
	* Sends a GetAssignedTableIndex message and process the returned
	* results.
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doGetAssignedTableIndex ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	PropertyMap requestProperties = null;
	  	Result result = null;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	// Set number of steps needed
    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		// Step 0 only builds the query. Step 1 fills it in and enqueues it. Step 2 reads the
      		// reply and ends the exchange. The step counter moves forward once per call.
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_3048( dummyDataSource ) );
      		numSteps = 2; // Only need two step (one sending one reading) for this scenario.
    	}
    	else if ( step == 1 )
    	{
    		// Extract the property map from the request
    		requestProperties = request.getProperties();
    		
    		// Fill the query.
      		MessageExchange exchange = exchanges[0] ;

			// Get the query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );
			
			// Now assemble the rest of the query parameters
    		String mappingSourceId = requestProperties.getString ( "mappingSourceId" );
    		amq.setString( "publicationID", mappingSourceId );

    		String publishedDatabase = requestProperties.getString ( "publishedDatabase" );
    		String publishedUser = requestProperties.getString ( "publishedUser" );
      		String dbPath = publishedUser;
      		if ( publishedDatabase != null && publishedDatabase.length() > 0 )
      		{
      			// dbPath is "database.user" when a database is given, else the user alone. For
      			// example, "SALES" and "ADMIN" give "SALES.ADMIN", and a null or empty database
      			// gives "ADMIN".
      			dbPath = publishedDatabase + "." + dbPath;
      		}
      		amq.setString( "dbPath", dbPath );

    		String publishedTableName = requestProperties.getString ( "publishedTableName" );
    		amq.setString( "publishedTableName", publishedTableName );
			
    		String destinedDBName = requestProperties.getString ( "targetDatabase" );
			// A null target database is sent as an empty string. The target user and table are
			// passed through as they are.
			if ( destinedDBName != null )
			{
    			amq.setString( "destinedDBName", destinedDBName );
			}
			else
			{
				amq.setString( "destinedDBName", "" );
			}

			String destinedUserName = requestProperties.getString ( "targetUser" );
    		amq.setString( "destinedUserName", destinedUserName );

			String destinedTableName = requestProperties.getString ( "targetTableName" );
    		amq.setString( "destinedTableName", destinedTableName );

    		// Send message.
    		enqueue ( exchange );
    	}
    	else if ( step == 2 )
    	{
			// Get message exchange, and query.
    		MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			// Check result.
        	boolean success = checkResult ( amq );
        	
        	if ( success )
        	{
				// Get request property map to put the results in.
				requestProperties = request.getProperties();

				// Get results, and put them into request prop map:
				result = amq.getResult();

        		// Missing result fields fall back to 0, empty strings and a null column array, and
        		// those defaults are written to the request. On failure nothing is written, but
        		// the exchange still ends.
        		int indexMode = result.getInt( "indexMode", 0 );
				requestProperties.put ( "indexMode", indexMode );

        		String indexName = result.getString( "indexName", "" );
				requestProperties.put ( "indexName", indexName );

        		String indexLibrary = result.getString( "indexLibrary", "" );
				requestProperties.put ( "indexLibrary", indexLibrary );

				String indexColumns[] = result.getStrings( "indexColumns", null );
				// indexColumns may be stored as null when the result has none.
				requestProperties.put ( "indexColumns", indexColumns );
        	}
        	
			// Notify end of all message exchanges.
			finished = true;
    	}

		// Increment step.
		step++;

		// Return status of end of message exchanges.
		return finished;
	}


	/*
	* Sends a GetDataStageAssignmentTables message and process the returned
	* results.
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doGetDataStageAssignmentTables ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	// Set number of steps needed
    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		// Step 0 only builds the query. Step 1 enqueues it with the agent id as its only
      		// parameter. Step 2 reads the reply and ends the exchange.
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_3051( dummyDataSource ) );

      		numSteps = 2; // Only need two step (one sending one reading) for this scenario.
    	}
    	else if ( step == 1 )
    	{
    		// No parameter needed for this message.
    		
      		MessageExchange exchange = exchanges[0] ;

			// Get the query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );

    		// Send message.
    		enqueue ( exchange );
    	}
    	else if ( step == 2 )
    	{
			// Get message exchange, and query.
    		MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			// Check result.
        	boolean success = checkResult ( amq );
        	
        	if ( success )
        	{
        		// Get results from the query:
        		Result result = amq.getResult();

				// Get request property map to put the results in.
				PropertyMap requestProperties = request.getProperties();

				// Process result: "dataStageTables"
				Context dataStoreDataStageTables[] = result.getContexts( "dataStageTables", null );

				// dataStoreDataStageTables is set only when the result has data stage contexts.
				// Otherwise the request keeps whatever it held before.
				if ( dataStoreDataStageTables != null )
				{
					// One property map per data stage table
					PropertyMap dataStageTables[] = new PropertyMap[ dataStoreDataStageTables.length ];

					for ( int i = 0 ; i < dataStoreDataStageTables.length ; i++ )
					{
						// A missing assignType is stored as -1 and boxed into an Integer.
						byte dataStageAssignType = dataStoreDataStageTables[i].getByte( "assignType", (byte) -1 );
						String destinedDbName = dataStoreDataStageTables[i].getString( "destinedDBName", "" );
						String destinedUserName = dataStoreDataStageTables[i].getString( "destinedUserName", "" );
						String destinedTableName = dataStoreDataStageTables[i].getString( "destinedTableName", "" );

						dataStageTables[i] = new PropertyMap();
						dataStageTables[i].put( "dataStageAssignType", new Integer(dataStageAssignType) );
						dataStageTables[i].put( "dataStageDbName", destinedDbName );
						dataStageTables[i].put( "dataStageUserName", destinedUserName );
						dataStageTables[i].put( "dataStageTableName", destinedTableName );
					}
					requestProperties.put ( "dataStoreDataStageTables", dataStageTables );
				}
        	}
        	
			// Notify end of all message exchanges.
			finished = true;
    	}

		// Increment step.
		step++;

		// Return status of end of message exchanges.
		return finished;
	}

	
	/*
	* Sends a SetAssignedTableIndex message and process the returned results.
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doSetAssignedTableIndex ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	PropertyMap requestProperties = null;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	// Set number of steps needed
    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_3049( dummyDataSource ) );
      		numSteps = 2;
    	}
    	else if ( step == 1 )
    	{
    		// Extract the property map from the request
    		requestProperties = request.getProperties();
    		
    		// Fill the query.
      		MessageExchange exchange = exchanges[0] ;

			// Get the query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );
			
			// Now assemble the rest of the query parameters
    		String mappingSourceId = requestProperties.getString ( "mappingSourceId" );
    		amq.setString( "publicationID", mappingSourceId );

    		// This reads the source* keys, whereas doGetAssignedTableIndex reads the published*
    		// keys for the same query fields.
    		String publishedDatabase = requestProperties.getString ( "sourceDatabase" );
    		String publishedUser = requestProperties.getString ( "sourceUser" );
      		String dbPath = publishedUser;
      		if ( publishedDatabase != null && publishedDatabase.length() > 0 )
      		{
      			dbPath = publishedDatabase + "." + dbPath;
      		}
      		amq.setString( "dbPath", dbPath );

    		String publishedTableName = requestProperties.getString ( "sourceTableName" );
    		amq.setString( "publishedTableName", publishedTableName );
			
    		String destinedDBName = requestProperties.getString ( "targetDatabase" );
			if ( destinedDBName != null )
			{
    			amq.setString( "destinedDBName", destinedDBName );
			}
			else
			{
				amq.setString( "destinedDBName", "" );
			}

			String destinedUserName = requestProperties.getString ( "targetUser" );
    		amq.setString( "destinedUserName", destinedUserName );

			String destinedTableName = requestProperties.getString ( "targetTableName" );
    		amq.setString( "destinedTableName", destinedTableName );

			String indexMode = requestProperties.getString ( "indexMode" );
    		// indexMode is held as a string in the request and converted here. A missing or
    		// non-numeric value makes Integer.parseInt throw a NumberFormatException before the
    		// message is enqueued.
    		amq.setInt( "indexMode", Integer.parseInt( indexMode ) );

			String indexLibrary = requestProperties.getString ( "indexLibrary" );
    		amq.setString( "indexLibrary", indexLibrary );

			String indexName = requestProperties.getString ( "indexName" );
    		amq.setString( "indexName", indexName );

			String indexColumns[] = (String[])requestProperties.get( "indexColumns" );
			// A null array leaves indexColumns out of the query. An empty array sends a single
			// empty string. Each of the other entries is sent in array order.
			if ( indexColumns != null )
			{
				if ( indexColumns.length != 0 )
				{
					for ( int i = 0 ; i < indexColumns.length ; i++ )
					{
						amq.addString( "indexColumns", indexColumns[i] );
					}
				}
				else
				{
					amq.addString( "indexColumns", "" );
				}
			}

    		// Send message.
    		enqueue ( exchange );
    	}
    	else if ( step == 2 )
    	{
			// Get message exchange, and query.
    		MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			// Check result.
        	checkResult ( amq );
    
			// Notify end of all message exchanges.
			finished = true;
    	}

		// Increment step.
		step++;

		// Return status of end of message exchanges.
		return finished;
	}

	/*
	* Gets the column aliases of the source table.
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doGetSourceColumnAlias ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean finished = false;
	  	
	  	if ( step == 0 )
	  	{
	  		// This exchange is kept in its own field rather than in exchanges, because steps 1 and
	  		// 2 must reach the same instance.
	  		sourceColumnsAliasExchange = new ExchangeGetSourceColumnAlias( this );
	  		numSteps = 2;
	  	}
	  	else if ( step == 1 )
	  	{
	  		sourceColumnsAliasExchange.sendMessage();
	  	}
	  	else if ( step == 2 )
	  	{
	  		boolean success = sourceColumnsAliasExchange.unloadMessage();
	  		
	  		if ( success )
	  		{
				// The alias map is copied into a new PropertyMap, and only when unloading
				// succeeded. On failure the request keeps its previous alias entry.
				HashMap<String, String> aliasMap = sourceColumnsAliasExchange.getAliasMap();

				PropertyMap propMap = new PropertyMap();
				propMap.putAll( aliasMap );
				getRequest().getProperties().put( "assignmentSourceTableColumnAlias", propMap );
	  		}
	  		
	  		finished = true;
	  	}
		
		// Increment step.
		++step;

		// Return status of end of message exchanges.
		return finished;
	}

	
	/*
	* Sends a AddTables message and process the returned results.
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doAddTables ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	PropertyMap requestProperties = null;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	// Set number of steps needed
    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_2007( dummyDataSource ) );
      		numSteps = 2; // One sending and one reading step.
    	}
    	else if ( step == 1 )
    	{
    		// Extract the property map from the request
    		requestProperties = request.getProperties();
    		
    		// Fill the query for first sending
			// the subscription name
      		MessageExchange exchange = exchanges[0] ;

			// Get the active query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );
			
			// Now assemble the rest of the query parameters
    		String subscriptionName = requestProperties.getString ( "name" );
    		amq.setString( "subscriptionName", subscriptionName );

			// Add the source tables
			PropertyMap mapMirrorMember[] = (PropertyMap[])requestProperties.get( "sourceList" );
			// sourceList must be non-null. Each table appends one dbPath and one dbTableName, so
			// the i-th entries of the two lists describe the same table.
			for ( int idxPropMap = 0 ; idxPropMap < mapMirrorMember.length ; idxPropMap++ )
			{
				String dbPath = mapMirrorMember[ idxPropMap ].getString ( "catalogDatabase" );
				String dbUser = mapMirrorMember[ idxPropMap ].getString ( "catalogUserName" );
				// This uses the same "database.user" rule as the other messages: for example,
				// "DB1" and "U1" give "DB1.U1", and an empty database gives "U1".
				if ( dbPath != null && dbPath.length() > 0 )
				{
					dbUser = dbPath + "." + dbUser;
				}
				amq.addString( "dbPath", dbUser );

				String dbTableName = mapMirrorMember[ idxPropMap ].getString ( "catalogTableName" );
				amq.addString( "dbTableName", dbTableName );
			}

    		// Send message.
    		enqueue ( exchange );
    	}
    	else if ( step == 2 )
    	{
			// Get message exchange, and query.
    		MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			// Check result.
			checkResult( amq );

			// Notify end of message exchange.
			finished = true;
    	}

		// Increment step.
		step++;

		// Return status of end of message exchanges.
		return finished;
	}


	/*
	* Sends a AssignTable message and process the returned results.
	* If the index is to be selected automatically, the index of the target
	* table is queried first and used for the assignment; otherwise the index
	* from the request properties is used.
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doAssignTable ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	if ( step == 0 )
    	{
      		PropertyMap requestProperties = request.getProperties();
      		
			boolean indexAutoSelect = requestProperties.getBoolean ( "indexAutoSelect" );

      		exchanges = new MessageExchange[2];

      		// Three steps when the index is auto-selected: send the index query, read it and send
      		// the assignment, then read the assignment result. When the index query is skipped,
      		// only steps 2 and 3 run.
      		numSteps = 3;

			if ( indexAutoSelect )
			{ // Create the exchanges and queries.
      			exchanges[0] = new MessageExchange( this );
      			exchanges[0].setQuery( new Query_1024( dummyDataSource ) ); // index query
			}
			else
			{ step = 1; // skip the index query
			}

      		exchanges[1] = new MessageExchange( this );
			exchanges[1].setQuery( new Query_3037( dummyDataSource ) );
    	}
    	
    	else if ( step == 1 ) { // send the index query
      		MessageExchange exchange = exchanges[0] ;

			// Get the active query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );
			
      		// Extract the property map from the request
    		PropertyMap requestProperties = request.getProperties();

			String destinedDBName = requestProperties.getString ( "targetDatabase" );
			String destinedUserName = requestProperties.getString ( "targetUser" );
			String destinedTableName = requestProperties.getString ( "targetTableName" );

			if ( destinedDBName == null ) destinedDBName = "";
			amq.addString( "dbScheme", destinedDBName );
			amq.addString( "userScheme", destinedUserName );
			amq.addString( "dbTableName", destinedTableName );

			// Send message.
			enqueue ( exchange );
    	}
    	
    	else if ( step == 2 ) { // read the index, send the assignment

    		String indexLibrary = null;
    		String indexName = null;
    		
    		// A null entry means the index query was skipped, so the index comes from the request
    		// properties further down.
    		if ( exchanges[0] != null )
			{
				// Get message exchange, and query.
    			MessageExchange exchange = exchanges[0] ;
      			amq = (AbstractQuery) exchange.getQuery();

				// Check result.
        		boolean success = checkResult ( amq );
			
        		if ( success )
        		{
					// Get results from the query:
        			Result result = amq.getResult();

					PropertyMap requestProperties = request.getProperties();

					String indexLibraries[] = result.getStrings( "indexLibrary", null);
					String indexNames[] = result.getStrings( "indexName", null);

					// The queried index is used only when both arrays are non-empty. Only the
					// first library and the first name are taken. Otherwise both stay null and the
					// request properties fill them.
					if ( indexLibraries != null && indexLibraries.length > 0 &&
						 indexNames		!= null && indexNames.length > 0 )
					{
						indexLibrary = indexLibraries[0];
						indexName = indexNames[0];
					}
				}
			} // end of if ( exchanges[0] != null )

    		MessageExchange exchange = exchanges[1] ;
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );

    		PropertyMap requestProperties = request.getProperties();
    		String mappingSourceId = requestProperties.getString ( "mappingSourceId" );

    		amq.setString( "publicationID", mappingSourceId );
    		
    		String publishedDatabase = requestProperties.getString ( "sourceDatabase" );
    		String publishedUser = requestProperties.getString ( "sourceUser" );

    		String dbPath = publishedUser;
    		if ( publishedDatabase != null && publishedDatabase.length() > 0 )
    		{
    			dbPath = publishedDatabase + "." + dbPath;
    		}
    		amq.setString( "dbPath", dbPath );

    		String publishedTableName = requestProperties.getString ( "sourceTableName" );
    		amq.setString( "publishedTableName", publishedTableName );
    		
    		String destinedDBName = requestProperties.getString ( "targetDatabase" );
			if ( destinedDBName != null )
			{
    			amq.setString( "destinedDBName", destinedDBName );
			}
			else
			{
				amq.setString( "destinedDBName", "" );
			}

    		String destinedUserName = requestProperties.getString ( "targetUser" );
    		amq.setString( "destinedUserName", destinedUserName );
    		
    		String destinedTableName = requestProperties.getString ( "targetTableName" );
    		amq.setString( "destinedTableName", destinedTableName );
    		
    		String destinedMemberName = requestProperties.getString ( "targetMember" );
    		amq.setString( "destinedMember", destinedMemberName );
    		
      		// Fall back to the index from the request properties
      		if ( indexLibrary == null )
      		{
      			indexLibrary = requestProperties.getString ( "indexLibrary" );
      		}
    		amq.setString( "indexLibrary", indexLibrary );

      		if ( indexName == null )
      		{
      			indexName = requestProperties.getString ( "indexName" );
      		}
    		amq.setString( "indexName", indexName );

    		byte assignType = requestProperties.getByte ( "assignType" );
    		amq.setByte( "assignType", assignType );

    		// multiSource is always sent as 0 by this method.
    		byte multiSource = (byte) 0; // Always 0
    		amq.setByte( "multiSource", multiSource );

			String mapKeys[] = (String[])requestProperties.get( "scKeyColumns" );
			if ( mapKeys != null && mapKeys.length != 0 )
			{
				for ( int idx = 0 ; idx < mapKeys.length ; idx++ )
				{
					String dbColumnName =  mapKeys[idx];
					amq.addString( "SCKeyColumn", dbColumnName );
					// Key order is 1-based and follows the array order. For example, {"ID",
					// "REGION"} sends ("ID", 1) and ("REGION", 2).
					amq.addInt( "SCKeyColumnOrder", idx+1 );
				}
			}
			else
			{
				// A null or empty key list still sends one entry: an empty column name with order
				// -1.
				amq.addString( "SCKeyColumn", "" );
				amq.addInt( "SCKeyColumnOrder", -1 );
			}

			enqueue ( exchange );
    	}
    	else if ( step == 3 ) { // read the assignment result
			// Get message exchange, and query.
    		MessageExchange exchange = exchanges[1] ;
      		amq = (AbstractQuery) exchange.getQuery();

			// Check result.
        	checkResult ( amq, true, true );
	        	
			// Notify end of all message exchanges.
			finished = true;
    	}
		
		// Increment step.
		step++;

		// Return status of end of message exchanges.
		return finished;
	}

	
	/*
	* Sends a DeassignTable message and process the returned results
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doDeassignTable ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	// Set number of steps needed
    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_3011( dummyDataSource ) );
      		numSteps = 2; // One sending and one reading step.
    	}
    	else if ( step == 1 )
    	{
    		// Extract the property map from the request
    		PropertyMap requestProperties = request.getProperties();
    		
    		// Fill the query.
      		MessageExchange exchange = exchanges[0] ;

			// Get the active query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );
			
			// Now assemble the rest of the query parameters:
			// use the published table, or the source table if no
			// published table is given
    		String publishedDatabase = requestProperties.getString ( "publishedDatabase" );
    		String publishedUser = requestProperties.getString ( "publishedUser" );
    		String publishedTable = requestProperties.getString ( "publishedTableName" );
    		
    		// When the published table name is null or empty, the database, user and table are all
    		// replaced by their source values together, so the path and the table always come from
    		// the same set of keys.
    		if ( publishedTable == null || publishedTable.length() == 0 ) {
	    		publishedDatabase = requestProperties.getString ( "sourceDatabase" );
	    		publishedUser = requestProperties.getString ( "sourceUser" );
	    		publishedTable = requestProperties.getString ( "sourceTableName" );
    		}
      		
      		String dbPath = publishedUser;
      		if ( publishedDatabase != null && publishedDatabase.length() > 0 )
      		{
      			dbPath = publishedDatabase + "." + dbPath;
      		}
			// The publication id comes from assignmentPublicationId here, while the other
			// assignment messages read mappingSourceId.
			String publicationId = requestProperties.getString( "assignmentPublicationId" );
			amq.setString( "publicationID", publicationId );
      		amq.setString( "dbPath", dbPath );
    		amq.setString( "publishedTableName", publishedTable );

    		// Send message.
    		enqueue ( exchange );
    	}
		else if ( step == 2 )
		{
			// Get message exchange, and query.
    		MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			// Check result.
        	checkResult ( amq );
			
			// Notify end of message exchange.
			finished = true;
		}

		// Increment step.
		++step;

		// Return status of end of message exchanges.
		return finished;
	}

	/*
	* Sends a CreateTableSQL message and process the returned results
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doCreateTableSQL ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_3009( dummyDataSource ) );
      		numSteps = 2; // One sending and one reading step.
    	}
    	else if ( step == 1 )
    	{
    		// Extract the property map from the request
    		PropertyMap requestProperties = request.getProperties();
    		
    		// Fill the query.
      		MessageExchange exchange = exchanges[0] ;

			// Get the active query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );
			
			// Now assemble the rest of the query parameters
			String sqlStatement = requestProperties.getString ( "assignmentCreateTableSqlStatement" );
			// The statement is taken from assignmentCreateTableSqlStatement, the key that
			// doCreateTableSQLStatement fills in.
			amq.setString( "sQLStatement", sqlStatement );

    		enqueue ( exchange );
    	}
		else if ( step == 2 )
		{
			MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			PropertyMap requestProperties = request.getProperties();

			checkResult ( amq );

			// Notify end of message exchange.
			finished = true;
		}

		// Increment step.
		++step;

		// Return status of end of message exchanges.
		return finished;
	}

	/*
	* Sends a CreateTable message and process the returned results
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doCreateTable ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_3032( dummyDataSource ) );
      		numSteps = 2; // One sending and one reading step.
    	}
    	else if ( step == 1 )
    	{
    		// Extract the property map from the request
    		PropertyMap requestProperties = request.getProperties();
    		
    		// Fill the query.
      		MessageExchange exchange = exchanges[0] ;

			// Get the active query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );
			
			// Now assemble the rest of the query parameters
    		
			// database
			String destinedDBName = requestProperties.getString ( "assignmentDestinedDbName" );
			amq.setString( "destinedDBName", destinedDBName );

			// user
			String dbUserName = requestProperties.getString ( "assignmentDbUser" );
			amq.setString( "dbUserName", dbUserName );

			// table
			String dbTableName = requestProperties.getString ( "assignmentDbTable" );
			amq.setString( "dbTableName", dbTableName );

			// column
			PropertyMap[] mapPropMap = (PropertyMap[])requestProperties.get( "assignmentDbColumn" );
			
			// assignmentDbColumn must be non-null. One context is built per column map and sent in
			// array order.
			DefaultContext[] context = new DefaultContext[ mapPropMap.length ];
			
			for ( int idxPropMap = 0 ; idxPropMap < context.length ; idxPropMap++ )
			{
				context[idxPropMap] = new DefaultContext();

				String value = mapPropMap[ idxPropMap ].getString ( "columnName" );
				context[idxPropMap].setString( "dbColumnName", value );

				value = mapPropMap[ idxPropMap ].getString ( "dataType" );
				context[idxPropMap].setString( "dbDataType", value );

				int valueInt = mapPropMap[ idxPropMap ].getInt ( "length" );
				context[idxPropMap].setInt( "dbLength", valueInt );

				valueInt = mapPropMap[ idxPropMap ].getInt ( "scale" );
				context[idxPropMap].setInt( "dbScale", valueInt );

				boolean valueBool = mapPropMap[ idxPropMap ].getBoolean ( "nullable" );
				// Nullability is sent as the byte 'Y' or 'N', the same coding that isEnabled reads
				// back.
				if ( valueBool )
				{ // yes, nullable:
					context[idxPropMap].setByte( "dbNull", (byte)'Y' );
				}
				else
				{ // not nullable:
					context[idxPropMap].setByte( "dbNull", (byte)'N' );
				}
				amq.addContext( "dbColumn", context[idxPropMap] );
			}

			// isKey
			String[] mapKeys = (String[])requestProperties.get( "assignmentDbColumnIsKey" );
			
			// assignmentDbColumnIsKey must be non-null. Its entries are sent in array order,
			// separately from the column contexts.
			for ( int idxMapKeys = 0 ; idxMapKeys < mapKeys.length ; idxMapKeys++ )
			{
				amq.addString( "columnIsKey", mapKeys[idxMapKeys] );
			}

			// key
			String dbKey = requestProperties.getString ( "assignmentDbKey" );
			amq.setString( "dbKey", dbKey );

			// table space
			String dBTblSpaceName = requestProperties.getString ( "assignmentDbTableSpaceName" );
			amq.setString( "dBTblSpaceName", dBTblSpaceName );

    		enqueue ( exchange );
    	}
		else if ( step == 2 )
		{
			MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			PropertyMap requestPropertyMap = request.getProperties();
		
			checkResult ( amq );

			// Notify end of message exchange.
			finished = true;
		}

		// Increment step.
		++step;

		// Return status of end of message exchanges.
		return finished;
	}


	/*
	* Sends a CreateTableSQLstatement message and process the returned results
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doCreateTableSQLStatement ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_3010( dummyDataSource ) );
      		numSteps = 2; // One sending and one reading step.
    	}
    	else if ( step == 1 )
    	{
    		// Extract the property map from the request
    		PropertyMap requestProperties = request.getProperties();
    		
    		// Fill the query.
      		MessageExchange exchange = exchanges[0] ;

			// Get the active query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );
			
			// Now assemble the rest of the query parameters

			// database
			String destinedDBName = requestProperties.getString ( "assignmentDestinedDbName" );
			amq.setString( "destinedDBName", destinedDBName );

			// user
			String dbUserName = requestProperties.getString ( "assignmentDbUser" );
			amq.setString( "dbUserName", dbUserName );

			// table
			String dbTableName = requestProperties.getString ( "assignmentDbTable" );
			amq.setString( "dbTableName", dbTableName );

			// column
			PropertyMap[] mapPropMap = (PropertyMap[])requestProperties.get( "assignmentDbColumn" );
			
			// assignmentDbColumn must be non-null. One context is built per column map and sent in
			// array order.
			DefaultContext[] context = new DefaultContext[ mapPropMap.length ];
			
			for ( int idxPropMap = 0 ; idxPropMap < context.length ; idxPropMap++ )
			{
				context[idxPropMap] = new DefaultContext();

				String value = mapPropMap[ idxPropMap ].getString ( "columnName" );
				context[idxPropMap].setString( "dbColumnName", value );

				value = mapPropMap[ idxPropMap ].getString ( "dataType" );
				context[idxPropMap].setString( "dbDataType", value );

				int valueInt = mapPropMap[ idxPropMap ].getInt ( "length" );
				context[idxPropMap].setInt( "dbLength", valueInt );

				valueInt = mapPropMap[ idxPropMap ].getInt ( "scale" );
				context[idxPropMap].setInt( "dbScale", valueInt );

				boolean valueBool = mapPropMap[ idxPropMap ].getBoolean ( "nullable" );
				// Nullability is sent as the byte 'Y' or 'N', the same coding that isEnabled reads
				// back.
				if ( valueBool )
				{ // yes, nullable:
					context[idxPropMap].setByte( "dbNull", (byte)'Y' );
				}
				else
				{ // not nullable:
					context[idxPropMap].setByte( "dbNull", (byte)'N' );
				}
				amq.addContext( "dbColumn", context[idxPropMap] );
			}

			// isKey
			String[] mapKeys = (String[])requestProperties.get( "assignmentDbColumnIsKey" );
			
			// assignmentDbColumnIsKey must be non-null. Its entries are sent in array order,
			// separately from the column contexts.
			for ( int idxMapKeys = 0 ; idxMapKeys < mapKeys.length ; idxMapKeys++ )
			{
				amq.addString( "columnIsKey", mapKeys[idxMapKeys] );
			}

			// key
			String dbKey = requestProperties.getString ( "assignmentDbKey" );
			amq.setString( "dbKey", dbKey );

			// table space
			String dBTblSpaceName = requestProperties.getString ( "assignmentDbTableSpaceName" );
			amq.setString( "dBTblSpaceName", dBTblSpaceName );

    		enqueue ( exchange );
    	}
		else if ( step == 2 )
		{
			MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			PropertyMap requestPropertyMap = request.getProperties();
			Result result = null;
			
			if ( checkResult ( amq ) )
			{
				// Get results from the query:
        		result = amq.getResult();
        	
	    		String value = result.getString( "sQLStatement", "" );
	        	// The statement is stored under the same key that doCreateTableSQL sends, so its
	        	// result can be passed on to that request. On failure the key is left untouched.
	        	requestPropertyMap.put( "assignmentCreateTableSqlStatement", value );
			}

			// Notify end of message exchange.
			finished = true;
		}

		// Increment step.
		++step;

		// Return status of end of message exchanges.
		return finished;
	}

	/*
	* Sends a GetSourceTableColumnAttributes message and process the returned results
	*
	* @return true if there is no more message to be sent and all message
	*	exchanges are completed, false otherwise.
	*/
	private boolean doGetSourceTableColumnAttributes ()
	{
	  	// Flag to notify if message sending and receiving is done
	  	boolean	finished = false;
	  	
	  	// Query to use
	  	AbstractQuery amq = null;

    	if ( step == 0 )
    	{
      		// Create the exchanges and queries.
      		exchanges = new MessageExchange[1];
      		exchanges[0] = new MessageExchange( this );
      		exchanges[0].setQuery( new Query_3007( dummyDataSource ) );
      		numSteps = 2; // One sending and one reading step.
    	}
    	else if ( step == 1 )
    	{
    		// Extract the property map from the request
    		PropertyMap requestProperties = request.getProperties();
    		
    		// Fill the query.
      		MessageExchange exchange = exchanges[0] ;

			// Get the active query and set parameters.
      		amq = (AbstractQuery) exchange.getQuery();
      		amq.setAgentID( hackAgentId );

			// Set the "temporal tables supported" feature in order to be able
			// later on to distinguish which variant of a message to pack: temporal
			// or non-temporal
			String agentHandle = requestProperties.getString ( "dataStoreHandle" );
			// The agent for dataStoreHandle must be found, because its capabilities are read on
			// the next line.
			Agent resultAgent = broker.locateAgent( agentHandle );
			AgentMessageCapabilities msgCapabilities = resultAgent.getMessageCapabilities();

			int value = msgCapabilities.getFeatureIntValue( 1, 30 );
			// Only a feature value of exactly 1 switches on the temporal variant. The flag stays
			// on the query object, so step 2 can read it back to decide how to unload the result.
			if ( value == 1 )
			{
				((Query_3007)amq).setTemporalTablesSupported( true );
			}

			// Now assemble the rest of the query parameters
			String publicationId = requestProperties.getString ( "sourceId" );
			amq.setString( "publicationID", publicationId );
			
			String publishedDatabase = (String) requestProperties.get( "publishedDatabase" );
	    	String publishedUser = (String) requestProperties.get( "publishedUser" );
      		
			String dbPath = publishedUser;
      		if ( publishedDatabase != null && publishedDatabase.length() > 0 )
      		{
      			dbPath = publishedDatabase + "." + dbPath;
      		}
	    	
			String tableName = requestProperties.getString ( "publishedTableName" );
			amq.setString( "dbPath", dbPath );
			amq.setString( "publishedTableName", tableName );

			enqueue ( exchange );
    	}
		else if ( step == 2 )
		{
			MessageExchange exchange = exchanges[0] ;
      		amq = (AbstractQuery) exchange.getQuery();

			PropertyMap requestPropertyMap = request.getProperties();
			Result result = null;

			if ( checkResult ( amq ) )
			{
				result = amq.getResult();
				
				// Column attribute "temporalType" is only unloaded
				// if temporal tables are supported
				PropertyMap values[] = null;
				// This reads the flag set at send time, so the unloaded attributes match the
				// variant of the message that was sent.
				boolean sourceTableTemporalSupport =  ((Query_3007)amq).isTemporalTablesSupported();
				
				values = unloadSourceColumnAttributes( result, sourceTableTemporalSupport );
				
				requestPropertyMap.put( "assignmentSourceTableColumnAttributes", values );
			}

			// Notify end of message exchange.
			finished = true;
		}

		// Increment step.
		++step;

		// Return status of end of message exchanges.
		return finished;
	}

	/**
	 * Internal helper: Unloads the published column attributes from the result.
	 * @param result the query result
	 * @param temporalTables whether the temporal type of the columns is unloaded too
	 * @return the column attributes, an empty array if there are none
	 */
	private PropertyMap[] unloadSourceColumnAttributes( Result result, boolean temporalTables ) {
		
		PropertyMap values[] = null;

		Context publishedColumns[] = result.getContexts( "publishedColumn", null );
		if ( publishedColumns != null )
		{
			values = new PropertyMap[ publishedColumns.length ];
			for ( int i = 0 ; i < publishedColumns.length ; ++i )
			{
				values[i] = new PropertyMap();
	    		
	        	String str = publishedColumns[i].getString( "publishedColumnName", null );
	        	values[i].put( "columnName", str );
				str = publishedColumns[i].getString( "publishedFieldText", null );
				values[i].put( "description", str );
	        	byte value = publishedColumns[i].getByte( "dbDataType", (byte)0 );
	        	values[i].put( "dataType", new Byte( value ) );
	        	int len = publishedColumns[i].getInt( "dbLength", 0 );
	        	values[i].put( "length", new Integer( len ) );
	        	int scale = publishedColumns[i].getInt( "dbScale", 0 );
	        	values[i].put( "scale", new Integer( scale ) );
	        	value = publishedColumns[i].getByte( "dbNull", (byte) 'N' );
	        	// A missing dbNull defaults to 'N', which isEnabled maps to false.
	        	values[i].put( "nullable", isEnabled( value ) );
	        	
	        	// The temporalType entry is added only when the flag is set. Readers of these maps
	        	// have to treat the key as optional.
	        	if ( temporalTables ) {
		        	value = publishedColumns[i].getByte( "dbColumnTemporalType", (byte) 0 );
		        	values[i].put( "temporalType", value );
	        	}
			}
		}
		else
		{ // ... create empty array - avoid any NullPointerException later
			// An empty array is returned in place of null when the result has no publishedColumn
			// contexts, so callers can iterate without a null check.
			values = new PropertyMap[0];
		}
		
		return values;
	}

	/**
	 *  Returns whether the value denotes "enabled" ('Y', 'y', '1' or 1).
	 */
	private boolean isEnabled ( byte value )
	{
		boolean enabled = false;
		// Both the character '1' and the numeric byte 1 count as enabled. Every other value,
		// including 'N' and 0, is false.
		if ( value == (byte)'Y' || value == (byte)'y' || value == (byte)'1' ||
				value == (byte)1 )
		{
			enabled = true;
		}
		return enabled;
	}

	/*
	* Performs the next step for a table assignment request.
	*/
	@Override
	public boolean performNextStep ()
	{
		boolean finished = true;

		// Request work runs only when the base class allows this step. Otherwise the method
		// reports not finished.
		if ( super.performNextStep() )
		{
      		assert( step <= numSteps ): "too many steps "
									  + step + " >= " + numSteps;

			String requestType = request.getRequestType();
			
			// An unmatched request type leaves finished true when assertions are disabled, so the
			// exchange ends without sending anything.
			if ( requestType == "REQUEST_ASSIGN_TABLE" )
				finished = doAssignTable();
			else if ( requestType == "REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS" )
				finished = doGetSourceColumnAlias();
			else if ( requestType == "REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES" )
				finished = doGetSourceTableColumnAttributes();
			else if ( requestType == "REQUEST_CREATE_TABLE_FROM_SQL_STATEMENT" )
				finished = doCreateTableSQL();
			else if ( requestType == "REQUEST_CREATE_SQL_STATEMENT" )
				finished = doCreateTableSQLStatement();
			else if ( requestType == "REQUEST_CREATE_TABLE" )
				finished = doCreateTable();
			else if ( requestType == "REQUEST_DEASSIGN_TABLE" )
				finished = doDeassignTable();
			else if ( requestType == "REQUEST_ADD_TABLES" )
				finished = doAddTables();
			else if ( requestType == "REQUEST_SET_ASSIGNED_TABLE_INDEX" )
				finished = doSetAssignedTableIndex();
			else if ( requestType == "REQUEST_GET_ASSIGNED_TABLE_INDEX" )
				finished = doGetAssignedTableIndex();
			else if ( requestType == "REQUEST_GET_DATASTAGE_ASSIGNMENT_TABLES" )
				finished = doGetDataStageAssignmentTables();
			else
				assert( false ): "Unknown request type "
							   + requestType;
		}
		else
		{
			// Not finished, so this step will be attempted again on a later call.
			finished = false;
		}

		return finished;
	}

}
