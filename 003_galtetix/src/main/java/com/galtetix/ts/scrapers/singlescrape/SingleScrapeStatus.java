package com.galtetix.ts.scrapers.singlescrape;

import java.io.Serializable;

/**
 * Holds some status information about the Parser and Staging
 * Store. The information in this class is a snapshot of the
 * state of those components at a given point in the past. It
 * is usually not consistent with the state of those components
 * in the present, and may even be out of date.
 */
public class SingleScrapeStatus implements Serializable {

  /** Default serial version UID */
  private static final long serialVersionUID = 1L;

  /** Whether disconnected Scrape is enabled */
  private boolean disconnectedScrapeEnabled;

  /** true if the parser is currently running and ready to send messages */
  private boolean parserRunning;

  /** The total number of bytes of uncommitted transactions in the parser */
  private long numTotalUncommittedTxnDataBytes = 0L;

  /** The total number of log entries (committed and/or uncommitted) in the parser */
  private long numTotalLogEntriesParsed = 0L;

  /** The total number of transactions (committed and/or uncommitted) in the parser */
  private long numTotalTransactionsParsed = 0L;

  /** Number of transaction end and progress log records that the parser has received from the log reader */
  private long numTxnEndAndProgressLogRecsReceivedByParser = 0L;

  /** true if the change log is corrupt */
  private boolean changeLogCorrupt;

  /** Number of subscriptions presently running */
  private int subscriptionsRunning;

  /** Number of subscriptions configured */
  private int subscriptionsConfigured;

  /** Estimated space in use by the in-memory portion of the staging store */
  private long estimatedInMemDiskSpace = 0L;

  /** Actual disk space in use by the staging store */
  private long actualDiskSpace = 0L;

  /** Percentage of disk space used (or near being used) by the staging store */
  private int stagingStorePercentFull = 0;

  /** The staging store latency */
  private long stagingStoreLatency;

  /** The ChangeLog position of the oldest operation still in the staging store;
   * or "none" if the staging store is empty */
  private String oldestOperationBookmark = "none";

  /** The ChangeLog position of the newest operation in the staging store;
   * or "none" if the staging store has never been used */
  private String newestOperationBookmark = "none";

  /** True if a staging store dump file has been created */
  private boolean stagingStoreDumpCreated = false;

  /**
   * Returns whether disconnected scrape is enabled.
   * @return whether disconnected scrape is enabled
   */
  public boolean isDisconnectedScrapeEnabled() {
    // Every field is a plain value copied in by setters, so an instance can be serialized and read
    // later without touching the parser. There is no defined default for this flag other than
    // false.
    return disconnectedScrapeEnabled;
  }

  /** @see #isDisconnectedScrapeEnabled */
  public void setDisconnectedScrapeEnabled(final boolean disconnectedScrapeEnabled) {
    this.disconnectedScrapeEnabled = disconnectedScrapeEnabled;
  }

  /** Returns whether the parser is currently running and ready to send messages */
  public boolean isParserRunning() {
    return parserRunning;
  }

  /** @see #isParserRunning */
  public void setParserRunning(final boolean parserRunning) {
    this.parserRunning = parserRunning;
  }

  /** @see #numTotalUncommittedTxnDataBytes */
  public long getNumTotalUncommittedTxnDataBytes() {
    return this.numTotalUncommittedTxnDataBytes;
  }

  /** @see #numTotalUncommittedTxnDataBytes */
  public void setNumTotalUncommittedTxnDataBytes(final long value) {
    // There are no increment methods. Whoever builds the snapshot supplies each total in full, and
    // these counters never change on their own.
    this.numTotalUncommittedTxnDataBytes = value;
  }

  /** @see #numTotalLogEntriesParsed */
  public long getNumTotalLogEntriesParsed() {
    return this.numTotalLogEntriesParsed;
  }

  /** @see #numTotalLogEntriesParsed */
  public void setNumTotalLogEntriesParsed(final long value) {
    this.numTotalLogEntriesParsed = value;
  }

  /** @see #numTotalTransactionsParsed */
  public long getNumTotalTransactionsParsed() {
    return this.numTotalTransactionsParsed;
  }

  /** @see #numTotalTransactionsParsed */
  public void setNumTotalTransactionsParsed(final long value) {
    this.numTotalTransactionsParsed = value;
  }

