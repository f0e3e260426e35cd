/*
 * Answers a request for the TNS alias names known under a given Oracle home. The Handler parses
 * network/admin/tnsnames.ora under the request's Oracle home. If an entry's service name matches
 * the customer database name, it returns only that alias; otherwise it returns every alias. Parse
 * and I/O failures go back to the client as a failed Response, while conversation failures are
 * rethrown as MessageHandlingException.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;
import com.galtetix.ts.util.TsOracleConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MsgGetReaderTNSNames extends CustomMessage
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        /**
         * Must be non-null; its name is matched against each entry's service name.
         */
        private CustomerDatabaseParams customerDatabaseParams;
        private String remoteOracleHome;

        public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams)
        {
            this.customerDatabaseParams = customerDatabaseParams;
        }

        public void setRemoteOracleHome(final String remoteOracleHome)
        {
            this.remoteOracleHome = remoteOracleHome;
        }

        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }//class Request

    public static class Response extends CustomMessage.BasicResponse
    {
        private static final long   serialVersionUID = 1L;
        /**
         * Holds either the single matching alias or every alias in file order.
         */
        private String[]          remoteTNSNames;
        public final void setRemoteTNSNames(final String[] remoteTNSNames)
        {
            this.remoteTNSNames = remoteTNSNames;
        }

        public String[] getRemoteTNSNames()
        {
            return remoteTNSNames;
        }
    }//class Response


    public static class Handler extends CustomMessageHandler
    {
        private static final long serialVersionUID = 1L;
        private Request request;

        @Override
        public void handleRequest(final RRSerializedObjectMessage message,
                                  final Object serializedRequest,
                                  final CommsConversation commsConversation,
                                  final MetadataModel metadataModel) throws MessageHandlingException, CommsConversationException
        {
            try
            {
                // The fields are read directly because the Request exposes only setters.
                request = (Request) serializedRequest;

                final CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
                assert customerDatabaseParams != null;

                final Response replyContent = new Response();
                try
                {

                    // The file path is resolved relative to the remote Oracle home, for example
                    // /u01/ora plus network/admin/tnsnames.ora.
                    final File tnsNamesDotOra = new File(request.remoteOracleHome, "network/admin/tnsnames.ora");
                    final List<TsOracleConfig.TnsEntry> tnsEntries = TsOracleConfig.parseTnsNames(tnsNamesDotOra, true);

                    String[] validTNS = null;
                    //return one suggestiong if the name matches the name in customer db
                    for (TsOracleConfig.TnsEntry tnsEntry : tnsEntries)
                    {
                        // Matching ignores case, and the first match wins; with entries A (service
                        // ORCL) and B (service SALES) and database name "sales", the result is
                        // just "B".
                        if (tnsEntry.getServiceName() != null && tnsEntry.getServiceName().equalsIgnoreCase(customerDatabaseParams.getName()))
                        {
                            validTNS = new String[1];
                            validTNS[0] = tnsEntry.getName();
                            break;
                        }
                    }

                    // Reached when no entry matched; in the example with a database named "hr",
                    // the result is "A" and "B" in list order.
                    if (validTNS == null)
                    {
                        //provide all the tnsnames
                        validTNS = new String[tnsEntries.size()];
                        int i = 0;
                        for (TsOracleConfig.TnsEntry tnsEntry : tnsEntries)
                        {
                            validTNS[i++] = tnsEntry.getName();
                        }
                    }

                    // An empty file yields a zero-length array, which this check rejects when
                    // assertions are enabled.
                    assert validTNS.length > 0;

                    replyContent.setSuccess(true);
                    replyContent.setRemoteTNSNames(validTNS);
                }
                catch (TsOracleConfig.ParseException e)
                {
                    // Parse and I/O errors are reported in the reply, not thrown, so the client
                    // still gets an answer.
                    replyContent.setSuccess(false);
                    replyContent.setException(e);
                }
                catch (IOException e)
                {
                    replyContent.setSuccess(false);
                    replyContent.setException(e);
                }

                // Sends the reply for success and for the caught parse or I/O failures alike.
                commsConversation.sendReply(message, replyContent);
            }
            catch (CommsConversationException e)
            {
                throw new MessageHandlingException(e);
            }
        }
    }//class Handler
}//class MsgGetReaderTNSNames
