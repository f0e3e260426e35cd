package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Schema Modification Language Parser.
 * =================================
 *
 * Schema Modification Language is a custom DSL defined to specify various schema modifications that we would like to make.
 * They can range anywhere from simple name changes to field modifications or changing the values of specific schema properties like namespaces.
 *
 * This class is responsible for parsing such SML statements and extracting the necessary information as part of the performing the schema modifications.
 *
 * There are two different kind of statements supported,
 * 1) Schema level modifications - These are done by using the prefix MODIFY_SCHEMA_
 * 2) Field level modifications  - These are done by using the prefix MODIFY_FIELD_
 *
 * (A) Schema Level Modifications.
 * ---------------------------------------------------------------
 * Format:
 *      MODIFY_SCHEMA_<Schema_Name>_SET_<Operation> = <new_value>
 *
 * Lets go through the parts of the SML statement above line by line to understand the grammer elements.
 * (1) MODIFY_SCHEMA_ -> Tells this parser that this is a schema modification statement and we need to changed the schemas in some way.
 * (2) Schema_Name    -> The fully qualified name of the schema to be changed.
 * (3) SET            -> Keyword
 * (4) Operation      -> The actual modification to be performed. Below is a list of all possible modifications supported today.
 *          For Schema.
 *                  a) NAME         - Change the name of the Schema
 *                  b) NAMESPACE    - Change the namespace of the Schema
 *                  c) DOC          - Change the doc of the Schema
 *                  d) IS-ERROR     - Mark the schema as an error schema (true/false)
 *                  e) ALIAS-RP     - Replace all the old aliases with the given aliases (Comma separated to mark multiple)
 *                  f) ALIAS-AP     - Append the given aliases to the old aliases (Comma separated to mark multiple)
 *                  g) ATTRIBUTE    - Simply add this as an attribute to the schema's properties (in json format)
 *
 * (B) Field Level Modifications.
 * ---------------------------------------------------------
 * Format:
 *      MODIFY_FIELD_<Record_Schema_Name>$<Field_Name>_SET_<Operation> = <new_value (if applicable)>
 *
 * Lets go through the parts of the SML statement above line by line to understand the grammer elements.
 * (1) MODIFY_FIELD_     -> Tells this parser that this is a field modification statement and we need to changed the field in some specific schema.
 * (2) Record_Schema_Name-> The fully qualified name of the record schema to which this field modification should apply too.
 * (3) Field_Name        -> The actual field name to change.
 *                          The field name and the fully qualified schema name must be separated by a $ character to note the difference between the two.
 * (4) SET               -> Keyword
 * (5) Operation         -> The actual modification to be performed. Below is a list of all possible modifications supported today.
 *          For Fields.
 *                  a) NAME         - Change the name of the Field
 *                  b) ALIAS-RP     - Replace all the old aliases with the given aliases (Comma separated to mark multiple)
 *                  c) ALIAS-AP     - Append the given aliases to the old aliases (Comma separated to mark multiple)
 *                  d) ATTRIBUTE    - Simply add this as an attribute to the field's properties (in json format)
 *
 * Examples.
 * ---------
 * MODIFY_SCHEMA_com_mydomain_one_SET_NAME = new_name
 * MODIFY_FIELD_com_mydomain_one$a_SET_NAME = az
 */
public class SchemaModificationLanguageParser
{

    public static final String TOKEN_SEPARATOR              = "_";
    public static final String SCHEMA_FIELD_ACCESS_OPERATOR = "$";
    public static final String LIST_SEPARATOR               = ",";
    public static final String KEY_VALUE_SEPARATOR          = ":";

    public static final String SCHEMA_MOD_PREFIX            = "MODIFY_SCHEMA_";
    public static final String FIELD_MOD_PREFIX             = "MODIFY_FIELD_";

    public static final String SET                          = "SET";

    public static final String SCHEMA_NAME                  = "NAME";
    public static final String SCHEMA_NAMESPACE             = "NAMESPACE";
    public static final String SCHEMA_DOC                   = "DOC";
    public static final String SCHEMA_IS_ERROR              = "IS-ERROR";
    public static final String SCHEMA_ALIAS_RP              = "ALIAS-RP";
    public static final String SCHEMA_ALIAS_AP              = "ALIAS-AP";
    public static final String SCHEMA_ATTRIBUTE             = "ATTRIBUTE";

