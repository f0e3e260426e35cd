package com.galtetix.ts.classloader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation used to identify statistics on field and getter level.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TsStatistic {
}
