/*
 * Carries message 1058. Its request has no fields. Its response holds a list of strategies, each
 * with its own list of parameters, then a status code and status strings. Each outer override
 * hands its stream or builder to the one Request or Response instance the message owns, and calls
 * then run down through Strategies and Parameters in a fixed order. The binary layout is therefore
 * the depth-first order of the write methods. Each read must consume fields in exactly that order,
 * because only the list counts mark boundaries in the stream. The XML text follows the same
 * nesting, with every list element wrapped in its own tag.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1058: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetFastApplyStrategies extends EaMessage
{
    /**
     * Has no fields, so write puts no bytes on the stream, read consumes none, and getRequestXml
     * yields only the root element pair.
     */
    public static class Request
    {
        void write(DataOutputStream os) throws IOException
        {
        }

        void read(DataInputStream is) throws IOException
        {
        }

        void appendXml(StringBuilder sb)
        {
        }
    }

    public static class Response
    {
        public static class Strategies
        {
            /**
             * One parameter entry: two strings, then a 4-byte int and a single byte, so its fixed
             * part is 5 bytes besides the strings.
             */
            public static class Parameters
            {
                private String parameterDescription;
                private String parameterName;
                private int parameterId;
                /**
                 * Held as a byte, so writeByte and readByte carry it across unchanged within the
                 * range -128 to 127.
                 */
                private byte parameterType;

                public String getParameterDescription()
                {
                    return parameterDescription;
                }

                public void setParameterDescription(String parameterDescription)
                {
                    this.parameterDescription = parameterDescription;
                }

                public String getParameterName()
                {
                    return parameterName;
                }

                public void setParameterName(String parameterName)
                {
                    this.parameterName = parameterName;
                }

                public int getParameterId()
                {
                    return parameterId;
                }

                public void setParameterId(int parameterId)
                {
                    this.parameterId = parameterId;
                }

                public byte getParameterType()
                {
                    return parameterType;
                }

                public void setParameterType(byte parameterType)
                {
                    this.parameterType = parameterType;
                }

                /**
                 * The order here defines the wire layout and must match read below; moving any
                 * field shifts every later field of the whole message.
                 */
                void write(DataOutputStream os) throws IOException
                {
                    writeString(os, parameterDescription);
                    writeString(os, parameterName);
                    os.writeInt(parameterId);
                    os.writeByte(parameterType);
                }

                void read(DataInputStream is) throws IOException
                {
                    parameterDescription = readString(is);
                    parameterName = readString(is);
                    parameterId = is.readInt();
                    parameterType = is.readByte();
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "ParameterDescription", parameterDescription);
                    appendElement(sb, "ParameterName", parameterName);
                    appendElement(sb, "ParameterId", parameterId);
                    appendElement(sb, "ParameterType", parameterType);
                }
            }

            private String strategyDescription;
            private int strategyId;
            private String strategyName;
            /**
             * Final and returned directly by getParameters, so callers fill it by adding entries;
             * read clears it before refilling.
             */
            private final ArrayList<Response.Strategies.Parameters> parameters = new ArrayList<Response.Strategies.Parameters>();

            public String getStrategyDescription()
            {
                return strategyDescription;
            }

            public void setStrategyDescription(String strategyDescription)
            {
                this.strategyDescription = strategyDescription;
            }

            public int getStrategyId()
            {
                return strategyId;
            }

            public void setStrategyId(int strategyId)
            {
                this.strategyId = strategyId;
            }

            public String getStrategyName()
            {
                return strategyName;
            }

            public void setStrategyName(String strategyName)
            {
                this.strategyName = strategyName;
            }

            public ArrayList<Response.Strategies.Parameters> getParameters()
            {
                return parameters;
            }

            /**
             * Writes the strings and id first, then the 4-byte list size, then each parameter in
             * list order. For a strategy with two parameters the stream holds description, id,
             * name, the int 2, and then the two parameter records back to back.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, strategyDescription);
                os.writeInt(strategyId);
                writeString(os, strategyName);
                os.writeInt(parameters.size());
                for (Response.Strategies.Parameters element : parameters)
                {
                    element.write(os);
                }
            }

            void read(DataInputStream is) throws IOException
            {
                strategyDescription = readString(is);
                strategyId = is.readInt();
                strategyName = readString(is);
                // Clearing matters when the same Strategies object is decoded twice; without it,
                // old parameters would stay ahead of the new ones.
                parameters.clear();
                // The count is read once and counted down, so a count of zero or below leaves the
                // list empty; each pass builds a fresh Parameters before reading into it.
                for (int count = readCount(is); count > 0; count--)
                {
                    Response.Strategies.Parameters element = new Response.Strategies.Parameters();
                    element.read(is);
                    parameters.add(element);
                }
            }

            /**
             * Each parameter is wrapped in its own Parameters element after the three scalar
             * elements, so an empty list emits no Parameters tag at all.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "StrategyDescription", strategyDescription);
                appendElement(sb, "StrategyId", strategyId);
                appendElement(sb, "StrategyName", strategyName);
                for (Response.Strategies.Parameters element : parameters)
                {
                    sb.append("<Parameters>");
                    element.appendXml(sb);
                    sb.append("</Parameters>");
                }
            }
        }

        /**
         * The lists are final and exposed directly through their getters, so a handler builds a
         * response by adding to the returned lists and calling setStatus.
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
         * Layout: a 4-byte strategy count, the strategies in order, the 4-byte status, then
         * statusInfo through writeStrings. One strategy with one parameter gives: int 1,
         * description, int id, name, int 1, parameter description, parameter name, int id, type
         * byte, int status, status strings.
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

        /**
         * Rebuilds strategies from scratch, then reads status and statusInfo in write's order;
         * this method passes statusInfo to readStrings without clearing it first.
         */
        void read(DataInputStream is) throws IOException
        {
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
         * Strategies come before Status and StatusInfo, matching the binary order; each status
         * string becomes its own StatusInfo element.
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

    /**
     * This id ties the class to message 1058 and is set only here.
     */
    @Override
    public int getMessageId()
    {
        return 1058;
    }

    /**
     * None of the overrides below consult versionAndFeatures, so the layout is the same for every
     * peer version and feature set.
     */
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

    /**
     * With no request fields, the result is exactly the opening tag followed by the closing tag.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetFastApplyStrategies_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetFastApplyStrategies_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetFastApplyStrategies_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetFastApplyStrategies_Response>").toString();
    }
}
