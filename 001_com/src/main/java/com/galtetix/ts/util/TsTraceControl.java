package com.galtetix.ts.util;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Various static initialization and control methods for tracing TS components.
 * TS components use the com.galtetix.ts.util.trace.Trace class for tracing.
 * This class should be the first and generally only contact with the trace
 * code when initializing TS components.
 * 
 */
public class TsTraceControl {

	/**
	 * System properties are given as: $JVM "-Dcom.galtetix.trace.xxx=yyy"
	 */

	/**
	 * trace settings
	 */
	private static final String TRACE_ON = "com.galtetix.trace.on";
	private static final String TRACE_FILTER = "com.galtetix.trace.filter";

	/**
	 * Indicates whether to print to stdout.
	 */
	private static final String ECHO_TO_CONSOLE_FLAG = "com.galtetix.trace.console";

	/**
	 * Trace log dir prefix
	 */
	private static final String LOG_DIR = "com.galtetix.trace.dir";

	/**
	 * Trace filename prefix
	 */
	private static final String LOG_FILE_PREFIX = "com.galtetix.log.file";

	/**
	 * Quota for each log file in bytes
	 */
	private static final String LOG_FILE_QUOTA = "com.galtetix.trace.file.quota";

	/**
	 * Quota for total size of the log files in bytes
	 */
	private static final String LOG_TOTAL_QUOTA = "com.galtetix.trace.total.quota";

	/**
	 * Quota for total size of the trace on log files in bytes
	 */
	private static final String LOG_TRACE_ON_QUOTA = "com.galtetix.trace.on.total.quota";

