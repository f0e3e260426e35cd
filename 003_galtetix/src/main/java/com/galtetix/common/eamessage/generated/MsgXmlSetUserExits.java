/*
 * Carries message 3125, which sends five strings (ssid, srcPath, srcTable, className, parameters)
 * and a list of entry point settings, and gets back a status code with lines of status text. The
 * overrides pass each stream or builder to the request or the response, which keep one fixed field
 * order for write, read and XML. The binary form has no tags, so the write and read orders must
 * match. The versionAndFeatures argument is not used.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3125: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlSetUserExits extends EaMessage
{
    public static class Request
    {
        /**
         * One entry point setting: an int entry point and a one-byte enabled flag, assigned only
         * by read since there are no setters.
         */
        public static class UserExits
        {
            private int entryPoint;
            private byte enabled;

            public int getEntryPoint()
            {
                return entryPoint;
            }

            public byte getEnabled()
            {
                return enabled;
            }

            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(entryPoint);
                // The flag takes a single byte on the wire, so each entry is five bytes: four for
                // the int and one for the flag.
                os.writeByte(enabled);
            }

            void read(DataInputStream is) throws IOException
            {
                entryPoint = is.readInt();
                enabled = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "EntryPoint", entryPoint);
                appendElement(sb, "Enabled", enabled);
            }
        }

        private String ssid;
        private String srcPath;
        private String srcTable;
        private String className;
        private String parameters;
        /**
         * Final and handed out live by getUserExits; callers add entries to this list to build the
         * request.
         */
        private final ArrayList<Request.UserExits> userExits = new ArrayList<Request.UserExits>();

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

        public String getClassName()
        {
            return className;
        }

        public String getParameters()
        {
            return parameters;
        }

        public ArrayList<Request.UserExits> getUserExits()
        {
            return userExits;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, className);
            writeString(os, parameters);
            // The five strings go first, then the entry count as an int, then each entry's five
            // bytes; three entries add 4 + 3 × 5 = 19 bytes after the strings.
            os.writeInt(userExits.size());
            for (Request.UserExits element : userExits)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            className = readString(is);
            parameters = readString(is);
            // Cleared so a reused message does not keep entries from an earlier read; a count of 0
            // or less leaves the list empty.
            userExits.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Request.UserExits element = new Request.UserExits();
                element.read(is);
                userExits.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "ClassName", className);
            appendElement(sb, "Parameters", parameters);
            // Each entry is wrapped in its own UserExits element, after the five string elements.
            for (Request.UserExits element : userExits)
            {
                sb.append("<UserExits>");
                element.appendXml(sb);
                sb.append("</UserExits>");
            }
        }
    }

    /**
     * Status code and status lines; only the status has a setter, and lines go into the live list
     * from getStatusInfo.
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
            // Status int first, then the string list, matching the order read uses.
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
     * Fixed for the life of the message; reads fill these objects in place.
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
        return 3125;
    }

    /**
     * Ignores the version set, as do the other overrides.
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
        // Wraps the request's elements in a root element named after the class with a _Request
        // suffix.
        StringBuilder sb = new StringBuilder("<MsgXmlSetUserExits_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlSetUserExits_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetUserExits_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlSetUserExits_Response>").toString();
    }
}
