/*
 * Holds the rejected-record log settings; logging counts as enabled for any type other than None,
 * compared ignoring case.
 */
package com.galtetix.dbxml.xtrans.eng;

public class RejectedLogSetting {
  
  public static final String NONE_LOG = "None";
  public static final String TEXT_LOG = "Text";
  public static final String[] LOG_TYPES = { NONE_LOG, TEXT_LOG };
  
  // defaults
  public String m_rejectLogType = NONE_LOG;
  public String m_rejectLogURL = null;
  public String m_rejectLogEncoding = "";

  public boolean isLogEnable() {
    return !m_rejectLogType.equalsIgnoreCase(NONE_LOG);
  }
}
