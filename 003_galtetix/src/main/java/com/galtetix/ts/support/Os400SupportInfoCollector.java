/*
 * Supplies the three OsSupportInfoCollector hooks with empty bodies, so on this platform no native
 * OS, process or shared-library information is gathered.
 */
package com.galtetix.ts.support;

import java.io.File;

class Os400SupportInfoCollector extends OsSupportInfoCollector
{
    protected Os400SupportInfoCollector(SupportInfoCollector supportInfoCollector)
    {
        super(supportInfoCollector);
    }
    
    @Override
    protected void collectNativeOsInfo(File[] agentLogDirs) 
        throws SupportInfoCollectionException
    {
        // empty
    }


    @Override
    protected void collectNativeProcessInfo() throws SupportInfoCollectionException
    {
        // empty
    }

    @Override
    protected void collectSharedLibInfo() {
    } 
}
