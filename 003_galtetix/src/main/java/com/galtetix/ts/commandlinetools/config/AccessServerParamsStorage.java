package com.galtetix.ts.commandlinetools.config;

import static com.galtetix.ts.i18n.ResourceKey.AccessServerParamsStorage_AccessServerParametersNotFound;
import static com.galtetix.ts.i18n.ResourceKey.AccessServerParamsStorage_PasswordCorrupted;
import static com.galtetix.ts.i18n.ResourceKey.AccessServerParamsStorage_WrongFileVersion;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds one set of access server connection settings in static fields shared by the whole process.
 * Reads and writes them through the file below.
 */
public class AccessServerParamsStorage {

	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	private static final File ACCESS_SERVER_PARAM_FILE = new File("conf/asparams"); //$NON-NLS-1$
	/**
	 * Written first by save and checked first by load. A file that starts with any other string is
	 * rejected.
	 */
	private static final String FILE_VERSION = "V2"; //$NON-NLS-1$
	private static String host;
	private static int port;
	private static String user;
	private static String password;
		
	/**
	 * Replaces the static fields from the file. Each field is assigned as it is read, so a failure
	 * part way through leaves the fields read before it already replaced.
	 */
	public static void load() throws IOException {
		if (!ACCESS_SERVER_PARAM_FILE.exists()) {
			throw new IOException(TSUtils.getLocalizedString(AccessServerParamsStorage_AccessServerParametersNotFound));
		}
		DataInputStream dataStream = null;
		try {
			dataStream = new DataInputStream(new FileInputStream(ACCESS_SERVER_PARAM_FILE));
			// The read order must match save exactly: version, host, port, user, password.
			String version = dataStream.readUTF();
			if (!FILE_VERSION.equals(version)) {
				throw new IOException(TSUtils.getLocalizedString(AccessServerParamsStorage_WrongFileVersion) + version);
			}
			host = dataStream.readUTF();
			port = dataStream.readInt();
			//throw away the values immediately.  This will allow us to see if the password is corrupted, but otherwise
			//we can set the user and password straight from the buffered value rather than decoding and re-encoding unnecessarily.
			user = dataStream.readUTF();
			TsEncryptor.decodeAndDecrypt(user);
			password = dataStream.readUTF();
			TsEncryptor.decodeAndDecrypt(password);
		} catch (CdcException e) { //stored user or password could not be decrypted
			throw new IOException(TSUtils.getLocalizedString(AccessServerParamsStorage_PasswordCorrupted));
		} finally {
			closeStream(dataStream);
		}
	}

	/**
	 * A close failure is only traced, so it never replaces an exception thrown from the try block.
	 */
	private static void closeStream(InputStream dataStream) {
		if (dataStream != null) {
			try {
				dataStream.close();
			} catch (IOException e) {
				Trace.trace(e);
			}
		}
	}

	/**
	 * Overwrites the file in the same field order that load reads. User and password are written
	 * in their stored encrypted and encoded form.
	 */
	public static void save() throws IOException {
    	// The stream is opened before the try, so it is never null when the output closeStream
    	// runs.
    	DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(ACCESS_SERVER_PARAM_FILE));
    	try {
    		outputStream.writeUTF(FILE_VERSION);
    		outputStream.writeUTF(host);
    		outputStream.writeInt(port);
    		outputStream.writeUTF(user);
    		outputStream.writeUTF(password);
    	} finally {
			closeStream(outputStream);
    	}
	}

	private static void closeStream(OutputStream dataStream) {
		try {
			dataStream.close();
		} catch (IOException e) {
			Trace.trace(e);
		}
	}

	public static String getHost() {
		return host;
	}

	public static void setHost(String host) {
		AccessServerParamsStorage.host = host;
	}

	/**
	 * The field holds the encrypted, encoded form, and each call decrypts it again.
	 */
	public static String getPassword() {
		if (password == null) {
			return null;
		}
		try { //we already verified on load that this will succeed, but just in case.
			return TsEncryptor.decodeAndDecrypt(password);
		} catch (CdcException e) {
			throw new AssertionError(e); //this would be a programming error if we got here.
			//an assertion error is used to indicate a programming error.
		}
	}

	/**
	 * Only the encrypted, encoded form is kept in memory and written by save.
	 */
	public static void setPassword(String password) {
		AccessServerParamsStorage.password = TsEncryptor.encryptAndEncode(password);
	}

	public static int getPort() {
		return port;
	}

	public static void setPort(int port) {
		AccessServerParamsStorage.port = port;
	}
	
	public static String getUser() {
		if (user == null) {
			return null;
		}
		try { //we already verified on load that this will succeed, but just in case.
			return TsEncryptor.decodeAndDecrypt(user);
		} catch (CdcException e) {
			throw new AssertionError(e); //this would be a programming error if we got here.
			//an assertion error is used to indicate a programming error.
		}
	}

	public static void setUser(String user) {
		AccessServerParamsStorage.user = TsEncryptor.encryptAndEncode(user);
	}
	
}
