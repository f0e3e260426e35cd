/*
 * Carries message 3037, whose request mixes strings with a byte assignType, an int multiSource and
 * a list of key-column entries. The reply is an int status with info strings. Request nests
 * ScKeyColumnArray entries, and each level writes, reads and renders XML for its own fields in one
 * fixed order. The outer class forwards the EaMessage hooks to its single Request and Response and
 * ignores versionAndFeatures.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3037: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAssignTableV520 extends EaMessage
{
    public static class Request
    {
        /**
         * One key-column entry: a name string followed by a four-byte order int. The order value
         * travels only as data; the list goes out in its own list order and is never sorted by
         * this value.
         */
        public static class ScKeyColumnArray
        {
            private String name;
            private int order;

            public String getName()
            {
                return name;
            }

            public int getOrder()
            {
                return order;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, name);
                os.writeInt(order);
            }

            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                order = is.readInt();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "Order", order);
            }
        }

        private String tgtUser;
        private String tgtTable;
        private String ssid;
        /**
         * A single byte on the wire; its values are passed through without being checked or
         * interpreted here.
         */
        private byte assignType;
        private String srcPath;
        private String srcTable;
        private String indexLibrary;
        private String indexName;
        /**
         * A four-byte int on the wire, carried as-is with no range check.
         */
        private int multiSource;
        /**
         * Final and handed out by getScKeyColumnArray, so callers fill this same list; read clears
         * and refills it.
         */
        private final ArrayList<Request.ScKeyColumnArray> scKeyColumnArray = new ArrayList<Request.ScKeyColumnArray>();

        public String getTgtUser()
        {
            return tgtUser;
        }

        public String getTgtTable()
        {
            return tgtTable;
        }

        public String getSsid()
        {
            return ssid;
        }

        public byte getAssignType()
        {
            return assignType;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public String getSrcTable()
        {
            return srcTable;
        }

        public String getIndexLibrary()
        {
            return indexLibrary;
        }

        public String getIndexName()
        {
            return indexName;
        }

        public int getMultiSource()
        {
            return multiSource;
        }

        public ArrayList<Request.ScKeyColumnArray> getScKeyColumnArray()
        {
            return scKeyColumnArray;
        }

        /**
         * Wire layout: three strings, one byte, four strings, the int multiSource, then an int
         * count and each entry. For example, with two key columns the tail is the int 2, then
         * name, order, name, order. read must mirror this exactly.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            writeString(os, ssid);
            os.writeByte(assignType);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, indexLibrary);
            writeString(os, indexName);
            os.writeInt(multiSource);
            os.writeInt(scKeyColumnArray.size());
            for (Request.ScKeyColumnArray element : scKeyColumnArray)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            tgtUser = readString(is);
            tgtTable = readString(is);
            ssid = readString(is);
            assignType = is.readByte();
            srcPath = readString(is);
            srcTable = readString(is);
            indexLibrary = readString(is);
            indexName = readString(is);
            multiSource = is.readInt();
            // Clearing keeps a reused Request from stacking new entries on top of old ones.
            scKeyColumnArray.clear();
            // Only a positive count reads any entries; zero or a negative value leaves the list
            // empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.ScKeyColumnArray element = new Request.ScKeyColumnArray();
                element.read(is);
                scKeyColumnArray.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "AssignType", assignType);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "IndexLibrary", indexLibrary);
            appendElement(sb, "IndexName", indexName);
            appendElement(sb, "MultiSource", multiSource);
            // Each entry is wrapped in its own ScKeyColumnArray element and no count is written,
            // so an empty list adds nothing.
            for (Request.ScKeyColumnArray element : scKeyColumnArray)
            {
                sb.append("<ScKeyColumnArray>");
                element.appendXml(sb);
                sb.append("</ScKeyColumnArray>");
            }
        }
    }

    /**
     * Reply: a four-byte status, then the info strings, in the same order for write and read.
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
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Single request and reply objects; getRequest and getResponse return these same instances.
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
        return 3037;
    }

    /**
     * The version argument is not used, so every peer receives the same request layout.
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
        // The request fields go inside one MsgAssignTableV520_Request root, in binary order.
        StringBuilder sb = new StringBuilder("<MsgAssignTableV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAssignTableV520_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgAssignTableV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAssignTableV520_Response>").toString();
    }
}
