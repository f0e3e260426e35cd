/*
 * A timed task that, on each execution, reads the last committed read position and its commit time
 * from the data provider and hands them back to that provider as a progress-position entry.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class ProgressMessageTask implements TimedTask {

	private final LogReaderDataProvidable logReaderDataProvider;

	public ProgressMessageTask(LogReaderDataProvidable logReaderDataProvider) {
		this.logReaderDataProvider = logReaderDataProvider;
	}

	@Override
	public void execute() {
		sendProgressMessage(logReaderDataProvider.getLastCommitReadCurrentPosition(),
				logReaderDataProvider.getLastCommitReadTimeInMillis());
	}

	private void sendProgressMessage(CurrentPosition position, long transactionTimeInMillis) {
		// A null position, an invalid one or the minimum position is skipped, so no entry is added
		// for it.
		if (position != null && position.isValid() && !position.isMinimum()) {
			logReaderDataProvider.delegateAddProgressPositionEntry(position, transactionTimeInMillis);
		}
	}

}
