/*
 * Imports a configuration file named on the command line and reports the outcome as a return code
 * and message. The single required positional argument is read as a file path, the install
 * configuration is initialized from the parsed options, and only then is the file handed to
 * TsImportExportConfig.importConfig. Any failure in either step is traced and turned into return
 * code -3 with the exception's message. Success yields code 0 with the text that
 * TsImportExportConfig reports afterwards. main runs the inherited entryPoint and exits the JVM
 * with its code.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsImportExportConfig;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TsImportConfig extends BaseUtility implements UtilityConstants, ArgFormatConstants {

	// positional options
	private static final String CONFIG_FILE = "CONFIG_FILE"; //$NON-NLS-1$

	// usage text
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ImportConfig_Header, new Object[] {TransformationServerProduct.getProductName()});
	/**
	 * Resolved once at class load, with the product name substituted into the localized text; the
	 * same is true of the other two usage strings.
	 */
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmimportconfiguration_Description, new Object[] {TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[] {TransformationServerProduct.getProductName()});
	
	/**
	 * Declares exactly one positional option at position 1, stored under the CONFIG_FILE key, and
	 * no named options.
	 */
	@Override
	protected AllOptions specifyOptions() {

		// positional options
		PositionalOption configFileOption =
			new PositionalOption(1, CONFIG_FILE, 0, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_config_file_help));
		// executeUtility reads element 0 of this option's value with no null or length check, so
		// it depends on the option being required.
		configFileOption.setRequired(true);
		PositionalOption [] allPosOptions = {configFileOption};

		// no named options
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

		return new AllOptions(allTagOptions, allPosOptions);
	}

	@Override
	protected ReturnValues executeUtility(Map parsedOptions) {

		// The parsed value is a String array and only its first element is used. A relative path
		// resolves against the process working directory, as java.io.File does.
		String[] cfgFileStringArr = (String[]) parsedOptions.get(CONFIG_FILE);
		File configFile = new File(cfgFileStringArr[0]);
		
		try 
		{
			// Must complete before the import. If it fails, the method returns -3 with the
			// localized message and importConfig is never called.
			TsInstallConfig.init(null, parsedOptions);
		} 
		catch (EnvironmentUserException e)
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getLocalizableMessage().getLocalizedString(), null);
		}
				
		// Every catch below traces the exception and returns -3. Only CdcException supplies a
		// localized message; the rest pass getMessage(), which may be null.
		try {
			TsImportExportConfig.importConfig(configFile);
		} 
		catch (CdcException e) 
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getLocalizableMessage().getLocalizedString(), null);
		} 
		catch (SAXException e) 
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		} 
		catch (IOException e) 
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		} 
		catch (ParserConfigurationException e)
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		}
		catch (FactoryConfigurationError e)
		{
			// FactoryConfigurationError is an Error rather than an Exception, so it needs its own
			// catch to get the same -3 handling.
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		}
		catch (TsConfigUserException e)
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		}
		catch (TsConfigUserCancelException e)
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		}
		
		// Reached only when importConfig returned normally; the message text is fetched from
		// TsImportExportConfig after the import.
		return new ReturnValues(0,TsImportExportConfig.getReturnText(), null);
	}

	public static void main(String[] args) {

		TsImportConfig utility = new TsImportConfig();
		// System.exit ends the JVM with whatever code entryPoint produced, for example 0 after a
		// successful import.
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	@Override
	protected InstanceNeed needsInstance() {
		// The command runs without naming an instance, unlike utilities that return a value
		// requiring one.
		return InstanceNeed.NO_INSTANCE;
	}

	@Override
	protected String getLegacyCmdName() {
		// The trailing space belongs to the literal and pads it to ten characters, the same width
		// as ViewRepairSql's legacy name.
		return "IMPCDCCFG "; //$NON-NLS-1$
	}

	@Override
	protected String getJavaCmdName() {
		// Padded with spaces to thirty characters; keep the padding if the name changes.
		return "dmimportconfiguration         "; //$NON-NLS-1$
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1226"; //$NON-NLS-1$
	}

	@Override
	protected char getLegacyInvocationMode() {
		return 'R';
	}

	@Override
	protected char getLegacyInstanceIndicator() {
		return 'N';
	}
	
	@Override
	protected String getUtilityHeader() {		
		return DISPLAY_HEADER;
	}

	@Override
	protected String getDescription() {		
		return DESCRIPTION;
	}

	@Override
	protected String getAppliesTo() {		
		return APPLIES_TO;
	}

	@Override
	protected List<CommandSample> getSamples() {
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
		samples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.TsImportConfig_Sample_1),
				"dmimportconfiguration c:\\configuration.xml")); //$NON-NLS-1$
		return samples;
	}

}
