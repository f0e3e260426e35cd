/*
 * Message 2061 is carried as a Request that names a subscription and holds a list of rule sets,
 * each with its own include and exclude pattern lists, and a Response that holds a status code and
 * a list of status strings. Each nested class serialises itself with a matching write and read
 * that use the same field order, and with an appendXml that emits one element per field. The outer
 * EaMessage overrides only forward to request or response, ignore the VersionAndFeatureSet, and
 * wrap the XML in a root element named after the class.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2061: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAddDdlRulesets extends EaMessage
{
    /**
     * The Request's scalar fields have no setters, so among the shown code only read assigns them.
     * The list contents can still be changed through the live lists that the getters return.
     */
    public static class Request
    {
        /**
         * Each rule set is written as schema, ruleSetName, ddlOnly, then a counted include list
         * and a counted exclude list, in that order.
         */
        public static class DynamicRuleSets
        {
            public static class IncludeTables
            {
                /**
                 * includeMatch is kept as a raw int. This code gives its values no meaning beyond
                 * writing, reading and printing them unchanged.
                 */
                private int includeMatch;
                private String includePattern;

                public int getIncludeMatch()
                {
                    return includeMatch;
                }

                public String getIncludePattern()
                {
                    return includePattern;
                }

                /**
                 * The field order here must stay the same as in read, because the stream carries
                 * no field tags. Swapping the int and the string on one side would misparse every
                 * later byte.
                 */
                void write(DataOutputStream os) throws IOException
                {
                    os.writeInt(includeMatch);
                    writeString(os, includePattern);
                }

                void read(DataInputStream is) throws IOException
                {
                    includeMatch = is.readInt();
                    includePattern = readString(is);
                }

                /**
                 * No wrapper element is written here. The parent DynamicRuleSets.appendXml adds
                 * the surrounding IncludeTables tags for each entry.
                 */
                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "IncludeMatch", includeMatch);
                    appendElement(sb, "IncludePattern", includePattern);
                }
            }

            /**
             * ExcludeTables has the same shape as IncludeTables, an int followed by a string, but
             * is stored and written as a separate list after all the includes.
             */
            public static class ExcludeTables
            {
                private int excludeMatch;
                private String excludePattern;

                public int getExcludeMatch()
                {
                    return excludeMatch;
                }

                public String getExcludePattern()
                {
                    return excludePattern;
                }

                void write(DataOutputStream os) throws IOException
                {
                    os.writeInt(excludeMatch);
                    writeString(os, excludePattern);
                }

                void read(DataInputStream is) throws IOException
                {
                    excludeMatch = is.readInt();
                    excludePattern = readString(is);
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "ExcludeMatch", excludeMatch);
                    appendElement(sb, "ExcludePattern", excludePattern);
                }
            }

            private String schema;
            private String ruleSetName;
            private int ddlOnly;
            /**
             * Both lists are final and created up front, so they are never null. The getters hand
             * out these same objects, which means callers build a request by adding to them.
             */
            private final ArrayList<Request.DynamicRuleSets.IncludeTables> includeTables = new ArrayList<Request.DynamicRuleSets.IncludeTables>();
            private final ArrayList<Request.DynamicRuleSets.ExcludeTables> excludeTables = new ArrayList<Request.DynamicRuleSets.ExcludeTables>();

            public String getSchema()
            {
                return schema;
            }

            public String getRuleSetName()
            {
                return ruleSetName;
            }

            public int getDdlOnly()
            {
                return ddlOnly;
            }

            public ArrayList<Request.DynamicRuleSets.IncludeTables> getIncludeTables()
            {
                return includeTables;
            }

            public ArrayList<Request.DynamicRuleSets.ExcludeTables> getExcludeTables()
            {
                return excludeTables;
            }

            /**
             * Each list is preceded by its size as an int. For example, a rule set with one
             * include and no excludes writes schema, ruleSetName, ddlOnly, then 1, then the
             * include's int and string, then 0.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, schema);
                writeString(os, ruleSetName);
                os.writeInt(ddlOnly);
                os.writeInt(includeTables.size());
                for (Request.DynamicRuleSets.IncludeTables element : includeTables)
                {
                    element.write(os);
                }
                os.writeInt(excludeTables.size());
                for (Request.DynamicRuleSets.ExcludeTables element : excludeTables)
                {
                    element.write(os);
                }
            }

            /**
             * The lists are cleared before they are refilled, so reading into a reused object
             * replaces the old entries instead of appending to them.
             */
            void read(DataInputStream is) throws IOException
            {
                schema = readString(is);
                ruleSetName = readString(is);
                ddlOnly = is.readInt();
                includeTables.clear();
                // The loop runs while count is above zero, so a count of zero, or a negative count
                // if readCount returns one, yields an empty list without reading further elements.
                for (int count = readCount(is); count > 0; count--)
                {
                    Request.DynamicRuleSets.IncludeTables element = new Request.DynamicRuleSets.IncludeTables();
                    element.read(is);
                    includeTables.add(element);
                }
                excludeTables.clear();
                for (int count = readCount(is); count > 0; count--)
                {
                    Request.DynamicRuleSets.ExcludeTables element = new Request.DynamicRuleSets.ExcludeTables();
                    element.read(is);
                    excludeTables.add(element);
                }
            }

            /**
             * The XML carries no count. Each list entry becomes its own IncludeTables or
             * ExcludeTables element after the three scalar elements.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Schema", schema);
                appendElement(sb, "RuleSetName", ruleSetName);
                appendElement(sb, "DdlOnly", ddlOnly);
                for (Request.DynamicRuleSets.IncludeTables element : includeTables)
                {
                    sb.append("<IncludeTables>");
                    element.appendXml(sb);
                    sb.append("</IncludeTables>");
                }
                for (Request.DynamicRuleSets.ExcludeTables element : excludeTables)
                {
                    sb.append("<ExcludeTables>");
                    element.appendXml(sb);
                    sb.append("</ExcludeTables>");
                }
            }
        }

        private String subscriptionName;
        private final ArrayList<Request.DynamicRuleSets> dynamicRuleSets = new ArrayList<Request.DynamicRuleSets>();

        public String getSubscriptionName()
        {
            return subscriptionName;
        }

        public ArrayList<Request.DynamicRuleSets> getDynamicRuleSets()
        {
            return dynamicRuleSets;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, subscriptionName);
            // The number of rule sets is written before them so that read knows how many
            // DynamicRuleSets to build. The order here is the inverse of read below.
            os.writeInt(dynamicRuleSets.size());
            for (Request.DynamicRuleSets element : dynamicRuleSets)
            {
                element.write(os);
            }
        }

        /**
         * This clears dynamicRuleSets first and then decodes count entries. Each new
         * DynamicRuleSets reads its own nested lists in turn, so the whole tree is consumed in the
         * exact order that write produced.
         */
        void read(DataInputStream is) throws IOException
        {
            subscriptionName = readString(is);
            dynamicRuleSets.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Request.DynamicRuleSets element = new Request.DynamicRuleSets();
                element.read(is);
                dynamicRuleSets.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SubscriptionName", subscriptionName);
            for (Request.DynamicRuleSets element : dynamicRuleSets)
            {
                sb.append("<DynamicRuleSets>");
                element.appendXml(sb);
                sb.append("</DynamicRuleSets>");
            }
        }
    }

    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        /**
         * status is the only field in this class with a setter. The handler sets it, and
         * statusInfo is filled by adding to the list returned from getStatusInfo.
         */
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
            // The whole statusInfo list is handed to the inherited writeStrings helper, unlike the
            // Request lists, which are counted and looped here.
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
            // Each status string becomes its own StatusInfo element, so an empty list produces
            // only the Status element.
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * One Request and one Response exist for the message's lifetime. The binary and XML methods
     * below always act on these same two objects.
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
        // 2061 is the same id that EaMessageFactory maps to this class, so the two must change
        // together.
        return 2061;
    }

    /**
     * versionAndFeatures is not used, so the request layout is the same whatever version or
     * features are negotiated.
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
        // The root element name is the class name plus _Request, and request.appendXml fills in
        // the body between the opening and closing tags.
        StringBuilder sb = new StringBuilder("<MsgAddDdlRulesets_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAddDdlRulesets_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgAddDdlRulesets_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAddDdlRulesets_Response>").toString();
    }
}
