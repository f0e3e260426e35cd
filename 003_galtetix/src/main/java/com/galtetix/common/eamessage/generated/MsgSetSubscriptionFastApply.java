/*
 * Carries message 3064, whose request is nested two levels deep. The request holds a source id and
 * a list of Strategies, each with its own list of Parameters and a strategy id. Serialization
 * walks the tree depth first: the request writes a count and then each strategy, and each strategy
 * writes a count, its parameters, and finally its id. read walks the same tree in the same order,
 * clearing each list before refilling it. XML output follows the same nesting, and the overrides
 * in the outer class delegate to the final Request and Response.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3064: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetSubscriptionFastApply extends EaMessage
{
    public static class Request
    {
        /**
         * A strategy's id and parameters have no setters. Parameters are added through
         * getParameters, while strategyId is set only by read.
         */
        public static class Strategies
        {
            public static class Parameters
            {
                private int parameterId;
                private String parameterValue;

                public int getParameterId()
                {
                    return parameterId;
                }

                public String getParameterValue()
                {
                    return parameterValue;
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

            private final ArrayList<Request.Strategies.Parameters> parameters = new ArrayList<Request.Strategies.Parameters>();
            private int strategyId;

            public ArrayList<Request.Strategies.Parameters> getParameters()
            {
                return parameters;
            }

            public int getStrategyId()
            {
                return strategyId;
            }

            /**
             * The parameter count and parameters come before strategyId, so the id is the last
             * value of each strategy block. With two parameters the block is the int 2, two pairs
             * of an int and a string, then the int strategyId.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(parameters.size());
                for (Request.Strategies.Parameters element : parameters)
                {
                    element.write(os);
                }
                os.writeInt(strategyId);
            }

            /**
             * Must consume every parameter before reading strategyId, matching write; reading the
             * id first would take it from the first parameter's bytes.
             */
            void read(DataInputStream is) throws IOException
            {
                parameters.clear();
                for (int count = readCount(is); count > 0; count--)
                {
                    Request.Strategies.Parameters element = new Request.Strategies.Parameters();
                    element.read(is);
                    parameters.add(element);
                }
                strategyId = is.readInt();
            }

            /**
             * XML keeps the binary order, with the Parameters elements before StrategyId, each
             * parameter wrapped in its own Parameters element.
             */
            void appendXml(StringBuilder sb)
            {
                for (Request.Strategies.Parameters element : parameters)
                {
                    sb.append("<Parameters>");
                    element.appendXml(sb);
                    sb.append("</Parameters>");
                }
                appendElement(sb, "StrategyId", strategyId);
            }
        }

        private String srcSysId;
        private final ArrayList<Request.Strategies> strategies = new ArrayList<Request.Strategies>();

        public String getSrcSysId()
        {
            return srcSysId;
        }

        public ArrayList<Request.Strategies> getStrategies()
        {
            return strategies;
        }

        /**
         * Writes srcSysId, then the strategy count as a four-byte int, then each strategy's full
         * block. Because strategy blocks vary in length, the nested counts are the only way a
         * reader finds where each one ends.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcSysId);
            os.writeInt(strategies.size());
            for (Request.Strategies element : strategies)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            srcSysId = readString(is);
            // Cleared first so a repeated read replaces the earlier strategies instead of adding
            // to them.
            strategies.clear();
            // A count of zero or below leaves the list empty. Each pass creates a new Strategies
            // object, whose own read clears and fills its parameter list.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Strategies element = new Request.Strategies();
                element.read(is);
                strategies.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SrcSysId", srcSysId);
            for (Request.Strategies element : strategies)
            {
                // Each strategy is wrapped in a Strategies element, with its Parameters elements
                // nested inside.
                sb.append("<Strategies>");
                element.appendXml(sb);
                sb.append("</Strategies>");
            }
        }
    }

    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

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
         * A four-byte status, then the status lines in the order read expects.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Final fields created with the message; getRequest and getResponse return these same objects.
     */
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
        return 3064;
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
        StringBuilder sb = new StringBuilder("<MsgSetSubscriptionFastApply_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetSubscriptionFastApply_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetSubscriptionFastApply_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetSubscriptionFastApply_Response>").toString();
    }
}
