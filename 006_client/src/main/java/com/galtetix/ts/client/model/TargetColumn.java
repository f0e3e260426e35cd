/*
 * Describes a column of the target table in a mapping and answers the questions the mapping logic
 * asks about it: its data type, its key and conflict-detection flags, whether it can be
 * summarized, which unmapped default it gets, and whether a source column or a network type can be
 * written into it. Most answers reach through the owning table mapping and subscription to the
 * target data store's native and network data type lists. The read-only flag is worked out once,
 * in the constructor, and cached.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ea.api.utilities.DataTypeUtilities;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

public class TargetColumn extends DatabaseColumn
{
	private boolean isReadOnly = false;
	
	public TargetColumn(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
		
		// This is evaluated once, after the properties are in place, so later changes to the data
		// store's feature set or to the column's type are not reflected in isReadOnly.
		isReadOnly = checkReadOnly() || isTemporal();
	}
	
	/* ****************************** Methods ******************************* */

	/**
	 * Returns the column mapping object, or null if one does not exist.
	 * @return
	 */
	public ColumnMapping getColumnMapping()
	{
		TableMapping tableMapping = getTableMapping();
		return tableMapping.getColumnMapping(this);
	}
	
	public String getDataType()
	{
		return getDataType(false);
	}
	
	public String getDataType(boolean extended)
	{
		String dataType = getString("dataType");
		if (extended)
		{
			byte type = getTemporalDataType();
			// Only temporal subtypes 1 to 3 decorate the type name through a message pattern; any
			// other value leaves the plain data type.
			switch (type)
			{
				case 1:
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_BEGIN_TIME, dataType);
					break;
				case 2:
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_END_TIME, dataType);
					break;
				case 3:
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_TRANSACTION_START_ID, dataType);
					break;
			}
		}
		return dataType;
	}
	
	public boolean isKey()
	{
		return getBoolean("key");
	}
	
	public boolean isConflictDetectionColumn()
	{
		return getBoolean("cdDetectColumn");
	}
	
	public boolean isConflictComparableColumn()
	{
		return getBoolean("cdComparableColumn");
	}
	
	/**
	 * Returns true if this target column supports summarization
	 * @return is summarization allowed
	 */
	public boolean isSummarizationAllowed()
	{
		boolean result = false;
		String dataType = getDataType();
		// Key columns and summarization key columns are excluded first; of the rest, only numeric
		// data types qualify.
		if (!isKey() && !isSummarizationKeyColumn())
		{
			result = DataTypeUtilities.isNumericDataType(dataType);
		}
		return result;
	}
	
	/**
	 * Returns true if user checked this table mapping as summarization key column
	 * @return is summarization key column
	 */
	public boolean isSummarizationKeyColumn()
	{
		int index = -1;
		ColumnMapping mapping = getColumnMapping();
		if (mapping != null)
		{
			index = mapping.getSCKeyColumnOrder();
		}
		
		// A missing mapping leaves index at -1, and an order of 0 also counts as not being a
		// summarization key.
		if (index > 0)
		{
			return true;
		}
		return false;
	}
		
	
	public NativeDataType getNativeDataType()
	{
		DataStore dataStore = getTableMapping().getSubscription().getTargetDataStore();
		return dataStore.getNativeDataType(getDataType());
	}
	
	public int getDefaultUnmappedType() 
	{
		int unmappedType = 1;
		// Read-only takes precedence over nullable, which takes precedence over the native type's
		// default value; a default value matching none of the three codes, or no native type at
		// all, keeps the initial 1.
		if (isReadOnly())
		{
			unmappedType = 8;
		}
		else if (isNullable()) 
		{
			unmappedType = 0;
		} 
		else 
		{
			DataStore targetDataStore = getTableMapping().getSubscription().getTargetDataStore();
			NativeDataType dataType = targetDataStore.getNativeDataType(getDataType());
			if (dataType != null)
			{
				byte value = dataType.getDefaultValue();
				if (value == 90)
				{
					unmappedType = 1;
				}
				else if (value == 66)
				{
					unmappedType = 2;
				}
				else if (value == 67)
				{
					unmappedType = 4;
				}
			}
		}
		return unmappedType;
	}
	
	public boolean isTypeCompatible(SourceColumn sourceColumn)
	{
		boolean result = false;
		TableMapping tableMapping = getTableMapping();
		Subscription subscription = tableMapping.getSubscription();
		
		
		String sourceNativeDataType = sourceColumn.getDataType();
		int sourceLength = sourceColumn.getLength();

		DataStore sourceDataStore = subscription.getSourceDataStore();
		DataStore targetDataStore =	subscription.getTargetDataStore();

		int encodingMode = 0;
		
		// Encoding type 1 or 2 is passed through as the mode only when the mapping uses this MBCS
		// encoding; every other case uses mode 0.
		if(DmUtilities.is65MBCSEncodingUsed(tableMapping))
		{
			int type = sourceColumn.getEncodingType();
	
			if (type == 1) 
			{
				encodingMode = 1;
			} 
			else if (type == 2) 
			{
				encodingMode = 2;
			}
		}
		
		int sourceTSNetworkDataType = DataTypeUtilities.getTsNetworkDataType
		(sourceDataStore.getExtendedDatabaseId(),
				targetDataStore.getExtendedDatabaseId(),
				sourceDataStore.getVersion(),
				sourceNativeDataType,
				sourceLength,
				encodingMode);

		NetworkDataType[] networkDataType = targetDataStore.getNetworkDataTypes();
		// A debug data store without network type information accepts every pairing.
		if (targetDataStore.isDebug() && networkDataType == null)
			return true;
		int supportedEANetworkDatatypes[] = new int[networkDataType.length];
		for (int i = 0; i < networkDataType.length; i++)
		{
			supportedEANetworkDatatypes[i] = networkDataType[i].getDataType();
		}
		
		// The source's network type is narrowed to one the target supports, using the list of
		// supported codes built just above.
		int targetEANetworkDataType = DataTypeUtilities.getEANetworkDataType(
				sourceDataStore.getExtendedDatabaseId(),
				targetDataStore.getExtendedDatabaseId(), 
				targetDataStore.getVersion(), 
				supportedEANetworkDatatypes,
				sourceTSNetworkDataType, 
				sourceNativeDataType,
				sourceLength);

		String targetNativeDataType = this.getDataType();
		
		// Reset so that the source column's encoding mode does not carry over into the target type
		// lookup.
		encodingMode = 0;
		
		if(DmUtilities.is65MBCSEncodingUsed(tableMapping)) 
		{
			int type = getEncodingType();
			if (type == 1) 
			{
				encodingMode = 1;
			} 
			else if (type == 2) 
			{
				encodingMode = 2;
			}
		}
		
		targetNativeDataType = DataTypeUtilities.getTargetNativeDataType(
				targetEANetworkDataType, 
				targetDataStore.getExtendedDatabaseId(), 
				targetDataStore.getVersion(), 
				targetNativeDataType, 
				encodingMode);

		// The types are compatible only if some target network type entry has the chosen code and
		// accepts the translated target native type.
		for (int i = 0; i < networkDataType.length; i++)
		{
			if (networkDataType[i].getDataType() == targetEANetworkDataType
					&& networkDataType[i].isTypeCompatible(targetNativeDataType))
			{
				result = true;
				break;
			}
		}
		
		
		return result;
	}
	
	public boolean isTypeCompatible(int networkDataType)
	{
		boolean result = false;
		DataStore targetDataStore = getTableMapping().getSubscription().getTargetDataStore();
		NetworkDataType[] networkDataTypes = targetDataStore.getNetworkDataTypes();
		for (int i = 0; i < networkDataTypes.length; i++)
		{
			// Only the first entry with the requested code is checked; the loop stops there
			// whether or not that entry is compatible.
			if (networkDataTypes[i].getDataType() == networkDataType)
			{
				if (networkDataTypes[i].isTypeCompatible(getDataType()))
					result = true;
				break;
			}
		}
		return result;
	}
	
	public PropertyMap[] getValueTranslations() {
		return (PropertyMap[]) get("translationValueList");
	}
	
	public boolean isReadOnly()
	{
		return isReadOnly;
	}
	
	/* ****************************** Overrides ******************************* */
	
	public boolean isNumericDataType()
	{
		String dataType = getDataType();
		return DataTypeUtilities.isNumericDataType(dataType);
	}
	
	private boolean checkReadOnly()
	{
		boolean readonly = false;
		
		Subscription subscription = this.getTableMapping().getSubscription();
		DataStore datastore = null;
		
		datastore = subscription.getTargetDataStore();
		
		if (datastore != null)
		{
			DataStoreFeatureSet featureset = datastore.getFeatureSet();
			if (featureset.isFeatureSupported("mapReadonlyColumnSupported"))
			{
				// A type value of 8 makes the column read-only only when the target data store
				// advertises the readonly mapping feature; a missing data store gives false.
				int mappingType = this.getInt("type");
				if (mappingType == 8)
					readonly = true;
			}
		}
		return readonly;
	}
}
