/*
 * Builds a path object by reflection from the class named in CLASS_NAME, calling its one-String
 * constructor, and forwards getName to it; the other wrappers unwrap it via getActualPathObject.
 */
package com.galtetix.ts.target.publication.userexit.datastage.reduce;

import java.lang.reflect.Method;

public class Path {

	private static String CLASS_NAME = "org.apache.hadoop.fs.Path";
	private static final String GET_NAME_METHOD = "getName";

	private Object actualPathObject;
	private Method getName;

	public Path(String path) throws ReflectionException {
		super();

		try {
			// A null path string fails at path.getClass() and is reported as a
			// ReflectionException.
			actualPathObject = ReflectionHelper.getInstance(CLASS_NAME,
					new Class[] { path.getClass() }, new Object[] { path });
		} catch (Exception e) {
			throw new ReflectionException(e);
		}
	}

	public String getName() throws ReflectionException {
		try {
			// Looked up once per instance, then reused.
			if (getName == null) {
				getName = ReflectionHelper.getMethod(
						actualPathObject.getClass(), GET_NAME_METHOD,
						new String[] {});
			}

			return (String) getName.invoke(actualPathObject,
					(Object[]) null);
		} catch (Exception e) {
			throw new ReflectionException(e);
		}
	}

	public Object getActualPathObject() {
		return actualPathObject;
	}
	
	public static void setClassName(String className) {
		CLASS_NAME = className;
	}
}
