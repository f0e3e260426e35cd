/*
 * Carries one exchange with message id 3048: a request of five strings, and a response holding a
 * status, status texts, index column names, an index mode byte and two index strings. The outer
 * message owns exactly one Request and one Response for its whole life. Its EaMessage overrides
 * only delegate: the binary methods stream one part, and the XML methods wrap that part's
 * appendXml output in a root element. Each part's write and read must visit the same fields in the
 * same order and with the same widths, or every later field is decoded from the wrong bytes.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3048: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetAssignedTableIndex extends EaMessage
{
    /**
     * Holds the five request strings in wire order; read fills them from the stream and the
     * getters expose the decoded values.
     */
    public static class Request
    {
        private String ssid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;

        public String getSsid()
        {
            return ssid;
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

        /**
         * Writes the strings back to back with writeString, a static helper reached through
         * EaMessage because this nested class is static; swapping two lines here without doing the
         * same in read would hand each string to the wrong field on the other side.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
        }

        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
        }

        /**
         * Adds one element per field in wire order; the element format itself comes from
         * appendElement, so only the tag names and their order are fixed here.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
        }
    }

    /**
     * The scalar fields have setters, while the two lists are final and are filled in place
     * through the lists their getters return.
     */
    public static class Response
    {
        private int status;
        /**
         * The same list instance lives as long as the Response, so callers add entries to the list
         * returned by getStatusInfo rather than replacing it.
         */
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        private final ArrayList<String> indexColumns = new ArrayList<String>();
        private byte indexMode;
        private String indexLibrary;
        private String indexName;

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

        public ArrayList<String> getIndexColumns()
        {
            return indexColumns;
        }

        public byte getIndexMode()
        {
            return indexMode;
        }

        public void setIndexMode(byte indexMode)
        {
            this.indexMode = indexMode;
        }

        public String getIndexLibrary()
        {
            return indexLibrary;
        }

        public void setIndexLibrary(String indexLibrary)
        {
            this.indexLibrary = indexLibrary;
        }

        public String getIndexName()
        {
            return indexName;
        }

        public void setIndexName(String indexName)
        {
            this.indexName = indexName;
        }

        /**
         * Wire layout: a 4-byte big-endian status from DataOutputStream.writeInt, the status
         * texts, the index columns, one byte for indexMode, then indexLibrary and indexName; read
         * must consume exactly this sequence.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            writeStrings(os, indexColumns);
            // One byte on the wire; because the field is already a Java byte, its values (-128 to
            // 127) come back unchanged through readByte.
            os.writeByte(indexMode);
            writeString(os, indexLibrary);
            writeString(os, indexName);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            readStrings(is, indexColumns);
            indexMode = is.readByte();
            indexLibrary = readString(is);
            indexName = readString(is);
        }

        /**
         * Each list entry becomes its own repeated StatusInfo or IndexColumns element, so an empty
         * list adds nothing and two index columns add two IndexColumns elements in list order.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            for (String element : indexColumns)
            {
                appendElement(sb, "IndexColumns", element);
            }
            appendElement(sb, "IndexMode", indexMode);
            appendElement(sb, "IndexLibrary", indexLibrary);
            appendElement(sb, "IndexName", indexName);
        }
    }

    /**
     * Created once and never replaced, so every read decodes into the same objects and references
     * taken from getRequest or getResponse stay current.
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
        // Constant id that identifies this message type to EaMessage code; none of the binary or
        // XML methods below write it themselves.
        return 3048;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Streams only the request fields, with no header, length or id in front of them.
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
        // The root tag is opened before Request.appendXml adds the children and closed after it,
        // so the result is one element named after this class plus "_Request".
        StringBuilder sb = new StringBuilder("<MsgGetAssignedTableIndex_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetAssignedTableIndex_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetAssignedTableIndex_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetAssignedTableIndex_Response>").toString();
    }
}
