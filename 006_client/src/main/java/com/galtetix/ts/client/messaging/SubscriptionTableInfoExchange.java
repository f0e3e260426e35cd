/*
 * Runs a delete-tables request as a small state machine that the caller drives by calling
 * performNextStep repeatedly. Once the inherited common step reports ready, doDeleteTable does one
 * of three things, chosen by state. It builds a single exchange, or it sends the delete query, or
 * it checks the reply and resends after a pause. Sending stops when the reply is good or the send
 * count reaches the limit. The state field picks the phase, and step is only counted.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2008;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

public class SubscriptionTableInfoExchange extends InfoExchange {
    private static final int SEND_DELETE_TABLES = 1;
    private static final int UNLOAD_DELETE_TABLES = 2;
    
    private int state = 0;
    private int deleteCount = 0;
    /**
     * Pause in milliseconds before each resend.
     */
    private int deleteSleep = 2000;
    /**
     * With 3, the first send plus two resends bring deleteCount to 3, and the next failed check
     * then finishes.
     */
    private int deleteMaximum = 3;
    
    public SubscriptionTableInfoExchange(MessageBroker broker, Request request) {
        super(broker,request);
    } 
    
    private boolean doDeleteTable() {
		boolean finished = false;
		if (state == 0) {
		    exchanges = new MessageExchange[1];
		    exchanges[0] = new MessageExchange(this);
		    exchanges[0].setQuery(new Query_2008(dummyDataSource));
		    // Set to the largest int so the step assertion in performNextStep holds however many
		    // retries run.
		    numSteps = Integer.MAX_VALUE;
		    state = SEND_DELETE_TABLES;
		}
		else if (state == SEND_DELETE_TABLES) {
			state = UNLOAD_DELETE_TABLES;
			sendDeleteTables();
		}
		else if (state == UNLOAD_DELETE_TABLES) {
			// loop on retries
		    MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)exchange.getQuery();
			boolean  okay = checkResult(query);
		    // Finishes both on success and when the limit is reached, so a final failure is only
		    // seen through checkResult.
		    if(okay || (deleteCount >= deleteMaximum)) {
		    	finished = true;
		    }
			else {
				// sleep for while and try again
				try{
					// An interrupt cuts the pause short but does not stop the resend.
					Thread.sleep(deleteSleep);
				} catch(InterruptedException ie) {}
				state = UNLOAD_DELETE_TABLES;
				sendDeleteTables();
			}
		}
		// Incremented on every call, but the branches above are chosen by state, not by step.
		step++;
		return finished;
    }

    private void sendDeleteTables() { 
	    MessageExchange exchange = exchanges[0];
	    Query query = exchange.getQuery();
	    query.setAgentID(hackAgentId);
        query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);
        PropertyMap propertyMap = request.getProperties();         
        String subscriptionName = propertyMap.getString("name");
        query.setString("subscriptionName",subscriptionName);   
		String catalog = propertyMap.getString("catalogDatabase");
		String schema  = propertyMap.getString("catalogUserName");
		// With catalog "DB1" and user "U1" the path becomes "DB1.U1", and with no catalog it is
		// the user name alone.
		if (catalog != null) {
			schema = catalog + "." + schema;
		}
	    query.setString("dbPath", schema);
        query.setString("dbTableName", propertyMap.getString("catalogTableName"));  
       	// Counts every send, the first one included, and is compared with deleteMaximum when a
       	// reply is checked.
       	deleteCount++;
        enqueue(exchange); // enqueue packet 
        return;
    }
    @Override
    public boolean performNextStep() {
        boolean finished = true;
        if(super.performNextStep()) { // control common connect step
            assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps;
            String requestType = request.getRequestType();
            // The == compares references, so this matches only when getRequestType returns the
            // same String instance as the literal.
            if(requestType == "REQUEST_DELETE_TABLE") {
                finished = doDeleteTable();
            } else {
                assert(false) : "Unknown request type " + requestType;
            }
        }
        else {
            // The inherited common step has not finished, so the request is not done.
            finished = false; // not finished with common step
        }
        return finished;
    }    
}
