/*
 * Holds one static VersionAndFeatureSet, filled once at class load with version 11.4 and fixed
 * feature values. Subclasses such as AgentReplyMessageDecoder use it to decode traced messages,
 * instead of any executive's negotiated set.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.common.eamessage.VersionAndFeatureSet;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;

public abstract class AgentMessageDecoder extends BinaryTraceDecoder
{
    protected static final VersionAndFeatureSet versionAndFeatures = new VersionAndFeatureSet();
    
    static
    {
        versionAndFeatures.setMajorVersion(11);
        versionAndFeatures.setMinorVersion(4);

        versionAndFeatures.setFeatureValue(12, 0, String.valueOf(2));

        versionAndFeatures.setFeatureValue(2, 26, "1");
        versionAndFeatures.setFeatureValue(2, 27, "0");

        versionAndFeatures.setFeatureValue(1, 21, "1");

        versionAndFeatures.setFeatureValue(1, 29, "1");
        versionAndFeatures.setFeatureValue(1, 30, "1");
    }
}
