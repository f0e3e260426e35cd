/*
 * Exception for this package; it carries either a localizable message or a module resource key,
 * passed unchanged to DBXMLException.
 */
package com.galtetix.dbxml.xtrans.common;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class AException extends DBXMLException
{
    public AException(LocalizableString msg)
    {
        super(msg);
    }

    public AException(ModuleResourceKey rkey)
    {
        super(rkey);
    }
}
