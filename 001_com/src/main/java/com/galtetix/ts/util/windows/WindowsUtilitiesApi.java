package com.galtetix.ts.util.windows;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.util.TSUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Java API to provide access to various Windows DLL functions. The functions are exposed by
 * the WindowsUtilitiesApi native library.
 */
public class WindowsUtilitiesApi {

	/** the "Application" event log name. */
	public static final String EVENT_LOG_NAME_APPLICATION = "Application";

	/** the "System" event log name. */
	public static final String EVENT_LOG_NAME_SYSTEM = "System";

	/** the active services database name. */
	public static final String SERVICES_ACTIVE_DATABASE = "ServicesActive";

	// ////////////////////////////////////////////////////////////////////
	// Access Rights
	// ////////////////////////////////////////////////////////////////////

	/** access right. */
	public static final int GENERIC_READ = 0x80000000;

	/** access right. */
	public static final int GENERIC_WRITE = 0x40000000;

	/** access right. */
	public static final int GENERIC_EXECUTE = 0x20000000;

	/** access right. */
	public static final int GENERIC_ALL = 0x10000000;

	/** access right. */
	public static final int DELETE = 0x00010000;

	/** POLICY access rights. */
	public static final int POLICY_CREATE_ACCOUNT = 0x00000010;

	/** POLICY access rights. */
	public static final int POLICY_LOOKUP_NAMES = 0x800;

	// ////////////////////////////////////////////////////////////////////
	// Service Types
	// ////////////////////////////////////////////////////////////////////

	/** service type. */
	public static final int SERVICE_WIN32_OWN_PROCESS = 16;

	// ////////////////////////////////////////////////////////////////////
	// Start Types
	// ////////////////////////////////////////////////////////////////////

	/** service start type. */
	public static final int SERVICE_AUTO_START = 2;

	/** service start type. */
	public static final int SERVICE_DEMAND_START = 3;

	// ////////////////////////////////////////////////////////////////////
	// Error Control Flags
	// ////////////////////////////////////////////////////////////////////

	/** error control flag. */
	public static final int SERVICE_ERROR_IGNORE = 0;

	/** error control flag. */
	public static final int SERVICE_ERROR_NORMAL = 1;

	// ////////////////////////////////////////////////////////////////////
	// Service Current States
	// ////////////////////////////////////////////////////////////////////

	/** service current state. */
	public static final int SERVICE_CONTINUE_PENDING = 5;

	/** service current state. */
	public static final int SERVICE_PAUSE_PENDING = 6;

	/** service current state. */
	public static final int SERVICE_PAUSED = 7;

	/** service current state. */
	public static final int SERVICE_RUNNING = 4;

	/** service current state. */
	public static final int SERVICE_START_PENDING = 2;

	/** service current state. */
	public static final int SERVICE_STOP_PENDING = 3;

	/** service current state. */
	public static final int SERVICE_STOPPED = 1;

	// ////////////////////////////////////////////////////////////////////
	// Control Codes
	// ////////////////////////////////////////////////////////////////////

	/** service control codes. */
	public static final int SERVICE_CONTROL_STOP = 1;

	// ////////////////////////////////////////////////////////////////////
	// Windows API error codes
	// ////////////////////////////////////////////////////////////////////

	/** Windows API error code. */
	public static final int ERROR_SUCCESS = 0;

	/** Windows API error code. */
	public static final int ERROR_FILE_NOT_FOUND = 2;

	/** Windows API error code. */
	public static final int ERROR_PATH_NOT_FOUND = 3;

	/** Windows API error code. */
	public static final int ERROR_ACCESS_DENIED = 5;

	/** Windows API error code. */
	public static final int ERROR_INVALID_HANDLE = 6;

	/** Windows API error code. */
	public static final int ERROR_INVALID_PARAMETER = 87;

	/** Windows API error code. */
	public static final int ERROR_INSUFFICIENT_BUFFER = 122;

	/** Windows API error code. */
	public static final int ERROR_INVALID_NAME = 123;

	/** Windows API error code. */
	public static final int ERROR_DEPENDENT_SERVICES_RUNNING = 1051;

	/** Windows API error code. */
	public static final int ERROR_INVALID_SERVICE_CONTROL = 1052;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_REQUEST_TIMEOUT = 1053;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_NO_THREAD = 1054;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_DATABASE_LOCKED = 1055;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_ALREADY_RUNNING = 1056;

	/** Windows API error code. */
	public static final int ERROR_INVALID_SERVICE_ACCOUNT = 1057;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_DISABLED = 1058;

	/** Windows API error code. */
	public static final int ERROR_CIRCULAR_DEPENDENCY = 1059;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_DOES_NOT_EXIST = 1060;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_CANNOT_ACCEPT_CTRL = 1061;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_NOT_ACTIVE = 1062;

	/** Windows API error code. */
	public static final int ERROR_DATABASE_DOES_NOT_EXIST = 1065;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_DEPENDENCY_FAIL = 1068;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_LOGON_FAILED = 1069;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_MARKED_FOR_DELETE = 1072;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_EXISTS = 1073;

	/** Windows API error code. */
	public static final int ERROR_SERVICE_DEPENDENCY_DELETED = 1075;

	/** Windows API error code. */
	public static final int ERROR_DUPLICATE_SERVICE_NAME = 1078;

	/** Windows API error code. */
	public static final int ERROR_SHUTDOWN_IN_PROGRESS = 1115;

	/** Windows API error code. */
	public static final int ERROR_NONE_MAPPED = 1332;

	// ////////////////////////////////////////////////////////////////////
	// LSA NTSTATUS codes
	// ////////////////////////////////////////////////////////////////////

	/** LSA NTSTATUS code. */
	public static final int STATUS_SUCCESS = 0x00000000;

	/** LSA NTSTATUS code. */
	public static final int STATUS_OBJECT_NAME_NOT_FOUND = 0xc0000034;

	// ////////////////////////////////////////////////////////////////////
	// Privilege names
	// ////////////////////////////////////////////////////////////////////

	/** privilege name. */
	public static final String SE_SERVICE_LOGON_NAME = "SeServiceLogonRight";

