package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.HelpFormatter;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.pointbase.tools.toolsConsole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Opens the PointBase console GUI on the instance's metadata database. Unlike the commander, it
 * has no legacy command form.
 */
public class StartPbConsole
    extends StartPbClient
{
    /**
     * Upper case name of the utility displayed when user provides a <code>help</code> command
     * line script.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(
        ResourceKey.StartPBConsole_Header,
        new Object[]
        {
            TransformationServerProduct.getProductName()
        });

    /**
     * Description of the utility displayed when user provides a <code>help</code> comamnd line
     * script.
     */
    private static final String DESCRIPTION = TSUtils.getLocalizedString(
        ResourceKey.dmmdconsole_Description,
        new Object[]
        {
            TransformationServerProduct.getProductName()
        });

    /**
     * Specifies datastore type the utility is applicable to.
     */
    private static final String APPLIES_TO = TSUtils.getLocalizedString(
        ResourceKey.DataStore,
        new Object[]
        {
            TransformationServerProduct.getProductName()
        });
    // ////////////////////DMMDCMD pointbase console///////////////////////////
    /**
     * No command specific extra options.
     */

    /**
     * Launches the PointBase console.
     * 
     * @param params Map of parameter names and values specified on the command line.
     * 
     * @return result of the launch.
     * 
     */
    protected ReturnValues executeUtility(Map params)
    {
        return launchPbClient(toolsConsole.class, params);
    }

    public static void main(String[] args)
    {
        StartPbConsole utility = new StartPbConsole();
        int exitCode = utility.entryPoint(args);
        // On Windows, codes -2, -4 and 2 are shown in a dialog and main then returns without
        // System.exit, so the process does not report them as its exit status. On other platforms
        // every nonzero code reaches System.exit.
        if (exitCode == -2 && TSUtils.isWindows())
        {
            JOptionPane.showMessageDialog(
                null,
                TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_instance_help)
                    + LINE_SEP
                    + TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_use_help_switch),
                ConfigConstants.TITLE_TRANSFORMATION_SERVER,
                JOptionPane.ERROR_MESSAGE);
        }
        else if (exitCode == -4 && TSUtils.isWindows())
        {
            JOptionPane.showMessageDialog(
                null,
                TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_valid_instance_help),
                ConfigConstants.TITLE_TRANSFORMATION_SERVER,
                JOptionPane.ERROR_MESSAGE);
        }
        else if (exitCode == 2 && TSUtils.isWindows())
        {
            // Code 2 shows the full help text in a dialog instead of an error.
            JOptionPane.showMessageDialog(null, utility.getHelp(), ConfigConstants.TITLE_TRANSFORMATION_SERVER, JOptionPane.INFORMATION_MESSAGE);
        }
        else if (exitCode != 0)
        {
            System.exit(exitCode);
        }
    }

    // ////////////////////// Base Utility requires implementation -- start//
    /**
     * @return legagy command name
     */
    protected String getLegacyCmdName()
    {
        // All four legacy getters throw instead of returning a value, so nothing may call them for
        // this utility.
        throw new AssertionError("No GUI for AS400! Use Pointbase commander instead of console");
    }

    /**
     * @return java command name
     */
    protected String getJavaCmdName()
    {
        // Padded to thirty characters like the other Java command names.
        return "dmmdconsole                   ";
    }

    /**
     * @return legacy command messagefile id.
     */
    protected String getLegacyCmdPromptMsgId()
    {
        throw new AssertionError("No GUI for AS400! Use Pointbase commander instead of console");
    }

    /**
     * @return Invocaiton mode.
     */
    protected char getLegacyInvocationMode()
    {
        throw new AssertionError("No GUI for AS400! Use Pointbase commander instead of console");
    }

    /**
     * @return char indicating whether command requires an instance.
     */
    protected char getLegacyInstanceIndicator()
    {
        throw new AssertionError("No GUI for AS400! Use Pointbase commander instead of console");
    }

    /**
     * @return Name of the utility.
     */
    protected String getUtilityHeader()
    {
        return DISPLAY_HEADER;
    }

    /**
     * @return Description of the utility.
     */
    protected String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * @return Name of the product this utility is applicable to.
     */
    protected String getAppliesTo()
    {
        return APPLIES_TO;
    }

    /**
     * @return Sample commands for dmmdconsole utility.
     */
    protected List<CommandSample> getSamples()
    {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.StartPBConsole_Sample_1), "dmmdconsole -I"
            + " MYINSTANCE"));
        return samples;
    }

    /**
     * @return Help text.
     */
    public String getHelp()
    {
        // Builds the help text from the same getters used on the command line. It dereferences the
        // inherited allOptions field, and main calls it only after entryPoint has returned.
        HelpFormatter help = new HelpFormatter();
        help.setUtilityHeader(getUtilityHeader());
        help.setDescription(getDescription());
        help.setAppliesTo(getAppliesTo());
        help.setJavaCmdName(getJavaCmdName());
        help.setOptions(allOptions.allCmdTagOptions.getOptions());
        help.setReturnCodeDescription(returnCodeDescription);
        help.setCommandSample(getSamples());

        return help.formatHelp();
    }

    // ////////////////////// Base Utility requires implementation -- end//

}
