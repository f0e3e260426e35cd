/*
 * Writes the configuration to an XML file named by the single required positional argument.
 * executeUtility first initializes the install configuration from the parsed parameters and only
 * then calls the export. Every failure it catches, whether the environment error from
 * initialization or one of the XML parser and transformer exceptions and errors from the export,
 * is traced and returned as code -3 with a message. Success returns 0 with an empty message. The
 * command needs no instance, and main passes the inherited entry point's result to System.exit.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsImportExportConfig;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

public class TsExportConfig extends BaseUtility implements UtilityConstants, ArgFormatConstants
{	
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ExportConfig_Header, new Object[]{TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmexportconfiguration_Description, new Object[]{TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[]{TransformationServerProduct.getProductName()});
	/**
	 * Key under which the parsed file argument is stored; executeUtility reads it back from the
	 * parameter map with the same key.
	 */
	private static final String CONFIG_FILE = "CONFIG_FILE";
	
	protected AllOptions specifyOptions()
	{
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
		
		// The first positional argument names the output file and is set as required.
		PositionalOption configFileOption =
			new PositionalOption(1, CONFIG_FILE, 0, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_config_file_help));
		configFileOption.setRequired(true);
		
		PositionalOption[] allPosOptions = {configFileOption};
		
		return new AllOptions(allTagOptions, allPosOptions);
	}
    
	protected ReturnValues executeUtility(Map params)
	{
		// The positional value arrives as a String array and only element 0 is used, so for the
		// sample command dmexportconfiguration c:\configuration.xml the file is
		// c:\configuration.xml.
		File configFile = new File(((String[])params.get(CONFIG_FILE))[0]);
		
		try
		{
			TsInstallConfig.init(null, params);
		}
		catch (EnvironmentUserException e1)
		{
			Trace.traceAlways(e1);
			// Initialization failures return -3 with the localized message, and the export is
			// never attempted.
			return new ReturnValues(-3, e1.getLocalizableMessage().getLocalizedString(), null);
		}

		try
		{
			TsImportExportConfig.exportConfig(configFile);
		}
		catch (TransformerConfigurationException e)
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
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		}
		catch (TransformerException e)
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		}
		catch (TransformerFactoryConfigurationError e)
		{
			Trace.traceAlways(e);
			return new ReturnValues(-3, e.getMessage(), null);
		}
		
		// Reached only when the export returned without throwing; runtime exceptions are not
		// caught above and propagate to the caller.
		return new ReturnValues(0, "", null); //$NON-NLS-1$
	}
	
    public static void main(String[] args)
    {
	    TsExportConfig utility = new TsExportConfig();
	    int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
    }

    @Override
	protected InstanceNeed needsInstance()
	{
		return InstanceNeed.NO_INSTANCE;
	}
	
	protected String getLegacyCmdName()
	{
		return "EXPCDCCFG "; //$NON-NLS-1$
	}
	
	protected String getJavaCmdName()
	{
		return "dmexportconfiguration         "; //$NON-NLS-1$
	}
	
	protected String getLegacyCmdPromptMsgId()
	{
		return "DMU1225"; //$NON-NLS-1$
	}

	protected char getLegacyInvocationMode()
	{
		return 'R';
	}
	
	protected char getLegacyInstanceIndicator()
	{
		return 'N';
	}	
	
	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	protected String getDescription() {
		return DESCRIPTION;
	}

	protected String getAppliesTo() {
		return APPLIES_TO;
	}

	protected List<CommandSample> getSamples() 
	{	
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
			
	 	samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.GetSubscriptionStatus_Sample_1), 
	 			"dmexportconfiguration c:\\configuration.xml")); //$NON-NLS-1$
	 	
	 	return samples;
	}	
}