	/** privilege name. */
	public static final String SE_DEBUG_NAME = "SeDebugPrivilege";

	// ////////////////////////////////////////////////////////////////////
	// SID name usage
	// ////////////////////////////////////////////////////////////////////

	/** SID name usage. */
	public static final int SidTypeUser = 1;

	/** SID name usage. */
	public static final int SidTypeGroup = 2;

	/** SID name usage. */
	public static final int SidTypeDomain = 3;

	/** SID name usage. */
	public static final int SidTypeAlias = 4;

	/** SID name usage. */
	public static final int SidTypeWellKnownGroup = 5;

	/** SID name usage. */
	public static final int SidTypeDeletedAccount = 6;

	/** SID name usage. */
	public static final int SidTypeInvalid = 7;

	/** SID name usage. */
	public static final int SidTypeUnknown = 8;

	/** SID name usage. */
	public static final int SidTypeComputer = 9;

	// ////////////////////////////////////////////////////////////////////
	// Windows processor architecture
	// ////////////////////////////////////////////////////////////////////

	/** Windows processor architecture. */
	public static final int PROCESSOR_ARCHITECTURE_INTEL = 0;

	/** Windows processor architecture. */
	public static final int PROCESSOR_ARCHITECTURE_IA64 = 6;

	/** Windows processor architecture. */
	public static final int PROCESSOR_ARCHITECTURE_AMD64 = 9;

	/** Windows processor architecture. */
	public static final int PROCESSOR_ARCHITECTURE_IA32_ON_WIN64 = 10;

	/** Windows processor architecture. */
	public static final int PROCESSOR_ARCHITECTURE_UNKNOWN = 0xffff;

	// ////////////////////////////////////////////////////////////////////
	// Handle constants
	// ////////////////////////////////////////////////////////////////////

	/** handle constant. */
	public static final int STD_INPUT_HANDLE = -10;

	/** handle constant. */
	public static final int STD_OUTPUT_HANDLE = -11;

	/** handle constant. */
	public static final int STD_ERROR_HANDLE = -12;

	// ////////////////////////////////////////////////////////////////////
	// Console modes
	// ////////////////////////////////////////////////////////////////////

	/** console mode. */
	public static final int MODE_ENABLE_ECHO_INPUT = 0x0004;

	// ////////////////////////////////////////////////////////////////////
	// Mask values
	// ////////////////////////////////////////////////////////////////////

	/** 8-bit mask. */
	private static final int BYTE_MASK = 0xff;

	/** 16-bit mask. */
	private static final int WORD_MASK = 0xffff;

	/** 32-bit mask. */
	private static final long DWORD_MASK = 0xffffffffl;

	// ////////////////////////////////////////////////////////////////////
	// Native methods
	// ////////////////////////////////////////////////////////////////////

	/**
	 * Load windows native libraries.
	 */
	public static final void loadLibraries() {

		// This must run before any native method in this class is called, or that call throws
		// UnsatisfiedLinkError. The name is mapped to WindowsUtilitiesApi.dll on
		// java.library.path.
		System.loadLibrary("WindowsUtilitiesApi");
	}

	/**
	 * выполняет функцию OpenEventLog()
	 * 
	 * @param handle
	 *            the event logger handle
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int OpenEventLog(String server, String source,
			long[] handle, String[] error);

	/**
	 * выполняет функцию BackupEventLog()
	 * 
	 * @param handle
	 *            the event logger handle
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int BackupEventLog(long handle, String backup,
			String[] error);

	/**
	 * выполняет функцию CloseEventLog()
	 * 
	 * @param handle
	 *            the event logger handle
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int CloseEventLog(long handle, String[] error);

	/**
	 * выполняет функцию OpenSCManager()
	 * 
	 * @return 0 if failure, else non-zero
	 */
	public static native int OpenSCManager(String machine, String database,
			int access, long[] handle, String[] error);

	/**
	 * выполняет функцию OpenService()
	 * 
	 * @return 0 if failure, else non-zero
	 */
	public static native int OpenService(long manager, String service,
			int access, long[] handle, String[] error);

	/**
	 * выполняет функцию CloseServiceHandle()
	 * 
	 * @return 0 if failure, else non-zero
	 */
	public static native int CloseServiceHandle(long handle, String[] error);

	/**
	 * выполняет функцию CreateService()
	 * 
	 * @param error
	 *            the error control flag
	 * @param error2
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int CreateService(long manager, String service,
			String display, int access, int type, int start, int error,
			String binary, String order, ByteBuffer tag,
			ByteBuffer dependencies, String logon, String password,
			long[] result, String[] error2);

	/**
	 * выполняет функцию ChangeServiceConfig()
	 * 
	 * @param error
	 *            the error control flag
	 * @param error2
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int ChangeServiceConfig(long service, int type,
			int start, int error, String binary, String order,
			ByteBuffer tag, ByteBuffer dependencies, String logon,
			String password, String display, String[] error2);

	/**
	 * выполняет функцию ChangeServiceConfig2()
	 * 
	 * @return 0 if failure, else non-zero
	 */
	public static native int ChangeServiceConfig2Description(long service,
			String description, String[] error);

	/**
	 * выполняет функцию DeleteService()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int DeleteService(long service, String[] error);

	/**
	 * выполняет функцию StartService()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int StartService(long service, String[] error);

	/**
	 * выполняет функцию ControlService()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int ControlService(long service, int control,
			ByteBuffer status, String[] error);

	/**
	 * выполняет функцию QueryServiceStatus()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int QueryServiceStatus(long service,
			ByteBuffer status, String[] error);

	/**
	 * выполняет функцию QueryServiceConfig()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int QueryServiceConfig(long service,
			ByteBuffer config, int bytes, int[] needed, String[] error);

	/**
	 * выполняет функцию LsaOpenPolicy()
	 * 
	 * @param error
	 *            the error message
	 * @return success if (return value & NT_SUCCESS) > 0
	 */
	public static native int LsaOpenPolicy(int access, long[] policy,
			String[] error);

	/**
	 * выполняет функцию LsaClose()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if NT_SUCCESS
	 */
	public static native int LsaClose(long policy, String[] error);