	/**
	 * This is the main trace initialization method. This should be the first
	 * thing called by all component mains so that tracing will be initialized
	 * properly.
	 * 
	 * This method tries to read configure properties from TS properties first
	 * and TS properties can be over-ridden by system properties (command line).
	 * Note that configure properties are case-sensitive.
	 * 
	 * @param cmdName
	 *            The short command name for the current process (e.g., "cd",
	 *            "cs", "df") - null is ok (e.g., for tests)
	 * @param server
	 *            Whether the component should be set to trace always. For server
	 *            processes, this is generally desired.
	 * @see com.galtetix.ts.util.trace.Trace
	 */
	public static void initTracing(String cmdName, boolean server) {

		/**
		 * Validate that the log directory can be read and written.
		 */
		validateFilePermissions();

		/**
		 * Initialize the Trace class first. These calls are non-optional.
		 */
		setEchoToConsole();
		// Console echo and the filter are set before the log directory and quotas, and before
		// anything is traced.
		setFilter();

		/**
		 * Trace control flag - true if either server is true or the trace
		 * utility is not created on demand
		 */
		boolean createAlways;
		{
			/**
			 * Create only on demand when user requests so.
			 */
			createAlways = !TsProperties.getTraceUtilityCreateOnDemand();
		}
		// Server processes, and configurations without on-demand creation, always start tracing.
		boolean setTraceOnUntil = server || createAlways;

		/**
		 * Initialize log file prefix
		 */
		String prefix;
		// A null or empty command name uses the bare prefix, "trace" by default.
		if (cmdName == null || cmdName.equals("")) {
			prefix = System.getProperty(LOG_FILE_PREFIX, "trace");
		} else {
			cmdName = cmdName.trim();
			// Trim off the "*64" or "*32" from command names.
			if (cmdName.endsWith("32") || cmdName.endsWith("64")) {
				// Any name ending in "32" or "64" loses its last two characters, so "cd64" becomes
				// "cd". Only one suffix is removed.
				cmdName = cmdName.substring(0, cmdName.length() - 2);
			}
			// For example, with no system property and cmdName "cd" the prefix is "trace_cd".
			prefix = System.getProperty(LOG_FILE_PREFIX, "trace") + "_"
					+ cmdName;
		}
		Trace.setLogFilePrefix(prefix, prefix);

		boolean instanceSpecific = TSUtils.getInstance() != null;
		if (instanceSpecific) {
			try { // assertion and runtime failures end the process

				/**
				 * Try and read the values from ts properties first.
				 */
				setLogDir(TsProperties.getTraceDir());

				setLogQuotas(TsProperties.getTraceFilesTotal(),
						TsProperties.getTraceOnFilesTotal(),
						TsProperties.getTraceFilesEach());

				/**
				 * Compression and subscription focus are set only for server
				 * processes.
				 */
				if (server) {
					Trace.setTraceCompress(TsProperties.getCompressTrace());

					Trace.setSubscriptionFocus(TsProperties
							.getTraceSubscriptionFocus());
				}

				/**
				 * Trace control
				 */
				long traceUntil = TsProperties.getTraceUntil();
				// A positive trace-until or the trace-on system property starts tracing even when
				// setTraceOnUntil was false.
				if (traceUntil > 0 || getBooleanProperty(TRACE_ON, false)) {
					/**
					 * If a trace subscription has been performed, begin tracing
					 * now.
					 */
					setTraceOnUntil = true;
				}
				if (setTraceOnUntil) {
					setTraceOnUntil(traceUntil);
				}

				/**
				 * Enable compatible trace if configured to do so.
				 */
				setCompatibleTraceOn(TsProperties.getCompatibleTraceOn());

			} catch (java.lang.AssertionError ae) {
				// Any assertion or runtime failure while applying TS properties prints the stack
				// trace and ends the process with status 1.
				ae.printStackTrace();
				System.exit(1);
			} catch (RuntimeException re) {
				re.printStackTrace();
				System.exit(1);
			}
			/**
			 * Register callbacks for TS property changes onto this class' static
			 * trace-specific methods.
			 * 
			 * This allows any changes to these properties while TS is running
			 * to automatically be reflected in the current run, rather than
			 * waiting for a restart.
			 * 
			 * Note that these callbacks are only registered for server
			 * processes.
			 */
			if (server) {
				// The listener is added on every call for server processes, so calling initTracing
				// twice registers it twice.
				TsProperties
						.addChangeListener(new com.galtetix.ts.properties.TsPropertyChangeListener() {
							/**
							 * Called when a TS property has been changed.
							 * 
							 * This listener should not throw any exceptions.
							 */
							public void propertyChanged(
									TsPropertyDef propertyDef,
									String subscriberName, DbTableName dbTable,
									Object oldValue, Object newValue) {

								if (propertyDef == TsProperties.GLOBAL_TRACE_UNTIL) {
									// The new value for this property is expected to be a Long.
									// Any other type throws ClassCastException inside the
									// listener.
									long traceUntil = ((Long) newValue)
											.longValue();
									// A trace-until of 0 or any past time logs a trace-off event.
									// The new value is applied either way, so the trace-on system
									// property can still keep tracing active.
									if (traceUntil > Clock
											.currentTimeMillis()) {
										logTraceOnEvent(traceUntil);
									} else {
										logTraceOffEvent();
									}
									setTraceOnUntil(traceUntil);
								} else if (propertyDef == TsProperties.GLOBAL_COMPATIBLE_TRACE_ON) {
									setCompatibleTraceOn(((Boolean) newValue)
											.booleanValue());
								} else if (propertyDef == TsProperties.GLOBAL_TRACE_DIR) {
									setLogDir((String) newValue);
								} else if (propertyDef == TsProperties.GLOBAL_TRACE_FILES_EACH_MB) {
									// Only the changed quota comes from newValue, converted from
									// megabytes. The other two are re-read from TsProperties, and
									// system properties still override all three in setLogQuotas.
									setLogQuotas(TsProperties
											.getTraceFilesTotal(),
											TsProperties.getTraceOnFilesTotal(),
											TsProperties
													.convertMegabytesToBytes(((Long) newValue)
															.longValue()));
								} else if (propertyDef == TsProperties.GLOBAL_TRACE_FILES_TOTAL_MB) {
									setLogQuotas(TsProperties
											.convertMegabytesToBytes(((Long) newValue)
													.longValue()),
											TsProperties
													.getTraceOnFilesTotal(),
											TsProperties.getTraceFilesEach());
								} else if (propertyDef == TsProperties.GLOBAL_TRACE_ON_FILES_TOTAL_MB) {
									setLogQuotas(TsProperties
											.getTraceFilesTotal(),
											TsProperties
													.convertMegabytesToBytes(((Long) newValue)
															.longValue()),
											TsProperties.getTraceFilesEach());
								} else if (propertyDef == TsProperties.GLOBAL_TRACE_SUBSCRIPTION_FOCUS) {
									Trace.setSubscriptionFocus((String) newValue);
								}

							}
						});
			}
		} else {
			// No instance defined.
			setLogDir(null);
			// With no instance, the quotas come only from system properties.
			setLogQuotas(0, 0, 0);
			if (getBooleanProperty(TRACE_ON, false)) {
				/**
				 * If a trace subscription has been performed, begin tracing
				 * now.
				 */
				setTraceOnUntil = true;
			}
			if (setTraceOnUntil) {
				// Without the trace-on system property this passes 0 through to Trace.
				setTraceOnUntil(0);
			}
		}//Ends "if (instanceSpecific) { -> else {"

		// The offset is in minutes and reflects daylight saving at the current instant. Hours
		// truncate toward zero and minutes use the absolute value, so -210 prints "-3 hours 30
		// minutes" and 330 prints "5 hours 30 minutes".
		int offset = TimeZone.getDefault().getOffset(
				System.currentTimeMillis())
				/ 60 / 1000;
		if (setTraceOnUntil) {
			Trace.traceAlways("Trace times are in "
					+ TimeZone.getDefault().getID() + " timezone. Current offset: "
					+ offset / 60 + " hours " + Math.abs(offset) % 60
					+ " minutes");
		}

	}//Ends initTracing

