package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

/**
 * This class generates the JSON messages for the Kafka protocol. It is called by the Kafka user exit.
 */

public class GenerateKafkaProtocol {
	//strings used as literals in the datastage protocol
    //
    //Common literals
    private static final String MESSAGE_TYPE = "MESSAGE TYPE";
    private static final String MESSAGE_TYPE_DATA = "DATA MESSAGE";
    private static final String MESSAGE_TYPE_TRANSACTION_START = "START TRANSACTION";
    private static final String MESSAGE_TYPE_TRANSACTION_END = "END TRANSACTION";
    private static final String MESSAGE_TYPE_SCHEMA = "SCHEMA MESSAGE";
    //Transaction start literals
    private static final String USER_NAME = "USER NAME";
    private static final String COMMIT_TIME = "COMMIT TIME";
    //Table schema literals
    private static final String COLUMNS = "COLUMNS";
    private static final String COLUMN_NAME = "COLUMN NAME";
    private static final String DATA_TYPE = "DATA TYPE";
    private static final String LENGTH = "LENGTH";
    private static final String IS_KEY = "IS KEY";
    private static final String IS_NULLABLE = "IS NULLABLE";
    //Table data literals
    private static final String OBJECT_NAME = "OBJECT NAME";
    private static final String OPERATION_TYPE = "OPERATION_TYPE";
    //Data operations
    private static final String OPERATION_TYPE_INSERT = "INSERT";
    private static final String OPERATION_TYPE_MERGE = "MERGE";
    private static final String OPERATION_TYPE_UPDATE = "UPDATE";
    private static final String OPERATION_TYPE_DELETE = "DELETE";
    //For update operations
    private static final String UNCHANGED_COLUMNS = "UNCHANGED";
    private static final String AFTER_IMAGE_ONLY = "AFTER";
    private static final String BEFORE_IMAGE_ONLY = "BEFORE";
    //Table truncation literals
    public enum TruncationType{
      FULL, PARTIAL
    }
    //Load literals
    public enum LoadReason{
      AUTOMATIC, USER_INITIATED 
    }
	private static final int NUM_TRAILING_COLUMNS = JournalControlFieldRegistry
			.getNumberOfJournalControlFields();
	
    /**
     * These formats are held per instance and SimpleDateFormat is not thread-safe, so one
     * generator must not be used from several threads at once.
     */
    private ExtendedDateFormat outDateFormat = new ExtendedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSNNNnnnpppT");
    private SimpleDateFormat outDateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat outTimeOnlyFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * The blob point counts bytes and the clob point counts chars. Both must be non-negative. Zero
     * reduces every non-empty value to an empty string or empty Base64.
     */
    private int blobTruncationPoint;
    private int clobTruncationPoint;

    public GenerateKafkaProtocol(int inBlobTruncationPoint, int inClobTruncationPoint){
      blobTruncationPoint = inBlobTruncationPoint;
      clobTruncationPoint = inClobTruncationPoint;
    }
    
    /**
     * Generates the JSON for the schema message that is used to define the table schema before it can be used with subsequent data messages
     *   
     * @param operation event whose after image, or before image if there is none, provides the data type information
     * @return JSON object to be queued representing a schema message
     */
    public JsonObject generateSchemaMessage(ReplicationEventIF operation){
        // Generate a new JSON object
        JsonObject json = new JsonObject();
        // In addition to the schema the header for a schema message specifies the message type and an object name
        json.addProperty(MESSAGE_TYPE, MESSAGE_TYPE_SCHEMA);
        // The object name is the path and table name joined by a dot, the same key the user exit
        // uses to track tables already described.
        json.addProperty(OBJECT_NAME, operation.getTablePath()+"."+operation.getTableName());
        // The schema is listed in a nested json array
        JsonArray columns = new JsonArray();
        // At least one of the two images must be non-null. If both are null, the loop below
        // throws.
        DataRecordIF dataRecord = operation.getSourceData();
      // If there is no after image use the before image for the meta data.  	
        if(dataRecord==null)dataRecord = operation.getSourceBeforeData(); 
        //The column list excludes the trailing journal control columns
        for(int i=1;i<=(dataRecord.getColumnCount()-JournalControlFieldRegistry.getNumberOfJournalControlFields());i++){
          JsonObject colJson = new JsonObject();
          colJson.addProperty(COLUMN_NAME, dataRecord.getColumnName(i));
          colJson.addProperty(DATA_TYPE, dataRecord.getColumnNativeType(i));
          colJson.addProperty(LENGTH, dataRecord.getColumnLength(i));
          if(dataRecord.isNullable(i)){
            colJson.addProperty(IS_NULLABLE, true);
          } else {
            colJson.addProperty(IS_NULLABLE, false);
          }
          columns.add(colJson);
        }
        json.add(COLUMNS,columns);
        return json; 
     }
    
