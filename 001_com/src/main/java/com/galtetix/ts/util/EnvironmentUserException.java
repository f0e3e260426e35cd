/*
 * CdcException subtype for environment problems, thrown for instance by driver loading in
 * DumpTxnQueueTmpFiles. Constructors taking a resource key wrap it, with optional parameters, in a
 * LocalizableString. They then delegate to the LocalizableString constructors, with a null cause
 * when none is given.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.sql.SQLException;

public class EnvironmentUserException
  extends CdcException
{
  private static final long serialVersionUID = 1L;

  public EnvironmentUserException(ModuleResourceKey rkey)
  {
    this(new LocalizableString(rkey), null);
  }
  
  
  public EnvironmentUserException(ModuleResourceKey rkey, Object[] parms)
  {
    this(new LocalizableString(rkey, parms), null);
  }
  
  
  public EnvironmentUserException(ModuleResourceKey rkey, Throwable cause)
  {
    this(new LocalizableString(rkey), cause);
  }
  
  
  public EnvironmentUserException(ModuleResourceKey rkey, 
                                  Object[] parms, 
                                  Throwable cause)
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


  /**
   * A SQLException argument binds to this overload rather than the Throwable one at compile time;
   * both pass the cause straight to super.
   */
  public EnvironmentUserException(SQLException cause)
  {
    super(cause);
  }
}
