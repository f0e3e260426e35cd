package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.cloudant.CloudantOperation;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperation;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.CloudantHttpClient;
import com.galtetix.ts.util.IidrHttpClient;
import com.galtetix.ts.util.IidrHttpResponse;
import com.galtetix.ts.util.targetretry.RetryTask;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

//
//A class to handle bulk apply update logic for CDC to Cloudant DataStage
//
//This version nests all CDC child data into a parent doc.
//
// All of the CDC data must have a key, otherwise which parent will the data be nested under?
//
public class DataStageCloudantChildApply extends DataStageCloudantParentApply {
    @TsStatistic
    public volatile int numberOfChildTruncateRetries = 0;
    /**
     * Name of the array field in the parent doc that holds the child records of this table.
     */
    private String subdocType = null;
    /**
     * Columns passed to formatKey to build the parent doc key, so children with equal values here
     * share one parent doc.
     */
    ArrayList<String> parentKeyList = null;

    public DataStageCloudantChildApply(
            CloudantHttpClient httpClient,
            String subName,
            String docType,
            ArrayList<String> keyColumnList,
            int blobTruncationPoint,
            int clobTruncationPoint,
            boolean dontWriteFile,
            String subdocType,
            ArrayList<String> parentKeyList,
            UserExitProxy userExitProxy) {

        super(httpClient, subName, docType, keyColumnList, blobTruncationPoint,
                clobTruncationPoint, dontWriteFile, userExitProxy);

        this.subdocType = subdocType;
        this.parentKeyList = parentKeyList;
    }

    //
    // Used to add the CDC child JSON object to any existing
    // json objects which may share the same parent key.
    //
    @Override
    public JsonObject merge(JsonObject newJson, JsonObject existingJson) throws InternalUserExitException {
    	//
        // process the primary "child" node
    	//
        JsonObject newChild = newJson.get(subdocType).getAsJsonArray().get(0).getAsJsonObject();

    	//
        // check against a CDC delete, we want to remove the child only and not mark the doc for deletion
    	//
        boolean delete = (newChild.has("_deleted")
        				  && newChild.get("_deleted").getAsBoolean());

        //
        // is this a new parent doc not found in the database?
        //
        if (null == existingJson) {

            //
            // enter the new child, unless it was an deletion of child that was not in doc
            //
            if (delete) {
                // A delete of a child whose parent doc is not stored yields nothing. The array
                // merge skips a null result, so nothing is written for that key.
                newJson = null;
            }
            return newJson;
        }

        //
        // There is an existing node, scan for existing child in array to update or remove
        //
        JsonArray newChildArr = new JsonArray();

        //
        // Does the node contain the supplied array node
        //
        if (existingJson.has(subdocType)) {

            //
            // existing array of child nodes
            //
            JsonArray childArr = existingJson.get(subdocType).getAsJsonArray();
            // Every stored child whose key columns equal the new child's is dropped. An update
            // then replaces the old entry and a delete removes it. If several match, all of them
            // go.
            for (int i=0; i < childArr.size(); i++) {

                JsonObject o = childArr.get(i).getAsJsonObject();
                if (!keysMatch(subdocType, newChild, o)) {

                    //
                    // Keys differ, keep this existing child node
                    //
                    newChildArr.add(o);
                }
            }
        }

        //
        // Add the new child if this was not a delete
        //
        if (!delete) {
        	// The new child is appended, so a replaced child moves to the end of the array rather
        	// than keeping its place.
        	newChildArr.add(newChild);
        }

        //
        // Replace child array with new array
        //
        if (0 == newChildArr.size()) {
        	// An empty array is removed rather than kept, because any array field counts as
        	// remaining children below and would keep the frame alive.
        	existingJson.remove(subdocType);
        }
        else {
        	existingJson.add(subdocType, newChildArr);
        }

        //
        // The existing doc has been updated, check to see if nested doc is empty and if so remove
        //
        if (existingJson.has("DATAWORKS_FRAME")
        	&& (existingJson.get("DATAWORKS_FRAME").getAsBoolean())) {
        	
        	// Any array field counts, whatever its name, so children of another subdoc type also
        	// keep the frame from being deleted.
        	boolean deleteDoc = true;
    		for (Map.Entry<String, JsonElement> entry : existingJson.entrySet()) {
    			if (entry.getValue().isJsonArray()) {
    				deleteDoc = false;
    			}
    		}
    		
        	// Only docs flagged DATAWORKS_FRAME true are deleted here. Any other doc keeps its
        	// fields even with no children left.
        	if (deleteDoc) {
        		
        		//
        		// No more children, the deletion of a child node trumps deletion of the frame
        		//
            	existingJson.addProperty("_deleted", true);
        	}
        	else {

            	//
            	// There is at least one child left, we can't prune out the frame
            	//
        		existingJson.remove("_deleted");
        	}
        }
        // existingJson is changed in place and returned, so the caller's map entry already holds
        // the merged result.
        return existingJson;
    }

