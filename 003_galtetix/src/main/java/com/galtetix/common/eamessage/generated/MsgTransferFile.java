/*
 * Carries message 1044. The request names a file and holds two int fields, startingByte and
 * numberOfBytes. The response holds a status byte, status strings and a byte array of file
 * content. Each holder writes, reads and renders its fields in one fixed order, and the outer
 * class passes the EaMessage binary and XML hooks to them. The responder sets the content array,
 * and the requester picks it up through the getter.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1044: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgTransferFile extends EaMessage
{
    /**
     * Only read assigns these fields, so their values are available only after readRequestBinary
     * has run.
     */
    public static class Request
    {
        private String fileName;
        private int startingByte;
        private int numberOfBytes;

        public String getFileName()
        {
            return fileName;
        }

        public int getStartingByte()
        {
            return startingByte;
        }

        public int getNumberOfBytes()
        {
            return numberOfBytes;
        }

        /**
         * Writes the name followed by two 4-byte ints, so exactly eight bytes follow the string.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, fileName);
            os.writeInt(startingByte);
            os.writeInt(numberOfBytes);
        }

        /**
         * Reads in the same order as write. startingByte and numberOfBytes are both ints, so
         * swapping their reads would go unnoticed when parsing.
         */
        void read(DataInputStream is) throws IOException
        {
            fileName = readString(is);
            startingByte = is.readInt();
            numberOfBytes = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "FileName", fileName);
            appendElement(sb, "StartingByte", startingByte);
            appendElement(sb, "NumberOfBytes", numberOfBytes);
        }
    }

    public static class Response
    {
        private byte status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        /**
         * setFileContent stores the caller's array reference as given, so later changes to that
         * array show up in what write sends.
         */
        private byte[] fileContent;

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

        public byte[] getFileContent()
        {
            return fileContent;
        }

        public void setFileContent(byte[] fileContent)
        {
            this.fileContent = fileContent;
        }

        /**
         * The content goes last, after the status and status strings, so a reader must consume the
         * whole string list before reaching the bytes.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(status);
            writeStrings(os, statusInfo);
            writeBytes(os, fileContent);
        }

        /**
         * The array returned by readBytes replaces any earlier content reference.
         */
        void read(DataInputStream is) throws IOException
        {
            status = is.readByte();
            readStrings(is, statusInfo);
            fileContent = readBytes(is);
        }

        /**
         * The content is rendered after all StatusInfo elements, matching the binary order.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            appendElement(sb, "FileContent", fileContent);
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
        return 1044;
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
        StringBuilder sb = new StringBuilder("<MsgTransferFile_Request>");
        request.appendXml(sb);
        return sb.append("</MsgTransferFile_Request>").toString();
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
        // Wraps the response elements in a MsgTransferFile_Response root.
        StringBuilder sb = new StringBuilder("<MsgTransferFile_Response>");
        response.appendXml(sb);
        return sb.append("</MsgTransferFile_Response>").toString();
    }
}
