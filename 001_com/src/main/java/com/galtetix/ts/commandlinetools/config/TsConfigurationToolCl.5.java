package com.galtetix.ts.commandlinetools.config;
import static com.galtetix.ts.util.TSUtils.getLocalizedString;
import static com.galtetix.ts.util.TSUtils.stdoutPrint;
import static com.galtetix.ts.util.TSUtils.stdoutPrintln;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsOracleConfig.TnsEntry;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Presents the Transformation Server configuration program as command
 * line user interface.
 */
public class TsConfigurationToolCl {
	private static BufferedReader stdinReader;

	public static class AbortException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public static class RetryException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	private static boolean instanceClasspathApplicable;
	private static boolean engineCommunicationConnectionApplicable;
	private static boolean maxMemoryApplicable;
	private static boolean customerDatabaseApplicable;
	private static boolean dsAuthenticationApplicable;
	private static boolean refreshLoaderPathApplicable;
	private static boolean archiveDirectoryApplicable;
	private static boolean esParamsApplicable;
	private static boolean readonlyDbApplicable;
	private static boolean archiveOnlyApplicable;
	private static boolean modeConfigurationApplicable;
	private static boolean dsJobPathApplicable;
	private static boolean stagingstoreApplicable;
	private static String systemAsmORCLPath;

