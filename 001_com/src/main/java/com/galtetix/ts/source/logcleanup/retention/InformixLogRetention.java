package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.TSUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * LogRetentionFactory picks this class for product code 11. Log info and the required-logs message
 * both come from the uniqid held in the first eight bytes of the position.
 */
public class InformixLogRetention extends LogRetention
{

	public InformixLogRetention()
	{
		super();
	}

	@Override
	public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, MetadataModel metadata)
		throws LogRetentionException
	{
		throw new AssertionError("OptionsSupportedByProduct.SHOW_LOG_DEPENDENCY_HEALTH_CHECK is true but healthCheckFromPosition is not implemented for this product.");
	}

	/**
	 * Log info is the uniqid taken from the position.
	 * @throws LogRetentionException
	 */
	@Override
	public String logInfoForPosition(int journalId, CurrentPosition position, boolean verbose, Locale locale, boolean informixCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		return logInfoForPosition(position, verbose);
	}

	@Override
	public String logInfoForPosition(int journalId, RestartPosition position, boolean verbose, Locale locale, boolean informixCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		return logInfoForPosition(position, verbose);
	}

	/**
	 * If verbose, the result is "uniqid=5". Otherwise it is just "5".
	 */
	private String logInfoForPosition(PositionBytes position, boolean verbose)
	{
		int uniqId = getUniqId(position);
		if (verbose)
		{
			return "uniqid=" + uniqId;
		}
		return "" + uniqId;
	}

	private int getUniqId(PositionBytes position)
	{
		byte[] bytes = position.getBytes();

		// ByteBuffer starts out big-endian, so the first byte of the position is the most
		// significant byte of the long. A position shorter than eight bytes makes getLong throw
		// BufferUnderflowException.
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		/*
		 * Informix stores the uniqid as the highest order four bytes of the
		 * pagenum8 field (a long).
		 */
		// Dividing by 2^32 keeps the upper four bytes. For example, 0x0000000500001234 gives 5.
		// For a negative long, the division rounds toward zero, so the result can differ from a
		// signed shift by 32.
		return (int) (bb.getLong() / 4294967296L);
	}

	@Override
	public String[] requiredLogsFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, boolean informixCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		int uniqid = getUniqId(restart);
		// The int uniqid is widened to a Long for the message argument. The result always has
		// exactly one localized line.
		return new String[] { TSUtils.getRecursiveLocalizedString(new LocalizableString(ResourceKey.LogRetention_Informix_LogsRequired, new Object[] { Long.valueOf(uniqid) }), locale) };
	}
}
