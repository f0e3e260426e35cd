package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampToTimestampWrapperConverter;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.UserExitDataValue;
import com.galtetix.ts.target.publication.UserExitJournalHeader;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.cloudant.CloudantOperation;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperation;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.Timestamp12;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.CloudantHttpClient;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.IidrHttpClient;
import com.galtetix.ts.util.IidrHttpResponse;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.targetretry.RetryTask;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.security.PrivilegedActionException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.security.auth.login.LoginException;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.net.URLCodec;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;

/**
 * Each captured row is written as its own Cloudant document. Its _id is the hex-encoded composite
 * key, and changes are sent in bulk through _bulk_docs.
 */
public class DataStageCloudantSingleApply implements DataStageCloudantApply {

	// IIDR fields/properties
	protected static final String DOC_TYPE 		= "DATAWORKS_DOCUMENT_TYPE";
	protected static final String AUDIT_USER 	= "DATAWORKS_AUDIT_USER";
	protected static final String AUDIT_TIMESTAMP = "DATAWORKS_AUDIT_TIMESTAMP";
	protected static final String FRAME 		= "DATAWORKS_FRAME";
	// batch size n rows
	protected static final int CLOUDANT_BULK_APPLY_ROWS			= 1000;
	// batch size n seconds
	protected static final int CLOUDANT_BULK_APPLY_SECONDS		= 10;
	

	// TS Cloudant interface
	protected static final String IIDR				= "iidr";                /* name of the design document */
	protected static final String IIDR_DESIGN 		= "_design/iidr/";
	protected static final String IIDR_DESIGN_VIEW	= IIDR_DESIGN + "_view/";
	protected static final String IIDR_DESIGN_UPDATE= IIDR_DESIGN + "_update/";
	protected static final String CTRUNC 			= "child_truncate";
	protected static final String PTRUNC 			= "parent_truncate";
	protected static final String CHILD 			= "child";
	protected static final String PARENT 			= "parent";
	protected static final String RES 				= "res";
	protected static final String _DELETED 			= "_deleted";

	// CouchDb properties
	protected static final String ALL_DBS           = "_all_dbs";
	protected static final String BULK              = "_bulk_docs";
	protected static final String _ID 				= "_id";	
	protected static final String _REV 				= "_rev";
	protected static final String DELETED 			= "deleted";
	protected static final String DOC               = "doc";
	protected static final String DOCS              = "docs";
	protected static final String ERROR 			= "error";
	protected static final String ID 				= "id";
	protected static final String KEY 				= "key";
	protected static final String MAP 				= "map";
	protected static final String REV 				= "rev";
	protected static final String ROWS 				= "rows";
	protected static final String VALUE 			= "value";
	protected static final String VIEWS 			= "views";
	protected static final String UPDATES 			= "updates";

	/**
	 * This is the count of journal control columns appended after the user columns in each image.
	 * formatDataImage subtracts it to skip them.
	 */
	private static final int NUM_TRAILING_COLUMNS = JournalControlFieldRegistry.getNumberOfJournalControlFields();

	private ExtendedDateFormat outDateFormat = new ExtendedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSNNNnnnpppT");
	private SimpleDateFormat outDateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat outTimeOnlyFormat = new SimpleDateFormat("HH:mm:ss");

	private TimestampToTimestampWrapperConverter converter = new TimestampToTimestampWrapperConverter();

    private boolean dontWriteFile = false;

    private JsonParser jsonParser = null;
	
	protected CloudantHttpClient httpClient = null;

	protected String subName = null;
	
	protected String docType = null;

	protected ArrayList<String> keyColumnList = null;

	protected int blobTruncationPoint;
	
	protected int clobTruncationPoint;
	
	protected final UserExitProxy userExitProxy;

	@TsStatistic
	public volatile int numberOfGetDocListRetries = 0;
	/**
	 * Base invocation to return docs
	 * 
	 * @param docType - required DataWorks_document_type
	 */
	public DataStageCloudantSingleApply(CloudantHttpClient httpClient, String subName, String docType, ArrayList<String> keyColumnList, int blobTruncationPoint, int clobTruncationPoint, boolean dontWriteFile, UserExitProxy userExitProxy) {
		this.httpClient = httpClient;
		this.subName = subName;
		this.docType = docType;
		this.keyColumnList = keyColumnList;
		this.blobTruncationPoint = blobTruncationPoint;
		this.clobTruncationPoint = clobTruncationPoint;
        this.dontWriteFile = dontWriteFile;
		this.userExitProxy = userExitProxy;
		jsonParser = new JsonParser();
	}
	
