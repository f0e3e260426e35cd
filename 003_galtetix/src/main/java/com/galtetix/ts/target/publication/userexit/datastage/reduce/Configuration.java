/*
 * Builds a configuration object by reflection from the class named in CLASS_NAME and forwards
 * addResource to it; FileSystem.get receives the wrapped object through
 * getActualConfigurationObject.
 */
package com.galtetix.ts.target.publication.userexit.datastage.reduce;

import java.lang.reflect.Method;

public class Configuration {

	/**
	 * setClassName changes this for every later construction, not for objects already built.
	 */
	private static String CLASS_NAME = "org.apache.hadoop.conf.Configuration";
	private static final String ADD_RESOURCE_METHOD_1_NAME = "addResource";

	private Method addResourceMethod;
	private Object actualConfigurationObject;

	public Configuration() throws ReflectionException, ClassNotFoundException {
		super();

		try {
			actualConfigurationObject = ReflectionHelper.getInstance(
					CLASS_NAME, new Class[] {}, new Object[] {});
		} catch (ClassNotFoundException e) {
			// A missing class passes through unchanged; every other failure becomes a
			// ReflectionException.
			throw e;
		} catch (Exception e) {
			throw new ReflectionException(e);
		}
	}

	public void addResource(Path path) throws ReflectionException {
		try {
			if (addResourceMethod == null) {
				// Looked up once per instance on first use, then reused for later calls.
				addResourceMethod = ReflectionHelper.getMethod(
						actualConfigurationObject.getClass(),
						ADD_RESOURCE_METHOD_1_NAME,
						new String[] { path.getClass().getSimpleName() });
			}

			addResourceMethod.invoke(actualConfigurationObject,
					path.getActualPathObject());
		} catch (Exception e) {
			throw new ReflectionException(e);
		}
	}

	public Object getActualConfigurationObject() {
		return actualConfigurationObject;
	}

	public static void setClassName(String className) {
		CLASS_NAME = className;
	}
}
