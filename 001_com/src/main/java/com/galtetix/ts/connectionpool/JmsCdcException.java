/*
 * Extends XmlApplyException without adding state. Each constructor passes a localizable message, a
 * resource key wrapped as a LocalizableString, a cause, or a message and cause to the matching
 * superclass constructor.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.target.publication.xml.XmlApplyException;

public class JmsCdcException extends XmlApplyException{

    public JmsCdcException(ModuleResourceKey s) {
        super(new LocalizableString(s));
    }

    public JmsCdcException(LocalizableString s) {
        super(s);
    }

    public JmsCdcException(Throwable e) {
        super(e);
    }

    public JmsCdcException(LocalizableString msg, Throwable e) {
        super(msg, e);
    }

    public JmsCdcException(LocalizableString msg, CdcException e) {
        super(msg,e);
    }
}
