/*
 * Engine control exception whose integer code selects a localized message from m_errMsg; CANCEL,
 * index 0, is the only defined code, and any larger code passes a null message to the superclass.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class ControlException extends DBXMLException {

	public static final int CANCEL = 0;
	
    private static LocalizableString[] m_errMsg = {
        new LocalizableString(ResourceKey.ControlException_TransformCancelled),
    };

    public ControlException(int code)
    {
        super(onGetErrorMsg(code));
    }

    static LocalizableString onGetErrorMsg(int code)
    {
        if (code < m_errMsg.length)
        {
            return m_errMsg[code];
        }
        return null;
    }

}
