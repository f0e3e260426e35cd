/*
 * Defines the allowed ranges for two apply tuning counts: mirror apply threads from 1 to 100 and
 * image builders from 1 to 4, each with a NumberValidator built from those bounds.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.properties.NumberValidator;

public class FastApplyParamsValidator {
    public static final int MIN = 1;
    public static final int MIRROR_APPLY_THREADS_MAX = 100;
    public static final NumberValidator NUMBER_OF_MIRROR_APPLY_THREADS_VALIDATOR = new NumberValidator(MIN, MIRROR_APPLY_THREADS_MAX);

    public static final int NUMBER_OF_IMAGE_BUILDERS_MAX = 4;
    public static final NumberValidator NUMBER_OF_IMAGE_BUILDERS_VALIDATOR = new NumberValidator(MIN, NUMBER_OF_IMAGE_BUILDERS_MAX);
}
