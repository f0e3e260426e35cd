/*
 * An exception that carries a localizable message, built from a resource key with optional
 * parameters, or wraps a cause. The key-based constructors build a LocalizableString and route it
 * through the (LocalizableString, Throwable) constructor, passing a null cause when none is given.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

/**
 * A user-level exception carrying a localizable message.
 */
public class EnvironmentUserException extends CdcException 
{
  private static final long serialVersionUID = 1L;

  public EnvironmentUserException(ResourceKey rkey)
  {
    // Passing null here means the message-and-cause superclass constructor is used in every case.
    this(new LocalizableString(rkey), null);
  }

  public EnvironmentUserException(ResourceKey rkey, Object[] parms)
  {
    this(new LocalizableString(rkey, parms), null);
  }

  public EnvironmentUserException(ResourceKey rkey, Throwable cause)
  {
    this(new LocalizableString(rkey), cause);
  }

  public EnvironmentUserException(ResourceKey rkey, Object[] parms, Throwable cause)
  {
    this(new LocalizableString(rkey, parms), cause);
  }

  public EnvironmentUserException(LocalizableString msg)
  {
    super(msg);
  }

  public EnvironmentUserException(LocalizableString msg, Throwable cause)
  {
    super(msg, cause);
  }
  
  public EnvironmentUserException(Throwable cause)
  {
    super(cause);
  }
  
  public EnvironmentUserException(SQLException cause)
  {
    super(cause);
  }

}
