/*
 * Carries message 3006 as a flat request of seven strings: ssid, a source path and table, a target
 * user and table, and an index library and name. The reply holds an int status and info strings.
 * Request and Response each write, read and render XML for their own fields. The outer class holds
 * one of each and forwards the EaMessage hooks to them without looking at versionAndFeatures. The
 * request has getters only, so its fields are filled by read.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3006: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAssignTable extends EaMessage
{
    /**
     * There are no nested lists, so the binary form is just the seven strings in field order.
     */
    public static class Request
    {
        private String ssid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;
        private String indexLibrary;
        private String indexName;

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

        public String getIndexLibrary()
        {
            return indexLibrary;
        }

        public String getIndexName()
        {
            return indexName;
        }

        /**
         * The order here must match read exactly. Inserting or moving a field shifts every later
         * string for a peer that still uses the old order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            writeString(os, indexLibrary);
            writeString(os, indexName);
        }

        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
            indexLibrary = readString(is);
            indexName = readString(is);
        }

        /**
         * The XML elements follow the same order as the binary fields, one element per field.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            appendElement(sb, "IndexLibrary", indexLibrary);
            appendElement(sb, "IndexName", indexName);
        }
    }

    /**
     * Reply: an int status and a list of info strings, which the caller fills through setStatus
     * and getStatusInfo before writing.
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
            // The four-byte status goes first and the info strings after it; read takes them back
            // in that order.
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
            // Each info string gets its own StatusInfo element, and there are none when the list
            // is empty.
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * One instance each for the object's lifetime; reading again reuses them instead of making new
     * ones.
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
        return 3006;
    }

    /**
     * The version argument is ignored, so only the request's own field order defines these bytes.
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
        StringBuilder sb = new StringBuilder("<MsgAssignTable_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAssignTable_Request>").toString();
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
        // The reply XML is the Status element plus any StatusInfo elements, inside a
        // MsgAssignTableV520-free MsgAssignTable_Response root.
        StringBuilder sb = new StringBuilder("<MsgAssignTable_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAssignTable_Response>").toString();
    }
}