	/**
	 * Hex encodes the UTF-8 bytes of the string for _id
	 * 
	 * @param id
	 * @return encoded id
	 */
	private String encodeId(String id) {
		// The key string is converted to UTF-8 bytes and then hex-encoded, so the _id consists
		// only of hex digits whatever characters the key values contain.
		return Utils.bytesToHexString(CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter().convertToBytes(id));
	}

	/**
	 * Implements the IIDR proprietary or custom key for Cloudant
	 * 
	 * [docType]_[columnName]_[value 1]_[columnName]_[value2].....
	 * 
	 * If value is null, replaces it with '+'
	 * 
	 * Assumes image has key columns
	 * 
	 * Uses the object from the key column list and description of key column
	 * for the message in error cases
	 * 
	 * @param image
	 * @return id
	 * @throws DataTypeConversionException 
	 * @throws InternalUserExitException 
	 */
	@Override
	public String formatKey(DataRecordIF image) throws DataTypeConversionException, InternalUserExitException {
		// This uses the configured docType and key list with no subdocument type.
		return formatKey(docType, null, keyColumnList, image);
	}

	public String formatKey(String docType, String subdocType, ArrayList<String> keyColumnList, DataRecordIF image) throws DataTypeConversionException, InternalUserExitException {		
		StringBuilder sb = new StringBuilder();
		sb.append(docType);
		if ((null != keyColumnList) && (0 < keyColumnList.size())) {

			for (int i = 0; i < keyColumnList.size(); i++) {
				String keyColumn = keyColumnList.get(i);

				// Null entries in the key list are skipped. A list that is null or empty is
				// rejected in the else branch below.
				if (null != keyColumn) {
					try {
						sb.append('_');
						sb.append(keyColumn);
						
						// A null value appends '+' directly after the column name, with no
						// separator. A non-null value appends "_" and then the value. For example,
						// docType ORDERS with keys ID=5 and REGION=null gives
						// "ORDERS_ID_5_REGION+", which is then hex-encoded by encodeId.
						if (image.isNull(keyColumn)) {
							sb.append('+');
						} else {
							sb.append('_');
							sb.append(image.getString(keyColumn));
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						Trace.traceAlways("Column " + keyColumn + " is missing from data image");
						Trace.traceAlways(e);
						
						LocalizableString s = null;
						if (null != subdocType) {
							s = new LocalizableString(ResourceKey.Cloudant_MissingForeignKeyColumn, new String[]{ keyColumn, docType, subdocType });
						} else {
							s = new LocalizableString(ResourceKey.Cloudant_MissingKeyColumn, new String[]{ keyColumn, docType });
						}
						
						EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, s, subName, e, getClass());						
						throw new InternalUserExitException(s);						
					}
				}
			}
		} else {
			Trace.traceAlways("No key columns have been specified");
			
			LocalizableString s = new LocalizableString(ResourceKey.Cloudant_NoKeyColumns, new String[]{ docType });
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, s, subName, null, getClass());
			
			throw new InternalUserExitException(s);			
		}
		
