package com.galtetix.ts.target.apply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * Exception indicating database access failure when applying to target directly.<br>
 * Keeps the SQL error code when the cause is a {@link SQLException}.
 */
public abstract class DirectApplyException extends ApplyException
{
  /**
   * Set only by the constructors whose cause parameter is declared as SQLException. Overloads are
   * chosen by static type, so a SQLException passed as Throwable or CdcException leaves this null.
   */
  private final Integer sqlErrorCode;

  /**
   * Create a exception from a message
   * 
   * @param localizedErrorMessage is the message
   */
  public DirectApplyException(LocalizableString localizedErrorMessage)
  {
    super(localizedErrorMessage);
    sqlErrorCode = null;
  }

  /**
   * Create an exception from a message, cause Throwable pair
   * 
   * @param localizedErrorMessage is the message
   * @param cause is the throwable cause
   */
  public DirectApplyException(LocalizableString localizedErrorMessage, Throwable cause)
  {
    super(localizedErrorMessage, cause);
    sqlErrorCode = null;
  }

  /**
   * Create an exception from an arbitrary series of causes
   * 
   * @param cause is the cause of the exception
   */
  public DirectApplyException(Throwable cause)
  {
    super(cause);
    sqlErrorCode = null;
  }

  /**
   * Create a exception from a CdcException
   * 
   * @param cause is the CdcException
   */
  public DirectApplyException(CdcException cause)
  {
    super(cause);
    sqlErrorCode = null;
  }

  /**
   * Create an exception from a SQL exception
   * 
   * @param cause is the cause of the exception
   */
  public DirectApplyException(SQLException cause)
  {
    super(cause);
    // The cause must be non-null here because its error code is read.
    sqlErrorCode = cause.getErrorCode();
  }

  /**
   * Create an exception from a SQL exception
   * 
   * @param localizedErrorMessage is the message
   * @param cause is the cause of the exception
   */
  public DirectApplyException(LocalizableString localizedErrorMessage, SQLException cause)
  {
    super(localizedErrorMessage, cause);
    sqlErrorCode = cause.getErrorCode();
  }

  public static LocalizableString createLocalizableErrorMessage(SQLException e)
  {
    // Only product code 3 gets the special case: SQL state HY000 with vendor code 804 maps to the
    // TdRowSizeError message. Everything else gets the generic message with the exception text.
    // The state is null-checked first.
    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA)
    {
      String sqlState = e.getSQLState();
      if (sqlState != null && sqlState.equals("HY000") && e.getErrorCode() == 804)
      {
        return new LocalizableString(ResourceKey.GenericDirectApplyException_TdRowSizeError);
      }
    }
    return new LocalizableString(ResourceKey.GenericDirectApplyException_SQLException, TSUtils.getLocalizableExceptionMessage(e));
  }

  /**
   * @return the SQL error code from the cause {@link SQLException}, or null if
   * the cause was not a {@link SQLException}.
   */
  public final Integer getSqlErrorCode()
  {
    return sqlErrorCode;
  }
}
