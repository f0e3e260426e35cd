/*
 * Describes one monitored statistic: a numeric ID plus its origin, context object type, data and
 * delivery types, value format, history and availability settings, all fixed at construction. The
 * ID also serves, as decimal text, as the key for the localized display name. The English form of
 * that name is resolved once in the constructor and cached for toString. getSQLType maps the data
 * type to a column type name for the statistics database.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.MonitorStatisticsResourceKey;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.statistics.messaging.Availability;
import com.galtetix.ts.monitoragent.statistics.messaging.DataType;
import com.galtetix.ts.monitoragent.statistics.messaging.DeliveryDataType;
import com.galtetix.ts.monitoragent.statistics.messaging.HistoricalData;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.monitoragent.statistics.messaging.ValueFormat;
import com.galtetix.ts.util.trace.Trace;

import java.util.Locale;

public class MAStatisticDefinition
{
    private final MAStatisticDefinition group;
    private final int maxOccurs;
    protected static final String MONITOR_STATISTICS_PREFIX = "MonitorStatistics_"; //$NON-NLS-1$
    /**
     * Loaded once when the class is initialized; every instance uses it to build its cached
     * English name.
     */
    private static final CdcResourceBundle en_bundle = CdcResourceBundle.getBundle(Locale.ENGLISH);

    private final int statIntID;
    private final String statPrettyName;
    private final String statNameID;
    private final Origin statOrigin;
    private final byte contextObjectType;
    private final DataType dataType;
    private final DeliveryDataType deliveryDataType;
    private final ValueFormat valueFormat;
    private final HistoricalData historicalData;
    private final Availability availability;

    public MAStatisticDefinition(MAStatisticDefinition group, int statID,
            int maxOccurs, Origin statOrigin, byte contextObjectType,
            DataType dataType, DeliveryDataType deliveryDataType,
            ValueFormat valueFormat, HistoricalData historicalData,
            Availability availability)
    {
        this.group = group;
        this.maxOccurs = maxOccurs;
        statIntID = statID;
        // Decimal text of the ID, e.g. 42 becomes "42"; getLocalizedName builds its resource key
        // from it.
        statNameID = Integer.toString(statID); 
        
        // Must follow the statNameID assignment, because getLocalizedName reads that field; called
        // earlier it would build a key ending in "null".
        statPrettyName = getLocalizedName(en_bundle);
        
        this.statOrigin = statOrigin;
        this.contextObjectType = contextObjectType;
        this.dataType = dataType;
        this.deliveryDataType = deliveryDataType;
        this.valueFormat = valueFormat;
        this.historicalData = historicalData;
        this.availability = availability;
    }
    
    public String getNameID()
    {
        return statNameID;
    }
    
    public int getIntID()
    {
        return statIntID;
    }
    
    /**
     * Builds the key from the prefix and the decimal ID, e.g. ID 42 gives "MonitorStatistics_42",
     * looks it up as a monitor statistics resource key and renders it in the given bundle's
     * locale.
     */
    public String getLocalizedName(CdcResourceBundle resourceBundle)
    {
        String key = MONITOR_STATISTICS_PREFIX + statNameID;
        ResourceKey resourceKey = MonitorStatisticsResourceKey.getResourceKey(key);
        LocalizableString localizedName = new LocalizableString(resourceKey);
        return localizedName.getLocalizedString(resourceBundle);
    }
    
    public String getStatPrettyName()
    {
        return statPrettyName;
    }
    
    public int getMaxOccurs()
    {
        return maxOccurs;
    }
    
    public Origin getStatOrigin()
    {
        return statOrigin;
    }

    public byte getContextObjectType()
    {
        return contextObjectType;
    }

    public DataType getDataType()
    {
        return dataType;
    }

    public DeliveryDataType getDeliveryDataType()
    {
        return deliveryDataType;
    }

    public ValueFormat getValueFormat()
    {
        return valueFormat;
    }

    public HistoricalData getHistoricalData()
    {
        return historicalData;
    }

    public Availability getAvailability()
    {
        return availability;
    }
    
    /**
     * Maps BYTE, INTEGER, LONG and STRING to tinyint, integer, bigint and char respectively.
     */
    public String getSQLType()
    {
        switch(getDataType())
        {
        case BYTE:
            return "tinyint";
        case INTEGER:
            return "integer";
        case LONG:
            return "bigint";
        case STRING:
            return "char";
        // Any other data type is fatal: it is traced and the process exits, so the empty string
        // return only satisfies the compiler.
        default:
            Trace.traceAlways("Unsupported statistic type: " + getDataType());
            System.exit(-1);
            return "";
        }
    }
    
    @Override
    public String toString()
    {
        // E.g. ID 42 yields "42: " followed by its cached English name.
        return statNameID + ": " + statPrettyName;
    }
}
