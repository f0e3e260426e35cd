/*
 * Holds property values in memory keyed by TsPropertyKey and reads or writes them as a binary file
 * under the instance directory's conf folder. load picks the main or remote reader file, remembers
 * it, and merges its records into the map; changeProperty and removeProperty edit the map. save
 * rewrites the whole remembered file from the map, so load must come first. Each file is an int
 * record count followed by records that writeProperty and readProperty handle in the same field
 * order.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Reads and writes property file. This class does
 * only IO on Java objects it does not do validation on the 
 * properties. 
 */
public class TsPropertyFile {
	
	private final File PROP_FILE = new File(TSUtils.getInstanceDir(),"conf/tsprop");
	private final File READER_PROP_FILE = new File(TSUtils.getInstanceDir(),"conf/reader_tsprop");

	
	/**
	 * Keyed by name, subscription and table; a later put with an equal key replaces the earlier
	 * value.
	 */
	private final HashMap<TsPropertyKey, TsPropertyValue> properties = new HashMap<TsPropertyKey, TsPropertyValue>();

	private File currentPropertyFile;

	public enum PropertyFileType { 
		TS_PROPERTIES, 
		REMOTE_READER_PROPERTIES 
	}

	/**
	 * The map is not cleared first, so loading twice merges both files' records. A missing file
	 * returns true with nothing added; any other IOException returns false and keeps whatever
	 * records were read before it.
	 */
	public boolean load(PropertyFileType propertyFile) {
		try {
			currentPropertyFile = PROP_FILE;
			if(propertyFile.equals(PropertyFileType.REMOTE_READER_PROPERTIES))
				currentPropertyFile = READER_PROP_FILE;
			DataInputStream dataStream = new DataInputStream(new FileInputStream(currentPropertyFile));
			int propCount = dataStream.readInt();
			for(int i=0;i<propCount;i++) {
				TsPropertyValue prop = readProperty(dataStream);
				properties.put(prop.getKey(), prop);				
			}
			dataStream.close();
		} catch (FileNotFoundException e) {
			// If file does not exist we just use the defaults
			return true;
		} catch (IOException e) {
			// We will recover by just using default values
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private TsPropertyValue readProperty(DataInputStream dataStream) throws IOException {
		// Field order must match writeProperty: name, then nullable subscription, schema, table
		// and value.
		String name = dataStream.readUTF();
		String subscription = readNullableString(dataStream);
		String schema = readNullableString(dataStream);
		String table = readNullableString(dataStream);
		String value = readNullableString(dataStream);
		
		DbTableName tableName;
		// The database name is not stored in the file; it is looked up here, from the
		// subscription's target database when one is given and otherwise from the current customer
		// database.
		if( schema!=null && table!=null) {
			String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
			if( subscription!=null ) {
				// A subscription specific property uses the subscription's target database
				dbName =  MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscription);
			}
			tableName = DbTableName.getDbTableName(dbName, schema, table);
		} else {
			assert(schema == null && table == null);
			tableName = null;
		}
		return new TsPropertyValue(new TsPropertyKey(name,subscription,tableName), value);
	}

	private String readNullableString(DataInputStream dataStream) throws IOException {
		// A true flag means null and no string follows, matching writeNullableString.
		boolean isNull = dataStream.readBoolean();
		if( isNull )
			return null;
		else
			return dataStream.readUTF();
	}

	public Collection<TsPropertyValue> getProperties() {
		return properties.values();
	}

	public void changeProperty(TsPropertyValue propertyValue) {
		properties.put(propertyValue.getKey(), propertyValue);
	}
	
	public void save() {
		try {
			assert(currentPropertyFile!=null) : "Load property file has to be called before property file can be saved";
			DataOutputStream dataStream = new DataOutputStream(new FileOutputStream(currentPropertyFile));
			// The file is truncated and rewritten with every entry; an IOException surfaces as an
			// unchecked RuntimeException.
			dataStream.writeInt(properties.size());			
			for(TsPropertyValue propValue:properties.values()) {
				writeProperty(dataStream, propValue);				
			}
			dataStream.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}		
	}
	
	
	private void writeProperty(DataOutputStream dataStream,	TsPropertyValue propValue) throws IOException {
		TsPropertyKey propertyKey = propValue.getKey();
		dataStream.writeUTF(propertyKey.getName());
		writeNullableString(dataStream, propertyKey.getSubscription());
		DbTableName table = propertyKey.getTable();
		writeNullableString(dataStream, table!=null?table.getSchemaName():null);
		writeNullableString(dataStream, table!=null?table.getTableName():null);
		writeNullableString(dataStream,propValue.getValue());		
	}

	private void writeNullableString(DataOutputStream dataStream, String str) throws IOException {
		dataStream.writeBoolean(str==null);
		if( str!=null ) 
			dataStream.writeUTF(str);		
	}
	
	public void removeProperty(TsPropertyKey key) {
		properties.remove(key);
	}

	public TsPropertyValue getProperty(TsPropertyKey key) {
		return properties.get(key);
	}

	
}