    /**
     * Generates the JSON for a data message
     *   
     * @param operation the replication event
     * @param inRefresh true if the event is part of a refresh, inserts are then reported as merges
     * @return JSON object to be queued representing a data message, or null if the event is not an insert, delete or update
     * @throws DataTypeConversionException 
     */
    public JsonObject generateDataMessage(ReplicationEventIF operation, boolean inRefresh) throws DataTypeConversionException{
      // Generate a new JSON object
      JsonObject json = new JsonObject();
      // In addition to the data the header for a data message specifies the message type and an object name
      json.addProperty(MESSAGE_TYPE, MESSAGE_TYPE_DATA);
      json.addProperty(OBJECT_NAME, operation.getTablePath()+"."+operation.getTableName());
      // Now handle the different operation types completing the JSON object.
      boolean event_is_of_interest = true;
      DataRecordIF beforeRecord;
      DataRecordIF afterRecord;
      JsonObject unchanged = null;
      JsonObject before = null;
      JsonObject after = null;
      switch(operation.getEventType()){
        case ReplicationEventTypes.AFTER_INSERT_EVENT: // insert
          // During a refresh the consumer receives MERGE instead of INSERT for the same row data.
          if(inRefresh){
            json.addProperty(OPERATION_TYPE, OPERATION_TYPE_MERGE);
          } else {
            json.addProperty(OPERATION_TYPE, OPERATION_TYPE_INSERT);
          }
          after = copyImageIntoJsonArray(operation.getData());
          break;
        case ReplicationEventTypes.AFTER_DELETE_EVENT: // delete
          json.addProperty(OPERATION_TYPE,OPERATION_TYPE_DELETE);
          before = copyImageIntoJsonArray(operation.getBeforeData());
          break;
        case ReplicationEventTypes.AFTER_UPDATE_EVENT: // update
          //Generate a JSON message where the elements whose values did not change are placed in one nested object
          //and the elements whose values did change are placed in the "before" and "after" nested objects.
          json.addProperty(OPERATION_TYPE,OPERATION_TYPE_UPDATE);
          beforeRecord = operation.getBeforeData();
          afterRecord = operation.getData();
          before = new JsonObject();
          after = new JsonObject();
          unchanged = new JsonObject();
          // With no after image, all three nested objects stay empty rather than null.
          if(afterRecord!=null){ //the after image can be null
        	  for(int i=1;i<=afterRecord.getColumnCount();i++){
	            String colName = afterRecord.getColumnName(i);
	            // The before value is looked up by column name and the after value by position, so
	            // the two images need not share column order. A non-null after image needs a
	            // non-null before image, or this line throws.
	            JsonPrimitive beforeValue = getJsonPrimitiveForColumnValue(beforeRecord.getObject(colName));
	            JsonPrimitive afterValue = getJsonPrimitiveForColumnValue(afterRecord.getObject(i));
	            // Two nulls count as unchanged. A null on one side only counts as changed, so that
	            // column appears in both BEFORE and AFTER.
	            if(afterValue == null ? beforeValue == null : afterValue.equals(beforeValue)){
	              unchanged.add(colName, afterValue);
	            } else {
	              before.add(colName, beforeValue);
	              after.add(colName, afterValue);
	            }
	        }
          }
          break;
         default:
           //Ignore the event if not an insert, delete or update
           event_is_of_interest = false;
      }
      // Events other than insert, delete and update return null before any nested object is added.
      if(!event_is_of_interest) return null;
      //Add the nested objects to the JSON message. The nested objects can be null, they are then stored as JSON null
      json.add(UNCHANGED_COLUMNS,unchanged);
      json.add(AFTER_IMAGE_ONLY,after);
      json.add(BEFORE_IMAGE_ONLY,before);
      return json;
    }
    
    /**
     * Generates the JSON for a start of transaction message
     *   
     * @param operation the replication event starting the transaction
     * @return JSON object to be queued representing a start of transaction message
     */
    public JsonObject generateTransactionBeginMessage(ReplicationEventIF operation){
      // Generate a new JSON object
      JsonObject json = new JsonObject();
      // The header for a start transaction message holds a message type and the user name
      json.addProperty(MESSAGE_TYPE, MESSAGE_TYPE_TRANSACTION_START);
      json.addProperty(USER_NAME, operation.getJournalHeader().getUserName());
      return json;
    }