    //
    // check to see if these keys (columns) are the same
    // and so the json documents should match (merge) on in bulk_docs
    //
    private boolean keysMatch(String fullTableName, JsonObject newChild, JsonObject existingChild) throws InternalUserExitException {
        // Null entries in the key list are skipped. If every entry is null, nothing is compared
        // and any two children match.
        boolean match = true;
        // Matching needs at least one key column. Without one, children could not be told apart,
        // so an event is logged and the batch fails.
        if (null == keyColumnList || 0 >= keyColumnList.size()) {

            Trace.traceAlways("No key columns have been specified");
            LocalizableString s = new LocalizableString(ResourceKey.Cloudant_NoKeyColumns, new String[]{fullTableName});
            EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, s, subName, null, this.getClass());
            throw new InternalUserExitException(s);
        }

        //
        // Compare the value of each non-null key column
        //
        for (int i=0; i < keyColumnList.size(); i++) {

            String keyColumn = keyColumnList.get(i);
            if (null != keyColumn) {

                // A child lacking a key column never matches. Values compare as JSON elements, so
                // the number 1 and the string "1" differ. An existing child without the column
                // also fails, since equals(null) is false.
                if (!newChild.has(keyColumn)
                    ||  !newChild.has(keyColumn)
                    || !newChild.get(keyColumn).equals(existingChild.get(keyColumn))) {

                    match = false;
                    break;
                }
            }
        }
        return match;
    }

    @Override
    protected JsonObject createJson(CloudantOperation cloudantOperation) 
    		throws DataTypeConversionException, InternalUserExitException {
    	
        //
        // Replace the wrapped values in the after image
        //
        replaceWrappersInUserExitRecord((UserExitRecord)cloudantOperation.getAfterData());
        
        // The generated doc holds only the type, the parent key and a one-element child array. The
        // rest of the parent comes from merging with the stored doc. The frame flag lets the doc
        // be deleted once its last child is removed.
        JsonObject json = new JsonObject();
        
        //
        // a field to capture the parent doc type
        //
        json.addProperty("DATAWORKS_DOCUMENT_TYPE", docType);

        //
        // Set the "Frame" this is used so that in the event there are no child records
        // the doc can be deleted.
        //
        json.addProperty("DATAWORKS_FRAME", true);

        // Put the parent key value at the top of jsonDoc
        formatKey(json, parentKeyList, cloudantOperation.getAfterData(), subdocType);

        //
        // Create the frame, or the unique "segment" holding the values of the child record
        // we can do this for all operation types as we will merge this with the existing
        // document.
        //
        JsonObject child = new JsonObject();

        //
        // put the CDC required fields for correct processing of the operation order
        //
        child = formatJournalControlFields(child, cloudantOperation.getJournalControlHeader());

        //
        // add this child values to the sub document which will be nested
        //
        child = formatDataImage(child, cloudantOperation.getAfterData());

        //
        // create an array of 1 and set the child as an jsonArray
        // into the parent doc
        //
        JsonArray childArr = new JsonArray();
        // merge reads element 0 of this array as the child, so each generated doc must carry
        // exactly one child.
        childArr.add(child);
        json.add(subdocType, childArr);

        return json;
    }

    /**
     * Built from the before image, so the key identifies the child as it is stored. No frame flag
     * is set here, because merge only reads that flag from the stored doc.
     */
    @Override
    protected JsonObject createDeleteJson(CloudantOperation cloudantOperation) 
    		throws DataTypeConversionException, InternalUserExitException {
    	
        //
        // Replace the wrapped values in the before image
        //
        replaceWrappersInUserExitRecord((UserExitRecord)cloudantOperation.getBeforeData());
        
        JsonObject json = new JsonObject();
        
        //
        // a field to capture the parent doc type
        //
        json.addProperty("DATAWORKS_DOCUMENT_TYPE", docType);

    	//
        // Put the parent key value at the top of jsonDoc
    	//
        formatKey(json, parentKeyList, cloudantOperation.getBeforeData(), subdocType);

    	//
    	// Create the frame, or the unique "segment" holding the values of the child record
    	// we can do this for all operation types as we will merge this with the existing
    	// document.
    	//
        JsonObject child = new JsonObject();

    	//
        // put the CDC required fields for correct processing of the operation order
    	//
        child = formatJournalControlFields(child, cloudantOperation.getJournalControlHeader());

    	//
    	// add this child values to the sub document
    	//
        child = formatDataImage(child, cloudantOperation.getBeforeData());
        
        //
        // Set deleted flag
        //
        child.addProperty("_deleted", true);
    	
    	//
        // create an array of 1 and set the child as an jsonArray
        // into the parent doc
    	//
        JsonArray childArr = new JsonArray();
        // The _deleted flag sits on the child, not on the parent doc, so merge removes this child
        // only.
        childArr.add(child);
        json.add(subdocType, childArr);

    	return json;
    }

    /**
     * Builds one doc per operation and merges them by _id with the stored docs. It then writes
     * them in one bulk call and re-sends once with fresh revisions for conflicting keys.
     */
    @Override
    public void apply(ArrayList<NetEffectOperation> operations) throws ApplyException, DataTypeConversionException, UserExitException {
        
    	// An empty batch makes no HTTP call.
    	if (0 == operations.size()) {
            Trace.trace("no-op bulk apply");
            return;
        }

        //
        // a set to capture the parent doc _id
        //
        HashSet<String> uniqueKeys = new HashSet<String>();

        //
        // a json collection class, used to capture all of the
        // json objects for the CDC stream
        //
        JsonArray jsonArr = new JsonArray();

        //
        // There may not be a parent document, and we
        // are streaming zero or more child nodes
        //
        HashMap<String, JsonObject> documents = null;

        //
        // collect all of the changes and put them into a
        // collection of parent Json, with child doc arrays.
        //
        for (NetEffectOperation operation : operations) {
        	
        	//
            // What type are we dealing with?
        	//
            OperationType operationType = operation.getEffectiveOperationType();
            // Every operation must be a CloudantOperation, otherwise the cast throws
            // ClassCastException.
            CloudantOperation cloudantOperation = (CloudantOperation)operation;
            
            // Effective types other than INSERT, UPDATE and DELETE add nothing to the batch.
            switch (operationType) {
                case INSERT:
                    {
                        JsonObject obj = createJson(cloudantOperation);
                        jsonArr.add(obj);
                        // Children of the same parent produce the same _id, so the set collapses
                        // them into one lookup.
                        uniqueKeys.add(obj.get("_id").getAsString());
                        break;
                    }
                case UPDATE:
                    {
                        // If the keys have changed between before and after then
                        // we have to create a deletion message to get rid of the
                        // old record (if it exists)
                        if (!cloudantOperation.isBeforeAfterKeyTheSame()) {
                            // The delete for the old key is queued before the new image. When both
                            // land in the same parent doc, merge then removes the old child first
                            // and the new one survives.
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
        // Lookup all existing "docs" in the database, in a bulk REST call
        //
        if (0 < uniqueKeys.size()) {
            JsonArray keyArr = new JsonArray();
            for (String key : uniqueKeys) {
                keyArr.add(new JsonPrimitive(key));
            }
            // The key array is never empty here, so a map is returned. Docs that are absent or
            // deleted are missing from it, and merge sees null for them.
            documents = getDocuments(keyArr);

            //
            // Merge the parent doc data and child nodes into one document
            //
            jsonArr = merge(jsonArr, documents);
        }

        //
        // bulk the apply...
        //
        IidrHttpResponse response = bulkApply(jsonArr, null, true);

        //
        // Got revisions?
        //
        HashMap<String, String> revisions = getRevisions(getConflictKeys(response.getEntity()));

        //
        // yes, process update replacment records for parent and
        // child docs.
        //
        if (null != revisions) {
            // Docs that conflicted on the first write are sent again with the revisions just
            // fetched. A null map means there were no conflicts.
            response = bulkApply(jsonArr, revisions, false);
        }
    }

    /**
     * Removes the child (subdocType) array from every document of the
     * docType. Frames left without any child array are marked deleted.
     */
    @Override
    public void truncate() throws UserExitException, DataStageApplyException, RetryExhaustedException {

        // Truncate runs a server-side update handler once per doc, so docs are not fetched and
        // rewritten by the client. The handler is installed in _design/iidr only when a GET of its
        // endpoint returns 404.
        String updEndpoint = "_design/iidr/_update/child_truncate/";

    	//
        // look up the update function in design doc _design/iidr
    	//
        IidrHttpResponse response = get(updEndpoint, null);

    	//
        // Okay, doesn't exist so lets add it to the DB...
    	//
        if (404 == response.getStatusLine().getStatusCode()) {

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
            // update function dropping the "child" array from
            // each document of this doc type
        	//
            updates.addProperty("child_truncate",
                    "function(doc,req){var b=JSON.parse(req.body);"
                        + "if(doc && doc.DATAWORKS_DOCUMENT_TYPE && b.parent===doc.DATAWORKS_DOCUMENT_TYPE){"
                            + "var z=doc;"
                            + "var d='_deleted';"
                            + "var f='DATAWORKS_FRAME';"
                            + "delete z[b.child]; "
                            + "if(z[f]){"
                                + "z[d]=true;"
                                + "for(var k in z)if(isArray(z[k]))z[d]=false;"
                            + "}"
                            + "return [z,'ok'];"
                        + "} return [null,'nop'];"
                    + "}");

            // The handler is added beside any update functions already in the design doc, so the
            // parent and child handlers can both be installed. It drops the child array only from
            // docs of this doc type. A frame doc then becomes deleted unless some array field
            // remains. Docs of other types return null, so nothing is written for them.
            json.add("updates", updates);
            response = put(createEndpoint, json);
            // A failed install is only traced and does not stop the loop below.
            if (201 != response.getStatusLine().getStatusCode()) {
    			Trace.traceAlways("put " + createEndpoint + " => " + response.getErrorText());
            }
        }

        // The same body goes to every doc. The handler compares parent with
        // DATAWORKS_DOCUMENT_TYPE and deletes the field named by child.
        JsonObject json = new JsonObject();
        json.addProperty("parent", docType);
        json.addProperty("child", subdocType);

        JsonArray docs = getDocList(docType);

        int i = 0;
        // i advances only after a successful call. A failure after retries ends the truncate,
        // leaving the docs before it already changed.
        while (i < docs.size()) {
            final String k = docs.get(i).getAsJsonObject().get("key").getAsString();
            final String kupdEndpoint = updEndpoint + k;
            // k and kupdEndpoint are fresh finals each pass, so each task captures its own doc's
            // endpoint.
            Callable<Void> deleteTask = new Callable<Void> () {
            	@Override
            	public Void call() throws Exception {
                    deleteDoc(kupdEndpoint, json);
                    return null;
            	}
            };
            RetryTask<Void> retryTask = new RetryTask<Void>(deleteTask, IidrHttpClient.retryCatchList,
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
    
    /**
     * Create the key for the given image from the doc type,
     * the sub doc type and the key columns.
     */
    @Override
    public String formatKey(DataRecordIF dr) throws DataTypeConversionException, InternalUserExitException {
    	// The key includes subdocType, so a child key differs from a parent key built from the
    	// same column values.
    	return formatKey(docType, subdocType, keyColumnList, dr);
    }
}