	/**
	 * Lets the user correct the settings of a broken instance and commits them again.
	 * Returns true if the instance was recovered.
	 */
	private static boolean recoverInstance(TsInstanceConfig instance) {
		// Restarts the whole recovery from scratch when a prompt throws RetryException.
		for (;;) {
			try {
				// Repeats the prompts and the commit for as long as the commit fails and the user
				// asks to try again.
				for (;;) {
					clearScreen();
					printRecoveryTitle(instance);
					stdoutPrintln(ConfigConstants.RECOVERY_INTRO_CL);
					stdoutPrintln(TSUtils.getLocalizableExceptionMessage(instance.getError())
							.getLocalizedString());
					stdoutPrintln();
					if (instanceClasspathApplicable) {
						changeInstanceClasspath(instance, false);
					}
					if (engineCommunicationConnectionApplicable) {
						changeEngineCommunicationConnection(instance, false);
					}
					// The customer database is offered only when its parameters are already known
					// for this instance.
					if (customerDatabaseApplicable && instance.isCustomerDatabaseParamsKnown()) {
						changeCustomerDatabase(instance, false, true);
					}
					clearScreen();
					printRecoveryTitle(instance);
					stdoutPrint(MessageFormat.format(ConfigConstants.RECOVERING_INSTANCE, instance.getName()));
					try {
						instance.commit(new ArrayList<>(), new CommitInteractionsImpl());
						clearScreen();
						printRecoveryTitle(instance);
						stdoutPrintln(MessageFormat.format(ConfigConstants.INSTANCE_RECOVERY_SUCCESSFUL,
								instance.getName()));
						printPause(ConfigConstants.TO_CONTINUE);
						return true;
					} catch (TsConfigUserException e) {
						Trace.traceAlways(e);
						String error = e.getMessage();
						String eol = System.getProperty("line.separator"); //$NON-NLS-1$
						// strip trailing line separators from the error message
						while (error.endsWith(eol)) {
							error = error.substring(0, error.length() - eol.length());
						}
						String errMsg = MessageFormat.format(ConfigConstants.PROMPT_INSTANCE_RECOVERY_FAILED_CL,
								instance.getName(), error);
						clearScreen();
						printRecoveryTitle(instance);
						stdoutPrint(errMsg);
						if (!isYesAnswer()) {
							return false;
						}
					} catch (TsConfigUserCancelException e) {
						Trace.traceAlways(e);
						// Recovery offers no cancel, so a cancel here can only be an internal
						// error.
						throw new AssertionError("User cannot cancel recovery."); //$NON-NLS-1$
					}
				}
			} catch (AbortException e) {
				// On abort the edited settings are rolled back; a failed rollback is reported, but
				// the method still returns false.
				try {
					instance.rollback();
				} catch (EnvironmentUserException e1) {
					LocalizableString ls = new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges);
					ls.setCause(TSUtils.getLocalizableExceptionMessage(e1));
					Trace.traceAlways(e1);
					stdoutPrint(TSUtils.getRecursiveLocalizedString(ls));
				}
				return false;
			} catch (RetryException e) {
				// start the recovery over
			}
		}
	}

	private static void printRecoveryTitle(TsInstanceConfig instance) {
		printTitle(getLocalizedString(ResourceKey.TsConfigurationToolCl_RecoveringInstanceTitle) + instance.getName());
	}

	/**
	 * Lets the user select one of the inactive instances for interactive cl version.
	 */
	private static TsInstanceConfig selectInstance(
			String title, String prompt, String noInstancesPropmt) {
		while (true) {
			clearScreen();
			printTitle(title);
			stdoutPrint(getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfInstances));
			int instanceCount = TsInstallConfig.getInstanceCount();
			int editableInstanceCount = 0;
			ArrayList<TsInstanceConfig> editableInstances = new ArrayList<TsInstanceConfig>();
			// Only inactive instances are listed. Numbers start at 1 and count only the listed
			// instances, not positions in the full instance list.
			for (int i = 0; i < instanceCount; i++) {
				TsInstanceConfig instance = TsInstallConfig.getInstance(i);
				if (instance.isActive()) {
					continue;
				}
				editableInstanceCount++;
				editableInstances.add(instance);
				stdoutPrint(editableInstanceCount);
				stdoutPrint(". ");
				stdoutPrintln(instance.getName());
				pauseIfPageFull(editableInstanceCount);
			}
			stdoutPrintln();

			// With nothing to choose, the method waits for Enter and returns null.
			if (editableInstanceCount == 0) {
				stdoutPrint(noInstancesPropmt);
				readLine();
				return null;
			}

			stdoutPrint(prompt);
			String input = readLine();
			// Empty input means no selection.
			if (input.equals("")) {
				return null;
			}
			int selection;
			try {
				selection = Integer.parseInt(input);
			} catch (NumberFormatException e) {
				Trace.trace(e);
				// Non-numeric input becomes 0, which the range check below rejects.
				selection = 0;
			}
			if (selection <= 0 || selection > editableInstanceCount) {
				stdoutPrint(getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidEntry));
				printPause(ConfigConstants.TO_CONTINUE);
				continue;
			}
			return editableInstances.get(selection - 1);
		}
	}

	/**
	 * Presents wizard for creating a new instance to interactive cl version.
	 */
	private static void addInstance(String title) {
		// The most recently listed instance, if any, supplies the defaults for the new one.
		int instanceCount = TsInstallConfig.getInstanceCount();
		TsInstanceConfig sampleInstance = null;
		if (instanceCount > 0) {
			sampleInstance = TsInstallConfig.getInstance(instanceCount - 1);
		}
		TsInstanceConfig instance = createTempInstance();
		if (sampleInstance != null) {
			instance.copyValuesFrom(sampleInstance);
		}
		boolean afterFail = false;
		while (true) {
			try {
				clearScreen();
				printTitle(title);
				// After a retry, the name, ports, DS password and ES settings are not asked again,
				// and their earlier values are kept.
				if (!afterFail) {
					renameInstance(instance, true);
					changePorts(instance, true);
				}
				if (stagingstoreApplicable) {
					changeDiskQuota(instance, true, false);
				}
				if (maxMemoryApplicable) {
					changeMaxMemory(instance, true, false);
				}
				if (readonlyDbApplicable) {
					setReadOnlyAccessToDb(instance);
				}
				if (archiveOnlyApplicable) {
					setArchiveOnlyModeToDb(instance);
				}
				if (dsJobPathApplicable) {
					confirmDsJobPath(instance);
				}
				if (instanceClasspathApplicable) {
					changeInstanceClasspath(instance, true);
				}
				if (engineCommunicationConnectionApplicable) {
					changeEngineCommunicationConnection(instance, true);
				}
				if (customerDatabaseApplicable) {
					changeCustomerDatabase(instance, true, false);
				}
				if (refreshLoaderPathApplicable) {
					changeRefreshLoaderPath(instance, true);
				}
				if (archiveDirectoryApplicable) {
					changeArchiveDirectory(instance, true);
				}
				if (dsAuthenticationApplicable) {
					if (!afterFail) {
						changeDsPassword(instance, true);
					}
				}
				if (esParamsApplicable) {
					if (!afterFail) {
						configureThirdPartyLibrary(instance, true);
						configureJmsConnections(instance, true);
						configureJmsDestinations(instance, true);
						// JDBC connections are not configured on IBM i.
						if (!TSUtils.isOS400()) {
							configureJdbcConnections(instance, true);
						}
					}
				}
				if (modeConfigurationApplicable) {
					setConfigurationMode(instance, true);
				}
				// Must come before applyChanges so that the commit keeps the temporary instance.
				instance.makePermanentOnCommit();
				stdoutPrint(
						getLocalizedString(ResourceKey.TsConfigurationToolCl_CreatingNewInstancePleaseWait)
								+ System.getProperty("line.separator"));
				applyChanges(instance, true);
				stdoutPrintln(MessageFormat.format(
						getLocalizedString(ResourceKey.TsConfigurationToolCl_InstanceCreated),
						instance.getName()));
				stdoutPrint(MessageFormat.format(
						getLocalizedString(ResourceKey.TsConfigurationToolCl_StartInstanceNow),
						instance.getName()));
				if (isYesAnswer()) {
					stdoutPrint(MessageFormat.format(
							getLocalizedString(ResourceKey.TsConfigurationToolCl_StartingInstance),
							instance.getName()));
					LocalizableString error = instance.startTs();
					// startTs returns null on success, or the error to show.
					if (error == null) {
						stdoutPrint("\n\n");
						printPause(MessageFormat.format(
								getLocalizedString(ResourceKey.TsConfigurationToolCl_InstanceStarted),
								instance.getName()));
					} else {
						stdoutPrint(getLocalizedString(
								ResourceKey.TsConfigurationToolCl_InstanceFailedToStart,
								new Object []{instance.getName()}));
						stdoutPrint(" ");
						stdoutPrint(error);
						stdoutPrint("\n\n");
						printPause(getLocalizedString(
								ResourceKey.TsConfigurationToolCl_EnterToGoToMainMenu));
					}
				}
				return;
			} catch (AbortException e) {
				// An aborted wizard removes the temporary instance.
				instance.deleteInstanceIfPossible();
				return;
			} catch (RetryException e) {
				afterFail = true;
			}
		}
	}

	/**
	 * Changes asm password
	 */
	private static void changeAsmPassword(TsInstanceConfig instance) {
		String asmPassword = ConsoleMaskInput.promptPassword(stdinReader, 
				getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMPassword));
		instance.setAsmPassword(asmPassword);
	}

	/**
	 * Changes asm user
	 */
	private static void changeAsmUser(TsInstanceConfig instance) {
		String asmUser = promptStringParameter(
				getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMUserName),
				instance.getAsmUser());
		instance.setAsmUser(asmUser);
	}

	/**
	 * Prompts for the ASM Oracle home until a valid one is entered.
	 * 
	 * @return asm oracle config of the entered home
	 */
	private static TsOracleConfig changeAsmHome(TsInstanceConfig instance) {
		TsOracleConfig ASMOraConfig = null;
		while (true) {
			String asmOraHome = promptStringParameter(
					getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMOracleHome),
					instance.getAsmHome());
			// Loops until the entered home is valid; the instance is updated only with a valid
			// home.
			ASMOraConfig = new TsOracleConfig(asmOraHome, true);
			if (ASMOraConfig.isValid()) {
				instance.setAsmHome(asmOraHome);
				return ASMOraConfig;
			}
			stdoutPrintln(ASMOraConfig.getOracleConfigNotValidMessageCl());
		}
	}

	/**
	 * Changes ASM SID
	 */
	private static void changeAsmSID(TsInstanceConfig instance, boolean firstTime,
			TsOracleConfig ASMOracleConfig) throws AbortException {
		String errorPrompt = getErrorPrompt(firstTime, false);
		// The caller must pass the config returned by changeAsmHome.
		if (ASMOracleConfig == null) {
			throw new AssertionError("Ensure that ASMOracleConfig is not null."); //$NON-NLS-1$
		}
		for (;;) {
			@SuppressWarnings("unchecked")
			List<TnsEntry> tnsList = ASMOracleConfig.getTnsList();
			if (ASMOracleConfig.hasError()) {
				stdoutPrint(ASMOracleConfig.getError());
				stdoutPrintln();
			}
			int tnsListSize = tnsList.size();
			String[] list = new String[tnsListSize];
			for (int i = 0; i < tnsListSize; i++) {
				TnsEntry entry = tnsList.get(i);
				list[i] = entry.getName();
			}
			int choice = promptListChoiceAdvanced(
					getLocalizedString(ResourceKey.TsConfigurationToolCl_ASMTNSName),
					list,
					getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMTNSName),
					getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectASMTNSName),
					getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMTNSNameError),
					errorPrompt, instance.getAsmSID());
			// A choice beyond the listed entries counts as an error, and the user may retry or
			// abort.
			if (choice > tnsListSize) {
				if (reportError(null, errorPrompt)) {
					continue;
				}
				throw new AbortException();
			}
			TnsEntry tns = tnsList.get(choice);
			instance.setAsmSID(tns.getName());
			return;
		}
	}

	/**
	 * Changes ASM ORCL path
	 */
	private static void changeAsmORCLPath(TsInstanceConfig instance) {
		String existingAsmORCLPath = instance.getAsmORCLPath();
		// An unset or empty stored path falls back to the system-wide ASM ORCL path.
		if (existingAsmORCLPath == null || existingAsmORCLPath.length() == 0) {
			existingAsmORCLPath = systemAsmORCLPath;
		}
		String asmORCLPath = promptStringParameter(
				getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMORCLPath),
				existingAsmORCLPath);
		instance.setAsmORCLPath(asmORCLPath);
	}

	/**
	 * Changes ASM TNS name file location
	 */
	private static boolean changeAsmTnsNameFileLocation(TsInstanceConfig instance,
			boolean firstTime, TsOracleConfig asmOracleConfig) throws AbortException {
		String existingAsmTnsNameFileLocation = instance.getAsmTnsNameFileLocation();
		// Bequeath is assumed only when editing an existing LOCAL-mode instance whose stored
		// location is not a tnsnames.ora file.
		boolean usingBequeathConnection = !firstTime &&
		 (existingAsmTnsNameFileLocation == null || !existingAsmTnsNameFileLocation.endsWith("tnsnames.ora")) //$NON-NLS-1$
		 && (instance.getConfigurationMode().equals(InstanceInfo.ConfigurationMode.LOCAL));
		
		boolean switchToSQLNetConnection = true;
		if (usingBequeathConnection) {
			stdoutPrintln(getLocalizedString(
					ResourceKey.TsConfigurationToolCl_SwitchToSQLNetConnection));
			// Defaults to No, so Enter keeps the bequeath connection and the method returns false.
			switchToSQLNetConnection = promptBooleanParameter(
					getLocalizedString(ResourceKey.TsConfigurationToolCl_PleaseEnterYesOrNo),
					false);
		}
		
		if (!switchToSQLNetConnection) {
			return false;
		}
		
		for (;;) {
			// The stored value is the full file path, but the prompt asks for its directory, so
			// the file name is stripped.
			if (existingAsmTnsNameFileLocation != null && existingAsmTnsNameFileLocation.endsWith("tnsnames.ora")) { //$NON-NLS-1$
				File tempPath = new File(existingAsmTnsNameFileLocation);
				existingAsmTnsNameFileLocation = tempPath.getParent();
			}

			// With no stored directory, the Oracle home's tnsnames location is offered if that
			// file exists.
			if ((existingAsmTnsNameFileLocation == null || existingAsmTnsNameFileLocation.length() == 0)
					&& asmOracleConfig.oracleHomeHasTnsNamesFile()) {
				existingAsmTnsNameFileLocation = asmOracleConfig.getOracleHomeTnsNamesLocation();
			}

			String asmTnsNameFileLocation = promptStringParameter(
					getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterASMTNSNameFileLocation),
					existingAsmTnsNameFileLocation);
			if (asmOracleConfig.validateTNSNamesFileLocation(asmTnsNameFileLocation)) {
				asmOracleConfig.setTnsNameFileLocation(asmTnsNameFileLocation);
				// Stores the file path again, e.g. a directory "d" becomes "d/tnsnames.ora" on a
				// system whose separator is "/".
				instance.setAsmTnsNameFileLocation(asmTnsNameFileLocation + File.separator + "tnsnames.ora"); //$NON-NLS-1$
				return true;
			} else if (!reportError(
					asmOracleConfig.getTnsNamesFileLocationNotValidMessageCl(),
					getErrorPrompt(firstTime, false))) {
				throw new AbortException();
			}
		}
	}
	
	/**
	 * Prompts string parameter
	 */
	private static String promptStringParameter(String prompt, String defaultValue) {
		// A null default is treated as no default.
		if (defaultValue == null) {
			defaultValue = ""; //$NON-NLS-1$
		}
		if (!defaultValue.equals("")) { //$NON-NLS-1$
			// Example: prompt "Name" with default "x" is shown as "Name [x]: ", and without a
			// default as "Name: ".
			prompt += " [" + defaultValue + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		prompt += ": "; //$NON-NLS-1$
		stdoutPrint(prompt);
		// Input is trimmed, so blank or whitespace-only input returns the default.
		String line = readLine().trim();
		if (line.equals("")) { //$NON-NLS-1$
			return defaultValue;
		}
		return line;
	}

	/**
	 * Prints list of instances to the screen for interactive cl version.
	 */
	private static void listInstances() {
		clearScreen();
		resizeInstances();
		printTitle(getLocalizedString(ResourceKey.TsConfigurationToolCl_ListOfInstancesTitle));
		printTableHeader(listInstancesColumns, false);
		for (int i = 0; i < TsInstallConfig.getInstanceCount(); i++) {
			TsInstanceConfig instance = TsInstallConfig.getInstance(i);
			// The status is refreshed before each row so that getStatus reports the current state.
			instance.updateTsStatus();
			printTableRow(listInstancesColumns, new String[] { instance.getName(),
					instance.getTcpPort(), instance.getDbName(),
					instance.getSchema(), getStatus(instance), });
			pauseIfPageFull(i);
		}
		if (problemsDetected()) {
			stdoutPrint("\n\n");
			stdoutPrint(getLocalizedString(ResourceKey.TsConfigurationToolCl_ProblemStatus));
		}
		stdoutPrint("\n\n");
		printPause(ConfigConstants.TO_MAIN_MENU);
	}

	/**
	 * Pauses if current screen is full
	 */
	private static void pauseIfPageFull(int line) {
		// line is taken as zero-based, so the pause comes after indexes 14, 29, 44 and so on, once
		// every 15 lines.
		if ((line + 1) % 15 == 0) {
			stdoutPrint("\n\n");
			printPause(ConfigConstants.TO_CONTINUE);
		}
	}

	/**
	 * Prints table row for interactive cl version.
	 */
	private static void printTableRow(TableColumn[] columns, String[] values) {
		// Values and columns are matched by index, so both arrays must be the same length.
		assert columns != null && values != null;
		assert columns.length == values.length;
		// Columns the previous value overflowed by; the next column's padding is cut by this much
		// so later columns line up again.
		int caretAhead = 0;
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columns[i];
			String value = values[i];
			if (value == null) {
				value = getLocalizedString(ResourceKey.TsConfigurationToolGui_ProblemUnknown);
			}
			int size = column.getSize();
			if (size > 0) {
				stdoutPrint(value);
				// Width is measured in display columns, not chars, so double-width text pads
				// correctly.
				int charsLeft = size - calculateStringLength(value);
				charsLeft -= caretAhead;
				// Example: size 10 with a 13-column value gives -3, so no padding and caretAhead
				// 3; a next column of size 8 holding 4 columns then gets 8-4-3 = 1 space.
				if (charsLeft >= 0) {
					stdoutPrint(buildString(" ", charsLeft)); //$NON-NLS-1$
					caretAhead = 0;
				} else {
					caretAhead = -charsLeft;
				}
				// The separator space is printed even after an overflowing value, so adjacent
				// values never run together.
				stdoutPrint(" "); //$NON-NLS-1$
			}
		}
		stdoutPrintln();
	}
	
	/**
	 * Calculates a string length for double-byte character languages
	 * such as Japanese, Korean etc.
	 */
	private static int calculateStringLength(String string) {
		// Example: three Hangul syllables give 6, and "abc" gives 3.
		int length = 0;
		char[] chars = string.toCharArray();
		for (char ch : chars) {
			length += checkCharacterWidth(ch);
		}
		return length;
	}
	
	/**
	 * Checks character's width and returns 1 for normal one and 2 for double-byte ones.
	 */
	private static int checkCharacterWidth(char ch) {
		// Characters below 0x1100, and those outside every listed range, count as one column;
		// 0x1100 to 0x115F and the listed ranges count as two.
		if (ch < 0x1100 ||
				ch > 0x115F &&	// Hangul Jamo init. consonants
				ch != 0x2329 &&
				ch != 0x232A &&
				!(ch >= 0x2E80 && ch <= 0xA4CF && ch != 0x303F) && // Misc 3 lang, Yi, etc.
				!(ch >= 0xAC00 && ch <= 0xD7A3) &&	// Hangul syllables
				!(ch >= 0xF900 && ch <= 0xFAFF) &&	// CJK Comp. Ideographs
				!(ch >= 0xFE10 && ch <= 0xFE19) &&	// Vertical forms
				!(ch >= 0xFE30 && ch <= 0xFE6F) &&	// CJK comp. forms, FE50-FE6F is treated as w=2
				!(ch >= 0xFF00 && ch <= 0xFF60) &&	// Fullwidth forms, FF61-FFDF is treated as w=1
				!(ch >= 0xFFE0 && ch <= 0xFFE6) &&	// Fullwidth forms
				!(ch >= 0x2_0000 && ch <= 0x2_FFFD) &&	// CJK Plane 2
				!(ch >= 0x3_0000 && ch <= 0x3_FFFD))	// CJK Plane 3
		{
			return 1;
		}
		return 2;
	}

	/**
	 * Prints table header for interactive cl version.
	 */
	private static void printTableHeader(TableColumn[] columns, boolean numbered) {
		if (numbered) {
			// Three spaces line the header up with rows that start with a number prefix.
			stdoutPrint("   "); //$NON-NLS-1$
		}
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columns[i];
			int size = column.getSize();
			// Columns of size 0 are hidden and are skipped both here and in rows.
			if (size > 0) {
				String header = column.getHeader();
				int headerLength = calculateStringLength(header);
				stdoutPrint(header);
				stdoutPrint(buildString(" ", size - headerLength)); //$NON-NLS-1$
				stdoutPrint(" "); //$NON-NLS-1$
			}
		}
		stdoutPrintln();
		if (numbered) {
			stdoutPrint("   "); //$NON-NLS-1$
		}
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columns[i];
			int size = column.getSize();
			if (size > 0) {
				stdoutPrint(buildString("-", size)); //$NON-NLS-1$
				stdoutPrint(" "); //$NON-NLS-1$
			}
		}
		stdoutPrintln();
	}

	/**
	 * Returns status of given instance: running, stopped or a problem status.
	 */
	private static String getStatus(TsInstanceConfig instance) {
		// A broken instance is checked first. The permission problem is reported only for a broken
		// instance that is not running.
		if (!instance.isBroken()) {
			if (instance.isLastSeenActive()) {
				return getLocalizedString(ResourceKey.TsConfigurationToolCl_Running);
			} else {
				return getLocalizedString(ResourceKey.TsConfigurationToolCl_Stopped);
			}
		}
		if (instance.isLastSeenActive()) {
			return getLocalizedString(ResourceKey.TsConfigurationTool_ProblemRunning);
		} else if (instance.hasPermissionProblem()) {
			return getLocalizedString(ResourceKey.TsConfigurationTool_ProblemPermissions);
		} else {
			return getLocalizedString(ResourceKey.TsConfigurationTool_ProblemStopped);
		}
	}
	
	/**
	 * Returns true if the user has entered yes at the prompt, false if no;
	 * asks again on any other input.
	 */
	private static boolean isYesAnswer() {
		while (true) {
			String input = readLine();
			// Matches the localized yes and no words regardless of case, and asks again on
			// anything else, including empty input.
			if (getLocalizedString(ResourceKey.TsConfigurationToolCl_YesAnswer).equalsIgnoreCase(input)) {
				return true;
			} else if (getLocalizedString(ResourceKey.TsConfigurationToolCl_NoAnswer).equalsIgnoreCase(input)) {
				return false;
			} else {
				stdoutPrint(getLocalizedString(
						ResourceKey.TsConfigurationToolCl_PleaseEnterYesOrNo));
			}
		}
	}

	static class TableColumn {
		private final String header;
		private int size;

		public TableColumn(String header, int size) {
			this.header = header;
			this.size = size;
		}

		int getSize() {
			return size;
		}

		/**
		 * A size of 0 makes header and row printing skip this column.
		 */
		void hide() {
			size = 0;
		}

		String getHeader() {
			return header;
		}
	}
}
