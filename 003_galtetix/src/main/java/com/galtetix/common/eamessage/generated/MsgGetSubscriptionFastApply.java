/*
 * Carries a request holding one source system id and a response holding a list of strategies, each
 * with its own list of numbered parameter values, followed by a status and status info strings.
 * Writing walks this tree depth-first: strategy count, then for each strategy its id, parameter
 * count and parameters, then the status fields. Reading rebuilds the same tree in the same order,
 * and the XML form wraps every strategy and every parameter in its own element. Everything passes
 * through the single Request and Response the message owns. The version and feature set passed to
 * the hooks does not affect the layout.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3063: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSubscriptionFastApply extends EaMessage
{
    public static class Request
    {
        /**
         * Only read assigns this field in this class, since it has a getter but no setter; before
         * a read it holds Java's default of null.
         */
        private String srcSysId;

        public String getSrcSysId()
        {
            return srcSysId;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcSysId);
        }

        void read(DataInputStream is) throws IOException
        {
            srcSysId = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SrcSysId", srcSysId);
        }
    }

    public static class Response
    {
        public static class Strategies
        {
            /**
             * One id and value pair inside a strategy. Its binary form is a four-byte id followed
             * by the string; an id of 7, for example, starts as bytes 00 00 00 07 before the
             * string's own encoding.
             */
            public static class Parameters
            {
                private int parameterId;
                private String parameterValue;

                public int getParameterId()
                {
                    return parameterId;
                }

                public void setParameterId(int parameterId)
                {
                    this.parameterId = parameterId;
                }

                public String getParameterValue()
                {
                    return parameterValue;
                }

                public void setParameterValue(String parameterValue)
                {
                    this.parameterValue = parameterValue;
                }

                void write(DataOutputStream os) throws IOException
                {
                    os.writeInt(parameterId);
                    writeString(os, parameterValue);
                }

                void read(DataInputStream is) throws IOException
                {
                    parameterId = is.readInt();
                    parameterValue = readString(is);
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "ParameterId", parameterId);
                    appendElement(sb, "ParameterValue", parameterValue);
                }
            }

            private int strategyId;
            /**
             * Final and exposed through getParameters, so parameters are added to this same list;
             * read clears it rather than replacing it.
             */
            private final ArrayList<Response.Strategies.Parameters> parameters = new ArrayList<Response.Strategies.Parameters>();

            public int getStrategyId()
            {
                return strategyId;
            }

            public void setStrategyId(int strategyId)
            {
                this.strategyId = strategyId;
            }

            public ArrayList<Response.Strategies.Parameters> getParameters()
            {
                return parameters;
            }

            /**
             * Writes the id, then the parameter count taken from the list size, then each
             * parameter. The count has to precede the entries because read loops on it to know how
             * many Parameters to build.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(strategyId);
                os.writeInt(parameters.size());
                for (Response.Strategies.Parameters element : parameters)
                {
                    element.write(os);
                }
            }

            void read(DataInputStream is) throws IOException
            {
                strategyId = is.readInt();
                // Clearing first makes a second read of the same object replace the parameters
                // instead of appending to those left from an earlier read.
                parameters.clear();
                // The loop runs only while count is above zero, so a count of zero, or any
                // negative value readCount might yield, leaves the list empty.
                for (int count = readCount(is); count > 0; count--)
                {
                    // A new Parameters object is built for each entry, because reusing one
                    // instance would make every list element the same object.
                    Response.Strategies.Parameters element = new Response.Strategies.Parameters();
                    element.read(is);
                    parameters.add(element);
                }
            }

            /**
             * Parameters elements follow StrategyId with no count element, so an XML reader learns
             * how many there are only by counting elements.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "StrategyId", strategyId);
                for (Response.Strategies.Parameters element : parameters)
                {
                    sb.append("<Parameters>");
                    element.appendXml(sb);
                    sb.append("</Parameters>");
                }
            }
        }

        /**
         * Strategies come first in both the binary and the XML form, ahead of status and
         * statusInfo, unlike the flat responses where status leads.
         */
        private final ArrayList<Response.Strategies> strategies = new ArrayList<Response.Strategies>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Strategies> getStrategies()
        {
            return strategies;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Worked example: two strategies, the first with one parameter and the second with none,
         * write count 2, first id, count 1, that parameter's id and value, second id, count 0,
         * then status and the statusInfo strings.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(strategies.size());
            for (Response.Strategies element : strategies)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Reset before filling so a reused response ends up holding only the strategies from
            // this stream.
            strategies.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Strategies element = new Response.Strategies();
                element.read(is);
                strategies.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each strategy is wrapped in a Strategies element holding its id and nested Parameters
         * elements; Status follows after all strategies.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Strategies element : strategies)
            {
                sb.append("<Strategies>");
                element.appendXml(sb);
                sb.append("</Strategies>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    private final Request request = new Request();
    private final Response response = new Response();

    public Request getRequest()
    {
        return request;
    }

    public Response getResponse()
    {
        return response;
    }

    @Override
    public int getMessageId()
    {
        return 3063;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.read(is);
    }

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionFastApply_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSubscriptionFastApply_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionFastApply_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSubscriptionFastApply_Response>").toString();
    }
}
