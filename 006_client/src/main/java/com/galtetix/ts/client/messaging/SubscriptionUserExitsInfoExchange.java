/*
 * Gets or sets the user exit settings of a subscription, one query per request, picked by the
 * request type in performNextStep. Each path takes three calls that come after the inherited
 * common step completes. The first call builds the exchange, the second fills and enqueues it, and
 * the third checks the reply and reports finished. The get path copies the reply's user exit
 * fields into the request's properties. The set path sends those same properties, keyed by the
 * sourceId property as publicationID.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3054;
import com.galtetix.ea.api.messaging.Query_3055;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

public class SubscriptionUserExitsInfoExchange extends InfoExchange {
    public SubscriptionUserExitsInfoExchange(MessageBroker broker, Request request) {
        super(broker,request);
    } 
    private boolean doGetSubscriptionUserExits() {
        boolean finished = false;
        // Only builds the exchange here; nothing is sent until the next call.
        if(step == 0) {
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3054(dummyDataSource));
            // Steps 1 and 2 remain after setup, which keeps the assertion in performNextStep true.
            numSteps = 2;
        } else if(step == 1) {
    	    MessageExchange exchange = exchanges[0];
    	    AbstractQuery query = (AbstractQuery)exchange.getQuery();
    	    query.setAgentID(hackAgentId);
            PropertyMap propertyMap = request.getProperties();
            String sourceId =  propertyMap.getString("sourceId");
            query.setString("publicationID", sourceId);
        	enqueue(exchange); // enqueue exit packet    		
    	} else if(step == 2) {
    		MessageExchange exchange = exchanges[0];
    		AbstractQuery query = (AbstractQuery)exchange.getQuery();
    		PropertyMap propertyMap = request.getProperties();        
    		// On a failed check the properties are left unchanged, yet the request still finishes.
    		if(checkResult(query)) {
    			Result result = query.getResult();
                // Missing reply fields fall back to 0 or an empty string, so all three properties
                // are always written after a good reply.
                int uEFncType = result.getInt("uEFncType", 0);
                propertyMap.put("userExitFunctionType", new Integer(uEFncType));
                String uEFncPath = result.getString("uEFncPath", "");
                propertyMap.put("userExitFunctionPath", uEFncPath);
                String uEFncParam = result.getString("uEFncParam", "");
                propertyMap.put("userExitFunctionParameter", uEFncParam);    			
    		}
    		finished = true; // done processing response
    	}
    	step++;
		return finished;
    }
    
    private boolean doSetSubscriptionUserExits() {
        boolean finished = false;
        if(step == 0) {
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3055(dummyDataSource));
            numSteps = 2;
        } else if(step == 1) {
    	    MessageExchange exchange = exchanges[0];
    	    AbstractQuery query = (AbstractQuery)exchange.getQuery();
    	    query.setAgentID(hackAgentId);
    		PropertyMap propertyMap = request.getProperties();        
            // The three user exit properties written by the get path are read back here under the
            // same keys.
            int uEFncType = propertyMap.getInt("userExitFunctionType");
            String uEFncPath = propertyMap.getString("userExitFunctionPath");
            String uEFncParam = propertyMap.getString("userExitFunctionParameter");
            String sourceId =  propertyMap.getString("sourceId");
            query.setString("publicationID",sourceId); 
            query.setInt("uEFncType",uEFncType); 
            query.setString("uEFncPath",uEFncPath); 
            query.setString("uEFncParam",uEFncParam); 
        	enqueue(exchange); // enqueue exit packet    		
    	} else if(step == 2) {
    		// The reply is only passed to checkResult, and this path stores nothing in the
    		// properties.
    		MessageExchange exchange = exchanges[0];
    		AbstractQuery query = (AbstractQuery)exchange.getQuery();
    		boolean okay = checkResult(query);
    		finished = true; // done processing response
    	}
    	// Advances after every call, so the third call (step 2) is the one that returns true.
    	step++;
		return finished;
    }
    
    @Override
    public boolean performNextStep() {
        boolean finished = true;
        if(super.performNextStep()) { // control common connect step
            assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps;
            String requestType = request.getRequestType();
            // Matching uses ==, which holds only when the request type is the same String instance
            // as the literal.
            if(requestType == "REQUEST_GET_SUBSCRIPTION_USER_EXITS") {
            	finished = doGetSubscriptionUserExits();
            } else if(requestType == "REQUEST_SET_SUBSCRIPTION_USER_EXITS") {
            	finished = doSetSubscriptionUserExits();
            } else { 
                assert(false) : "Unknown request type " + requestType;
            }
        }
        else {
            finished = false; // not finished with common step
        }
        return finished;
    }    
}
