package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.DiskSpaceManager;
import com.galtetix.ts.properties.TsProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class used to manage the creation caching and reuse of temporary files.<p>
 * 
 * The performance benefit of the temporary file manager comes from being able to reuse files in a cache instead of
 * deleting and creating a new temp file each time one is needed.  It seems more system friendly to reuse the same
 * set of temp files in the temp file directory.<p>
 *
 * Each UtilReusableTempFileMgr maintains its own cache and maintains a prefix for the files that it creates.  This is
 * done since there is real value in structuring the names of the temporary files so that it is clear what class
 * created them and what they might contain.<p>
 * 
 * A static list of all file managers is maintained as well as a factory method to retrieve or create a new one.
 * It's also possible to create multiple temp file managers with the same prefix through the constructors.<p>
 */

public final class UtilReusableTempFileMgr
{
  /**
   * The list of all file managers that have been created.
   */
  private static ArrayList tempFileMgrList= new ArrayList();

  /**
   * A lock used to synchronize on for the life of the static list of file managers.
   */
  private static final Object LOCK= new Object();
  
  private static String tmpDirString= TsProperties.getTemporaryFileDirectory();


  /**
   * The absolute temp directory. If the configured temporary file directory is an absolute path, then
   * this will be set to that directory. Otherwise, instanceDir will be prepended to it and set here.
   */
  private static File TMP_DIR;
  
  /**
   * The default prefix given to temp files.
   */
  private static final String TEMPFILE_PREFIX= "tmp"; //$NON-NLS-1$

  /**
   * The default maximum number of files to keep in a file manager cache.
   */
  private static final int DEFAULT_CACHE_SIZE= TsProperties.getTemporaryFileCacheSize();

  /**
   * A global object used to manage disk space.
   */
  
  private static DiskSpaceManager globalDiskMgr= null;
   
  /**
   * The prefix for temp files created.
   */
  private String prefix;
  
  /**
   * The maximum number of files that we cache before any added files are physically deleted.
   */
  private int cacheSizeLimit;
  
  /**
   * Whether or not to allocate a read/write I/O buffer.
   */
  private boolean allocateIoBuffer;
  
  /**
   * The array of files that are available to be reused by the file manager.
   */
  private ArrayList fileCacheList;
  
  static {   /* Set up the temporary directory and account for the files already in it */
	  
	File tmpDir= new File(tmpDirString);
	// The absolute path has the same length as the original path only when the original was
	// already absolute. A relative "tmp", for example, becomes instanceDir/tmp.
	if (tmpDir.getAbsolutePath().length() == tmpDir.getPath().length()) {
	  TMP_DIR= tmpDir;
	} else {
	  TMP_DIR= new File(TSUtils.getInstanceDir(), tmpDir.getPath());
	}
	// The result of mkdirs is ignored; if the directory cannot be made, the failure appears later
	// when File.createTempFile is called.
	TMP_DIR.mkdirs();
	
    globalDiskMgr=DiskSpaceManager.getDiskManager();
    // Files left in the directory from earlier runs count against the global quota from the start.
    // TMP_DIR must be set before this call.
    globalDiskMgr.incDiskUsage(computeTempDirDiskSpaceUsed());   
  }
 
  /**
   * Constructor for a temp file manager using the default prefix and cache size, with buffering.
   */
  public UtilReusableTempFileMgr()
  {
  //Use default numbers when creating temporary file
    this (TEMPFILE_PREFIX, DEFAULT_CACHE_SIZE, true);
  } 
  
  /**
   * Constructor for a temp file manager.
   * @param pPrefix  The prefix to use for prefix of all temporary files created.
   * @param pCacheSizeLimit  The number of files to keep in the cache.
   * @param pUseBuffering  Whether to allocate/use an I/O buffer for temporary files.
   */
  public UtilReusableTempFileMgr(String pPrefix, int pCacheSizeLimit, boolean pUseBuffering)
  {
    prefix= pPrefix;
    cacheSizeLimit= pCacheSizeLimit;
    allocateIoBuffer= pUseBuffering;
    fileCacheList= new ArrayList(cacheSizeLimit);
  }
  