	/**
	 * выполняет функцию LookupAccountNameW()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int LookupAccountName(String system, String token,
			ByteBuffer sid, int[] sidsize, ByteBuffer domain, int[] domainsize,
			int[] usage, String[] error);

	/**
	 * выполняет функцию LsaEnumerateAccountRights()
	 * 
	 * @param error
	 *            the error message
	 * @return success if (return value & NT_SUCCESS) > 0
	 */
	public static native int LsaEnumerateAccountRights(long policy,
			ByteBuffer sid, ByteBuffer userrights, int countofrights,
			int[] countreturned, String[] error);

	/**
	 * выполняет функцию LsaAddAccountRights()
	 * 
	 * @param error
	 *            the error message
	 * @return success if (return value & NT_SUCCESS) > 0
	 */
	public static native int LsaAddAccountRights(long policy, ByteBuffer sid,
			String[] userRights, int rightsCount, String[] error);

	/**
	 * выполняет функцию GetNativeSystemInfo()
	 */
	public static native void GetNativeSystemInfo(ByteBuffer info);

	/**
	 * выполняет функцию GetStdHandle()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GetStdHandle(int device, long[] handle,
			String[] error);

	/**
	 * выполняет функцию GetConsoleMode()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GetConsoleMode(long console, int[] modes,
			String[] error);

	/**
	 * выполняет функцию SetConsoleMode()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int SetConsoleMode(long console, int modes,
			String[] error);

	/**
	 * выполняет функцию IsWOW64Process()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int IsWow64Process(boolean[] wow64Result,
			String[] error);

	/**
	 * выполняет функцию GetComputerName()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GetComputerName(String[] names, String[] error);

	/**
	 * выполняет функцию GetVersionEx()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GetVersionEx(ByteBuffer info, String[] error);

	/**
	 * выполняет функцию GetCurrentProcessId()
	 */
	public static native int GetCurrentProcessId();

	/**
	 * Returns the priority class.
	 * 
	 * @return the priority class
	 */
	public static native int GetPriorityClass();

	/**
	 * выполняет функцию GetProcessAffinityMask()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GetProcessAffinityMask(long[] processMask,
			long[] systemMask, String[] error);

	// ////////////////////////////////////////////////////////////////////
	// SERVICE_STATUS
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to work with the SERVICE_STATUS structure used by Windows APIs.
	 */
	public static class ServiceStatus {

		/** byte buffer. */
		public ByteBuffer buffer;

		/**
		 * Each field holds a DWORD widened to long and kept non-negative. The fields are only
		 * filled when readBuffer() runs.
		 */
		public long dwServiceType;

		public long dwCurrentState;

		public long dwControlsAccepted;

		public long dwWin32ExitCode;

		public long dwServiceSpecificExitCode;

		public long dwCheckPoint;

		public long dwWaitHint;

		/** the number of bytes needed. */
		private static final int SIZEOF_SERVICE_STATUS = 28;

		public ServiceStatus() {

			// The buffer is direct so native code can write into its memory. Its size must cover
			// SERVICE_STATUS, which is 7 DWORDs = 28 bytes.
			buffer = ByteBuffer.allocateDirect(SIZEOF_SERVICE_STATUS);
			// allocateDirect buffers start big-endian. The structures are filled in platform
			// order, so without this call every multi-byte field would read byte-swapped.
			buffer.order(ByteOrder.nativeOrder());
		}

		public void readBuffer() {

			// Rewinding makes every read start at offset 0, whatever position an earlier read left
			// behind. The same holds for each readBuffer in this file.
			buffer.rewind();

			// getInt is signed, so each DWORD is masked into a long to keep it unsigned. For
			// example, 0xFFFFFFFF becomes 4294967295 rather than -1.
			dwServiceType = buffer.getInt() & DWORD_MASK;
			dwCurrentState = buffer.getInt() & DWORD_MASK;
			dwControlsAccepted = buffer.getInt() & DWORD_MASK;
			dwWin32ExitCode = buffer.getInt() & DWORD_MASK;
			dwServiceSpecificExitCode = buffer.getInt() & DWORD_MASK;
			dwCheckPoint = buffer.getInt() & DWORD_MASK;
			dwWaitHint = buffer.getInt() & DWORD_MASK;
		}

	}

	// ////////////////////////////////////////////////////////////////////
	// QUERY_SERVICE_CONFIG
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to work with the QUERY_SERVICE_CONFIG structure used by Windows APIs.
	 */
	public static class QueryServiceConfig {

		/** byte buffer. */
		private final ByteBuffer buffer;

		private long serviceType;

		private long startType;

		private long errorControl;

		private String binaryPathName;

		private String loadOrderGroup;

		private long tagId;

		private final ArrayList dependencies = new ArrayList();

		private String serviceStartName;

		private String displayName;

		/** the maximum number of bytes. */
		private static final int MAX_QUERY_SERVICE_CONFIG = 8192;

		public QueryServiceConfig() {

			buffer = ByteBuffer.allocateDirect(MAX_QUERY_SERVICE_CONFIG);
			buffer.order(ByteOrder.nativeOrder());
		}

