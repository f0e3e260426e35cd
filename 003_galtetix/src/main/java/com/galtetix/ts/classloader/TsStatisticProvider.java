package com.galtetix.ts.classloader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies a type containing statistics.
 * 
 * The annotation is inherited by subclasses.
 */
@Target({ ElementType.TYPE })
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface TsStatisticProvider {
	/**
	 * Optional provider name.
	 */
	String value() default "";
}
