package com.galtetix.ts.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Creates file input streams from files objects. 
 *
 */
public class FileInputStreamFactory
{
  /**
   * An instance method, so a subclass can supply other streams. It throws FileNotFoundException
   * when the file cannot be opened.
   */
  public InputStream createInputStream(File file) throws FileNotFoundException
  {
    return new FileInputStream(file);
  }
}
