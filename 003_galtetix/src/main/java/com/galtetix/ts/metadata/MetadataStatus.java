/*
 * Mutable holder that pairs a corruption flag with a localizable detail message. Neither setter
 * validates its input, so a status that was never set reads as not corrupted with a null message.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.i18n.LocalizableString;

public class MetadataStatus
{
  private boolean isCorrupted;
  private LocalizableString message;
  
  public boolean isCorrupted()
  {
    return isCorrupted;
  }
  
  public LocalizableString getDetailedMessage()
  {
    return message;
  }
  
  public void  setCorrupted(boolean isCorrupted)
  {
    this.isCorrupted = isCorrupted;
  }
  
  public void setDetailedMessage(LocalizableString message)
  {
    this.message = message;
  }
}