	/**
	 * Check permissions on the instance log directory and exit the process if
	 * they are not sufficient.
	 */
	private static void validateFilePermissions() {

		// Permissions are checked before any trace setup, and the process exits with status 1 if
		// the log directory cannot be both read and written.
		if (!areFilePermissionsCorrect()) {
			System.out.println(TSUtils.getRecursiveLocalizedString(
					new LocalizableString(
							ResourceKey.TsTrace_FilePermissions), Locale
							.getDefault()));
			System.exit(1);
		}// Ends "if

	}

	/**
	 * Check that the instance log directory can be read and written.
	 */
	public static boolean areFilePermissionsCorrect() {

		boolean arePermissionsCorrect = false;

		/**
		 * Get instance specific log directory.
		 */
		File file = new File(TSUtils.getInstanceLogDir().getAbsolutePath());

		arePermissionsCorrect = file.canRead() && file.canWrite();

		return arePermissionsCorrect;
	}

	/**
	 * Log an event stating that trace has been turned off.
	 */
	protected static void logTraceOffEvent() {
		EventLogger.logCombinedEvent(EventType.I_TRACE_OFF,
				TsTraceControl.class);
	}

	/**
	 * Log an event stating that trace has been turned on.
	 * 
	 * @param traceUntil
	 *            Time of trace termination (in currentTimeMillis format).
	 */
	protected static void logTraceOnEvent(long traceUntil) {
		// The end time is formatted to the minute in the default time zone.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeString = dateFormat.format(new Date(traceUntil));

		EventLogger.logCombinedEvent(EventType.I_TRACE_ON_UNTIL,
				new String[] { timeString }, TsTraceControl.class);
	}

	/**
	 * For tracing.
	 *
	 * @param traceUntil
	 *            Until when it should trace for. 0 = Never.
	 */
	private static void setTraceOnUntil(long traceUntil) {

		// The trace-on system property pushes the end time to now plus 999 hours (999 * 60 * 60 *
		// 1000 = 3,596,400,000 ms), and the later of that and traceUntil wins. Without the
		// property the first operand is 0, so traceUntil passes through unchanged and a traceUntil
		// of 0 stays 0.
		Trace.setTraceOnUntil(Math.max(getBooleanProperty(TRACE_ON, false) ? Clock
						.currentTimeMillis() + 999L * 60 * 60 * 1000 : 0, // 999
						// hours
			traceUntil));

	}

	/**
	 * For compatible tracing.
	 */
	private static void setCompatibleTraceOn(boolean on) {
		CompatibleTrace.setTraceOn(on);
	}

	/**
	 * Tracing quotas.
	 * @param totalQuotaFromTsProperties Total quota of trace files.
	 * @param traceOnTotalQuotaFromTsProperties Total quota for trace on files.
	 * @param fileQuotaFromTsProperties Quota for a each trace file.
	 */
	private static void setLogQuotas(long totalQuotaFromTsProperties,
			long traceOnTotalQuotaFromTsProperties,
			long fileQuotaFromTsProperties) {
		long totalQuota = getLongProperty(LOG_TOTAL_QUOTA,
				totalQuotaFromTsProperties);
		long traceOnQuota = getLongProperty(LOG_TRACE_ON_QUOTA,
				traceOnTotalQuotaFromTsProperties);
		long fileQuota = getLongProperty(LOG_FILE_QUOTA,
				fileQuotaFromTsProperties);

		// All three quotas must be positive before any are applied. Otherwise Trace keeps its
		// current quotas, so the zeros passed when there is no instance take effect only if all
		// three system properties are set.
		if (totalQuota > 0 && fileQuota > 0 && traceOnQuota > 0) {
			Trace.setLogQuotas(totalQuota, traceOnQuota, fileQuota);
		}
	}

	/**
	 * Set trace log directory.
	 * @param traceDirFromTsProperties Dir or file name for trace files.
	 */
	private static void setLogDir(String traceDirFromTsProperties) {

		// Precedence is the system property, then the TS property, then <instance dir>/log. The
		// "on" and "comms" subdirectories always sit under the chosen directory.
		String traceDir = System.getProperty(LOG_DIR);
		if (traceDir == null) {
			traceDir = traceDirFromTsProperties;
			if (traceDir == null) { // default <instance dir>/log
				File log = new File(TSUtils.getInstanceDir(), "log");
				traceDir = log.getAbsolutePath();
			}
		}

		File dir = new File(traceDir);
		Trace.setLogDir(dir, new File(dir, "on"), new File(dir, "comms"));
	}

