package com.galtetix.ts.datamanagement;

import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTgtColumnsModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.source.subscription.SubscribedColumnTranslation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 
 *  Data Management for a table mapping column.
 * 
 */
public class SubscribedTableColumnDM
{
	/**
	 * This method loads all the table mapping columns for a specified table mapping.
	 * @param metadataModel The metadata model to read from.
	 * @param subscribedTableContext The {@link SubscribedTableContext} object for which the column
	 * information is to be loaded.
	 * @return An {@link ArrayList} of column subscription objects. This list has been sorted by column ID
	 * so that all the columns are returned in the order in which they were added.
	 */
	public synchronized ArrayList<SubscribedDbColumn> loadAllColumnsForTable(MetadataModel metadataModel, SubscribedTableContext subscribedTableContext)
	{
		ArrayList<SubscribedDbColumn> retVal = new ArrayList<SubscribedDbColumn>();
		
		SubscribedDbColumn aSubscribedColumn = null;
		TsTgtColumnsModel tsTgtColumnsModel = metadataModel.getTsTgtColumnsModel();
		// The list from the model is sorted in place below.
		ArrayList<TsTgtColumns> tsTgtColumns_list =  tsTgtColumnsModel.queryByTableIdTargetId(subscribedTableContext.getTableID(), 
				subscribedTableContext.getTargetID());

		// Sort the list so that the columns are returned by ID order.
		Collections.sort(tsTgtColumns_list, new Comparator<TsTgtColumns>() {

			/**
			 * Comparator to sort the objects passed into this method in ascending order
			 * of the table mapping column ID.
			 */
			@Override
			public int compare(TsTgtColumns object1, TsTgtColumns object2)
			{
				// Ascending by column ID, so columns come back in the order they were added.
				return object1.getColumnid() - object2.getColumnid();
			}
			
		});
		
        for (TsTgtColumns tsTgtColumn : tsTgtColumns_list)
		{
			aSubscribedColumn = new SubscribedDbColumn(tsTgtColumn.getColumnid(), subscribedTableContext);

			// The selected information is retrieved from the SELECTIONTYPE column of the row.
			char selectType = tsTgtColumn.getSelectiontype().charAt(0);
			// 'S' and 'C' both mean selected, and 'C' additionally marks the column critical. Any
			// other selection type leaves the column unselected.
			aSubscribedColumn.setSelected(selectType == 'S' || selectType == 'C');

			if (selectType == 'C')
			{
				aSubscribedColumn.setCritical(true);
			}

			// Obtain the character translation object for this column so that
			// we can fill in all the relevant information.
			SubscribedColumnTranslation characterTranslation = aSubscribedColumn.getCharacterTranslation();
			characterTranslation.setUnicodeHandling(tsTgtColumn.getUnicodeIs());
			characterTranslation.setSourceEncodingMethod(tsTgtColumn.getSrcencmtd());
			characterTranslation.setSourceEncodingCcsid(tsTgtColumn.getSrcccsid());
			String columnEncoding = tsTgtColumn.getSrcencnme();
			characterTranslation.setSourceEncodingName(columnEncoding);
			characterTranslation.setSourceLengthType(tsTgtColumn.getSrcenctyp());
			
			MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation = aSubscribedColumn.getMbcsAutoMappingCharacterTranslation();			
			// Read back after it is set, so the overridden encoding always equals the stored
			// source encoding name.
			String dataEncoding = characterTranslation.getSourceEncodingName();
			mbcsAutoMappingCharacterTranslation.setOverridenEncoding(dataEncoding);
			// The stored handling value is narrowed to a byte before it is decoded.
			MbcsAutoMappingDataHandling dataHandling =
					MbcsAutoMappingDataHandling.fromByteValue((byte) tsTgtColumn.getSrcMbcsHandling());					
			mbcsAutoMappingCharacterTranslation.setMbcsAutoMappingDataHandling(dataHandling);
			
			
			characterTranslation.setTargetEncodingMethod(tsTgtColumn.getTgtencmtd());
			characterTranslation.setTargetEncodingCcsid(tsTgtColumn.getTgtccsid());
			characterTranslation.setTargetEncodingName(tsTgtColumn.getTgtencnme());
			characterTranslation.setTargetLengthType(tsTgtColumn.getTgtenctyp());

			retVal.add(aSubscribedColumn);
		}

		return retVal;
	}
}