		/**
		 * Call this only after the native call has filled the buffer. It reads the fixed fields
		 * first, then follows each stored offset to its string.
		 */
		public void readBuffer() {

			buffer.rewind();

			// Read the fixed size elements
			serviceType = buffer.getInt() & DWORD_MASK;
			// startType is compared against SERVICE_AUTO_START and SERVICE_DEMAND_START.
			startType = buffer.getInt() & DWORD_MASK;
			errorControl = buffer.getInt() & DWORD_MASK;

			int binaryPathNameOffset = 0;
			int loadOrderGroupOffset = 0;
			int dependenciesOffset = 0;
			int serviceStartNameOffset = 0;
			int displayNameOffset = 0;

			// Get the offsets to the strings and then the strings
			if (Utils.getBitSize() == 64) {

				// On 64-bit the three DWORDs end at offset 12, but the next field is an 8-byte
				// pointer, so four padding bytes are skipped to reach offset 16. Without this skip
				// every later field would be read 4 bytes early.
				buffer.getInt();
				// Each pointer field is used directly as a byte position inside this same buffer,
				// so it must hold an offset from the buffer start, not an address. The cast to int
				// is only exact while the offset stays below MAX_QUERY_SERVICE_CONFIG (8192). A
				// zero offset means the string is absent, and its field then stays null.
				binaryPathNameOffset = (int) buffer.getLong();
				loadOrderGroupOffset = (int) buffer.getLong();
			} else {

				binaryPathNameOffset = buffer.getInt();
				loadOrderGroupOffset = buffer.getInt();
			}

			tagId = buffer.getInt() & DWORD_MASK;

			if (Utils.getBitSize() == 64) {

				// The same 64-bit padding is needed again. tagId sits at offset 32 and ends at 36,
				// so four bytes are skipped to reach the dependencies pointer at 40. The later
				// pointers then sit at 48 and 56. On 32-bit the matching offsets are 24, 28 and
				// 32.
				buffer.getInt();
				dependenciesOffset = (int) buffer.getLong();
				serviceStartNameOffset = (int) buffer.getLong();
				displayNameOffset = (int) buffer.getLong();
			} else {

				dependenciesOffset = buffer.getInt();
				serviceStartNameOffset = buffer.getInt();
				displayNameOffset = buffer.getInt();
			}

			// Now get the string values
			StringBuilder stringBuilder = new StringBuilder(
					MAX_QUERY_SERVICE_CONFIG);

			// Strings are read as UTF-16 chars until a NUL char. No length is checked, so a string
			// without a terminator reads on until getChar throws BufferUnderflowException at the
			// end of the 8192-byte buffer. The builder is cleared first because one StringBuilder
			// is reused for every string.
			if (binaryPathNameOffset != 0) {

				stringBuilder.delete(0, stringBuilder.length());
				buffer.position(binaryPathNameOffset);
				char ch = buffer.getChar();

				while (ch != '\0') {

					stringBuilder.append(ch);
					ch = buffer.getChar();
				}

				binaryPathName = stringBuilder.toString();
			}

			if (loadOrderGroupOffset != 0) {

				stringBuilder.delete(0, stringBuilder.length());
				buffer.position(loadOrderGroupOffset);
				char ch = buffer.getChar();

				while (ch != '\0') {

					stringBuilder.append(ch);
					ch = buffer.getChar();
				}

				loadOrderGroup = stringBuilder.toString();
			}

			// There may be multiple dependencies, separated by null
			// characters; an empty string ends the list.
			if (dependenciesOffset != 0) {

				char ch;
				stringBuilder.delete(0, stringBuilder.length());
				buffer.position(dependenciesOffset);
				ch = buffer.getChar();

				// The list is a run of NUL-terminated names, ended by an empty name. For example,
				// "A\0B\0\0" adds "A" and "B". If the first char is already NUL, nothing is added.
				// The loop stops only on a NUL with an empty builder, so a list missing the final
				// empty name runs to a BufferUnderflowException.
				while (true) {

					if (ch != '\0') {

						stringBuilder.append(ch);
					} else {

						if (stringBuilder.length() == 0) {

							break;
						}

						// Names are appended to the existing list, which is created once per
						// instance and never replaced.
						dependencies.add(stringBuilder.toString());
						stringBuilder.delete(0, stringBuilder.length());
					}

					ch = buffer.getChar();
				}
			}

			if (serviceStartNameOffset != 0) {

				stringBuilder.delete(0, stringBuilder.length());
				buffer.position(serviceStartNameOffset);
				char ch = buffer.getChar();

				while (ch != '\0') {

					stringBuilder.append(ch);
					ch = buffer.getChar();
				}

				serviceStartName = stringBuilder.toString();
			}

			if (displayNameOffset != 0) {

				stringBuilder.delete(0, stringBuilder.length());
				buffer.position(displayNameOffset);
				char ch = buffer.getChar();

				while (ch != '\0') {

					stringBuilder.append(ch);
					ch = buffer.getChar();
				}

				displayName = stringBuilder.toString();
			}

		}

		public ByteBuffer getBuffer() {
			return buffer;
		}

		/**
		 * This is the capacity of the buffer from getBuffer(), and so the largest structure it can
		 * hold.
		 */
		public static int getMAX_QUERY_SERVICE_CONFIG() {
			return MAX_QUERY_SERVICE_CONFIG;
		}

		public String getBinaryPathName() {
			return binaryPathName;
		}

		public ArrayList getDependencies() {
			return dependencies;
		}

		public String getDisplayName() {
			return displayName;
		}

		public long getErrorControl() {
			return errorControl;
		}

		public String getLoadOrderGroup() {
			return loadOrderGroup;
		}

		public String getServiceStartName() {
			return serviceStartName;
		}

		public long getServiceType() {
			return serviceType;
		}

		public long getStartType() {
			return startType;
		}

		public long getTagId() {
			return tagId;
		}

	}

	// ////////////////////////////////////////////////////////////////////
	// LSA_UNICODE_STRING
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to work with the LSA_UNICODE_STRING structure used by Windows APIs.
	 */
	public static class LsaUnicodeStrings {

		public ByteBuffer buffer;

		public String[] strings;

		/** the maximum string buffer length. */
		private static final int MAX_STRING_BUFFER = 8192;

		public LsaUnicodeStrings() {

			buffer = ByteBuffer.allocateDirect(MAX_STRING_BUFFER);
			buffer.order(ByteOrder.nativeOrder());
		}