	/**
	 * Initialize trace filter.
	 */
	private static void setFilter() {
		// When the filter property is unset, null is passed to Trace.
		Trace.setFilter(System.getProperty(TRACE_FILTER));
	}

	/**
	 * Initialize echo to stdout setting.
	 */
	private static void setEchoToConsole() {
		Trace.setEchoToConsole(getBooleanProperty(ECHO_TO_CONSOLE_FLAG, false));
	}

	/**
	 * Get long value for a system property.
	 * 
	 * @param systemPropertyName
	 *            The name of the system property.
	 * @param defaultValue
	 *            The default value if the system property doesn't exist.
	 */
	private static long getLongProperty(String systemPropertyName,
			long defaultValue) {
		String val = System.getProperty(systemPropertyName);
		if (val == null) {
			return defaultValue;
		} else {
			// A non-numeric value throws NumberFormatException. Inside the instance branch this
			// ends the process with exit code 1; in the no-instance branch it propagates to the
			// caller.
			return (Long.parseLong(val));
		}
	}

	/**
	 * Get boolean value for a system property.
	 * 
	 * @param name
	 *            The name of the system property.
	 * @param defaultValue
	 *            The default value if the system property doesn't exist.
	 */
	private static boolean getBooleanProperty(String name, boolean defaultValue) {
		String val = System.getProperty(name);
		if (val == null) {
			return defaultValue;
		} else {
			// Only "true" or "yes", in any case, count as true. Any other value that is present
			// reads as false, even when the default is true.
			return "true".equalsIgnoreCase(val) || "yes".equalsIgnoreCase(val);
		}
	}

	/**
	 * Keep the trace hours property up to date and convert newly set trace
	 * hours into a trace until time.
	 */
	public static void startMaintenanceOfTraceHours() {

		/**
		 * Update the trace hours in case time has passed since initialization.
		 */
		TsProperties.updateTraceHours();

		/**
		 * Start a daemon thread that updates the trace hours every minute.
		 */
		Thread traceHoursUpdaterThread = new TsThread("Trace Hours Updater") {

			protected void runThread() {
				while (true) {
					try {
						// The updater refreshes the trace hours every 60,000 ms (one minute). An
						// interrupt ends the thread by throwing a RuntimeException.
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
					TsProperties.updateTraceHours();
				}// Ends "while"

			}//Ends"runThread"

		}; //Ends "Thread traceHoursUpdaterThread"

		/**
		 * Set daemon mode on.
		 */
		traceHoursUpdaterThread.setDaemon(true);

		/**
		 * Start thread.
		 */
		traceHoursUpdaterThread.start();

		/**
		 * Add a property change listener so that when a new trace hours number
		 * is set, it is converted to a trace until time.
		 */
		TsProperties
				.addChangeListener(new TsPropertyChangeListener() {

					/**
					 * Called when a TS property has been changed.
					 * 
					 * @param propertyDef
					 *            The property that changed.
					 * @param subscriberName
					 *            The subscriber name if this property has a
					 *            subscriber name, or null if not applicable.
					 * @param dbTable
					 *            The table name if this property is specific to
					 *            a database table, or null if not applicable.
					 * @param oldValue
					 *            The previous property value.
					 * @param newValue
					 *            The new property value, guaranteed to be of
					 *            the same type as the property's normal object
					 *            representation.
					 * @exception com.galtetix.ts.properties.TsPropertyChangeVetoedException
					 *                Exception that may be thrown to report
					 *                property change vetoed exception. The
					 *                calling function should ensure that the
					 *                exception is handled appropriately.
					 */
					public void propertyChanged(TsPropertyDef propertyDef,
							String subscriberName, DbTableName dbTable,
							Object oldValue, Object newValue)
							throws TsPropertyChangeVetoedException {
						if (propertyDef == TsProperties.GLOBAL_TRACE_HOURS) {
							// Only changes made on threads other than the updater are converted
							// into a trace-until time. The updater's own per-minute refreshes are
							// skipped here.
							if (Thread.currentThread() != traceHoursUpdaterThread) {
								/**
								 * Changes made by the updater thread itself
								 * are ignored; any other change of the trace
								 * hours sets the trace until time.
								 */
								TsProperties
										.setTraceUntil((String) newValue);
							}
						}//Ends "if 
					}//Ends "propertyChanged
				}); //Ends "TsProperties.addChangeListener"

	}//Ends "startMaintenanceOfTraceHours"

}//Ends "com.galtetix.ts.util.TsTraceControl"
