package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.cloudant.CloudantOperation;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperation;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.CloudantHttpClient;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.IidrHttpClient;
import com.galtetix.ts.util.IidrHttpResponse;
import com.galtetix.ts.util.targetretry.RetryTask;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.security.auth.login.LoginException;

import org.apache.commons.codec.EncoderException;
import org.apache.http.client.ClientProtocolException;

//
//A class to handle bulk apply update logic for CDC to Cloudant DataStage
//
//This version does a de-normalization of the DataStage CDC data into
//a single doc type.
//
public class DataStageCloudantParentApply extends DataStageCloudantSingleApply {
    @TsStatistic
    public volatile int numberOfParentTruncateRetries = 0;
    //
    // Used to add the CDC parent JSON object to any existing
    // json objects which may share the same parent key.
    //
    protected JsonObject merge(JsonObject newJson, JsonObject existingJson) throws InternalUserExitException {

    	//
    	// If there is an existing document in our couch target
    	// we copy its array (child) fields and its revision
    	// into the new document.
        //
        if (null != existingJson) {

        	// Only array fields (children) and _rev are carried over from the stored doc. Other
        	// stored fields are replaced by the new image, and those the new image lacks are
        	// dropped.
        	boolean dontDelete = false;
        	
    		for (Map.Entry<String, JsonElement> entry : existingJson.entrySet()) {
    			String key = entry.getKey();
    			JsonElement value = entry.getValue();
    			if (value.isJsonArray()) {
                	dontDelete = true;
            		newJson.add(key, value);
    			}
    			else if (key.equals("_rev")) {
    				// Carrying _rev over makes the bulk write update the stored revision.
    				newJson.add(key, value);
    			}
        	}

    		//  
    		// a deleted parent that still has child records
    		// is kept as a frame
    		//
        	if (dontDelete 
    			&& newJson.has("_deleted") 
    			&& newJson.get("_deleted").getAsBoolean()) {
        		// A parent delete on a doc that still has children keeps the doc as a frame. A
        		// later child merge deletes it once its last child is removed.
        		newJson.remove("_deleted");
        		newJson.addProperty("DATAWORKS_FRAME", true);
        	}
        }
        return newJson;
    }

    /**
     * documents must not be null. getDocuments returns null only for an empty key array, and the
     * callers call this only when they have keys.
     */
    public JsonArray merge(JsonArray jsonArr, HashMap<String, JsonObject> documents) throws UserExitException {
        
    	for (int i=0; i < jsonArr.size(); i++) {
            JsonObject o = jsonArr.get(i).getAsJsonObject();
            JsonObject d = documents.get(o.get("_id").getAsString());
            o = merge(o, d);
            // A null result, such as a child delete with no stored parent, leaves the map
            // unchanged, so nothing is written for that key.
            if (o != null) {
                documents.put(o.get("_id").getAsString(), o);
            }
        }
        // The output holds one doc per _id, taken from the map, so its order is the map's and not
        // the input's.
        jsonArr = new JsonArray();
        for (JsonObject o : documents.values()) {
            jsonArr.add(o);
        }
        return jsonArr;
    }

    //
    // Fetch the existing documents for the given keys in one
    // bulk get, skipping deleted ones. An array of zero keys
    // returns null.
    //
    protected HashMap<String, JsonObject> getDocuments(JsonArray keyArray) throws UserExitException, RetryExhaustedException {
        
    	// With no keys there is nothing to fetch, and null is returned instead of an empty map.
    	if (0 == keyArray.size()) {
            return null;
        }

        HashMap<String, JsonObject> docs = new HashMap<String, JsonObject>();
        
        try {
            IidrHttpResponse response = httpClient.bulkGet(keyArray, true);
            response.getStatusLine().getStatusCode();
            String returnEntity = response.getEntity();

            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(returnEntity).getAsJsonObject();
            JsonArray rows = jsonObject.get("rows").getAsJsonArray();
            
            for (int k=0; k<rows.size();k++) {
                JsonObject row = rows.get(k).getAsJsonObject();
                if (row.has("value")) {
                    JsonObject o = row.get("value").getAsJsonObject();
                    // Rows without a value (keys not found) and rows marked deleted are skipped,
                    // so such docs look absent and merge treats the operation as new. Each kept
                    // row must carry a doc field.
                    if (!o.has("deleted") || !o.get("deleted").getAsBoolean()) {
                        docs.put(row.get("key").getAsString(), row.get("doc").getAsJsonObject());
                    }
                }
            }
        }
        catch (ClientProtocolException e) {
        	// Each client, encoding and login failure is traced with its stack and rethrown as
        	// UserExitException carrying only its message.
        	Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        }
        catch (IOException e) {
        	Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        }
        catch (EncoderException e) {
        	Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        }
        catch (LoginException e) {
        	Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        }
		catch (PrivilegedActionException e) {
        	Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
		}
        catch (EnvironmentUserException e) {
        	Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
		}
        return docs;
    }

    public DataStageCloudantParentApply(
            CloudantHttpClient httpClient,
            String subName,
            String docType,
            ArrayList<String> keyColumnList,
            int blobTruncationPoint,
            int clobTruncationPoint,
            boolean dontWriteFile,
            UserExitProxy userExitProxy) {
       
    	super(httpClient, subName, docType, keyColumnList, blobTruncationPoint,
              clobTruncationPoint, dontWriteFile, userExitProxy);
    }

