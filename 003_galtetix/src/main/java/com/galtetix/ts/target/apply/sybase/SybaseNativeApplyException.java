/*
 * Wraps a raw native-apply message in a LocalizableString under its own resource key, so
 * NativeApplyException receives localizable text.
 */
package com.galtetix.ts.target.apply.sybase;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.apply.NativeApplyException;

public class SybaseNativeApplyException extends NativeApplyException
{
    public SybaseNativeApplyException(String msg)
    {
        super(new LocalizableString(ResourceKey.SybaseNativeApplyException_NativeMessage, msg));
    }
}