		return encodeId(sb.toString());
	}	
	
	/**
	 * Inserts a Cloudant _id based on a list of column names and an image
	 * 
	 * Uses the object from the key column list and description of key column
	 * for the message in error cases
	 * 
	 * @param json
	 * @param keyColumnList
	 * @param image
	 * @param subdocType - only for nested documents, otherwise null
	 * @return
	 * @throws DataTypeConversionException 
	 * @throws InternalUserExitException 
	 */
	protected JsonObject formatKey(JsonObject json, ArrayList<String> keyColumnList, DataRecordIF image, String subdocType) throws DataTypeConversionException, InternalUserExitException {
		// The document type is read back from the JSON, so DOC_TYPE must be added before this
		// call.
		json.addProperty(_ID, formatKey(json.get(DOC_TYPE).getAsString(), subdocType, keyColumnList, image));
		return json;
	}		
	
	/**
	 * Inserts the timestamp and user to the JSONObject
	 * 
	 * @param json - jsonobject to add properties to
	 * @param header - journal header to get values from
	 * @return json
	 * @throws DataTypeConversionException 
	 */
    protected JsonObject formatJournalControlFields(JsonObject json, UserExitJournalHeader header) throws DataTypeConversionException {
        TimestampDataWrapper v = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
        Timestamp dsOutputTimestamp = header.getDSOutputTimestamp();
        converter.convert(dsOutputTimestamp, v);
        // The audit timestamp is the journal header's DS output timestamp, not the time at which
        // the document is written.
        json.addProperty(AUDIT_TIMESTAMP, v.asString(outDateFormat));
        json.addProperty(AUDIT_USER, header.getUserName());
        return json;
    }

	/**
	 * Inserts all columns and data from the image into a JSONObject
	 * 
	 * @param json
	 * @param image
	 * 
	 * @return json
	 * @throws DataTypeConversionException 
	 */
	protected JsonObject formatDataImage(JsonObject json, DataRecordIF image) throws DataTypeConversionException {		
		if (image != null) {
			// skip the trailing journal control columns
			for (int i = 1; i <= image.getColumnCount() - NUM_TRAILING_COLUMNS; i++)
			{
				String colName = image.getColumnName(i);
				Object colObj = image.getObject(i);
				
				if (colObj != null) {
					// Time and Timestamp are subclasses of java.util.Date, so they must be tested
					// before the Date branch. Otherwise they would be written as date-only
					// strings.
					if (colObj instanceof java.sql.Time) {
						json.addProperty(colName, outTimeOnlyFormat.format((java.sql.Time)colObj));
					} else if (colObj instanceof java.sql.Timestamp) {
						TimestampDataWrapper v = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
						// The value is taken from getTimestamp12 rather than colObj so that the
						// picoseconds survive into the formatted string.
						Timestamp12 timestamp12 = image.getTimestamp12(i);
						v.setTimeStamp(timestamp12.getTime(), timestamp12.getPicos());
						json.addProperty(colName, v.asString(outDateFormat));
					} else if (colObj instanceof Date) {
						json.addProperty(colName, outDateOnlyFormat.format((Date)colObj));
					} else if (colObj instanceof byte[]) {
						byte[] val = (byte[]) colObj;
						// Truncation counts bytes before base64 encoding. For example, 10 bytes
						// with a truncation point of 4 keep the first 4 bytes, which encode to 8
						// base64 characters.
						if (val.length > blobTruncationPoint) {
							byte[] truncVal = new byte[blobTruncationPoint];
							ByteBuffer truncBuffer = ByteBuffer.wrap(truncVal);
							truncBuffer.put(val, 0, blobTruncationPoint);
							val = truncVal;
						}
						// binary values are sent as base64
						json.addProperty(colName, Base64.encodeBase64String(val));			
					} else if (colObj instanceof Boolean) {
						json.addProperty(colName, (Boolean)colObj);										
					} else if (colObj instanceof String) {
						String val = (String)colObj;
						// The length is counted in Java chars, not bytes. For example, "abcdef"
						// with a point of 4 becomes "abcd".
						if (val.length() > clobTruncationPoint) {
							val = val.substring(0, clobTruncationPoint);
						}
						json.addProperty(colName, val);
					} else if (colObj instanceof BigDecimal) {
						json.addProperty(colName, (BigDecimal)colObj);
                    } else if (colObj instanceof Number) {
                        json.addProperty(colName, (Number)colObj);
					} else {
						json.addProperty(colName, colObj.toString());
					}
				} else
					json.add(colName, JsonNull.INSTANCE);
			}
		}
		return json;
	}
	
	
	/**
	 * Uses the client reference across jobs
	 * 
	 * @param endpoint
	 * @param json
	 * @return HttpResponse
	 * @throws UserExitException
	 * @throws RetryExhaustedException 
	 */
	protected IidrHttpResponse post(String endpoint, JsonObject json) throws UserExitException, RetryExhaustedException {
		IidrHttpResponse response = null;
        // When dontWriteFile is set, no request is made and a 201 Created response is returned.
        // get and bulkGet in this class do not check this flag; bulkApply checks it before bulkPost.
        if ( !dontWriteFile ) {
            Trace.trace("post " + json.toString() + " => " + endpoint);
            try {
                // Every checked client exception is traced and rethrown as a UserExitException
                // that carries only the message.
                response = httpClient.post(endpoint, json);
                Trace.trace("post response: " + response.toString());
            } catch (ClientProtocolException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (IOException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (EncoderException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (LoginException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (PrivilegedActionException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (EnvironmentUserException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            }
        }
        else {
            Trace.trace("post ( don't write ) " + json.toString() + " => " + endpoint);
            response = new DontWriteResponse(HttpURLConnection.HTTP_CREATED);
        }
        return response;
	}
	
	/**
	 * Uses the client reference across jobs
	 * 
	 * @param endpoint
	 * @param json
	 * @return HttpResponse
	 * @throws UserExitException 
	 * @throws RetryExhaustedException 
	 */
	protected IidrHttpResponse put(String endpoint, JsonObject json) throws UserExitException, RetryExhaustedException {
		IidrHttpResponse response = null;
        // When dontWriteFile is set, no request is made and a 201 Created response is returned, as
        // in post.
        if ( !dontWriteFile ) {
            Trace.trace("put " + json.toString() + " => " + endpoint);
            try {
                response = httpClient.put(endpoint, json);
                Trace.trace("put response: " + response.toString());
            } catch (ClientProtocolException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (IOException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (EncoderException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (LoginException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (PrivilegedActionException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (EnvironmentUserException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            }
        }
        else {
            Trace.trace("put ( don't write ) " + json.toString() + " => " + endpoint);
            response = new DontWriteResponse(HttpURLConnection.HTTP_CREATED);
        }
        return response;
	}
	
	/**
	 * Uses the client reference across jobs
	 * 
	 * @param endpoint
	 * @param json - receives the parsed response under "res" on success, may be null
	 * @return
	 * @throws UserExitException
	 * @throws RetryExhaustedException
	 */
	protected IidrHttpResponse get(String endpoint, JsonObject json) throws UserExitException, RetryExhaustedException {
		IidrHttpResponse response = null;
    	String reasonPhrase = null;
    	if (Trace.isOn()) {
    		Trace.trace("get " + endpoint);
    	}
		try {
			response = httpClient.get(endpoint);

	        StatusLine statusLine = response.getStatusLine();

	        // only print the status code and reason phrase
	        int statusCode = statusLine.getStatusCode();
	        reasonPhrase = statusLine.getReasonPhrase();

	    	if (Trace.isOn()) {
	    		Trace.trace("get response: " + statusCode + " / " + reasonPhrase);
	    	}
	        	
	        // 200 OK is good
	        if (HttpURLConnection.HTTP_OK == statusCode) {
	        	// The body is parsed and stored under "res" only for 200 OK. Other statuses return
	        	// the response without throwing, so callers must check the status themselves.
	        	if (null != json) json.add(RES, jsonParser.parse(response.getEntity()).getAsJsonObject());
	        } else {
	        	Trace.traceAlways("get " + endpoint + " => " + reasonPhrase);
	        }
	        return response;
			
		} catch (ClientProtocolException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		} catch (EncoderException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		} catch (LoginException e) {
            Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        } catch (PrivilegedActionException e) {
            Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        }
	}	
	
	/**
	 * Verifies there is an map reduce view and creates it if it doesn't exist
	 * The view returns the all document keys
	 * 
	 * @param docType
	 * @return JSON array of docs
	 * @throws UserExitException
	 * @throws DataStageApplyException
	 * @throws RetryExhaustedException 
	 */
	protected JsonArray getDocList(String docType) throws UserExitException, DataStageApplyException, RetryExhaustedException {
		IidrHttpResponse response = null;
		final URLCodec codec = new URLCodec();
		
		
        final String viewEndpoint;
		try {
			// docType is URL-encoded for the view path, while the view itself is registered under
			// the raw docType.
			viewEndpoint = IIDR_DESIGN_VIEW + codec.encode(docType);
		} catch (EncoderException e) {
            Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        }

        // This object must be final for the anonymous Callable. On each 200 response, get stores
        // the parsed body under "res" here, and the row array is read from it below.
        final JsonObject docs = new JsonObject();
						
		response = get(viewEndpoint, docs);
		if (HttpURLConnection.HTTP_NOT_FOUND == response.getStatusLine().getStatusCode()) {
			// fetch the current iidr design document
			String createEndpoint = IIDR_DESIGN;
			JsonObject json       = new JsonObject();
			JsonObject views      = null;
			JsonObject view       = new JsonObject();
						
			response = get(createEndpoint, json);
			// create a design document for iidr
			if (HttpURLConnection.HTTP_NOT_FOUND == response.getStatusLine().getStatusCode()) {
				json = new JsonObject();
				json.addProperty(_ID, IIDR);
				
				views = new JsonObject();				
			}
			else {
				// The design document fetched from the server carries its current _rev. Reusing
				// that object keeps _rev, which the PUT needs to replace the existing document.
				json = json.get(RES).getAsJsonObject();
				// add the iidr object to existing design document
				if (json.has(VIEWS)) {
					views = json.get(VIEWS).getAsJsonObject();
				}
				else {
					views = new JsonObject();
				}
			}
			
			// create the mapping function for the doc type
			view.addProperty(MAP, "function(doc){if(doc.DATAWORKS_DOCUMENT_TYPE && '" + docType + "'===doc." + DOC_TYPE + ")emit(doc._id,doc._rev);}");
			views.add(docType, view);
			json.add(VIEWS, views);
			
			// replace the design document for iidr
			response = put(createEndpoint, json);
	        // A failed design-document PUT is only traced. The view fetch below still runs, and
	        // its failure is what gets reported.
	        if (HttpURLConnection.HTTP_OK != response.getStatusLine().getStatusCode()) {
	        	Trace.traceAlways("put " + createEndpoint + " => " + response.getErrorText());
	        }        
	        
			// getViewPoint throws on any non-200 status, so the RetryTask sees a failure instead
			// of a plain error response. Any exception left after retrying becomes a
			// DataStageApplyException.
			Callable<IidrHttpResponse> getViewPointTask = new Callable<IidrHttpResponse>() {
	            @Override
	            public IidrHttpResponse call() throws Exception {
	                return getViewPoint(viewEndpoint, docs);
	            }
			};
			
	        RetryTask<IidrHttpResponse> retryTask = new RetryTask<IidrHttpResponse>(getViewPointTask, IidrHttpClient.retryCatchList, null, null, userExitProxy, subName);
            try {
                response = retryTask.call();
            } catch (Exception e) {
                throw new DataStageApplyException(new LocalizableString(ResourceKey.Cloudant_Response, e.getLocalizedMessage()));
            }
		}

        if (HttpURLConnection.HTTP_OK != response.getStatusLine().getStatusCode()) {
        	String error = response.getErrorText();
        	Trace.traceAlways("get error " + error);
        
        	throw new DataStageApplyException(new LocalizableString(ResourceKey.Cloudant_Response, error));
        }
		
		// return the _id list
		JsonArray retArr = docs.get(RES).getAsJsonObject().get(ROWS).getAsJsonArray();
		
		if (Trace.isOn()) {
			Trace.traceAlways("getDocList: " + retArr.toString());
		}
		return retArr;
	}

	/*
	 * Split this into a separate method so it can be used in the retry task.
	 */
	private IidrHttpResponse getViewPoint(String viewEndpoint, JsonObject docs) throws UserExitException, DataStageApplyException, RetryExhaustedException {
        IidrHttpResponse response = get(viewEndpoint, docs);
        if (HttpURLConnection.HTTP_OK != response.getStatusLine().getStatusCode()) {
            String error = response.getErrorText();
            Trace.traceAlways("get error " + error);
        
            throw new DataStageApplyException(new LocalizableString(ResourceKey.Cloudant_Response, error));
        }
        return response;
	}
	
	/**
	 * Fetches the current revisions of the given keys in bulk
	 * 
	 * Deleted documents are left out of the result
	 * 
	 * @param keyArray - array of keys
	 * @return map of key to revision, or null if no keys were given
	 * @throws RetryExhaustedException 
	 */
	protected HashMap<String, String> getRevisions(final JsonArray keyArray) throws UserExitException, RetryExhaustedException {
		
		// Callers treat null as "nothing to look up". This is distinct from an empty map, which
		// means keys were sent but none had a live revision.
		if (0 == keyArray.size()) return null;
		
		HashMap<String, String> revisions = new HashMap<String, String>();
		IidrHttpResponse response = null;
		try {
			response = httpClient.bulkGet(keyArray, false);
			response.getStatusLine().getStatusCode();
			
			final String returnEntity = response.getEntity();
			
			// retrieves an all docs return string { "totalrows": int, "totaloffset":int, "rows": [ { row } ...
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = parser.parse(returnEntity).getAsJsonObject();
			JsonArray rows = jsonObject.get(ROWS).getAsJsonArray();
			
			for (int k = 0; k < rows.size(); k++) {
				JsonObject row = rows.get(k).getAsJsonObject();
				// Rows without a value, such as keys not found, are skipped and get no map entry.
				if (row.has(VALUE)) {
					JsonObject o = row.get(VALUE).getAsJsonObject();
					// Deleted documents are left out of the map, so a key whose last revision is a
					// deletion is written as new, without _rev.
					if (!o.has(DELETED) || !o.get(DELETED).getAsBoolean()) {
						revisions.put(row.get(KEY).getAsString(), o.get(REV).getAsString());
					}
				}
			}
			return revisions;
		} catch (ClientProtocolException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		} catch (EncoderException e) {
			Trace.traceAlways(e);
			throw new UserExitException(e.getMessage());
		} catch (LoginException e) {
            Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        } catch (PrivilegedActionException e) {
            Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
            throw new UserExitException(e.getMessage());
        }
	}
		
	/**
	 * Inserts an CloudantOperation into the JSONObject
	 * 
	 * @param cloudantOperation - image after data
	 * @return JSONObject
	 * @throws DataTypeConversionException 
	 * @throws InternalUserExitException 
	 */
	protected JsonObject createJson(CloudantOperation cloudantOperation) throws DataTypeConversionException, InternalUserExitException {
		// The pipeline data wrappers must be bound to the record before any column values are read
		// for the key or the data.
		replaceWrappersInUserExitRecord((UserExitRecord)cloudantOperation.getAfterData());
		JsonObject json = new JsonObject();
		json.addProperty(DOC_TYPE, docType);
		// key -> JSON
		json = formatKey(json, keyColumnList, cloudantOperation.getAfterData(), null);
		// journal control fields -> JSON
		json = formatJournalControlFields(json, cloudantOperation.getJournalControlHeader());
		// data -> JSON
		json = formatDataImage(json, cloudantOperation.getAfterData());
		return json;
	}
	
	/**
	 * Creates a deletion document for a CloudantOperation
	 * 
	 * @param cloudantOperation - image before data
	 * @return JSONObject
	 * @throws DataTypeConversionException 
	 * @throws InternalUserExitException 
	 */
	protected JsonObject createDeleteJson(CloudantOperation cloudantOperation) throws DataTypeConversionException, InternalUserExitException {
		// The delete document is keyed from the before image and holds only the document type, _id
		// and _deleted. bulkApply adds _rev when a live revision is found.
		replaceWrappersInUserExitRecord((UserExitRecord)cloudantOperation.getBeforeData());
		JsonObject json = new JsonObject();
		json.addProperty(DOC_TYPE, docType);
		// key -> JSON
		json = formatKey(json, keyColumnList, cloudantOperation.getBeforeData(), null);
		// This marks the document as deleted when it is sent through _bulk_docs.
		json.addProperty(_DELETED, true);
		return json;
	}
	
	/**
	 * Bulk _bulk_docs
	 * 
	 * @param jsonArr
	 * @return response
	 * @throws DataStageApplyException 
	 * @throws RetryExhaustedException 
	 */
	protected IidrHttpResponse bulkApply(JsonArray jsonArr, final HashMap<String, String> revisions, boolean allDocs) throws UserExitException, DataStageApplyException, RetryExhaustedException {
		IidrHttpResponse response = null;
		
		// anything to send?
		if (null != revisions) {
			// check for revision and set revision if available
			JsonArray newArr = new JsonArray();
			for (int i = 0; i < jsonArr.size(); i++) {
				JsonObject o = jsonArr.get(i).getAsJsonObject();
				String rev = revisions.get(o.get("_id").getAsString());
				if (null != rev) {
					// This mutates the object that is still held by the caller's array, so a later
					// call can overwrite _rev in place. For example, with docs A, B, C, revisions
					// {B:"2-x"} and allDocs=false, only B is sent, carrying _rev "2-x".
					o.addProperty("_rev", rev);
					newArr.add(o);
				} else {
					if (allDocs) {
						newArr.add(o);
					}
				}
			}
			jsonArr = newArr;
		}
		// Nothing is posted for an empty array or when writes are disabled, and the method then returns null.
		if (0 < jsonArr.size() && !dontWriteFile) {
			try {
				response = httpClient.bulkPost(jsonArr);
			} catch (ClientProtocolException e) {
				Trace.traceAlways(e);
				throw new UserExitException(e.getMessage());
			} catch (IOException e) {
				Trace.traceAlways(e);
				throw new UserExitException(e.getMessage());
			} catch (EncoderException e) {
				Trace.traceAlways(e);
				throw new UserExitException(e.getMessage());
			} catch (LoginException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (PrivilegedActionException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            } catch (EnvironmentUserException e) {
                Trace.traceAlways(e);
                throw new UserExitException(e.getMessage());
            }
		}
		return response;
	}
	
	protected JsonArray getConflictKeys(String entity) throws UserExitException {		
		JsonArray keyArr = new JsonArray();
		// retrieves an array
		JsonParser parser  = new JsonParser();
		// The _bulk_docs reply is expected to be a JSON array with one result object per submitted
		// document.
		JsonArray rows = parser.parse(entity).getAsJsonArray();
		for (int k = 0; k < rows.size(); k++) {
			JsonObject row = rows.get(k).getAsJsonObject();
			JsonElement error = row.get(ERROR);
			if (null != error) {
				keyArr.add(row.get(ID));
			}
		}
		return keyArr;
	}

	/**
	 * Iterates inserts, update before, update after and deletes
	 * Generates an array of keys to get the latest revisions data
	 * 
	 * @param operations
	 * @throws DataTypeConversionException 
	 * @throws UserExitException 
	 */
	@Override
	public void apply(ArrayList<NetEffectOperation> operations) throws ApplyException, DataTypeConversionException, UserExitException {

		if (0 == operations.size()) {
			Trace.trace("no-op bulk apply");
			return;
		}
		
		JsonArray keyArr = new JsonArray();
		JsonArray jsonArr = new JsonArray();
		HashMap<String, String> revisions = null;
		
		for (NetEffectOperation operation : operations) {
			OperationType operationType = operation.getEffectiveOperationType();
			CloudantOperation cloudantOperation = (CloudantOperation)operation;
			
			switch (operationType) {
				case INSERT: {
					JsonObject obj = createJson(cloudantOperation);
					jsonArr.add(obj);
					break;
				}
				case DELETE: {
					JsonObject	obj = createDeleteJson(cloudantOperation);
					jsonArr.add(obj);
					keyArr.add(obj.get("_id"));
					break;
				}
				case UPDATE: {
					// Changing key columns,
					// so delete the old doc
					if (!operation.isBeforeAfterKeyTheSame()) {
						JsonObject obj = createDeleteJson(cloudantOperation);
						jsonArr.add(obj);
						keyArr.add(obj.get("_id"));
					}
					
					JsonObject obj = createJson(cloudantOperation);
					jsonArr.add(obj);
					keyArr.add(obj.get("_id"));
					break;
				}
			}
		}
		
		// get key list
		if (0 < keyArr.size()) {
			revisions = getRevisions(keyArr);
		}
		
		// Inserts contribute no key to keyArr, so they go out without _rev on the first pass.
		bulkApplyAndRetryConflicts(jsonArr, revisions);
	}

	/**
	 * Posts the documents with the given revisions (allDocs=true keeps every document, whether or
	 * not a revision was found), then posts them once more with the current revisions of the
	 * documents that conflicted. Rows that fail again on the retry are reported.
	 */
	protected void bulkApplyAndRetryConflicts(JsonArray jsonArr, HashMap<String, String> revisions) throws UserExitException, DataStageApplyException, RetryExhaustedException {
		IidrHttpResponse response = bulkApply(jsonArr, revisions, true);
		if (null == response) {
			// nothing was posted
			return;
		}
		
		// retry the conflicting documents with their current revisions
		revisions = getRevisions(getConflictKeys(response.getEntity()));
		// getRevisions returns null only for an empty key array, so null here means the first pass
		// reported no failed rows.
		if (null == revisions)
			return;
		response = bulkApply(jsonArr, revisions, false);
		// rows that failed again on the retry post are reported
		if (null == response)
			return;
		JsonArray failedKeys = getConflictKeys(response.getEntity());
		if (0 < failedKeys.size()) {
			Trace.traceAlways("bulk apply failed rows " + failedKeys.toString());
			throw new DataStageApplyException(new LocalizableString(ResourceKey.Cloudant_Response, failedKeys.toString()));
		}
	}
	
	/**
	 * Truncate using CloudantDB interface
	 * Deletes all documents of the configured type listed by the iidr view
	 * 
	 * @throws DataStageApplyException 
	 * @throws RetryExhaustedException 
	 */
	@Override
	public void truncate() throws UserExitException, DataStageApplyException, RetryExhaustedException {
		String multiDocEndpoint = BULK;
		JsonArray arr = new JsonArray();
		JsonObject docList = null;
		
		// must use currently configured type
		JsonArray retArr = getDocList(docType);
		
	   	for (int i = 0; i < retArr.size(); i++) {
	   		JsonObject delObj = retArr.get(i).getAsJsonObject();
	   		JsonObject json = new JsonObject();
	   		json.addProperty(_ID, delObj.get(KEY).getAsString());
	   		json.addProperty(_REV, delObj.get(VALUE).getAsString());
	   		json.addProperty(_DELETED, true);
	   		// add row
	   		arr.add(json);
	   		
	   		// A batch is flushed once it exceeds 100 documents, so each full batch posts 101. For
	   		// example, 250 documents are posted as 101, 101 and 48. Each post response is
	   		// checked.
	   		if (100 < arr.size()) {
		   		// send the batch once it exceeds 100 docs
		        docList = new JsonObject();
		        docList.add(DOCS, arr);
		    	checkBulkResponse(post(multiDocEndpoint, docList));
		    	
		    	// reused
		    	arr = new JsonArray();
	   		}
	   	}
	   	
		if (0 < arr.size()) {
	   		// send the last batch
	        docList = new JsonObject();
	        docList.add(DOCS, arr);
	    	checkBulkResponse(post(multiDocEndpoint, docList));
		}	   	
    }

	@Override
	public void cleanup() throws IOException {
		// The client may be null, and closing is skipped in that case.
		if (httpClient != null)
			httpClient.close();
	}

    /**
     * This stands in for a server reply when writes are disabled. It reports only the given
     * status, has an empty reason phrase and has no protocol version.
     */
    public static class DontWriteResponse extends IidrHttpResponse {
        DontWriteStatusLine statusLine;
        public DontWriteResponse(int status) {
            super("", null);
            statusLine = new DontWriteStatusLine(status);
        }

        @Override
        public StatusLine getStatusLine() { return statusLine; }

        @Override
        public String getErrorText() { return "Disabled write status = " + statusLine.getStatusCode(); }

        private static class DontWriteStatusLine implements StatusLine {
            int status;
            DontWriteStatusLine(int status) { this.status = status; }
            @Override
            public ProtocolVersion getProtocolVersion() { return null; }
            
            @Override
            public String getReasonPhrase() { return ""; }
            
            @Override
            public int getStatusCode() { return status; }        	
        }        
    }
    
    protected void deleteDoc(String updEndpoint, JsonObject json) throws UserExitException, DataStageApplyException, RetryExhaustedException {
    	IidrHttpResponse response = put(updEndpoint, json);
        
        // 201 Created or 202 Accepted
        if ((HttpURLConnection.HTTP_CREATED != response.getStatusLine().getStatusCode()) &&
        		HttpURLConnection.HTTP_ACCEPTED != response.getStatusLine().getStatusCode()) {
        	Trace.traceAlways("Failed truncate on " + updEndpoint + " : " + json.toString());
        	String error = response.getErrorText();
        	Trace.traceAlways("truncate put error " + error);
        
        	throw new DataStageApplyException(new LocalizableString(ResourceKey.Cloudant_Response, error));
        }    	
    }
    
	private void checkBulkResponse(IidrHttpResponse response) throws DataStageApplyException {
		int statusCode = response.getStatusLine().getStatusCode();
		// 201 Created or 202 Accepted
		if ((HttpURLConnection.HTTP_CREATED != statusCode) && (HttpURLConnection.HTTP_ACCEPTED != statusCode)) {
			String error = response.getErrorText();
			Trace.traceAlways("truncate post error " + error);
			throw new DataStageApplyException(new LocalizableString(ResourceKey.Cloudant_Response, error));
		}
	}

	protected void replaceWrappersInUserExitRecord(UserExitRecord userExitRecord) {
		// A null record is ignored, which is the case for images that the operation does not
		// carry.
		if (userExitRecord != null) {
			ImageType imageType = userExitRecord.getImageType();
			List<ReusableDataWrapper> dataWrappers = userExitRecord.getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(imageType);
			UserExitDataValue[] userExitDataValueArray = userExitRecord.getUserExitDataValueArray();
			int numColumns = userExitDataValueArray.length;
			for (int i = 0; i < numColumns; ++i) {
				UserExitDataValue dataValue = userExitDataValueArray[i];
				// The i-th wrapper for this image type is bound to the i-th column. The wrapper
				// list must be at least as long as the value array.
				dataValue.setDataWrapper(dataWrappers.get(i));
			}
		}
	}
}
