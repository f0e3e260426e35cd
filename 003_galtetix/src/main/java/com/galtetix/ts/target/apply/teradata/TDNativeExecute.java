package com.galtetix.ts.target.apply.teradata;

import com.galtetix.ts.target.apply.NativeApplyException;

public interface TDNativeExecute
{
    /**
     * Will be used mainly for error messages
     */
    String getFileName();
    /**
     * The returned count is added to FastLoadInfo.numApplied by TDFastLoadNode.
     */
    long executeNativeScript() throws NativeApplyException;
}
