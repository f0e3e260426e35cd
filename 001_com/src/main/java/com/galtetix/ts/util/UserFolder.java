package com.galtetix.ts.util;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.File;

public class UserFolder extends File {
	private static final long serialVersionUID = -3808101339916941978L;

    private static final String USER_FOLDER_ENV = "user.folder";
    
	/**
	 * Starts as user.dir or "." and is replaced only by a successful initialize. Objects built
	 * before that resolve against the starting value.
	 */
	private static String USER_FOLDER = System.getProperty("user.dir", ".");

    private static volatile boolean isInitialized = false;
	
	public UserFolder() {
		super(USER_FOLDER);
	}
	
	public UserFolder(String child) {
		super(USER_FOLDER, child);
	}

	/**
	 * This method is called to initialize user folder.
	 * @throws EnvironmentUserException
	 *             When the "log" subfolder of the user folder is missing or
	 *             is not readable and writable.
	 */
	public static void initialize() throws EnvironmentUserException {
		// Double-checked with a volatile flag, so validation runs once. After a failure the flag
		// stays false, and a later call retries.
		if (!isInitialized) {
			synchronized (UserFolder.class) {
				if (!isInitialized) {
					initValidateUserFolder();
				}
			}
		}
	}

   /**
    * Resolves the user folder from the "user.folder" property, falling back
    * to the install directory, and checks read and write access to its
    * "log" subfolder, creating it if needed.
    * @throws EnvironmentUserException
    *             When the "log" subfolder of the user folder is missing or
    *             is not readable and writable.
    */
   private static void initValidateUserFolder() throws EnvironmentUserException {
      String folder = System.getProperty(USER_FOLDER_ENV);
      if (null != folder) {
         int lastCharIndex = folder.length() - 1;
         // Strips one pair of enclosing double quotes, e.g. "/data" in quotes gives /data. A lone
         // quote is kept.
         if (folder.length() >= 2 && folder.charAt(0) == '"'
                  && folder.charAt(lastCharIndex) == '"') {
            folder = folder.substring(1, lastCharIndex);
         }
      }
      if (null == folder || folder.length() == 0) {
         folder = TSUtils.getInstallDir().getAbsolutePath();
      }
      File fDir = new File(folder, "log");
      if (!fDir.exists()) {
         new FileAction(fDir).mkdirs();
      }
      if (!fDir.exists() || !fDir.canRead() || !fDir.canWrite()) {
         throw new EnvironmentUserException(
                  ResourceKey.UserFolder_NoReadWriteAcces, new Object[] {
                     folder});
      }
      // The user folder is the parent of log, not log itself.
      USER_FOLDER = folder;
      isInitialized = true;
   }
}
