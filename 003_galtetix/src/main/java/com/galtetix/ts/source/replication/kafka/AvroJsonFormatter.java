/*
 * Builds Avro key and value schemas as JSON text from a table's columns, parses them into Avro
 * schemas with reusable records, fills those records one column at a time, and encodes them with
 * Avro's JSON encoder into key/value envelope messages. Static helpers also wrap several encoded
 * records in a batch envelope behind schema id headers. Most instance methods delegate to static
 * twins that take the builders, records and formatters as parameters, while the instance keeps
 * that per-table state in fields. The expected order is startBuildingSchemas, then
 * addColumnToSchemaLogicalType for each column, then finishBuildingSchemas and createAvroSchemas.
 * For each row it is setDatabaseEvent and setKeyChanged, then formatMessage for each column, then
 * encodeAvroRecord, with results read from the getters. A batch is written as startBatchMessage,
 * then addBatchMessage for each record, then endBatchMessage on one caller-supplied buffer.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;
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

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.Decoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.io.JsonEncoder;

// This class formats column data into Avro records and encodes them as JSON messages.
//
public class AvroJsonFormatter {
	
   public enum EncodeType {BINARY, JSON}
   
   public enum PrimaryKeyData {ALL_SCHEMAS, KEY_ONLY}
   
   /**
    * Chooses the output of encodeAvroRecord: DELETE writes a key-only message, UPDATE with
    * keyChanged adds a new-key message, and every other event, UPDATEKEY included, gets the key
    * and value message.
    */
   public enum DatabaseEvent {INSERT, UPDATE, DELETE, UPDATEKEY} 
    
   // True once the value Avro schema has been created
   boolean hasAvroSchema = false;
   
	@SuppressWarnings("unused")
	private EncodeType encodeType;
	@SuppressWarnings("unused")
	private PrimaryKeyData primaryKeyData = PrimaryKeyData.ALL_SCHEMAS;
	
	private DatabaseEvent databaseEvent;
   
	/**
	 * Either filled by finishBuildingSchemas or set directly; null means that schema is absent
	 * when createAvroSchemas runs.
	 */
	private String jsonKeySchema = null;
	private String jsonValueSchema = null;
	
	Schema keySchema = null;
	Schema valueSchema = null;
	
	/**
	 * These records are reused for every row and never cleared, so a field that formatMessage does
	 * not put for a row keeps its value from an earlier row.
	 */
	private GenericRecord keyRecord;
	private GenericRecord valueRecord;
	// record when there is a key column update
	private GenericRecord keyRecordkeyChanged;
	
	private int idKafkaKeySchema, idKafkaValueSchema; 
	/**
	 * Results of the last encodeAvroRecord; a slot that the current event does not write keeps its
	 * buffer from an earlier call.
	 */
	private ByteBuffer encodedMessage;
	private ByteBuffer encodedDeleteMessage;
	private ByteBuffer encodedMessageKeyChanged;
   
   /**
    * Byte fragments of the batch envelope written by startBatchMessage, addBatchMessage and
    * endBatchMessage; init reassigns them with the same content on every construction.
    */
   private static byte[] AVRO_KEY_SCHEMA_HEADER = null;
   private static byte[] AVRO_VALUE_SCHEMA_HEADER = null;
   private static byte[] AVRO_VALUE_SCHEMA_NO_KEY_HEADER = null;
   private static byte[] AVRO_RECORD_HEADER = null;
   private static byte[] AVRO_COMMA = null;
   private static byte[] AVRO_MESSAGE_END = null;
   
   static {	
	   try {
		   AVRO_KEY_SCHEMA_HEADER = "{\"key_schema_id\":".getBytes("UTF-8");
		   AVRO_VALUE_SCHEMA_HEADER =  ",\"value_schema_id\":".getBytes("UTF-8");
		   AVRO_VALUE_SCHEMA_NO_KEY_HEADER =  "{\"value_schema_id\":".getBytes("UTF-8");
		   AVRO_RECORD_HEADER = ",\"records\":[".getBytes("UTF-8");
		   AVRO_COMMA = ",".getBytes("UTF-8");
		   AVRO_MESSAGE_END = "]}".getBytes("UTF-8");
	   }
	   catch (UnsupportedEncodingException e) {
		   throw new NecessityException();
	   }
   }
   
	/**
	 * SimpleDateFormat objects hold mutable parse state, so these per-instance formatters are
	 * meant for one thread at a time; they format in the JVM default time zone.
	 */
	private ExtendedDateFormat outExtendedDateFormat = new ExtendedDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSSNNNnnnppp");
	private SimpleDateFormat outTimestampFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private SimpleDateFormat outDateOnlyFormat = new SimpleDateFormat ("yyyy-MM-dd");
	private SimpleDateFormat outTimeOnlyFormat = new SimpleDateFormat ("HH:mm:ss");

	/**
	 * Created by startBuildingSchemas; until then they are null and adding a column fails with a
	 * NullPointerException.
	 */
	StringBuilder sbKeySchema;
	StringBuilder sbValueSchema;
   /**
    * Stay true until a field is appended to the matching builder; they decide comma placement and
    * whether finishBuildingSchemas closes that builder.
    */
   boolean firstColumnValue;
   boolean firstKeyValue;
   boolean keyChanged = false;
   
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


	/**
	 * Sets the same static byte arrays as the static initializer, so each constructor rewrites
	 * identical values.
	 */
	private static void init() {
	   try {
		   AVRO_KEY_SCHEMA_HEADER = "{\"key_schema_id\":".getBytes("UTF-8");
		   AVRO_VALUE_SCHEMA_HEADER =  ",\"value_schema_id\":".getBytes("UTF-8");
		   AVRO_VALUE_SCHEMA_NO_KEY_HEADER =  "{\"value_schema_id\":".getBytes("UTF-8");
		   AVRO_RECORD_HEADER = ",\"records\":[".getBytes("UTF-8");
		   AVRO_COMMA = ",".getBytes("UTF-8");
		   AVRO_MESSAGE_END = "]}".getBytes("UTF-8");
	   }
	   catch (UnsupportedEncodingException e) {
		   throw new NecessityException(e);
	   }
   }
   
   
   public AvroJsonFormatter() {
	   init();
   }

   public AvroJsonFormatter(EncodeType encodeType) {
	   this.encodeType = encodeType;
	   init();
   }

   public AvroJsonFormatter(EncodeType encodeType, PrimaryKeyData primaryKeyData) {
	   this.encodeType = encodeType;
	   this.primaryKeyData = primaryKeyData;
	   init();
   }

   public ByteBuffer getEncodedMessage() {
	return encodedMessage;
   }
   
