package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.ClientDataTypeUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

/**
 * An object containing information about an individual column from the published data model
 * associated with a subscription.
 * 
 */
public class PublishedColumn extends DatabaseColumn
{	
	public PublishedColumn(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}

	/**
	 * Returns the network data type associated with the column.
	 */
	public int getNetworkDataType()
	{
		return getInt("dataType");
	}
	
	/**
	 * Returns the column data type name, modified to reflect the temporal subtype, if applicable.
	 */
	public String getExtendedDataTypeName(String dataType)
	{
		// Only temporal codes 1, 2 and 3 wrap the name in their Messages pattern. Any other code
		// returns dataType unchanged.
		final byte type = getTemporalDataType();
		
		switch (type)
		{
			// begin time
			case 1:
				dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_BEGIN_TIME, new Object[] { dataType });
				break;

			// end time
			case 2:
				dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_END_TIME, new Object[] { dataType });
				break;
				
			// transaction start id
			case 3:
				dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_TRANSACTION_START_ID, new Object[] { dataType });
				break;					
		}
		
		return dataType;
	}

	/**
	 * Returns true if the specified data type refers to a numeric column and false otherwise.
	 */
	public boolean isNumericDataType()
	{
		boolean result = false;

		int columnNetworkDataType = getNetworkDataType();
		// Walks from the table mapping to its subscription and then to the target datastore, so
		// each link in that chain must be present.
		DataStore targetDataStore = getTableMapping().getSubscription().getTargetDataStore();
		NetworkDataType[] networkDataTypes = targetDataStore.getNetworkDataTypes();
		// Uses the first network data type whose code matches. With no match, the column counts as
		// non-numeric.
		for (int i = 0; i < networkDataTypes.length; i++)
		{
			if (networkDataTypes[i].getDataType() == columnNetworkDataType)
			{
				result = ClientDataTypeUtilities.isNumericDataType(networkDataTypes[i]);
				break;
			}
		}	
		
		return result;
	}
}
