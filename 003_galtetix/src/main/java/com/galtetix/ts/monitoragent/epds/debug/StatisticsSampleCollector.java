package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.classloader.StatisticsCollector;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.util.trace.Trace;

import java.lang.reflect.Field;

public class StatisticsSampleCollector extends StatisticsCollector {
   /** The role of the subscription */
   protected final SubscriptionRole role;
   
   /** true to force this sample into a new entry. */ 
   protected final boolean forceNewZipEntry;

   /** The local time the sample was taken in millis. */
   protected final long timestamp;
   
   /** The time since the previous sample taken in millis. */
   protected final long interval;

   /** The source subscription logical name. */
   protected final String subscriptionId;

   /** The additional informational user supplied label */
   protected final String userLabel;

   /** The jvm specific statistics. */
   protected final JvmStatisticsCollector jvmCollector;

   /** The memory manager statistics. */
   protected final StatisticsCollector memoryManagerCollector;

   /** The shared scrape statistics. */
   protected final StatisticsCollector sharedScrapeCollector;

   /** The subscription specific statistics. */
   protected StatisticsCollector subscriptionCollector;

   /** The total trace count of all agents. */
   protected final long traceCount; 
   
   /** The total binary trace count of all agents. */
   protected final long traceBinaryCount; 

   /**
    * Instantiate from the supplied sample data.
    * @param role The role of the subscription.
    * @param forceNewZip Force a new zip file entry.
    * @param sampleInterval The interval between this sample and the last. Milliseconds.
    * @param currentTimestamp The current timestamp, of the local jvm. milliseconds.
    * @param name String name of the source subscription.
    * @param userLabel The additional user supplied label.
    * @param jvm The jvm statistics collector.
    * @param mm The memory manager statistics collector.
    * @param ss The shared scrape statistics collector. This is not always present.  If not present it is null.
    * @param totalTrCount The total trace count.
    * @param totalBinTrCount The total binary trace count.
    */
   public StatisticsSampleCollector(
      SubscriptionRole role,  
      boolean forceNewZip, 
      long sampleInterval,
      long currentTimestamp,
      String name,
      String userLabel,
      JvmStatisticsCollector jvm,
      StatisticsCollector mm,
      StatisticsCollector ss,
      long totalTrCount,
      long totalBinTrCount) {
      this.forceNewZipEntry = forceNewZip;
      this.role = role;
      this.interval = sampleInterval;
      this.timestamp = currentTimestamp;
      this.subscriptionId = name;
      this.userLabel = userLabel;
      this.jvmCollector = jvm;
      this.memoryManagerCollector = mm;
      this.sharedScrapeCollector = ss;
      this.traceCount = totalTrCount;
      this.traceBinaryCount = totalBinTrCount;
   }

   /**
    * The role of the subscription.
    * @return the subscriptions role.
    */
   public SubscriptionRole getSubscriptionRole() {
      return role;
   }
   
   public String getSubscriptionId() {
       return subscriptionId;
   }

   /**
    * Return the local timestamp of when the sample was taken.
    * @return the timestamp in milliseconds, local jvm time.
    */
   public long getTimestamp() {
      return timestamp;
   }

   /**
    * This interval from the previous sample to this one in milliseconds.
    * @return The interval.
    */
   public long getInterval() {
      return interval;
   }

   /**
    * Generate xml representing the statistics for this sample.
    * @param sb The StringBuilder that is used to hold the output.
    */
    @Override
   public void outputXmlStatistics(StringBuilder sb) {
      addXmlStartTag(sb,getElementName(),null); // <SourceSubscription>
      
      // add timestamp, interval and trace count elements
      addXmlElement(sb, "timestamp", Long.toString(timestamp),
         StatisticsCollector.XSI_TYPE.DATETIME);
      addXmlElement(sb, "interval", Long.toString(interval),
         StatisticsCollector.XSI_TYPE.DURATION);
      addXmlElement(sb, "traceCount", Long.toString(traceCount),
         StatisticsCollector.XSI_TYPE.LONG);
      addXmlElement(sb, "traceBinaryCount", Long.toString(traceBinaryCount),
         StatisticsCollector.XSI_TYPE.LONG);

      // For the jvm, memory manager and shared scrape collectors, this class writes the start and
      // end tags around each collector's own output. Only the jvm collector is also given the
      // subscription id.
      addXmlStartTag(sb,jvmCollector.getElementName(),null);
      jvmCollector.outputXmlStatistics(sb,subscriptionId);
      addXmlEndTag(sb,jvmCollector.getElementName());

      addXmlStartTag(sb,memoryManagerCollector.getElementName(),null);
      memoryManagerCollector.outputXmlStatistics(sb);
      addXmlEndTag(sb,memoryManagerCollector.getElementName());

      // The shared scrape collector is optional and may be null. When it is absent, its element is
      // left out of the sample entirely.
      if (sharedScrapeCollector != null) {
         addXmlStartTag(sb,sharedScrapeCollector.getElementName(),null);
         sharedScrapeCollector.outputXmlStatistics(sb);
         addXmlEndTag(sb,sharedScrapeCollector.getElementName());
      }

      // subscriptionCollector is only assigned in collectStatistics, so that method must run
      // before this one. Otherwise this line throws a NullPointerException. Unlike the collectors
      // above, its output gets no wrapping tags here.
      subscriptionCollector.outputXmlStatistics(sb);

      addXmlEndTag(sb,getElementName()); // </SourceSubscription>
      // The trailing newline keeps each sample's XML on its own line when samples are appended to
      // one buffer.
      sb.append('\n');
   }

   /**
    * Collect statistics for the subscription. Use the object's class
    * to determine the proper collector class.
    * @param stats the statistics to collect from.
    */
    @Override
   public void collectStatistics(Object stats) {
      // The collector is chosen from the runtime class of stats. Each call replaces any collector
      // kept from an earlier call.
      subscriptionCollector = StatisticsCollector.getStatisticsCollectorForObject(stats);
      subscriptionCollector.collectStatistics(stats);
   }
   /**
    * This instance's data fields formatted into a String.
    * @return The formatted String of this instance's fields.
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      Class<?> cls = this.getClass();
      // getDeclaredFields returns only the fields declared by the runtime class, not inherited
      // ones, and in no guaranteed order. A subclass's toString would therefore list only the
      // subclass's own fields.
      Field[] fields = cls.getDeclaredFields();
      for (Field field : fields) {
         String nm = field.getName();
         // make default a null object in case field inaccessible
         Object val = null;
         try {
            val = field.get(this);
            // use hexString for numeric fixed length hex alignment
            if (val instanceof Long) {
               // All long and int fields, including timestamp, interval and the trace counts,
               // print in hex rather than decimal. Other values print through their own toString.
               val = formatLongtoHexString((Long)val);
            }
            else if (val instanceof Integer) {
               val = formatIntegertoHexString((Integer)val);
            }
         } catch (IllegalArgumentException e) {
            Trace.traceAlways(e);
         } catch (IllegalAccessException e) {
            Trace.traceAlways(e);
         }
         sb.append(nm+":"+val+" ");
      }
      return sb.toString();
   }
   
   /**
    * {@inheritDoc}
    */
    @Override
   public String getElementName() {
      // The same name is used for both the opening and closing tag of the sample.
      return "SourceSubscription";
   }

}
