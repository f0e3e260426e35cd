/*
 * Marks an instance as running by holding an exclusive OS file lock on var/tslock under that
 * instance's directory. lock() takes it for the current instance and keeps it in static fields for
 * the life of the process, while isLocked() probes any instance by briefly trying the same lock.
 */
package com.galtetix.ts.engine;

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

public class TsLock
{

  /**
   * The channel stays open here because closing it would release the lock taken through it.
   */
  private static FileChannel channel = null;
  private static FileLock fileLock = null;

  public static boolean lock() throws EnvironmentUserException
  {
    try
    {
      channel = getLockFile(TSUtils.getInstance()).getChannel();
      fileLock = channel.tryLock();
      // tryLock returns null when another process already holds the lock, so the result is false
      // in that case.
      return fileLock != null && fileLock.isValid();
    }
    catch ( IOException e )
    {
      Trace.trace(e);
      return false;
    }
  }

  public static boolean isLocked(String instacneName) throws EnvironmentUserException
  {
    // This process already holds the lock of its own instance; a second channel must not be opened.
    if (fileLock != null && fileLock.isValid() && TSUtils.getInstance().equals(instacneName))
      return true;
    boolean ret = false;
    FileChannel ch = null;

    try
    {
      ch = getLockFile(instacneName).getChannel();

      // A successful probe means nobody holds the lock, so it is released at once to avoid
      // claiming the instance.
      FileLock lock = ch.tryLock();

      if (lock == null)
        ret = true;
      else if (lock.isValid())
      {
        lock.release();
        ret = false;
      }
      else
        ret = true;

    } catch (IOException e)
    {
      // An I/O failure is reported as locked.
      ret = true;
      Trace.trace(e);
    }
    finally {
      if (ch != null) {
        try {
          ch.close();
        } catch (IOException e) {
          Trace.trace(e);
        }
      }
    }

    return ret;

  }

  private static RandomAccessFile getLockFile(String instanceName) throws EnvironmentUserException
  {
    File dir = new File(TSUtils.getInstanceDir(instanceName), "var");
    // If the directory cannot be created, opening the file fails and turns into an
    // EnvironmentUserException.
    dir.mkdirs();

    try
    {
      return new RandomAccessFile(new File(dir, "tslock"), "rw");
    } catch (FileNotFoundException e)
    {
      throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInstanceConfig_CannotModifyLockFile));
    }
  }

}
