package com.galtetix.ts.scrapers.postgresqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLLogicalLogReaderImpl;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Compares the reader's start position with the restart LSN of the replication slot
 * and raises an error if the slot's restart LSN is after the start position.
 */
public class PostgreSQLLogReaderManager {

	SlotRestartLSNProvidable slotRestartLSNProvidable;
	PostgreSQLLogicalLogReaderImpl postgreSQLLogReader;

	public PostgreSQLLogReaderManager(PostgreSQLLogicalLogReaderImpl postgreSQLLogReader, SlotRestartLSNProvidable slotRestartLSNProvidable) {
		this.slotRestartLSNProvidable = slotRestartLSNProvidable;
		this.postgreSQLLogReader = postgreSQLLogReader;
	}
	
	/**
	 * @param startPosition the position the reader starts from
	 * @param customerDatabaseConnection 
	 * @param slotName 
	 * @throws EnvironmentUserException if the slot's restart LSN is after the start position
	 * @throws SQLException 
	 **/
	public void checkStartupLogReader(CurrentPosition startPosition, Connection customerDatabaseConnection, String slotName) throws EnvironmentUserException, SQLException {
		// Checked only when assertions are enabled.
		assert (startPosition != null && startPosition.isValid());
		CurrentPosition extractedSlotRestartLSNPostion = slotRestartLSNProvidable.extract(customerDatabaseConnection, slotName);
		// Equal positions pass; only a restart LSN strictly after the start position fails. The
		// slot does not keep log before its restart LSN, so changes between the two positions
		// could not be read.
		checkStartPositionPriorOrEqualHeadOfLog(startPosition, extractedSlotRestartLSNPostion);
	}

	private void checkStartPositionPriorOrEqualHeadOfLog(CurrentPosition currentPosition, CurrentPosition extractedSlotRestartLSNPostion) throws EnvironmentUserException {
		if (extractedSlotRestartLSNPostion.isAfter(currentPosition)) {
			LocalizableString cause = new LocalizableString(ResourceKey.PostgreSQLLogReader_InvalidStartPosition, extractedSlotRestartLSNPostion.toString(), currentPosition.toString(),TransformationServerProduct.getProductName());
			throw new EnvironmentUserException(cause);
		}
	}

	/** 
	 * Reports idle progress at the current read position.
	 */
	public void handleHeadOfLog(CurrentPosition currentReadPosition) {
		// The idle entry is stamped with the current time from Clock, not with a time taken from
		// the log.
		postgreSQLLogReader.getPostgreSQLLogReader().delegateAddProgressIdleEntry(currentReadPosition, Clock.currentTimeMillis());
	}

}
