/*
 * Validates an agent instance's configuration and replies with localized warnings. The handler
 * authenticates the caller, picks a per-engine ConfigurationInformation from the running product,
 * and lets its test append LocalizableString warnings. It then localizes those warnings in the
 * executive's locale and sends a STATUS_OK Response. Only the MSSQL strategy does real work, and
 * only for an AlwaysOn database, where it checks the configured transaction-log backup hosts.
 * getErrorReplyMessage builds the STATUS_ERROR variant, which carries a localized error text and
 * no warnings.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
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

public class MsgTestConfigInfo extends CustomMessage {
	
	/**
	 * Status codes for Response.status. handleRequest always sets STATUS_OK, and only
	 * getErrorReplyMessage sets STATUS_ERROR.
	 */
	public final static int STATUS_OK = 0;
	public final static int STATUS_ERROR = 1;
	
	/**
	 * Each getHandler call creates a new Handler, so the request field a handler stores belongs to
	 * that one message.
	 */
	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;
		private InstanceInfo instanceInfo;
		
		public final InstanceInfo getInstanceInfo() {
			return instanceInfo;
		}
		public final void setInstanceInfo(InstanceInfo instanceInfo) {
			this.instanceInfo = instanceInfo;
		}
		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}
	}

	/**
	 * warnings holds strings that are already localized; error is filled only on replies built by
	 * getErrorReplyMessage.
	 */
	public static class Response implements Serializable {
		private static final long serialVersionUID = 1L;
		private int status;
		private String error;
		private String[] warnings;
		
		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}
		
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String[] getWarnings() {
			return warnings;
		}

		public void setWarnings(String[] warnings) {
			this.warnings = warnings;
		}
	}
	
	public static class Handler extends CustomMessageHandler {
		
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObject,
				AgentExecutive agentExecutive) throws AgentException {
			// Authentication runs before the request is even cast, so an unauthenticated caller
			// never reaches the validators.
			agentExecutive.ensureAuthenticated();	

			request = (Request) requestObject;
			Response response = new Response();
			
            final Request requestContent;
            requestContent = request;
            // The validator depends only on the installed product, not on anything in the request.
            final ConfigurationInformation configurationValidator = createConfigurationInformationValidator();
            final List<LocalizableString> warnings = new ArrayList<LocalizableString>();
            // test only appends to warnings; if it throws AgentException, handleRequest exits here
            // and no STATUS_OK reply is sent.
            configurationValidator.test(requestContent.getInstanceInfo(), warnings);
           	
           	response.setStatus(STATUS_OK);
           	// The array is sized to the warning count, so an instance with no warnings gets an
           	// empty array rather than null.
           	String[] localizedWarnings = new String[warnings.size()];
           	for (int i = 0; i < localizedWarnings.length; ++i) {
           		// The order of warnings is kept; for example, two collected warnings become a
           		// two-element array in the same order, each resolved recursively against the
           		// agent's locale.
           		localizedWarnings[i] = TSUtils.getRecursiveLocalizedString(warnings.get(i), agentExecutive.getLocale());
           	}
           	response.setWarnings(localizedWarnings);
			
			agentExecutive.sendReply(message, response);
		}
		
		@Override
		public Serializable getErrorReplyMessage(String localizedErrorDetail) {
			Response response = new Response();
            response.setStatus(STATUS_ERROR);
            response.setError(localizedErrorDetail);
   			return response;
		}
		
        /**
         * Maps the product code to a strategy. MSSQL gets real checks, and every listed engine
         * gets the no-op default. TSNEWPRODUCT and any unlisted code throw AssertionError, so an
         * engine added without a strategy fails loudly instead of passing unchecked.
         */
        private ConfigurationInformation createConfigurationInformationValidator() {
            ConfigurationInformation configurationInformation;
            final int product = TransformationServerProduct.getProduct();
            switch (product) {
                case TransformationServerProduct.TSNEWPRODUCT: {
                    throw new AssertionError(
                        "A " + ConfigurationInformation.class.getSimpleName()
                            + " implementation has to be defined for every new engine type"
                    );
                }
                case TransformationServerProduct.TSMSSQL: {
                    configurationInformation = new MssqlConfigurationInformation();
                    break;
                }
                case TransformationServerProduct.TSUDB:
                case TransformationServerProduct.TSTERADATA:
                case TransformationServerProduct.TSES:
                case TransformationServerProduct.TSORACLE_TRIGGER:
                case TransformationServerProduct.TSSYBASE:
                case TransformationServerProduct.TSORACLE_REDO:
                case TransformationServerProduct.TSDS:
                case TransformationServerProduct.TSINFORMIX:
                case TransformationServerProduct.TSDB2Z:
                case TransformationServerProduct.NetezzaCDC:
                case TransformationServerProduct.TSSQL92:
                case TransformationServerProduct.NetezzaDR:
                case TransformationServerProduct.TSPOSTGRESQL:
                case TransformationServerProduct.TSMYSQL: {
                    configurationInformation = new DefaultConfigurationInformation();
                    break;
                }
                default: {
                    throw new AssertionError(
                        "Unknown engine type " + product
                    );
                }
            }
            return configurationInformation;
        }
        
	}
	
    /**
     * Strategy contract: append non-fatal findings to warnings, and throw AgentException for
     * failures that should abort the reply.
     */
    abstract static class ConfigurationInformation {
		public abstract void test(final InstanceInfo instanceInfo, final List<LocalizableString> warnings)
            throws AgentException;
    }
	
	/**
	 * No-op strategy: these engines always get STATUS_OK with an empty warnings array.
	 */
	static class DefaultConfigurationInformation extends ConfigurationInformation {

        @Override
        public void test(final InstanceInfo info, final List<LocalizableString> warnings) throws AgentException {
        }
        
	}
	
	static class MssqlConfigurationInformation extends ConfigurationInformation {

        @Override
        public void test(final InstanceInfo instanceInfo, final List<LocalizableString> warnings) throws AgentException {
        	try {
	            // AlwaysOn detection uses the customer database params from the request; a
	            // non-AlwaysOn database produces no warnings at all.
	            if (TsMssqlEnvironment.isAlwaysOn(instanceInfo.getCustomerDatabaseParams())) {
	                testAlwaysOn(instanceInfo, warnings);
	            }
        	} catch (final EnvironmentUserException e) {
        		throw new AgentException(e);
        	}
        }


        private void testAlwaysOn(final InstanceInfo instanceInfo, final List<LocalizableString> warnings)
            throws AgentException {
            // Only the backup-candidate connection check is run for AlwaysOn.
            testAlwaysOnTransactionLogBackupCandidateConnection(instanceInfo, warnings);
        }

        private void testAlwaysOnTransactionLogBackupDirectory(
            final InstanceInfo instanceInfo, final List<LocalizableString> warnings
        )
            throws AgentException {
            final String archiveDirectory = instanceInfo.getArchiveDirectory();
            // A null or whitespace-only archive directory skips the check and adds no warnings.
            if (archiveDirectory == null || archiveDirectory.trim().equals("")) {
                return;
            }
            try {
	    		final AlwaysOnConfigurationValidator validator =
	                new AlwaysOnConfigurationValidator(
	                    TsMssqlEnvironment.getAlwaysOnClusterInfo(), TsMssqlEnvironment.isAlwaysOn(), 
	                    TsProperties.isAlwaysOnEnabled(), TsProperties.getArchiveDirectory()
	                );
	            validator.checkAlwaysOnArchiveDirectory(archiveDirectory, warnings);
            } catch (final EnvironmentUserException e) {
            	throw new AgentException(e);
            }
        }

        private void testAlwaysOnTransactionLogBackupCandidateConnection(
            final InstanceInfo instanceInfo, final List<LocalizableString> warnings
        ) {
            final CustomerDatabaseParams customerDatabaseParams = instanceInfo.getCustomerDatabaseParams();
            final MssqlArchiveLogHost[] archiveLogHosts = instanceInfo.getMssqlArchiveLogHosts();

            // The validator combines the environment's cluster info and AlwaysOn flag with the
            // AlwaysOn-enabled property and the archive directory property.
            final AlwaysOnConfigurationValidator validator =
                new AlwaysOnConfigurationValidator(
                    TsMssqlEnvironment.getAlwaysOnClusterInfo(), TsMssqlEnvironment.isAlwaysOn(), 
                    TsProperties.isAlwaysOnEnabled(), TsProperties.getArchiveDirectory()
                );
            // Checks the instance's configured archive log hosts against its database params and
            // appends any findings to warnings.
            validator.checkAlwaysOnTransactionLogBackupNodes(customerDatabaseParams, archiveLogHosts, warnings);
        }
	}
}
