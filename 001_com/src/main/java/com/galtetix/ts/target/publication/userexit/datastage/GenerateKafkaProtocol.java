/*
 * Builds Gson JSON messages about replication activity: a schema message listing a table's
 * columns, a data message with the operation type and before, after and unchanged column images,
 * and start and end markers for a transaction. Every message carries a MESSAGE TYPE key. Schema
 * and data messages also carry OBJECT NAME as path.table. Each column value passes through
 * getJsonPrimitiveForColumnValue, which writes times, timestamps and dates as text, Base64-encodes
 * byte arrays, and shortens byte arrays and strings to the truncation points fixed at
 * construction. The date formatters and the converter are instance fields reused by every
 * conversion on the same object.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampToTimestampWrapperConverter;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;

public class GenerateKafkaProtocol
{
    /**
     * JSON property names and fixed values written into the messages; whatever reads these
     * messages matches on these exact strings, spaces included.
     */
    private static final String MESSAGE_TYPE = "MESSAGE TYPE";
    private static final String MESSAGE_TYPE_DATA = "DATA MESSAGE";
    private static final String MESSAGE_TYPE_TRANSACTION_START = "START TRANSACTION";
    private static final String MESSAGE_TYPE_TRANSACTION_END = "END TRANSACTION";
    private static final String MESSAGE_TYPE_SCHEMA = "SCHEMA MESSAGE";
    private static final String USER_NAME = "USER NAME";
    private static final String COMMIT_TIME = "COMMIT TIME";
    private static final String COLUMNS = "COLUMNS";
    private static final String COLUMN_NAME = "COLUMN NAME";
    private static final String DATA_TYPE = "DATA TYPE";
    private static final String LENGTH = "LENGTH";
    private static final String IS_KEY = "IS KEY";
    private static final String IS_NULLABLE = "IS NULLABLE";
    private static final String OBJECT_NAME = "OBJECT NAME";
    private static final String OPERATION_TYPE = "OPERATION_TYPE";
    private static final String OPERATION_TYPE_INSERT = "INSERT";
    private static final String OPERATION_TYPE_MERGE = "MERGE";
    private static final String OPERATION_TYPE_UPDATE = "UPDATE";
    private static final String OPERATION_TYPE_DELETE = "DELETE";
    /**
     * Keys under which generateDataMessage stores the three column images, each an object mapping
     * column name to converted value.
     */
    private static final String UNCHANGED_COLUMNS = "UNCHANGED";
    private static final String AFTER_IMAGE_ONLY = "AFTER";
    private static final String BEFORE_IMAGE_ONLY = "BEFORE";

    public enum TruncationType
    {
        FULL, PARTIAL
    }

    public enum LoadReason
    {
        AUTOMATIC, USER_INITIATED
    }

    private final static int NUM_TRAILING_COLUMNS = JournalControlFieldRegistry.getNumberOfJournalControlFields();

    /**
     * Output format for Timestamp columns, applied through a TimestampDataWrapper rather than to
     * the Timestamp directly.
     */
    private ExtendedDateFormat outDateFormat = new ExtendedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSNNNnnnpppT");
    /**
     * Time columns use outTimeOnlyFormat and other Date columns use this date-only format, so a
     * time carries no date part and a date carries no time part.
     */
    private SimpleDateFormat outDateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat outTimeOnlyFormat = new SimpleDateFormat("HH:mm:ss");
    private TimestampToTimestampWrapperConverter converter = new TimestampToTimestampWrapperConverter();

    /**
     * Limits for encoded values: byte arrays are cut to blobTruncationPoint bytes before Base64
     * encoding, and strings are cut to clobTruncationPoint characters.
     */
    private int blobTruncationPoint;
    private int clobTruncationPoint;

    public GenerateKafkaProtocol(int inBlobTruncationPoint,
                                 int inClobTruncationPoint)
    {
        this.blobTruncationPoint = inBlobTruncationPoint;
        this.clobTruncationPoint = inClobTruncationPoint;
    }

    /**
     * Generate a schema changed message for a topic/stream
     */
    public JsonObject generateSchemaMessage(ReplicationEventIF operation)
    {
        JsonObject json = new JsonObject();

        // Add the message type.
        json.addProperty(MESSAGE_TYPE, MESSAGE_TYPE_SCHEMA);

        // The object name joins table path and table name with a dot; for example, path LIB and
        // table ORDERS give LIB.ORDERS.
        json.addProperty(OBJECT_NAME, operation.getTablePath() + "." + operation.getTableName());

        JsonArray columns = new JsonArray();
        // The after image is preferred, and the before image supplies the column metadata only
        // when the after image is null.
        DataRecordIF dataRecord = operation.getSourceData(); // after image
        if (dataRecord == null)
        {
            dataRecord = operation.getSourceBeforeData(); //before image
        }

        // Remove the CCD columns from the record...we don't care about them
        for (int i = 1; i <= dataRecord.getColumnCount()-JournalControlFieldRegistry.getNumberOfJournalControlFields(); i++)
        {
            // The loop runs from 1 to the column count minus the number of journal control fields,
            // so the trailing journal control columns are left out; with 12 columns and 3 such
            // fields, only columns 1 to 9 are described.
            JsonObject colJson = new JsonObject();

            colJson.addProperty(COLUMN_NAME, dataRecord.getColumnName(i));
            // Type and length are copied as the record reports them, without translation.
            colJson.addProperty(DATA_TYPE, dataRecord.getColumnNativeType(i));
            colJson.addProperty(LENGTH, dataRecord.getColumnLength(i));

            // IS NULLABLE is written for every column, as true or false.
            if  (dataRecord.isNullable(i))
            {
                colJson.addProperty(IS_NULLABLE, Boolean.valueOf(true));
            }
            else
            {
                colJson.addProperty(IS_NULLABLE, Boolean.valueOf(false));
            }
            columns.add(colJson);
        }

        json.add(COLUMNS, columns);

        return json;
    }


    /**
     * Generate a data message for a topic/stream
     * @param inRefresh when true, an INSERT event found during refresh is labeled as a MERGE event,
     *                  where MERGE = delete-if-exists-and-then-insert
     * @return the message, or null if the event type is not handled
     */
    public JsonObject generateDataMessage(ReplicationEventIF operation, boolean inRefresh) throws DataTypeConversionException
    {
        JsonObject json = new JsonObject();

        // Add the message type.
        json.addProperty(MESSAGE_TYPE, MESSAGE_TYPE_DATA);

        json.addProperty(OBJECT_NAME, operation.getTablePath() + "." + operation.getTableName());

        // build up the columns -- these are untyped and unsorted in which case order doesn't matter
        boolean event_is_of_interest = true;
        JsonObject unchanged = null;
        JsonObject before = null;
        JsonObject after = null;
        // Only insert, delete and update after-events produce a message; any other type falls to
        // default and the method returns null, so callers must handle a null result.
        switch (operation.getEventType())
        {
            case ReplicationEventTypes.AFTER_INSERT_EVENT: // insert
                // During a refresh, an insert is labeled MERGE instead of INSERT; the column image
                // is built the same way in both cases.
                if (inRefresh)
                { json.addProperty(OPERATION_TYPE, OPERATION_TYPE_MERGE); }
                else
                { json.addProperty(OPERATION_TYPE, OPERATION_TYPE_INSERT); }
                // Inserts fill only the after image; before and unchanged stay null and are stored
                // as JSON null by json.add below.
                after = copyImageIntoJsonArray(operation.getData());
                break;
            case ReplicationEventTypes.AFTER_DELETE_EVENT: // delete
                json.addProperty(OPERATION_TYPE, OPERATION_TYPE_DELETE);
                // Deletes fill only the before image, taken from the before record.
                before = copyImageIntoJsonArray(operation.getBeforeData());
                break;
            case ReplicationEventTypes.AFTER_UPDATE_EVENT: // update
                json.addProperty(OPERATION_TYPE, OPERATION_TYPE_UPDATE);
                DataRecordIF beforeRecord = operation.getBeforeData();
                DataRecordIF afterRecord = operation.getData();
                // For updates, all three objects are created up front, so an update whose after
                // record is null still yields three empty objects.
                before = new JsonObject();
                after = new JsonObject();
                unchanged = new JsonObject();
                if (afterRecord != null)
                {
                    // Columns are walked by the after record's index, and each before value is
                    // looked up by the same column name, so column order in the two records need
                    // not match.
                    for (int i = 1; i <= afterRecord.getColumnCount(); i++)
                    {
                        String colName = afterRecord.getColumnName(i);
                        JsonPrimitive beforeValue = getJsonPrimitiveForColumnValue(beforeRecord.getObject(colName));
                        JsonPrimitive afterValue = getJsonPrimitiveForColumnValue(afterRecord.getObject(i));
                        // Values are compared after conversion to JsonPrimitive; for example, QTY
                        // changing from 5 to 7 goes to BEFORE {QTY:5} and AFTER {QTY:7}, while
                        // NAME "A" in both images goes to UNCHANGED {NAME:"A"}.
                        if (Objects.equals(afterValue, beforeValue))
                        {
                            // Two null values compare equal, so a column that is null in both
                            // images lands here and is stored as JSON null.
                            unchanged.add(colName, afterValue);
                        }
                        else
                        {
                            before.add(colName, beforeValue);
                            after.add(colName, afterValue);
                        }
                    }
                }
                break;
            default:
                event_is_of_interest = false;
                break;
        }

        if (!event_is_of_interest)
        {
            return null;
        }

        // An image left null becomes a JSON null value under its key rather than a missing key.
        json.add(UNCHANGED_COLUMNS, unchanged);
        json.add(AFTER_IMAGE_ONLY, after);
        json.add(BEFORE_IMAGE_ONLY, before);

        return json;
    }

    /**
     * Generate a transaction begin message for a topic/stream
     */
    public JsonObject generateTransactionBeginMessage(ReplicationEventIF operation)
    {
        JsonObject json = new JsonObject();

        // Add the message type.
        json.addProperty(MESSAGE_TYPE, MESSAGE_TYPE_TRANSACTION_START);

        // USER NAME is read from the event's journal header.
        json.addProperty(USER_NAME, operation.getJournalHeader().getUserName());

        return json;
    }

    /**
     * Generate a transaction end message for a topic/stream
     */
    public JsonObject generateTransactionEndMessage(SubscriptionEventIF operation)
    {
        // The end message carries only the message type; the passed event is not read.
        JsonObject json = new JsonObject();

        // Add the message type.
        json.addProperty(MESSAGE_TYPE, MESSAGE_TYPE_TRANSACTION_END);

        return json;
    }

    public JsonObject addPositionToSchemaMessage(JsonObject originalSchemaMessage,
                                                 long position)
    {
        return null;
    }

    public JsonObject generateTableTruncateMessage(DataStageUserExit.TableContext tableContext,
                                                    TruncationType truncationType)
    {
        return null;
    }

    public JsonObject generateLoadBeginMessage(DataStageUserExit.TableContext tableContext,
                                               String loadTopic,
                                               LoadReason loadReason,
                                               String reasonDetails)
    {
        return null;
    }

    public JsonObject generateLoadEndMessage(String loadTopic)
    {
        return null;
    }

    private JsonObject copyImageIntoJsonArray(DataRecordIF dataRecord) throws DataTypeConversionException
    {
        // An empty object, not null, is returned when the record is null.
        JsonObject j = new JsonObject();

        if (dataRecord!=null)
        {
            // Column indexes start at 1
            for (int i = 1; i <= dataRecord.getColumnCount(); i++)
            {
                String colName = dataRecord.getColumnName(i);
                JsonPrimitive colValue = getJsonPrimitiveForColumnValue(dataRecord.getObject(i));
                // Each column name becomes a key, and a later column with the same name replaces
                // the earlier entry in the JsonObject.
                j.add(colName, colValue);
            }
        }

        return j;
    }

    private JsonPrimitive getJsonPrimitiveForColumnValue(Object colObj) throws DataTypeConversionException
    {
        JsonPrimitive returnValue;
        // A null column value returns a Java null, which JsonObject.add stores as JSON null.
        if (colObj != null)
        {
            // Time and Timestamp are tested before Date because both extend java.util.Date and
            // would otherwise take the date-only branch.
            if (colObj instanceof Time)
            {
                returnValue = new JsonPrimitive(outTimeOnlyFormat.format((Time) colObj));
            }
            else if (colObj instanceof Timestamp)
            {
                // The Timestamp is copied into a wrapper built on a new calendar from
                // TSDateTimeUtils, and the wrapper formats it with outDateFormat.
                TimestampDataWrapper v = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
                Timestamp t = (Timestamp) colObj;
                converter.convert(t, v);
                returnValue = new JsonPrimitive(v.asString(outDateFormat));
            }
            else if (colObj instanceof Date)
            {
                returnValue = new JsonPrimitive(outDateOnlyFormat.format((Date) colObj));
            }
            else if (colObj instanceof byte[])
            {
                byte[] val = (byte[])colObj;
                // For example, with blobTruncationPoint 4, a 10-byte array keeps bytes 0 to 3 and
                // encodes to an 8-character Base64 string; arrays at or under the limit are
                // encoded whole.
                if (val.length > blobTruncationPoint)
                {
                    byte[] truncVal = new byte[blobTruncationPoint];
                    ByteBuffer truncBuffer = ByteBuffer.wrap(truncVal);
                    truncBuffer.put(val, 0, blobTruncationPoint);

                    val = truncVal;
                }
                // Base64 lets binary data travel as a JSON string.
                returnValue = new JsonPrimitive(Base64.encodeBase64String(val));
            }
            else if (colObj instanceof Boolean)
            {
                returnValue = new JsonPrimitive((Boolean)colObj);
            }
            else if (colObj instanceof String)
            {
                String val = (String)colObj;
                // For example, with clobTruncationPoint 5, "abcdefg" becomes "abcde"; shorter
                // strings pass unchanged.
                if (val.length() > clobTruncationPoint)
                {
                    val = val.substring(0, clobTruncationPoint);
                }
                returnValue = new JsonPrimitive(val);
            }
            else if (colObj instanceof BigDecimal)
            {
                // The BigDecimal is kept as a Number inside the primitive, not converted to double
                // or to text here.
                returnValue = new JsonPrimitive((BigDecimal)colObj);
            }
            else if (colObj instanceof Number)
            {
                // Other Number types such as Integer or Long are stored as JSON numbers, not
                // strings.
                returnValue = new JsonPrimitive((Number)colObj);
            }
            // Fall back to the string form of any other type
            else
            {
                returnValue = new JsonPrimitive(colObj.toString());
            }
        }
        else
        {
            returnValue = null;
        }
        return returnValue;
    }

    private static String getTimestampAsString(Timestamp timestamp)
    {
        return timestamp.toString();
    }


}
