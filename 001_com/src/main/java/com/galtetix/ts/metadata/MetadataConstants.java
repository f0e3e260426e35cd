package com.galtetix.ts.metadata;

/**
 *
 * This facility has a mixture of miscellaneous constants. It might be possible
 * to breakdown and pull them out so that they are more tightly aligned with
 * their respective interfaces.
 *
 */
public interface MetadataConstants {
  /**
   * Interface fields are implicitly public static final, so these modifiers add nothing.
   */
  public static final String ADMIN_USER = "PBSYSADMIN";
  String PBPUBLIC_PASSWORD = "<PBPUBLIC_PASSWORD>";
  String ADMIN_PASSWORD = "<ADMIN_PASSWORD>";
  String PASSWORD = "<PASSWORD>";

  public static final String MD_USER = "V228";
  public static final String EVENT_USER = "V04";
  public static final String SESSION_HISTORY_USER = "V01";
  public static final String STATISTICS_USER = "V02";
  public static final String MD_MANAGER_ROLE = "MDMANAGER"; // Database roles

}
