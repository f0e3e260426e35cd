/*
 * Exception type for remote metadata persistence failures, built on CdcException. Each of its five
 * constructors passes its cause, localizable message, or both straight to the matching
 * CdcException constructor without adding text.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class RemoteMetadataPersistenceException extends CdcException
{
  private static final long serialVersionUID = 1L;

  public RemoteMetadataPersistenceException(CdcException e)
  {
    super(e);
  }
  
  public RemoteMetadataPersistenceException(LocalizableString ls, CdcException e)
  {
    super(ls, e);
  }

  public  RemoteMetadataPersistenceException(LocalizableString ls)
  {
    super(ls);
  }
  
  public RemoteMetadataPersistenceException(LocalizableString ls, Throwable e)
  {
    super(ls, e);
  }
  
  public RemoteMetadataPersistenceException(Throwable e)
  {
    super(e);
  }
}
