package com.galtetix.ts.source.replication;

import com.galtetix.ts.TSConstsIF;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.DataNetworkConverter;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.LargeObjectDataExtractor;
import com.galtetix.ts.data.LobDataNetworkConverter;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.networkformat.BcTimestampException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageBuilder;
import com.galtetix.ts.enginemsg.generated.RefreshRecordMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableKeysMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriptionRefreshRow;
import com.galtetix.ts.target.publication.TargetRefreshHandler;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Sends refresh rows as Comms data messages. Tables without LOBs queue their images and send them
 * in group refresh messages. Tables with LOBs send one refresh record per row, followed by column
 * fragment messages for the LOB data.
 */
@TsStatisticProvider("TableRefresher")
public class CommsTableRefresher extends com.galtetix.ts.source.replication.TableRefresher implements TSConstsIF
{
	private ReplicationSession replicationSession;
	/**
	 * This is used in controlling the size of Comms messages containing an array
	 * of refresh images. It is set at the start of each table refresh to be
	 * slightly less than the maximum Comms message size.
	 */

	protected int maxImageSize;

	private final RefreshRecordMessageBuilder refreshRecordMessageBuilder;
	private final GroupRefreshRecordMessageBuilder groupRefreshRecordMessageBuilder;
	private final ColumnFragmentMessageBuilder columnFragmentMessageBuilder;

	private final ImageBuffer imageBuffer = new ImageBuffer();
	private final ImageQueue imageQueue = new ImageQueue();
	private final ByteArrayRegion convertedValueBytes = new ByteArrayRegion();

	/**
	 *
	 * @param moderator - reference to the moderator
	 */
	public CommsTableRefresher(ModeratorComponent moderator)
	{
		super(moderator);
		this.moderator = moderator;
		// The moderator's node must be a ModeratorBase, or this cast throws ClassCastException.
		this.replicationSession = ((ModeratorBase)moderator.getModeratorNode()).replicationSession;
		this.recordInPackage = 0;
		// All three builders share one message buffer. Each message is sent before another builder
		// is reset, so LOB fragments always follow their refresh record.
		EngineMessageBuilderBuffer messageBuffer = new EngineMessageBuilderBuffer();
		this.refreshRecordMessageBuilder = new RefreshRecordMessageBuilder(messageBuffer, 0);
		this.groupRefreshRecordMessageBuilder = new GroupRefreshRecordMessageBuilder(messageBuffer, 0);
		this.columnFragmentMessageBuilder = new ColumnFragmentMessageBuilder(messageBuffer, 0);
	}


	@Override
	protected void flushAllMessages()
	{
		if (recordInPackage <= 0)
		{
			return;
		}
	}

	/**
	 * this is called by parent class to handle the Table Refresh Completion
	 * event. The EndTableRefreshMessage is sent and then the CONFIRM
	 * reply is read. Any unexpected messages generate a EnvironmentUserException.
	 * After the refresh, success is false if something went wrong.
	 * @throws ForcefulTerminationException
	 */
	@Override
	protected void tableRefreshEndEvent() throws ForcefulTerminationException
	{
		// After an earlier failure no end message is sent, and success stays false.
		if (!success)
			return;

		EndTableRefreshMessageBuilder EndTableRefreshMessage = new EndTableRefreshMessageBuilder(0);
		EndTableRefreshMessage.putTableIdentifier(currentTable.getDynamicTableID());
		success = replicationSession.sendDataMessage(EndTableRefreshMessage) > 0;

		if (success)
		{
			try
			{
				EngineMessageParser dynMsg = replicationSession.readDataQueue();
				EngineMessageId msgid = dynMsg.getMessageId();
				// Any reply other than the end-refresh confirm throws. The catch below turns that
				// into success = false and logs E_REFRESH_TABLE_FAILED for the table.
				if ( msgid == EngineMessageId.CONFIRM_END_TABLE_REFRESH_ID )
				{
				// the Confirm message - do nothing
				}
				else
				{
					// an unexpected Message was received - this is bad
					throw new EnvironmentUserException(
						new LocalizableString(ResourceKey.TableRefresher_DidNotReceive_ConfirmEndTableRefresh));
				}
				// Only the confirm reply reaches this dispatch.
				replicationSession.dispatchDynamicMessage(dynMsg);
			}
			catch (EnvironmentUserException ex)
			{
				success = false;
				String[] parm = new String[1];
				parm[0] = currentTable.getTable().getDbTableName().getFullTableName();

				EventLogger.logSourceEvent(EventType.E_REFRESH_TABLE_FAILED, parm, ex.getLocalizableMessage() , moderator.getSubscriptionName(), ex, this.getClass());
			}
		}
	}


