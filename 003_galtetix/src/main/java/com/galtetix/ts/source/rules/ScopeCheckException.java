/*
 * Exception type for table scope checking that adds nothing to CdcException. Each constructor
 * hands its arguments straight to the matching super constructor, with the message built from a
 * resource key and optional parameters, from a localizable string, or from a wrapped cause.
 */
package com.galtetix.ts.source.rules;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

public class ScopeCheckException extends CdcException
{
 public ScopeCheckException(ResourceKey rkey)
 {
  super(rkey);
 }

 public ScopeCheckException(ResourceKey rkey, Object[] parms)
 {
  super(rkey, parms);
 }

 public ScopeCheckException(ResourceKey rkey, Throwable cause)
 {
  super(rkey, cause);
 }

 public ScopeCheckException(ResourceKey rkey, Object[] parms, Throwable cause)
 {
  super(rkey, parms, cause);
 }

 public ScopeCheckException(LocalizableString message)
 {
  super(message);
 }

 public ScopeCheckException(CdcException cause)
 {
  super(cause);
 }

 public ScopeCheckException(Throwable cause)
 {
  super(cause);
 }

 /**
  * A separate overload, so that a SQLException argument binds to CdcException's SQLException
  * constructor rather than the Throwable one.
  */
 public ScopeCheckException(SQLException cause)
 {
  super(cause);
 }

 public ScopeCheckException(LocalizableString message, Throwable cause)
 {
  super(message, cause);
 }
}