		/**
		 * The count must match the number of entries the native call wrote. A count of 0 leaves
		 * strings as an empty array. Each call replaces strings.
		 */
		public void readBuffer(int count) {

			int storedPos;
			int length;
			int ic;
			int offset;

			buffer.rewind();
			strings = new String[count];

			for (int i = 0; i < count; i++) {

				// The buffer includes 3 elements: length, maximum length, data pointer
				length = buffer.getShort() & WORD_MASK;
				// This skips the maximum-length field. Only the used length, in bytes, matters for
				// decoding.
				buffer.getShort();

				if (Utils.getBitSize() == 64) {

					// On 64-bit the two USHORTs end at offset 4 and the pointer must start at 8,
					// so four padding bytes are skipped. Each entry is therefore 16 bytes on
					// 64-bit and 8 bytes on 32-bit.
					buffer.getInt();
					// The pointer value is used as a position in this buffer, so it must be an
					// offset from the buffer start. It must also fit in an int and lie inside the
					// 8192 bytes.
					offset = (int) buffer.getLong();
				} else {

					offset = buffer.getInt();
				}

				// This saves the position of the next header entry, so the jump to the string data
				// can be undone at the end of the iteration.
				storedPos = buffer.position();
				buffer.position(offset);

				// The length is in bytes and the data is UTF-16 with no terminator, so the char
				// count is length / 2. For example, a length of 10 reads 5 chars. An odd byte
				// length drops its last byte.
				StringBuilder stringBuilder = new StringBuilder(length / 2);

				for (ic = 0; ic < (length / 2); ic++) {

					char ch = buffer.getChar();
					stringBuilder.append(ch);
				}

				strings[i] = stringBuilder.toString();
				buffer.position(storedPos);
			}
		}

	}

	// ////////////////////////////////////////////////////////////////////
	// SYSTEM_INFO
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to work with the SYSTEM_INFO structure used by Windows APIs.
	 */
	public static class SystemInfo {

		/** byte buffer. */
		private ByteBuffer buffer;

		/** the processor architecture. */
		private int processorArchitecture;

		/** the page size. */
		private long pageSize;

		/** the minimum application address. */
		private long minimumApplicationAddress;

		/** the maximum application address. */
		private long maximumApplicationAddress;

		/** the active process mask. */
		private long activeProcessorMask;

		/** the number of processors. */
		private long numberOfProcessors;

		/** the processor type. */
		private long processorType;

		/** the allocation granularity. */
		private long allocationGranularity;

		/** the processor level. */
		private int processorLevel;

		/** the processor revision. */
		private int processorRevision;

		/** the number of bytes required. */
		private static final int SIZEOF_SYSTEM_INFO_64 = 48;

		public SystemInfo() {

			buffer = java.nio.ByteBuffer.allocateDirect(SIZEOF_SYSTEM_INFO_64);
			buffer.order(ByteOrder.nativeOrder());
		}

		public void readBuffer() {

			buffer.rewind();

			// processorArchitecture is a WORD compared against the PROCESSOR_ARCHITECTURE_*
			// values. A value of 0xffff stays 65535 after masking, matching
			// PROCESSOR_ARCHITECTURE_UNKNOWN.
			processorArchitecture = buffer.getShort() & WORD_MASK;
			// This skips the reserved WORD, so pageSize is read at offset 4.
			buffer.getShort();
			pageSize = buffer.getInt() & DWORD_MASK;

			// The two addresses and the processor mask are pointer-sized. On 64-bit they occupy
			// offsets 8 to 32, and the whole layout ends at 48, which is SIZEOF_SYSTEM_INFO_64. On
			// 32-bit the layout ends at 36, which still fits the same buffer.
			if (Utils.getBitSize() == 64) {

				// These are read as signed longs without masking, so an address with the top bit
				// set comes back negative.
				minimumApplicationAddress = buffer.getLong();
				maximumApplicationAddress = buffer.getLong();
				activeProcessorMask = buffer.getLong();
			} else {

				minimumApplicationAddress = buffer.getInt() & DWORD_MASK;
				maximumApplicationAddress = buffer.getInt() & DWORD_MASK;
				activeProcessorMask = buffer.getInt() & DWORD_MASK;
			}

			// On 64-bit these DWORDs start at offset 32, and on 32-bit at offset 20.
			numberOfProcessors = buffer.getInt() & DWORD_MASK;
			processorType = buffer.getInt() & DWORD_MASK;
			allocationGranularity = buffer.getInt() & DWORD_MASK;
			processorLevel = buffer.getShort() & WORD_MASK;
			processorRevision = buffer.getShort() & WORD_MASK;
		}

		public long getActiveProcessorMask() {
			return activeProcessorMask;
		}

		public long getAllocationGranularity() {
			return allocationGranularity;
		}

		public ByteBuffer getBuffer() {
			return buffer;
		}

		public long getMaximumApplicationAddress() {
			return maximumApplicationAddress;
		}

		public long getMinimumApplicationAddress() {
			return minimumApplicationAddress;
		}

		public long getNumberOfProcessors() {
			return numberOfProcessors;
		}

		public long getPageSize() {
			return pageSize;
		}

		public int getProcessorArchitecture() {
			return processorArchitecture;
		}

		public int getProcessorLevel() {
			return processorLevel;
		}

		public int getProcessorRevision() {
			return processorRevision;
		}

		public long getProcessorType() {
			return processorType;
		}

	}

	// ////////////////////////////////////////////////////////////////////
	// OSVERSIONINFOEX
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to work with the OSVERSIONINFOEX structure used by Windows APIs.
	 */
	public static class OsVersionInfoEx {

		/** byte buffer. */
		private ByteBuffer buffer;

		/** the operating system version information structure size (in bytes). */
		private long dwOSVersionInfoSize;

		/** major version information. */
		private long dwMajorVersion;

		/** minor version information. */
		private long dwMinorVersion;

		/** build number information. */
		private long dwBuildNumber;

		/** platform ID information. */
		private long dwPlatformId;

		/** the service pack string. */
		private String szCSDVersion;

		/** service pack.  Major version information. */
		private int wServicePackMajor;

		/** service pack.  Minor version information. */
		private int wServicePackMinor;

		/** UINT16, Bit mask that identifies the product suites available on the system. */
		private int wSuiteMask;

		/** type. */
		private int wProductType;

		/** the number of bytes required. */
		private static final int SIZEOF_OSVERSIONINFOEX = 284;

		public OsVersionInfoEx() {

			buffer = java.nio.ByteBuffer.allocateDirect(SIZEOF_OSVERSIONINFOEX);
			buffer.order(ByteOrder.nativeOrder());
		}

