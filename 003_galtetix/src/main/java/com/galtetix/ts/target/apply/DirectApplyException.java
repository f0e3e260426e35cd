package com.galtetix.ts.target.apply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * An exception that may occur during the operation execution.
 *
 * SqlErrorCode is the attribute for the error code thrown by the database. The attribute is set
 * when the exception is created from an SQLException.
 * 
 */
@SuppressWarnings("serial")
public abstract class DirectApplyException extends ApplyException {

  /**
   * Null unless the exception was built from an SQLException. It is boxed so that "no code"
   * differs from code 0.
   */
  private final Integer sqlErrorCode;

  /**
   * Creates a new error with a localizable error message.
   *
   * @param message error message
   */
  public DirectApplyException(LocalizableString message) {
    super(message);
    sqlErrorCode = null;
  }

  /**
   * Creates a new error with a localizable error message and a reason.
   *
   * @param message error message
   * @param cause reason for the exception.
   */
  public DirectApplyException(LocalizableString message, Throwable cause) {
    super(message, cause);
    sqlErrorCode = null;
  }

  /**
   * Creates a new exception using a given exception as a cause.
   *
   * @param cause exception that caused the current exception.
   */
  public DirectApplyException(Throwable cause) {
    super(cause);
    sqlErrorCode = null;
  }
  
  /**
   * Creates a new exception using a given cdc exception as a cause.
   * 
   * @param cause cdc exception that caused the current exception
   */
  public DirectApplyException(CdcException cause) {
	  // Java overload resolution chooses this constructor over the Throwable one whenever the
	  // cause is a CdcException.
	  super(cause);
	  sqlErrorCode = null;
  }

  /**
   * Creates a new exception with the sqlerror code of the given exception.
   * 
   * @param cause sql exception as the reason for the exception
   */
  public DirectApplyException(SQLException cause) {
    super(cause);
    // Stores the vendor error code, not the SQLState.
    sqlErrorCode = new Integer(cause.getErrorCode());
  }

  /**
   * Creates a new exception with a localizable error message and a reason. The sql error code is
   * stored and can later be retrieved using {@link #getSqlErrorCode()}.
   *
   * @param message error message
   * @param cause sql exception as the reason for the exception
   */
  public DirectApplyException(LocalizableString message, SQLException cause) {
    super(message, cause);
    sqlErrorCode = new Integer(cause.getErrorCode());
  }


  public static LocalizableString createLocalizableErrorMessage(SQLException e) {
    // Product 3 is the one ApplyFactory maps to TeradataApplyFactory. SQLState HY000 with error
    // code 804 gets the row-size message, without the driver text.
    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA) {
      String sqlSatte = e.getSQLState();
      if (sqlSatte != null && sqlSatte.equals("HY000") && e.getErrorCode() == 804) {
        return new LocalizableString(ResourceKey.GenericDirectApplyException_TdRowSizeError);
      }
    }

    // Every other case, including a null SQLState, uses the generic message with the exception's
    // text.
    return new LocalizableString(ResourceKey.GenericDirectApplyException_SQLException, TSUtils.getLocalizableExceptionMessage(e));
  }

  public final Integer getSqlErrorCode() {
    return sqlErrorCode;
  }

}
