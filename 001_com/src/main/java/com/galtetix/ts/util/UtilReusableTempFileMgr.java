/*
 * Hands out and takes back temporary files under one shared temp directory, keeping a small stack
 * of emptied files per manager for reuse. Managers are looked up or created through
 * getTempFileMgr, keyed by prefix and buffering mode, and kept in a static list guarded by LOCK.
 * Each manager's cache is guarded by that manager's own monitor. A caller gets a file opened for
 * write from getTempFile and hands it back through releaseTempFile, which truncates and closes it
 * for reuse or deletes it.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.engine.DiskSpaceManager;
import com.galtetix.ts.properties.TsProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is responsible for providing temp files with the required i/o buffering for read/write operations. There is one manager, with its own
 * file cache, for every combination of prefix and buffering. If getTempFile is called and there is no temp file in the cache, a newly created temp
 * file is returned.
 */
public final class UtilReusableTempFileMgr {

    /**
     * Managers are only ever added to this list; nothing here removes one.
     */
    private static ArrayList tempFileMgrList = new ArrayList();
    private static final Object LOCK = new Object();  //guards the list of managers
    private static String tmpDirString = TsProperties.getTemporaryFileDirectory();
    private static File TMP_DIR;
    private static final String TEMPFILE_PREFIX = "tmp";
    private static final int DEFAULT_CACHE_SIZE = TsProperties.getTemporaryFileCacheSize();
    //Shared reference to the global disk manager.
    private static DiskSpaceManager globalDiskMgr = null;

    static {
        File tmpDir = new File(tmpDirString);
        // A path whose absolute form is no longer than the path itself is already absolute.
        if (tmpDir.getAbsolutePath().length() == tmpDir.getPath().length()) {
            // path is absolute
            TMP_DIR = tmpDir;
        }
        else {
            // make path relative to instance dir
            TMP_DIR = new File(TSUtils.getInstanceDir(), tmpDir.getPath());
        }
        new FileAction(TMP_DIR).mkdirs();
        //Get the global disk manager object
        globalDiskMgr = DiskSpaceManager.getDiskManager();
        // At class load, every file already in the temp directory is counted as disk usage.
        globalDiskMgr.incDiskUsage(computeTempDirDiskSpaceUsed());
    }

    private String prefix;
    private int cacheSizeLimit;
    private boolean allocateIoBuffer;
    private ArrayList fileCacheList;

    public UtilReusableTempFileMgr() {
        this(TEMPFILE_PREFIX, DEFAULT_CACHE_SIZE, true);
    }

    public UtilReusableTempFileMgr(String pPrefix, int pCacheSizeLimit, boolean pUseBuffering) {
        prefix = pPrefix;
        cacheSizeLimit = pCacheSizeLimit;
        allocateIoBuffer = pUseBuffering;
        fileCacheList = new ArrayList(cacheSizeLimit);
    }

    public static UtilReusableTempFileMgr getTempFileMgr(String pPrefix, boolean pUseBuffering) {
        UtilReusableTempFileMgr tempFileMgrObj = null;
        synchronized (LOCK) {
            Iterator tempFileMgrIterator = tempFileMgrList.iterator();
            tempFileMgrObj = null;
            boolean compatibleMgrFound = false;
            while (!compatibleMgrFound && tempFileMgrIterator.hasNext()) {
                tempFileMgrObj = (UtilReusableTempFileMgr) tempFileMgrIterator.next();
                // The first manager matching both prefix and buffering mode wins. If none matches,
                // the variable keeps the last one examined until it is replaced below.
                if (tempFileMgrObj.prefix.equals(pPrefix) && tempFileMgrObj.allocateIoBuffer == pUseBuffering) {
                    compatibleMgrFound = true;
                }
            }
            if (!compatibleMgrFound) {
                // New managers always get DEFAULT_CACHE_SIZE as their cache limit.
                tempFileMgrObj = new UtilReusableTempFileMgr(pPrefix, DEFAULT_CACHE_SIZE, pUseBuffering);
                tempFileMgrList.add(tempFileMgrObj);
            }
        }
        return tempFileMgrObj;
    }

    /**
     * Gets the location of the directory that contains all temporary files
     */
    public static File getTempDirectory() {
        return TMP_DIR;
    }

    public static long computeTempDirDiskSpaceUsed() {
        long size = 0;
        // listFiles returns null when the directory cannot be listed, giving a size of 0. Only
        // direct entries are summed; the walk does not go into subdirectories.
        File[] files = TMP_DIR.listFiles();
        if (null != files) {
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
            }
        }
        return size;
    }

    public UtilReusableTempFileObj getTempFile() throws IOException {
        UtilReusableTempFileObj tempFileObj = null;
        synchronized (this) {
            if (fileCacheList.size() > 0) {
                // The cache is used as a stack, so the most recently released file is handed out
                // first.
                tempFileObj = (UtilReusableTempFileObj) fileCacheList.remove(fileCacheList.size() - 1);
                // releaseTempFile truncates files to length 0 before caching them, so a non-empty
                // file here breaks that rule.
                if (tempFileObj.getLength() != 0) {
                    throw new com.galtetix.ts.assertion.NecessityException("Retrieved a fresh temporary file that was not empty");
                }
                if (allocateIoBuffer) {
                    tempFileObj.allocateIoBuffer();
                }
                // With length 0, openForWrite seeks to offset 0 and starts a fresh write checksum.
                tempFileObj.openForWrite();
            }
            else {

                tempFileObj = new UtilReusableTempFileObj(prefix, null, TMP_DIR, allocateIoBuffer);
                tempFileObj.openForWrite();
            }
        }
        return tempFileObj;
    }

    public void releaseTempFile(UtilReusableTempFileObj pReusableTempFileObj) throws IOException {
        synchronized (this) {
            //if the temp file physical file is removed then don't put it into the cache
            if ((pReusableTempFileObj.getRandAccessFile() != null) && (fileCacheList.size() < cacheSizeLimit)) {
                // Truncating first drops any bytes still in the write buffer. Otherwise
                // closeForReadAndWrite would flush them to disk.
                pReusableTempFileObj.setLength(0);
                // Cached files hold no buffer; getTempFile allocates a new one when this manager
                // uses buffering.
                pReusableTempFileObj.freeIoBuffer();
                pReusableTempFileObj.closeForReadAndWrite();
                fileCacheList.add(pReusableTempFileObj);
            }
            else {
                pReusableTempFileObj.deleteFile();
            }
        }
    }

    /**
     * Uses the same monitor as getTempFile and releaseTempFile, so no file is handed out while the
     * cache is being cleared.
     */
    public synchronized void clearTempFileCache() {
        UtilReusableTempFileObj tempFileObj = null;

        for (Iterator fileCacheListIterator = fileCacheList.iterator(); fileCacheListIterator.hasNext();) {
            tempFileObj = (UtilReusableTempFileObj) fileCacheListIterator.next();
            tempFileObj.deleteFile();
        }
        fileCacheList.clear();
    }

    public static void clearAllTempFileCaches() {
        // Takes LOCK and then each manager's monitor, so LOCK is always acquired before any
        // manager's lock.
        synchronized (LOCK) {
            UtilReusableTempFileMgr tempFileMgrObj = null;
            Iterator tempFileMgrIterator = tempFileMgrList.iterator();
            while (tempFileMgrIterator.hasNext()) {
                tempFileMgrObj = (UtilReusableTempFileMgr) tempFileMgrIterator.next();
                tempFileMgrObj.clearTempFileCache();
            }
        }
    }
}
