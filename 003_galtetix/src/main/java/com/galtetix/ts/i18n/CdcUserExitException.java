/*
 * User-exit failure raised as an ApplyException. Each constructor passes its arguments unchanged
 * to the matching ApplyException constructor.
 */
package com.galtetix.ts.i18n;

import com.galtetix.ts.target.apply.ApplyException;

public class CdcUserExitException extends ApplyException {

    private static final long serialVersionUID = 1L;

    public CdcUserExitException(LocalizableString s, CdcException e){
        super(s,e);
    }

    public CdcUserExitException(LocalizableString s) {
        super(s);
    }

    public CdcUserExitException(LocalizableString s, Throwable e) {
        super(s, e);
    }

    public CdcUserExitException(Throwable e) {
        super(e);
    }
    
    /**
     * This overload is picked instead of the Throwable one when the argument's static type is
     * CdcException.
     */
    public CdcUserExitException(CdcException e) {
        super(e);
    }

}
