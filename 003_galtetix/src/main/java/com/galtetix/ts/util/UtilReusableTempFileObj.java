package com.galtetix.ts.util;

import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * UtilReusableTempFileObj represents a temporary file to be used by a variety of objects.
 */
public final class UtilReusableTempFileObj extends UtilReusableFileObj
{

  /**
   * Constructs a new TempFileObj by creating a new empty physical file in the given directory, using
   * the given prefix and suffix to generate its name.
   *
   * @param pPrefix  The prefix string to be used in generating the file's
   *                name; must be at least three characters long
   *
   * @param pSuffix  The suffix string to be used in generating the file's
   *                name; may be <code>null</code>, in which case the
   *                suffix <code>".tmp"</code> will be used
   *
   * @param pTmpDir  The directory in which the file is to be created.
   *
   * @param pUseBuffering  A boolean flag to determine whether this file should have buffering.
   */
  public UtilReusableTempFileObj(String pPrefix, String pSuffix, File pTmpDir, boolean pUseBuffering)
       throws IOException
  {
    // The protected superclass constructor has already loaded the buffer size and access mode from
    // properties.
    File fileObj= null;
    
    
    // This creates an empty file on disk. The prefix must be at least three characters, and a null
    // suffix gives ".tmp".
    fileObj= File.createTempFile(pPrefix, pSuffix, pTmpDir);
    setFileObj(fileObj);
    try
    {
      // A FileNotFoundException is swallowed here without a trace, leaving the random access file
      // null.
      setRandAccessFile(new RandomAccessFile(fileObj, "rw")); //$NON-NLS-1$
    }
    catch (FileNotFoundException fnfe)
    {}
    
    if (pUseBuffering)
    {
      allocateIoBuffer();
    }
  }
  
  /**
   * Constructs a new TempFileObj from a fileobj.
   *
   * @param fileObj  An existing file.  It is not "created" per se; it is opened for read and write, and a
   *                 message is traced if it cannot be opened.
   *
   * @param pUseBuffering  A boolean flag to determine whether this file should have buffering.
   */
  public UtilReusableTempFileObj(File fileObj, boolean pUseBuffering) {
    setFileObj(fileObj);
    try
    {
      setRandAccessFile(new RandomAccessFile(fileObj, "rw")); //$NON-NLS-1$
    }
    catch (FileNotFoundException fnfe)
    {
      Trace.traceAlways("Temporary file "+fileObj.getAbsolutePath()+" does not exist! ");  //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    if (pUseBuffering)
    {
      allocateIoBuffer();
    }
  }
  
  /**
   * @return true iff the rename was successful;
   */
  public boolean convertToPermanent(File pPermanentFile)
  {
    return getFileObj().renameTo(pPermanentFile);
  }

  /**
   * Moves the file out of its temporary directory into that directory's parent.
   * @return true iff the rename was successful.
   */
  @Override
  public boolean moveTempFileToParentDirectory() {
    String fileName= getFileObj().getName();
    File tmpDirectory= getFileObj().getParentFile();
    // The target is the temp directory's own parent. renameTo returns false instead of throwing
    // when the move fails.
    String parentDirOfTmpDir= tmpDirectory.getParent();
    File newFileObj= new File(parentDirOfTmpDir, fileName);
    return getFileObj().renameTo(newFileObj);
  }
  
}