		public void readBuffer() {

			buffer.rewind();

			dwOSVersionInfoSize = buffer.getInt() & DWORD_MASK;
			dwMajorVersion = buffer.getInt() & DWORD_MASK;
			dwMinorVersion = buffer.getInt() & DWORD_MASK;
			dwBuildNumber = buffer.getInt() & DWORD_MASK;
			dwPlatformId = buffer.getInt() & DWORD_MASK;

			final int MAX_BYTES = 128;
			char[] temp = new char[MAX_BYTES];
			char ch;

			// Up to 128 UTF-16 chars, which is 256 bytes, are reserved for the service-pack
			// string. If no NUL appears in those 128 chars, szCSDVersion is not assigned and keeps
			// its previous value, which is null on a fresh instance. The position still ends at
			// offset 276.
			for (int i = 0; i < MAX_BYTES; i++) {

				ch = buffer.getChar();

				if (ch == '\0') {

					szCSDVersion = new String(temp, 0, i);

					// Drain the buffer
					i++;

					// The rest of the 128-char field must be consumed so that the fields after it
					// are read from offset 20 + 256 = 276, whatever the string length. The i++
					// before the loop counts the NUL that was just read.
					while (i < MAX_BYTES) {

						buffer.getChar();
						i++;
					}

					break;
				} else {

					temp[i] = ch;
				}
			}

			wServicePackMajor = buffer.getShort() & WORD_MASK;
			wServicePackMinor = buffer.getShort() & WORD_MASK;
			wSuiteMask = buffer.getShort() & WORD_MASK;
			// wProductType is a single byte at offset 282. The byte after it pads the structure to
			// SIZEOF_OSVERSIONINFOEX (284).
			wProductType = buffer.get() & BYTE_MASK;
		}

		public ByteBuffer getBuffer() {
			return buffer;
		}

		public long getDwOSVersionInfoSize() {
			return dwOSVersionInfoSize;
		}

		public long getMajorVersion() {
			return dwMajorVersion;
		}

		public long getMinorVersion() {
			return dwMinorVersion;
		}

		public long getBuildNumber() {
			return dwBuildNumber;
		}

		public long getPlatformId() {
			return dwPlatformId;
		}

		public String getCSDVersion() {
			return szCSDVersion;
		}

		public int getServicePackMajor() {
			return wServicePackMajor;
		}

		public int getServicePackMinor() {
			return wServicePackMinor;
		}

		public int getSuiteMask() {
			return wSuiteMask;
		}

		public int getProductType() {
			return wProductType;
		}

	}

	// ////////////////////////////////////////////////////////////////////
	// IO_COUNTERS
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to work with the IO_COUNTERS structure used by Windows APIs.
	 */
	public static class IoCounters {

		/** the number of bytes required. */
		private static final int SIZEOF_IO_COUNTERS = 384;

		/** byte buffer. */
		private ByteBuffer buffer;

		/** 8-byte unsigned integer. */
		private BigInteger readOperationCount;

		/** 8-byte unsigned integer. */
		private BigInteger writeOperationCount;

		/** 8-byte unsigned integer. */
		private BigInteger otherOperationCount;

		/** 8-byte unsigned integer. */
		private BigInteger readTransferCount;

		/** 8-byte unsigned integer. */
		private BigInteger writeTransferCount;

		/** 8-byte unsigned integer. */
		private BigInteger otherTransferCount;

		public IoCounters() {

			// IO_COUNTERS needs only 6 × 8 = 48 bytes. The larger buffer leaves unused space after
			// the fields read here.
			buffer = java.nio.ByteBuffer.allocateDirect(SIZEOF_IO_COUNTERS);
			buffer.order(ByteOrder.nativeOrder());
		}

		public void readBuffer() {

			buffer.rewind();

			// Convert unsigned longs into BigIntegers
			readOperationCount = toBigInt(buffer.getLong());
			writeOperationCount = toBigInt(buffer.getLong());
			otherOperationCount = toBigInt(buffer.getLong());
			readTransferCount = toBigInt(buffer.getLong());
			writeTransferCount = toBigInt(buffer.getLong());
			otherTransferCount = toBigInt(buffer.getLong());
		}

		public ByteBuffer getBuffer() {
			return buffer;
		}

		public BigInteger getReadOperationCount() {
			return readOperationCount;
		}

		public BigInteger getWriteOperationCount() {
			return writeOperationCount;
		}

		public BigInteger getOtherOperationCount() {
			return otherOperationCount;
		}

		public BigInteger getReadTransferCount() {
			return readTransferCount;
		}

		public BigInteger getWriteTransferCount() {
			return writeTransferCount;
		}

		public BigInteger getOtherTransferCount() {
			return otherTransferCount;
		}

	}

	/**
	 * This converts a 64-bit field to a non-negative BigInteger, reading the bits as unsigned.
	 */
	private static BigInteger toBigInt(long val) {

		BigInteger result;

		// This is a 64-bit value so set the high bit, if it's set
		if (val >= 0) {

			result = BigInteger.valueOf(val);
		} else {

			// A negative long is an unsigned value of 2^63 or more. The low 63 bits are kept and
			// bit 63 is set again. For example, -1 becomes 18446744073709551615 and Long.MIN_VALUE
			// becomes 9223372036854775808.
			long longVal = val & 0x7fffffffffffffffL;
			result = BigInteger.valueOf(longVal).setBit(63);
		}

		return result;
	}

	/**
	 * выполняет функцию GetProcessIoCounters()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GetProcessIoCounters(ByteBuffer counters,
			String[] error);

	/**
	 * выполняет функцию GetProcessTimes()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GetProcessTimes(long[] creationTime,
			long[] exitTime, long[] kernelTime, String[] error);

	/**
	 * выполняет функцию GlobalMemoryStatusEx()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GlobalMemoryStatusEx(ByteBuffer buffer,
			String[] error);

	// ////////////////////////////////////////////////////////////////////
	// MEMORYSTATUSEX
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to work with the MEMORYSTATUSEX structure used by Windows APIs.
	 */
	public static class MemoryStatusEx {

		/** the number of bytes required. */
		private static final int SIZEOF_MEMORYSTATUSEX = 512;

		/** byte buffer. */
		private ByteBuffer buffer;

