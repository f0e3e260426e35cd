/*
 * Lists the command-line options of the transaction log analyser, each pairing a one-letter option
 * with its help text, which option() and description() return.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

enum AnalyserOptions
{
  FILE("f", "path to transaction log file or folder"),
  PRINT_HEADERS("p", "print log block headers and log record headers"),
  PRINT_HEADERS_HEX("n", "dump hex of log block headers and log record headers"),
  LOG_BLOCKS_PER_FILE("b", "optional chunking option - specify a max size per file in MB");


  private final String option;
  private final String description;

  private AnalyserOptions(String option, String description)
  {
    this.option = option;
    this.description = description;
  }

  public String option()
  {
    return option;
  }
  
  public String description()
  {
    return description;
  }
}
