package com.galtetix.ts.classloader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Visitor called by {@link StatisticsProviderTraversal}
 */
public interface StatsTraversalVisitor {
	/**
	 * @param provider stats provider
	 */
	void visitBegin(Object provider);

	/**
	 * @param provider stats provider
	 */
	void visitEnd(Object provider);

	/**
	 * @param field field
	 * @param provider stats provider
	 * @param isArray whether field is an array
	 * @return whether the nested provider should be traversed
	 */
	boolean visitStatisticProviderBegin(Field field, Object provider, boolean isArray);

	/**
	 * Called after visitStatisticProviderBegin for the same field, whatever that returned.
	 */
	void visitStatisticProviderEnd(Field field);

	void visitField(Field field, Object provider);

	/**
	 * Returning true makes the traversal invoke the getter and traverse its result.
	 */
	boolean visitStatisticProviderBegin(Method getter, Object provider, boolean isArray);

	/**
	 * Called for annotated public getters whose return type is not a provider.
	 */
	void visitGetter(Method getter, Object provider);

	void visitStatisticProviderEnd(Method getter);
}
