/*
 * Command-line entry for the internal dmplaytraces utility, built on BaseUtility. main passes the
 * arguments to entryPoint and exits with the code it returns. When the utility runs,
 * executeUtility opens the TracePlayer top menu and reports code 0 once the user chooses Exit. The
 * legacy-system hooks throw AssertionError, since the tool has no legacy form.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Debugger shell to execute traces.
 */
public class TracePlayerCmd extends BaseUtility implements UtilityConstants {
    /**
     * The header, description and applies-to texts are localized once, at class load, with the
     * product name filled in.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.TracePlayerCmd_Header, new Object[] { TransformationServerProduct.getProductName() });
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmplaytraces_Description, new Object[] { TransformationServerProduct.getProductName() });
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[] { TransformationServerProduct.getProductName() });

    
    /**
     * Default constructor
     */
    public TracePlayerCmd() {
    }

    @Override
    protected String getJavaCmdName() {
        return "dmplaytraces";
    }
    @Override
    protected String getLegacyCmdName() {
        throw new AssertionError("Not implemented on legacy systems");
    }
    @Override
    protected String getLegacyCmdPromptMsgId() {
        throw new AssertionError("Not implemented on legacy systems");
    }
    @Override
    protected char getLegacyInvocationMode() {
        throw new AssertionError("Not implemented on legacy systems");
    }
    @Override
    protected char getLegacyInstanceIndicator() {
        throw new AssertionError("Not implemented on legacy systems");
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
    protected AllOptions specifyOptions() {
        // The empty array declares no positional options.
        return new AllOptions(new AllCmdTagOptions(), new PositionalOption[0]);
    }


    @Override
    protected ReturnValues executeUtility(Map params) {
        // Blocks until Exit is chosen. A successful metadata import exits the JVM itself and never
        // returns here.
        new TracePlayer().topMenu();
        return new ReturnValues(0, null, null);
    }

    /**
     * Normal startup of the utility.
     */
    public static void main(String[] args) {
        TracePlayerCmd utility = new TracePlayerCmd();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    @Override
    protected List<CommandSample> getSamples() {
        List<CommandSample> samples = new ArrayList<CommandSample>();
        // A single sample, which marks the command as internal.
        samples.add(new CommandSample("Internal Command", "It is an internal command"));
        return samples;
    }
}
