package com.galtetix.ts.source.subscription;

import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import java.util.Objects;

/**
 * A class to encapsulate data related to Mbcs Automapping.
 */
public class MbcsAutoMappingCharacterTranslation {
    private String detectedEncoding;
    // Specified by user.
    private String overridenEncoding;
    // Encoding to use at the network level. Non empty if automapping is ON.
    private String networkDataEncoding = "";
    private MbcsAutoMappingDataHandling mbcsAutoMappingDataHandling;
    // Encoding to use at the data level. Used for encoding/decoding data characters.
    private String dataEncoding;
    private boolean isMarkedAsUtf8 = false;

    // Is translating is used more than once for the same pair of networkDataEncoding/dataEncoding.
    // To eliminate repeatable tests, we save the result and do tests only if networkDataEncoding/dataEncoding changed.
    private static enum Translating {
        UNKNOWN,
        YES,
        NO
    }

    private static enum OverrideSet {
        UNKNOWN,
        YES,
        NO
    }

    private Translating isTranslating = Translating.UNKNOWN;
    private OverrideSet isOverrideSet = OverrideSet.UNKNOWN;

    public MbcsAutoMappingCharacterTranslation() {
        mbcsAutoMappingDataHandling = MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET;
    }

    /**
     * Result is cached until setOverridenEncoding clears it; setDetectedEncoding and
     * setMbcsAutoMappingDataHandling leave a cached value in place. USE_AS_IS gives "". Otherwise
     * a non-blank override wins, else the detected encoding, which may be null.
     */
    public String getDataEncoding() {
        if (null != dataEncoding) {
            return dataEncoding;
        }

        if (mbcsAutoMappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS) {
            dataEncoding = "";
        } else {
            dataEncoding = overridenEncoding;
            if (null == dataEncoding || dataEncoding.trim().equals("")) {
                dataEncoding = detectedEncoding;
            }
        }

        return dataEncoding;
    }

    private void invalidateDataEncoding() {
        dataEncoding = null;
    }

    public String getNetworkDataEncoding() {
        return networkDataEncoding;
    }

    public void setNetworkDataEncoding(String networkDataEncoding) {
        this.networkDataEncoding = networkDataEncoding;
        isTranslating = Translating.UNKNOWN;
    }

    /**
     * Call to disable translation.
     */
    public void setNoMbcsEncodingTranslation() {
        // Making the network encoding equal the data encoding forces isTranslating to false.
        networkDataEncoding = getDataEncoding();
        isTranslating = Translating.UNKNOWN;
    }

    public MbcsAutoMappingDataHandling getUserOverriddenMbcsAutomappingDataHandling() {
        return mbcsAutoMappingDataHandling;
    }

    public boolean isTranslating() {
        if (isTranslating == Translating.UNKNOWN) {
            // Translating means the data encoding differs from the network encoding, e.g. data
            // "UTF-8" vs network "" gives YES. Without a data encoding there is nothing to translate.
            isTranslating = getDataEncoding() != null && !getDataEncoding().equals(networkDataEncoding) ? Translating.YES : Translating.NO;
        }
        return isTranslating == Translating.YES;
    }

    public void setDetectedEncoding(String detectedEncoding) {
        this.detectedEncoding = CharsetRegistry.normalizeEncoding(detectedEncoding);
        isTranslating = Translating.UNKNOWN;
    }

    public void setOverridenEncoding(String overridenEncoding) {
        this.overridenEncoding = CharsetRegistry.normalizeEncoding(overridenEncoding);
        invalidateDataEncoding();
        isTranslating = Translating.UNKNOWN;
    }

    public void setMbcsAutoMappingDataHandling(MbcsAutoMappingDataHandling mbcsAutoMappingDataHandling) {
        this.mbcsAutoMappingDataHandling = mbcsAutoMappingDataHandling;
    }

    public void markSendAsUtf8() {
        networkDataEncoding = "UTF-8";
        isMarkedAsUtf8 = true;
        isTranslating = Translating.UNKNOWN;
    }

    public boolean isMarkedSendAsUtf8() {
        return isMarkedAsUtf8;
    }

    /**
     * USE_SPECIFIED_ENCODING always applies. NO_OVERRIDE_HAS_BEEN_SET and NOT_APPLICABLE apply
     * only with a non-empty detected encoding. Any other handling never applies.
     */
    public boolean isEncodingApplicable() {
        return
                (mbcsAutoMappingDataHandling == MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET && detectedEncoding != null && !detectedEncoding.equals("")) ||
                (mbcsAutoMappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING) ||
                (mbcsAutoMappingDataHandling == MbcsAutoMappingDataHandling.NOT_APPLICABLE && detectedEncoding != null && !detectedEncoding.equals(""));
    }

    /**
     * On whenever the network encoding is non-empty, e.g. after markSendAsUtf8.
     */
    public boolean isMbcsAutomappingOn() {
        return null != networkDataEncoding && !networkDataEncoding.equals("");
    }

    /**
     * Returns true if encoding was overriden not by an encoding detected by the code plane.
     *
     * @return true if encoding is overriden
     * @deprecated
     */
    @Deprecated
    public boolean isOverrideSet() {
        // Computed once; no setter resets this cached answer.
        if (isOverrideSet != OverrideSet.UNKNOWN) {
            return isOverrideSet == OverrideSet.YES;
        }

        String dataEncoding = this.getDataEncoding();
        if (Objects.equals(dataEncoding, detectedEncoding)) {
            isOverrideSet = OverrideSet.NO;
        } else {
            isOverrideSet = OverrideSet.YES;
        }

        return isOverrideSet == OverrideSet.YES;
    }
}