/**
 * Writes the record in Avro binary form; an IOException is only printed, and whatever bytes were
 * written by then are returned.
 */
private ByteBuffer encodeMessageBinary(Schema schema, GenericRecord record) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      BinaryEncoder e = EncoderFactory.get().binaryEncoder(out, null);
      DatumWriter<GenericRecord> writer = new GenericDatumWriter<>(schema);
	  try {
		writer.write(record, e);
		e.flush();
	} catch (IOException e1) {
		e1.printStackTrace();
	}
      byte[] serializedBytes = out.toByteArray();
	  try {
		out.close();
	} catch (IOException e1) {
		e1.printStackTrace();
	}
      return ByteBuffer.wrap(serializedBytes);
}   
   
    /** 
     * Create key and value avro records for the table being mirrored.
     */
    public void createAvroSchemas() {   	
	    	// A null key JSON clears the key schema and both key records, but a null value JSON
	    	// leaves the earlier value schema, value record and hasAvroSchema unchanged.
	    	if (this.jsonKeySchema != null) {
	    		this.keySchema = createAvroSchema(this.jsonKeySchema);
	    		this.keyRecord = createGenericRecord(keySchema);
	    		// A separate record holds the new key image so an update that changes the key can
	    		// carry both the old and the new key.
	    		this.keyRecordkeyChanged = createGenericRecord(keySchema);
	    	}
	    	else {
	    		this.keySchema = null;
	    		this.keyRecord = null;
	    		this.keyRecordkeyChanged = null;
	    	}
	    	if (this.jsonValueSchema != null) {
	    		this.valueSchema = createAvroSchema(this.jsonValueSchema);
	    		this.valueRecord = createGenericRecord(valueSchema);
	    		hasAvroSchema = true;
	    	}
    }
   
   
	/**
	 * A new Parser is used on each call because one Parser refuses to define the same full type
	 * name twice; malformed JSON or invalid Avro names make parse throw.
	 */
	public static Schema createAvroSchema(String jsonSchemaToFormat) {
		return new Schema.Parser().parse(jsonSchemaToFormat);
	}
	public static GenericRecord createGenericRecord(Schema avroSchema) {
		return new GenericData.Record(avroSchema);
	}  
	
	public void addColumnToSchemaLogicalType (ColumnIF column, boolean isKey) throws DataTypeConversionException {
		// The flags travel in an array so the static method can clear them, and they are copied
		// back into the fields afterwards.
		boolean[] isFirstValueArray = {firstKeyValue, firstColumnValue};
		addColumnToSchemaLogicalType ( column, isKey,
				   isFirstValueArray,
				   this.sbKeySchema,
				   this.sbValueSchema);
		firstKeyValue = isFirstValueArray[0];
		firstColumnValue = isFirstValueArray[1];
	}
	
	   /**
	    * Maps the column's formal type to an Avro primitive, with a default value, and appends one
	    * field's JSON to the key and/or value builder. A nullable column gets the union [type,
	    * "null"] with the primitive first, because Avro checks a union default against its first
	    * branch. For example, a nullable INT column QTY of length 4 yields {"name":"QTY",
	    * "default":0,  "type":[{"type":"int", "logicalType":<datatype name>,"dbColumnName":"QTY"},
	    * "null"]}. The column name is used verbatim as the Avro field name.
	    */
	   public static void addColumnToSchemaLogicalType ( ColumnIF column, 
			   boolean isKey,
			   boolean[] isFirstValueArray,
			   StringBuilder keySchemaToMod,
			   StringBuilder valueSchemaToMod) 
	   {
		   String columnName = column.getColumnName();
		   TsDatatype tsDatatype =  column.getTsDatatype();
		   FormalColumnDatatype dataType = tsDatatype.getFormalColumnDatatype();
		   boolean isNullable = column.isNullable();
		   String strType = null;
		   String defaultValue = null;
		   switch (dataType) {
	       case BOOLEAN:
			   strType = "boolean";
			   defaultValue = "false";
			   break;
		   case INT:
			   // Byte lengths over 4 need the 64-bit type: a length of 8 gives long, and a length
			   // of 4 or less gives int.
			   if (column.getLength() > 4) {
				   strType = "long";
			   }
			   else {
				   strType = "int";
			   }
			   defaultValue = "0";
			   break;
		   case FLOAT:
			   if (column.getLength() > 4) {
				   strType = "double";
			   }
			   else {
				   strType = "float";
			   }
			   defaultValue = "0.0";
			   break;
		   // Only PACKED columns with scale 0 become integral: length 9 gives int and length 18
		   // gives long. Length 19 or more, any scale above 0, or any other network type stays a
		   // string with the default "0".
		   case BINARY_DECIMAL:
			   strType = "string";
			   defaultValue = "\"0\"";
			   // network data type 17 without scale is treated as an integral type
			   if ((column.getNetworkDataType() == NetworkDatatype.PACKED) && 
					   column.getScale() == 0 && column.getLength() <= 9) {
				   strType = "int";
				   defaultValue = "0";
			   }
			   else
			   if ((column.getNetworkDataType() == NetworkDatatype.PACKED) && 
					   column.getScale() == 0 && column.getLength() < 19) {
				   strType = "long";
				   defaultValue = "0";
			   }
			   break;
		   // Unsupported columns append nothing and leave both first flags unchanged, so no stray
		   // comma is written.
		   case UNSUPPORTED:	
			   strType = "Unsupported";
			   defaultValue = "\"\"";
			   break;   
		   default:
			   if (column.getNetworkDataType() == NetworkDatatype.BINARY) {
				   strType = "bytes";
			   }
			   else {
				   strType = "string";
			   }
			   defaultValue = "\"\"";
			   break;
		   }
		   if (!strType.equals("Unsupported")) {
			    String startArray = isNullable ? "[" : "";
			    String endArray = isNullable ?  "}, \"null\"]}" : "}}";
			    String columnSchemaBase   =        "{"  +
					    "\"name\":"        + "\"" + columnName  + "\""  +        	
					    ", \"default\":"   + defaultValue                +
						",  \"type\":"    + startArray +
					    "{\"type\":"        + "\"" + strType  + "\""  +   ", " +
					    "\"logicalType\":"  + "\"" + tsDatatype.getName() + "\"," +
					    "\"dbColumnName\":" + "\"" + columnName + "\"";
				// Index 0 of the array is the key flag and index 1 is the value flag; a comma is
				// written before every field except the first in each builder.
				if (isKey) {
					if (!isFirstValueArray[0])
						keySchemaToMod.append(",");
					addColumn (column, columnSchemaBase,endArray, dataType, keySchemaToMod );
					isFirstValueArray[0] = false;
					// Key columns are also included in the value record
					if (!isFirstValueArray[1])
						valueSchemaToMod.append(",");
					addColumn (column, columnSchemaBase,endArray, dataType, valueSchemaToMod );
					isFirstValueArray[1] = false;
				}
				else {
					if (!isFirstValueArray[1])
						valueSchemaToMod.append(",");
					addColumn (column, columnSchemaBase,endArray, dataType, valueSchemaToMod );
					isFirstValueArray[1] = false;
				}
		   }
	   }
	   
	   /**
	    * Decimal-like types record the column length as precision plus the scale. BOOLEAN, INT and
	    * FLOAT add nothing. Every other type records its length. endArray then closes the inner
	    * type object and the field object, and for a nullable column it also closes the union.
	    */
	   private static void addColumn (ColumnIF column, String columnSchemaBase, String endArray, FormalColumnDatatype dataType,StringBuilder sbSchema) {
		   if (dataType == FormalColumnDatatype.TEXTNUMBER ||
			   dataType == FormalColumnDatatype.DECFLOAT_IEEE ||	
			   dataType == FormalColumnDatatype.BINARY_DECIMAL) {
				sbSchema.append(columnSchemaBase + ",\"precision\":" + column.getLength() + 
										",\"scale\":" + column.getScale() + endArray);
			   }
		   else 
		   if ((dataType == FormalColumnDatatype.BOOLEAN) ||
				   (dataType == FormalColumnDatatype.INT) ||
				   (dataType == FormalColumnDatatype.FLOAT)) {
			   sbSchema.append(columnSchemaBase  + 
										endArray);	
			   }
		   else {
			   sbSchema.append(columnSchemaBase + ",\"length\":" + column.getLength() + endArray);				   	   
		   }
	   }
	   
		/**
		 * Resets both builders and flags and opens each record with its field array left open. For
		 * example, db SALES, schema HR and table EMP give the namespaces "key.SALES.HR" and
		 * "value.SALES.HR", both with the record name EMP.
		 */
		public void startBuildingSchemas(String dbName, String schema, String tableName) {
	        sbKeySchema = new StringBuilder();
	        sbValueSchema = new StringBuilder();
	        String avroSchemaHeader = 	"{ \"namespace\": " + "\"key." + dbName + "." + schema + "\", " +
				                        " \"name\": " +  "\"" + tableName + "\", " +
				                        " \"type\": " + "\"record\", " +
					                    " \"fields\": [ ";
	        sbKeySchema.append (avroSchemaHeader);
	        String avroValueSchemaHeader = 	"{ \"namespace\": " + "\"value." + dbName + "." + schema + "\", " +
				                        " \"name\": " +  "\"" + tableName + "\", " +
				                        " \"type\": " + "\"record\", " +
					                    " \"fields\": [ ";
	        sbValueSchema.append ( avroValueSchemaHeader);
	        firstColumnValue = true;
	        firstKeyValue = true;
	    }

	   /**
	    * Takes the names from the mapping context and appends the same headers to the caller's
	    * builders without resetting them; the caller keeps its own first flags.
	    */
	   public static void startBuildingSchemas(KafkaTargetMappingContext mappingContext,
			   								StringBuilder keySchema,
			   								StringBuilder valueSchema) 
	   {
			DbTableName dbTableName = mappingContext.getSourceTable().getDbTableName();
			String dbName = dbTableName.getDbName();
			String schema = dbTableName.getSchemaName();
			String tableName = dbTableName.getTableName();
	        String avroSchemaHeader = 	"{ \"namespace\": " + "\"key." + dbName + "." + schema + "\", " +
				                        " \"name\": " +  "\"" + tableName + "\", " +
				                        " \"type\": " + "\"record\", " +
					                    " \"fields\": [ ";
	        keySchema.append (avroSchemaHeader);
	        String avroValueSchemaHeader = 	"{ \"namespace\": " + "\"value." + dbName + "." + schema + "\", " +
				                        " \"name\": " +  "\"" + tableName + "\", " +
				                        " \"type\": " + "\"record\", " +
					                    " \"fields\": [ ";
	        valueSchema.append ( avroValueSchemaHeader);
	    }
	    
		public void finishBuildingSchemas() {
			finishBuildingSchemas(this.firstKeyValue, this.firstColumnValue,
								  this.sbKeySchema, this.sbValueSchema);
			// A schema string is stored only when at least one column was added. Otherwise the
			// key string is cleared, the previous value string, possibly null, is kept, and
			// createAvroSchemas treats a null one as absent.
			this.setJsonKeySchema(firstKeyValue ? null : sbKeySchema.toString());
			if (!firstColumnValue)
				this.setJsonValueSchema(sbValueSchema.toString());
	    }
	    
		/**
		 * Only a builder that received a field is closed with "]}"; an empty builder is left
		 * without its closing brackets.
		 */
		public static void finishBuildingSchemas(boolean isFirstKeyValue, boolean isFirstColumnValue,
										 		 StringBuilder keySchemaToMod,
										 		 StringBuilder valueSchemaToMod) {
	        if (!isFirstKeyValue) {
	        	keySchemaToMod.append("]}");	// end fields 
	        }
	        if (!isFirstColumnValue) {
	        	valueSchemaToMod.append("]}");	// end fields 
	        }
		}	 
	
		/**
		 * Converts one column value into the Java form that Avro expects for the type chosen by
		 * addColumnToSchemaLogicalType, then puts it into the records. length, scale and the
		 * network type must match those used when the schema was built, or encoding will meet the
		 * wrong Java type. A null value is put only into the value record, and the key records are
		 * left as they were.
		 */
		public static void formatMessage(String columnName, 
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
										 SimpleDateFormat timeOnlyFormater,
										 SimpleDateFormat dateOnlyFormater,
										 SimpleDateFormat timestampFormater,
										 ExtendedDateFormat extendedDateFormater) throws DataTypeConversionException {
			if (columnValue == null) {
				avroValueRecord.put(columnName, null);
				return;
			}
			switch (dataType) {
			  case BOOLEAN:
				  if (columnValue instanceof Boolean) {
					  columnValue = ((Boolean) columnValue).booleanValue();
				  }
				  break;
			  // For example, a Short 7 with length 2 becomes Integer 7, and with length 8 it
			  // becomes Long 7.
			  case INT:
				  if (columnValue instanceof Number) {
					  if (length > 4) {
						  columnValue = ((Number) columnValue).longValue();
					  } else {
						  columnValue = ((Number) columnValue).intValue();					  
		   				}
					  }
				  break;
			  case FLOAT:
				  if (columnValue instanceof Number) {
					  if (length > 4) { // double
						  columnValue = ((Number) columnValue).doubleValue();
						  // Infinities are clamped to the largest finite value of the same sign,
						  // e.g. +Infinity becomes Double.MAX_VALUE. NaN is written as null to
						  // the value record only.
						  if (((Double)columnValue).isInfinite()) {
							if ((Double)columnValue > 0.0) {
								columnValue = Double.MAX_VALUE;
								}
							else {
								columnValue = -Double.MAX_VALUE;
							}
						  }
						  else if (((Double)columnValue).isNaN()) {
							  avroValueRecord.put(columnName, null);
							  return;
						  }					  
					  }
					  else {
						  columnValue = ((Number) columnValue).floatValue();
						  if (((Float)columnValue).isInfinite()) {
								if ((Float)columnValue > 0.0) {
									columnValue = Float.MAX_VALUE;									
								}
								else {
									columnValue = -Float.MAX_VALUE;
								}
						  }
						  else if (((Float)columnValue).isNaN()) {
							  avroValueRecord.put(columnName, null);
							  return;
						  }		  
					  }		
				  }
				  break;
	          // By Java precedence the condition reads (PACKED with scale > 0) or ZONED, and
	          // either case gives a plain string such as "1.50". PACKED with scale 0 follows the
	          // schema's choice: 12345 with length 7 becomes Integer 12345, and length 18 becomes
	          // a Long. A BigDecimal under any other network type is left as it is.
	          case BINARY_DECIMAL:
	        	  if (columnValue instanceof BigDecimal) {
		        		  if ((columnNetworkDataType == NetworkDatatype.PACKED) && 
		        				  scale > 0 ||
			        	      columnNetworkDataType == NetworkDatatype.ZONED) {
		        		    columnValue = ((BigDecimal) columnValue).toPlainString(); 
		        		  }
		        		  else 	
		        			  if ((columnNetworkDataType == NetworkDatatype.PACKED) && 
			        				  scale == 0) {
		        			  	if (length <= 9) {
		        			  		columnValue = ((BigDecimal) columnValue).toBigInteger().intValue();
		        			  	}
		        			  	else if (length < 19) {
		        			  		columnValue = ((BigDecimal) columnValue).toBigInteger().longValue();
		        			  	}
		        			  	else {
		        			  		columnValue = ((BigDecimal) columnValue).toPlainString();
		        			  	} 
		        		  }
	        	  }
	               break;
			  case UNSUPPORTED:	
				  break; 
			  default:
					// Order matters: java.sql.Time and java.sql.Timestamp both extend
					// java.util.Date, so they must be tested before the Date branch, or they would
					// be formatted as date-only strings.
					if (columnValue instanceof Time) {
						columnValue = timeOnlyFormater.format((Time) columnValue);
					} else if (columnValue instanceof ExtendedTimestamp) {
						columnValue = (ExtendedTimestamp) columnValue;
						ExtendedTimestamp extTime = (ExtendedTimestamp) columnValue;
						columnValue = extendedDateFormater.format(extTime);
					} else if (columnValue instanceof Timestamp) {
						columnValue = timestampFormater.format((Timestamp) columnValue);
					} else if (columnValue instanceof Date) {
						columnValue = dateOnlyFormater.format((Date) columnValue);
					} else if (columnValue instanceof BigDecimal) {
						columnValue = ((BigDecimal) columnValue).toPlainString();
					} else if (columnValue instanceof String) {
						if (columnNetworkDataType != NetworkDatatype.BINARY)
							columnValue =  (String)columnValue;
					} else if (columnValue instanceof ByteBuffer) {
						columnValue =  (ByteBuffer)columnValue;
					} else if (columnValue instanceof byte[]) {
						columnValue = ByteBuffer.wrap((byte[])columnValue);
					} else if ((columnNetworkDataType != 0) &&
								(columnNetworkDataType != NetworkDatatype.ALTCLOB) &&
							   (columnNetworkDataType != NetworkDatatype.CLOB) &&
							   (columnNetworkDataType != NetworkDatatype.BLOB)) {
							columnValue = columnValue.toString();
						}
				  }	
			// Null results are skipped here, so the field keeps whatever the reused record held
			// before. Network type 0 is never written.
			if (columnValue != null && columnNetworkDataType != 0) {
				// While a key update is being recorded, key columns go only to the changed-key
				// record and non-key values are dropped.
				if (!isKeyUpdateChanged) {
					if (isKey) {
						avroKeyRecord.put(columnName,columnValue);	
						avroValueRecord.put(columnName,columnValue);
					} 
					else {
						avroValueRecord.put(columnName, columnValue);	
					}
				}
				else if (isKey) {
					avroKeyRecordChanged.put(columnName,columnValue);	
				}			  	
			}
		}	
		
		/**
		 * Passes this instance's records and formatters to the static version, so
		 * createAvroSchemas must have run first to create the records.
		 */
		public void formatMessage(String columnName, 
 						 Object columnValue,
 						 FormalColumnDatatype dataType,
 						 int columnNetworkDataType, 
 						 boolean isKey,
 						 boolean isKeyUpdateChanged, 
 						 int length,
 						 int scale) throws DataTypeConversionException {
			formatMessage( columnName,  columnValue,   dataType,
				    columnNetworkDataType, isKey, isKeyUpdateChanged, 
				    length, scale,	valueRecord, keyRecord, 
		   			keyRecordkeyChanged, outTimeOnlyFormat, outDateOnlyFormat, 
		   			outTimestampFormat,  outExtendedDateFormat);
	    }

	/**
	 * Fills slot 0 with the key and value message, slot 1 with the delete message, and slot 2 with
	 * the new-key message. The encoded JSON is spliced into a small envelope. For example, key
	 * {"ID":5} and value {"ID":5,"NAME":"A"} give {"key": {"ID":5}, "value": {"ID":5,"NAME":"A"}}.
	 * A null key schema writes the literal null as the key. For a nullable field, Avro's JSON
	 * encoding wraps the value, as in {"int":5}.
	 */
	public static void encodeAvroRecord(
		  Schema avroKeySchema,  GenericRecord avroKeyRecord,
		  Schema avroValueSchema,	GenericRecord avroValueRecord, GenericRecord avroKeyChangedRecord,
		  ByteBuffer[] encodedAvroMessages,
		  boolean isKeyChanged,
		  DatabaseEvent theDatabaseEvent) throws IOException {	

		ByteBuffer bbKey = null, bbValue = null;
		String jsonEncodedKey = null, jsonEncodedValue = null;
		if (avroKeySchema != null) {
			bbKey = encodeMessageJson(avroKeySchema, avroKeyRecord);
			 jsonEncodedKey = new String(bbKey.array(), "UTF-8");
		}
		if (theDatabaseEvent != DatabaseEvent.DELETE) {
			if (avroValueSchema != null) {
				bbValue = encodeMessageJson(avroValueSchema, avroValueRecord);
				jsonEncodedValue = new String(bbValue.array(), "UTF-8");
			}
		}

		// A delete carries only the key image, and the value record is not encoded at all.
		if (theDatabaseEvent == DatabaseEvent.DELETE) {
 			StringBuilder avroDeleteString = new StringBuilder("{\"key\": ");
 			avroDeleteString.append (jsonEncodedKey);
 			avroDeleteString.append ("}");
 			encodedAvroMessages[1] = ByteBuffer.wrap(avroDeleteString.toString().getBytes("UTF-8"));
		}
		else {
 			StringBuilder avroString = new StringBuilder("{\"key\": ");
 			avroString.append (jsonEncodedKey);
 			avroString.append (", \"value\": ");
 			avroString.append (jsonEncodedValue);
 			avroString.append ("}");
 			encodedAvroMessages[0] = ByteBuffer.wrap(avroString.toString().getBytes("UTF-8"));
 			
			// The new-key message is written only for an UPDATE with the flag set, and it encodes
			// the changed-key record against the same key schema.
			if (theDatabaseEvent == DatabaseEvent.UPDATE && isKeyChanged) {
				ByteBuffer bbKeyChanged = null;
				String jsonEncodedKeyChanged = null;
				if (avroKeyRecord != null) {
					bbKeyChanged = encodeMessageJson(avroKeySchema, avroKeyChangedRecord);
					 jsonEncodedKeyChanged = new String(bbKeyChanged.array(), "UTF-8");
				}
				StringBuilder avroStringKeyChanged = new StringBuilder("{\"key\": ");
				avroStringKeyChanged.append (jsonEncodedKeyChanged);
				avroStringKeyChanged.append ("}");
	 			encodedAvroMessages[2] = ByteBuffer.wrap(avroStringKeyChanged.toString().getBytes("UTF-8"));
			}
		}
	}

	public void encodeAvroRecord() throws IOException {	
		// The array starts with the current buffers, so slots that this event does not write keep
		// their earlier contents.
		ByteBuffer[] encodedAvroMessages =	{encodedMessage, encodedDeleteMessage, encodedMessageKeyChanged};
		encodeAvroRecord( keySchema, keyRecord, valueSchema, valueRecord, keyRecordkeyChanged, encodedAvroMessages,
		   		          keyChanged, this.databaseEvent);
		encodedMessage = encodedAvroMessages[0];
		encodedDeleteMessage =  encodedAvroMessages[1];
		encodedMessageKeyChanged = encodedAvroMessages[2];
	}
	
	@SuppressWarnings("unused")
	private StringBuilder adjustSchemaString(StringBuilder sbSchema) {
		StringBuilder avroEncodedSchema = new StringBuilder();
		for (int i=0; i < sbSchema.length(); ++i) {
			char c = sbSchema.charAt(i);
			if (c == '\"')
				avroEncodedSchema.append("\\\"");
			else if (c == ' ')
				continue;
			else avroEncodedSchema.append(c);
		}    	
		return avroEncodedSchema;
	}

	/**
	 * The returned buffer wraps the whole output array, so callers can use array() to get exactly
	 * the encoded bytes.
	 */
	private static ByteBuffer encodeMessageJson(Schema schema, GenericRecord record) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
  	JsonEncoder je = null;
	je = EncoderFactory.get().jsonEncoder(schema, out);
      DatumWriter<GenericRecord> writer = new GenericDatumWriter<>(schema);
	  writer.write(record, je);
	  je.flush();
	  out.close();
      byte[] serializedBytes = out.toByteArray();
      return ByteBuffer.wrap(serializedBytes);
	}
	
	/**
	 * Reads Avro binary encoding, not JSON, so it matches the output of encodeMessageBinary.
	 * clear() resets the position to 0, so the buffer is read in full to its capacity whatever its
	 * earlier position. The record's toString is returned.
	 */
	public String decodeMessage(Schema schema, ByteBuffer bb) throws IOException {
	      DatumReader<GenericRecord> reader = new GenericDatumReader<>(schema);
	      byte[] bytes = new byte[(int)bb.capacity()];
	      bb.clear();
	      bb.get(bytes, 0, bytes.length);
	      Decoder d = DecoderFactory.get().binaryDecoder(bytes, null);
	      GenericRecord rgr = null;
	      rgr = reader.read(null, d);
	      return rgr.toString();           
	}
	
	/**
	 * A key schema id of 0 means no key header is written, and the value schema id is written for
	 * every operation except DELETE. For example, key 5 and value 7 on INSERT give
	 * {"key_schema_id":5,"value_schema_id":7,"records":[
	 */
	public static void startBatchMessage(ByteBuffer message, KafkaOperation.Operation opType, long keySchemaId, long valueSchemaId) {
		try {
		byte[] avroValueSchemaHeader;
		if (keySchemaId != 0) {
			message.put(AVRO_KEY_SCHEMA_HEADER);
			message.put(Long.toString(keySchemaId).getBytes("UTF-8"));
			avroValueSchemaHeader  = AVRO_VALUE_SCHEMA_HEADER;
		}
		else {
			avroValueSchemaHeader  = AVRO_VALUE_SCHEMA_NO_KEY_HEADER;
		}
		// For DELETE with key id 5, only {"key_schema_id":5 is written before the records header;
		// DELETE with key id 0 takes the branch below and gives {"records":[. The message buffer
		// must have room, or put throws BufferOverflowException.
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
		}
		catch (UnsupportedEncodingException e) {
			throw new NecessityException(e);
		}
	}
	
	/**
	 * Writes a comma before every record except the first. put copies the record's remaining bytes
	 * and moves its position to its limit, so a record buffer that is added again must be rewound
	 * first.
	 */
	public static void addBatchMessage(ByteBuffer message, ByteBuffer record, boolean isFirstRecord) {
		if (!isFirstRecord) {
			message.put(AVRO_COMMA);
		}
		message.put(record);
	}
	/**
	 * Closes the records array and the envelope object; the caller must flip the buffer before
	 * reading it.
	 */
	public static void endBatchMessage(ByteBuffer message) {
		message.put(AVRO_MESSAGE_END);
	}
}
