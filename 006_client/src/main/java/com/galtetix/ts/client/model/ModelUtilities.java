package com.galtetix.ts.client.model;

import com.galtetix.ea.api.BottleneckStatisticData;
import com.galtetix.ea.api.PerformanceStatisticData;
import com.galtetix.ea.api.RefreshStatisticData;
import com.galtetix.ea.api.utilities.CSVFormatter;
import com.galtetix.ea.api.utilities.CSVRecord;
import com.galtetix.ea.api.utilities.Utilities;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.LocaleUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Utility funnctions for the subscription model.
 */
public class ModelUtilities {
    /** Variable to hold whether assert is enabled */
    private static Boolean ASSERT_ENABLED = null;

    /**
     * Determine if assert is enabled in this JVM.
     * 
     * @return true if assert is enabled
     */
    public static boolean isAssertEnabled() {
        if (ASSERT_ENABLED == null) {
            ASSERT_ENABLED = Boolean.FALSE;
            // The assignment inside the assert runs only when assertions are enabled, so the flag
            // stays FALSE otherwise. The comparison with null is always true, so the assert itself
            // never fails. The result is cached after the first call.
            assert (ASSERT_ENABLED = Boolean.TRUE) != null; // Intentional
        }
        return ASSERT_ENABLED;
    }

