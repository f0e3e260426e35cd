/*
 * Fills source metadata records for a describe of subscribed tables. Table and column details are
 * copied from the subscribed context into the generated records. The end-of-table and mapping
 * actions save their state through the metadata model and commit right away. Several DescribeNode
 * hooks for messages, skipped tables and handlers are empty here, and checkMbcAutoMapping always
 * returns false.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.metadata.generated.SrcDescribedColumns;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriberProxy;

import java.sql.Timestamp;
import java.util.ArrayList;

public class KafkaDescribeNode implements DescribeNode
{

	/**
	 * Supplies the metadata model, subscriber proxy and current table context that the saving
	 * methods use.
	 */
	private DescribeModerator	moderator;

	public KafkaDescribeNode(DescribeModerator moderator)
	{
		this.moderator = moderator;
	}

	@Override
	public void sendBeginMessage()
	{

	}

	@Override
	public void sendEndMessage()
	{

	}

	@Override
	public void sendStartSkipTableDescribe()
	{

	}

	@Override
	public void sendSkipTableDescribeMessage(ArrayList<SubscribedTableContext> keepItemVector)
	{


	}

	@Override
	public void sendEndSkipTableDescribe() throws ForcefulTerminationException
	{


	}

	@Override
	public void sendStartTableDescribeMessage(SubscribedTableContext currentTable, SrcDescribedTables describedTable)
	{
		// Names are passed through unchanged, taken from the table's database name.
		SubscribedTableContext publishedTable = currentTable;
		Table table = publishedTable.getTable();
		String tableName=table.getDbTableName().getTableName();
		String schemaName=table.getDbTableName().getSchemaName();
		String describedTableName = tableName;
		String describedSchemaName = schemaName;
		describedTable.setDescribedTableName(describedTableName);
		describedTable.setDescribedSchemaName(describedSchemaName);

		int tableId = publishedTable.getTableID();
		describedTable.setTableId(tableId);

		Timestamp latestVersion=currentTable.getLatestVersion();
		// Needs the table to have a latest version, since toString is called on it directly; it is
		// stored as Timestamp text.
		describedTable.setDescribedVersion(latestVersion.toString());

		describedTable.setDescribedComment(table.getDescription());

		// Fixed values follow: source table type 1, before images on, not multi-member, and
		// replication method -1.
		int startTableType = 1;
		describedTable.setSourceTableType(startTableType);

		describedTable.setBeforeImageFlag(true);

		boolean multiMember = false;

		describedTable.setMultiMemberFlag(multiMember);

		int replicationMethod = -1;

		describedTable.setReplicationMethod(replicationMethod);
	}

	@Override
	public void sendColumnDescribeMessage(SubscribedTableContext currentTable, SubscribedColumnIF curColumn, SrcDescribedColumns describedColumn, int columnPosition)
	{
		int tableId = currentTable.getTableID();
		describedColumn.setTableId(tableId);

		describedColumn.setDescribedName(curColumn.getColumnName());

		// Column's position in the table
		describedColumn.setColumnPosition(columnPosition);

		String describedComment = curColumn.getDescription();
		describedColumn.setDescribedComment(describedComment);

		MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation = curColumn.getMbcsAutoMappingCharacterTranslation();
		TsDatatype tsDatatype = curColumn.getTsDatatype();

		// The network type is resolved with mapping forced on, while data handling follows the
		// column's user override.
		int ntype = tsDatatype.getNetworkDatatype(MbcsAutoMapping.ON, mbcsAutoMappingCharacterTranslation.getUserOverriddenMbcsAutomappingDataHandling() );

		String codePage = "";
		String encodingName = mbcsAutoMappingCharacterTranslation.getDataEncoding();
		int sizeInBytes = curColumn.getSizeInBytes();
		int prec = curColumn.getLength();
		int scale = curColumn.getScale();
		// Text network datatypes are described with the datatype's described length
		switch (ntype)
		{
			// For these types the reported length is the datatype's described length for the
			// column length; all other types keep the byte size.
			case NetworkDatatype.DATE:
			case NetworkDatatype.PACKED:
			case NetworkDatatype.ZONED:
				sizeInBytes = tsDatatype.getDescribedLength(curColumn.getLength());
				break;
			case NetworkDatatype.DATETIME:
				sizeInBytes = tsDatatype.getDescribedLength(curColumn.getLength());
				break;
			default:
				break;
		}

		CdcColumnFlagUtils.convertToInt(curColumn.getFlags());

		describedColumn.setNetworkDatatype(ntype);
		describedColumn.setLength(sizeInBytes);
		// Precision comes from the column length and is not affected by the length override above.
		describedColumn.setPrecision(prec);
		describedColumn.setScale(scale);
		boolean nullable = curColumn.isNullable();
		describedColumn.setNullable(nullable);
		String nativeDatatype = curColumn.getNativeType();
		describedColumn.setNativeDatatype(nativeDatatype);

		// The large-object length is always reported as known.
		boolean lobLengthKnown = true;
		describedColumn.setLobLengthKnown(lobLengthKnown);
		describedColumn.setCcsid(codePage);
		describedColumn.setEncodingName(encodingName);
	}

	@Override
	public void sendEndTableDescribeMessage(SubscribedTableContext currentTable) throws ForcefulTerminationException
	{
		// Saves the moderator's current table context, not the currentTable argument, after
		// clearing its describe flag, then commits.
		MetadataModel metadataModel = moderator.getModeratorComponent().getMetadataModel();
		moderator.currentSubscribedTableContext.setDescribeRequired(false);
		moderator.currentSubscribedTableContext.save(metadataModel);

		metadataModel.commit();

	}

	@Override
	public void setMsgHandlers(DescribeModerator describeModerator)
	{

	}

	@Override
	public boolean checkMbcAutoMapping()
	{
		return false;
	}

	@Override
	public void executePostTableMbcsAutomappingActions(MetadataModel metadataModel, SubscribedTableContext currentTable)
	{
		// Set the table mbcs automapping flag to on
		MbcsAutoMapping mbcsAutoMapping = MbcsAutoMapping.ON;

		// The table's mapping flag is saved and committed at once in the model the caller passes
		// in.
		currentTable.setMbcsAutoMapping(mbcsAutoMapping);

		currentTable.save(metadataModel);

		metadataModel.commit();
	}

	@Override
	public void executePostSubscriptionMbcsAutomappingActions()
	{
		MetadataModel metadataModel = moderator.getModeratorComponent().getMetadataModel();

		SubscriberProxy subscriberProxy = moderator.getSubscriberProxy();

		// Puts the subscriber in the mapping state and commits through the moderator's model.
		SubscriptionState subscriptionState = SubscriptionState.MBCS_AUTOMAPPING;
		subscriberProxy.setSubscriptionState( subscriptionState );
		subscriberProxy.save( metadataModel );

		metadataModel.commit();
	}

	@Override
	public void setDescribeDone()
	{

	}

}
