package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.target.publication.TargetMappingContext;

/**
 * This class provides static methods for creating format files
 */
public class MsSqlBcpFormaters {
    /**
     * prevents creation of instances
     */
    private MsSqlBcpFormaters()
    {
    }

    /**
     * Always returns the flat format file generator; the XML generator is never chosen here.
     */
    public static BcpFormatFile getNewFormatFileGenerator(
            TargetMappingContext context)
    {
        BcpFormatFile bcpFormatFile = null;
        bcpFormatFile = new BcpFlatFormatFile(context);
        return bcpFormatFile;
    }
}
