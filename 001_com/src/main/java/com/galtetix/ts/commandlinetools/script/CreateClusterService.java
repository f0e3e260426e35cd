/*
 * Creates a Windows service on a remote cluster node that mirrors the service an instance already
 * has on the local machine. executeUtility looks up the local service configuration through a
 * local service control manager. It then creates a service with the same name, display name,
 * binary path, first dependency and start account through a manager opened on the remote node.
 * When the account is not LocalSystem, the user is prompted for its password until two entries
 * match. Exit codes are 0 on success, 1 for a Windows service error and 2 for any other failure.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsServiceException;
import com.galtetix.ts.util.windows.WindowsServiceManager;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The utility will create a windows cluster service for the TS passive node
 */
public class CreateClusterService extends BaseUtility {

    /**
     * Key of the one required positional argument, the remote node name.
     */
    private static final String REMOTE_NODE_PARAMETER = "REMOTE_NODE";

    private static final String DISPLAY_HEADER =
            TSUtils.getLocalizedString(ResourceKey.CreateClusterService_Header,
                    new Object[]{TransformationServerProduct.getProductName()});

    private static final String DESCRIPTION =
            TSUtils.getLocalizedString(ResourceKey.dmcreateclusterservice_Description,
                    new Object[]{TransformationServerProduct.getProductName()});

    private static final String APPLIES_TO =
            TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
                    new Object[]{TransformationServerProduct.getProductName()});

    /**
     * Execute the utility
     */
    @Override
    protected ReturnValues executeUtility(Map params) {
        String instance = TSUtils.getInstance();
        String[] remoteNodes = (String[]) params.get(REMOTE_NODE_PARAMETER);
        // Element zero is read without a check, which relies on the positional option being marked
        // required in specifyOptions.
        String remoteNode = remoteNodes[0];
        // Name of the service looked up locally and then created remotely, so it is the same on
        // both nodes.
        String serviceName = TsInstanceConfig.getServiceName(instance);
        try {
            // Libraries are loaded before either manager is opened.
            WindowsUtilitiesApi.loadLibraries();
            // A null host opens the local service control manager.
            WindowsServiceManager localScManager = WindowsServiceManager.open(null);
            try {
                WindowsServiceManager remoteScManager = WindowsServiceManager.open(remoteNode);
                // Nested try/finally blocks close the remote manager before the local one, and
                // each is closed only if it was opened.
                try {
                    WindowsUtilitiesApi.QueryServiceConfig serviceConfig = localScManager.queryServiceConfig(serviceName);
                    
                    String dependency;
                    // Only the first dependency is copied; for example, a service depending on two
                    // others gets just the first on the remote node.
                    if (serviceConfig.getDependencies().size() > 0)
                        dependency = serviceConfig.getDependencies().get(0).toString();
                    else
                        dependency = null;

                    String user = serviceConfig.getServiceStartName();
                    String password = null;
                    // A null start account or LocalSystem needs no password, so password stays
                    // null for createService.
                    if (user != null && !user.equals("LocalSystem")) {
                        BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in, Charsets.JVM_DEFAULT_ENCODING));
                        // Repeats both prompts until the two entries are equal, printing a
                        // mismatch message between tries.
                        while (true) {
                            password = ConsoleMaskInput.promptPassword(stdinReader,
                                    MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.CreateClusterService_EnterPassword), user));
                            String confirmPassword = ConsoleMaskInput.promptPassword(stdinReader,
                                    MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.CreateClusterService_ConfirmPassword), user));
                            if (password.equals(confirmPassword)) {
                                break;
                            } else {
                                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.CreateClusterService_MismatchPassword));
                            }
                        }
                    }

                    // Display name is passed for both the second and third arguments, and the
                    // final argument is false.
                    remoteScManager.createService(serviceName,
                            serviceConfig.getDisplayName(),
                            serviceConfig.getDisplayName(),
                            serviceConfig.getBinaryPathName(),
                            dependency,
                            user,
                            password,
                            false);
                }
                finally {
                    remoteScManager.close();
                }
            }
            finally {
                localScManager.close();
            }
            return new ReturnValues(0, "", null);
        } catch (WindowsServiceException e) {
            // Service errors return code 1 with a localized message, and the parsed parameters are
            // returned with them.
            return new ReturnValues(1, TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(), params);
        } catch (Throwable e) {
            // Any other failure is traced in full and returns code 2 with the raw exception
            // message.
            Trace.traceAlways(e);
            return new ReturnValues(2, e.getMessage(), params);
        }
    }

    @Override
    protected BaseUtility.AllOptions specifyOptions() {
        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

        // Position 1, stored under REMOTE_NODE; marking it required is what makes remoteNodes[0]
        // in executeUtility available.
        PositionalOption remoteNodeOption = new PositionalOption(1,
                REMOTE_NODE_PARAMETER,
                0,
                TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_remote_node_help));
        remoteNodeOption.setRequired(true);
        PositionalOption[] allPosOptions = {remoteNodeOption};
        return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
    }

    @Override
    protected String getLegacyCmdName() {
        // The legacy methods all throw, so this utility has only the Java command form.
        throw new AssertionError("This command is not valid for AS400");
    }

    @Override
    protected String getJavaCmdName() {
        return CommandToArgsMapping.CREATE_CLUSTER_SERVICE;
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        throw new AssertionError("This command is not valid for AS400");
    }

    @Override
    protected char getLegacyInvocationMode() {
        throw new AssertionError("This command is not valid for AS400");
    }

    @Override
    protected char getLegacyInstanceIndicator() {
        throw new AssertionError("This command is not valid for AS400");
    }

    public static void main(String[] args) {
        CreateClusterService utility = new CreateClusterService();
        // The exit code comes from entryPoint, which parses options and runs executeUtility.
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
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
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.CreateClusterService_Sample_1),
                "dmcreateclusterservice -I MYINSTANCE mypassivenode"));
        return samples;
    }
}