    public static final String FIELD_NAME                   = "NAME";
    public static final String FIELD_ALIAS_RP               = "ALIAS-RP";
    public static final String FIELD_ALIAS_AP               = "ALIAS-AP";
    public static final String FIELD_ATTRIBUTE              = "ATTRIBUTE";

    private NamedSchemaComposers    composers       = new NamedSchemaComposers();

    /**
     * Keyed by the schema name exactly as written in the property key, e.g. com_mydomain_one.
     */
    private Map<String, List<SchemaProcessorIF>> schemaProcessors = new HashMap<>();

    /**
     * Reads every property, but keys without one of the two prefixes are ignored. Any malformed
     * statement throws, so one bad property fails the whole construction.
     */
    public SchemaModificationLanguageParser(Properties kcopProps) throws UserExitException
    {
        LineParser parser = new LineParser();

        // stringPropertyNames() has no defined order, so file order does not decide the order of
        // several schema level processors for the same schema.
        for(String key : kcopProps.stringPropertyNames())
        {
            // parse returns true only for schema level lines. Its schemaFqn and schemaProcessor
            // fields are read here, before the next call overwrites them.
            if(parser.parse(key, kcopProps.getProperty(key)))
            {
                if(!schemaProcessors.containsKey(parser.schemaFqn))
                {
                    schemaProcessors.put(parser.schemaFqn, new ArrayList<>());
                }
                schemaProcessors.get(parser.schemaFqn).add(parser.schemaProcessor);
            }
        }

        // This runs after all properties are read, so each record schema gets exactly one
        // RecordFieldSchemaProcessor with all its field changes, after its schema level
        // processors.
        for(String schemaName : parser.fieldSchemaProcessors.keySet())
        {
            SchemaProcessorIF processor = parser.fieldSchemaProcessors.get(schemaName);
            if(!schemaProcessors.containsKey(schemaName))
            {
                schemaProcessors.put(schemaName, new ArrayList<>());
            }
            schemaProcessors.get(schemaName).add(processor);
        }

        // compose is called once per schema name with the full list of processors for that schema.
        for(Map.Entry<String, List<SchemaProcessorIF>> mapEntry : schemaProcessors.entrySet())
        {
            String schemaName = mapEntry.getKey();
            composers.compose(schemaName, mapEntry.getValue());
        }
    }

    public NamedSchemaComposers getSchemaComposers()
    {
        return composers;
    }

    /**
     * One instance is reused for every property. schemaProcessor and schemaFqn describe only the
     * most recent line, while fieldSchemaProcessors builds up across lines.
     */
    private static class LineParser
    {
        private SchemaProcessorIF   schemaProcessor;        // The processor built from the last parsed schema modification line
        private String              schemaFqn;

        /**
         * Keyed by the record schema name, the part before the $.
         */
        private Map<String, RecordFieldSchemaProcessor>    fieldSchemaProcessors = new HashMap<>();

        /**
         * @param line  The property representing the command
         * @param value The value to be set to the property.
         * @return          True if the line was processed for schema modification, false otherwise
         * @throws UserExitException
         */
        public boolean parse(String line, String value) throws UserExitException
        {
            if(line.startsWith(SCHEMA_MOD_PREFIX))
            {
                parseSchemaMod(line, value);
                return true;
            }
            else if(line.startsWith(FIELD_MOD_PREFIX))
            {
                parseFieldMod(line, value);
                // Field lines return false because their changes are merged into
                // fieldSchemaProcessors and picked up by the constructor at the end.
                return false;
            }

            // Cleared so that a processor from an earlier line is never taken for an unrelated
            // property.
            schemaProcessor = null;
            schemaFqn = null;

            return false;
        }

