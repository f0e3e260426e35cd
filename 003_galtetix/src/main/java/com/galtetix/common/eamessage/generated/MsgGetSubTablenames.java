/*
 * Carries a request naming a target and a user, and a response made of an integer status plus two
 * string lists, converting each between a binary stream form and an XML text form. A caller fills
 * the shared Request or Response through its setters and list getters. The base-class hooks below
 * then call write, read or appendXml on that object and add nothing themselves, apart from the
 * outer XML tags. The binary layout is fixed purely by the order of calls inside each nested write
 * and read, which must stay in step. It does not vary with the version and feature set passed in.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2035: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSubTablenames extends EaMessage
{
    /**
     * Holds the two request strings. write, read and appendXml all visit targetName before
     * userName; swapping the order on one side alone would make a reader put each string into the
     * other field.
     */
    public static class Request
    {
        private String targetName;
        private String userName;

        public String getTargetName()
        {
            return targetName;
        }

        public void setTargetName(String targetName)
        {
            this.targetName = targetName;
        }

        public String getUserName()
        {
            return userName;
        }

        public void setUserName(String userName)
        {
            this.userName = userName;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, targetName);
            writeString(os, userName);
        }

        void read(DataInputStream is) throws IOException
        {
            targetName = readString(is);
            userName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TargetName", targetName);
            appendElement(sb, "UserName", userName);
        }
    }

    /**
     * Response body: a status followed by two independent string lists that travel in a fixed
     * order.
     */
    public static class Response
    {
        private int status;
        /**
         * The list is final and getItemNames hands out this same instance, so callers add names to
         * it in place before writing; it is never replaced.
         */
        private final ArrayList<String> itemNames = new ArrayList<String>();
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public ArrayList<String> getItemNames()
        {
            return itemNames;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Emits the status as a four-byte big-endian int, then the item names, then the status
         * info strings, in exactly the order read consumes them.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, itemNames);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, itemNames);
            readStrings(is, statusInfo);
        }

        /**
         * Each list entry becomes its own element with a repeated name, so two item names give two
         * consecutive ItemNames elements and an empty list gives none. Status always comes first.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : itemNames)
            {
                appendElement(sb, "ItemNames", element);
            }
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * One request and one response live for the whole message, so reading twice reuses them and
     * read overwrites their fields in place.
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
        return 2035;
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
        // The outer tag carries the message's class name, and the nested appendXml fills in the
        // body between the opening and closing tags.
        StringBuilder sb = new StringBuilder("<MsgGetSubTablenames_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSubTablenames_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSubTablenames_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSubTablenames_Response>").toString();
    }
}
