/*
 * Checked exception, built on CdcException, that MssqlTableIndex raises when generating, writing,
 * reading or removing table index scripts fails; each constructor either wraps a cause or carries
 * a localizable message, with or without a cause.
 */
package com.galtetix.ts.target.apply.constraint;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

import java.sql.SQLException;

public class IndexManipulationException extends CdcException {
	
	private static final long serialVersionUID = 1L;

	public IndexManipulationException(SQLException e){
		super(e);
	}
	
	public IndexManipulationException(CdcException e){
		super(e);
	}
	
	/**
	 * Catches causes that fit no narrower overload, such as the IOExceptions raised by the index
	 * file code.
	 */
	public IndexManipulationException(Throwable exception) {
        super(exception);
    }

    public IndexManipulationException(LocalizableString message, SQLException cause) {
        super(message, cause);
    }
    
    public IndexManipulationException(LocalizableString message, CdcException cause) {
        super(message, cause);
    }
    
    public IndexManipulationException(LocalizableString message) {
        super(message);
    }

}
