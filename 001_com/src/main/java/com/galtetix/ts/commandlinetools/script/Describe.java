/*
 * Sends a describe request for the chosen subscriptions to a running agent, with an optional
 * upgrade mode. The synchronous source subscription template supplies the common options and the
 * messaging. This class adds a -u flag in specifyMoreOptions, records it in processParams, and
 * passes it along with the subscription names in createMessage. The flag only reaches the request
 * if processParams has run before createMessage.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SourceSubscriptionMessagingSynchTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.custom.MsgDescribeTargetSynch;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Send a describe request, and process the response, to a running agent.
 */
public class Describe extends SourceSubscriptionMessagingSynchTemplate {
    /**
     * -u fills this parameter key with MBCS_AUTOMAPPING_UPGRADE, the only value this class ever
     * puts there.
     */
    private static final String DESCRIBE_TYPE = "describeType";
    private static final String MBCS_AUTOMAPPING_UPGRADE = "mbcsUpgrade";
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.Describe_Header
        , new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmdescribe_Description
        , new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore
        , new Object[]{TransformationServerProduct.getProductName()});
    /**
     * The field starts false and is only ever set to true, so a plain describe sends false.
     */
    private boolean isMbcsAutomappingUpgradeDescribe = false;

    @Override
    protected BaseUtility.AllOptions specifyMoreOptions(BaseUtility.AllOptions allOptions) {
        // upgrade describe
        CmdTagOptionWithNoArgs upgrade =
            new CmdTagOptionWithNoArgs("u",
                TSUtils.getLocalizedString(ResourceKey.agentmsgresources_mbcs_automapping_describe_help),
                DESCRIBE_TYPE, MBCS_AUTOMAPPING_UPGRADE, "*UPGR     ");
        // describe method set
        CmdTagOptionSet describeMethod = new CmdTagOptionSet(
            "MOD",
            "*CHAR",
            "DMU1040");
        describeMethod.addOption(upgrade);

        // The method adds to the options the template built and returns that same object rather
        // than a new one.
        allOptions.allCmdTagOptions.addSet(describeMethod);
        return allOptions;
    }

    @Override
    protected void processParams(Map params) {
        String describeType = (String) params.get(DESCRIBE_TYPE);

        // compareTo returning 0 means the strings are exactly equal; any other value, or a missing
        // one, leaves the flag unchanged.
        if ((describeType != null
            && (0 == describeType.compareTo(MBCS_AUTOMAPPING_UPGRADE)))) {

            isMbcsAutomappingUpgradeDescribe = true;
        }
    }

    @Override
    protected Serializable createMessage(ArrayList<String> subNames) {
        // subNames comes from the template and is passed on as given, together with the flag.
        return new MsgDescribeTargetSynch.Request(subNames, isMbcsAutomappingUpgradeDescribe);
    }


    public static void main(String[] args) {
        Describe utility = new Describe();
        final int exitCode =  utility.entryPoint(args);
        System.exit(exitCode);
    }

    @Override
    protected String getLegacyCmdName() {
        // The legacy name is padded to 10 characters, 9 letters plus one space.
        return "STRCDCDSC ";
    }

    @Override
    protected String getJavaCmdName() {
        // The name is padded to 30 characters: 10 letters plus 20 spaces.
        return "dmdescribe" +
            "                    ";
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        return "DMU1204";
    }

    @Override
    protected char getLegacyInvocationMode() {
        return 'R';
    }

    @Override
    protected char getLegacyInstanceIndicator() {
        return 'Y';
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
        List<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.Describe_Sample_1),
            "dmdescribe -A -I MYINSTANCE"));
        return samples;
    }
}
