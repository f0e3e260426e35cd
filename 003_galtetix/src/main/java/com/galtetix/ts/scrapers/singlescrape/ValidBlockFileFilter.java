package com.galtetix.ts.scrapers.singlescrape;

import java.io.File;
import java.io.FileFilter;

/**
 * ValidBlockFileFilter accepts only those files that are
 * appropriately-named SingleScrape block files.
 */
public class ValidBlockFileFilter implements FileFilter {

  /**
   * See if a particular file is a valid block file. To be valid,
   * the File in question must be a file whose name starts with
   * "block" and ends with ".ss"
   */
  @Override
  public boolean accept(final File inFile) {
    // Case-sensitive name test only. Directories matching the pattern also pass, because isFile is
    // never checked.
    return (inFile.getName().startsWith("block")
        && inFile.getName().endsWith(".ss"));
  }
}