	/**
	 * Replaces, in place, each described name that equals a subscribed column's short name with
	 * that column's full name. The first match wins. Names with no match are left unchanged.
	 */
	@Override
	protected void checkForColumnAlias(String[] columnNames, SubscribedTableContext subscribedTableContext)
		throws DEParseException
	{
		for (int i = 0; i < columnNames.length; i++)
		{
			String describedName = columnNames[i];

			Enumeration<ColumnIF> enumColumns = subscribedTableContext.getSubscribedColumnIFs();
			while (enumColumns.hasMoreElements())
			{
				SubscribedColumnIF subscribedColumn = (SubscribedColumnIF) enumColumns.nextElement();

				String shortName = subscribedColumn.getShortName();
				if (shortName.equals(describedName))
				{
					columnNames[i] = subscribedColumn.getColumnName();
					break;
				}
			}
		}
	}

	/**
	 * Fragments are tied to the request tag of a single refresh record message, which is why LOB
	 * tables are not grouped.
	 */
	@Override
	protected boolean isGrouping(SubscribedTableContext subscribedTableContext) throws DEParseException
	{
		// We do not group if we have any Large Objects requiring fragment transfer.
		return 	!subscribedTableContext.hasLobs();
	}


	@Override
	protected void sendRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow)
		throws SQLException, IOException, DEParseException, ForcefulTerminationException, DataParseException,
		EvaluationFatalException
	{
		// Grouped path: the row's image is appended to the queue. The group is sent once the queue
		// passes the limit or this image is too long for a group, and sendGroupRefreshMessage then
		// holds back this newest image.
		if (isGrouping(currentTable))
		{
			imageQueue.startNextImage();
			imageQueue.setRelativeRecordNumber(currentSourceRelativeRecordNumber);
			addRowImageToImageBuffer(subscriptionRefreshRow, imageQueue.getCurrentImageBuffer());

			// Check to see if the current group of records to be sent will exceed the maximum communications message size.

			int imageCount = imageQueue.getImageCount();
			// subtract an estimate of the per-image overhead from the limit
			int limit = maxImageSize - imageCount * 4 - imageCount * numSelectedColumns; 
			// The newest image is at index imageCount - 1.
			int currentImageSize = imageQueue.getImageLength(imageCount - 1);
			
			if (imageQueue.getTotalLength() > limit || isImageTooLargeToSendInGroupRefresh(currentImageSize))
			{
				sendGroupRefreshMessage();
			}
		}
		else
		{
			// Ungrouped path: one buffer is reused for every row, so it is cleared first and
			// always holds image 0.
			imageBuffer.clear();
			addRowImageToImageBuffer(subscriptionRefreshRow, imageBuffer);
			byte[] columnFlags = subscriptionRefreshRow.getColumnFlags();
			sendSingleRefreshMessage(imageBuffer, 0, columnFlags, currentSourceRelativeRecordNumber);
		}
	}

	/**
	 * The image is copied straight into space reserved in the message. This record's request tag
	 * becomes the fragment id of every LOB fragment sent after it.
	 */
	protected void sendSingleRefreshMessage(ImageBuffer imageBuffer, int imageNumber, byte[] columnFlags, int rrn) throws IOException, SQLException
	{
		int requestTag = getNextRequestTag();
		refreshRecordMessageBuilder.resetBuffer(requestTag);
		refreshRecordMessageBuilder.reserveAfterImage(imageBuffer.getLength(imageNumber), imageBytes);
		imageBuffer.copyBytes(imageNumber, imageBytes.getBytes(), imageBytes.getOffset());

		// Get the list of remaining lobs before sending, while the image buffer still holds them
		ArrayList<Lob> remainingLobs = imageBuffer.getRemainingLobs();

		refreshRecordMessageBuilder.putColumnFlags(columnFlags);
		refreshRecordMessageBuilder.putRelativeRecordNumber(rrn);
		refreshRecordMessageBuilder.putTableIdentifier(currentTable.getDynamicTableID());
		refreshRecordMessageBuilder.putTimestampRaw(DatetimeDataNetworkConverter.pack(moderator.operationTimestampCalendar, refreshTime));

		// After an earlier failure the record message is not sent, because of the short-circuit.
		success = success && replicationSession.sendDataMessage(refreshRecordMessageBuilder) > 0;

		if (remainingLobs != null)
		{
			int prevRequestTag = requestTag;
			for (Lob lob : remainingLobs)
			{
				sendLob(lob, prevRequestTag);
				lob.close();
			}
		}

		// LOBs loaded into the buffer are closed only after the record and its fragments have been
		// sent.
		imageBuffer.closeLoadedLobs();
	}

	private int getNextRequestTag()
	{
		return replicationSession.getRequestTagGenerator().getNextRequestTag();
	}

	/**
	 * Send the Group refresh message.
	 * <p>
	 * The queued images are written out as a single GroupRefreshRecordMessage.
	 * If the size of the group is one it is sent as a refresh record message.
	 * If the last image does not fit in the group it is left out of it.
	 *
	 * @throws java.io.IOException
	 */
	@Override
	protected void sendGroupRefreshMessage() throws IOException, SQLException
	{
		int imageCount = imageQueue.getImageCount();
		int totalLength = imageQueue.getTotalLength();

		if (imageCount == 0)
			return;

		// A lone image goes as a plain refresh record, carrying defaultRefreshFlags rather than
		// the row's own flags.
		if (imageCount == 1)
		{
			sendSingleRefreshMessage(imageQueue.getImageBuffer(0), imageQueue.getImageNumberInImageBuffer(0),
				defaultRefreshFlags, imageQueue.getRelativeRecordNumber(0));
			imageQueue.removeImages(imageCount);
			return;
		}

		// subtract an estimate of the per-image overhead from the limit
		int limit = maxImageSize - imageCount * 4 - imageCount * numSelectedColumns;
		boolean didWeSendAllButLast = false;

		int currentImageSize = imageQueue.getImageLength(imageCount - 1);
		// The newest image is held back if the group overflows or the image cannot be grouped. It
		// stays queued and starts the next group, or is sent alone below.
		if (totalLength > limit || isImageTooLargeToSendInGroupRefresh(currentImageSize))
		{
			imageCount--;
			// totalLength now covers only the images going into this group.
			totalLength -= imageQueue.getImageLength(imageCount);
			didWeSendAllButLast = true;
		}

		groupRefreshRecordMessageBuilder.resetBuffer(getNextRequestTag());
		groupRefreshRecordMessageBuilder.putTableIdentifier(currentTable.getDynamicTableID());
		groupRefreshRecordMessageBuilder.putTimestamp(refreshTime, moderator.operationTimestampCalendar);

		addRelativeRecordNumbers(imageCount);
		addImages(imageCount, totalLength);

		success = success && replicationSession.sendDataMessage(groupRefreshRecordMessageBuilder) > 0;

		// Removing the sent images leaves any held-back image at index 0.
		imageQueue.removeImages(imageCount);
		// The last record is too large for a group so send it alone
		if (didWeSendAllButLast && isImageTooLargeToSendInGroupRefresh(currentImageSize))
		{
			sendSingleRefreshMessage(imageQueue.getImageBuffer(0), imageQueue.getImageNumberInImageBuffer(0), defaultRefreshFlags, imageQueue.getRelativeRecordNumber(0));
			imageQueue.removeImages(1);
		}
	}

	/**
	 * Each image length in the group array takes at most 2 bytes. An image above Short.MAX_VALUE
	 * (32767) bytes, for example 40000, must go as a single refresh record.
	 */
	private boolean isImageTooLargeToSendInGroupRefresh(int currentImageSize)
	{
		// We are packing the images in an array field but it uses the 2 size headers
		// when it is written out only if the images are longer than Byte.MAX_VALUE
		int maxSizeOfLengthFieldInHeader = Short.MAX_VALUE;
		return currentImageSize > maxSizeOfLengthFieldInHeader;
	}

	private void addImages(int imageCount, int totalLength)
	{
		int maxLength = 0;
		for (int i = 0; i < imageCount; i++)
		{
			int imageLength = imageQueue.getImageLength(i);
			if (imageLength > maxLength)
				maxLength = imageLength;
		}
		// One length width applies to all images. If every image is 127 bytes or less, each length
		// takes 1 byte; otherwise each takes 2. Example: 3 images, longest 200 bytes: headerSize =
		// 4 + 3 * 2 = 10.
		int lengthSize = maxLength > Byte.MAX_VALUE ? 2 : 1;
		int headerSize = 4 + imageCount * lengthSize; // length of array is 4 bytes

		groupRefreshRecordMessageBuilder.reserveAfterImageArray(headerSize + totalLength, convertedValueBytes);
		byte[] bytes = convertedValueBytes.getBytes();
		int headerOffset = convertedValueBytes.getOffset();
		// Lengths are written through headerOffset. Image bytes are written through dataOffset,
		// which starts after the whole header.
		int dataOffset = headerOffset + headerSize;

		headerOffset += EngineMessageUtils.addArrayHeader(bytes, headerOffset, lengthSize, imageCount);
		for (int i = 0; i < imageCount; i++)
		{
			int imageLength = imageQueue.getImageLength(i);
			if (lengthSize == 1)
				headerOffset += EngineMessageUtils.addByte(bytes, headerOffset, imageLength);
			else
				headerOffset += EngineMessageUtils.addShort(bytes, headerOffset, imageLength);
			
			ImageBuffer imageBuffer = imageQueue.getImageBuffer(i);
			int imageNumber = imageQueue.getImageNumberInImageBuffer(i);
			imageBuffer.copyBytes(imageNumber, bytes, dataOffset);
			dataOffset += imageLength;
		}
	}

	private void addRelativeRecordNumbers(int imageCount)
	{
		// A 4-byte array header plus 4 bytes per record number. Example: 10 images need 44 bytes.
		groupRefreshRecordMessageBuilder.reserveRelativeRecordNumberArray(4 + imageCount * 4, convertedValueBytes);
		byte[] bytes = convertedValueBytes.getBytes();
		int offset = convertedValueBytes.getOffset();
		offset += EngineMessageUtils.addArrayHeader(bytes, offset, 4, imageCount);
		for (int i = 0; i < imageCount; i++)
		{
			int rrn = imageQueue.getRelativeRecordNumber(i);
			offset += EngineMessageUtils.addInt(bytes, offset, rrn);
		}
	}

	/**
	 * Builds one row image from the selected database columns in table order, then the selected
	 * derived columns. Each added column gets flag 4. LOBs whose data is still left for fragments
	 * get flag 8 afterwards.
	 */
	private void addRowImageToImageBuffer(SubscriptionRefreshRow subscriptionRefreshRow, ImageBuffer imageBuffer)
		throws DEParseException, ForcefulTerminationException, DataParseException, EvaluationFatalException,
		SQLException, IOException
	{
		for (SubscribedDbColumn column : currentTable.getSubscribedDbTableColumns())
		{
			try
			{
				if (column.isSelected())
				{
					DataNetworkConverter dataNetworkConverter = column.getDataNetworkConverter(replicationSession);
					DataExtractor dataExtractor = column.getDataExtractor();
					if (column.getTsDatatype().isLob())
					{
						// LOB values go to the buffer through addLob instead of being converted
						// here.
						lobColumnsSent++;
						imageBuffer.addLob(subscriptionRefreshRow.getResultSet(),
										   column,
										   column.getRefreshColumnIndex(),
										   (LobDataNetworkConverter) dataNetworkConverter,
										   (LargeObjectDataExtractor) dataExtractor,
										   column.getDataWrapper(dataExtractor));

						// mark this column as 'sent'
						subscriptionRefreshRow.addColumnFlag(column.getDescribedColumnIndex(), (byte) 4);
					}
					else
					{
						// note: do not use data from getTableColumnData() as the ReusableDataWrapper because
						// that data is reused for other columns during this row loop
						ReusableDataWrapper data = subscriptionRefreshRow.getTableColumnDataWrapper(column);
						dataNetworkConverter.convert(data, convertedValueBytes);
						imageBuffer.addBytes(convertedValueBytes);
						subscriptionRefreshRow.addColumnFlag(column.getDescribedColumnIndex(), (byte) 4);
					}
				}
			}
			catch (BcTimestampException e)
			{
				// Rethrown with the product, column, table and row for context. The original
				// exception is kept as the cause.
				throw new BcTimestampException(
							new LocalizableString(ResourceKey.DataInterchangeFormatDoesNotSupportBcYearGeneral,
									  new String[]
												{
													TransformationServerProduct.getProductName(),
													column.getColumnName(),
													currentTable.getTable()
														.getDbTableName()
														.getFullTableNameEscaped(),
													subscriptionRefreshRow.getRowAsDebugString()
												},
									  e.getLocalizableMessage()),
							e);
			}
		}

		for (SubscribedDerivedColumn column : currentTable.getDerivedColumns())
		{
			if (!column.isSelected())
				continue;

			try
			{
				/*
				The conversion failure is reported here so that the error message
				records the whole row, not just the derived column data
				*/
				Object value = subscriptionRefreshRow.getDerivedColumnData(column);
				ReusableDataWrapper data = null;
				try
				{
					data = column.getDataWrapper(value);
				}
				catch (ConversionException e)
				{
					String keyValuePairs = subscriptionRefreshRow.getRowAsDebugString();
					throw new EvaluationFatalException(new LocalizableString(
									ResourceKey.DEDataBuiltIn_CantConvertReturnType,
									new String[]
										{
											column.getColumnName(),
											column.getExpression(),
											column.getDatatypeAsUserString(),
											keyValuePairs
										},
									e.getLocalizableMessage()),
						e);
				}
				DataNetworkConverter dataNetworkConverter = column.getDataNetworkConverter(replicationSession);
				dataNetworkConverter.convert(data, convertedValueBytes);
				imageBuffer.addBytes(convertedValueBytes);
				subscriptionRefreshRow.addColumnFlag(column.getDescribedColumnIndex(), (byte) 4);
			}
			catch (BcTimestampException e)
			{
				throw new BcTimestampException(
							new LocalizableString(ResourceKey.DataInterchangeFormatDoesNotSupportBcYearGeneral, new String[]
										{
											TransformationServerProduct.getProductName(),
											column.getColumnName(),
											currentTable.getTable()
												.getDbTableName()
												.getFullTableNameEscaped(),
											subscriptionRefreshRow.getRowAsDebugString()
										},
									  e.getLocalizableMessage()),
							e);
			}
		}
		imageBuffer.packCurrentImage(null);

		ArrayList<Lob> remainingLobs = imageBuffer.getRemainingLobs();
		for (Lob lob : remainingLobs)
			subscriptionRefreshRow.addColumnFlag(lob.getColumn().getDescribedColumnIndex(), (byte) 8);
	}

	/**
	 * Sends fragments until the last one or until a send fails. The column index is sent 1-based,
	 * and the fragment id is the owning record's request tag.
	 */
	private void sendLob(Lob lob, int prevRequestTag) throws SQLException, IOException
	{
		boolean lastFragment;
		do
		{
			lastFragment = lob.getNextFragment(imageBytes);
			columnFragmentMessageBuilder.resetBuffer(getNextRequestTag());
			// During the refresh we do not know how much data there is to be sent for the column.
			// We set the 'total column length' to -1 and set the flag for the last fragment
			if (lob.getColumn().getNetworkDataType() == NetworkDatatype.BLOB)
				columnFragmentMessageBuilder.putFragmentColumnDataRaw(imageBytes);
			else
				columnFragmentMessageBuilder.putFragmentCharDataRaw(imageBytes);
			columnFragmentMessageBuilder.putFragmentColumn(lob.getColumn().getDescribedColumnIndex() + 1);
			columnFragmentMessageBuilder.putFragmentId(prevRequestTag);
			columnFragmentMessageBuilder.putTotalColumnLength(-1L);
			columnFragmentMessageBuilder.putImageType((byte) 1);
			columnFragmentMessageBuilder.putEndOfFragmentFlag(lastFragment ? (byte) 1 : (byte) 0);

			success = success && replicationSession.sendDataMessage(columnFragmentMessageBuilder)
				> 0;
		}
		while (success && !lastFragment);
	}

	@TsStatistic
	public ReplicationSession getReplicationSession()
	{
		return replicationSession;
	}



	/**
	 * this method is called by the parents refresh method to handle
	 * starting a refresh process. The StartTableRefreshMessage is created
	 * and written to the dataqueue. If the refresh type is not
	 * STANDARD then the TableKeys message is read and returned.
	 * @return the order by columns
	 * @throws ForcefulTerminationException
	 */


	@Override
	protected com.galtetix.ts.source.replication.TableRefresher.OrderByColumnInfo tableRefreshStartEvent(TargetRefreshHandler.RefreshType refreshType) throws ForcefulTerminationException
	{
		OrderByColumnInfo info = null;

		int overestimatedConstantOverhead = 256;
		int flagByte = 1;
		int rrnBytes = 4;

		// The limit is recomputed for each table. Example: 10 selected columns give 63966 - 256 -
		// 10 * 5 = 63660.
		maxImageSize = 63966 - overestimatedConstantOverhead
			- numSelectedColumns * (flagByte + rrnBytes);

		StartTableRefreshMessageBuilder StartTableRefreshMessage = new StartTableRefreshMessageBuilder(0);
		StartTableRefreshMessage.putTableIdentifier(currentTable.getDynamicTableID());
		// The enum ordinal is sent, so reordering RefreshType changes the byte on the wire.
		StartTableRefreshMessage.putRefreshType((byte) refreshType.ordinal());

		if (currentTable.getEnableSQL())
		{
			String targetRangeSQL = currentTable.getTargetRangeSQL();
			StartTableRefreshMessage.putRangeTargetSql(targetRangeSQL, replicationSession.getConversationEncodingScheme());
		}

		success = replicationSession.sendDataMessage(StartTableRefreshMessage)
			> 0;

		// Images queued for a previous table must not be sent with this one.
		imageQueue.clear();

		// For a non-STANDARD refresh, the reply must be TableKeys for this table's id. Anything
		// else aborts with ForcefulTerminationException. For STANDARD, or after a failed send,
		// null is returned.
		if (success && refreshType != TargetRefreshHandler.RefreshType.STANDARD)
		{
			EngineMessageParser dynMsg = replicationSession.readDataQueue();
			EngineMessageId msgid = dynMsg.getMessageId();
			if ( msgid == EngineMessageId.TABLE_KEYS_ID &&
				 currentTable.getDynamicTableID() == ((TableKeysMessageParser) dynMsg).getTableIdentifier())
			{
				TableKeysMessageParser tableKeysMessageParser = (TableKeysMessageParser) dynMsg;
				info = new OrderByColumnInfo();
				info.columnNames =
						tableKeysMessageParser.getColumnNames(replicationSession.getMessageEncodingScheme());
				// One order byte per key column name.
				info.columnOrder = new byte[info.columnNames.length];
				tableKeysMessageParser.extractColumnOrder(info.columnOrder);
			}
			else
			{
				throw new ForcefulTerminationException(ResourceKey.TableRefresher_FixUpDidNotReceive_TableKeys);
			}
		}

		return info;
	}

	/**
	 * The row passed in is returned unchanged.
	 */
	@Override
	protected SubscriptionRefreshRow getSubscriptionRefreshRow(
		SubscriptionRefreshRow groupRefreshRow)
	{
		return groupRefreshRow;
	}

}
