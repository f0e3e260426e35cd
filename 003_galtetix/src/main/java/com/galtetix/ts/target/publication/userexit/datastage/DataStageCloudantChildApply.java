/*
 * Applies replicated rows of a child table to Cloudant by nesting each row as an element of an
 * array inside its parent's document rather than as a document of its own. For each batch, apply
 * builds one JSON fragment per operation, fetches the current documents for every affected id,
 * merges the fragments into them and bulk-writes the result with conflict retries. merge keeps one
 * entry per child key: it replaces or removes the entry and marks a placeholder parent for
 * deletion once no child arrays remain. truncate installs a server-side update function if needed
 * and runs it on every parent document to strip the child array.
 */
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

public class DataStageCloudantChildApply extends DataStageCloudantParentApply {

  @TsStatistic
  public volatile int numberOfChildTruncateRetries = 0;

  /**
   * Name of the array property in the parent document that holds this table's rows; it is also
   * passed to formatKey as the child table name.
   */
  private String subdocType = null;
  /**
   * Key columns of the parent table, passed to formatKey so a child row is addressed to its parent
   * document's id.
   */
  ArrayList<String> parentKeyList = null;

  public DataStageCloudantChildApply(CloudantHttpClient httpClient, String subName,
      String docType, ArrayList<String> keyColumnList, int blobTruncationPoint,
      int clobTruncationPoint, boolean dontWriteFile, String subdocType,
      ArrayList<String> parentKeyList, UserExitProxy userExitProxy) {
    super(httpClient, subName, docType, keyColumnList, blobTruncationPoint, clobTruncationPoint,
        dontWriteFile, userExitProxy);
    this.subdocType = subdocType;
    this.parentKeyList = parentKeyList;
  }

  /**
   * Merges one child fragment into the stored parent document. If existing children have keys
   * {1,2} and the fragment deletes key 2, the array becomes {1}. Deleting the last child removes
   * the array, and a placeholder frame with no other arrays then gets _deleted true.
   */
  @Override
  public JsonObject merge(JsonObject newDoc, JsonObject existingDoc) throws InternalUserExitException {

    // Only the first array element is read; createJson and createDeleteJson always build a
    // one-element array.
    JsonObject newChild = newDoc.get(subdocType).getAsJsonArray().get(0).getAsJsonObject();
    boolean delete = newChild.has("_deleted") && newChild.get("_deleted").getAsBoolean();
    if (null == existingDoc) {
      // With no stored document, a delete has nothing to remove, so returning null marks the
      // fragment as having no effect.
      if (delete) newDoc = null; // child delete but no parent (yet) => noop
      return newDoc;
    }

    JsonArray newChildArr = new JsonArray();
    if (existingDoc.has(subdocType)) {
      JsonArray childArr = existingDoc.get(subdocType).getAsJsonArray();
      // Copies every existing child whose key differs, so the entry with the same key is dropped
      // and then re-added below for a non-delete.
      for (int i = 0; i < childArr.size(); i++) {
        JsonObject child = childArr.get(i).getAsJsonObject();
        if (!keysMatch(subdocType, newChild, child)) {
          newChildArr.add(child);
        }
      }
    }

    if (!delete) {
      newChildArr.add(newChild);
    }

    if (0 == newChildArr.size()) {
      existingDoc.remove(subdocType);
    } else {
      existingDoc.add(subdocType, newChildArr);
    }

    // if last child is deleted, delete the parent [dummy] doc, unless a genuine parent remains
    if (existingDoc.has("DATAWORKS_FRAME") &&
        existingDoc.get("DATAWORKS_FRAME").getAsBoolean()) {
      boolean deleteDoc = true;
      // Any array-valued property, including another child table's array, keeps the frame alive.
      for (Map.Entry<String,JsonElement> entry : existingDoc.entrySet()) {
        if (entry.getValue().isJsonArray()) deleteDoc = false;
      }
      if (deleteDoc) {
        existingDoc.addProperty("_deleted", true);
      } else {
        // Clears a deletion mark left by an earlier merge, since children remain.
        existingDoc.remove("_deleted");
      }
    }

    return existingDoc;
  }