    @Override
    public void apply(ArrayList<NetEffectOperation> operations) throws ApplyException, DataTypeConversionException, UserExitException {
        
    	// An empty batch makes no HTTP call.
    	if (0 == operations.size()) {
            Trace.trace("no-op bulk apply");
            return;
        }

        HashSet<String> uniqueKeys = new HashSet<String>();
        JsonArray jsonArr = new JsonArray();

        //
        // There may not be a document for all operations
        //
        HashMap<String, JsonObject> documents = null;

        //
        // Build the JSON document for each operation and
        // collect the _id keys to look up.
        //
        for (NetEffectOperation operation : operations) {
            OperationType operationType = operation.getEffectiveOperationType();
            CloudantOperation cloudantOperation = (CloudantOperation)operation;
            // Effective types other than INSERT, UPDATE and DELETE add nothing to the batch.
            switch (operationType) {
                case INSERT:
                    {
                        JsonObject obj = createJson(cloudantOperation);
                        jsonArr.add(obj);
                        uniqueKeys.add(obj.get("_id").getAsString());
                        break;
                    }
                case UPDATE:
                    {
                        // If the keys have changed between before and after then
                        // we have to create a deletion message to get rid of the
                        // old record (if it exists)
                        //
                        if (!operation.isBeforeAfterKeyTheSame()) {
                            // Delete the record that has the previous key
                            JsonObject obj = createDeleteJson(cloudantOperation);
                            jsonArr.add(obj);
                            uniqueKeys.add(obj.get("_id").getAsString());
                        }
                        JsonObject obj = createJson(cloudantOperation);
                        jsonArr.add(obj);
                        uniqueKeys.add(obj.get("_id").getAsString());
                        break;
                    }
                case DELETE:
                    {
                        JsonObject obj = createDeleteJson(cloudantOperation);
                        jsonArr.add(obj);
                        uniqueKeys.add(obj.get("_id").getAsString());
                        break;
                    }
            }
        }

        //
        // Look up the existing documents in one bulk call
        //
        if (0 < uniqueKeys.size()) {

            JsonArray keyArr = new JsonArray();
            for (String key : uniqueKeys) {
                keyArr.add(new JsonPrimitive(key));
            }
            documents = getDocuments(keyArr);
            
            //
            // Merge the parent doc data and child nodes into one document
            //
            jsonArr = merge(jsonArr, documents);
        }
        
        // Conflicting keys from the first write are re-read for their revisions, and the array is
        // sent once more with them.
        bulkApplyAndRetryConflicts(jsonArr, null);
    }

    /**
     * Marks every document of this docType as a frame and as deleted,
     * unless it still holds a child array.
     */
    @Override
    public void truncate() throws UserExitException, DataStageApplyException, RetryExhaustedException {
    	
        // The handler sets the frame flag and _deleted on every doc of this type, then clears
        // _deleted if any array field remains. Children therefore survive a parent truncate inside
        // a frame that still holds the old parent fields.
        String updEndpoint = "_design/iidr/_update/parent_truncate/";

    	//
        // look up the update function in design doc _design/iidr
    	//
        IidrHttpResponse response = get(updEndpoint, null);
        
    	//
        // Okay, doesn't exist so lets add it to the DB...
    	//
        if(404 == response.getStatusLine().getStatusCode()) {

            String createEndpoint = "_design/iidr/";
            JsonObject json = new JsonObject();
            JsonObject updates = null;

            response = get(createEndpoint, json);

        	//
            // Create a new design doc or update the existing one
        	//
            if (404 == response.getStatusLine().getStatusCode()) {
            	
                json = new JsonObject();
                json.addProperty("_id", "iidr");
                
                updates = new JsonObject();
            }
            else {
            	
            	//
            	// There is an existing doc, fetch the updates section
            	// 
            	json = json.get("res").getAsJsonObject();

            	
            	if (json.has("updates")) {
            		updates = json.get("updates").getAsJsonObject();
            	}
            	else {

            		//
            		// Empty shell doc, create the update function
            		//
            		updates = new JsonObject();
            	}
            }

        	//
            // update function marking each document of this doc type
            // as a deleted frame unless it still holds children
        	//
            updates.addProperty("parent_truncate",
                    "function(doc,req){var b=JSON.parse(req.body);"
                        + "if(doc && doc.DATAWORKS_DOCUMENT_TYPE && b.parent===doc.DATAWORKS_DOCUMENT_TYPE){"
                            + "var z=doc;"
                            + "var d='_deleted';"
                            + "var f='DATAWORKS_FRAME';"
                            + "z[f]=true;"
                            + "z[d]=true;"
                            + "for(var k in z)if(isArray(z[k]))z[d]=false;"
                            + "return [z,'ok'];"
                        + "} return [null,'nop'];"
                    + "}");
            
            json.add("updates", updates);
            response = put(createEndpoint, json);

            // A failed install is only traced and does not stop the loop below.
            if (201 != response.getStatusLine().getStatusCode()) {
    			Trace.traceAlways("put " + createEndpoint + " => " + response.getErrorText());
            }
        }

        // The parent handler reads only parent from the body.
        JsonObject json = new JsonObject();
        json.addProperty("parent", docType);

        JsonArray docs = getDocList(docType);
        int i = 0;
        // i advances only after a successful call. A failure after retries ends the truncate,
        // leaving the docs before it already changed.
        while (i < docs.size()) {
            final String k = docs.get(i).getAsJsonObject().get("key").getAsString();
            final String kupdEndpoint = updEndpoint + k;
            Callable<Void> deleteTask = new Callable<Void> () {
            	@Override
            	public Void call() throws Exception {
                    deleteDoc(kupdEndpoint, json);
                    return null;
            	}
            };
            
            RetryTask<Void> retryTask = new RetryTask<Void>( deleteTask, IidrHttpClient.retryCatchList, 
                                                             null, null, userExitProxy, subName);
            try {
            	retryTask.call();
	            i++;
            }
            catch (Exception e) {
                throw new DataStageApplyException(
                		new LocalizableString(ResourceKey.Cloudant_Response, e.getLocalizedMessage()));
            }
        }
        return;
    }
}