  /**
   * Static method to retrieve an existing or create a temp file manager.  If a temp file manager already exists
   * in the list of all temp file managers that has a matching prefix and buffer status, then that is returned.  Otherwise
   * a new temp file manager is created and added to the list.
   * @param pPrefix  The prefix to use for the temporary file names.
   * @param pUseBuffering  Whether to use an I/O buffer or not.
   * @return the matching or newly created temp file manager.
   */
  public static UtilReusableTempFileMgr getTempFileMgr(String pPrefix, boolean pUseBuffering)
  {
    UtilReusableTempFileMgr tempFileMgrObj= null;

    synchronized(LOCK)
    {
      Iterator tempFileMgrIterator = tempFileMgrList.iterator();
      tempFileMgrObj= null;
      boolean compatibleMgrFound = false;
      while(!compatibleMgrFound && tempFileMgrIterator.hasNext())
      {
        tempFileMgrObj= (UtilReusableTempFileMgr)tempFileMgrIterator.next();
        // Managers are shared only when both prefix and buffering match. The same prefix with
        // different buffering gives a separate manager.
        if (tempFileMgrObj.prefix.equals(pPrefix) && tempFileMgrObj.allocateIoBuffer == pUseBuffering)
        {
          compatibleMgrFound= true;
        }
      }
      if (!compatibleMgrFound)
      {
        // Managers from this factory always use DEFAULT_CACHE_SIZE. Managers made with the public
        // constructors never enter this list, so clearAllTempFileCaches() does not reach them.
        tempFileMgrObj= new UtilReusableTempFileMgr(pPrefix, DEFAULT_CACHE_SIZE, pUseBuffering);
        tempFileMgrList.add(tempFileMgrObj);
      }
    }
    return tempFileMgrObj;
  }
  
  public static File getTempDirectory()
  {
  	return TMP_DIR;
  }

  /**
   * Compute the total file space used by temp files in the tmp directory.
   * If, for some reason, we cannot read the temp dir then assume it contains no files.
   * @return the number of bytes used by the temp dir
   */
  public static long computeTempDirDiskSpaceUsed() {
	  
    long size= 0; // Return 0 if can't read tmp dir. 
    File[] files= TMP_DIR.listFiles();
    if(null != files) {
      for(int i= 0;i<files.length;i++) {
        size+= files[i].length();
      }
    }
    return size;
  }
  
  /**
   * Retrieve a temp file from the cache of files owned by the temp file mgr.  If there are no files
   * in the cache, then simply return a new temp file with the given prefix.
   * @return a temporary file object
   */
  public UtilReusableTempFileObj getTempFile() throws IOException
  {
    // Does cache have any files?
    // If so, use them
    // Else
    // return a new fileCache object
    // either way, open the file for writing (cached files were closed for read and write when released)
    UtilReusableTempFileObj tempFileObj= null;
    
    synchronized(this)
    {
      if (fileCacheList.size() > 0)
      {
        // Taking the last entry reuses the most recently released file first.
        tempFileObj= (UtilReusableTempFileObj)fileCacheList.remove(fileCacheList.size()-1);
        // A cached file is closed, so getLength() does not flush. A non-zero length means the file
        // was written after it was released.
        if (tempFileObj.getLength() != 0)
        {
          throw new NecessityException("Retrieved a fresh temporary file that was not empty"); //$NON-NLS-1$
        }
        if (allocateIoBuffer)
        {
          tempFileObj.allocateIoBuffer();
        }
    
        // The file is empty, so openForWrite() starts a fresh write checksum.
        tempFileObj.openForWrite();
      }
      else
      {
        tempFileObj= new UtilReusableTempFileObj(prefix, null, TMP_DIR, allocateIoBuffer);
        tempFileObj.openForWrite();
      }
    }
    return tempFileObj;
  }
  
  /**
   * Releases a temp file back to the created temp file mgr.  If the cache is not full, this method sets the file
   * length to 0, closes for read and write and adds the file back to the cache.  Otherwise the file is deleted.
   * @param pReusableTempFileObj  The temp file to be released and cached.
   */
  public void releaseTempFile(UtilReusableTempFileObj pReusableTempFileObj) throws IOException
  {
    synchronized(this)
    {
      if (fileCacheList.size() < cacheSizeLimit)
      {
        // Truncation must come before freeing the buffer, so that buffered bytes are discarded,
        // disk usage is reduced and the write checksum is reset.
        pReusableTempFileObj.setLength(0);
        pReusableTempFileObj.freeIoBuffer();
        pReusableTempFileObj.closeForReadAndWrite();
        fileCacheList.add(pReusableTempFileObj);
      }
      else
      {
        pReusableTempFileObj.deleteFile();
      }
    }
  }
  
  /**
   * Removes all files in the cache and deletes them.
   */
  public synchronized void clearTempFileCache()
  {
    // Delete all cached segments and remove from the list.
    UtilReusableTempFileObj tempFileObj= null;
    Iterator fileCacheListIterator = fileCacheList.iterator();
    while(fileCacheListIterator.hasNext())
    {
      tempFileObj=(UtilReusableTempFileObj)fileCacheListIterator.next();
      tempFileObj.deleteFile();
    }
    fileCacheList.clear();
  }
  
  /**
   * Ensures that all the caches in all existing file managers are cleared.  This should be called before exit, 
   * not before removal of any segments!
   */
  public static void clearAllTempFileCaches() {
    synchronized(LOCK)
    {
      UtilReusableTempFileMgr tempFileMgrObj= null;
      Iterator tempFileMgrIterator = tempFileMgrList.iterator();
      while(tempFileMgrIterator.hasNext())
      {
         tempFileMgrObj= (UtilReusableTempFileMgr)tempFileMgrIterator.next();
         tempFileMgrObj.clearTempFileCache();
      }
    }    
  }  
  
}