    /**
     * Get the state to group display string.
     * 
     * @param state
     *            of the subscription
     * @param mirrorStatus
     *            status definitive state of subscription
     * @return
     */
    public static String getSubscriptionStateToGroup (int state, int mirrorStatus) {
        String result = null;

        // mirror status 2 is an error
        if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_ERROR) {
            result = Messages.SUBSCRIPTION_FILTER_INACTIVE_ERROR;
        } else {
            switch (state) {
                case ModelConstants.SUBSCRIPTION_STATE_UNDETERMINED:
                case ModelConstants.SUBSCRIPTION_STATE_INACTIVE:
                    result = Messages.SUBSCRIPTION_FILTER_INACTIVE_NORMAL;
                break;
                // For state 3, the group depends on the mirror status. Any status other than 4, 8,
                // 16, 32 or 64 leaves the result null.
                case ModelConstants.SUBSCRIPTION_STATE_ACTIVE:
                    if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_DESCRIBE) {
                        result = Messages.SUBSCRIPTION_FILTER_OTHER; 
                    } else {
                        if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_REFRESH) {
                            result = Messages.SUBSCRIPTION_FILTER_REFRESH;
                        } else if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_REFRESH_BEFORE_MIRROR) {
                            result = Messages.SUBSCRIPTION_FILTER_REFRESH;
                        } else if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS) {
                            result = Messages.SUBSCRIPTION_FILTER_MIRROR_CONTINUOUS;
                        } else if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_NETCHANGE) {
                            result = Messages.SUBSCRIPTION_FILTER_MIRROR_CONTINUOUS;
                        }
                    }
                break;
                default:
                    result = Messages.SUBSCRIPTION_FILTER_OTHER;
                break;
            }
        }
        return result;
    }


    /**
     * Get the state to string display string.
     * 
     * @param state
     *            of the subscription
     * @param mirrorStatus
     *            status definitive state of subscription
     * @param hasLockedTable
     *            indicates whether the subscription has one or more locked tables
     * @return
     */
    public static String getSubscriptionStateToString (int state, int mirrorStatus, boolean hasLockedTable) {
        String result = null;

        // mirror status 2 is an error
        if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_ERROR) {
            result = Messages.SUBSCRIPTION_STATUS_ERROR;
        } else {
            switch (state) {
                case ModelConstants.SUBSCRIPTION_STATE_UNDETERMINED:
                case ModelConstants.SUBSCRIPTION_STATE_INACTIVE:
                    if (hasLockedTable) {
                        result = Messages.SUBSCRIPTION_MONITOR_STATE_LOCKED;
                    } else {
                        result = Messages.SUBSCRIPTION_STATE_INACTIVE;
                    }
                break;
                // State 3 is split by mirror status. An unlisted status leaves the result null,
                // which the fallback below handles.
                case ModelConstants.SUBSCRIPTION_STATE_ACTIVE:
                    if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_DESCRIBE) {
                        result = Messages.SUBSCRIPTION_STATE_DESCRIBE; 
                    } else {
                        if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_REFRESH) {
                            result = Messages.SUBSCRIPTION_STATE_REFRESH;
                        } else if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_REFRESH_BEFORE_MIRROR) {
                            result = Messages.SUBSCRIPTION_STATE_REFRESH_BEFORE_MIRROR;
                        } else if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS) {
                            result = Messages.SUBSCRIPTION_STATE_MIRROR_CONTINUOUS;
                        } else if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_NETCHANGE) {
                            result = Messages.SUBSCRIPTION_STATE_MIRROR_NETCHANGE;
                        }
                    }
                break;
                case ModelConstants.SUBSCRIPTION_STATE_STARTING:
                    result = Messages.SUBSCRIPTION_STATE_STARTING;
                break;
                case ModelConstants.SUBSCRIPTION_STATE_ENDING:
                    result = Messages.SUBSCRIPTION_STATE_ENDING;
                break;
                /*
                 * Job based states follow.
                 */
                case ModelConstants.SUBSCRIPTION_STATE_DS_STARTING_JOB:
                    result = Messages.SUBSCRIPTION_STATE_DS_STARTING_JOB;
                break;
                case ModelConstants.SUBSCRIPTION_STATE_DS_WAITING_FOR_JOB_TO_START:
                    result = Messages.SUBSCRIPTION_STATE_DS_WAITING_FOR_JOB_TO_START;
                break;
                case ModelConstants.SUBSCRIPTION_STATE_DS_CONNECTING_WITH_TARGET:
                    result = Messages.SUBSCRIPTION_STATE_DS_CONNECTING_WITH_TARGET;
                break;
                case ModelConstants.SUBSCRIPTION_STATE_DS_JOB_ENDING:
                    result = Messages.SUBSCRIPTION_STATE_DS_JOB_ENDING;
                break;
                default:
                break;
            }
        }
        
        // Any state or mirror status not matched above ends up here. A locked table is reported in
        // preference to the unknown state.
        if (result == null) {
            if (hasLockedTable) {
                result = Messages.SUBSCRIPTION_MONITOR_STATE_LOCKED;
            } else {
                result = Messages.SUBSCRIPTION_STATE_UNKNOWN;
            }
        }
        
        return result;
    }

    /**
     * Threshold state to string mapping.
     * 
     * @param thresholdState
     * @param state
     * @param mirrorStatus
     * @param thresholdsEnabled
     * @return
     */
    public static String getThresholdStateToString (int thresholdState, int state, int mirrorStatus, boolean thresholdsEnabled) {
        String result = "";

        // When thresholds are disabled, the result is the empty string.
        if (thresholdsEnabled) {
            // Only states 3 and 4 are checked against thresholds. Every other state reports
            // normal.
            if (state != ModelConstants.SUBSCRIPTION_STATE_ACTIVE && state != ModelConstants.SUBSCRIPTION_STATE_ENDING) {
                result = Messages.THRESHOLD_NORMAL;
            } else if (mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS || mirrorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_NETCHANGE) {
                switch (thresholdState) {
                    case 1:
                        result = Messages.THRESHOLD_NORMAL;
                    break;
                    case 2:
                        result = Messages.THRESHOLD_WARNING;
                    break;
                    case 3:
                        result = Messages.THRESHOLD_PROBLEM;
                    break;
                    // A threshold state that is not 2 or 3 is shown as normal.
                    default:
                        result = Messages.THRESHOLD_NORMAL;
                }
            }
        }

        return result;
    }

    /**
     * Convert count of errors and warnings into a string. Always returns an empty string.
     * 
     * @param errorCount
     * @param warningCount
     * @return Empty string
     */
    public static String getEventToString (int errorCount, int warningCount) {
        return "";
    }

    /**
     * Event type to string mapping.
     * 
     * @param type
     * @return
     */
    public static String getEventTypeToString(int type) {
        String eventType = "";

        // Each type is a single bit value. Combined bits or any unlisted value return the empty
        // string.
        switch (type) {
            case 1 :
                eventType = Messages.EVENT_TYPE_DIAGNOSTIC;
                break;
            case 2 :
                eventType = Messages.EVENT_TYPE_ERROR;
                break;
            case 4 :
                eventType = Messages.EVENT_TYPE_INFORMATION;
                break;
            case 8 :
                eventType = Messages.EVENT_TYPE_ESCAPE;
                break;
            case 16 :
                eventType = Messages.EVENT_TYPE_WARNING;
                break;
            case 32 :
                eventType = Messages.EVENT_TYPE_NOTICE;
                break;
        }

        return eventType;
    }

    /**
     * Retrieve the appropriate name for diplaying the source datastore. First check
     * whether there is a valid source datastore; failing that, the availability group's datastore; failing that, "Unknown".
     *  
     * @param subscription
     * @return
     */
    public static String getSourceDataStoreToString(Subscription subscription) {
    	String result = null;
    	DataStore dataStore = subscription.getSourceDataStore();
    	// Without a source datastore, the availability source identifier is used, but only when
    	// availability properties are supported. Both a null and an empty identifier fall back to
    	// unknown.
    	if (dataStore == null) {
    		boolean isAvailabilitySupported = subscription.isAvailabilityPropertiesSupported();
    		if (isAvailabilitySupported) {
    			result = subscription.getString("availabilitySourceIdentifier");
    			if (result == null || result.length() == 0) {
    				result = Messages.UNKNOWN;
    			}
    		} else {
    			result = Messages.UNKNOWN;
    		}
    	} else {
    		result = dataStore.getName();
    	}
    	return result;
    }

    /**
     * Retrieve the name for displaying the target datastore, or host@port if there is none.
     * @param subscription
     * @return
     */
    public static String getTargetDataStoreToString (Subscription subscription) {
        String result = null;
        DataStore dataStore = subscription.getTargetDataStore();
        if (dataStore == null) {
            /*
             * Target host name and port
             */
            String hostName = subscription.getString ("location");
            String port = subscription.getString ("port");
            StringBuilder builder = new StringBuilder();
            // The name is built as host@port. A missing location or port appends the text null.
            builder.append (hostName).append ("@".intern()).append (port);
            result = builder.toString();
        } else {
            result = dataStore.getName();
        }
        return result;
    }
    
    /**
     * Get the default table owner string. Database id 3 uses libraries instead of owners,
     * so it is treated differently in the user interface.
     * 
     * @return A localized message naming the table owner.
     */
    public static String getTableOwner(DataStore datastore) {
        String tableOwner = Messages.TABLE_OWNER_OWNER;
        // A null datastore, or one whose name matches the unknown message, keeps the default owner
        // text.
        if (datastore != null && !datastore.getName().equals(Messages.UNKNOWN)) {
            if (datastore.getDatabaseId() == 3) {
                tableOwner = Messages.TABLE_OWNER_LIBRARY;
            } else {
                // Feature values other than owner and schema, compared without regard to case, are
                // returned unchanged as the display string.
                tableOwner = (String) datastore.getFeatureSet().getFeatureValue("dataStoreTableOwner");
                if (tableOwner.equalsIgnoreCase("owner".intern())) {
                    tableOwner = Messages.TABLE_OWNER_OWNER;
                } else if (tableOwner.equalsIgnoreCase("schema".intern())) {
                    tableOwner = Messages.TABLE_OWNER_SCHEMA;
                }                
            }
        }
        return tableOwner;
    }
    
    /**
     * Get the label localized string for table owner.
     * 
     * @return A localized message indicating the name to be associated with the table owner display name.
     */
    public static String getTableOwnerLabel(DataStore datastore) {
        String tableOwner = Messages.CREATE_TABLE_SPECIFY_NAME_PAGE_TABLE_OWNER_OWNER;
        if (datastore != null) {
            if (datastore.getDatabaseId() == 3) {
                tableOwner = Messages.CREATE_TABLE_SPECIFY_NAME_PAGE_TABLE_OWNER_LIBRARY;
            } else {
                // This uses the same feature lookup as getTableOwner, but here only a null
                // datastore keeps the default.
                tableOwner = (String) datastore.getFeatureSet().getFeatureValue("dataStoreTableOwner");
                if (tableOwner.equalsIgnoreCase("owner".intern())) {
                    tableOwner = Messages.CREATE_TABLE_SPECIFY_NAME_PAGE_TABLE_OWNER_OWNER;
                } else if (tableOwner.equalsIgnoreCase("schema".intern())) {
                    tableOwner = Messages.CREATE_TABLE_SPECIFY_NAME_PAGE_TABLE_OWNER_SCHEMA;
                }                
            }
        }
        return tableOwner;
    }

    /**
     * Get the message associated with a missing table owner by database type.
     * Database id 3 uses libraries instead of owners, so it
     * is treated differently in the user interface.
     * 
     * @param datastore
     * @return
     */
    public static String getTableOwnerMissingMessage (DataStore datastore) {
        String tableOwner = Messages.CREATE_TABLE_VALIDATION_SPECIFY_OWNER;
        if (datastore != null) {
            if (datastore.getDatabaseId() == 3) {
                tableOwner = Messages.CREATE_TABLE_VALIDATION_SPECIFY_LIBRARY;
            } else {
                // Feature values other than owner and schema are returned unchanged as the
                // message.
                tableOwner = (String) datastore.getFeatureSet().getFeatureValue("dataStoreTableOwner");
                if (tableOwner.equalsIgnoreCase("owner".intern())) {
                    tableOwner = Messages.CREATE_TABLE_VALIDATION_SPECIFY_OWNER;
                } else if (tableOwner.equalsIgnoreCase("schema".intern())) {
                    tableOwner = Messages.CREATE_TABLE_VALIDATION_SPECIFY_SCHEMA;
                }                
            }
        }
        return tableOwner;
    }

    /**
     * Format the PropertyMap for display.
     * 
     * @param map
     *            PropertyMap to format for display.
     * @return String with formatted property map.
     */
    public static String getFormattedProperties(PropertyMap map) {
        StringBuffer buffer = new StringBuffer();
        printPropertyMap(buffer, map, 0);
        return buffer.toString();
    }

    /**
     * Format PerformanceStatisticData as comma separated value
     * @param data PerformanceStatisticData to be formatted
     * @param formatter
     */
    public static void formatStatisticsAsCSV(PerformanceStatisticData data, CSVFormatter formatter) {
        formatStatisticsAsCSV(data, formatter, null);
    }

    /**
     * Format PerformanceStatisticData as comma separated value, limiting the data to include specific columns.
     * The list of column definitions will be compared to determine the columns that are to be included in output.
     * @param data PerformanceStatisticData to be formatted
     * @param formatter CSVFormatter
     * @param includeDefinitions Array of column definitions to be included in output.
     */
    public static void formatStatisticsAsCSV(PerformanceStatisticData data, CSVFormatter formatter, ArrayList includeDefinitions)
    {
        // The header is written before the data rows. Both calls receive the same column filter,
        // so the columns stay aligned.
        Utilities.formatStatisticsAsCSVHeader(data, formatter, includeDefinitions);
        Utilities.formatStatisticsDataAsCSV(data, formatter, includeDefinitions);
    }

    /**
     * Format BottleneckStatisticData as comma separated value. Produces no output.
     * @param data BottleneckStatisticData to be formatted
     * @param formatter
     */
    public static void formatStatisticsAsCSV(BottleneckStatisticData data, CSVFormatter formatter) {
    }

    /**
     * Format RefreshStatisticData as comma separated value
     * @param data RefreshStatisticData to be formatted
     * @param formatter
     */
    public static void formatStatisticsAsCSV(RefreshStatisticData data, CSVFormatter formatter) {
        ArrayList<RefreshStatisticData.Table> tables = data.getTables();
        int tableCount = tables.size();
        // With no tables, nothing at all is added to the formatter.
        if (tableCount > 0) {
            // The started and completed records are added before the header and table rows so that
            // they lead the output. Their time fields are appended only after the loop has seen
            // every table.
            CSVRecord subscriptionStartedRecord = new CSVRecord();
            subscriptionStartedRecord.addField(Messages.STATISTICS_REFRESH_SUBSCRIPTION_STARTED);
            formatter.addRecord(subscriptionStartedRecord);

            CSVRecord subscriptionEndedRecord = new CSVRecord();
            subscriptionEndedRecord.addField(Messages.STATISTICS_REFRESH_SUBSCRIPTION_COMPLETED);
            formatter.addRecord(subscriptionEndedRecord);
            
            // Header data
            CSVRecord refreshColumnRecord = new CSVRecord();
            refreshColumnRecord.addField(Messages.STATISTICS_REFRESH_SOURCE_TABLE_COLUMN);
            refreshColumnRecord.addField(Messages.STATISTICS_REFRESH_DURATION_COLUMN);
            refreshColumnRecord.addField(Messages.STATISTICS_REFRESH_RECORDS_READ_COLUMN);
            refreshColumnRecord.addField(Messages.STATISTICS_REFRESH_RECORDS_APPLIED_COLUMN);
            refreshColumnRecord.addField(Messages.STATISTICS_REFRESH_STATUS_COLUMN);
            formatter.addRecord(refreshColumnRecord);

            String subscriptionStartTime = null;
            String subscriptionEndTime = null;
            for (int i = 0; i < tables.size(); i++) {
                RefreshStatisticData.Table table = tables.get(i);
                
                // Start time
                if (subscriptionStartTime == null) {
                    // Only the first table with a nonzero start timestamp sets the start time. A
                    // zero timestamp counts as not yet started.
                    long timestamp = table.getStartTimestamp(); 
                    if (timestamp != 0) {
                        Date startTime = new Date(timestamp);
                        subscriptionStartTime = LocaleUtilities.formatDateTime(startTime);
                    }
                }
                // End time
                long endTimeStamp = table.getEndTimestamp(); 
                // Each table with a nonzero end timestamp overwrites the end time, so the last
                // such table in list order wins.
                if (endTimeStamp != 0) {
                    Date endTime = new Date(endTimeStamp);
                    subscriptionEndTime = LocaleUtilities.formatDateTime(endTime);
                }
                // Table
                CSVRecord tableRecord = new CSVRecord();
                StringBuilder buffer = new StringBuilder();
                // The first column is written as owner.name.
                buffer.append(table.getOwner());
                buffer.append(".");
                buffer.append(table.getName());
                String tableName = buffer.toString();
                tableRecord.addField(tableName);
                // Duration
                StringBuilder durationBuffer = new StringBuilder();
                // An incomplete table gets empty duration and status fields, so every row keeps
                // five columns.
                if (table.isCompleted()) {
                    long durationMsec = table.getDuration();
                    // The duration is split into whole hours, minutes and seconds, and leftover
                    // milliseconds are dropped. For example, 3,725,000 ms gives 1 h, 2 min and 5
                    // s.
                    int hours = (int) durationMsec / (60  * 60 * 1000);
                    int minutes = (int) (durationMsec - (hours * 60 * 60 * 1000)) / (60  * 1000);
                    int seconds = (int) (durationMsec - (hours * 60  * 60 * 1000) - (minutes * 1000 * 60 )) / (1000 );
                    String duration = DmUtilities.buildTimeStringFormatted(hours,minutes,seconds,":");
                    durationBuffer.append(duration);
                }
                tableRecord.addField(durationBuffer.toString());
                // Source/target records
                NumberFormat grouping = NumberFormat.getInstance();
                grouping.setGroupingUsed(true);
                String sourceRecords = grouping.format(table.getSourceRecords());
                tableRecord.addField(sourceRecords);
                String targetRecords = grouping.format(table.getApplyRecords());
                tableRecord.addField(targetRecords);
                // Status
                StringBuilder statusBuffer = new StringBuilder();
                if (table.isCompleted()) {
                    statusBuffer.append(Messages.STATISTICS_REFRESH_TABLE_COMPLETED);
                }
                tableRecord.addField(statusBuffer.toString());
                formatter.addRecord(tableRecord);
            }
            
            // Fill in subcsription start and end time
            if (subscriptionStartTime != null) {
                subscriptionStartedRecord.addField(subscriptionStartTime);
            }
            if (subscriptionEndTime != null) {
                subscriptionEndedRecord.addField(subscriptionEndTime);
            }
        }
    }

    /**
     * Format the PropertyMap
     * @param buffer StringBuffer for formatted table
     * @param map PropertyMap object to format
     * @param indent Current level of indentation.
     */
    private static void printPropertyMap(StringBuffer buffer, PropertyMap map, int indent) {
        // Each indent level adds two spaces. For example, level 2 prefixes each line with four
        // spaces.
        StringBuffer indentBuffer = new StringBuffer();
        for (int i = 0; i < indent; i++) {
            indentBuffer.append ("  ".intern());
        }

        // Keys are sorted so that the output order does not depend on the map's iteration order.
        ArrayList keys = new ArrayList (map.keySet());
        LocaleUtilities.sort(keys);
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object nextEntry = map.get(key);
            // Array entries are printed one element per line as key[i]. Elements that are property
            // maps recurse with one more level of indentation.
            if (nextEntry != null && nextEntry.getClass().isArray()) {
                Object[] nestedArray = (Object[]) nextEntry;
                for (int i = 0; i < nestedArray.length; i++) {
                    if (nestedArray[i] instanceof PropertyMap) {
                        buffer.append (indentBuffer.toString()).append (key).append ("[".intern()).append (i).append ("]:\n".intern()); 
                        printPropertyMap (buffer, (PropertyMap) nestedArray[i], indent + 1);
                    } else {
                        buffer.append (indentBuffer.toString()).append (key).append ("[".intern()).append (i).append ("]:".intern())
                        .append (nestedArray[i].toString()).append ("\n".intern());;
                    }
                }
            } else if (nextEntry instanceof PropertyMap) {
                buffer.append (indentBuffer.toString()).append (key).append (":\n".intern());
                printPropertyMap (buffer, (PropertyMap) nextEntry, indent + 1);
            } else if (nextEntry == null) {
                // A null value prints as the literal text NULL rather than being skipped.
                buffer.append (indentBuffer.toString()).append (key).append (":NULL\n".intern());
            } else {
                buffer.append (indentBuffer.toString()).append (key).append (":".intern())
                .append (nextEntry.toString()).append ("\n".intern());
            }
        }
    }
    
    /**
     * Get a stub XML formatted string for the PropertyMap
     * @param map PropertyMap object to get properties for
     * @return String with stub XML formated properties of the PropertyMap
     */
    public static String getXmlProperties(String tag, PropertyMap map) {
        StringBuffer buffer = new StringBuffer();
        printXmlPropertyMap (tag, buffer, map, true);
        return buffer.toString();
    }

    /**
     * Get a stub XML formatted string for the PropertyMap
     * @param map PropertyMap object to get properties for
     * @return String with stub XML formated properties of the PropertyMap
     */
    public static String getXmlProperties(String tag, PropertyMap map, boolean closeTag) {
        StringBuffer buffer = new StringBuffer();
        printXmlPropertyMap (tag, buffer, map, closeTag);
        return buffer.toString();
    }

    /**
     * Format the PropertyMap as XML
     * 
     * @param tag Element name
     * @param buffer StringBuffer for formatted output
     * @param map PropertyMap object to format
     * @param closeTag Whether to append the closing tag.
     */
    private static void printXmlPropertyMap (String tag, StringBuffer buffer, PropertyMap map, boolean closeTag) {
        // Scalar entries must be written as attributes before the opening tag is closed. Arrays
        // and nested maps are therefore skipped in this first pass and written as child elements
        // in the second pass below.
        buffer.append ("<".intern()).append (tag);
        ArrayList keys = null;
        if (map != null) {
          keys = new ArrayList (map.keySet());
          LocaleUtilities.sort(keys);
          Iterator it = keys.iterator();
          while (it.hasNext()) {
              String key = (String) it.next();
              Object nextEntry = map.get(key);
              if (nextEntry != null && nextEntry.getClass().isArray()) {
                  continue;
              } 
              if (nextEntry instanceof PropertyMap) {
                  continue;
              }
              if (nextEntry == null) {
                  buffer.append ("\n  ".intern()).append (key).append ("=\"NULL\"".intern());
              } else {
                  buffer.append ("\n ".intern()).append (key).append ("=\"".intern())
                  .append (nextEntry.toString()).append ("\"".intern());;
              }
          }
        }
        // With a null map, the output is just the opening tag, followed by the closing tag when
        // closeTag is set.
        buffer.append (">".intern());

        // The second pass reuses the same sorted key list, so child elements appear in the same
        // order as the attributes.
        if (keys != null) {
          Iterator it = keys.iterator();
          while (it.hasNext()) {
              String key = (String) it.next();
              Object nextEntry = map.get(key);
              if (nextEntry != null && nextEntry.getClass().isArray()) {
                  Object[] nestedArray = (Object[]) nextEntry;
                  for (int i = 0; i < nestedArray.length; i++) {
                      if (nestedArray[i] instanceof PropertyMap) {
                          // Each nested map in an array becomes a child element named after the
                          // key and is always closed. Other array elements become empty elements
                          // that carry their index and value.
                          printXmlPropertyMap(key, buffer, (PropertyMap) nestedArray[i], true);
                      } else {
                          buffer.append ("<".intern())
                          .append (key).append (" index=\"".intern()).append (i).append ("\" value=\"".intern())
                          .append (nestedArray[i].toString()).append ("\"/>".intern());
                      }
                  }
              } else if (nextEntry instanceof PropertyMap) {
                  printXmlPropertyMap (key, buffer, (PropertyMap) nextEntry, true);
              }
          }
        }
        
        // When closeTag is false, the element is left open so the caller can append more content
        // before closing it.
        if (closeTag) {
          buffer.append ("</".intern()).append (tag).append (">".intern());
        }
    }

    /**
     * Get a date in the display format, or empty string if the date is null.
     * 
     * @param date
     *            Calendar to be formatted for display.
     * @return String representation of date.
     */
    public static String getCalendarToString(Calendar date) {
        String result = "";
        if (date != null) {
            // The date is shown in the long style and the time in the medium style. A null
            // calendar gives the empty string.
            result = LocaleUtilities.formatDateTime(DateFormat.LONG, DateFormat.MEDIUM, date.getTime());
        }
        return result;
    }

    /**
     * Convert a subscription name into the name form appropriate for the datastore.
     * @param subscriptionName String containing name of subscription.
     * @param dataStore
     * @return
     */
    public static String convertSubscriptionName (String subscriptionName, DataStore dataStore) {
        String subName = subscriptionName;
        // The datastore must not be null. Databases 11 and 3 store names in upper case, so the
        // name is converted to match.
        int databaseId = dataStore.getDatabaseId();
        // these database ids use upper case names
        if (databaseId == 11 || databaseId == 3) {
            subName = subName.toUpperCase();
        }
        return subName;
    }

    /**
     * Convert the error info array into a string.
     * @param info String[] with a message string for each error.
     * @return String message.
     */
    public static String getErrorMessagesToString (String[] info) {
        StringBuffer ret = new StringBuffer();
        // Messages are joined with the platform line separator, with no trailing separator.
        if (info != null) {
            String nl = System.getProperty ("line.separator");
            for (int i = 0; i < info.length; i++) {
                if (i > 0) {
                    ret.append (nl);
                }
                ret.append (info[i]);
            }
        }
        // A null or empty array, or messages that are all empty strings, produce the unknown-error
        // message.
        if (ret.length() == 0) {
            ret.append (Messages.MESSAGE_ERROR_UNKNOWN);
        }
        return ret.toString();
    }

    /**
     * Get the localized string for the role.
     * 
     * @param roleName
     * @return the displayable form of the role.
     */
    public static String getRoleToDisplayName (String roleName) {
        // The role name must not be null. This is the inverse of getRoleToInternalName, and any
        // unknown role gives the empty string.
        if (roleName.equals ("TS System Administrator")) {
            return Messages.ROLE_SYSTEM_ADMINISTRATOR;
        } else if (roleName.equals ("TS Administrator")) {
            return Messages.ROLE_ADMINISTRATOR;
        } else if (roleName.equals ("TS Operator")) {
            return Messages.ROLE_OPERATOR;
        } else if (roleName.equals ("TS Monitor")) {
            return Messages.ROLE_MONITOR;
        }
        return "";
    }

    /**
     * Translate the role from its displayable name.
     * @param roleName String containing displayable form of the role.
     * @return String containing the internal form of the role.
     */
    public static String getRoleToInternalName (String roleName) {
        String role = "";
        // The display names must match exactly the ones returned by getRoleToDisplayName.
        // Otherwise the empty string is returned.
        if (roleName.equals (Messages.ROLE_SYSTEM_ADMINISTRATOR)) {
            role = "TS System Administrator";
        } else if (roleName.equals (Messages.ROLE_ADMINISTRATOR)) {
            role = "TS Administrator";
        } else if (roleName.equals (Messages.ROLE_OPERATOR)) {
            role = "TS Operator";
        } else if (roleName.equals (Messages.ROLE_MONITOR)) {
            role = "TS Monitor";
        }
        return role;
    }
    /**
     * Compute the numeric value of a role
     * @param roleName
     * @return integer indicating numeric value of the role.
     */
    public static int getRoleToNumericValue (String roleName) {
        // Higher numbers mean more privilege, from 4 for system administrator down to 1 for
        // monitor. An unknown role gives 0.
        if (roleName.equals ("TS System Administrator")) {
            return 4;
        } else if (roleName.equals ("TS Administrator")) {
            return 3;
        } else if (roleName.equals ("TS Operator")) {
            return 2;
        } else if (roleName.equals ("TS Monitor")) {
            return 1;
        }
        return 0;
    }
    
    
    /**
     * Get the log position hint.
     * For a single datastore with a position, the hint includes the position;
     * otherwise the generic position hint is returned.
     * @param logPosition - log position value
     * @param isMultiDataStore
     * @return formatted log marker position hint.
     */
    public static String getLogPositionHint (String logPosition, boolean isMultiDataStore)
    {
        String logMarkerPositionHint = null;
        
        // The logPosition value is included in the hint only for a single datastore with a
        // non-null position.
        if (logPosition != null && !isMultiDataStore){
            logMarkerPositionHint = MessageFormat.format(Messages.END_REPLICATION_SOURCE_LOG_POSITION_HINT_AS, logPosition);
        } else{
            logMarkerPositionHint = Messages.END_REPLICATION_SOURCE_LOG_POSITION_HINT;
        }
        
        return logMarkerPositionHint;
    }

    /**
     * Get the log time hint.
     * For multiple datastores, or an unparsable offset, the generic log time hint is returned;
     * otherwise the UTC offset in hours and minutes.
     * @param timeZoneOffset - timezone offset in minutes
     * @param isMultiDataStore
     * @return formatted log time hint.
     */
    public static String getTimezoneHint (String timeZoneOffset, boolean isMultiDataStore)
    {
        String timeZoneHint = null;
        
        if (isMultiDataStore) {
            timeZoneHint = Messages.END_REPLICATION_SOURCE_LOG_TIME;
        } else {
            // parse the time: UTC +/- hours minutes
            try {
                // A null or non-numeric offset throws here, and the catch below falls back to the
                // generic hint. The offset is in minutes, and division and remainder keep its
                // sign. For example, "-330" gives hour -5 and minute -30, and "90" gives hour 1
                // and minute 30.
                int timeZoneOffsetValue = Integer.parseInt(timeZoneOffset);
                int timezoneHour = timeZoneOffsetValue / 60;
                int timezoneMin =  timeZoneOffsetValue % 60;
                // A whole-hour offset uses the hours-only messages. For example, "-300" gives
                // hours 5 with the negative message.
                if (timezoneMin == 0) {
                    // whole hours, remove minutes from string
                    if (timezoneHour > 0) {
                        // positive hours
                        timeZoneHint = MessageFormat.format(Messages.END_REPLICATION_UTC_POSITIVE_HOURS, new Object[] {Integer.valueOf(timezoneHour) });
                    } else {
                        // negative hours
                        timezoneHour = Math.abs(timezoneHour);
                        // The sign is carried by the choice of message, so the hour value passed
                        // in is always non-negative.
                        timeZoneHint = MessageFormat.format(Messages.END_REPLICATION_UTC_NEGATIVE_HOURS, new Object[] {Integer.valueOf(timezoneHour) });
                    }
                } else {
                    // offset includes minutes
                    String minuteStr;
                    // Minutes are padded to two digits, so a remainder of 5 or -5 prints as "05".
                    if (Math.abs(timezoneMin) < 10) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("0").append(Math.abs(timezoneMin));
                        minuteStr = builder.toString();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append(Math.abs(timezoneMin));
                        minuteStr = builder.toString();
                    }
                    if (timezoneHour > 0) {
                        // positive hours and minutes
                        timeZoneHint = MessageFormat.format(Messages.END_REPLICATION_UTC_POSITIVE_HOURS_MIN, new Object[] {Integer.valueOf(timezoneHour), minuteStr });
                    } else {
                        // negative hours and minutes
                        timezoneHour = Math.abs(timezoneHour);
                        timeZoneHint = MessageFormat.format(Messages.END_REPLICATION_UTC_NEGATIVE_HOURS_MIN, new Object[] {Integer.valueOf(timezoneHour), minuteStr });
                    }
                }
            } catch (Exception e) {
                timeZoneHint = Messages.END_REPLICATION_SOURCE_LOG_TIME;
            }
        }
        return timeZoneHint;
    }

    /**
     * Retrieve the maximum name length for a new subscription name.
     * @param sourceDatastore - source datastore
     * @return maximum possible length of the subscription name 
     */
    public static int getSubscriptionNameMaxLength(DataStore sourceDatastore) {
        int maxNameLength = 0;
        // A return of 0 means the limit is unknown, because the datastore is null or not
        // connected.
        if (sourceDatastore != null && sourceDatastore.isConnected()) {
            maxNameLength = sourceDatastore.getSubscriptionNameMaxLength();
        }
        return maxNameLength;
    }

    /**
     * Retrieve the maximum length of a new subscription id.
     * The source limit is the maximum length of a subscription name.
     * 
     * If either datastore is unspecified or not connected, return 0 (implying unknown).
     * 
     * @param sourceDatastore Subscription source datastore
     * @param targetDatastore Subscription target datastore
     * @return Maximum length of a Subscription id that can be supported by both the source and target datastores.
     */
    public static int getSubscriptionIdMaxLength(DataStore sourceDatastore, DataStore targetDatastore){
        int sourceMaxNameLength = 0;
        int targetMaxNameLength = 0;
        
        // The source is limited by its subscription name length and the target by its subscription
        // id length.
        if (sourceDatastore != null && sourceDatastore.isConnected()) {
            sourceMaxNameLength = sourceDatastore.getSubscriptionNameMaxLength();
        }
        if (targetDatastore != null && targetDatastore.isConnected()) {
            targetMaxNameLength = targetDatastore.getSubscriptionIdMaxLength();
        }

        // unknown if either length is unavailable
        if (sourceMaxNameLength == 0 || targetMaxNameLength == 0) {
            return 0;
        }
        
        // return the minimum of: source/target
        return Math.min(sourceMaxNameLength, targetMaxNameLength);
    }
    
}