    /**
     * Generates the JSON for a end of transaction message
     *   
     * @param operation the subscription event ending the transaction
     * @return JSON object to be queued representing an end of transaction message
     */
    public JsonObject generateTransactionEndMessage(SubscriptionEventIF operation){
      // Generate a new JSON object
      JsonObject json = new JsonObject();
      // A header for a transaction end message just a message type
      json.addProperty(MESSAGE_TYPE, MESSAGE_TYPE_TRANSACTION_END);
      return json;
    }

	public JsonObject addPositionToSchemaMessage(JsonObject originalSchemaMessage, long position) {
		return null;
	}

	public JsonObject generateTableTruncateMessage(DataStageUserExit.TableContext tableContext, TruncationType truncationType) {
		return null;
	}

	public JsonObject generateLoadBeginMessage(DataStageUserExit.TableContext tableContext,String loadTopic, LoadReason loadReason, String reasonDetails) {
		return null;
	}

	public JsonObject generateLoadEndMessage(String loadTopic) {
		return null;
	}

	/**
	* Given a DataRecordIF create a JsonObject holding for each column its name
	* and a JsonPrimitive or JsonNull for the value
	* 
	* @param dataRecord
	*            the data in JDBC format (object of correct type or null)
	*            
	* @return JsonObject wrapping the data record
	* @throws DataTypeConversionException 
	*/
	private JsonObject copyImageIntoJsonArray(DataRecordIF dataRecord) throws DataTypeConversionException{
	    JsonObject json = new JsonObject();
	    // A null image yields an empty object, never JSON null.
	    if(dataRecord!=null){ //Insert and Delete operations only have one part of the image, the other is null
		    //Serialise the data values
		    for(int i=1;i<=dataRecord.getColumnCount();i++){
		        String colName = dataRecord.getColumnName(i);
		        JsonPrimitive colValue = getJsonPrimitiveForColumnValue(dataRecord.getObject(i));
		        json.add(colName, colValue);
		      }
	    }
	    return json;
	}
	
	private JsonPrimitive getJsonPrimitiveForColumnValue(Object colObj) throws DataTypeConversionException{
      JsonPrimitive returnValue;
      // A null value yields Java null, not JsonNull. JsonObject.add stores a null argument as
      // JsonNull, so the column still appears with a JSON null value.
      if(colObj!=null){
        //Certain types need to be converted to be rendered as valid JSON,
        //others are rendered using the toString method
        if(colObj instanceof Time){
          returnValue = new JsonPrimitive(outTimeOnlyFormat.format((Time)colObj));
        } else if (colObj instanceof Timestamp){
          //ExtendedDateFormat is used because SimpleDateFormat can not handle timestamps beyond millisecond precision 
          TimestampDataWrapper v = new TimestampDataWrapper();
          v.setTimeStamp((Timestamp)colObj);
          returnValue = new JsonPrimitive(v.asString(outDateFormat));
        } else if (colObj instanceof Date){
          // This branch covers java.sql.Date and any other Date. The time of day is dropped and
          // the JVM default time zone applies.
          returnValue = new JsonPrimitive(outDateOnlyFormat.format((Date)colObj));
        } else if (colObj instanceof byte[]){
          //Encode the byte[] as Base64 so it can be safely written out as a JSON string
          byte val[] = (byte[])colObj;
          //Truncate if larger than the truncation point configured      
          if(val.length>blobTruncationPoint){
            byte truncVal[] = new byte[blobTruncationPoint];
            ByteBuffer truncBuffer = ByteBuffer.wrap(truncVal);
            truncBuffer.put(val, 0, blobTruncationPoint);
            val = truncVal;
          }
          returnValue = new JsonPrimitive(Base64.encodeBase64String(val));
        } else if(colObj instanceof Boolean){
          returnValue = new JsonPrimitive(((Boolean)colObj).booleanValue());
        } else if(colObj instanceof String){
          //Truncate if larger than the truncation point configured      
          String val = (String)colObj;
          // Strings are cut by char count, not bytes. With a point of 1000, a 1200-char value
          // keeps its first 1000 chars. A negative point makes substring throw.
          if(val.length()>clobTruncationPoint){
           val = val.substring(0, clobTruncationPoint);
          }
          returnValue = new JsonPrimitive(val);
        } else if(colObj  instanceof BigDecimal){
          // The BigDecimal is passed through without conversion to double, so its digits are
          // written as given.
          returnValue = new JsonPrimitive((BigDecimal)colObj);
        } else if(colObj  instanceof Number){
          returnValue = new JsonPrimitive((Number)colObj);
        }else {
          //Generate the string value
          returnValue = new JsonPrimitive(colObj.toString());
        }
      } else {
        //A null data value is returned as null
        returnValue = null;
      }
      return returnValue;
	}

	private static String getTimestampAsString(Timestamp ts) {
      return ts.toString();
   }
}
