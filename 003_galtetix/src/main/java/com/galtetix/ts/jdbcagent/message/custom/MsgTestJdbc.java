package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.connectionpool.PoolException;
import com.galtetix.ts.connectionpool.PooledConnectionFactory;
import com.galtetix.ts.connectionpool.PooledJdbcConnection;
import com.galtetix.ts.connectionpool.PooledJdbcConnectionProperties;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;

/**
 * Message class that represents a request to agent to test the ability of the
 * agent machine to connect to a JDBC database.
 */
 public class MsgTestJdbc extends CustomMessage
 {
     /**
      * Incoming test request.
      */
     public static class Request extends CustomMessageRequest
     {
         /** The serialVersionUID of the class. */
         private static final long serialVersionUID = 1L;

         private String jdbcDriver;
         private String url;
         private String user;
         private String password;
         private String schemas;

         /**
          * Sets JDBC driver.
          * @param m_jdbcDriver
          */
         public void setJdbcDriver(String m_jdbcDriver)
         {
             jdbcDriver = m_jdbcDriver;
         }

         /**
          * Sets URL of the database.
          * @param m_url
          */
         public void setUrl(String m_url)
         {
             url = m_url;
         }

         /**
          * Sets user of database.
          * @param m_user
          */
         public void setUser(String m_user)
         {
             user = m_user;
         }

         /**
          * Sets password of the user.
          * @param m_password
          */
         public void setPassword(String m_password)
         {
            // A null password is stored as an empty string, while null user and URL are kept as
            // given.
            if(m_password==null)
            {
                password = "";
            }
            else
            {
               password = m_password;
            }
         }

         /**
          * Sets the schemas.
          * @param m_schemas
          */
         public void setSchemas(String m_schemas)
         {
             this.schemas = m_schemas;
         }

         public String getSchemas()
         {
             return this.schemas;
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
      * Response to Request.
      */
     public static class Response implements Serializable
     {
         /**
          * The serialVersionUID of the class.
          */
         private static final long serialVersionUID = 1L;
         private boolean isSuccess;
         private LocalizableString message;

         /**
          * Check is request handled successfully or not.
          * @return boolean value.
          */
         public boolean isSuccess()
         {
             return isSuccess;
         }

         /**
          * Sets the result of Request.
          * @param isSuccess
          */
         public void setSuccess(boolean isSuccess)
         {
             this.isSuccess = isSuccess;
         }

         /**
          * The returned message.
          * @return localized message.
          */
         public LocalizableString getMessage()
         {
             return message;
         }

         /**
          * Sets the error message.
          * @param p_message The p_message sets as error message
          */
         public void setMessage(LocalizableString p_message)
         {
             message = p_message;
         }
     }

     /**
      * CustomMessageHandler for MsgTestJdbc.
      */
     public static class Handler extends CustomMessageHandler
     {
         private Request request;

        /**
         * Receives request command in message and creates a JDBC Connection.
         * @throws AgentException
         * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#handleRequest(com.galtetix.common.eamessage.generated.MsgTsjavaTools, java.lang.Object, com.galtetix.ts.jdbcagent.main.AgentExecutive)
         */
         @Override
         public void handleRequest(
             MsgTsjavaTools message,
             Object requestObj,
             AgentExecutive agentExecutive)
             throws AgentException
         {
             request = (Request) requestObj;
             PooledJdbcConnection testConnection=null;
             agentExecutive.ensureAuthenticated();
             Response response = new Response();

             // Only driver, URL, user and password are passed on, plus a fixed 4. Schemas are not
             // part of the connection test.
             PooledJdbcConnectionProperties p_Properties = new PooledJdbcConnectionProperties(request.jdbcDriver,request.url,request.user,request.password,4);
             try
             {
                 // Only PoolException becomes a failure reply. Any other exception leaves the
                 // method without sending a reply.
                 testConnection=(PooledJdbcConnection)PooledConnectionFactory.connect(p_Properties);
                 response.setSuccess(true);
             }catch (PoolException e)
             {
                 response.setSuccess(false);
                 response.setMessage(e.getLocalizableMessage());
                 // The full exception is traced here because the reply carries only its
                 // localizable message.
                 Trace.traceAlways(e);
             }
             // testConnection stays null when connect fails, so disconnect runs only after a
             // successful connect. The connection exists only to prove it can be made.
             if(testConnection!=null)
             {
                 testConnection.disconnect();
             }
             // One reply covers both outcomes, so a connect failure reaches the client as
             // isSuccess false rather than as an AgentException.
             agentExecutive.sendReply(message, response);
         }

        /**
         * Returns the test response in case of an error.
         */
        @Override
        public Serializable getErrorReplyMessage(String localizedError)
        {
            Response response = new Response();
            response.setSuccess(false);
            return response;
        }
     }
 }
