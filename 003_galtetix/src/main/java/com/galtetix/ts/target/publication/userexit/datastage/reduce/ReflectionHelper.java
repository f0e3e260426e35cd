/*
 * Loads classes by name and finds their methods by simple type names. getInstance calls a public
 * constructor chosen by exact Class objects. getMethod walks the public methods and accepts one
 * whose name and parameter simple names agree, where a primitive also matches its wrapper's name.
 * All members are static and the class cannot be instantiated.
 */
package com.galtetix.ts.target.publication.userexit.datastage.reduce;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates objects and finds methods of classes that are only known by name at run time. Methods
 * are found by their name and the simple names of their parameter types, so a wrapper class of
 * this package can stand for the type of the same simple name.
 */
public class ReflectionHelper {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ReflectionHelper() {
		super();
	}

	/**
	 * Creates an instance of the named class with its public constructor of the given parameter
	 * types.
	 */
	public static Object getInstance(String className, Class<?>[] parameterTypes, Object[] arguments)
			throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		// Uses the class loader of ReflectionHelper itself, so the named class must be visible to
		// it; an unknown name throws ClassNotFoundException.
		Class<?> actualClass = Class.forName(className);

		// getConstructor matches the parameter types exactly and only among public constructors;
		// an exception thrown by the constructor arrives wrapped in InvocationTargetException.
		return actualClass.getConstructor(parameterTypes).newInstance(arguments);
	}

	/**
	 * Returns the first public method of the class, declared or inherited, with the given name
	 * whose parameter types have the given simple names. A primitive parameter also matches the
	 * simple name of its wrapper class, since the arguments are passed boxed to invoke.
	 */
	public static Method getMethod(Class<?> actualClass, String methodName, String[] parameterTypeNames)
			throws NoSuchMethodException {
		// getMethods includes inherited public methods, but its order is not fixed, so when two
		// overloads both match it is not defined which one is returned.
		for (Method method : actualClass.getMethods()) {
			if (method.getName().equals(methodName)
					&& parameterTypesMatch(method.getParameterTypes(), parameterTypeNames)) {
				return method;
			}
		}
		throw new NoSuchMethodException(actualClass.getName() + "." + methodName);
	}

	private static boolean parameterTypesMatch(Class<?>[] parameterTypes, String[] parameterTypeNames) {
		// Unequal counts fail at once, so an overload with extra parameters never matches.
		if (parameterTypes.length != parameterTypeNames.length) {
			return false;
		}
		for (int i = 0; i < parameterTypes.length; i++) {
			// Simple names drop the package: "String" matches java.lang.String and any other class
			// named String, and an array parameter matches a name such as "byte[]".
			String typeName = parameterTypes[i].getSimpleName();
			if (!typeName.equals(parameterTypeNames[i])
					&& !(parameterTypes[i].isPrimitive() && wrapperName(parameterTypes[i]).equals(parameterTypeNames[i]))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps a primitive to its wrapper's simple name, e.g. long gives "Long" and int gives
	 * "Integer".
	 */
	private static String wrapperName(Class<?> primitiveType) {
		if (primitiveType == int.class) {
			return "Integer";
		}
		if (primitiveType == char.class) {
			return "Character";
		}
		// boolean, byte, short, long, float, double: the wrapper is the capitalized name
		String name = primitiveType.getName();
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