  /** @see #numTxnEndAndProgressLogRecsReceivedByParser */
  public long getNumTxnEndAndProgressLogRecsReceivedByParser() {
    return this.numTxnEndAndProgressLogRecsReceivedByParser;
  }

  /** @see #numTxnEndAndProgressLogRecsReceivedByParser */
  public void setNumTxnEndAndProgressLogRecsReceivedByParser(final long value) {
    this.numTxnEndAndProgressLogRecsReceivedByParser = value;
  }

  /** @see #changeLogCorrupt */
  public boolean isChangeLogCorrupt() {
    // Defaults to false until set, so a snapshot built without setting it reports an intact change
    // log.
    return this.changeLogCorrupt;
  }

  /** @see #changeLogCorrupt */
  public void setChangeLogCorrupt(final boolean changeLogCorrupt) {
    this.changeLogCorrupt = changeLogCorrupt;
  }

  /** @see #subscriptionsRunning */
  public int getSubscriptionsRunning() {
    return this.subscriptionsRunning;
  }

  /** @see #subscriptionsRunning */
  public void setSubscriptionsRunning(final int subscriptionsRunning) {
    // Running and configured counts are set independently. Nothing checks that running is no
    // greater than configured.
    this.subscriptionsRunning = subscriptionsRunning;
  }

  /** @see #subscriptionsConfigured */
  public int getSubscriptionsConfigured() {
    return this.subscriptionsConfigured;
  }

  /** @see #subscriptionsConfigured */
  public void setSubscriptionsConfigured(final int subscriptionsConfigured) {
    this.subscriptionsConfigured = subscriptionsConfigured;
  }

  /** @see #estimatedInMemDiskSpace */
  public long getEstimatedInMemDiskSpace() {
    return this.estimatedInMemDiskSpace;
  }

  /** @see #estimatedInMemDiskSpace */
  public void setEstimatedInMemDiskSpace(final long inMemDiskSpace) {
    // The estimate for the in-memory part and the actual disk figure are kept apart. Neither
    // includes the other here, and both start at 0.
    this.estimatedInMemDiskSpace = inMemDiskSpace;
  }

  /** @see #actualDiskSpace */
  public long getActualDiskSpace() {
    return this.actualDiskSpace;
  }

  /** @see #actualDiskSpace */
  public void setActualDiskSpace(long actualDiskSpace) {
    this.actualDiskSpace = actualDiskSpace;
  }

  /** @see #stagingStorePercentFull */
  public int getStagingStorePercentFull() {
    return this.stagingStorePercentFull;
  }

  /** @see #stagingStorePercentFull */
  public void setStagingStorePercentFull(final int stagingStorePercentFull) {
    // Stored as given. Nothing clamps it to the 0 to 100 range.
    this.stagingStorePercentFull = stagingStorePercentFull;
  }

  /** @see #stagingStoreLatency */
  public long getStagingStoreLatency() {
    // No initializer, so it reads 0 until set.
    return stagingStoreLatency;
  }

  /** @see #stagingStoreLatency */
  public void setStagingStoreLatency(final long stagingStoreLatency) {
    this.stagingStoreLatency = stagingStoreLatency;
  }

  /** @see #oldestOperationBookmark */
  public String getOldestOperationBookmark() {
    // Holds the literal "none" until set. Callers must check for it before treating the value as a
    // bookmark.
    return this.oldestOperationBookmark;
  }

  /** @see #oldestOperationBookmark */
  public void setOldestOperationBookmark(final String bookmarkString) {
    this.oldestOperationBookmark = bookmarkString;
  }

  /** @see #newestOperationBookmark */
  public String getNewestOperationBookmark() {
    // Also holds the literal "none" until set, which is distinct from an empty staging store that
    // has been used.
    return this.newestOperationBookmark;
  }

  /** @see #newestOperationBookmark */
  public void setNewestOperationBookmark(final String bookmarkString) {
    this.newestOperationBookmark = bookmarkString;
  }

  /** @see #stagingStoreDumpCreated */
  public boolean isStagingStoreDumpCreated() {
    return this.stagingStoreDumpCreated;
  }

  /** @see #stagingStoreDumpCreated */
  public void setStagingStoreDumpCreated(final boolean stagingStoreDumpCreated) {
    // Defaults to false and has no reset besides this setter.
    this.stagingStoreDumpCreated = stagingStoreDumpCreated;
  }

}
