/*
 * Holds one request for message 3027 and its status reply, and turns each into a binary stream or
 * an XML string and back. The request carries six strings (srcsysid, a source path and table, a
 * target user, table and column) and a list of from/to value pairs. The reply carries an int
 * status and a list of info strings. The outer class owns one Request and one Response for its
 * whole life. Its EaMessage hooks hand the stream or builder straight to them and ignore
 * versionAndFeatures, so the layout is the same for every peer.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3027: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAddValueTranslation extends EaMessage
{
    public static class Request
    {
        /**
         * One from/to pair within the request list. write and read both handle fromValue and then
         * toValue, so the two sides must keep that order.
         */
        public static class ValueTranslation
        {
            private String fromValue;
            private String toValue;

            public String getFromValue()
            {
                return fromValue;
            }

            public String getToValue()
            {
                return toValue;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, fromValue);
                writeString(os, toValue);
            }

            void read(DataInputStream is) throws IOException
            {
                fromValue = readString(is);
                toValue = readString(is);
            }

            /**
             * Emits only FromValue and ToValue; the ValueTranslation tags around them are added by
             * the loop in Request.appendXml.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "FromValue", fromValue);
                appendElement(sb, "ToValue", toValue);
            }
        }

        private String srcsysid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;
        private String tgtCol;
        /**
         * Final and handed out as-is by getValueTranslation, so callers add pairs to this same
         * list before writing; read clears and refills it in place.
         */
        private final ArrayList<Request.ValueTranslation> valueTranslation = new ArrayList<Request.ValueTranslation>();

        public String getSrcsysid()
        {
            return srcsysid;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public String getSrcTable()
        {
            return srcTable;
        }

        public String getTgtUser()
        {
            return tgtUser;
        }

        public String getTgtTable()
        {
            return tgtTable;
        }

        public String getTgtCol()
        {
            return tgtCol;
        }

        public ArrayList<Request.ValueTranslation> getValueTranslation()
        {
            return valueTranslation;
        }

        /**
         * This field order is the wire layout and must match read step for step. The pair list
         * goes last as an int count followed by each pair: with two pairs the tail is the int 2,
         * then from, to, from, to.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            writeString(os, tgtCol);
            os.writeInt(valueTranslation.size());
            for (Request.ValueTranslation element : valueTranslation)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            srcsysid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
            tgtCol = readString(is);
            // Clearing first stops a reused Request from keeping pairs left over from an earlier
            // read.
            valueTranslation.clear();
            // The loop runs only while count is positive, so a count of zero or less leaves the
            // list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.ValueTranslation element = new Request.ValueTranslation();
                element.read(is);
                valueTranslation.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Srcsysid", srcsysid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            appendElement(sb, "TgtCol", tgtCol);
            // No count is emitted in XML; each pair becomes its own ValueTranslation element, and
            // an empty list adds nothing.
            for (Request.ValueTranslation element : valueTranslation)
            {
                sb.append("<ValueTranslation>");
                element.appendXml(sb);
                sb.append("</ValueTranslation>");
            }
        }
    }

    /**
     * Status reply. write sends status as a four-byte int before the info strings, and read
     * expects them in that same order.
     */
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
            // Each info string becomes a separate StatusInfo element; an empty list yields only
            // the Status element.
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once and final, so each message object carries a single request and a single reply,
     * and later reads overwrite their fields in place.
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
        return 3027;
    }

    /**
     * versionAndFeatures is not consulted, so the request bytes do not vary by peer version.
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

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        // The request fields go inside one MsgAddValueTranslation_Request root element, in the
        // same order as the binary layout.
        StringBuilder sb = new StringBuilder("<MsgAddValueTranslation_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAddValueTranslation_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgAddValueTranslation_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAddValueTranslation_Response>").toString();
    }
}
