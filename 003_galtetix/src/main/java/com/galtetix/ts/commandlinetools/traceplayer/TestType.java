/*
 * Kinds of test run; TestEngine.queueLogEntry treats SHARED_SCRAPE as the only shared-scrape kind.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

public enum TestType {
	SHARED_SCRAPE, PRIVATE_SCRAPE, SOURCE_MIRROR, TARGET_MIRROR, TARGET_MIRROR_NC, TARGET_MIRROR_TIMED_NC, TARGET_REFRESH, TARGET_DIFF_REFRESH, TARGET_DIFF_REFRESH_LOG, TARGET_DIFF_REFRESH_LOG_ONLY
}
