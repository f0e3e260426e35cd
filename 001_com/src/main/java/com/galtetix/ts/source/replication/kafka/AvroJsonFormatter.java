/*
 * Builds Avro key and value schemas as JSON text from column metadata, parses them into Avro
 * Schemas and GenericRecords, fills those records with column values converted to Avro-friendly
 * Java types, and encodes them as JSON envelopes of the form {"key": ..., "value": ...}. The
 * instance path is: startBuildingSchemas, addColumnToSchemaLogicalType once per column,
 * finishBuildingSchemas, createAvroSchemas, then formatMessage once per column, encodeAvroRecord,
 * and the getters for the encoded buffers. Each instance method delegates to a static twin that
 * takes builders, flags and records as arguments instead of fields. Separate static helpers write
 * a batch envelope into a ByteBuffer (startBatchMessage, addBatchMessage per record,
 * endBatchMessage) and Base64-wrap serialized commit records.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.dbxml.util.DMBase64;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.kafka.serializers.KafkaAvroSerializer;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecordVersions;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.Decoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.io.JsonEncoder;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;

public class AvroJsonFormatter {

	public enum EncodeType {
		BINARY, JSON
	}

	public enum PrimaryKeyData {
		ALL_SCHEMAS, KEY_ONLY
	}

	public enum DatabaseEvent {
		INSERT, UPDATE, DELETE, UPDATEKEY
	}

	/**
	 * Set to true only by createAvroSchemas when a value schema is parsed; it is not reset when a
	 * later call has no value schema.
	 */
	boolean hasAvroSchema = false;

	private EncodeType encodeType;

	private DatabaseEvent databaseEvent;

	private String jsonKeySchema = null;

	private String jsonValueSchema = null;

	Schema keySchema = null;

	Schema valueSchema = null;

	/**
	 * Records created fresh by createAvroSchemas and filled by formatMessage; keyRecordkeyChanged
	 * receives the new key values of an UPDATE that changes the key.
	 */
	private GenericRecord keyRecord;
	private GenericRecord valueRecord;
	private GenericRecord keyRecordkeyChanged;

	/**
	 * Outputs of encodeAvroRecord: slot 0 is insert/update, slot 1 is delete, slot 2 is the
	 * key-changed message. A slot that a call does not write keeps its previous buffer.
	 */
	private ByteBuffer encodedMessage;
	private ByteBuffer encodedDeleteMessage;
	private ByteBuffer encodedMessageKeyChanged;

	/**
	 * Fragments of the batch envelope written by startBatchMessage, addBatchMessage and
	 * endBatchMessage.
	 */
	private static final byte[] AVRO_KEY_SCHEMA_HEADER;
    private static final byte[] AVRO_VALUE_SCHEMA_HEADER;
    private static final byte[] AVRO_VALUE_SCHEMA_NO_KEY_HEADER;
    private static final byte[] AVRO_RECORD_HEADER;
    private static final byte[] AVRO_COMMA ;
    private static final byte[] AVRO_MESSAGE_END ;
    
    static {
    	// Every Java platform must support UTF-8, so the catch only satisfies the checked
    	// exception.
    	try {
	       	AVRO_KEY_SCHEMA_HEADER = "{\"key_schema_id\":".getBytes("UTF-8");
	       	AVRO_VALUE_SCHEMA_HEADER = ",\"value_schema_id\":".getBytes("UTF-8");
	       	AVRO_VALUE_SCHEMA_NO_KEY_HEADER = "{\"value_schema_id\":".getBytes("UTF-8");
	       	AVRO_RECORD_HEADER= ",\"records\":[".getBytes("UTF-8");		
	       	AVRO_COMMA = ",".getBytes("UTF-8");
	       	AVRO_MESSAGE_END = "]}".getBytes("UTF-8");
    	} catch (UnsupportedEncodingException e) {
			throw new NecessityException();
		}
    }
	

	public boolean isKeyChanged() {
		return keyChanged;
	}

	public ByteBuffer getEncodedMessageKeyChanged() {
		return encodedMessageKeyChanged;
	}

	public ByteBuffer getEncodedDeleteMessage() {
		return encodedDeleteMessage;
	}

	public void setDatabaseEvent(DatabaseEvent databaseEvent) {
		this.databaseEvent = databaseEvent;
	}

	public DatabaseEvent getDatabaseEvent() {
		return databaseEvent;
	}

	public boolean isHasAvroSchema() {
		return hasAvroSchema;
	}

	public Schema getKeySchema() {
		return keySchema;
	}

	public Schema getValueSchema() {
		return valueSchema;
	}

	public EncodeType getEncodeType() {
		return encodeType;
	}

	public String getJsonKeySchema() {
		return jsonKeySchema;
	}

	public String getJsonValueSchema() {
		return jsonValueSchema;
	}

	public void setKeyChanged(boolean keyChanged) {
		this.keyChanged = keyChanged;
	}

	public void setJsonKeySchema(String jsonKeySchema) {
		this.jsonKeySchema = jsonKeySchema;
	}

	public void setJsonValueSchema(String jsonValueSchema) {
		this.jsonValueSchema = jsonValueSchema;
	}

	public AvroJsonFormatter() {
	}

	public AvroJsonFormatter(EncodeType encodeType) {
		this.encodeType = encodeType;
	}

	public ByteBuffer getEncodedMessage() {
		return encodedMessage;
	}

	/**
	 * Must run after finishBuildingSchemas or after the JSON schema setters. A null key schema
	 * clears both key records, so formatMessage must not be given key columns in that state. A
	 * null value schema leaves valueSchema, valueRecord and hasAvroSchema as they were.
	 */
	public void createAvroSchemas() {
		if (jsonKeySchema != null) {
			keySchema = createAvroSchema(jsonKeySchema);	
			keyRecord = createGenericRecord(keySchema);
			keyRecordkeyChanged = createGenericRecord(keySchema);
		}
		else {
			keySchema = null;
			keyRecord = null;
			keyRecordkeyChanged = null;
		}

		if (jsonValueSchema != null) {
			valueSchema = createAvroSchema(jsonValueSchema);
			valueRecord = createGenericRecord(valueSchema);
			hasAvroSchema = true;
		}
		
		
}

	public static Schema createAvroSchema(String jsonSchemaToFormat) {
		return new Schema.Parser().parse(jsonSchemaToFormat);		
	}

	public static GenericData.Record createGenericRecord(Schema avroSchema) {
		return new GenericData.Record(avroSchema);
	}

	public void addColumnToSchemaLogicalType(ColumnIF column, boolean isKey) throws DataTypeConversionException {
		// The flags travel in a two-element array so that the static method can update them; they
		// are copied back afterwards so the next column knows whether it needs a leading comma.
		boolean[] isFirstValueArray = new boolean[] {firstKeyValue, firstColumnValue};
		addColumnToSchemaLogicalType (column, isKey, isFirstValueArray, sbKeySchema, sbValueSchema);
		firstKeyValue = isFirstValueArray[0];
		firstColumnValue = isFirstValueArray[1];
	}	
	
	/**
	 * Appends one Avro field definition for the column, with the key flag at index 0 and the value
	 * flag at index 1. A key column is written to both the key and the value schema, so the value
	 * record carries every column. Example: a non-nullable INT column ID of length 4 becomes
	 * {"name":"ID", "default":0,  "type":{"type":"int", "logicalType":"<ts type
	 * name>","dbColumnName":"ID"}}. If the column is nullable, the type becomes a union [{...},
	 * "null"].
	 */
	public static void addColumnToSchemaLogicalType(ColumnIF column, boolean isKey, boolean[] isFirstValueArray, StringBuilder keySchemaToMod, StringBuilder valueSchemaToMod) {
		String strType = null;
		String defaultValue = null;

//		TODO: now the default value is now mainly "" for all unsupported datatypes thru serialization,
//		      need to add all the following casting columnName to the correct datatype for all the unsupported datatypes
//		      may need to add type casting for the XML, JSON, Varray, etc. to string
		String columnName = column.getColumnName();
		TsDatatype tsDatatype =column.getTsDatatype();
		FormalColumnDatatype dataType = tsDatatype.getFormalColumnDatatype();
		boolean isNullable = column.isNullable();
		switch (dataType) {
		case BOOLEAN:
			strType = "boolean";
			defaultValue = "false";
			break;
		case FLOAT:
			// Lengths above 4 map to double, or to string for DECFLOAT; length 4 or less maps to
			// float. Example: length 8 gives double.
			if (column.getLength() > 4) {
				if (column.getNetworkDataType() == NetworkDatatype.DECFLOAT) {
					strType = "string";
					defaultValue = "\"0.0\"";
				} else {
					strType = "double";
					defaultValue = "0.0";
				}
			} else {
				strType = "float";
				defaultValue = "0.0";
			}
			break;
		case INT:
			if (column.getLength() > 4)
				strType = "long";
			else
				strType = "int";
			defaultValue = "0";
			break;
		// Packed decimals without scale fit native integers. Length 9 gives int, length 18 gives
		// long, and length 19 or more stays string. Every other decimal is carried as a string
		// whose default is "0".
		case BINARY_DECIMAL:
			strType = "string";
			defaultValue = "\"0\"";
			if (column.getNetworkDataType() == NetworkDatatype.PACKED
					&& column.getScale() == 0) {
				if (column.getLength() <= 9) {
					strType = "int";
					defaultValue = "0";
				} else if (column.getLength() < 19) {
					strType = "long";
					defaultValue = "0";
				}
			}
			break;
		case UNSUPPORTED:
			strType = "Unsupported";
			defaultValue = "\"\"";
			break;
		default:
			int networkDataType = column.getNetworkDataType();
			// network types 3 and 4 are written as Avro bytes, everything else as string
			if ((networkDataType == NetworkDatatype.BINARY)
					|| (networkDataType == NetworkDatatype.BLOB)) {
				strType = "bytes";
			} else {
				strType = "string";
			}
			defaultValue = "\"\"";
			break;
		}

		// Unsupported columns are omitted from both schemas, and the first-value flags are left
		// untouched, so no stray comma is written.
		if (strType.equals("Unsupported"))
			return;

		// A nullable column's type becomes a union closed by "null". The default stays the
		// non-null value, which Avro accepts only when the first branch of the union is that type.
		String startArray = isNullable ? "[" : "";
		String endArray = isNullable ? "}, \"null\"]}" : "}}";

		String columnSchemaBase = "{\"name\":\"" + columnName + "\", \"default\":" + defaultValue +
			    ",  \"type\":" + startArray + "{\"type\":\"" + strType + "\", " + 
			    "\"logicalType\":\"" + tsDatatype.getName() + "\"," + 
			    "\"dbColumnName\":\"" + columnName + "\"";
		if (isKey) {
			if (!isFirstValueArray[0])
				keySchemaToMod.append(",");
			addColumn(column, columnSchemaBase, endArray, dataType, keySchemaToMod);
			isFirstValueArray[0] = false;
			
			if (!isFirstValueArray[1])
				valueSchemaToMod.append(",");					
			addColumn(column, columnSchemaBase, endArray, dataType, valueSchemaToMod);
			isFirstValueArray[1] = false;
		} else {
			
			if (!isFirstValueArray[1])
				valueSchemaToMod.append(",");					
			addColumn(column, columnSchemaBase, endArray, dataType, valueSchemaToMod);
			isFirstValueArray[1] = false;
		}
	}


	/**
	 * Closes one field. endArray supplies the closing braces, including the union's "null" branch
	 * when the column is nullable.
	 */
	private static void addColumn(ColumnIF column, String columnSchemaBase, String endArray,
			FormalColumnDatatype dataType, StringBuilder sbSchema) {
		// decimal types carry precision and scale, other non-primitive types carry a length
		if (dataType == FormalColumnDatatype.TEXTNUMBER || dataType == FormalColumnDatatype.DECFLOAT_IEEE
				|| dataType == FormalColumnDatatype.BINARY_DECIMAL) {
			sbSchema.append(columnSchemaBase + ",\"precision\":" + column.getLength() + ",\"scale\":" + column.getScale() + endArray);
		} else if (dataType == FormalColumnDatatype.BOOLEAN || dataType == FormalColumnDatatype.INT
				|| dataType == FormalColumnDatatype.FLOAT) {
			sbSchema.append(columnSchemaBase + endArray);
		} else {
			sbSchema.append(columnSchemaBase + ",\"length\":" + column.getLength() + endArray);
		}
}
	
	/**
	 * State of an instance schema build. The two flags are true until the first key or value
	 * column is appended.
	 */
	StringBuilder sbKeySchema;
	StringBuilder sbValueSchema;
	boolean firstColumnValue;
	boolean firstKeyValue;

	/**
	 * Resets the builders and flags, so this must be called before any
	 * addColumnToSchemaLogicalType of the instance path.
	 */
	public void startBuildingSchemas (String dbName, String schema, String tableName) {
		
		sbKeySchema = new StringBuilder();
		sbValueSchema = new StringBuilder();

		// Key Schema String buildup
		sbKeySchema.append("{ \"namespace\": \"key." + dbName + "." + schema + "\", " +
				" \"name\": \""+ tableName + "\", " + 
				" \"type\": \"record\", " +
				" \"fields\": [ ");
		
		// Value Schema String buildup
		sbValueSchema.append("{ \"namespace\": \"value." + dbName + "." + schema + "\", " +
				" \"name\": \""+ tableName + "\", " + 
				" \"type\": \"record\", " +
				" \"fields\": [ ");
		firstColumnValue = true;
		firstKeyValue = true;
	}
	
	/**
	 * Static twin that reads the names from the mapping context. It does not touch any flags, so
	 * the caller must start its own first-value array as {true, true}.
	 */
	public static void startBuildingSchemas (KafkaTargetMappingContext mappingContext, StringBuilder keySchema, StringBuilder valueSchema) {
		DbTableName dbTableName = mappingContext.getSourceTable().getDbTableName();
		String dbName = dbTableName.getDbName();
		String schema = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		
		// Key Schema String buildup
		keySchema.append("{ \"namespace\": \"key." + dbName + "." + schema + "\", " +
				" \"name\": \""+ tableName + "\", " + 
				" \"type\": \"record\", " +
				" \"fields\": [ ");
		
		// Value Schema String buildup
		valueSchema.append("{ \"namespace\": \"value." + dbName + "." + schema + "\", " +
				" \"name\": \""+ tableName + "\", " + 
				" \"type\": \"record\", " +
				" \"fields\": [ ");
	}

	/**
	 * A builder is closed and published only if at least one column went into it. A table with no
	 * key columns therefore leaves jsonKeySchema at its previous value, which is null for a fresh
	 * instance.
	 */
	public void finishBuildingSchemas () {
		finishBuildingSchemas(firstKeyValue, firstColumnValue, sbKeySchema, sbValueSchema);
		if(!firstKeyValue)
			setJsonKeySchema(sbKeySchema.toString());	
		if(!firstColumnValue)
			setJsonValueSchema(sbValueSchema.toString());	
	}

	/**
	 * The closing "]}" ends the fields array and the record object that startBuildingSchemas
	 * opened.
	 */
	public static void finishBuildingSchemas (boolean isFirstKeyValue, boolean isFirstColumnValue, StringBuilder keySchemaToMod, StringBuilder valueSchemaToMod) {
		// Key Schema String buildup
		if(!isFirstKeyValue)
			keySchemaToMod.append("]}");

		// Value Schema String buildup
		if(!isFirstColumnValue)
			valueSchemaToMod.append("]}");	 
	}
	
	/**
	 * Converts one column value to the Java type the schema from addColumnToSchemaLogicalType
	 * expects, then puts it into the supplied records. A null value skips conversion and is stored
	 * as null, which requires a nullable union in the schema.
	 */
	public static void formatMessage(
			String columnName, 
			Object columnValue,
			FormalColumnDatatype dataType, 
			int columnNetworkDataType, 
			boolean isKey,
			boolean isKeyUpdateChanged, 
			int length, 
			int scale,
			GenericRecord avroValueRecord,
			GenericRecord avroKeyRecord,
			GenericRecord avroKeyRecordChanged,
			GenericRecord avroUEBeforeValueRecord,
			SimpleDateFormat timeOnlyFormater,
			SimpleDateFormat dateOnlyFormater,
			SimpleDateFormat timestampFormater,
			ExtendedDateFormat extendedDateFormater,
			KafkaTargetPublisherProxy.KafkaTargetType kafkaTargetType
			) {
		// Runs before the null check, so an unusable column fails even when its value is null.
		if (dataType == FormalColumnDatatype.UNSUPPORTED ||
			 columnNetworkDataType == 0) // NetworkColumnDataType.ENCODED
		{
			throw new NecessityException("Invalid DataType For Kafka, Network data type: " + columnNetworkDataType
					+ " FormalColumnDataType: " + dataType);
		}

		// The type branches mirror the schema rules above, so that value and schema agree. For
		// example, a FLOAT of length 8 becomes a Double, and a packed decimal with scale 0 and
		// length 12 becomes a Long.
		if (columnValue != null) {

			switch (dataType) {
			case BOOLEAN:
				if (columnValue instanceof Boolean)
					columnValue = (Boolean) columnValue;
				break;
			case FLOAT:
				// lengths of 4 or less map to float, longer ones to double
				if (columnValue instanceof Number) {				
					if (length > 4) {
						if (columnNetworkDataType == NetworkDatatype.DECFLOAT) 
							columnValue = columnValue.toString();
						else {
							columnValue = ((Number) columnValue).doubleValue();
							// JSON has no NaN or infinity, so replace them for the REST target
							if(kafkaTargetType == KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET) {
								if (((Double)columnValue).isInfinite()) {
									columnValue = ((Double)columnValue) > 0 ? Double.MAX_VALUE : -Double.MAX_VALUE;
								}
								else if (((Double)columnValue).isNaN()) {
									columnValue = new Double(0.0);
								}
							}
						}
					} else {
						columnValue = ((Number) columnValue).floatValue();
						if(kafkaTargetType == KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET) {
							if (((Float)columnValue).isInfinite()) {
								columnValue = ((Float)columnValue) > 0 ? Float.MAX_VALUE : -Float.MAX_VALUE;
							}
							else if (((Float)columnValue).isNaN()) {
								columnValue = new Float(0.0F);
							}
						}
					}
				}
				break;
			case INT:
				if (columnValue instanceof Number) {
					if (length > 4) {
						columnValue = ((Number) columnValue).longValue();
					}
					else {
						columnValue = ((Number) columnValue).intValue();
					}
				}
				break;
			case BINARY_DECIMAL:
				if (columnValue instanceof BigDecimal) {					
					// Zoned decimals, and packed decimals with a fractional part, become plain
					// strings without exponents; BigDecimal 1E+3 becomes "1000". A BigDecimal with
					// any other network type is left unconverted.
					if (columnNetworkDataType == NetworkDatatype.PACKED && scale > 0 || columnNetworkDataType == NetworkDatatype.ZONED) { // Numeric, clob
						columnValue = ((BigDecimal) columnValue).toPlainString();
					} else if (columnNetworkDataType == NetworkDatatype.PACKED && scale == 0) {
						if (length <= 9)
							columnValue = Integer.valueOf(((BigDecimal) columnValue).toBigInteger().intValue());
						else if (length < 19)
							columnValue = Long.valueOf(((BigDecimal) columnValue).toBigInteger().longValue());
						else
							columnValue = ((BigDecimal) columnValue).toPlainString();
					}
				}
				break;
			case UNSUPPORTED:
				break;
			default:
				// Time and Timestamp are subclasses of java.util.Date, so they must be tested
				// before the plain Date branch, or they would lose their time part.
				if (columnValue instanceof Time) {
					columnValue = timeOnlyFormater.format((java.sql.Time) columnValue);
				} else if (columnValue instanceof ExtendedTimestamp) {
					columnValue = (ExtendedTimestamp) columnValue;
					ExtendedTimestamp extTime = (ExtendedTimestamp) columnValue;
					columnValue = extendedDateFormater.format(extTime);
				} else if (columnValue instanceof Timestamp) {
					columnValue = timestampFormater.format((java.sql.Timestamp) columnValue);
				} else if (columnValue instanceof Date) {
					columnValue = dateOnlyFormater.format((java.util.Date) columnValue);
				} else if (columnValue instanceof BigDecimal) {
					columnValue = ((BigDecimal) columnValue).toPlainString();
				} else if (columnValue instanceof String) {
					if (columnNetworkDataType == NetworkDatatype.BINARY)
					{
						columnValue = (String) columnValue;
					} else {
						columnValue = (String) columnValue;
					}
				} else if (columnValue instanceof ByteBuffer) {
					columnValue = (ByteBuffer) columnValue;
				}else if (columnValue instanceof byte []) {
					// Avro's generic representation of bytes is a ByteBuffer, so raw arrays are
					// wrapped.
					columnValue = ByteBuffer.wrap((byte[])columnValue);
				} else {
					if (columnNetworkDataType != 0 &&               // Encoded
						columnNetworkDataType != NetworkDatatype.ALTCLOB &&               // char
						columnNetworkDataType != NetworkDatatype.CLOB &&               // nchar 
						columnNetworkDataType != NetworkDatatype.BLOB) // blob columns
					{
						columnValue = columnValue.toString();
					}
				}
				break;
			}
		}

		if (columnNetworkDataType != 0) {
			// For a normal row, key columns go into the key record and all columns go into the
			// value record. For the changed-key pass, only key columns go into the changed key
			// record. The user-exit before record, when given, receives every value.
			if (!isKeyUpdateChanged) {
				if (isKey)
					avroKeyRecord.put(columnName, columnValue);
				if (avroValueRecord != null)
					avroValueRecord.put(columnName, columnValue);
			} else {
				if (isKey)
					avroKeyRecordChanged.put(columnName, columnValue);
			}
			if (avroUEBeforeValueRecord != null)
				avroUEBeforeValueRecord.put(columnName, columnValue);
		}
	}

	/**
	 * Uses the instance records and formatters with no before record, and always applies the
	 * REST-target replacement of NaN and infinity.
	 */
	public void formatMessage(String columnName, Object columnValue,
			FormalColumnDatatype dataType, int columnNetworkDataType, boolean isKey, boolean isKeyUpdateChanged, 
			int length, int scale) {
		formatMessage (
				columnName, 
				columnValue,
				dataType, 
				columnNetworkDataType, 
				isKey,
				isKeyUpdateChanged, 
				length, 
				scale,
				valueRecord, 
				keyRecord, 
				keyRecordkeyChanged, 
				null,
				outTimeOnlyFormat,
				outDateOnlyFormat,
				outTimestampFormat,
				outExtendedDateFormat,
				KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET
				);
	}

	/**
	 * Per-instance formatters, because SimpleDateFormat holds mutable state; they produce ISO-like
	 * text such as 2020-01-31T13:45:00.123.
	 */
	private ExtendedDateFormat outExtendedDateFormat = new ExtendedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSNNNnnnppp");

	private SimpleDateFormat outTimestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private SimpleDateFormat outDateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat outTimeOnlyFormat = new SimpleDateFormat("HH:mm:ss");

	boolean keyChanged = false;

	/**
	 * Writes into encodedAvroMessages by slot: 0 for insert or update, 1 for delete, 2 for the new
	 * key of a key-changing UPDATE. With no key schema, jsonEncodedKey stays null and
	 * StringBuilder appends the literal text null. Example: an INSERT with no key schema gives
	 * {"key": null, "value": {...}}.
	 */
	public static void encodeAvroRecord(Schema avroKeySchema, GenericRecord avroKeyRecord, Schema avroValueSchema, GenericRecord avroValueRecord,
			GenericRecord avroKeyChangedRecord, ByteBuffer[] encodedAvroMessages, boolean isKeyChanged, DatabaseEvent theDatabaseEvent)
			throws IOException {

		byte[] bbKey = null;
		byte[] bbValue = null;
			
		String jsonEncodedKey = null;
		String jsonEncodedValue = null;

		if (avroKeySchema != null) {	
			bbKey = encodeMessageJson(avroKeySchema, avroKeyRecord);		
			jsonEncodedKey = new String(bbKey, "UTF-8");
		}

		// A DELETE carries only the key, so the value record is not encoded.
		if ((theDatabaseEvent != DatabaseEvent.DELETE) && (avroValueSchema != null)) {
			bbValue = encodeMessageJson(avroValueSchema, avroValueRecord);
			jsonEncodedValue = new String(bbValue, "UTF-8");
		}
		if (theDatabaseEvent == DatabaseEvent.DELETE) {
			String avroDeleteString = new StringBuilder("{\"key\": ").append(jsonEncodedKey)
					.append("}").toString();
			encodedAvroMessages[1] = ByteBuffer.wrap(avroDeleteString.getBytes("UTF-8"));
		} else {
			String avroString = new StringBuilder("{\"key\": ").append(jsonEncodedKey)
					.append(", \"value\": ").append(jsonEncodedValue)
					.append("}")
					.toString();
			encodedAvroMessages[0] = ByteBuffer.wrap(avroString.getBytes("UTF-8"));

			// Slot 2 is produced only for UPDATE with keyChanged set; UPDATEKEY does not take this
			// branch.
			if ((theDatabaseEvent == DatabaseEvent.UPDATE) && isKeyChanged) {
				byte[] bbKeyChanged = null;
				String jsonEncodedKeyChanged = null;
				if (avroKeyRecord != null) {
					bbKeyChanged = encodeMessageJson(avroKeySchema, avroKeyChangedRecord);		
					jsonEncodedKeyChanged = new String(bbKeyChanged, "UTF-8");
				}

				String avroStringKeyChanged = new StringBuilder("{\"key\": ").append(jsonEncodedKeyChanged)
						.append("}")
						.toString();
				encodedAvroMessages[2] = ByteBuffer.wrap(avroStringKeyChanged.getBytes("UTF-8"));
			}
		}
	}

	/**
	 * Seeds the array with the current buffers, so slots that this event does not write keep their
	 * earlier contents after the copy back.
	 */
	public void encodeAvroRecord() throws IOException {
		ByteBuffer[] encodedAvroMessages = new ByteBuffer[] {
			encodedMessage, encodedDeleteMessage, encodedMessageKeyChanged
		};
		encodeAvroRecord(keySchema, keyRecord, valueSchema, valueRecord, keyRecordkeyChanged, encodedAvroMessages, keyChanged, databaseEvent);
		encodedMessage = encodedAvroMessages[0];
		encodedDeleteMessage = encodedAvroMessages[1];
		encodedMessageKeyChanged = encodedAvroMessages[2];
	}	

	/**
	 * Uses Avro's JSON encoding, not binary. The encoder buffers its output, so the flush is
	 * needed before the bytes are read.
	 */
	private static byte[] encodeMessageJson(Schema s, Object o) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JsonEncoder je = null;
		je = EncoderFactory.get().jsonEncoder(s, out);
		DatumWriter<Object> d = new GenericDatumWriter<Object>(s);
		if (o instanceof SpecificRecord) {
			d = new SpecificDatumWriter<Object>();
			d.setSchema(s);
		}
		d.write(o, je);
		je.flush();
		out.close();
		return out.toByteArray();
	}

	/**
	 * Decodes Avro binary, not the JSON this class produces. clear() resets the position, so the
	 * whole capacity is read regardless of the limit, and the buffer is left with its position at
	 * capacity.
	 */
	public String decodeMessage(Schema s, ByteBuffer bb) throws IOException {
		DatumReader<GenericRecord> reader = new GenericDatumReader<GenericRecord>(s);
		byte[] bytes = new byte[bb.capacity()];
		bb.clear();
		bb.get(bytes, 0, bytes.length);
		Decoder d = DecoderFactory.get().binaryDecoder(bytes, null);
		GenericRecord rgr = null;
		rgr = reader.read(null, d);
		return rgr.toString();
	}
	
	/**
	 * A keySchemaId of 0 means there is no key schema, so the envelope opens with value_schema_id
	 * instead, or with records for a DELETE. The value schema id is written for every operation
	 * except DELETE. Example: key 5, value 7, INSERT
	 * gives {"key_schema_id":5,"value_schema_id":7,"records":[ . The buffer must have room, or
	 * ByteBuffer.put throws BufferOverflowException.
	 */
	public static void startBatchMessage(ByteBuffer message, KafkaOperation.Operation opType, long keySchemaId, long valueSchemaId) {
		byte[] avroValueSchemaHeader;
		
		try {
		
			if (keySchemaId != 0) {
				message.put(AVRO_KEY_SCHEMA_HEADER);
				message.put(Long.toString(keySchemaId).getBytes("UTF-8"));
				avroValueSchemaHeader = AVRO_VALUE_SCHEMA_HEADER;
			}
			else 
				avroValueSchemaHeader = AVRO_VALUE_SCHEMA_NO_KEY_HEADER;
			
			if (opType != KafkaOperation.Operation.DELETE) {
				message.put(avroValueSchemaHeader);
	        	message.put(Long.toString(valueSchemaId).getBytes("UTF-8"));
			} else if (keySchemaId == 0) {
				// No schema id at all: open the envelope and drop the record header's leading comma
				message.put("{".getBytes("UTF-8"));
				message.put(AVRO_RECORD_HEADER, 1, AVRO_RECORD_HEADER.length - 1);
				return;
			}
	        message.put(AVRO_RECORD_HEADER);
        } catch (UnsupportedEncodingException e) {
			throw new NecessityException(e);
		}
	}

	/**
	 * Writes a comma before every record but the first. put(record) consumes the record buffer
	 * from its position to its limit, so a buffer cannot be added twice without rewinding it. The
	 * target must have room or a BufferOverflowException is thrown.
	 */
	public static void addBatchMessage(ByteBuffer message, ByteBuffer record, boolean isFirstRecord) {
	    if (!isFirstRecord) {
        	message.put(AVRO_COMMA);
	    }
	    message.put(record);
	}

	/**
	 * Closes the records array and the envelope. Example full output:
	 * {"key_schema_id":5,"value_schema_id":7,"records":[r1,r2]}.
	 */
	public static void endBatchMessage(ByteBuffer message) {
		message.put(AVRO_MESSAGE_END);
	}
	
	/**
	 * Serializes key and value with KafkaAvroSerializer, then embeds each result as a Base64 JSON
	 * string in the same {"key": ..., "value": ...} shape that encodeAvroRecord produces.
	 */
	public static ByteBuffer encodeCommitRecordInAvro (Schema avroKeySchema, Object avroKeyRecord, Schema avroValueSchema, Object avroValueRecord) throws IOException {

		byte[] bbKey = null;
		byte[] bbValue = null;
			
		String jsonEncodedKey = null;
		String jsonEncodedValue = null;

		KafkaAvroSerializer keySerializer = new KafkaAvroSerializer();
		// Each serializer is closed in a finally block, so it is released even when serialize
		// throws.
		try {
			bbKey = keySerializer.serialize(null, avroKeyRecord);
		} finally {
			keySerializer.close();
		}
				
		jsonEncodedKey = "\"" +  DMBase64.encode(bbKey) + "\"" ;
		
		KafkaAvroSerializer valueSerializer = new KafkaAvroSerializer();
		Map<String, Object> valueSerializerConfig = new HashMap<String, Object>();
		// Only the value serializer is configured, with the current commit-stream record version;
		// the key serializer runs unconfigured.
		valueSerializerConfig.put("version", KafkaTargetCommitStreamRecordVersions.getCurrentVersion());

		valueSerializer.configure(valueSerializerConfig, false);
		try {
			bbValue = valueSerializer.serialize(null, avroValueRecord);
		} finally {
			valueSerializer.close();
		}
		jsonEncodedValue = "\"" + DMBase64.encode(bbValue) + "\"";			

		String avroString = new StringBuilder("{\"key\": ").append(jsonEncodedKey)
				.append(", \"value\": ").append(jsonEncodedValue)
				.append("}")
				.toString();
		return ByteBuffer.wrap(avroString.getBytes("UTF-8"));
	}

}
