/*
 * Prepares the agent to work against a customer database by loading common libraries and database
 * drivers, starting the stage database for the TSES product, and then registering the requested
 * parameters with the metadata manager and starting it. A driver-loading failure is held back
 * rather than thrown, so the metadata start is still attempted. If both steps fail, the reply
 * carries the driver error rather than the metadata error. Only when both succeed does the handler
 * attach the event logger, switch the agent's connection to the requested database and reply with
 * success. Every failure path sends a Response with success false and an error localized through
 * the agent's resource bundle.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.stage.StageDbManager;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsSql92Environment;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;

/**
 * Start metadata 
 */
public class MsgStartMetadata extends CustomMessage {
    
    /**
     * Carries the customer database parameters the caller wants metadata started for; the handler
     * reads them both for driver loading and for the metadata manager.
     */
    public static class Request extends CustomMessageRequest {
        private static final long serialVersionUID = 1L;
        private CustomerDatabaseParams dbParams;
        
        public CustomerDatabaseParams getDbParams() {
            return dbParams;
        }
        
        public void setDbParams(CustomerDatabaseParams dbParams) {
            this.dbParams = dbParams;
        }
        
        @Override
        public CustomMessageHandler getHandler() {
            // A new Handler per call means the handler's stored request field holds only this
            // message's request.
            return new Handler();
        }
    }
    
    /**
     * Reply payload; on failure dbParams may hold the database parameters involved, passed through
     * attachCustomerDatabaseParams so erasePassword has been called on them.
     */
    public static class Response implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean isSuccess;
        private String error;
        private CustomerDatabaseParams dbParams;
        
        public boolean isSuccess() {
            return isSuccess;
        }
        public void setSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
        public String getError() {
            return error;
        }
        public void setError(String error) {
            this.error = error;
        }
        public CustomerDatabaseParams getDbParams() {
            return dbParams;
        }
        public void setDbParams(CustomerDatabaseParams dbParams) {
            this.dbParams = dbParams;
        }
    }
    
    public static class Handler extends CustomMessageHandler {
        /**
         * Assigned at the start of handleRequest and read later by
         * loadConfigurableDatabaseDrivers, so it must be set before the drivers load.
         */
        private Request request;
        
        @Override
        public void handleRequest(MsgTsjavaTools messageObj, Object request, AgentExecutive agentExecutive)
                throws AgentException {
            
            //Must be authenticated to be here
            agentExecutive.ensureAuthenticated();
            // The cast throws ClassCastException if the message carries any other request type.
            this.request = (Request) request;
            
            //Setup the reply content
            Response replyContent = new Response();
            
            // Load everything needed for JDBC and CDC
            EnvironmentUserException envEx = null;
            // Errors here are caught rather than rethrown, so the metadata start below still runs;
            // envEx keeps the error for the reply.
            try {
                TsEnvironment environment = TsEnvironment.getEnvironment();
                environment.loadCommonLibraries();
                loadCustomerDatabaseDrivers(environment);
            } catch (EnvironmentUserException e) {
                //If both exceptions are raised, we'll report the EnvironmentUserException instead of CustomerDatabaseException
                Trace.traceAlways(e);
                envEx = e;
            }
            
            // Start stage db
            boolean startVtsEnvironment = TransformationServerProduct.getProduct() == TransformationServerProduct.TSES;
            // Only the TSES product starts a stage database; every other product skips this step.
            if (startVtsEnvironment) {
                StageDbManager stageDbManager = new StageDbManager();
                stageDbManager.startDatabase();
            }
            
            //Before enabling we must start metadata
            try {
                // Recovery parameters and the pending database are registered before
                // startDatabase(true) is called.
                MetadataManager manager = MetadataManager.getMetadataManager();
                CustomerDatabaseParams params = this.request.getDbParams();
                manager.setRecoveryParams(params);
                manager.addNewDbToPendingDbs(params);
                manager.startDatabase(true);
            } catch (TsPropertyFileRecoveredException e) {
                //Thrown if the props file got recovered
                //If this happens we are ok to proceed
                Trace.traceAlways(e);
            } catch (CustomerDatabaseException e) {
                // A failed metadata start ends the request here. When driver loading also failed,
                // envEx's message is reported, while the attached dbParams still come from this
                // exception.
                Trace.traceAlways(e);
                LocalizableString errorMessage = null;
                if (envEx != null) {
                    errorMessage = envEx.getLocalizableMessage();
                } else {
                    errorMessage = e.getLocalizableMessage();
                }
                // The localizable message is rendered to text with the agent's resource bundle, so
                // the caller receives a ready string.
                replyContent.setError(TSUtils.getRecursiveLocalizedString(errorMessage, agentExecutive.getResourceBundle()));
                replyContent.setSuccess(false);
                CustomerDatabaseParams customerDatabaseParams = e.getCustomerDatabaseParams();
                attachCustomerDatabaseParams(replyContent, customerDatabaseParams);
                agentExecutive.sendReply(messageObj, replyContent);
                return;
            }

            // Check for EnvironmentUserException from earlier in method
            if (envEx != null) {
                // Metadata started but driver loading failed, so the attached parameters come from
                // the manager's current state rather than from the exception.
                CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
                attachCustomerDatabaseParams(replyContent, customerDatabaseParams);
                replyContent.setError(TSUtils.getRecursiveLocalizedString(envEx.getLocalizableMessage(), agentExecutive.getResourceBundle()));
                replyContent.setSuccess(false);
                agentExecutive.sendReply(messageObj, replyContent);
                return;
            }
            
            //Attach our event logger to the metadata
            EventLogger.attachToMetadata();
            
            //Set us up for using the specified db
            agentExecutive.setConnection(true, this.request.getDbParams());
            
            //Reply that we succeeded
            replyContent.setSuccess(true);
            //Send the reply
            agentExecutive.sendReply(messageObj, replyContent);
        }
        
        /**
         * TSSQL92 loads one configurable driver class; every other product uses the environment's
         * own customer-driver loading.
         */
        private void loadCustomerDatabaseDrivers(TsEnvironment environment) throws EnvironmentUserException {
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {
                loadConfigurableDatabaseDrivers(environment);
            } else {
                environment.loadCustomerDatabaseDrivers();
            }
        }
        
        /**
         * Takes the driver class name from the request's parameters, or from TsProperties when the
         * request has none. The cast below requires the environment to be a TsSql92Environment.
         */
        private void loadConfigurableDatabaseDrivers(TsEnvironment environment) throws EnvironmentUserException {
            CustomerDatabaseParams customerDatabaseParams = this.request.getDbParams();
            String driverClassName = null;
            if (customerDatabaseParams != null) {
                driverClassName = customerDatabaseParams.getDriverClassName();
            } else {
                //If we don't have customerDatabaseParams
                //then use the driver class name from the properties
                driverClassName = TsProperties.getDriverClassName();
            }
            ((TsSql92Environment)environment).loadCustomerDatabaseDrivers(driverClassName);
        }

        /**
         * Null parameters leave the reply's dbParams unset; otherwise erasePassword is called on
         * the given object before it is placed in the reply.
         */
        private void attachCustomerDatabaseParams(Response replyContent, CustomerDatabaseParams customerDatabaseParams) {
            if (customerDatabaseParams != null) {
                customerDatabaseParams.erasePassword();
                replyContent.setDbParams(customerDatabaseParams);
            }
        }
        
        /**
         * Error reply built by the framework: success false and the localized text, with no
         * dbParams attached.
         */
        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response response = new Response();
            response.setError(localizedError);
            response.setSuccess(false);
            return response;
        }
    }
}
