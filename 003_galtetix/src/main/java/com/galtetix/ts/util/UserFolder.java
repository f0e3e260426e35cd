package com.galtetix.ts.util;

import com.galtetix.ts.i18n.ResourceKey;

import java.io.File;

/**
 * The user folder, which holds the log directory.
 * 
 */
public class UserFolder extends File
{
  private static final long serialVersionUID = -3808101339916941978L;

  private static final String USER_FOLDER_ENV = "user.folder"; //$NON-NLS-1$

  /**
   * Falls back to the working directory, or "." when user.dir is unset, until initialize()
   * succeeds.
   */
  private static String USER_FOLDER = System.getProperty("user.dir", "."); //$NON-NLS-1$ //$NON-NLS-2$

  private static volatile boolean isInitialized = false;

  public UserFolder()
  {
    super(USER_FOLDER);
  }

  public UserFolder(String child)
  {
    super(USER_FOLDER, child);
  }

  /**
   * Initialize UserFolder (lazy). If the log directory under the folder cannot be read and written,
   * an EnvironmentUserException is thrown.
   * 
   * @throws EnvironmentUserException
   */
  public static void initialize() throws EnvironmentUserException
  {

    // Double-checked locking: the volatile flag lets callers skip the lock once initialisation has
    // succeeded, and the second check stops two threads from validating the folder twice.
    if (!isInitialized)
    {
      synchronized (UserFolder.class)
      {
        if (!isInitialized)
        {
          initValidateUserFolder();
        }
      }
    }

  }

  private static void initValidateUserFolder() throws EnvironmentUserException
  {
    String folder = System.getProperty(USER_FOLDER_ENV);

    // if the property is not set, use installdir
    if (folder != null)
    {
      int lastCharIndex = folder.length() - 1;
      // strip off surrounding double quotes
      if (folder.length() >= 2 && folder.charAt(0) == '"'
              && folder.charAt(lastCharIndex) == '"')
      {
        folder = folder.substring(1, lastCharIndex);
      }
    }
    if (folder == null || folder.length() == 0)
    {
      folder = TSUtils.getInstallDir().getAbsolutePath();
    }

    File fDir = new File(folder, "log"); //$NON-NLS-1$
    if (!fDir.exists())
    {
      fDir.mkdirs();
    }
    // On failure USER_FOLDER and isInitialized stay unchanged, so a later initialize() retries the
    // whole validation.
    if (fDir.exists() && fDir.canRead() && fDir.canWrite())
    {
      USER_FOLDER = folder;
      isInitialized = true;
    }
    else
    {
      throw new EnvironmentUserException(ResourceKey.UserFolder_NoReadWriteAcces, new Object[]{folder});
    }

  }

}
