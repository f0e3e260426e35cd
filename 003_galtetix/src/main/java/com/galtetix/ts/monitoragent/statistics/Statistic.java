/*
 * Marks a field with a statistic ID string; runtime retention lets reflection read it.
 */
package com.galtetix.ts.monitoragent.statistics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})

public @interface Statistic
{
    String id();
}
