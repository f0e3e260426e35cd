/*
 * Prints version and system information for the product to standard output: a heading, product
 * name, version, build label, build date and time, host name, CPU count and current date, plus
 * early-release features when a prerelease is active. BaseUtility drives the command:
 * specifyOptions declares that no options are taken, needsInstance says no instance is needed, and
 * executeUtility does all the printing. Build date and time come from
 * TransformationServerVersionInfo as US-format strings. getLocalizedDate and getLocalizedTime
 * reformat them for the default locale, falling back to the raw string when parsing fails.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class ShowVersion extends BaseUtility {
	/**
	 * Header, description and applies-to texts are resolved once when the class loads, with the
	 * product name filled into each localized message.
	 */
	private final static String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ShowVersion_Header,new Object[] {TransformationServerProduct.getProductName()});
	private final static String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmshowversion_Description,new Object[] {TransformationServerProduct.getProductName()});
	private final static String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,new Object[] {TransformationServerProduct.getProductName()});
	private final static String HEADING = TSUtils.getLocalizedString(ResourceKey.ShowVersion_VersionInfo);
	private final static String EARLY_RELEASE_HEADING = TSUtils.getLocalizedString(ResourceKey.ShowVersion_EarlyReleaseVersionInfo);
	private final static String HEADING1 = TSUtils.getLocalizedString(ResourceKey.ShowVersion_SystemInfo);

	@Override
	protected AllOptions specifyOptions() {
		// An empty tag set and an empty positional array mean the command accepts no options.
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
		PositionalOption[] allPosOptions = {};

		return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
	}
	
	/**
	 * Parses the stored build date with a fixed US pattern (full month name, day and year, then
	 * the ISO date in parentheses) and reprints it in the default locale's medium date style. A
	 * string that does not match the pattern is returned unchanged.
	 */
	private String getLocalizedDate(String storedDate) {
		SimpleDateFormat storedsdf = new SimpleDateFormat("MMMM dd, yyyy (yyyy-MM-dd)", java.util.Locale.US);
		try {
			Date buildDate = storedsdf.parse(storedDate);
			DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
			return dateFormatter.format(buildDate);
		} catch (ParseException e) {
			return storedDate;
		}
		
	}
	
	/**
	 * Parses a 12-hour time with an AM/PM marker in the US locale, so "09:30 PM" becomes a Date at
	 * 21:30, which is then shown in the default locale's medium time style. Input that cannot be
	 * parsed is returned as is.
	 */
	private String getLocalizedTime(String storedTime) {
		SimpleDateFormat storedtimesdf = new SimpleDateFormat("hh:mm aa", java.util.Locale.US);
		try {
			Date buildTime = storedtimesdf.parse(storedTime);
			DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			return timeFormatter.format(buildTime);
		} catch (ParseException e) {
			return storedTime;
		}
	}

	@Override
	protected ReturnValues executeUtility(@SuppressWarnings("rawtypes") Map args) {

		TransformationServerVersionInfo tsVersionInfo = null;
		//To display the pre-release feature information.
		if (PrereleaseInfo.isPrerelease()) {
			TSUtils.stdoutPrintln(EARLY_RELEASE_HEADING);
		} else {
			TSUtils.stdoutPrintln(HEADING);
		}

		tsVersionInfo = TransformationServerVersionInfo.getInstance();

		TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.ShowVersion_Product),
				TransformationServerProduct.getProductNameWithDatabase()));
		// The version line fills its message with a fixed version literal and the TFE value from
		// the version info.
		TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.ShowVersion_Version),
				"11.4.0.1", tsVersionInfo.getTSTFE()));
		TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.ShowVersion_Build),
				tsVersionInfo.getTSBuildLabel()));
		TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.ShowVersion_Date),
				getLocalizedDate(tsVersionInfo.getTSBuildDate())));
		TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.ShowVersion_Time),getLocalizedTime(tsVersionInfo.getTSBuildTime())));

		TSUtils.stdoutPrintln(HEADING1);
		String hostName;
		
		try {
			InetAddress ip = InetAddress.getLocalHost();
			// The host name is upper-cased. If the local host cannot be resolved, the localized
			// failure text plus the exception message is printed in its place, so the command
			// still completes.
			hostName = ip.getHostName().toUpperCase();
		} catch (UnknownHostException e) {
			hostName = TSUtils.getLocalizedString(ResourceKey.ShowVersion_CantGetHostname) + e.getMessage();
		}
		TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.ShowVersion_Hostname),
				hostName));

		// Get the number of CPUs
		java.lang.Runtime runTime = java.lang.Runtime.getRuntime();
		int currentProcessors = runTime.availableProcessors();

		TSUtils.stdoutPrintln(
				MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.ShowVersion_NumberOfCpu), String.valueOf(currentProcessors)));

		// The current date uses the same pattern as the stored build date, but in the default
		// locale and without conversion to the medium style. Timestamp is a Date, so the formatter
		// accepts it.
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy (yyyy-MM-dd)");
		TSUtils.stdoutPrintln(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.ShowVersion_CurrentDate),sdf.format(new Timestamp(
				Clock.currentTimeMillis()))));
		
		if (PrereleaseInfo.isPrerelease()) {
			TSUtils.stdoutPrintln();
			TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.ShowVersion_EnabledEarlyReleaseFeatures));
			// Enabled features are printed first, then unknown ones, one per line under a single
			// heading.
			listItems(PrereleaseInfo.getAllEnabledPrereleaseFeatures());
			listItems(PrereleaseInfo.getAllUnknownPrereleaseFeatures());
		}

		// The return code is 0 on every path through this method.
		return new ReturnValues(0, "", null); //$NON-NLS-1$
	}

	/**
	 * Prints each element on its own line; an empty collection prints nothing.
	 */
	private void listItems(Collection<String> c) {
		for (String item : c) {
			TSUtils.stdoutPrintln(item);
		}
	}

	public static void main(String[] args) {
		ShowVersion utility = new ShowVersion();
		// The value returned by entryPoint becomes the process exit status.
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	@Override
	protected InstanceNeed needsInstance() {
		return InstanceNeed.NO_INSTANCE;
	}

	@Override
	protected String getLegacyCmdName() {
		// Legacy and Java command names are returned with their trailing space padding as part of
		// the string.
		return "DSPCDCVER ";
	}

	@Override
	protected String getJavaCmdName() {
		return "dmshowversion                 ";
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1220";
	}

	@Override
	protected char getLegacyInvocationMode() {
		return 'S';
	}

	@Override
	protected char getLegacyInstanceIndicator() {
		return 'N';
	}

	@Override
	protected String getUtilityHeader() {
		return ShowVersion.DISPLAY_HEADER;
	}

	@Override
	protected String getDescription() {
		return ShowVersion.DESCRIPTION;
	}

	@Override
	protected String getAppliesTo() {
		return ShowVersion.APPLIES_TO;
	}

	@Override
	protected java.util.List<CommandSample> getSamples() {
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();

		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ShowVersion_Sample_1),
				"dmshowversion"));

		return samples;
	}
}
