/*
 * Serves as the base for checked exceptions whose message is a LocalizableString. Every
 * constructor funnels into the (LocalizableString, Throwable) one, which hands the superclass the
 * encoded form. As a result, getMessage returns text that Messages.decode can turn back into a
 * LocalizableString, while getLocalizedMessage returns English text. Causes of any type get a
 * message from localizeMessageFromCause, which reuses an existing localizable message whenever it
 * can find one.
 */
package com.galtetix.ts.i18n;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * Base checked exception whose message is carried as a LocalizableString.
 */

public  abstract class CdcException extends Exception
{

  /**
   * LocalizableString that contains the message associated with the exception.
   */
  private LocalizableString message;

  public CdcException (ModuleResourceKey rkey) {
    this(new LocalizableString(rkey), null);
  }

  public CdcException (ModuleResourceKey rkey,
                       Object[] parms) {
    this(new LocalizableString(rkey, parms), null);
  }

  /**
   * Constructor throwing a translated exception from a given
   * CDC (Resource) string key and the underlying Java exception
   */
  public CdcException (ModuleResourceKey rkey,
                       Throwable cause) {
    this(new LocalizableString(rkey), cause);
  }

  /**
   * Constructor throwing a translated exception from a given
   * CDC (Resource) string key and the underlying Java exception
   *
   * @param rkey resource key of the corresponding message format string
   * @param args the message arguments to inject into the message
   * @param cause the exception that triggered the problem
   */
  public CdcException (ModuleResourceKey rkey,
                       Object[] args,
                       Throwable cause) {
    this(new LocalizableString(rkey, args), cause);
  }

  public CdcException (LocalizableString message) {
    this(message, null);
  }


  public CdcException (CdcException cause) {
    this(cause.getLocalizableMessage(), cause);
  }


  /**
   * Java picks the CdcException or SQLException overload when the static type matches, but this
   * one still handles CdcException causes at run time through localizeMessageFromCause.
   */
  public CdcException (final Throwable cause) {
    this(localizeMessageFromCause(cause), cause);
  }

  public CdcException (SQLException cause) {
    this(TSUtils.getLocalizableExceptionMessage(cause), cause);
  }

  /**
   * Creates the exception from a LocalizableString. The exception message is the
   * encoded form of the LocalizableString.
   *
   * @param message a LocalizableString representing the message
   * @param cause the exception that triggered the problem
   */
  public CdcException (LocalizableString message, Throwable cause) {
    super (message.asEncodedString(), cause);
    this.message = message;
  }


  /**
   * Tries sources in order. A CdcException cause supplies its own LocalizableString. Otherwise the
   * cause's localized or plain message is reused if it decodes as an encoded LocalizableString.
   * Failing that, it builds a wrapper message whose one argument is the cause's text, or an empty
   * string. A null cause throws NullPointerException at getLocalizedMessage.
   */
  private static LocalizableString localizeMessageFromCause(final Throwable cause) {
    // a CDC cause's message is reused as it is
    if (cause instanceof CdcException) {
      return ((CdcException) cause).getLocalizableMessage();
    }
    // first see if we have a localized message we can use
    String localizedMessage = cause.getLocalizedMessage();

    if (localizedMessage == null) {
      // fall back to the un-localized message
      localizedMessage = cause.getMessage();
    }

    if (localizedMessage != null) {
      // check if the exception is already wrapping a translatable exception. In that case
      // we want to just reuse that localized message
      LocalizableString localizableMessage = Messages.decode(localizedMessage);
      if (null != localizableMessage) {
        return localizableMessage;
      }
    }

    // create a generic localized message indicating it's a non-CDC wrapper exception
    if (localizedMessage == null) {
      // Keeps the argument non-null, because with assertions enabled isResourceRuntimeValid
      // rejects a null argument that a placeholder refers to.
      localizedMessage = "";
    }

    return new LocalizableString(ResourceKey.CdcException_WrapNonCdcException , new String[] {localizedMessage});
  }


  public LocalizableString getLocalizableMessage () {
    return this.message;
  }


  /**
   * Changes what getLocalizableMessage and getLocalizedMessage return, but getMessage keeps the
   * encoded string fixed at construction.
   */
  public void setLocalizableMessage (LocalizableString s) {
    if (null == s) {
      throw new NecessityException("Do not set the localizable message to null");
    }
    this.message = s;
  }


  /**
   * Final, and always resolves English text rather than the default locale's.
   */
  public final String getLocalizedMessage() {
    if (message == null) return " null ";
    return this.message.getEnglishString();
  }

}
