package com.galtetix.ts.classloader;

import com.galtetix.ts.util.trace.Trace;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class with the single purpose of traversing an object containing
 * {@link TsStatistic @TsStatistic} annotated fields and getters.
 * 
 * Once found, calls are made to an {@link StatsTraversalVisitor}. 
 * The object's class, its superclasses and its interfaces are inspected.
 * Members whose type is a {@link TsStatisticProvider @TsStatisticProvider}
 * are traversed recursively when the visitor asks for it.
 */
public class StatisticsProviderTraversal {

	//
	// Traverse a provider value, or each element of a provider array; a null value is skipped
	//
	private void traverseValue(Object value, boolean isArray, StatsTraversalVisitor visitor) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		if (value == null)
			return;
		if (isArray) {
			for (Object element : (Object[]) value)
				traverseObject(element, visitor);
		} else
			traverseObject(value, visitor);
	}

	//
	// Visit a field with a TsStatistic annotation
	//
	private void visitStatisticField(Field field, Object provider, StatsTraversalVisitor visitor) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		// Non-public annotated fields are only traced. A field whose type is a provider, or an
		// array of one, is bracketed by Begin/End calls, and its value is traversed only if Begin
		// returns true. Any other field goes to visitField.
		TsStatistic statisticAnnotation = field.getAnnotation(TsStatistic.class);
		if (statisticAnnotation != null) {
			if ((field.getModifiers() & Modifier.PUBLIC) > 0) {
				Class<?> declaredType = field.getType();

				boolean isArray = false;
				if (declaredType.isArray()) {
					// array (of provider)
					// check the component type only
					declaredType = declaredType.getComponentType();
					isArray = true;
				}

				TsStatisticProvider fieldProviderAnnotation = declaredType.getAnnotation(TsStatisticProvider.class);
				if (fieldProviderAnnotation != null) {
					boolean recurse = visitor.visitStatisticProviderBegin(field, provider, isArray);

					if (recurse) {
						// we are told to recurse
						traverseValue(field.get(provider), isArray, visitor);
					}

					// End is called even when Begin declined the recursion.
					visitor.visitStatisticProviderEnd(field);
				} else {
					// visit non-provider value
					visitor.visitField(field, provider);
				}
			} else
				Trace.traceAlways("Field " + field.getDeclaringClass().getName() + "." + field.getName() + " is declared a performance statistic but is not public.");
		}
	}
	
	//
	// Visit a getter with a TsStatistic annotation
	//
	private void visitTsStatisticGetter(Method getter, Object provider, StatsTraversalVisitor visitor) throws ClassNotFoundException, InvocationTargetException, IllegalArgumentException, IllegalAccessException {
		// The same rules apply as for fields. The getter is invoked without arguments, so it must
		// take none.
		TsStatistic statisticAnnotation = getter.getAnnotation(TsStatistic.class);
		if (statisticAnnotation != null) {
			if ((getter.getModifiers() & Modifier.PUBLIC) > 0) {
				// the same rules apply to getters as to fields

				Class<?> concreteType = getter.getReturnType();

				boolean isArray = false;
				if (concreteType.isArray()) {
					// array (of provider)
					// check the component type only
					concreteType = concreteType.getComponentType();
					isArray = true;
				}

				TsStatisticProvider getterProviderAnnotation = concreteType.getAnnotation(TsStatisticProvider.class);
				if (getterProviderAnnotation != null) {
					// StatisticsProvider
					boolean recurse = visitor.visitStatisticProviderBegin(getter, provider, isArray);

					if (recurse) {
						// we are told to recurse
						traverseValue(getter.invoke(provider), isArray, visitor);
					}

					visitor.visitStatisticProviderEnd(getter);
				} else {
					// visit non-provider value
					visitor.visitGetter(getter, provider);
				}
			} else
				Trace.traceAlways("Method " + getter.getDeclaringClass().getName() + "." + getter.getName() + " is declared a performance statistic but is not public.");
		}
	}
	
	/**
	 * Traverses an object for {@link TsStatistic} annotated members.
	 * 
	 * @return whether the object's class or one of its supertypes carries a {@link TsStatisticProvider} annotation
	 */
	public boolean traverseObject(Object provider, StatsTraversalVisitor visitor) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		// provider must be non-null: visitBegin receives it before getClass is called. A class is
		// inspected first, then its interfaces, then its superclass chain. The first member found
		// with a given name wins, so a subclass member hides a same-named superclass member, and
		// overloads are visited only once.
		boolean isStatisticsProvider = false;

		// annotated members must be public

		visitor.visitBegin(provider);

		List<Class<?>> classes = new ArrayList<>();

		classes.add(provider.getClass());

		Set<String> getterNames = new HashSet<String>();
		Set<String> fieldNames = new HashSet<String>();

		while (classes.size() > 0) {
			// Taking from the end makes this depth-first, with a class's interfaces inspected
			// before its superclass. An interface reached by several paths is inspected again, but
			// the name sets stop repeat visits.
			Class<?> clazz = classes.remove(classes.size() - 1);

			Class<?> superClass = clazz.getSuperclass();
			// Object is skipped, and interfaces have a null superclass.
			if (superClass != Object.class && superClass != null)
				classes.add(superClass);

			for (Class<?> c : clazz.getInterfaces()) {
				classes.add(c);
			}

			// now collect fields and methods if we have stats annotations	

			if (!isStatisticsProvider) {
				// Because TsStatisticProvider is @Inherited, this also finds an annotation
				// declared on a superclass. An annotation on an interface counts only when that
				// interface is inspected.
				TsStatisticProvider providerAnnotation = clazz.getAnnotation(TsStatisticProvider.class);

				if (providerAnnotation != null) {
					isStatisticsProvider = true;
				}
			}

			Field fields[] = clazz.getDeclaredFields();

			// now inspect the fields
			if (fields != null && fields.length > 0) {
				// now inspect each field
				for (int i = 0; i < fields.length; i++) {
					Field f = fields[i];

					String fieldName = f.getName();

					// a field with an already visited name won't be visited again
					if (fieldNames.contains(fieldName))
						continue;

					TsStatistic statisticsAnnotation = f.getAnnotation(TsStatistic.class);
					if (statisticsAnnotation != null) {
						if ((f.getModifiers() & Modifier.PUBLIC) > 0) {
							// Only public annotated members claim a name, so a non-public one does
							// not hide a same-named member further up.
							fieldNames.add(fieldName);
	
							visitStatisticField(f, provider, visitor);
						} else {
							Trace.traceAlways("Field " + f.getDeclaringClass().getName() + "." + f.getName() + " is declared a performance statistic but is not public.");
						}
					}
				}
			}

			// now iterate through all methods
			Method[] methods = clazz.getDeclaredMethods();
			if (methods != null && methods.length > 0) {
				// now inspect each method
				for (int i = 0; i < methods.length; i++) {
					Method m = methods[i];

					String getterName = m.getName();

					// a getter with an already visited name won't be visited again
					if (getterNames.contains(getterName))
						continue;

					TsStatistic statisticsAnnotation = m.getAnnotation(TsStatistic.class);
					if (statisticsAnnotation != null) {
						if ((m.getModifiers() & Modifier.PUBLIC) > 0) {
							getterNames.add(getterName);

							visitTsStatisticGetter(m, provider, visitor);
						} else {
							Trace.traceAlways("Method " + m.getDeclaringClass().getName() + "." + m.getName() + " is declared a performance statistic but is not public.");
						}
					}
				}
			}
		}

		// This pairs with visitBegin, but is skipped if any visit throws.
		visitor.visitEnd(provider);

		return isStatisticsProvider;
	}
}