		/** the memory load. */
		private long memoryLoad;

		/** 64-bit unsigned integer. */
		private BigInteger totalPhys;

		/** 64-bit unsigned integer. */
		private BigInteger availPhys;

		/** 64-bit unsigned integer. */
		private BigInteger totalPageFile;

		/** 64-bit unsigned integer. */
		private BigInteger availPageFile;

		/** 64-bit unsigned integer. */
		private BigInteger totalVirtual;

		/** 64-bit unsigned integer. */
		private BigInteger availVirtual;

		/** 64-bit unsigned integer. */
		private BigInteger availExtendedVirtual;

		public MemoryStatusEx() {

			buffer = java.nio.ByteBuffer.allocateDirect(SIZEOF_MEMORYSTATUSEX);
			buffer.order(ByteOrder.nativeOrder());
		}

		public void readBuffer() {

			buffer.rewind();

			// This skips the leading DWORD size field. memoryLoad follows at offset 4, and the
			// seven 64-bit fields start at 8, already aligned, so no padding is skipped.
			buffer.getInt();
			memoryLoad = buffer.getInt() & DWORD_MASK;
			totalPhys = toBigInt(buffer.getLong());
			availPhys = toBigInt(buffer.getLong());
			totalPageFile = toBigInt(buffer.getLong());
			availPageFile = toBigInt(buffer.getLong());
			totalVirtual = toBigInt(buffer.getLong());
			availVirtual = toBigInt(buffer.getLong());
			availExtendedVirtual = toBigInt(buffer.getLong());
		}

		public ByteBuffer getBuffer() {
			return buffer;
		}

		public long getMemoryLoad() {
			return memoryLoad;
		}

		public BigInteger getTotalPhys() {
			return totalPhys;
		}

		public BigInteger getAvailPhys() {
			return availPhys;
		}

		public BigInteger getTotalPageFile() {
			return totalPageFile;
		}

		public BigInteger getAvailPageFile() {
			return availPageFile;
		}

		public BigInteger getTotalVirtual() {
			return totalVirtual;
		}

		public BigInteger getAvailVirtual() {
			return availVirtual;
		}

		public BigInteger getAvailExtendedVirtual() {
			return availExtendedVirtual;
		}

	}

	/**
	 * This wraps the private native overload so that the three 64-bit byte counts come back as
	 * unsigned BigIntegers instead of possibly negative longs.
	 */
	public static int GetDiskFreeSpaceEx(String directoryName,
			BigInteger[] freeBytesAvailable, BigInteger[] totalNumberOfBytes,
			BigInteger[] totalNumberOfFreeBytes, String[] error) {

		long[] freeBytesAvailableLong = new long[1];
		long[] totalNumberOfBytesLong = new long[1];
		long[] totalNumberOfFreeBytesLong = new long[1];

		// Each output array must have at least one element, or the stores below throw. The outputs
		// are converted and written even when the call fails, so callers must check the returned
		// value before using them. The holders start at 0, so a failed call that writes nothing
		// yields zeros.
		int success = GetDiskFreeSpaceEx(directoryName, freeBytesAvailableLong,
				totalNumberOfBytesLong, totalNumberOfFreeBytesLong, error);

		freeBytesAvailable[0] = toBigInt(freeBytesAvailableLong[0]);
		totalNumberOfBytes[0] = toBigInt(totalNumberOfBytesLong[0]);
		totalNumberOfFreeBytes[0] = toBigInt(totalNumberOfFreeBytesLong[0]);
		return success;
	}

	/**
	 * выполняет функцию GetDiskFreeSpaceEx()
	 * 
	 * @param freeBytesAvailable
	 *            <8 bytes>
	 * @param totalNumberOfBytes
	 *            <8 bytes>
	 * @param totalNumberOfFreeBytes
	 *            <8 bytes>
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	private static native int GetDiskFreeSpaceEx(String directoryName, long[] freeBytesAvailable,
			long[] totalNumberOfBytes, long[] totalNumberOfFreeBytes,
			String[] error);

	/**
	 * выполняет функцию GetCommandLine()
	 */
	public static native String GetCommandLine();

	/**
	 * выполняет функцию GetProcessMemoryInfo()
	 * 
	 * @param error
	 *            the error message
	 * @return 0 if failure, else non-zero
	 */
	public static native int GetProcessMemoryInfo(ByteBuffer usage,
			String[] error);

	// ////////////////////////////////////////////////////////////////////
	// PROCESS_MEMORY_COUNTERS
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to work with the PROCESS_MEMORY_COUNTERS structure used by Windows APIs.
	 */
	public static class ProcessMemoryCounters {

		/** the number of bytes required. */
		private static final int SIZEOF_PROCESS_MEMORY_COUNTERS = 576;

		/** byte buffer. */
		private ByteBuffer buffer;

		/** the page fault count. */
		private long pageFaultCount;

		/** 32 or 64-bit integers. */
		private BigInteger peakWorkingSetSize;

		/** 32 or 64-bit integers. */
		private BigInteger workingSetSize;

		/** 32 or 64-bit integers. */
		private BigInteger quotaPeakPagedPoolUsage;

		/** 32 or 64-bit integers. */
		private BigInteger quotaPagedPoolUsage;

		/** 32 or 64-bit integers. */
		private BigInteger quotaPeakNonPagedPoolUsage;

		/** 32 or 64-bit integers. */
		private BigInteger quotaNonPagedPoolUsage;

		/** 32 or 64-bit integers. */
		private BigInteger pagefileUsage;

		/** 32 or 64-bit integers. */
		private BigInteger peakPagefileUsage;

		public ProcessMemoryCounters() {

			buffer = java.nio.ByteBuffer
					.allocateDirect(SIZEOF_PROCESS_MEMORY_COUNTERS);
			buffer.order(ByteOrder.nativeOrder());
		}