        private void parseSchemaMod(String line, String value) throws UserExitException
        {
            // Surrounding spaces in the property value never reach the schema.
            value = value.trim();

            // (1) Remove the prefix part from the given line/property
            // <PREFIX>MyFullyQualified_Schema_Name_SET_OPERATION
            //         |                                         |
            //         <  E  X  T  R  A  C  T  S  <>  P  A  R  T  >
            String prefixRemoved = line.split(SCHEMA_MOD_PREFIX, 2)[1];

            // (2) Identify the schemaFqn part of the line, which is the string between the PREFIX and the SET keywords.
            //     Note: The schema name may itself contain the SET string,
            //           so the LAST INSTANCE of the SET string (start from right) is taken as the ACTUAL SET String.
            int setPosition = prefixRemoved.lastIndexOf(TOKEN_SEPARATOR + SET);
            // Only "_SET" is searched for here, without the trailing separator. A key such as
            // com_x_NAME, which has no "_SET", is rejected.
            if(setPosition == -1)
            {
                throw new UserExitException("The line \"" + line + "\" is invalid syntax. " +
                                                    "Missing the \"" + SET + "\" keyword.");
            }

            // For com_mydomain_one_SET_NAME, setPosition is 16, so schemaFqn is com_mydomain_one.
            schemaFqn = prefixRemoved.substring(0, setPosition);

            // (3) Split the remaining String using the construct "_SET_" to get the operation
            String[] keywords = prefixRemoved.split(Pattern.quote(schemaFqn + TOKEN_SEPARATOR + SET + TOKEN_SEPARATOR), 2);
            // The limit of 2 keeps a trailing empty part. "a_SET_" therefore yields an empty
            // operation, which is rejected below as unsupported. "a_SET" or "a_SETX" do not
            // contain "a_SET_" at all and fail here.
            if(keywords.length != 2)
            {
                throw new UserExitException("The line \"" + line + "\" is invalid syntax. " +
                                                    "Missing the operation after the \"" + SET + "\" keyword.");
            }

            String operation = keywords[1];

            // (4) Lets construct the appropriate representative SchemaProcessorIF based on the operation
            if(operation.equalsIgnoreCase(SCHEMA_NAME))
            {
                // Operations match in any case, so "name" equals "NAME". The NotIgnoring
                // algorithms throw later if the named schema is not a record.
                schemaProcessor = new RenameSchemaProcessor(new SchemaNamingAlgorithm.ChangeNameNotIgnoringUnsupportedTypes(value),
                                                            new SchemaNamespaceAlgorithm.DoNotChangeNamespace());
            }
            else if(operation.equalsIgnoreCase(SCHEMA_NAMESPACE))
            {
                schemaProcessor = new RenameSchemaProcessor(new SchemaNamingAlgorithm.DoNotChangeName(),
                                                            new SchemaNamespaceAlgorithm.ChangeNamespaceNotIgnoringUnsupportedTypes(value));
            }
            else if(operation.equalsIgnoreCase(SCHEMA_DOC))
            {
                schemaProcessor = new DocSchemaProcessor(value);
            }
            else if(operation.equalsIgnoreCase(SCHEMA_IS_ERROR))
            {
                boolean isError;
                // Only "true" or "false", in any case, are accepted. Values like "1" or "yes"
                // throw.
                if(value.equalsIgnoreCase("true"))
                {
                    isError = true;
                }
                else if(value.equalsIgnoreCase("false"))
                {
                    isError = false;
                }
                else
                {
                    throw new UserExitException("For the command \"" + line + "\", only allowed values are \"true\" and \"false\".");
                }
                schemaProcessor = new ErrorSchemaProcessor(isError);
            }
            else if(operation.equalsIgnoreCase(SCHEMA_ALIAS_RP))
            {
                schemaProcessor = new AliasSchemaProcessor(new SchemaAliasingAlgorithm.ReplaceExistingAliasesNotIgnoringUnsupportedTypes(parseAliases(value)));
            }
            else if(operation.equalsIgnoreCase(SCHEMA_ALIAS_AP))
            {
                schemaProcessor = new AliasSchemaProcessor(new SchemaAliasingAlgorithm.AppendAliasesNotIgnoringUnsupportedTypes(parseAliases(value)));
            }
            else if(operation.equalsIgnoreCase(SCHEMA_ATTRIBUTE))
            {
                schemaProcessor = new AttributeSchemaProcessor(new SchemaAttributeAlgorithm.AttributeAddNotIgnoringReservedKeywords(parseAttributes(line, value)));
            }
            else
            {
                // Unknown operations throw instead of being skipped, so a misspelled key never
                // passes silently.
                throw new UserExitException("For the command \"" + line + "\", the operation \"" + operation + "\" is not supported.");
            }
        }

