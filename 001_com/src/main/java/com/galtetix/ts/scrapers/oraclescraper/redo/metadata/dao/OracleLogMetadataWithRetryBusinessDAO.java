/*
 * Wraps another OracleLogMetadataDAOable and repeats its metadata extraction while a subclass
 * check reports the result as temporarily inconsistent. Each attempt asks the delegate for
 * metadata, sends any collected warnings as source events, and then runs
 * isMetadataConistentForLogReading. A TemporaryEnvironmentUserException from either step is
 * traced, reported as an inconsistent-state event, and followed by a wait from a fixed delay
 * table. After the table runs out, one last attempt is made whose failure propagates. Every other
 * interface method goes straight to the delegate, and events are sent only once
 * onSourceEventNotify has set a notifier.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.mssqlscraper.reader.EventNotification;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TemporaryEnvironmentUserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

/**
 * Implements business level methods for the extraction for metadata information about the Oracle transaction logs
 * 
 */
abstract class OracleLogMetadataWithRetryBusinessDAO implements OracleLogMetadataDAOable {

	/**
	 * Wait in milliseconds after each failed attempt. The five entries give five retried attempts
	 * plus one final attempt, so at most six extractions and up to 1000+3000+5000+30000+60000 =
	 * 99000 ms of waiting.
	 */
	private static final int[] TRANSIENT_STATE_SLEEP_BETWEEN_RETRY = { 1000, 3000, 5000, 30000, 60000 };
	private final OracleLogMetadataDAOable delegate;
	/**
	 * Stays null until onSourceEventNotify is called. Each notify method checks it and sends
	 * nothing while it is null.
	 */
	private EventNotification sourceEventNotification;

	

	OracleLogMetadataWithRetryBusinessDAO(OracleLogMetadataDAOable delegate) {
		this.delegate = delegate;
	}

	/**
	 * It is possible that in a particular moment we do not have a valid set of transactionLog files to start reading
	 * from based on V$ tables so the extraction is retried, sleeping between the attempts, while the metadata is
	 * temporarily inconsistent. A last attempt is made after all the retries and its inconsistency is rethrown.
	 * 
	 * @param searchCriteria
	 * @param warnings
	 *            - warnings are notified as source events and then cleared
	 * @return the extracted metadata
	 * @throws EnvironmentUserException
	 */
	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria,
			List<LocalizableString> warnings) throws EnvironmentUserException {

		OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata = null;

		for (int i = 0; i < TRANSIENT_STATE_SLEEP_BETWEEN_RETRY.length; i++) {
			try {
				// if an exception is raised accumulate the warnings anyway

				extractMetadata = delegate.extractMetadata(searchCriteria, warnings);
				// If the delegate threw on this attempt, this line is skipped and its warnings
				// stay in the list. They are sent on the next attempt that reaches notifyWarnings.
				notifyWarnings(warnings);

				// Only a TemporaryEnvironmentUserException from the check causes a retry. The
				// boolean it returns only decides whether a consistent-state event is sent.
				boolean inconsistent = isMetadataConistentForLogReading(searchCriteria, extractMetadata);
				
				// The consistent-state event goes out only on a later attempt (i > 0), so it
				// follows at least one inconsistent-state event.
				if (inconsistent && i > 0) {			
					notifyConsistentState();
				}

				return extractMetadata;
			}
			catch (TemporaryEnvironmentUserException e) {

				String entries = "";
				// The value can be left over from an earlier attempt when the delegate itself
				// threw on this one.
				if (extractMetadata != null) {
					entries = "Current entries: " + extractMetadata.getEntries();
				}

				Trace.traceAlways("Extracted Metadata about oracle logs is inconsistent.  Trying again in " + TRANSIENT_STATE_SLEEP_BETWEEN_RETRY[i] + " milliseconds." + entries, e);
				notifyInconsistentState(e);
				sleep(TRANSIENT_STATE_SLEEP_BETWEEN_RETRY[i]);
			}
		}

		// Runs outside any try, so a TemporaryEnvironmentUserException from the delegate on this
		// final attempt propagates untraced. Only a failure of the check below is traced before it
		// is rethrown.
		extractMetadata = delegate.extractMetadata(searchCriteria, warnings);
		notifyWarnings(warnings);

		try {
			// The return value is ignored here, so no consistent-state event is sent even after
			// earlier failures.
			isMetadataConistentForLogReading(searchCriteria, extractMetadata);
			return extractMetadata;
		}
		catch (TemporaryEnvironmentUserException e) {
			Trace.traceAlways("Extracted Metadata about transaction logs is inconsistent." + extractMetadata.getEntries(), e);
			throw e;
		}
	}

	/**
	 * The list is cleared even when no notifier is set, so those warnings are dropped rather than
	 * kept for the caller.
	 */
	private void notifyWarnings(List<LocalizableString> warnings) {
		if (warnings.size() > 0) {
			notifyEvents(warnings);
			warnings.clear();
		}
	}

	private void notifyConsistentState() {

		if (sourceEventNotification != null) {
			sourceEventNotification.notifySourceEvent(EventType.CONSISTENT_ORACLE_REDO_LOGS, new Object[] { TransformationServerProduct.getProductName() }, null, null, getClass());
		}
	}

	private void notifyInconsistentState(TemporaryEnvironmentUserException e) {
		if (sourceEventNotification != null) {

			sourceEventNotification.notifySourceEvent(EventType.INCONSISTENT_ORACLE_REDO_LOGS, new Object[] { TransformationServerProduct.getProductName() }, e.getLocalizableMessage(), e,
					getClass());
		}
	}

	/**
	 * An InterruptedException ends the wait early and the retry loop carries on.
	 */
	private void sleep(int time) {
		try {
			Thread.sleep(time);
		}
		catch (InterruptedException e) {
		}
	}

	private void notifyEvents(List<LocalizableString> warnings) {
		if (sourceEventNotification == null) {
			return;
		}
		for (LocalizableString warning : warnings) {
			sourceEventNotification.notifySourceEvent(EventType.W_TRANSACTIONLOG_METADATA_EXTRACT, new String[] { TransformationServerProduct.getProductName() }, warning, null, getClass());
		}
	}

	/**
	 * Implementations signal a retryable inconsistency by throwing
	 * TemporaryEnvironmentUserException. Any other EnvironmentUserException leaves extractMetadata
	 * at once.
	 */
	protected abstract boolean isMetadataConistentForLogReading(OracleLogMetadataSearchCriteria criteria, OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata)
			throws EnvironmentUserException;

	/**
	 * These delegating methods are not retried and send no events.
	 */
	@Override
	public RedoLogMode getRedoLogMode() {
		return delegate.getRedoLogMode();
	}

	@Override
	public void markAsLeastPreferredMember(int memberId) {
		delegate.markAsLeastPreferredMember(memberId);
		
	}

	@Override
	public boolean containsMultiMemberPreference() {
		return delegate.containsMultiMemberPreference();
	}

	@Override
	public void setMultiMemberPreference(PreferredMemberSet preferredMemberSet) {
		delegate.setMultiMemberPreference(preferredMemberSet);
		
	}

	/**
	 * Returns this so the call can be chained right after construction.
	 */
	public OracleLogMetadataWithRetryBusinessDAO onSourceEventNotify(EventNotification eventNotification) {
		this.sourceEventNotification  = eventNotification;
		return this;
	}
	
	@Override
	public String toString() {
		// Prints the wrapping chain, for example "SubclassName->" followed by the delegate's own
		// toString.
		return getClass().getSimpleName()+"->"+delegate.toString();
	}

}
