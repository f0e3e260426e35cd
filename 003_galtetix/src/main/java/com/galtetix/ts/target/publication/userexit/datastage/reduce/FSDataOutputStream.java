/*
 * Wraps an output stream object, such as the one FileSystem.create returns, and forwards
 * writeBytes, write and close to it by reflection. Each target Method is looked up on its first
 * call against the wrapped object's runtime class and cached in its field for later calls. An
 * IOException caught during a call is rethrown as is, and any other exception is wrapped in
 * ReflectionException.
 */
package com.galtetix.ts.target.publication.userexit.datastage.reduce;

import java.io.IOException;
import java.lang.reflect.Method;

public class FSDataOutputStream {
	
	private static final String WRITE_BYTES_METHOD_NAME = "writeBytes";
	private static final String CLOSE_METHOD_NAME = "close";
	private static final String WRITE_METHOD_NAME = "write";

	private Object actualFSDataOutputStream;
	private Method writeBytes;
	private Method closeMethod;
	private Method writeMethod;

	/**
	 * Private so that instances come only from wrap.
	 */
	private FSDataOutputStream() {
		super();
	}

	public static FSDataOutputStream wrap(Object actualFSDataOutputStream) {
		FSDataOutputStream stream = new FSDataOutputStream();
		stream.setActualFSDataOutputStream(actualFSDataOutputStream);

		return stream;
	}

	private void setActualFSDataOutputStream(Object actualFSDataOutputStream) {
		this.actualFSDataOutputStream = actualFSDataOutputStream;

	}

	public final void writeBytes(String str) throws ReflectionException, IOException {
		try {
			if (writeBytes == null) {
				writeBytes = ReflectionHelper.getMethod(actualFSDataOutputStream.getClass(), WRITE_BYTES_METHOD_NAME, 
				new String[] { str.getClass().getSimpleName() });
			}
	
			writeBytes.invoke(actualFSDataOutputStream, str);
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}
	}
	
	public void close() throws IOException, ReflectionException{
		try {
			if (closeMethod == null) {
				closeMethod = ReflectionHelper.getMethod(actualFSDataOutputStream.getClass(), CLOSE_METHOD_NAME, new String[] {});
			}
	
			// Method.invoke accepts a null argument array for a method with no parameters.
			closeMethod.invoke(actualFSDataOutputStream, (Object[])null);
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}
	}
	
	public void write(byte[] b, int off, int len) throws IOException, ReflectionException {
		try {
			// Parameter types are named as "byte[]", "int", "int"; off and len are boxed for
			// invoke and unboxed again by reflection.
			if (writeMethod == null) {
				writeMethod = ReflectionHelper.getMethod(actualFSDataOutputStream.getClass(), WRITE_METHOD_NAME, 
				new String[] { b.getClass().getSimpleName(),"int","int" });
			}
	
			writeMethod.invoke(actualFSDataOutputStream, b, off, len);
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			else
				throw new ReflectionException(e);
		}
	}
	
	public Object getActualFSDataOutputStreamObject() {
		return this.actualFSDataOutputStream;
	}
}
