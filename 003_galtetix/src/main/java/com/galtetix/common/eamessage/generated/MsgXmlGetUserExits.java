/*
 * Carries message 3124. The request names an ssid, a source path and a source table. The response
 * returns a status with its messages, a list of UserExits records, and a class name and parameters
 * string. Each record is a nested UserExits object that writes, reads and renders its own entry
 * point and enabled byte. The response writes the list as a four-byte count followed by the
 * records, and reads it back by clearing the list and rebuilding it from that count. The EaMessage
 * overrides only delegate to request or response and wrap the XML in a root element.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3124: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetUserExits extends EaMessage
{
    public static class Request
    {
        /**
         * Only read assigns these three fields, always in the order ssid, srcPath, srcTable that
         * write also uses.
         */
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

    public static class Response
    {
        /**
         * One user exit record: an int entry point and an enabled byte. It takes five bytes on the
         * wire with no length prefix of its own, so the surrounding count alone tells the reader
         * how many records follow.
         */
        public static class UserExits
        {
            private int entryPoint;
            private byte enabled;

            public int getEntryPoint()
            {
                return entryPoint;
            }

            public void setEntryPoint(int entryPoint)
            {
                this.entryPoint = entryPoint;
            }

            public byte getEnabled()
            {
                return enabled;
            }

            public void setEnabled(byte enabled)
            {
                this.enabled = enabled;
            }

            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(entryPoint);
                os.writeByte(enabled);
            }

            void read(DataInputStream is) throws IOException
            {
                entryPoint = is.readInt();
                enabled = is.readByte();
            }

            /**
             * Emits only the two inner elements; the caller wraps them in a UserExits element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "EntryPoint", entryPoint);
                appendElement(sb, "Enabled", enabled);
            }
        }

        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        /**
         * Handed out live by getUserExits and without a setter, so callers fill the response by
         * adding records to this list.
         */
        private final ArrayList<Response.UserExits> userExits = new ArrayList<Response.UserExits>();
        private String className;
        private String parameters;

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

        public ArrayList<Response.UserExits> getUserExits()
        {
            return userExits;
        }

        public String getClassName()
        {
            return className;
        }

        public void setClassName(String className)
        {
            this.className = className;
        }

        public String getParameters()
        {
            return parameters;
        }

        public void setParameters(String parameters)
        {
            this.parameters = parameters;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            // The record count goes first as a four-byte int so the reader knows how many fixed
            // five-byte records to take; for example, two exits occupy 4 + 2 × 5 = 14 bytes here.
            os.writeInt(userExits.size());
            for (Response.UserExits element : userExits)
            {
                element.write(os);
            }
            // className and parameters trail the records, so read can reach them only after
            // consuming exactly the counted records.
            writeString(os, className);
            writeString(os, parameters);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            // Clearing first makes a read into a reused response replace earlier records rather
            // than add to them.
            userExits.clear();
            // A count of zero or less runs the loop zero times and leaves the list empty; each
            // pass builds a fresh record and reads its five bytes.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.UserExits element = new Response.UserExits();
                element.read(is);
                userExits.add(element);
            }
            className = readString(is);
            parameters = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            // Each record gets its own UserExits wrapper. For example, two exits give two
            // UserExits elements, each holding one EntryPoint and one Enabled.
            for (Response.UserExits element : userExits)
            {
                sb.append("<UserExits>");
                element.appendXml(sb);
                sb.append("</UserExits>");
            }
            appendElement(sb, "ClassName", className);
            appendElement(sb, "Parameters", parameters);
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
        return 3124;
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetUserExits_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetUserExits_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetUserExits_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetUserExits_Response>").toString();
    }
}
