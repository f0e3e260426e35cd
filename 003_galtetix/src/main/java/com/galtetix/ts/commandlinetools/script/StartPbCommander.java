package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.pointbase.tools.toolsCommander;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens the PointBase commander on the instance's metadata database. It adds no options beyond the
 * user and password defined in StartPbClient.
 */
public class StartPbCommander
    extends StartPbClient
{
    /**
     * Upper case name of the utility displayed when user provides a <code>help</code> command
     * line script.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(
        ResourceKey.StartPBCommander_Header,
        new Object[]
        {
            TransformationServerProduct.getProductName()
        });

    /**
     * Description of the utility displayed when user provides a <code>help</code> comamnd line
     * script.
     */
    private static final String DESCRIPTION = TSUtils.getLocalizedString(
        ResourceKey.dmmdcommander_Description,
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

    // ////////////////////DMMDCOMMANDER pointbase commander///////////////////
    /**
     * No command specific extra options.
     */

    /**
     * Launches the PointBase commander.
     * 
     * @param params Map of parameter names and values specified on the command line.
     * 
     * @return result of the launch.
     * 
     */
    protected ReturnValues executeUtility(Map params)
    {
        return launchPbClient(toolsCommander.class, params);
    }

    public static void main(String[] args)
    {
        StartPbCommander utility = new StartPbCommander();
        int exitCode = utility.entryPoint(args);
        // System.exit is called only on failure. On success main simply returns, so the JVM keeps
        // running for as long as the commander leaves non-daemon threads alive; System.exit(0)
        // would end them.
        if (exitCode != 0)
        {
            System.exit(exitCode);
        }
    }

    // ////////////////////// Base Utility requires implementation -- start//
    /**
     * @return legacy command name
     */
    protected String getLegacyCmdName()
    {
        // Padded to ten characters like the other legacy command names.
        return "WRKCDCMD  ";
    }

    /**
     * @return java command name
     */
    protected String getJavaCmdName()
    {
        return "dmmdcommander                 ";
    }

    /**
     * @return legacy command messagefile id.
     */
    protected String getLegacyCmdPromptMsgId()
    {
        return "DMU1223";
    }

    /**
     * @return invocation mode
     */
    protected char getLegacyInvocationMode()
    {
        // Differs from the 'R' used by StartMirror. Keep each utility's own value.
        return 'S';
    }

    /**
     * @return char indicating whether command requires an instance.
     */
    protected char getLegacyInstanceIndicator()
    {
        return 'Y';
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
     * @return Sample commands for dmmdcommander utility.
     */
    protected List<CommandSample> getSamples()
    {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.StartPBCommander_Sample_1), "dmmdcommander"
            + " -I MYINSTANCE"));
        return samples;
    }
}
// /////////////////////// Base Utility requires implementation -- end//