		public void readBuffer() {

			buffer.rewind();

			// This skips the leading DWORD size field. At offset 8 the SIZE_T fields are aligned
			// for both 4 and 8 bytes, so neither branch needs padding.
			buffer.getInt();
			pageFaultCount = buffer.getInt() & DWORD_MASK;

			if (Utils.getBitSize() == 64) {

				// Note: on 64-bit bit machines each of these are SIZE_T types
				peakWorkingSetSize = toBigInt(buffer.getLong());
				workingSetSize = toBigInt(buffer.getLong());
				quotaPeakPagedPoolUsage = toBigInt(buffer.getLong());
				quotaPagedPoolUsage = toBigInt(buffer.getLong());
				quotaPeakNonPagedPoolUsage = toBigInt(buffer.getLong());
				quotaNonPagedPoolUsage = toBigInt(buffer.getLong());
				pagefileUsage = toBigInt(buffer.getLong());
				peakPagefileUsage = toBigInt(buffer.getLong());
			} else {

				// On 32-bit each SIZE_T is a DWORD, so masking to unsigned is enough and toBigInt
				// is not needed.
				peakWorkingSetSize = BigInteger.valueOf(buffer.getInt()
						& DWORD_MASK);
				workingSetSize = BigInteger.valueOf(buffer.getInt() & DWORD_MASK);
				quotaPeakPagedPoolUsage = BigInteger.valueOf(buffer.getInt()
						& DWORD_MASK);
				quotaPagedPoolUsage = BigInteger.valueOf(buffer.getInt()
						& DWORD_MASK);
				quotaPeakNonPagedPoolUsage = BigInteger.valueOf(buffer.getInt()
						& DWORD_MASK);
				quotaNonPagedPoolUsage = BigInteger.valueOf(buffer.getInt()
						& DWORD_MASK);
				pagefileUsage = BigInteger.valueOf(buffer.getInt() & DWORD_MASK);
				peakPagefileUsage = BigInteger.valueOf(buffer.getInt()
						& DWORD_MASK);
			}
		}

		public ByteBuffer getBuffer() {
			return buffer;
		}

		public long getPageFaultCount() {
			return pageFaultCount;
		}

		public BigInteger getPeakWorkingSetSize() {
			return peakWorkingSetSize;
		}

		public BigInteger getWorkingSetSize() {
			return workingSetSize;
		}

		public BigInteger getQuotaPeakPagedPoolUsage() {
			return quotaPeakPagedPoolUsage;
		}

		public BigInteger getQuotaPagedPoolUsage() {
			return quotaPagedPoolUsage;
		}

		public BigInteger getQuotaPeakNonPagedPoolUsage() {
			return quotaPeakNonPagedPoolUsage;
		}

		public BigInteger getQuotaNonPagedPoolUsage() {
			return quotaNonPagedPoolUsage;
		}

		public BigInteger getPagefileUsage() {
			return pagefileUsage;
		}

		public BigInteger getPeakPagefileUsage() {
			return peakPagefileUsage;
		}

	}

	// ////////////////////////////////////////////////////////////////////
	// Registry
	// ////////////////////////////////////////////////////////////////////
	/**
	 * Class used to access the Windows registry.
	 */
	public static class RegistryKey {

		/**  Top key. */
		public static final long HKEY_CLASSES_ROOT = 0xffffffff80000000L;

		/**  Top key. */
		public static final long HKEY_CURRENT_USER = 0xffffffff80000001L;

		/**  Top key. */
		public static final long HKEY_LOCAL_MACHINE = 0xffffffff80000002L;

		/**  Top key. */
		public static final long HKEY_USERS = 0xffffffff80000003L;

		/** view information. */
		public static final int KEY_WOW64_32KEY = 0x200;

		/** view information. */
		public static final int KEY_WOW64_64KEY = 0x100;

		/**  Required open/read/close. */
		public static final int KEY_READ = 0x20019;

		/** the native access handle. */
		private long handle;

		/** native array. */
		private int[] errorArray;

		public RegistryKey() {

			errorArray = new int[1];
		}

		public boolean open(long key, String subkey) {

			return open(key, subkey, 0);
		}

		public boolean open(long key, String subkey, int bits) {

			// Any earlier handle is released first, so reopening the same object does not leave a
			// key open. On failure handle ends up 0, and close() stays harmless.
			close();

			int maskBit = KEY_READ;

			// The view flags are added only when TSUtils.isWindows32() is false. For example, bits
			// 32 gives 0x20019 | 0x200 = 0x20219. Any bits value other than 32 or 64, including
			// the 0 passed by the two-argument open, keeps plain KEY_READ.
			if (!TSUtils.isWindows32()) {

				if (bits == 32) {

					maskBit |= KEY_WOW64_32KEY;
				} else if (bits == 64) {

					maskBit |= KEY_WOW64_64KEY;
				}
			}

			handle = RegOpenKeyEx(key, subkey, maskBit, errorArray);
			// A zero handle is the only failure signal here. The error code written into
			// errorArray is not returned.
			return (handle != 0);
		}

		public long getHandle() {
			return handle;
		}

		/**
		 * This uses the current handle as is. After a failed open or a close(), that handle is 0.
		 */
		public String getStringValue(String name) {

			return RegQueryValueEx(handle, name, errorArray);
		}

		public int getNumSubkeys() {

			return RegQueryInfoKeyNumSubkeys(handle);
		}

		public String getSubkey(int index) {

			return RegQueryInfoKeyGetSubkey(handle, index);
		}

		public void close() {

			if (handle != 0) {

				RegCloseKey(handle);
			}

			// Resetting to 0 makes a second close() a no-op and makes open() report failure until
			// a key is opened again.
			handle = 0;
		}

	}

	/**
	 * закрывает ключ реестра
	 */
	private static native void RegCloseKey(long handle);

	/**
	 * доступ к ключу реестра
	 * 
	 * @param access
	 *            the access mask
	 */
	private static native long RegOpenKeyEx(long parent, String subkey, int access, int[] error);

	/**
	 * чтение значения из реестра
	 */
	private static native String RegQueryValueEx(long handle, String name, int[] error);

	/**
	 * чтение количества подключей из ключа реестра
	 */
	private static native int RegQueryInfoKeyNumSubkeys(long handle);

	/**
	 * получение имени подключа реестра по открытому родительскому подключу
	 */
	private static native String RegQueryInfoKeyGetSubkey(long handle, int index);
}
