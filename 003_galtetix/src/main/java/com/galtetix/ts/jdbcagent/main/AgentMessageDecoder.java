/*
 * Gives every agent message decoder one shared, fixed version and feature set, filled once when
 * the class loads. Decoders parse traced bytes with it rather than with the settings of any live
 * connection.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.common.eamessage.VersionAndFeatureSet;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;

public abstract class AgentMessageDecoder extends BinaryTraceDecoder{
    /**
     * Static and shared by all subclasses; AgentReplyMessageDecoder passes it when reading
     * response bodies.
     */
    protected static VersionAndFeatureSet versionAndFeatures = new VersionAndFeatureSet();
    static {
		versionAndFeatures.setMajorVersion(11);
		versionAndFeatures.setMinorVersion(3);
		versionAndFeatures.setFeatureValue(12, 0, String.valueOf(2));
		versionAndFeatures.setFeatureValue(2, 26, "1");
		versionAndFeatures.setFeatureValue(2, 27, "0");
		versionAndFeatures.setFeatureValue(1, 21, "1");
		versionAndFeatures.setFeatureValue(1, 29, "1");
		versionAndFeatures.setFeatureValue(1, 30, "1");
    }
}
