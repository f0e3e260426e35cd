package com.galtetix.ts.data.operation.target;

/**
 * Type of operation image.
 */
public enum ImageType {
    /**
     * INVALID comes first, so its ordinal is 0. None of the predicates below return true for it.
     */
    INVALID,

    /**
     * Type of source image before apply to target.
     */
    SOURCE_BEFORE,

    /**
     * Type of source image after apply to target.
     */
    SOURCE_AFTER,

    /**
     * Type of target image before apply from source.
     */
    TARGET_BEFORE,

    /**
     * Type of target image after apply from source.
     */
    TARGET_AFTER,

    /**
     * Type of journal control image before apply.
     */
    JOURNAL_CONTROL_BEFORE,

    /**
     * Type of journal control image.
     */
    JOURNAL_CONTROL,;

    /**
     * Is this type is a source image.
     * 
     * @return true if source image or false otherwise
     */
    public final boolean isSourceImage() {
        return (this == SOURCE_AFTER || this == SOURCE_BEFORE);
    }

    /**
     * Is this type is a target image.
     * 
     * @return true if target image or false otherwise
     */
    public final boolean isTargetImage() {
        return (this == TARGET_AFTER || this == TARGET_BEFORE);
    }
    
    /**
     * Both journal control constants count here. Neither of them is ever reported as a source or
     * target image.
     */
    public final boolean isJournalControlImage() {
      return (this == JOURNAL_CONTROL || this == JOURNAL_CONTROL_BEFORE);
  }
}
