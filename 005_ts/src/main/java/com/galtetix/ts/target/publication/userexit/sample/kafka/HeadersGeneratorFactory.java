/*
 * Turns the user exit's configuration properties into a HeadersGenerator, checking each header
 * property and throwing UserExitException on a bad value. It reads the JCF list, the per-topic
 * HEADER_COLUMNS_ lists, the header prefix and four boolean flags. It then returns either a
 * generator that yields null, when nothing is configured, or a HeadersGeneratorImpl over the
 * matching builders. The builder order fixed here is the order in which headers appear on each
 * record.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;

public class HeadersGeneratorFactory {
    static final String TRUE = "true";
    static final String FALSE = "false";

    static final String HEADERS_INCLUDE_SCHEMA = "headers.include.schema";
    static final String HEADERS_INCLUDE_TABLE_NAME = "headers.include.table.name";
    static final String HEADERS_INCLUDE_TABLE_SCHEMA = "headers.include.table.schema";
    static final String HEADERS_INCLUDE_SOURCEID = "headers.include.sourceid";
    static final String HEADER_PREFIX = "header.prefix";
    static final String HEADER_JCFS = "header.jcfs";
    static final String HEADER_COLUMNS = "header.columns";
    static final String HEADER_COLUMNS_PREFIX = "HEADER_COLUMNS_";

    public static HeadersGenerator createHeadersGenerator(Properties kCOPConfigurationProperties) throws UserExitException {
        // Stop deployment if the header.columns property is used. It must be replaced with one or more HEADER_COLUMNS_ properties.
        String headerColumns = kCOPConfigurationProperties.getProperty(HEADER_COLUMNS);

        if (headerColumns != null)
            throw new UserExitException("The " + HEADER_COLUMNS + " property is no longer supported. "
                    + "Use the " + HEADER_COLUMNS_PREFIX + " prefix instead.");
        
        // The list stays empty when header.jcfs is absent, and the final check counts that as no
        // JCF headers.
        List<JournalControlField> headerJCFsList = new ArrayList<>();

        String headerJCFs = kCOPConfigurationProperties.getProperty(HEADER_JCFS);

        if (headerJCFs != null) {
            JCFBuilder jCFBuilder = new JCFBuilder();

            headerJCFsList = jCFBuilder.parseJournalControlFieldsFromConfig(headerJCFs);
        }

        // Parse the HEADER_COLUMNS_ properties, which allow different headers columns on different tables.
        Map<String, List<HeaderColumn>> headerColumnMap = new HashMap<>();
        // Properties.stringPropertyNames also returns keys from the Properties defaults, so a
        // HEADER_COLUMNS_ key found only there is also read.
        Set<String> stringPropertyNames = kCOPConfigurationProperties.stringPropertyNames();

        for (String key : stringPropertyNames) {
            if (key.startsWith(HEADER_COLUMNS_PREFIX)) {
                // Get the table name by removing the prefix. Set the table name to the key of the map.
                String kafkaTopicName = key.substring(HEADER_COLUMNS_PREFIX.length());

                // Stop deployment if the table name is not specified (HEADER_COLUMNS_ is the complete property name).
                if (kafkaTopicName.isEmpty())
                    throw new UserExitException("The " + HEADER_COLUMNS_PREFIX + " prefix must be followed by a table name.");

                // When getNonEmptyString returns null, the property adds no entry to the map.
                String value = KcopUtils.getNonEmptyString(kCOPConfigurationProperties, key);

                if (value != null) {
                    ArrayList<HeaderColumn> headerColumnList = new ArrayList<>();

                    // Create a list of column names.
                    String[] tokens = value.split(",");

                    // Stop deployment if the list holds no column names, for example ",,".
                    if (tokens.length == 0)
                        throw new UserExitException("The column name specified in the " + key + " property cannot be empty.");

                    for (String token : tokens) {
                        // Spaces around each name are trimmed, so " CUSTNO " becomes CUSTNO.
                        String columnName = token.trim();
                        
                        // Stop deployment if a list member in the list is blank, for example "PK, ,CUSTNO".
                        if (columnName.isEmpty())
                            throw new UserExitException("The column name specified in the " + key + " property cannot be empty.");

                        // The names are kept in the order given, which is the order of the
                        // headers.
                        headerColumnList.add(new HeaderColumn(columnName));
                    }

                    // Add the HeaderColumn list to the Map. Override list if it is already present.
                    headerColumnMap.put(kafkaTopicName, headerColumnList);
                }
            }
        }

        // Without header.prefix, header keys are the bare names, such as "TableName".
        String iBMHeaderPrefix = "";

        String headerPrefix = kCOPConfigurationProperties.getProperty(HEADER_PREFIX);

        if (headerPrefix != null)
            iBMHeaderPrefix = headerPrefix;

        // Each of the four flags is false when absent, and only true or false in any letter case
        // is accepted, so "TRUE" gives true and "yes" throws.
        boolean includeTableSchemaInHeader = false;

        String headersIncludeTableSchema = kCOPConfigurationProperties.getProperty(HEADERS_INCLUDE_TABLE_SCHEMA);

        if (headersIncludeTableSchema != null) {
            if (headersIncludeTableSchema.equalsIgnoreCase(TRUE) || headersIncludeTableSchema.equalsIgnoreCase(FALSE)) {
                includeTableSchemaInHeader = Boolean.parseBoolean(headersIncludeTableSchema);
            } else {
                throw new UserExitException("The property " + HEADERS_INCLUDE_TABLE_SCHEMA + " must be equal to " + TRUE + " or " + FALSE + ". Found the value " + headersIncludeTableSchema + ".");
            }
        }

        boolean includeSourceIdInHeader = false;

        String headersIncludeSourceId = kCOPConfigurationProperties.getProperty(HEADERS_INCLUDE_SOURCEID);

        if (headersIncludeSourceId != null) {
            if (headersIncludeSourceId.equalsIgnoreCase(TRUE) || headersIncludeSourceId.equalsIgnoreCase(FALSE)) {
                includeSourceIdInHeader = Boolean.parseBoolean(headersIncludeSourceId);
            } else {
                throw new UserExitException("The property " + HEADERS_INCLUDE_SOURCEID + " must be equal to " + TRUE + " or " + FALSE + ". Found the value " + headersIncludeSourceId + ".");
            }
        }

        boolean includeTableNameInHeader = false;

        String headersIncludeTableName = kCOPConfigurationProperties.getProperty(HEADERS_INCLUDE_TABLE_NAME);

        if (headersIncludeTableName != null) {
            if (headersIncludeTableName.equalsIgnoreCase(TRUE) || headersIncludeTableName.equalsIgnoreCase(FALSE)) {
                includeTableNameInHeader = Boolean.parseBoolean(headersIncludeTableName);
            } else {
                throw new UserExitException("The property " + HEADERS_INCLUDE_TABLE_NAME + " must be equal to " + TRUE + " or " + FALSE + ". Found the value " + headersIncludeTableName + ".");
            }
        }

        boolean includeSchemaInHeader = false;

        String headersIncludeSchema = kCOPConfigurationProperties.getProperty(HEADERS_INCLUDE_SCHEMA);

        if (headersIncludeSchema != null) {
            if (headersIncludeSchema.equalsIgnoreCase(TRUE) || headersIncludeSchema.equalsIgnoreCase(FALSE)) {
                includeSchemaInHeader = Boolean.parseBoolean(headersIncludeSchema);
            } else {
                throw new UserExitException("The property " + HEADERS_INCLUDE_SCHEMA + " must be equal to " + TRUE + " or " + FALSE + ". Found the value " + headersIncludeSchema + ".");
            }
        }

        // The null-returning generator is used only when no flag is set and both the JCF list and
        // the column map are empty.
        if (!includeSchemaInHeader && !includeTableSchemaInHeader && !includeTableNameInHeader && !includeSourceIdInHeader
                && headerJCFsList.isEmpty() && headerColumnMap.isEmpty()) {
            return new HeadersGenerator() {
                @Override
                public List<Header> createHeaderList(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator,
                        KafkaKcopOperationInIF kafkaKcopOperationIn, Schema keySchema, Schema valueSchema) {
                    // Callers get null here, not an empty header list.
                    return null;
                }
            };
        } else {
            // Each builder is added only when its input is non-empty, and this branch always adds
            // at least one, which meets the non-empty checks in the constructors. The order of the
            // additions is the header order: JCFs, columns, schemas, table schema, table name,
            // source ID.
            List<HeadersBuilder> headersBuilderList = new ArrayList<>();

            if (!headerJCFsList.isEmpty())
                headersBuilderList.add(new HeadersBuilderJcf(iBMHeaderPrefix, headerJCFsList));
            
            if (!headerColumnMap.isEmpty())
                headersBuilderList.add(new HeadersBuilderColumns(iBMHeaderPrefix, headerColumnMap));
            
            if (includeSchemaInHeader)
                headersBuilderList.add(new HeadersBuilderSchema(iBMHeaderPrefix));
            
            if (includeTableSchemaInHeader)
                headersBuilderList.add(new HeadersBuilderTableSchema(iBMHeaderPrefix));
            
            if (includeTableNameInHeader)
                headersBuilderList.add(new HeadersBuilderTableName(iBMHeaderPrefix));
            
            if (includeSourceIdInHeader)
                headersBuilderList.add(new HeadersBuilderSourceId(iBMHeaderPrefix));

            return new HeadersGeneratorImpl(headersBuilderList);
        }
    }
}
