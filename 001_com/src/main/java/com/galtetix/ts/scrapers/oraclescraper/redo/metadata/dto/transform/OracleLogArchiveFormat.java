package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Oracle: Parse redo log file names by the log archive format.
 */
@Deprecated
public class OracleLogArchiveFormat {

	private final String logArchiveFormat;

	public OracleLogArchiveFormat(String logArchiveFormat) {
		assert logArchiveFormat != null : "logArchiveFormat can not be null";
		this.logArchiveFormat = logArchiveFormat;
	}

	/**
	 * Extracts the oracle thread_id from a redo log file name by using
	 * the log format.
	 * 
	 * @param fromFileName
	 *            The file name
	 * @return found thread id
	 * @throws DataParseException
	 *             if thread_id cannot be retrieved
	 */
	@Deprecated
	public int parseThreadId(String fromFileName) throws DataParseException {
		// Without a thread token there is no capturing group, so group(1) below could not hold the
		// thread id.
		if (!(logArchiveFormat.contains("%t") || logArchiveFormat.contains("%T"))) {
			throw new DataParseException(
					new LocalizableString(ResourceKey.OracleRedoArchiveLog_missing_threadId_format));
		}

		// replace % formatters with regEx patterns
		String tmpLogFormat = logArchiveFormat.replaceAll("%[tT]", "(\\\\d+)");
		tmpLogFormat = tmpLogFormat.replaceAll("%[sSadrR]", "\\\\d+");
		Pattern threadPattern = Pattern.compile(tmpLogFormat);
		Matcher matcher = threadPattern.matcher(fromFileName);
		// find() accepts a match anywhere in the string, so a leading directory does not stop the
		// match.
		if (matcher.find()) {
			return Integer.parseInt(matcher.group(1));
		}
		throw new DataParseException(
				new LocalizableString(ResourceKey.OracleRedoArchiveLog_wrong_format));
	}

	/**
	 * Extracts the sequence number of the redo log file from the file name of
	 * the redo log that
	 * maps to specified Oracle log archive format.
	 * 
	 * @param fromFileName
	 *            File name.
	 * @return sequence number
	 * @throws DataParseException
	 *             if file name does not match archive log format.
	 */
	@Deprecated
	public long parseSequenceNumber(String fromFileName) throws DataParseException {
		// The sequence token is required so that group(1) exists below.
		if (!(logArchiveFormat.contains("%s") || logArchiveFormat.contains("%S"))) {
			throw new DataParseException(
					new LocalizableString(ResourceKey.OracleRedoArchiveLog_missing_sequence_format));
		}
		// replace % formatters with regEx patterns
		String tmpLogFormat = logArchiveFormat.replaceAll("%[sS]", "(\\\\d+)");
		tmpLogFormat = tmpLogFormat.replaceAll("%[tTadrR]", "\\\\d+");
		Pattern threadPattern = Pattern.compile(tmpLogFormat);
		Matcher matcher = threadPattern.matcher(fromFileName);
		if (matcher.find()) {
			return Integer.parseInt(matcher.group(1));
		}
		throw new DataParseException(new LocalizableString(ResourceKey.OracleRedoArchiveLog_wrong_format));
	}
}