        private void parseFieldMod(String line, String value) throws UserExitException
        {
            // Very similar to what we do when parsing a schema modification...
            value = value.trim();

            String prefixRemoved = line.split(FIELD_MOD_PREFIX, 2)[1];

            int setPosition = prefixRemoved.lastIndexOf(TOKEN_SEPARATOR + SET);
            if(setPosition == -1)
            {
                throw new UserExitException("The line \"" + line + "\" is invalid syntax. " +
                                                    "Missing the \"" + SET + "\" keyword.");
            }

            schemaFqn = prefixRemoved.substring(0, setPosition);

            // For MODIFY_FIELD_com_one$a_SET_NAME, the part after the first "com_one$a_SET_" is
            // the operation "NAME".
            String[] keywords = line.split(Pattern.quote(schemaFqn + TOKEN_SEPARATOR + SET + TOKEN_SEPARATOR), 2);
            if(keywords.length != 2)
            {
                throw new UserExitException("The line \"" + line + "\" is invalid syntax. " +
                                                    "Missing the operation after the \"" + SET + "\" keyword.");
            }

            String operation = keywords[1];

            // Now, lets dig into the line and figure out the schemaFqn and fieldName parts together
            if(!schemaFqn.contains(SCHEMA_FIELD_ACCESS_OPERATOR))
            {
                throw new UserExitException("The field schema name must be of the form <schema-fully-qualified-name>" +
                                                    SCHEMA_FIELD_ACCESS_OPERATOR + "<field-name>, but got: " + schemaFqn);
            }

            // Pattern.quote is needed because String.split takes a regex, where $ is an
            // end-of-input anchor.
            String[] tokens = schemaFqn.split(Pattern.quote(SCHEMA_FIELD_ACCESS_OPERATOR));
            // "a$b$c" gives 3 tokens and is rejected. "a$" is rejected too, because split drops
            // the trailing empty token.
            if(tokens.length != 2)
            {
                throw new UserExitException("The field schema name must be of the form <schema-fully-qualified-name>" +
                                                    SCHEMA_FIELD_ACCESS_OPERATOR + "<field-name>, but got: " + schemaFqn);
            }

            // Field modifications are collected per record schema instead of producing a schema level processor.
            schemaFqn = null;
            schemaProcessor = null;

            String schemaName = tokens[0];
            String fieldName = tokens[1];

            if(!fieldSchemaProcessors.containsKey(schemaName))
            {
                // Created on the first field line of a record schema. Later lines for any field of
                // that schema add to the same processor.
                fieldSchemaProcessors.put(schemaName, new RecordFieldSchemaProcessor(null));
            }

            RecordFieldSchemaProcessor processor = fieldSchemaProcessors.get(schemaName);

            if(operation.equalsIgnoreCase(FIELD_NAME))
            {
                processor.addFieldProperty(fieldName, FIELD_NAME, value);
            }
            else if(operation.equalsIgnoreCase(FIELD_ALIAS_RP))
            {
                processor.addFieldProperty(fieldName, FIELD_ALIAS_RP, parseAliases(value));
            }
            else if(operation.equalsIgnoreCase(FIELD_ALIAS_AP))
            {
                processor.addFieldProperty(fieldName, FIELD_ALIAS_AP, parseAliases(value));
            }
            else if(operation.equalsIgnoreCase(FIELD_ATTRIBUTE))
            {
                processor.addFieldProperty(fieldName, FIELD_ATTRIBUTE, parseAttributes(line, value));
            }
            else
            {
                throw new UserExitException("For the command \"" + line + "\", the operation \"" + operation + "\" is not supported.");
            }
        }

        private Set<String> parseAliases(String value)
        {
            Set<String> aliases = new HashSet<>();
            // Each item is trimmed and kept in a set, so "a, b ,a" becomes {a, b}. Duplicates
            // collapse and the input order is not kept.
            Arrays.asList(value.split(LIST_SEPARATOR)).forEach(s -> aliases.add(s.trim()));
            return aliases;
        }

        /**
         * Returns the attribute map parsed by Jackson, or throws UserExitException if the value is
         * not valid JSON members.
         */
        private Map<String, Object> parseAttributes(String line, String value) throws UserExitException
        {
            // Lets assume the following key value format
            // "key1": "value1", "key2": true, "key3": 2.3, ...

            // In order to map properly into a map Object lets add an extra curly-braces to start and end of it.
            String jsonValue = '{' + value + '}';
            ObjectMapper mapper = new ObjectMapper();

            Map<String, Object>  attributes = new TreeMap<>();

            try
            {
                // The value "k": 1, "flag": true is parsed as {"k": 1, "flag": true}. A value that
                // already has its own braces ends up double-wrapped and fails to parse.
                attributes = mapper.readValue(jsonValue, Map.class);
            }
            catch(IOException e)
            {
                throw new UserExitException("The attributes for the property \"" + line + "\" is not in valid json format. "
                                                    + e.getLocalizedMessage());
            }

            return attributes;
        }

    }
}
