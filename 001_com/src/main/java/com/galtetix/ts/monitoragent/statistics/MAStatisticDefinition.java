/*
 * Holds, in final fields, the description of one monitored statistic: its integer ID, a parent
 * group, a maximum occurrence count, a raw context-object code and enum attributes for origin,
 * data type, delivery type, value format, history and availability. The English display name is
 * looked up once in the constructor from the resource key "MonitorStatistics_" plus the decimal
 * ID, and getLocalizedName repeats that lookup for any locale. getSQLType maps the data type to a
 * SQL column type name.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.MonitorStatisticsResourceKey;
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
  protected final static String MONITOR_STATISTICS_PREFIX = "MonitorStatistics_";

  private final int statIntID;
  private final String statPrettyName;
  private final String statNameID;
  private final Origin statOrigin;
  /**
   * Kept as a raw byte code rather than a ContextObjectType enum, and returned unchanged by its
   * getter.
   */
  private final byte contextObjectType;
  private final DataType dataType;
  private final DeliveryDataType deliveryDataType;
  private final ValueFormat valueFormat;
  private final HistoricalData historicalData;
  private final Availability availability;


  public MAStatisticDefinition(
    final MAStatisticDefinition group,
    int statID,
    int maxOccurs,
    Origin statOrigin,
    byte contextObjectType,
    DataType dataType,
    DeliveryDataType deliveryDataType,
    ValueFormat valueFormat,
    HistoricalData historicalData,
    Availability availability)
  {
    this.group = group;
    this.maxOccurs = maxOccurs;

    this.statIntID = statID;
    // The decimal string of the ID, so 12 becomes "12"; it forms the resource key and the prefix
    // of toString.
    this.statNameID = Integer.toString(statID);

    // statNameID must already be set here, because getLocalizedName builds its key from it; this
    // resource lookup runs once for every instance created.
    this.statPrettyName = getLocalizedName(Locale.ENGLISH);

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
    return this.statNameID;
  }

  public int getIntID()
  {
    return this.statIntID;
  }

  public String getLocalizedName(Locale locale)
  {
    String key = MONITOR_STATISTICS_PREFIX + this.statNameID;

    ModuleResourceKey resourceKey = MonitorStatisticsResourceKey.getResourceKey(key);
    LocalizableString localizedName = new LocalizableString(resourceKey);

    return localizedName.getLocalizedString(locale);
  }

  public String getStatPrettyName()
  {
    return this.statPrettyName;
  }

  public int getMaxOccurs()
  {
    return this.maxOccurs;
  }

  public Origin getStatOrigin()
  {
    return this.statOrigin;
  }

  public byte getContextObjectType()
  {
    return this.contextObjectType;
  }

  public DataType getDataType()
  {
    return this.dataType;
  }

  public DeliveryDataType getDeliveryDataType()
  {
    return this.deliveryDataType;
  }

  public ValueFormat getValueFormat()
  {
    return this.valueFormat;
  }

  public HistoricalData getHistoricalData()
  {
    return this.historicalData;
  }

  public Availability getAvailability()
  {
    return this.availability;
  }
  public String getSQLType()
  {
    // Maps each data type to a SQL type name: for example LONG gives "bigint" and STRING gives
    // "char".
    switch (getDataType())
    {
    case INTEGER:
      return "integer";
    case LONG:
      return "bigint";
    case STRING:
      return "char";
    case BYTE:
      return "tinyint";
    }

    // A data type matched by no case above is traced and then ends the whole JVM with status -1; a
    // null data type never gets this far, because the switch throws NullPointerException.
    Trace.traceAlways("Unsupported statistic type: "+getDataType());
    System.exit(-1);
    // Reached only to satisfy the compiler, since System.exit does not return.
    return "";
  }

  @Override
  public String toString()
  {
    // Gives, for example, "12: " followed by the English name looked up in the constructor.
    return statNameID + ": " + statPrettyName;
  }
}
