/*
 * Carries message 5000, whose request and response each hold one byte array. Both holders write,
 * read and render that array through the EaMessage byte helpers. The outer class passes the binary
 * and XML hooks to the matching holder. Nothing in this class interprets the array: callers set it
 * before writing and fetch it after reading.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 5000: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgTsjavaTools extends EaMessage
{
    public static class Request
    {
        private byte[] serializedObject;

        public byte[] getSerializedObject()
        {
            return serializedObject;
        }

        /**
         * Stores the caller's array reference itself, so changes to that array before writing show
         * up in what is sent.
         */
        public void setSerializedObject(byte[] serializedObject)
        {
            this.serializedObject = serializedObject;
        }

        /**
         * The whole request body is the one array as written by writeBytes, with nothing before or
         * after it.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeBytes(os, serializedObject);
        }

        /**
         * Replaces any earlier array reference with the one readBytes returns.
         */
        void read(DataInputStream is) throws IOException
        {
            serializedObject = readBytes(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SerializedObject", serializedObject);
        }
    }

    /**
     * Has the same shape as the request, so request and response bodies share one layout.
     */
    public static class Response
    {
        private byte[] serializedObject;

        public byte[] getSerializedObject()
        {
            return serializedObject;
        }

        public void setSerializedObject(byte[] serializedObject)
        {
            this.serializedObject = serializedObject;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeBytes(os, serializedObject);
        }

        void read(DataInputStream is) throws IOException
        {
            serializedObject = readBytes(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SerializedObject", serializedObject);
        }
    }

    /**
     * Both holders exist for the life of the message, and until a setter or read assigns it, each
     * array reference is null.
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
        return 5000;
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
        // Gives a MsgTsjavaTools_Request root around a single SerializedObject element.
        StringBuilder sb = new StringBuilder("<MsgTsjavaTools_Request>");
        request.appendXml(sb);
        return sb.append("</MsgTsjavaTools_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgTsjavaTools_Response>");
        response.appendXml(sb);
        return sb.append("</MsgTsjavaTools_Response>").toString();
    }
}
