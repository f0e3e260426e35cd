/*
 * Copies this instance's Windows service to a remote node. It reads the local service's
 * configuration through the service control manager, then creates a service on the remote machine
 * with the same name, display name, binary path, start account and first dependency. The remote
 * node comes from the one required positional argument. When the service runs under an account
 * other than LocalSystem, the password is read from the console twice until both entries match.
 * Every legacy hook throws, and exit codes are 0 for created, 1 for a Windows service error and 2
 * for any other failure.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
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
 * This command creates a secondary cluster service on a remote computer.  It uses the same credentials as the service on this computer.
 *
 */
public class CreateClusterService extends BaseUtility {

    private static final String REMOTE_NODE_PARAMETER = "REMOTE_NODE"; //$NON-NLS-1$
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.CreateClusterService_Header,
            new Object[] { TransformationServerProduct.getProductName() });
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmcreateclusterservice_Description,
            new Object[] { TransformationServerProduct.getProductName() });
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
            new Object[] { TransformationServerProduct.getProductName() });

    /**
     * Default constructor
     */
    public CreateClusterService() {
    }

    @Override
    protected ReturnValues executeUtility(@SuppressWarnings("rawtypes") Map params) {

        // The instance chosen on the command line is used only to look up the name of the service
        // to copy.
        String instance = TSUtils.getInstance();

        // specifyOptions declares this option required; element 0 holds its value, such as
        // mypassivenode in the sample.
        String remoteNode = ((String[]) params.get(REMOTE_NODE_PARAMETER))[0];

        String serviceName = TsInstanceConfig.getServiceName(instance);

        try {
            // The native service-control libraries are loaded before any manager is opened.
            WindowsUtilitiesApi.loadLibraries();

            // Null opens the manager on this computer. Each manager is closed in its own finally,
            // the remote one before the local one.
            WindowsServiceManager localScManager = WindowsServiceManager.open(null);
            try {
                // This is opened inside the local manager's try, so a failure here still closes
                // the local manager.
                WindowsServiceManager remoteScManager = WindowsServiceManager.open(remoteNode);
                try {
                    WindowsUtilitiesApi.QueryServiceConfig serviceConfig = localScManager.queryServiceConfig(serviceName);
                    String dependency;
                    // Only the first listed dependency is carried over; with no dependencies, null
                    // is passed to createService.
                    if (serviceConfig.getDependencies().size() > 0) {
                        dependency = serviceConfig.getDependencies().get(0).toString();
                    } else {
                        dependency = null;
                    }

                    String user = serviceConfig.getServiceStartName();
                    String password = null;
                    // A null start name or LocalSystem needs no password, so password stays null
                    // for those accounts.
                    if (user != null && !user.equals("LocalSystem")) { //$NON-NLS-1$
                        BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in));
                        // Loops until both masked entries are equal, printing a mismatch message
                        // after each failed pair; there is no retry limit.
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

                    // The local display name is passed for two of the arguments, alongside the
                    // local service name, binary path, dependency and account.
                    remoteScManager.createService(serviceName, serviceConfig.getDisplayName(), serviceConfig.getDisplayName(), serviceConfig.getBinaryPathName(),
                            dependency, user, password, false);
                } finally {
                    remoteScManager.close();
                }
            } finally {
                localScManager.close();
            }
            // Reached only after both managers have been closed by the finally blocks above.
            return new ReturnValues(0, "", null);
        } catch (WindowsServiceException e) {
            // Windows service errors are returned as code 1 with their localized message. The next
            // catch traces anything else and returns code 2 with the raw exception message.
            return new ReturnValues(1, TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getResourceBundle()), params);
        } catch (Throwable e) {
            Trace.traceAlways(e);
            return new ReturnValues(2, e.getMessage(), params);
        }
    }

    @Override
    protected AllOptions specifyOptions() {
        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

        // Specify positional options.
        PositionalOption remoteNodeOption = new PositionalOption(1, REMOTE_NODE_PARAMETER, 0, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_remote_node_help));
        // Marks the remote node as mandatory; it is the command's only option, since no tag
        // options are defined.
        remoteNodeOption.setRequired(true);
        PositionalOption[] allPosOptions = {
                remoteNodeOption };

        return new AllOptions(allTagOptions, allPosOptions);
    }

    /**
     * AssertionError is thrown by every legacy hook in this class, so none of them returns a
     * value.
     */
    @Override
    protected String getLegacyCmdName() {
        throw new AssertionError("This command is not valid for AS400"); //$NON-NLS-1$;
    }

    @Override
    protected String getJavaCmdName() {
        return Constants.COMMAND_TO_ARGS_MAPPING.CREATE_CLUSTER_SERVICE;
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        throw new AssertionError("This command is not valid for AS400"); //$NON-NLS-1$;
    }

    @Override
    protected char getLegacyInvocationMode() {
        throw new AssertionError("This command is not valid for AS400"); //$NON-NLS-1$;
    }

    @Override
    protected char getLegacyInstanceIndicator() {
        throw new AssertionError("This command is not valid for AS400"); //$NON-NLS-1$;
    }

    /**
     * @param args Arguments
     */
    public static void main(String[] args) {
        CreateClusterService utility = new CreateClusterService();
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
        List<CommandSample> samples = new ArrayList<CommandSample>();
        // -I selects the instance whose service is copied, and mypassivenode fills the remote node
        // position.
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.CreateClusterService_Sample_1),
                "dmcreateclusterservice -I MYINSTANCE mypassivenode" //$NON-NLS-1$
        ));
        return samples;
    }
}
