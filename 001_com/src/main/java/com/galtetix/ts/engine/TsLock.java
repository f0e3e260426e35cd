package com.galtetix.ts.engine;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * The lock lives in static fields, so at most one instance lock is held per process, for as long
 * as the channel stays open.
 */
public class TsLock
{
  private static FileChannel channel = null;

  private static FileLock fileLock = null;

  /**
   * Try to lock the current Transformation Server instance.
   * 
   * @return true if the lock was acquired, false otherwise.
   * @throws EnvironmentUserException if unable to work with the lock file
   */
  public static boolean lock() throws EnvironmentUserException
  {
    try
    {
      // The channel is deliberately left open, because closing it would release the lock.
      channel = getLockFile(TSUtils.getInstance()).getChannel();
      // tryLock does not block and returns null when another process holds the file.
      fileLock = channel.tryLock();
      return fileLock != null && fileLock.isValid();
    }
    catch (IOException e)
    {
      Trace.trace(e);
      return false;
    }
  }

  /**
   * Checks whether the given Transformation Server instance is locked.
   * 
   * @return true if Transformation Server is running.
   * @throws EnvironmentUserException if unable to work with lock file
   */
  public static boolean isLocked(String instacneName) throws EnvironmentUserException
  {
    // This process already holds the lock of its own instance; a second channel must not be opened.
    if (fileLock != null && fileLock.isValid() && TSUtils.getInstance().equals(instacneName))
      return true;
    FileChannel ch = null;
    try
    {
      ch = getLockFile(instacneName).getChannel();
      FileLock lock = ch.tryLock();
      // Getting the lock means no one else holds it, so it is released at once and the instance is
      // reported as not running.
      if (lock != null && lock.isValid())
      {
        lock.release();
        return false;
      }
      return true;
    }
    catch (IOException e)
    {
      Trace.trace(e);
    }
    finally
    {
      if (ch != null)
        try
        {
          ch.close();
        }
        catch (IOException e)
        {
          Trace.trace(e);
        }
    }
    // An I/O failure is reported as locked.
    return true;
  }

  /**
   * Get the Transformation Server lock file
   * 
   * @return 'tslock' Random access file that is used for locking/unlocking
   */
  private static RandomAccessFile getLockFile(String instanceName) throws EnvironmentUserException
  {
    // The lock file is <instance dir>/var/tslock. The directory is created first because "rw" mode
    // creates only the file.
    File dir = new File(TSUtils.getInstanceDir(instanceName), "var");
    FileAction action = new FileAction(dir);
    action.mkdirs();
    try
    {
      return new RandomAccessFile(new File(dir, "tslock"), "rw");
    }
    catch (FileNotFoundException e)
    {
      throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInstanceConfig_CannotModifyLockFile));
    }
  }
}