  /**
   * Returns false at the first non-null key column whose value is absent from first or differs
   * from second's; null entries in the key list are skipped. An empty or null key list is logged
   * and thrown rather than matching everything.
   */
  private boolean keysMatch(String fullTableName, JsonObject first, JsonObject second) throws InternalUserExitException {
    boolean match = true;
    if (null == keyColumnList || 0 >= keyColumnList.size()) {
      Trace.traceAlways("No key columns have been specified");
      LocalizableString message = new LocalizableString(ResourceKey.Cloudant_NoKeyColumns, new String[] { fullTableName });
      EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, message, subName, null, getClass());
      throw new InternalUserExitException(message);
    } else {
      for (int i = 0; i < keyColumnList.size(); i++) {
        String keyColumn = keyColumnList.get(i);
        if (null != keyColumn &&
            !(first.has(keyColumn) && first.has(keyColumn) &&
              first.get(keyColumn).equals(second.get(keyColumn))) ) {
          match = false;
          break;
        }
      }
    }

    return match;
  }

  /**
   * The DATAWORKS_FRAME flag marks a parent document created only to hold children. merge later
   * uses it to decide whether the document may be deleted when its last child goes.
   */
  @Override
  protected JsonObject createJson(CloudantOperation cloudantOperation)
      throws DataTypeConversionException, InternalUserExitException {
    JsonObject json = new JsonObject();
    json.addProperty("DATAWORKS_DOCUMENT_TYPE", docType);
    json.addProperty("DATAWORKS_FRAME", true);

    formatKey(json, parentKeyList, cloudantOperation.getAfterData(), subdocType);

    JsonObject child = new JsonObject();
    child = formatJournalControlFields(child, cloudantOperation.getJournalControlHeader());
    child = formatDataImage(child, cloudantOperation.getAfterData());

    JsonArray childArr = new JsonArray();
    childArr.add(child);
    json.add(subdocType, childArr);

    return json;
  }

  /**
   * Carries no frame flag; the child entry is marked _deleted so merge removes the matching child
   * rather than adding it.
   */
  @Override
  protected JsonObject createDeleteJson(CloudantOperation cloudantOperation)
      throws DataTypeConversionException, InternalUserExitException {
    JsonObject json = new JsonObject();
    json.addProperty("DATAWORKS_DOCUMENT_TYPE", docType);
    formatKey(json, parentKeyList, cloudantOperation.getBeforeData(), subdocType);

    JsonObject child = new JsonObject();
    child = formatJournalControlFields(child, cloudantOperation.getJournalControlHeader());
    child = formatDataImage(child, cloudantOperation.getBeforeData());
    child.addProperty("_deleted", true);

    JsonArray childArr = new JsonArray();
    childArr.add(child);
    json.add(subdocType, childArr);

    return json;
  }

  @Override
  public void apply(ArrayList<NetEffectOperation> operations)
      throws ApplyException, DataTypeConversionException, UserExitException {
    if (0 == operations.size()) {
      Trace.trace("no-op bulk apply");
      return;
    }

    // Several operations can target the same parent, so ids are collected in a set and each
    // document is fetched only once, while every fragment stays in jsonArr.
    HashSet<String> uniqueKeys = new HashSet<String>();
    JsonArray jsonArr = new JsonArray();
    HashMap<String, JsonObject> documents = null;
    for (final NetEffectOperation operation : operations) {
      OperationType operationType = operation.getEffectiveOperationType();
      CloudantOperation cloudantOperation = (CloudantOperation) operation;

      switch(operationType) {
      case INSERT:
        JsonObject obj = createJson(cloudantOperation);
        jsonArr.add(obj);
        uniqueKeys.add(obj.get("_id").getAsString());
        break;
      case UPDATE:
        // A key change moves the row, so the old child is removed from its former parent before
        // the new image is added, possibly to a different parent.
        if (!cloudantOperation.isBeforeAfterKeyTheSame()) {
          JsonObject revObj = createDeleteJson(cloudantOperation);
          jsonArr.add(revObj);
          uniqueKeys.add(revObj.get("_id").getAsString());
        }
        JsonObject obj2 = createJson(cloudantOperation);
        jsonArr.add(obj2);
        uniqueKeys.add(obj2.get("_id").getAsString());
        break;
      case DELETE:
        JsonObject obj3 = createDeleteJson(cloudantOperation);
        jsonArr.add(obj3);
        uniqueKeys.add(obj3.get("_id").getAsString());
        break;
      default:
        break;
      }
    }

    if (0 < uniqueKeys.size()) {
      JsonArray keyArr = new JsonArray();
      for (String key : uniqueKeys) {
        keyArr.add( new JsonPrimitive(key) );
      }
      documents = getDocuments(keyArr);
      // Uses the inherited array form of merge to combine the fragments with the fetched documents
      // before the bulk write.
      jsonArr = merge(jsonArr, documents);
    }

    bulkApplyAndRetryConflicts(jsonArr, null);

  }

  @Override
  public void truncate()
      throws UserExitException, DataStageApplyException, RetryExhaustedException {

    String updEndpoint = "_design/iidr/_update/child_truncate/";
    // A 404 means the child_truncate update handler does not yet exist in the design document.
    IidrHttpResponse response = get(updEndpoint, null);
    if (404 == response.getStatusLine().getStatusCode()) { // add child truncate function
      String createEndpoint = "_design/iidr/";
      JsonObject json = new JsonObject();
      JsonObject updates = null;
      // json is passed in so the stored design document can be read afterwards from its res
      // member.
      response = get(createEndpoint, json);
      if (404 == response.getStatusLine().getStatusCode()) { // need to create the view too
        json = new JsonObject();
        json.addProperty("_id", "iidr");
        updates = new JsonObject();
      } else { // add update function to existing view
        json = json.get("res").getAsJsonObject();
        if (json.has("updates")) {
          updates = json.get("updates").getAsJsonObject();
        } else {
          updates = new JsonObject();
        }
      }

      // Server-side counterpart of merge: for documents of the parent type it deletes the child
      // array and, for frames, sets _deleted unless another array remains. Other documents are
      // left unchanged.
      updates.addProperty("child_truncate", "function(doc,req){var " +
          "b=JSON.parse(req.body);if(doc && doc.DATAWORKS_DOCUMENT_TYPE && " +
          "b.parent===doc.DATAWORKS_DOCUMENT_TYPE){var z=doc;var d='_deleted';" +
          "var f='DATAWORKS_FRAME';delete z[b.child]; " +
          "if(z[f]){z[d]=true;for(var k in z)if(isArray(z[k]))z[d]=false;}" +
          "return [z,'ok'];} return [null,'nop'];}");

      json.add("updates", updates);
      response = put(createEndpoint, json);
      // A failed design-document write is only traced; the per-document update calls below then
      // report any failure.
      if (201 != response.getStatusLine().getStatusCode()) {
        Trace.traceAlways("put " + createEndpoint + " => " + response.getErrorText());
      }
    }

    final JsonObject json = new JsonObject();
    json.addProperty("parent", docType);
    json.addProperty("child", subdocType);
    // Each listed parent document is updated separately through the handler, with its key appended
    // to the endpoint.
    JsonArray docs = getDocList(docType);
    for (int i = 0; i < docs.size(); i++) {
      String k = docs.get(i).getAsJsonObject().get("key").getAsString();
      final String kupdEndpoint = updEndpoint + k;

      Callable<Void> deleteTask = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          deleteDoc(kupdEndpoint, json);
          return null;
        }
      };
      RetryTask<Void> retryTask = new RetryTask<Void>(deleteTask, null,
          IidrHttpClient.retryCatchList, null, userExitProxy, subName);

      try {
        retryTask.call();
      } catch (Exception e) {
        throw new DataStageApplyException(new LocalizableString(
            ResourceKey.Cloudant_Response, e.getLocalizedMessage()));
      }

    }

    return;
  }

  /**
   * Builds the id from the parent's document type plus the child table name instead of the
   * single-table form.
   */
  @Override
  public String formatKey(DataRecordIF image)
      throws DataTypeConversionException, InternalUserExitException {
    return formatKey(docType, subdocType, keyColumnList, image);
  }

}
