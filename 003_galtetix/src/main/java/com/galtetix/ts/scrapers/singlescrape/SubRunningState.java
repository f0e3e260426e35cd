package com.galtetix.ts.scrapers.singlescrape;

/** The running state of a subscription in the reader component */
enum SubRunningState {
  /** Setting up for Scrape */
  STARTING,
  /** Private (individual) Scrape in progress */
  RUNNING_PRIVATE_SCRAPE,
  /** Running as part of common shared Scrape */
  RUNNING_SHARED_SCRAPE,
  /** End requested */
  STOPPING,
  /** Completely stopped */
  STOPPED;
}
