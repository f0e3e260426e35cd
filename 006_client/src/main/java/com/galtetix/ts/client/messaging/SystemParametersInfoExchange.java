/*
 * Reads, modifies, deletes or adds system parameters through one exchange class that is chosen by
 * the request type. A read sends two queries of the same kind, one after the other, with role byte
 * 0 for the source and 1 for the target. unloadParametersList turns each reply's sysParameter
 * contexts into an array of property maps. Modify, delete and add each send one query built from
 * the systemParameterList and systemParameterRole properties. Each method advances step by one per
 * call and finishes after checking its reply.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1006;
import com.galtetix.ea.api.messaging.Query_1007;
import com.galtetix.ea.api.messaging.Query_1008;
import com.galtetix.ea.api.messaging.Query_1009;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

public class SystemParametersInfoExchange extends InfoExchange {
    public SystemParametersInfoExchange(MessageBroker broker, Request request) {
        super(broker,request);
    } 
    private boolean doGetSystemParameters() {
        boolean finished = false;
        if(step == 0) {
            // Two exchanges, one per role, so the source reply is still held while the target
            // query goes out.
            exchanges = new MessageExchange[2];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1006(dummyDataSource));
            exchanges[1] = new MessageExchange(this);
            exchanges[1].setQuery(new Query_1006(dummyDataSource));
            // Setup is followed by three calls: send source, unload source and send target, then
            // unload target.
            numSteps = 3;
        } else if(step == 1) {
        	PropertyMap propertyMap = request.getProperties();
    	    MessageExchange exchange = exchanges[0];
    	    AbstractQuery query = (AbstractQuery)exchange.getQuery();
    	    query.setAgentID(hackAgentId);
    	    query.setString("sysParamKey","");
    	    query.setByte("repRoleType",(byte)0); // source role
        	enqueue(exchange); // enqueue packet    		
    	} else if(step == 2) {
    		MessageExchange exchange = exchanges[0];
    		AbstractQuery query = (AbstractQuery)exchange.getQuery();
    		PropertyMap propertyMap = request.getProperties();        
    		if(checkResult(query)){
    			Result result = query.getResult();
    		    // Stored under the source key, and an empty array is stored when the reply has no
    		    // sysParameter contexts.
    		    PropertyMap[] sourceList = unloadParametersList(result);
                propertyMap.put("systemParameterSourceList", sourceList);
    		} else {
    			finished = true; // exception
    		}
	    	exchange = exchanges[1];
	    	query = (AbstractQuery)exchange.getQuery();
    		query.setAgentID(hackAgentId);
	    	query.setString("sysParamKey","");
	    	// Same query type and empty key as the source query; only the role byte differs.
	    	query.setByte("repRoleType",(byte)1); // target role
	    	enqueue(exchange); // enqueue packet    		
        } else if(step == 3) {
    		MessageExchange exchange = exchanges[1];
    		AbstractQuery query = (AbstractQuery)exchange.getQuery();
    		PropertyMap propertyMap = request.getProperties();        
    		if(checkResult(query)) {
    			Result result = query.getResult();
    		    PropertyMap[] targetList = unloadParametersList(result);
                propertyMap.put("systemParameterTargetList", targetList);
    		} 
    		// Finishes after the target reply whether or not the check passed, and then no target
    		// list is stored.
    		finished = true; // done processing list
    	}
    	step++;
		return finished;
    }
    
    /**
     * Builds one property map per sysParameter context, renaming its key, value and permission
     * fields. A field missing in a context is stored as null. A reply with two contexts gives an
     * array of length 2, and a reply with none gives an empty array rather than null.
     */
    private PropertyMap[] unloadParametersList(Result result){
        PropertyMap[] propertyMapList = null;
        Context[] sysParamContexts = result.getContexts("sysParameter",null);
		if(sysParamContexts != null) { 
			propertyMapList = new PropertyMap[sysParamContexts.length];
			for(int contextCount = 0; contextCount < sysParamContexts.length; contextCount++){
				propertyMapList[contextCount] = new PropertyMap();
				propertyMapList[contextCount].put("systemParameterKey", sysParamContexts[contextCount].getString("sysParamKey",null));
				propertyMapList[contextCount].put("systemParameterValue", sysParamContexts[contextCount].getString("sysParamValue",null));
				propertyMapList[contextCount].put("systemParameterPermissions", sysParamContexts[contextCount].getString("sysParamPerm",null));
			}
        } else {
        	propertyMapList = new PropertyMap[0];
        }
		return propertyMapList;
    }
    
    private boolean doModifySystemParameters() {
        boolean finished = false;
        if(step == 0) {
        	exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1007(dummyDataSource));
            // Step 1 sends and step 2 checks, so two steps follow setup.
            numSteps = 2;
        } else if(step == 1) {
    		PropertyMap propertyMap = request.getProperties();
    	    MessageExchange exchange = exchanges[0];
    	    AbstractQuery query = (AbstractQuery)exchange.getQuery();
    	    query.setAgentID(hackAgentId);
    		// Each entry in the list adds one key, one value and one permission, in list order.
    		PropertyMap[] subList = (PropertyMap[])propertyMap.get("systemParameterList");
    		for(int count = 0; count < subList.length; count++){
    			query.addString("sysParamKey", subList[count].getString("systemParameterKey"));
    			query.addString("sysParamValue", subList[count].getString("systemParameterValue"));
    			query.addString("sysParamPerm", subList[count].getString("systemParameterPermissions"));
    		}
			// The role is narrowed to a byte, matching the 0 for source and 1 for target used by
			// the read path.
			int role = propertyMap.getInt("systemParameterRole");
			query.setByte("repRoleType",(byte)role);
        	enqueue(exchange); // enqueue packet    		
    	} else if(step == 2) {
    		MessageExchange exchange = exchanges[0];
    		AbstractQuery query = (AbstractQuery)exchange.getQuery();
    		PropertyMap propertyMap = request.getProperties();        
    		boolean okay = checkResult(query);
    		finished = true; // done processing response
    	}
        step++;
		return finished;
    }
    
    private boolean doDeleteSystemParameters() {
        boolean finished = false;
        if(step == 0) {
        	exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1008(dummyDataSource));
            numSteps = 2;
        } else if(step == 1) {
    		PropertyMap propertyMap = request.getProperties();
    	    MessageExchange exchange = exchanges[0];
    	    AbstractQuery query = (AbstractQuery)exchange.getQuery();
    	    query.setAgentID(hackAgentId);
    		PropertyMap[] subList = (PropertyMap[])propertyMap.get("systemParameterList");
    		// Deletion sends only the keys of the listed parameters, not their values or
    		// permissions.
    		for(int count = 0; count < subList.length; count++){
    			query.addString("sysParamKey", subList[count].getString("systemParameterKey"));
    		}
			int role = propertyMap.getInt("systemParameterRole");
			query.setByte("repRoleType",(byte)role);
        	enqueue(exchange); // enqueue packet    		
    	} else if(step == 2) {
    		MessageExchange exchange = exchanges[0];
    		AbstractQuery query = (AbstractQuery)exchange.getQuery();
    		PropertyMap propertyMap = request.getProperties();        
    		boolean okay = checkResult(query);
    		finished = true; // done processing response
      	}
        step++;
 		return finished;
    }
    
    private boolean doAddSystemParameters() {
        boolean finished = false;
        if(step == 0) {
        	exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            // Sends the same fields as modify, but through a different query class.
            exchanges[0].setQuery(new Query_1009(dummyDataSource));
            numSteps = 2;
        } else if(step == 1) {
    		PropertyMap propertyMap = request.getProperties();
    	    MessageExchange exchange = exchanges[0];
    	    AbstractQuery query = (AbstractQuery)exchange.getQuery();
    	    query.setAgentID(hackAgentId);
    		// Filled in the same way as modify: three fields per entry, then the role byte.
    		PropertyMap[] subList = (PropertyMap[])propertyMap.get("systemParameterList");
    		for(int count = 0; count < subList.length; count++){
    			query.addString("sysParamKey", subList[count].getString("systemParameterKey"));
    			query.addString("sysParamValue", subList[count].getString("systemParameterValue"));
    			query.addString("sysParamPerm", subList[count].getString("systemParameterPermissions"));
    		}
			int role = propertyMap.getInt("systemParameterRole");
			query.setByte("repRoleType",(byte)role);
        	enqueue(exchange); // enqueue packet    		
    	} else if(step == 2) {
    		MessageExchange exchange = exchanges[0];
    		AbstractQuery query = (AbstractQuery)exchange.getQuery();
    		PropertyMap propertyMap = request.getProperties();        
    		boolean okay = checkResult(query);
    		finished = true; // done processing response
    	}
        step++;
 		return finished;
    }
       
    @Override
    public boolean performNextStep() {
        boolean finished = true;
        if(super.performNextStep()) { // control common connect step
            assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps;
            String requestType = request.getRequestType();
            // Each branch is matched by == against a literal, so the request type must be that
            // same String instance.
            if(requestType == "REQUEST_GET_SYSTEM_PARAMETERS") {
            	finished = doGetSystemParameters();
            } else if(requestType == "REQUEST_MODIFY_SYSTEM_PARAMETERS") {
            	finished = doModifySystemParameters();
            } else if(requestType == "REQUEST_DELETE_SYSTEM_PARAMETERS") {
            	finished = doDeleteSystemParameters();            	
            } else if(requestType == "REQUEST_ADD_SYSTEM_PARAMETERS") {
            	finished = doAddSystemParameters();            	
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
