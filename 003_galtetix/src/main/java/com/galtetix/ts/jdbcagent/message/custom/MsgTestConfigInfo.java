package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.reader.AlwaysOnConfigurationValidator;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This test will actually validate the configuration that is given to the JdbcAgent.  It is
 * engine type aware and will provide diagnostics based on the given configuration.
 */
public class MsgTestConfigInfo
    extends CustomMessage
{
    /** Success return value */
    public static final int STATUS_OK = 0;
    /** Error return value */
    public static final int STATUS_ERROR = 1;

    /**
     * Incoming test request.
     */
    public static class Request extends CustomMessageRequest
    {
        /** The serialVersionUID of the class. */
        private static final long serialVersionUID = 1L;

        private InstanceInfo instanceInfo;

        /**
         * Returns the instance information that is to be used for testing
         * @return Instance information
         */
        public final InstanceInfo getInstanceInfo()
        {
            return instanceInfo;
        }

        /**
         * Sets the Instance information that is to be tested
         * @param instanceInfo Instance information
         */
        public final void setInstanceInfo(InstanceInfo instanceInfo)
        {
            this.instanceInfo = instanceInfo;
        }

        /**
         * Returns the request handler for the test.
         */
        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }

    /**
     * Response to MsgTestConfigInfo.Request.
     */
    public static class Response implements Serializable
    {

        /**
         * The serialVersionUID of the class.
         */
        private static final long serialVersionUID = 1L;
        private int status;
        private String error;
        private String[] warnings;

        /**
         * The error, in case {@code status} is {@code STATUS_ERROR}.
         * @return The error.
         */
        public String getError()
        {
            return error;
        }

        /**
         * Sets the error.
         * @param error The error.
         */
        public void setError(String error)
        {
            this.error = error;
        }

        /**
         * The result, either STATUS_OK or STATUS_ERROR.
         * @return The result.
         */
        public int getStatus()
        {
            return status;
        }

        /**
         * Sets the result.
         * @param status The result.
         */
        public void setStatus(int status)
        {
            this.status = status;
        }

        /**
         * Any warnings that are generated during testing
         * @return Warnings from testing
         */
        public String[] getWarnings()
        {
            return warnings;
        }

        /**
         * Sets any warnings that might have been generated during testing
         * @param warnings Warnings from testing
         */
        public void setWarnings(String[] warnings)
        {
            this.warnings = warnings;
        }
    }

    /**
     * CustomMessageHandler for MsgTestConfigInfo.
     */
    public static class Handler extends CustomMessageHandler
    {
        private Request request;

        /**
         * Receives request, tests the given configuration, and sends the result back.
         * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#handleRequest(com.galtetix.common.eamessage.generated.MsgTsjavaTools, java.lang.Object, com.galtetix.ts.jdbcagent.main.AgentExecutive)
         */
        @Override
        public void handleRequest(
            MsgTsjavaTools message,
            Object requestObj,
            AgentExecutive agentExecutive)
            throws AgentException
        {
            // Authentication is checked before the request is read, so no validation runs for an
            // unauthenticated caller.
            agentExecutive.ensureAuthenticated();

            request = (Request) requestObj;
            Response response = new Response();
            Request requestContent = request;

            // The validator depends on the product code read when the request is handled. An
            // unmapped code throws AssertionError, which is not an AgentException.
            ConfigurationInformation configurationValidator = createConfigurationInformationValidator();
            List<LocalizableString> warnings = new ArrayList<LocalizableString>();
            // A failing check leaves test() as an AgentException, so the OK status and reply below
            // are never reached. Non-critical findings only go into the list.
            configurationValidator.test(requestContent.getInstanceInfo(), warnings);

            // Warnings never downgrade the status. Any return from test() counts as STATUS_OK,
            // even with warnings.
            response.setStatus(STATUS_OK);
            // An empty warning list gives a zero-length array, not null, so the client always gets
            // an array on success.
            String[] localizedWarnings = new String[warnings.size()];
            for(int i = 0; i < localizedWarnings.length; i++)
            {
                // Each warning is localized with the agent's resource bundle and keeps its
                // position in the list.
                localizedWarnings[i] = TSUtils.getRecursiveLocalizedString(warnings.get(i), agentExecutive.getResourceBundle());
            }

            response.setWarnings(localizedWarnings);

            agentExecutive.sendReply(
                message,
                response);
        }

        /**
         * Returns the test response in case of an error.
         */
        @Override
        public Serializable getErrorReplyMessage(String localizedError)
        {
            Response response = new Response();
            response.setStatus(STATUS_ERROR);
            response.setError(localizedError);
            return response;
        }

        private ConfigurationInformation createConfigurationInformationValidator()
        {
            ConfigurationInformation result;
            // Only code 4 maps to the MSSQL validator. The codes listed below it share the no-op
            // validator.
            int product = TransformationServerProduct.getProduct();
            switch (product)
            {
                case TransformationServerProduct.TSMSSQL:
                    result = new MssqlConfigurationInformation();
                    break;

                case TransformationServerProduct.TSUDB:
                case TransformationServerProduct.TSTERADATA:
                case TransformationServerProduct.TSES:
                case TransformationServerProduct.TSORACLE_TRIGGER:
                case TransformationServerProduct.TSSYBASE:
                case TransformationServerProduct.TSORACLE_REDO:
                case TransformationServerProduct.TSDS:
                case TransformationServerProduct.TSINFORMIX:
                case TransformationServerProduct.NetezzaCDC:
                case TransformationServerProduct.TSSQL92:
                case TransformationServerProduct.NetezzaDR:
                    result = new DefaultConfigurationInformation();
                    break;

                // Only throws, with the message below. Every engine code must reach one of the
                // cases above.
                case TransformationServerProduct.TSNEWPRODUCT:
                    throw new AssertionError("A ConfigurationInformation implementation has to be defined for every new engine type");

                default:
                    throw new AssertionError("Unknown engine type " + String.valueOf(product));
            }

            return result;
        }
    }

    /**
     * Abstract class to handle testing of different engine types
     */
    abstract static class ConfigurationInformation
    {
        /**
         * Tests the given configuration and returns an error if it is not correct.  Additionally,
         *   warnings can be generated for configuration requirements that are not critical
         * @param instanceInfo Instance information to test
         * @param warnings List that will hold any generated warnings
         * @throws AgentException
         */
        public abstract void test(InstanceInfo instanceInfo, List<LocalizableString> warnings)
            throws AgentException;
    }

    /**
     * Handles the case when the engine has no specific test to perform
     */
    static class DefaultConfigurationInformation extends ConfigurationInformation
    {
        /**
         * Adds nothing and throws nothing, so these engines always reply STATUS_OK with an empty
         * warnings array.
         */
        @Override
        public void test(InstanceInfo instanceInfo, List<LocalizableString> warnings)
            throws AgentException
        {
            // no specific tests
        }
    }

    /**
     * Performs MSSQL specific tests.  Currently only checks the AlwaysOn
     *   transaction log backup nodes.
     */
    static class MssqlConfigurationInformation extends ConfigurationInformation
    {
        @Override
        public void test(InstanceInfo instanceInfo, List<LocalizableString> warnings)
            throws AgentException
        {
            // If we have alwayson disabled, then don't do any of the mssql specific tests
            if (!PrereleaseInfo.isAlwaysOnEnabled())
            {
                // With the prerelease switch off, MSSQL gives the same result as the default
                // validator.
                return;
            }

            try
            {
                // Only AlwaysOn configurations are checked. A failure while deciding this is
                // wrapped below.
                if (TsMssqlEnvironment.isAlwaysOn(instanceInfo.getCustomerDatabaseParams()))
                {
                    testAlwaysOn(instanceInfo, warnings);
                }
            }
            catch (EnvironmentUserException e)
            {
                // Wrapping in AgentException stops the handler before it sends an OK reply.
                throw new AgentException(e);
            }
        }

        private void testAlwaysOn(InstanceInfo instanceInfo, List<LocalizableString> warnings)
            throws AgentException
        {
            // The only AlwaysOn check run is the backup candidate connection check.
            testAlwaysOnTransactionLogBackupCandidateConnection(instanceInfo, warnings);
        }

        @SuppressWarnings("unused")
        private void testAlwaysOnTransactionLogBackupDirectory(InstanceInfo instanceInfo, List<LocalizableString> warnings)
            throws AgentException
        {
            String archiveDirectory = instanceInfo.getArchiveDirectory();
            if (archiveDirectory == null || archiveDirectory.trim().equals(""))
            {
                return;
            }

            try
            {
                AlwaysOnConfigurationValidator validator =
                    new AlwaysOnConfigurationValidator(TsMssqlEnvironment.getAlwaysOnClusterInfo(), TsMssqlEnvironment.isAlwaysOn(),
                        TsProperties.isAlwaysOnEnabled(), TsProperties.getArchiveDirectory());
                validator.checkAlwaysOnArchiveDirectory(archiveDirectory, warnings);
            }
            catch (EnvironmentUserException e)
            {
                throw new AgentException(e);
            }
        }

        private void testAlwaysOnTransactionLogBackupCandidateConnection(InstanceInfo instanceInfo, List<LocalizableString> warnings)
        {
            CustomerDatabaseParams customerDatabaseParams = instanceInfo.getCustomerDatabaseParams();
            MssqlArchiveLogHost[] mssqlArchiveLogHosts = instanceInfo.getMssqlArchiveLogHosts();

            // Cluster info, AlwaysOn state and the archive directory come from this agent's
            // environment and properties. The database params and hosts come from the request.
            AlwaysOnConfigurationValidator validator =
                new AlwaysOnConfigurationValidator(TsMssqlEnvironment.getAlwaysOnClusterInfo(), TsMssqlEnvironment.isAlwaysOn(),
                    TsProperties.isAlwaysOnEnabled(), TsProperties.getArchiveDirectory());
            // Findings are only added to warnings, so this check alone never fails the request.
            validator.checkAlwaysOnTransactionLogBackupNodes(customerDatabaseParams, mssqlArchiveLogHosts, warnings);
        }
    }
}
