/*
 * Exception that XPath.compile and ExprParser throw for null, invalid or prematurely ended
 * expressions; it carries a localizable message rather than plain text.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;

public class XPathException extends DBXMLException
{

    /**
     * constructor
     * @param str LocalizableString
     */
    public XPathException(LocalizableString str)
    {
        super(str);
    }
}
