/*
 * Carries message 3033: a request with three source strings, and a response with six target
 * strings, a status byte and a list of status text lines. Request and Response each handle their
 * fields in one fixed order through write, read and appendXml, and the message-level overrides
 * pass the stream or builder to the matching part. The binary form has no field tags, so read and
 * write must stay in step, because a reader relies only on position.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3033: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDestinationTable extends EaMessage
{
    /**
     * Holds only strings, so its binary body is three writeString outputs back to back and nothing
     * else.
     */
    public static class Request
    {
        private String ssid;
        private String srcPath;
        private String srcTable;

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

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
        }

        /**
         * Reads in write's order. Reading srcTable before srcPath would swap the two values with
         * no error, since both are strings.
         */
        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
        }
    }

    /**
     * Every scalar field has a setter; the status list is final and is filled through
     * getStatusInfo.
     */
    public static class Response
    {
        private String tgtDB;
        private String tgtUser;
        private String tgtTable;
        private String tgtMember;
        private String indexLibrary;
        private String indexName;
        private byte status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public String getTgtDB()
        {
            return tgtDB;
        }

        public void setTgtDB(String tgtDB)
        {
            this.tgtDB = tgtDB;
        }

        public String getTgtUser()
        {
            return tgtUser;
        }

        public void setTgtUser(String tgtUser)
        {
            this.tgtUser = tgtUser;
        }

        public String getTgtTable()
        {
            return tgtTable;
        }

        public void setTgtTable(String tgtTable)
        {
            this.tgtTable = tgtTable;
        }

        public String getTgtMember()
        {
            return tgtMember;
        }

        public void setTgtMember(String tgtMember)
        {
            this.tgtMember = tgtMember;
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

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Writes six strings, one status byte, then the status lines. The byte sits between two
         * parts of varying length, so its offset depends on the lengths of the six strings.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtDB);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            writeString(os, tgtMember);
            writeString(os, indexLibrary);
            writeString(os, indexName);
            os.writeByte(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Mirrors write. The status byte is read only after all six strings are consumed, so an
         * error in any string read shifts it.
         */
        void read(DataInputStream is) throws IOException
        {
            tgtDB = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
            tgtMember = readString(is);
            indexLibrary = readString(is);
            indexName = readString(is);
            status = is.readByte();
            readStrings(is, statusInfo);
        }

        /**
         * Status comes after the six target elements and before one StatusInfo element per line.
         * An empty statusInfo list adds nothing after Status.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtDB", tgtDB);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            appendElement(sb, "TgtMember", tgtMember);
            appendElement(sb, "IndexLibrary", indexLibrary);
            appendElement(sb, "IndexName", indexName);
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

    /**
     * Returns the owned response itself, so setters called on it change what writeResponseBinary
     * later sends.
     */
    public Response getResponse()
    {
        return response;
    }

    /**
     * Fixed identifier that ties this class to message 3033.
     */
    @Override
    public int getMessageId()
    {
        return 3033;
    }

    /**
     * The layout is the same for every versionAndFeatures value, because the parameter is not read
     * here.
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
     * Wraps the request elements in a root tag that names the class and the Request part.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetDestinationTable_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDestinationTable_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDestinationTable_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDestinationTable_Response>").toString();
    }
}
