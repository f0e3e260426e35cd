package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.connectionpool.PoolException;
import com.galtetix.ts.connectionpool.PooledJmsConnectionProperties;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.util.EngineJmsUtils;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;

import java.io.Serializable;

/**
 * Tests the ability of the agent to connect to a JMS provider, and to a given
 * destination if one is specified.
 */
public class MsgTestJms extends CustomMessage
{
    /**
     * Incoming test request.
     */
    public static class Request extends CustomMessageRequest
    {
        /**
         * The serialVersionUID of the class.
         */
        private static final long serialVersionUID = 1L;

        private String destinationType;
        private String initContext;
        private String url;
        private String connFactory;
        private String destination;
        private String principal;
        private String credentials;
        private String username;
        private String password;

        /**
         * @param m_destinationType The destinationType to set.
         */
        public void setDestinationType(String m_destinationType)
        {
            destinationType = m_destinationType;
        }

        /**
         * @param m_initContext The initContext to set.
         */
        public void setInitialContext(String m_initContext)
        {
            initContext = m_initContext;
        }

        /**
         * @param m_url The url to set.
         */
        public void setUrl(String m_url)
        {
            url = m_url;
        }

        /**
         * @param m_connFactory The connFactory to set.
         */
        public void setConnFactory(String m_connFactory)
        {
            connFactory = m_connFactory;
        }

        /**
         * @param m_destination The destination to set.
         */
        public void setDestination(String m_destination)
        {
            destination = m_destination;
        }

        /**
         * @param m_principal The principal to set.
         */
        public void setPrincipal(String m_principal)
        {
            principal = m_principal;
        }

        /**
         * @param m_credentials The credentials to set.
         */
        public void setCredentials(String m_credentials)
        {
            // A null credential is stored as an empty string, as with the password below.
            // Principal and username keep null.
            if (m_credentials == null)
            {
                credentials = "";
            }
            else
            {
                credentials = m_credentials;
            }
        }

        /**
         * @param m_username The username to set.
         */
        public void setUsername(String m_username)
        {
            username = m_username;
        }

        /**
         * @param m_password The password to set.
         */
        public void setPassword(String m_password)
        {
            if (m_password == null)
            {
                password = "";
            }
            else
            {
                password = m_password;
            }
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
     * Response to MsgTestJms.Request.
     */
    public static class Response implements Serializable
    {
        private boolean isSuccess;
        private String message;

        /**
         * @return Is Success.
         */
        public boolean isSuccess()
        {
            return isSuccess;
        }

        /**
         * @param isSuccess boolean isSuccess value.
         */
        public void setSuccess(boolean isSuccess)
        {
            this.isSuccess = isSuccess;
        }

        /**
         * The returned message.
         * @return localized message.
         */
        public String getMessage()
        {
            return message;
        }

        /**
         * Sets the error message.
         * @param p_message String The message object.
         */
        public void setMessage(String p_message)
        {
            message = p_message;
        }

    }

    /**
     * CustomMessageHandler for MsgTestJms.
     */
    public static class Handler extends CustomMessageHandler
    {
        private Request request;

        /*
         * Receives request command in message and creates a JMS Connection.
         * @throws AgentException
         * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#handleRequest(com.galtetix.common.eamessage.generated.MsgTsjavaTools,
         *      java.lang.Object, com.galtetix.ts.jdbcagent.main.AgentExecutive)
         */
        @Override
        public void handleRequest(
            MsgTsjavaTools message,
            Object requestObj,
            AgentExecutive agentExecutive)
            throws AgentException
        {
            agentExecutive.ensureAuthenticated();

            request = (Request) requestObj;
            Response response = new Response();

            // Everything except the destination comes from the request. The literals true, "", 4
            // and false are the same for every test. The destination is passed separately below.
            PooledJmsConnectionProperties p_Properties =
                new PooledJmsConnectionProperties(	request.initContext,
                            					request.url,
                            					request.principal,
                            					request.credentials,
                            					request.username,
                            					request.password,
                            					true,
                            					request.connFactory,
                            					"",
                            					request.destinationType,
                            					4,
                            					false);

            LocalizableString result = null;
            try
            {
                // A null destination tests only the provider connection. Any non-null destination,
                // even an empty one, is tested through connectToJms.
                if (request.destination == null)
                {
                    result = EngineJmsUtils.testConnection(p_Properties);
                }
                else
                {
                    result = EsAgentUtils.connectToJms(p_Properties, request.destination);
                }
            }
            catch (PoolException e)
            {
                // The PoolException is wrapped as it is.
                throw new AgentException(e);
            }
            catch(Throwable thr)
            {
                // Every other Throwable is wrapped too, Errors included, so every failure leaves
                // as AgentException.
                throw new AgentException(thr);
            }

            // A null result means the test passed. A non-null result is the localizable reason for
            // the failure.
            if (result == null)
            {
                // On success the reply carries no message.
                response.setSuccess(true);
                agentExecutive.sendReply(message, response);
                return;
            }

            // On failure this method sends no Response, unlike MsgTestJdbc, which replies with
            // isSuccess false. The reason travels inside the AgentException.
            throw new AgentException(result);
        }

        /**
         * Returns the test response in case of an error.
         */
        @Override
        public Serializable getErrorReplyMessage(String localizedError)
        {
            Response response = new Response();
            // The error reply carries the localized text with success false, so the client sees
            // why the test failed.
            response.setMessage(localizedError);
            response.setSuccess(false);
            return response;
        }
    }
}
