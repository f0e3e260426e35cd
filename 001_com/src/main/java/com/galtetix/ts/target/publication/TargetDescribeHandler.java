/*
 * Applies, on the replication target, the table-describe protocol sent by the source, storing
 * source table and column metadata and replying with confirmation and request messages. A describe
 * for one table runs as a start-table call, then one column call per column, then an end-table
 * call. The start call loads or creates the table row and sets srcTableID, the column calls fill
 * describedColumns, and the end call writes both, marks assignments for reassignment when columns
 * changed, and confirms. The skip-table sequence compares stored checksums with the source's, then
 * requests describes for tables that differ or cannot be loaded. tablesWithPendingDescribe, filled
 * by staticDescribeStarted, loses each table ID that a start-table or a matching skip entry
 * accounts for.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.networkformat.Timestamp9Format;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.DescribeMessageHandler;
import com.galtetix.ts.enginemsg.generated.ColumnDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRequestTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineUndescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.RequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.SkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRequestTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableDescribeMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

public class TargetDescribeHandler implements DescribeMessageHandler
{
	private EncodingScheme encodingScheme;
	/**
	 * Metadata row of the table being described, set by the start-table handler and written by
	 * delete then insert in the end-table handler.
	 */
	private TsSrcTables describedTable = null;
	/**
	 * Columns of the table being described, keyed by column ID (the column position); a new map is
	 * made at each start-table message, so a later column with the same position replaces the
	 * earlier one.
	 */
	private HashMap<Integer, SourceColumn> describedColumns;
	private String tableDescription;
	private String tablePath;
	private String tableName;
	private Timestamp checkSum;
	/**
	 * Table identifier as sent in the protocol, echoed back in the confirm message; distinct from
	 * srcTableID, which is the key of the row in the metadata store.
	 */
	private int tableID;
	private int srcTableID;
	private String[] tableNameArray;
	private String[] tablePathArray;
	private Object[] checksumArray;
	/**
	 * Tables to ask the source to describe again, each entry being {path as sent, table name,
	 * checksum Timestamp}; filled by the skip handler and read by the end-skip handler.
	 */
	private ArrayList<Object[]> requestTables = new ArrayList<Object[]>();
	private boolean m_DescribeFailed = false;
	/**
	 * One EncodingScheme per encoding name, so columns sharing an encoding share one instance.
	 */
	private HashMap<String, EncodingScheme> encodingSchemeCache = new HashMap<String, EncodingScheme>();
	/**
	 * Source table IDs not yet confirmed in the current static describe; staticDescribeStarted
	 * fills it and the start-table and skip handlers remove entries.
	 */
	private final HashSet<Integer> tablesWithPendingDescribe = new HashSet<Integer>();

	private TargetPublisherProxy targetPublisherProxy;
	private final TargetInlineDescribeHandler inlineDescribeHandler;

	public TargetDescribeHandler(
			TargetPublisherProxy aTargetPublisherProxy)
	{
		targetPublisherProxy = aTargetPublisherProxy;

		inlineDescribeHandler = new TargetInlineDescribeHandler(aTargetPublisherProxy);

		// The conversation encoding is the base passed to getMessageEncodingScheme when reading
		// text fields from messages.
		encodingScheme = aTargetPublisherProxy.getReplicationSession()
				.getConversationEncodingScheme();
	}

	/**
	 * Seeds the pending set with every source table stored for this source ID; call it before the
	 * describe messages so their removals apply to a full set.
	 */
	public void staticDescribeStarted()
	{
		MetadataModel metadataModelDataChannel = targetPublisherProxy.getMetadataModelDataChannel();
		metadataModelDataChannel.acquireMetadataLock();
		for (TsSrcTables srcTable : metadataModelDataChannel.getTsSrcTablesModel().queryBySrcId(targetPublisherProxy.getSrcID()))
		{
			tablesWithPendingDescribe.add(srcTable.getSrctableid());
		}
		// The metadata transaction was only read, so rolling it back ends it and releases what was
		// acquired without changing any row.
		metadataModelDataChannel.rollback();
	}

	@Override
	public void handleColumnDescribeMessage(
			ColumnDescribeMessageParser message) throws CriticalTargetReplicationException
	{
		// Columns are ignored once the describe has failed
		if (m_DescribeFailed)
		{
			return;
		}

		// Kept so the confirm message carries the identifier of the table whose columns arrived
		// last.
		tableID = (int) message.getTableIdentifier();

		String nativeDataType = null;
		String columnName = message.getColumnName(targetPublisherProxy.
				getMessageEncodingScheme(encodingScheme));
		String columnDescription = message.getColumnDescription(targetPublisherProxy.
				getMessageEncodingScheme(encodingScheme));
		if (message.isNativeTypeAvailable())
		{
			nativeDataType = message.getNativeType(targetPublisherProxy
					.getMessageEncodingScheme(encodingScheme));
		}

		int columnPosition = (int) message.getColumnPosition();
		int columnDataType = (int) message.getDataType();
		int columnLength = (int) message.getLength();
		int columnPrecision = (int) message.getPrecision();
		int columnScale = (int) message.getScale();
		int columnNullable = message.getNullable();
		int columnKeyPosition = 0;

		String codePage = message.getCodePageId(targetPublisherProxy.getReplicationSession()
				.getMessageEncodingScheme(encodingScheme));
		String encodingName = message.getEncodingName(targetPublisherProxy.getReplicationSession()
				.getMessageEncodingScheme(encodingScheme));
		// An absent or empty encoding name falls back to the code page ID sent in the same
		// message.
		if (encodingName == null || encodingName.length() == 0)
		{
			encodingName = codePage;
		}

		int flags = 0;
		if (message.isColumnSubTypeAvailable()) {
			flags = (int) message.getColumnSubType();
		}

		// srcTableID was set by the preceding start-table message; the key position is always
		// passed as 0 here.
		SourceColumn aSourceColumn = getSourceColumnForDescribe(
				srcTableID, columnName, columnDescription, columnPosition, columnDataType,
				columnLength, columnPrecision, columnScale, columnNullable, columnKeyPosition,
				nativeDataType, encodingName, targetPublisherProxy.isMbcsAutomappingDescribe(),
				getDateDataTypeSeparator(message), flags);
		// For Kafka, stored unique key sequences survive a re-describe; the stored columns are
		// read once per table and cached on the proxy, which the start-table handler clears.
		if(TransformationServerProduct.isKafka()) {
			
			ArrayList<TsSrcColumns> oldSrcColumns = ((KafkaTargetPublisherProxy)targetPublisherProxy).getMetaDataModelSrcCols();
			if(oldSrcColumns == null || oldSrcColumns.size() == 0) {
				oldSrcColumns = targetPublisherProxy.getMetadataModelDataChannel().getTsSrcColumnsModel().queryBySrcTableId(srcTableID);
				((KafkaTargetPublisherProxy)targetPublisherProxy).setMetaDataModelSrcCols(oldSrcColumns);
			}
			for (TsSrcColumns oldColumn : oldSrcColumns) {
				if(columnName.equals(oldColumn.getColumnname())) {
					// Only a positive stored sequence is carried over to the new column of the
					// same name, so non-key columns keep the default.
					if(oldColumn.getUniquekeyseq() > 0) {
						aSourceColumn.setUniqueKeySeq(oldColumn.getUniquekeyseq());
					}
				}
			}
		}
		describedColumns.put(aSourceColumn.getColumnID(), aSourceColumn);
	}

	/**
	 * Builds a SourceColumn from raw describe values by three switches: the first picks the
	 * encoding and folds specific date and time network types into the generic ones, the second
	 * decides variable length, the third derives length and scale. The data type is taken after
	 * folding, while TsDatatypeRegistry receives the original length.
	 */
	public SourceColumn getSourceColumnForDescribe(
			int srcTableID, String columnName, String columnDescription, int columnPosition,
			int columnDataType, int columnLength, int columnPrecision, int columnScale, int columnNullable,
			int columnKeyPosition, String nativeDataType,String encoding, boolean isMbcsAutomappingDescribe, 
			String dateTimeSeparator, int flags)
	{
		String columnDataFormat = "";
		String encodingName = null; 
		EncodingScheme encodingScheme = null;
		boolean isVariableLength;
		int scale = 0;

		int length = columnLength;
		
		// The specific date and time network types are folded into the
		// generic date (8) and time (19) types, with the original
		// format kept in the column data format.

		switch (columnDataType)
		{
		// Types 1 and 2 always carry the column encoding.
		case 1:
		case 2:
			encodingName=encoding;
			encodingScheme=getEncodingScheme(encoding);
			break;


		//MBCS Automapping
		case 6: 
		case 7:
		case 23: 
			// Types 6, 7 and 23 get an encoding only when MBCS automapping is on; otherwise
			// encodingName and the scheme stay null.
			if(isMbcsAutomappingDescribe){
				encodingName=encoding;
				encodingScheme=getEncodingScheme(encoding);
			}
			break;

		case 8:
			columnDataFormat = ";DATE*777";
			columnDataType = 8;
			break;
		case 10:
			// The separator prefixes the format, so type 10 with separator "-" gives format
			// "-DATE*DMY" stored as type 8; without a separator in the message the prefix is a
			// space.
			columnDataFormat = dateTimeSeparator + "DATE*DMY";
			columnDataType = 8;
			break;
		case 11:
			columnDataFormat = ";DATE*EUR";
			columnDataType = 8;
			break;
		case 14:
			columnDataFormat = ";DATE*ISO";
			columnDataType = 8;
			break;
		case 15:
			columnDataFormat = dateTimeSeparator + "DATE*JUL";
			columnDataType = 8;
			break;
		case 16:
			columnDataFormat = dateTimeSeparator + "DATE*MDY";
			columnDataType = 8;
			break;
		case 19:
			columnDataFormat = ";TIME*888";
			columnDataType = 19;
			break;
		case 20:
			columnDataFormat = dateTimeSeparator + "TIME*SEP";
			columnDataType = 19;
			break;
		case 21:
			columnDataFormat = ";TIME*USA";
			columnDataType = 19;
			break;
		case 22:
			columnDataFormat = ";DATE*USA";
			columnDataType = 8;
			break;
		case 24:
			columnDataFormat = dateTimeSeparator + "DATE*YMD";
			columnDataType = 8;
			break;
		default:
			break;
		}

		switch (columnDataType)
		{
		// Types 1 and 3 are variable length unless the data format marks bit data, GRAPHIC or
		// NCHAR.
		case 1:
		case 3:
		    if ((columnDataFormat != null && 
		        columnDataFormat.toUpperCase().indexOf("CHARACTER FOR BIT") != -1) ||
                columnDataFormat.equalsIgnoreCase("GRAPHIC") ||
                columnDataFormat.equalsIgnoreCase("NCHAR")) {
                isVariableLength = false;
		    }
		    else {
		        // Must be variable length
		        isVariableLength = true;
		    }
			break;
		// Types 2, 4, 7 and 23 are always variable length; every other type is fixed.
		case 2:
		case 4:
		case 7:
		case 23:

			isVariableLength = true;
			break;
		default:
			isVariableLength = false;
		break;
		}

		switch (columnDataType)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 7:
		case 23:
			// For character types a positive precision replaces the length, for example length 20
			// with precision 10 gives length 10; scale is forced to 0.
			if (columnPrecision > 0)
			{
				// Adjust length for precision
				length = columnPrecision;
			}
			scale = 0;
			break;
		case 9:
		case 26:
			scale = columnScale;
			break;
		case 17:
		case 18:
		case 25:
			// For types 17, 18 and 25 precision replaces length only when positive and different,
			// for example length 8, precision 15, scale 2 gives length 15 and scale 2.
			if (columnPrecision > 0 && columnPrecision != columnLength)
			{
				length = columnPrecision;
			}
			scale = columnScale;
			break;

		default:
			scale = 0;
			break;
		}
		
		
		// The subtype flags from the message become the column flag set.
		EnumSet<?> flagsEnum = CdcColumnFlagUtils.convertToColumnFlags(flags);

		TsDatatype tsDataType = TsDatatypeRegistry.findDatatype(columnDataType, nativeDataType, columnLength);
		// Only the value 1 means nullable; any other value gives a non-nullable column.
		boolean isNullable = columnNullable == 1;
		boolean isReadOnly = false;
		String alias = null;
		char separator = (char)0;

		// The position is used both as the column ID and as the column position.
		return new SourceColumn(columnPosition,
				columnName, alias, encodingName, nativeDataType, tsDataType, separator,
				columnDataFormat, columnPosition, columnKeyPosition, srcTableID,
				length, columnLength, columnDataType, columnDescription, isNullable, isReadOnly,
				isVariableLength, scale, encodingScheme,flagsEnum);
	}
	/**
	 * Returns the cached scheme for the name, creating and caching it on first use.
	 */
	private EncodingScheme getEncodingScheme(String encodingName)
	{
		EncodingScheme encodingScheme=null;
		if(encodingSchemeCache.containsKey(encodingName))
		{
			encodingScheme=encodingSchemeCache.get(encodingName);
		}
		else
		{
			encodingScheme = new EncodingScheme((byte)0,true,encodingName,true);
			encodingSchemeCache.put(encodingName, encodingScheme);
		}
		return encodingScheme;
	}
	/**
	 * Returns the date/time separator used to prefix date and time formats; a space when the
	 * message has none.
	 */
	private String getDateDataTypeSeparator(ColumnDescribeMessageParser message) {
		if (!message.isDateTimeSeparatorAvailable()) {
			// "2016-01-01 12.34.00.000000"
			return " ";
		}
		String separator = message.getDateTimeSeparator(targetPublisherProxy.getMessageEncodingScheme(encodingScheme));
		//separator should be single character string, for example, "T"
		if (separator.length() != 1) {
            throw new RuntimeException(new LocalizableString(
                    ResourceKey.TargetDescribeHandler_InvalidDateTimeSeparator, separator)
					.getEnglishString());
		}
		return separator;
	}

	/**
	 * Persists the described table and columns under the metadata lock, decides whether
	 * assignments must be redone, commits, and always sends a confirm for tableID when it returns
	 * normally; the acknowledgement is 1 only after a commit here.
	 */
	@Override
	public void handleEndTableDescribeMessage(
			EndTableDescribeMessageParser message) throws TargetReplicationException
	{
		byte acknowledgement = 0;
		MetadataModel metadataModel = targetPublisherProxy.getMetadataModelDataChannel(); 

		// Stays true from lock acquisition until commit, so any exception leaves the finally block
		// to roll the metadata transaction back.
		boolean mustRollbackMetadataTxn = false;

		if (!m_DescribeFailed)
		{
			metadataModel.acquireMetadataLock();
			mustRollbackMetadataTxn = true;
			CustomerDbConnectionLayer dbCustConnection = null;
			Connection applyConnection = null;

			try
			{
				// Delete then insert stores the row whether it was just created or already
				// existed, including checksum and type changes set in the start handler.
				metadataModel.getTsSrcTablesModel().delete(describedTable);
				metadataModel.getTsSrcTablesModel().insert(describedTable);

				HashMap<String, TsSrcColumns> oldColumns = new HashMap<String,TsSrcColumns>();
				// Old columns are indexed by name so each new column can be matched to its
				// previous definition.
				for (TsSrcColumns oldColumn : metadataModel.getTsSrcColumnsModel().queryBySrcTableId(srcTableID))
				{
					oldColumns.put(oldColumn.getColumnname(), oldColumn);
				}

				boolean requiresReassign = false;
				// A changed column count alone forces reassignment.
				if(oldColumns.size() != describedColumns.size()){
					// the column count has changed
					requiresReassign = true;
				}
				// delete the old columns on the given table only
				metadataModel.getTsSrcColumnsModel().deleteBySrcTableId(srcTableID);

				// add all the new columns again.
				// go through each new column that has been described and check it
				// against the old column of the same name
				for (SourceColumn newDescribedSourceColumn : describedColumns.values())
				{
					targetPublisherProxy.getSourceColumnDM().insert(targetPublisherProxy.getMetadataModelDataChannel(),newDescribedSourceColumn);

					// Removing matched names leaves only columns that vanished; for old {A,B,C}
					// and new {A,B,D}, C remains although the counts are equal.
					TsSrcColumns oldDescribedSourceColumn = oldColumns.remove(newDescribedSourceColumn.getColumnName());

					if (oldDescribedSourceColumn != null)
					{
						if (!isCompatible(newDescribedSourceColumn, oldDescribedSourceColumn))
						{
							requiresReassign = true;
						}
					}
				}

				// Any leftover old column means a column was dropped or renamed, which forces
				// reassignment.
				if (oldColumns.size() > 0)
				{
					// some columns were deleted. assign on the table
					requiresReassign = true;
				}

				if (requiresReassign)
				{
					// Set the reassign pending flag for assignments on this table
					for (TsAssignment assignment : metadataModel.getTsAssignmentModel().queryBySrcTableId(srcTableID))
					{
						assignment.setReassignPending(true);
						metadataModel.getTsAssignmentModel().update(assignment);
					}

					if (targetPublisherProxy.isProcessingDescribeForHeterogeneousDdl())
					{
						// Reassign the table right away, reusing the apply connection when available
						CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(targetPublisherProxy.getCustomerDatabaseName());
						// The apply session's connection is reused only while the pipeline runs
						// and session 0 exists; otherwise a new connection is opened from the
						// customer database parameters.
						if (targetPublisherProxy.getSubscriptionController().isPipelineStopped() == false) {
							MetaDataSession session = targetPublisherProxy.
									getSubscriptionController().getApplyTargetDbSession(0);
							if (session != null) {
								applyConnection = session.getDbConnection();
							}
						}
						if(applyConnection != null)
						{
							dbCustConnection = DBConnectionsFactory.createDBConnection(params,applyConnection);
						}
						else
						{
							dbCustConnection = DBConnectionsFactory.createDBConnection(params);
						}
						// Reassigns the table at once and reloads its target mapping so later rows
						// use the new columns.
						AssignmentUtils.reassignTable(getSubscriptionName(), tablePath,tableName,dbCustConnection, metadataModel);
						DbTableName dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),
								tablePath, tableName);
						targetPublisherProxy.reloadTargetMappingContext(dbTableName);
					}
				} 
				targetPublisherProxy.updateTargetProductVersionOnDescribe(metadataModel, targetPublisherProxy.getSrcID(), srcTableID);
				metadataModel.commit();    
				mustRollbackMetadataTxn = false;
				// Set only after the commit, so a failed describe or a skipped block sends
				// acknowledgement 0.
				acknowledgement = 1;
			}
			catch (AgentException e)
			{
				// An AgentException becomes a critical target exception; no confirm is sent on
				// this path.
				throw new CriticalTargetReplicationException(
						EventType.E_EXCEPTION, (Object[]) null,
						targetPublisherProxy.getSubscriptionName(), e,
						e.getLocalizableMessage());
			}
			finally
			{
				if (mustRollbackMetadataTxn)
				{
					metadataModel.rollback();    
				}
				try
				{
					// Only a connection opened here is rolled back and closed. A connection built on
					// the apply session's connection is left to that session.
					if(applyConnection == null && dbCustConnection !=null )
					{
						dbCustConnection.rollback();
						DbUtils.closeConnection(dbCustConnection.getConnection());
					}
				}
				catch(AgentException e)
				{
					throw new CriticalTargetReplicationException(
							EventType.E_EXCEPTION, (Object[]) null,
							targetPublisherProxy.getSubscriptionName(),	e,
							e.getLocalizableMessage());
				}    

			}
		}
		ConfirmEndTableDescribeMessageBuilder confirmEndTableDesribeMesssage = new 
				ConfirmEndTableDescribeMessageBuilder(0);
		confirmEndTableDesribeMesssage.putTableIdentifier(tableID);
		confirmEndTableDesribeMesssage.putAcknowledgement(acknowledgement);

		// Sent after the metadata transaction has ended, whether the describe was processed or
		// skipped as failed.
		targetPublisherProxy.getReplicationSession().sendDataMessage(confirmEndTableDesribeMesssage);  		
	}

	/**
	 * Is the new column compatible with the old column?
	 */
	private boolean isCompatible(SourceColumn sourceColumn, TsSrcColumns oldColumn)
	{
		TsDatatype oldColumnTsDataType = TsDatatypeRegistry.findDatatype(oldColumn.getNetworkdatatype(), oldColumn.getNativetype(), oldColumn.getLength());

		// If the type is the same, then compatible
		return oldColumn.getNetworkdatatype() == sourceColumn.getNetworkDataType() ||
				// otherwise compatible if the new category can be cast to the old one
				TsDatatypeRegistry.isCastAllowed(sourceColumn.getTsDatatype().getCategory(), oldColumnTsDataType.getCategory());
	}

	/**
	 * Starts a table describe: resets per-table state, splits the path, clears any dynamic
	 * describe of the table, then loads or creates its metadata row and records srcTableID for the
	 * column and end-table calls.
	 */
	@Override
	public void handleStartTableDescribeMessage(
			StartTableDescribeMessageParser message)
	{
		m_DescribeFailed = false;
		describedColumns = new HashMap<Integer, SourceColumn>(100);

		tableID = (int) message.getTableIdentifier();
		if(TransformationServerProduct.isKafka()) {
			((KafkaTargetPublisherProxy)targetPublisherProxy).setMetaDataModelSrcCols(null);
		}
		
		tableDescription = message.getTableDescription(targetPublisherProxy.
				getMessageEncodingScheme(encodingScheme));   
		tableName = message.getTableName(targetPublisherProxy.
				getMessageEncodingScheme(encodingScheme));
		String longPath = message.getTablePath(targetPublisherProxy.
				getMessageEncodingScheme(encodingScheme));
		checkSum = message.getTableVersion(TSDateTimeUtils.createCalendar());

		// The source table type defaults to 1 when the message does not carry it.
		int sourceTableType = 1;

		if (message.isSourceTableTypeAvailable()) {
			sourceTableType = (int)message.getSourceTableType();
		}
		SourceTable aSourceTable;
		MetadataModel metadataModel = targetPublisherProxy.getMetadataModelDataChannel();  

		// A leading punctuation character is the path separator; otherwise '.' is prepended, so
		// "SCHEMA1" becomes ".SCHEMA1" and "/LIB" keeps '/' as separator.
		char separator = longPath.charAt(0);
		if (!PunctuationCharacter.isPunctuation(separator)) {
			separator = '.';
			longPath = separator + longPath;
		}
        // tablePath is the path without its separator, used for the table name and schema-prefix
        // check, while longPath keeps the separator for the row lookup.
        this.tablePath = longPath.substring(1);
        DbTableName dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(), 
                this.tablePath, tableName);

		
		// First, check if table is marked as described/subscribed dynamically
		// If so, clear describe flags before processing the table

		TsSourceMetadata sourceMetadata = new TsSourceMetadata(targetPublisherProxy.getSrcID());

		// A table earlier described dynamically has its target metadata cleared and committed
		// before the static describe rewrites it.
		if (sourceMetadata.isTableAlreadyDescribedDynamically(dbTableName, metadataModel)) {   
			sourceMetadata.clearTargetMetadata(targetPublisherProxy.getSubscriptionName(), dbTableName,
					metadataModel);    
			metadataModel.commit();
		}
		// strip the schema prefix when the table name is qualified with it
        if (tableName.startsWith(this.tablePath + separator) && tableName.length() > (this.tablePath.length() + 1)) {
			tableName =tableName.substring(this.tablePath.length() + 1);
			dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),
					this.tablePath, tableName);
		}
		if (this.tablePath.length() > 0) {
			TsSrcTables row = metadataModel.getTsSrcTablesModel().queryBySrcidTablepathTablename(targetPublisherProxy.getSrcID(), 
					longPath, tableName);
			if (row != null) {
				String oldCheckSum = row.getChecksum();
				srcTableID = row.getSrctableid();
				// Checksums are stored as base-29 strings, so the new table version is compared in
				// that form.
				if (!oldCheckSum.equals(convertToString(checkSum))) {
					row.setChecksum(convertToString(checkSum));
				}
				//MBCS Automapping
				if(row.getMbcsAutomappingOn()== MbcsAutoMapping.OFF.toByteValue() 
						&&	targetPublisherProxy.isMbcsAutomappingDescribe()){
					row.setMbcsAutomappingOn(MbcsAutoMapping.ON.toByteValue());
				}
				row.setSourceTableType(sourceTableType);
				// A table found in the store counts as accounted for in the static describe.
				tablesWithPendingDescribe.remove(srcTableID);
			} else {
				// A new table gets the next source table ID; the commit below saves that
				// allocation, while the row itself is inserted by the end-table handler.
				srcTableID = targetPublisherProxy.getSystemParamDM().saveNextSourceTableID(metadataModel);
				TablePath tablePath = new TablePath(longPath);
				aSourceTable = new SourceTable(srcTableID, dbTableName,
						tableDescription, convertToString(checkSum), 
						targetPublisherProxy.getSrcID(), tablePath.getPathSeparator(), 
						targetPublisherProxy.isMbcsAutomappingDescribe() ? 
								MbcsAutoMapping.ON :
								MbcsAutoMapping.OFF,
						SubscribedTableType.STATIC_SUBSCRIBED_TABLE, sourceTableType);
                row = new TsSrcTables();
                // The stored path keeps the separator character in front of the schema name.
                row.setTablepath(separator + aSourceTable.getSchemaName());
                row.setSrcid(aSourceTable.getSrcID());
                row.setSrctableid(aSourceTable.getTableId());
                row.setTablename(aSourceTable.getTableName());
                row.setChecksum(aSourceTable.getChecksum());
                row.setDescription(aSourceTable.getDescription());
                row.setMbcsAutomappingOn(aSourceTable.getMbcsAutoMapping().toByteValue());
                row.setTableType(aSourceTable.getSubscribedTableType().asInt());
                row.setSourceTableType(aSourceTable.getSourceTableType());
				metadataModel.commit();
			}
			describedTable = row;
		}
	}

	/**
	 * Returns the m_DescribeFailed flag.
	 */
	public boolean isDescribedOk()
	{
		return m_DescribeFailed;
	}


	@Override
	public void handleStartSkipTableDescribeMessage(
			StartSkipTableDescribeMessageParser message)
	{
	}

	/**
	 * Checks each table listed by the source against its stored checksum: a match marks the table
	 * as accounted for, a difference or any failure while loading queues a describe request.
	 */
	@Override
	public void handleSkipTableDescribeMessage(
			SkipTableDescribeMessageParser message)
	{
		if (m_DescribeFailed)
		{
			return;
		}

		tableNameArray = message.
		getTableNameList(targetPublisherProxy.getMessageEncodingScheme());
		tablePathArray = message.
		getTablePathList(targetPublisherProxy.getMessageEncodingScheme());
		checksumArray = convertToTimestamp(message.getTableVersionList(targetPublisherProxy.getMessageEncodingScheme()));
		MetadataModel metadataModel = targetPublisherProxy.getMetadataModelDataChannel();  
		boolean mustCommitMetadataTxn = false;

				try {
					for ( int i = 0; i < tableNameArray.length; i++)
					{	
						
						// load the table directly to check whether it exists in the catalog
						try {
						String fullTablePath = tablePathArray[i];
						// Path lists may end with null entries; the first null ends the loop.
						if (fullTablePath == null) {
							break;
						}
						// The path gets the same '.' prefix as in the start-table handler so the
						// lookup matches stored paths.
						if (!PunctuationCharacter.isPunctuation(fullTablePath.charAt(0))) {
							fullTablePath = "." + tablePathArray[i];
						}
						SourceTable aSourceTable = targetPublisherProxy.getSourceTableDM().load(metadataModel,
								targetPublisherProxy.getSrcID(), fullTablePath, tableNameArray[i]);
						String chksum = aSourceTable.getChecksum();
						// The source version is converted to the same base-29 string that was
						// stored, for example a version of 29 ms gives "10".
						if (!chksum.equals(this.convertToString((Timestamp) checksumArray[i])))
						{
							// The path is queued as sent, without the added prefix.
							Object[] tableInfo = new Object [3];
							tableInfo[0] = tablePathArray[i];
							tableInfo[1] = tableNameArray[i];
							tableInfo[2] = checksumArray[i];
							requestTables.add(tableInfo);    
						}
						else
						{
							tablesWithPendingDescribe.remove(aSourceTable.getTableId());
						}
						}
						catch(Exception e) {
							// the table could not be checked, so request a describe for it
							Object[] tableInfo = new Object [3];
							tableInfo[0] = tablePathArray[i];
							tableInfo[1] = tableNameArray[i];
							tableInfo[2] = checksumArray[i];
							requestTables.add(tableInfo);
						}
					}
					if (mustCommitMetadataTxn)
					{
						metadataModel.commit();    
						mustCommitMetadataTxn = false;
					}
				}
		finally
		{
			if (mustCommitMetadataTxn)
			{     
				metadataModel.rollback();
			}
		}
	}

	/**
	 * Parses table version strings with the nine-digit timestamp network format; the first null
	 * ends parsing and leaves the remaining slots null.
	 */
	private Timestamp[] convertToTimestamp(String[] tableVersions) 
	{
		DatetimeDataNetworkConverter datetimeDataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(EncodingScheme.getCurrentPlatformEncoding()));
		Timestamp[] result = new Timestamp[tableVersions.length];
		for (int i = 0; i < tableVersions.length; i++)
		{
			String tableVersion = tableVersions[i];
			if (tableVersion == null) {
				// no more to read
				break;
			}
			try
			{
				result[i] = datetimeDataNetworkConverter.unformatFromString(tableVersion);
			}
			catch (ConversionException e)
			{
				// A version that cannot be parsed stops processing with an AssertionError carrying
				// the raw text.
				throw new AssertionError(tableVersion);
			}
		}
		return result;
	}

	/**
	 * Answers the skip sequence with a start-request message, a request listing queued tables if
	 * there are any, and an end-request message, in that order.
	 */
	@Override
	public void handleEndSkipTableDescribeMessage(
			EndSkipTableDescribeMessageParser message)
	{
		if (m_DescribeFailed)
		{
			return;
		}

		StartRequestTableDescribeMessageBuilder startRequestTableDesribeMesssage = new 
		StartRequestTableDescribeMessageBuilder(0);
		targetPublisherProxy.getReplicationSession().sendDataMessage(startRequestTableDesribeMesssage);

		RequestTableDescribeMessageBuilder requestDescribeTableMessage;

		if (requestTables.size() != 0)
		{
			// then send request


			Enumeration<Object[]> enumeration = Collections.enumeration(requestTables);

			// Names and paths are copied into parallel arrays in list order so index i describes
			// the same table in both; checksums are not sent.
			String[] tableNameList = new String [requestTables.size()];
			String[] tablePathList = new String [requestTables.size()];

			int index = 0;
			while (enumeration.hasMoreElements())
			{
				Object[] tableInfo = enumeration.nextElement();
				tableNameList[index] = (String)tableInfo[1];
				tablePathList[index] = (String)tableInfo[0];
				index++;
			}

			requestDescribeTableMessage = new RequestTableDescribeMessageBuilder(0);
			requestDescribeTableMessage.putTableNameList(tableNameList, targetPublisherProxy.
					getReplicationSession().getConversationEncodingScheme());
			requestDescribeTableMessage.putTablePathList(tablePathList, targetPublisherProxy.
					getReplicationSession().getConversationEncodingScheme());
			targetPublisherProxy.getReplicationSession().sendDataMessage(requestDescribeTableMessage);

		}
		EndRequestTableDescribeMessageBuilder endRequestTableDesribeMesssage = new 
		EndRequestTableDescribeMessageBuilder(0);
		targetPublisherProxy.getReplicationSession().sendDataMessage(endRequestTableDesribeMesssage);
	}
	/**
	 * Turns a table version into the stored checksum string: its epoch milliseconds in base 29.
	 */
	private String convertToString(Timestamp p_checksum)
	{
		long checksum = p_checksum.getTime();

		// Convert to base 29
		return Long.toString(checksum, 29);
	}

	public  String getSubscriptionName()
	{
		return targetPublisherProxy.getSubscriptionName();
	}
	/************************Src Side msg handlers, should never be called************************/

	@Override
	public void handleConfirmEndTableDescribeMessage(
			ConfirmEndTableDescribeMessageParser message)
	{
		throw new AssertionError("Message should not be sent to the target");
	}
	@Override
	public void handleEndRequestTableDescribeMessage(
			EndRequestTableDescribeMessageParser message)
	{
		throw new AssertionError("Message should not be sent to the target");
	}
	@Override
	public void handleRequestDescribeTableMessage(
			RequestTableDescribeMessageParser message)
	{
		throw new AssertionError("Message should not be sent to the target");
	}
	@Override
	public void handleStartRequestTableDescribeMessage(
			StartRequestTableDescribeMessageParser message)
	{
		throw new AssertionError("Message should not be sent to the target");
	}

	/**
	 * Returns the live set, so callers see later removals and changes they make affect this
	 * handler.
	 */
	public HashSet<Integer> getTablesWithPendingDescribe()
	{
		return tablesWithPendingDescribe;
	}

	/**
	 * Inline describe and undescribe messages are handled by a separate handler built for the same
	 * proxy.
	 */
	@Override
	public void handleInlineDescribeMessage(InlineDescribeMessageParser message) throws TargetReplicationException
	{
		inlineDescribeHandler.handleInlineDescribeMessage(message);
	}

	@Override
	public void handleInlineUnDescribeMessage(InlineUndescribeMessageParser message) throws TargetReplicationException
	{
		inlineDescribeHandler.handleInlineUnDescribeMessage(message);
	}
}
