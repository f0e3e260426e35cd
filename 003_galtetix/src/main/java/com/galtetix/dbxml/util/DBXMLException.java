/*
 * Builds an XmlApplyException from a message, a resource key, a localizable string or a cause,
 * wrapping plain text in an Exception and a key in a LocalizableString first.
 */
package com.galtetix.dbxml.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.xml.XmlApplyException;

public class DBXMLException extends XmlApplyException {
    public DBXMLException() {
        super(new Exception());
    }
    
    public DBXMLException(String s) {
        super(new Exception(s));
    }
    
    public DBXMLException(ResourceKey s) {
        super(new LocalizableString(s));
    }
    
    public DBXMLException(LocalizableString s) {
        super(s);
    }
    
    public DBXMLException(Throwable e) {
        super(e);
    }        
}
