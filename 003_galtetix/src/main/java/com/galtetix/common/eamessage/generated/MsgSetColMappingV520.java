/*
 * Carries message 3039, which has the same request and response fields as MsgSetColMapping except
 * that each DefMapping entry ends with one more byte, summarizationType. The request names a
 * source (srcsysid, srcPath, srcTable) and a target (tgtUser, tgtTable) and holds a counted list
 * of column mappings; the response is a status int plus status strings. write and read walk every
 * field in one fixed order, with the mapping list sent as a count followed by its entries.
 * appendXml emits the same order under a root element named for the class and the half. Because
 * the entry layouts differ by that trailing byte, a stream written by one of these two classes
 * cannot be read correctly by the other.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3039: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetColMappingV520 extends EaMessage
{
    public static class Request
    {
        /**
         * One column mapping of six fields: two strings, a type byte, two strings, then the
         * summarizationType byte.
         */
        public static class DefMapping
        {
            private String srcCol;
            private String tgtCol;
            private byte type;
            private String derExpr;
            private String constant;
            /**
             * The extra trailing field; as a signed byte it ranges from -128 to 127, so a wire
             * value of 0xFF reads back as -1.
             */
            private byte summarizationType;

            public String getSrcCol()
            {
                return srcCol;
            }

            public String getTgtCol()
            {
                return tgtCol;
            }

            public byte getType()
            {
                return type;
            }

            public String getDerExpr()
            {
                return derExpr;
            }

            public String getConstant()
            {
                return constant;
            }

            public byte getSummarizationType()
            {
                return summarizationType;
            }

            /**
             * summarizationType is written last, after constant, and read takes it last too, so
             * each entry is one byte longer than in message 3022.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, srcCol);
                writeString(os, tgtCol);
                os.writeByte(type);
                writeString(os, derExpr);
                writeString(os, constant);
                os.writeByte(summarizationType);
            }

            void read(DataInputStream is) throws IOException
            {
                srcCol = readString(is);
                tgtCol = readString(is);
                type = is.readByte();
                derExpr = readString(is);
                constant = readString(is);
                summarizationType = is.readByte();
            }

            /**
             * Appends six child elements in binary order; the caller wraps them in a DefMapping
             * element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "SrcCol", srcCol);
                appendElement(sb, "TgtCol", tgtCol);
                appendElement(sb, "Type", type);
                appendElement(sb, "DerExpr", derExpr);
                appendElement(sb, "Constant", constant);
                appendElement(sb, "SummarizationType", summarizationType);
            }
        }

        /**
         * Only read assigns these request fields.
         */
        private String srcsysid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;
        /**
         * Final and reused; read clears and refills it, and callers may change it through
         * getDefMapping.
         */
        private final ArrayList<Request.DefMapping> defMapping = new ArrayList<Request.DefMapping>();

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

        public ArrayList<Request.DefMapping> getDefMapping()
        {
            return defMapping;
        }

        /**
         * Writes the five strings, then the mapping count as a 4-byte int, then each entry. With
         * two mappings, the stream ends with 2 followed by two six-field entries.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            os.writeInt(defMapping.size());
            for (Request.DefMapping element : defMapping)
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
            // Without this clear, a second read on the same message would append to the earlier
            // mappings.
            defMapping.clear();
            // Reads as many entries as readCount returns; zero or less yields an empty list.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.DefMapping element = new Request.DefMapping();
                element.read(is);
                defMapping.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Srcsysid", srcsysid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            // One DefMapping wrapper per entry, so the number of DefMapping elements in the XML
            // equals the list size.
            for (Request.DefMapping element : defMapping)
            {
                sb.append("<DefMapping>");
                element.appendXml(sb);
                sb.append("</DefMapping>");
            }
        }
    }

    /**
     * The handler sets status and adds to the live statusInfo list before writeResponseBinary.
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

        /**
         * Writes status as a 4-byte int, then the strings; read consumes them in the same order.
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

        /**
         * An empty statusInfo list leaves only the Status element.
         */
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
     * One request and one response, reused for the message's lifetime.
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
        return 3039;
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

    /**
     * The root tag literals use the full class name, including V520, so the XML of the two mapping
     * messages can be told apart by tag.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgSetColMappingV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetColMappingV520_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetColMappingV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetColMappingV520_Response>").toString();
    }
}
