/*
 * Wraps a file system object obtained by reflection through the static get method of the class
 * named in CLASS_NAME, given a Configuration wrapper, and forwards exists, create, delete, rename
 * and close to it. Path arguments are unwrapped with getActualPathObject before each call, and
 * create hands its result to FSDataOutputStream.wrap. Each instance method's target is looked up
 * on first use against the wrapped object's runtime class and cached per instance. An IOException
 * caught is rethrown as is; any other exception becomes a ReflectionException.
 */
package com.galtetix.ts.target.publication.userexit.datastage.reduce;

import java.io.IOException;
import java.lang.reflect.Method;

public class FileSystem {

	/**
	 * Read by get on each call, so setClassName affects only later get calls; instances already
	 * created keep their object.
	 */
	private static String CLASS_NAME = "org.apache.hadoop.fs.FileSystem";
	private static final String EXISTS_METHOD_NAME = "exists";
	private static final String CREATE_METHOD_NAME = "create";
	private static final String GET_METHOD_NAME = "get";
	private static final String DELETE_METHOD_NAME = "delete";
	private static final String CLOSE_METHOD_NAME = "close";
	private static final String RENAME_METHOD_NAME = "rename";

	private Object actualFileSystem;
	private Method existsMethod;
	private Method deleteMethod;
	private Method closeMethod;
	private Method renameMethod;

	private Method createMethod;

	/**
	 * Private: instances come only from get.
	 */
	private FileSystem(Object actualFileSystem) {
		super();

		this.actualFileSystem = actualFileSystem;
	}

	public static FileSystem get(Configuration conf) throws ReflectionException,
			IOException {
		try {
			Class<?> actualFileSystemClass = Class.forName(CLASS_NAME);

			// The parameter type is given as the wrapper's own simple name, "Configuration", so
			// renaming the wrapper class changes what is looked up.
			Method methodToUse = ReflectionHelper.getMethod(
					actualFileSystemClass, GET_METHOD_NAME, new String[] { conf
							.getClass().getSimpleName() });
			// The receiver is null because get is invoked as a static method; this Method is
			// looked up again on every call, not cached.
			Object fileSystem = methodToUse.invoke(null,
					conf.getActualConfigurationObject());
			return new FileSystem(fileSystem);
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}
	}

	public boolean exists(Path path) throws IOException, ReflectionException {
		try {
			if (existsMethod == null) {
				existsMethod = ReflectionHelper.getMethod(
						actualFileSystem.getClass(), EXISTS_METHOD_NAME,
						new String[] { path.getClass().getSimpleName() });
			}

			// The Boolean result is unboxed; a null Path argument fails with a
			// NullPointerException that ends up as a ReflectionException.
			return (Boolean) existsMethod.invoke(actualFileSystem,
					path.getActualPathObject());
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}
	}

	public FSDataOutputStream create(Path path) throws IOException, ReflectionException {
		try {
			if (createMethod == null) {
				createMethod = ReflectionHelper.getMethod(
						actualFileSystem.getClass(), CREATE_METHOD_NAME,
						new String[] { path.getClass().getSimpleName() });
			}

			Object actualFSDataOutputStream = createMethod.invoke(actualFileSystem,
					path.getActualPathObject());
			// The returned wrapper looks up the stream's own methods separately.
			return FSDataOutputStream.wrap(actualFSDataOutputStream);
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}
	}

	public boolean delete(Path path, Boolean recursive) throws IOException, ReflectionException {
		try {
			if (deleteMethod == null) {
				deleteMethod = ReflectionHelper.getMethod(
						actualFileSystem.getClass(), DELETE_METHOD_NAME,
						new String[] { path.getClass().getSimpleName(), recursive.getClass().getSimpleName() });
			}

			return (Boolean) deleteMethod.invoke(actualFileSystem,
					path.getActualPathObject(), recursive);

		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}

	}

	public void close() throws IOException, ReflectionException {
		try {
			if (closeMethod == null) {
				closeMethod = ReflectionHelper.getMethod(
						actualFileSystem.getClass(), CLOSE_METHOD_NAME, new String[] {});
			}

			// Method.invoke accepts a null argument array for a method with no parameters.
			closeMethod.invoke(actualFileSystem, (Object[])null);

		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}

	}

	public boolean rename(Path source, Path destination) throws IOException, ReflectionException {
		try {
			if (renameMethod == null) {
				renameMethod = ReflectionHelper.getMethod(
						actualFileSystem.getClass(), RENAME_METHOD_NAME,
						new String[] { source.getClass().getSimpleName(), destination.getClass().getSimpleName() });
			}

			return (Boolean) renameMethod.invoke(actualFileSystem,
					source.getActualPathObject(),
					destination.getActualPathObject());
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}
	}

	public Object getActualFileSystemObject() {
		return actualFileSystem;
	}
	
	public static void setClassName(String className) {
		CLASS_NAME = className;
	}
}
