/*
 * Holds the major and minor version and a map of feature values keyed by group and feature id, for
 * use when messages are encoded. Access to the feature map is synchronized on the instance; the
 * version fields are plain fields behind getters and setters.
 */
package com.galtetix.common.eamessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The message format version and the feature values agreed for one connection. A message's binary
 * and XML forms are written for the set they are given.
 */
public class VersionAndFeatureSet
{
    private int majorVersion;
    private int minorVersion;
    /**
     * Each key is one long that packs both ids; see key.
     */
    private final Map<Long, String> featureValues = new HashMap<Long, String>();

    public int getMajorVersion()
    {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion)
    {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion()
    {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion)
    {
        this.minorVersion = minorVersion;
    }

    /**
     * Sets the value of one feature; a later value for the same group and feature replaces it.
     */
    public synchronized void setFeatureValue(int groupId, int featureId, String value)
    {
        featureValues.put(key(groupId, featureId), value);
    }

    /**
     * The value of one feature, or null when it was never set.
     */
    public synchronized String getFeatureValue(int groupId, int featureId)
    {
        return featureValues.get(key(groupId, featureId));
    }

    private static Long key(int groupId, int featureId)
    {
        // groupId fills the high 32 bits and featureId the low 32. Masking featureId with
        // 0xFFFFFFFFL stops a negative id from sign-extending over the group. For example, group 1
        // with feature -1 gives 0x00000001FFFFFFFF, not -1.
        return Long.valueOf(((long) groupId << 32) | (featureId & 0xFFFFFFFFL));
    }
}
