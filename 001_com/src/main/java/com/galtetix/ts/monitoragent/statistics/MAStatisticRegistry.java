/*
 * Builds a static catalogue of monitoring statistic definitions when the class initializes, and
 * hands it out through a singleton. The static initializer first binds each MonitorCollector
 * subclass to an MAStatisticSchema and registers the numbered MAStatisticCategory objects. It then
 * runs the add* methods, each of which creates MAStatisticDefinition objects and files each one by
 * name ID, in one or more categories and in one schema. Product checks on
 * TransformationServerProduct and the advanced-statistics property decide which definitions exist,
 * and a duplicate key in any of the three guarded maps ends the process during start-up.
 * Afterwards the instance methods only read: they look up schemas by collector class, statistic ID
 * or context and origin, expose read-only views, and validate() cross-checks the definitions
 * against @Statistic fields on the collector classes.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.statistics.collectors.DataStoreCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.MAStatisticSchema;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.SourceSubscriptionDetailCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.SourceTableCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.SubscriptionSummaryCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TableCollectEnabledCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TargetSubscriptionDetailCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TargetTableCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.netezzadr.SourceSubscriptionDetailCollectorForNetezzaDR;
import com.galtetix.ts.monitoragent.statistics.collectors.netezzadr.TargetSubscriptionDetailCollectorForNetezzaDR;
import com.galtetix.ts.monitoragent.statistics.messaging.Availability;
import com.galtetix.ts.monitoragent.statistics.messaging.ContextObjectType;
import com.galtetix.ts.monitoragent.statistics.messaging.DataType;
import com.galtetix.ts.monitoragent.statistics.messaging.DeliveryDataType;
import com.galtetix.ts.monitoragent.statistics.messaging.HistoricalData;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.monitoragent.statistics.messaging.ValueFormat;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.trace.Trace;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds no instance state: every map, schema and category is static, and the single object made at
 * the end of the static block exists so callers reach the lookups through getInstance(). All
 * registration happens during class initialization, which the JVM runs once and finishes before
 * any other thread can use the class, so the maps are fully built by the time a caller gets the
 * instance.
 */
public class MAStatisticRegistry
{

	/**
	 * Receives subscription-level definitions from the source side: the source detail, agent, log
	 * reader, log parser, single scrape, source engine and communications adders all add to it, as
	 * do the most-busy-table IDs 320 to 322 and the NetezzaDR source block.
	 * getStatisticSchema(SUBSCRIPTION, SOURCE) returns this object, so any definition added here
	 * becomes visible through that lookup.
	 */
	private static final MAStatisticSchema SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA = new MAStatisticSchema(
			SourceSubscriptionDetailCollector.class, ContextObjectType.SUBSCRIPTION, SubscriptionRole.SOURCE);

	/**
	 * Only addTableSource fills this schema, and that method is skipped when isNetezzaDR() is
	 * true, so in that run the schema stays empty; it is the result of getStatisticSchema(TABLE,
	 * SOURCE).
	 */
	private static final MAStatisticSchema SOURCE_TABLE_STATISTIC_SCHEMA = new MAStatisticSchema(
			SourceTableCollector.class, ContextObjectType.TABLE, SubscriptionRole.SOURCE);

	/**
	 * Gets definitions 116 and 117 from the source detail adder and 218 and 219 from the target
	 * detail adder, all STRING values built with -1 as the third constructor argument. It
	 * therefore holds Origin.SOURCE and Origin.TARGET definitions together, and none of the four
	 * is forwarded to a NetezzaDR schema.
	 */
	private static final MAStatisticSchema TABLE_COLLECT_ENABLED_STATISTIC_SCHEMA = new MAStatisticSchema(
			TableCollectEnabledCollector.class, ContextObjectType.SUBSCRIPTION,
			SubscriptionRole.SOURCE);

	/**
	 * Filled only by addTableTarget, which runs only when isNetezzaDR() is false; returned by
	 * getStatisticSchema(TABLE, TARGET).
	 */
	private static final MAStatisticSchema TARGET_TABLE_STATISTIC_SCHEMA = new MAStatisticSchema(
			TargetTableCollector.class, ContextObjectType.TABLE, SubscriptionRole.TARGET);

	/**
	 * Target-side subscription schema: the target detail, agent, transformation engine, apply,
	 * HTTP count and Cloudant adders and the NetezzaDR target block all add to it. In a NetezzaDR
	 * run it and TARGET_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR hold many of the same definition
	 * objects, because the detail and NetezzaDR adders pass each target definition to both.
	 */
	private static final MAStatisticSchema TARGET_SUBSCRIPTION_STATISTIC_SCHEMA = new MAStatisticSchema(
			TargetSubscriptionDetailCollector.class, ContextObjectType.SUBSCRIPTION,
			SubscriptionRole.TARGET);

	/**
	 * Holds only the ten summary definitions, IDs 1 through 10, from addSubscriptionSummary. It is
	 * reachable by collector class, but getStatisticSchema(ContextObjectType, Origin) never
	 * returns it.
	 */
	private static final MAStatisticSchema SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA = new MAStatisticSchema(
			SubscriptionSummaryCollector.class, ContextObjectType.SUBSCRIPTION,
			SubscriptionRole.SOURCE);

	/**
	 * Receives the table refresh definitions 301 to 312. The neighbouring 320 to 322 are
	 * registered in the same method and category but go to the source subscription schema instead.
	 */
	private static final MAStatisticSchema TABLE_REFRESH_STATISTIC_SCHEMA = new MAStatisticSchema(
			TableRefreshCollector.class, ContextObjectType.SUBSCRIPTION,
			SubscriptionRole.SOURCE);

	/**
	 * Filled by addDataStoreStatistics with definitions 1001 to 1007 and 2401, all
	 * Origin.SOURCE_OR_TARGET. It is returned for DATASTORE context whatever origin is passed, and
	 * it stays empty in a NetezzaDR run because that adder is skipped there.
	 */
	private static final MAStatisticSchema DATASTORE_STATISTIC_SCHEMA = new MAStatisticSchema(
			DataStoreCollector.class, ContextObjectType.DATASTORE, SubscriptionRole.SOURCE);

	/**
	 * Gets definitions only through addSourceSubscriptionStatsForNetezzaDR, which adds nothing
	 * unless isNetezzaDR() is true. It is still bound in the collector map in every run, so
	 * getAllStatisticSchemas() and validate() see it even when it is empty.
	 */
	private static final MAStatisticSchema SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR = new MAStatisticSchema(
			SourceSubscriptionDetailCollectorForNetezzaDR.class,
			ContextObjectType.SUBSCRIPTION, SubscriptionRole.SOURCE);

	/**
	 * Counterpart of the NetezzaDR source schema for the target side; filled only through
	 * addTargetSubscriptionStatsForNetezzaDR and only when isNetezzaDR() is true, yet bound in the
	 * collector map in every run.
	 */
	private static final MAStatisticSchema TARGET_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR = new MAStatisticSchema(
			TargetSubscriptionDetailCollectorForNetezzaDR.class,
			ContextObjectType.SUBSCRIPTION, SubscriptionRole.TARGET);

	/**
	 * Each category is built with the number that its constant name carries. The static block keys
	 * id2categoryMap by getCategoryId(), and that map is sorted by Integer key, so
	 * getAllCategories() lists the categories in ascending order of that ID. Two constants with
	 * the same ID would stop the process on the second put.
	 */
	private static final MAStatisticCategory category_Summary_0 = new MAStatisticCategory(0);
	private static final MAStatisticCategory category_SourceDetail_100 = new MAStatisticCategory(100);
	private static final MAStatisticCategory category_TargetDetail_200 = new MAStatisticCategory(200);
	private static final MAStatisticCategory category_Table_300 = new MAStatisticCategory(300);
	private static final MAStatisticCategory category_Agent_400 = new MAStatisticCategory(400);
	private static final MAStatisticCategory category_Datastore_9000 = new MAStatisticCategory(9000);

	/**
	 * Component categories on the source side. What each receives depends on product checks in the
	 * static block and in the detail adders; for example category_LogReader_9002 gets definition
	 * 101 only when isNetezzaDR() is false.
	 */
	private static final MAStatisticCategory category_DatabaseWorkload_9001 = new MAStatisticCategory(9001);
	private static final MAStatisticCategory category_LogReader_9002 = new MAStatisticCategory(9002);
	private static final MAStatisticCategory category_LogParser_9003 = new MAStatisticCategory(9003);
	private static final MAStatisticCategory category_SingleScrape_9004 = new MAStatisticCategory(9004);
	private static final MAStatisticCategory category_SourceEngine_9005 = new MAStatisticCategory(9005);
	private static final MAStatisticCategory category_Communications_9006 = new MAStatisticCategory(9006);

	/**
	 * Target component categories. category_TargetApply_9009 collects definitions from several
	 * adders, including 2201 and 2202, which addTargetTransformationEngine registers here rather
	 * than in category_TTE_9008.
	 */
	private static final MAStatisticCategory category_TTE_9008 = new MAStatisticCategory(9008);
	private static final MAStatisticCategory category_TargetApply_9009 = new MAStatisticCategory(9009);

	/**
	 * Category lookup keyed by category ID. The anonymous TreeMap subclass overrides put so that
	 * registering a second category under an existing ID is fatal. The sorted key order is what
	 * getAllCategories() exposes.
	 */
	private static final SortedMap<Integer, MAStatisticCategory> id2categoryMap = new TreeMap<Integer, MAStatisticCategory>()
	{
		private static final long serialVersionUID = 1L;

		@Override
		public MAStatisticCategory put(Integer key, MAStatisticCategory value)
		{
			// TreeMap.put replaces the old value and returns it, so a non-null result means the
			// key was already present. The new category has already overwritten the old one when
			// the check runs, but the process ends right after.
			MAStatisticCategory put = super.put(key, value);
			if (put != null)
			{
				Trace.traceAlways("Duplicate Category ID detected: "
					+ key.toString());
				// Stops the JVM with status -1 during class initialization, so a duplicate ID
				// never produces a half-built registry. Callers get no exception to catch, only
				// the trace line naming the key.
				System.exit(-1);
			}
			return put;
		}
	};

	/**
	 * Maps a statistic ID string to the schema that carries it, ordered by StringIdComparator.
	 * This map has no put override, so a repeated ID replaces the earlier schema without a trace.
	 * Entries arrive only through addId2Schema, and the static block adds none, so the two
	 * getStatisticSchema overloads that take IDs return null or throw until callers have
	 * registered IDs.
	 */
	private static final SortedMap<String, MAStatisticSchema> id2schemaMap = new TreeMap<>(new StringIdComparator());

	/**
	 * Binds each collector class to its schema. It feeds getStatisticSchema(Class),
	 * getAllStatisticSchemas() and the field checks in validate(). It is a HashMap, so iteration
	 * order is unspecified. Its put override makes a second binding for the same class fatal, in
	 * the same way as the category map.
	 */
	private static final Map<Class<? extends MonitorCollector>, MAStatisticSchema> collectorClass2statisticSchema_map = new HashMap<Class<? extends MonitorCollector>, MAStatisticSchema>()
	{
		private static final long serialVersionUID = -4039764169849030441L;

		@Override
		public MAStatisticSchema put(
			Class<? extends MonitorCollector> key, MAStatisticSchema value)
		{
			// A non-null previous value means the collector class was already bound; the trace
			// names the class, and the process exits with -1 before the registry is finished.
			MAStatisticSchema put = super.put(key, value);
			if (put != null)
			{
				Trace
					.traceAlways("Duplicate MAStatisticSchema/Collector class binding: "
						+ key.toString());
				System.exit(-1);
			}
			return put;
		}
	};

	/**
	 * Public static entry point that fills id2schemaMap. It may be called at any time after class
	 * initialization, and a later call for the same id replaces the earlier schema because this
	 * map's put is not overridden.
	 */
	public static void addId2Schema(String id, MAStatisticSchema statisticSchema)
	{
		id2schemaMap.put(id, statisticSchema);
	}

	/**
	 * Master table of every definition, keyed by getNameID() and ordered by StringIdComparator.
	 * getStatisticDefinition and getAllStatisticDefinitions read it, and validate() clones it.
	 * Each adder puts its definition here first, so reusing a number in any two places, for
	 * example registering 1601 again in another adder, stops the process with a trace naming that
	 * ID.
	 */
	private static final Map<String, MAStatisticDefinition> id2StatisticDefinition_map = new TreeMap<String, MAStatisticDefinition>(
		new StringIdComparator())
	{
		private static final long serialVersionUID = 1L;

		@Override
		public MAStatisticDefinition put(String key, MAStatisticDefinition value)
		{
			// A non-null return shows that a definition with the same name ID was registered
			// earlier; the trace and exit below make that fatal.
			MAStatisticDefinition put = super.put(key, value);
			if (put != null)
			{
				Trace
					.traceAlways("Duplicate Statistic ID detected: " + key.toString());
				System.exit(-1);
			}
			return put;
		}
	};

	/**
	 * Read from TsProperties once, when the class initializes. Static initializers run in textual
	 * order and addTargetTransformationEngine reads this flag from the static block, so it must be
	 * declared above that block; declared below it, the flag would still hold its default false
	 * during registration. Changing the property later has no effect on the registry.
	 */
	static final boolean advancedStatistics = TsProperties.getMonitorAdvancedStatistics();

	/**
	 * Assigned as the last step of the static block, after every map and schema has been filled.
	 */
	private static final MAStatisticRegistry instance;

	/**
	 * Class initialization does all the work, in this order: collector bindings, categories,
	 * definitions common to every product, then the product-dependent definitions. A duplicate key
	 * anywhere exits the process before the instance exists.
	 */
	static
	{
		// Collector bindings come first. Each of the ten entries pairs a collector class with the
		// schema constant whose constructor was given that same class; validate() later checks
		// that pairing through getCollectorClass().
		collectorClass2statisticSchema_map.put(
			SourceSubscriptionDetailCollector.class, SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA);
		collectorClass2statisticSchema_map
			.put(SourceTableCollector.class, SOURCE_TABLE_STATISTIC_SCHEMA);
		collectorClass2statisticSchema_map
			.put(TargetTableCollector.class, TARGET_TABLE_STATISTIC_SCHEMA);
		collectorClass2statisticSchema_map.put(
			TargetSubscriptionDetailCollector.class, TARGET_SUBSCRIPTION_STATISTIC_SCHEMA);
		collectorClass2statisticSchema_map.put(
			SubscriptionSummaryCollector.class, SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA);
		collectorClass2statisticSchema_map
			.put(TableRefreshCollector.class, TABLE_REFRESH_STATISTIC_SCHEMA);
		collectorClass2statisticSchema_map
			.put(DataStoreCollector.class, DATASTORE_STATISTIC_SCHEMA);
		collectorClass2statisticSchema_map.put(
			TableCollectEnabledCollector.class, TABLE_COLLECT_ENABLED_STATISTIC_SCHEMA);
		collectorClass2statisticSchema_map.put(
			SourceSubscriptionDetailCollectorForNetezzaDR.class,
			SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR);
		collectorClass2statisticSchema_map.put(
			TargetSubscriptionDetailCollectorForNetezzaDR.class,
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR);

		// Categories are registered before any add* method runs. The adders call addStatistic on
		// the category constants directly and do not look them up in this map, so this map matters
		// only to getAllCategories().
		id2categoryMap.put(category_Summary_0.getCategoryId(), category_Summary_0);
		id2categoryMap.put(category_SourceDetail_100.getCategoryId(), category_SourceDetail_100);
		id2categoryMap.put(category_TargetDetail_200.getCategoryId(), category_TargetDetail_200);
		id2categoryMap.put(category_Table_300.getCategoryId(), category_Table_300);
		id2categoryMap.put(category_Agent_400.getCategoryId(), category_Agent_400);

		// NOTE: the following are in order of component (datastore first, then source
		// components, then target).
		id2categoryMap.put(category_Datastore_9000.getCategoryId(), category_Datastore_9000);
		id2categoryMap.put(
			category_DatabaseWorkload_9001.getCategoryId(), category_DatabaseWorkload_9001);
		id2categoryMap.put(category_LogReader_9002.getCategoryId(), category_LogReader_9002);
		id2categoryMap.put(category_LogParser_9003.getCategoryId(), category_LogParser_9003);
		id2categoryMap.put(
			category_SingleScrape_9004.getCategoryId(), category_SingleScrape_9004);
		id2categoryMap
			.put(category_SourceEngine_9005.getCategoryId(), category_SourceEngine_9005);
		id2categoryMap
			.put(category_Communications_9006.getCategoryId(), category_Communications_9006);
		id2categoryMap.put(category_TTE_9008.getCategoryId(), category_TTE_9008);
		id2categoryMap
			.put(category_TargetApply_9009.getCategoryId(), category_TargetApply_9009);

		// The summary, source detail, target detail, table refresh and agent definitions are
		// registered for every product configuration, before the product-specific ones. Because
		// the two detail adders also forward each definition to the NetezzaDR schemas, those
		// schemas already hold the detail definitions when addNetezzaDRSpecificStats adds its own.
		addSubscriptionSummary();
		addSubscriptionDetailSource();
		addSubscriptionDetailTarget();
		addTableRefreshAndMostBusyTables();
		addAgentComponents();

		// The two branches are exclusive. A NetezzaDR run gets none of the datastore, log reader,
		// log parser, single scrape, source engine, table or apply definitions and instead gets
		// source IDs 3111 to 3119 (3115 is not among them) and target IDs 3210 to 3249. In that
		// run the datastore, source table and target table schemas stay empty, so
		// getStatisticSchema(DATASTORE, origin) returns an empty schema.
		if (!TransformationServerProduct.isNetezzaDR())
		{
			addDataStoreStatistics();

			// scrapeStats
			addLogReaderExtended();
			addLogParserExtended();
			addSingleScrapeExtended();
			addTransformEngineExtended();
			addTableSource();
			// delivery
			addTableTarget();
			addTargetTransformationEngine();
			addApplyExtended();
		}
		else
		{
			// The only call of this method, so the NetezzaDR forwarding helpers it calls always
			// add in this path.
			addNetezzaDRSpecificStats();
		}

		// Evaluated independently of the NetezzaDR branch above, so the HTTP count and Cloudant
		// definitions are added whenever isDataStage() is true. Both methods add to
		// TARGET_SUBSCRIPTION_STATISTIC_SCHEMA, and addCloudantStatistics also adds 2107 to
		// category_TTE_9008.
		if (TransformationServerProduct.isDataStage())
		{
			addTargetHttpCount();
			addCloudantStatistics();
		}

		// Creating the singleton last means getInstance() never hands out an object whose maps are
		// still being filled; if any put above exits the process, the instance is never made.
		instance = new MAStatisticRegistry();
	}

	/**
	 * Registers definitions 1601 to 1604 as cumulative LONG values with TABLE context from the
	 * source. Each goes into the definition map, category_SourceEngine_9005 and
	 * SOURCE_TABLE_STATISTIC_SCHEMA. Only the static block calls it, and only when isNetezzaDR()
	 * is false.
	 */
	private static void addTableSource()
	{
		MAStatisticDefinition def;

		// Each definition follows the same three steps: put into id2StatisticDefinition_map under
		// its name ID, add to a category, add to a schema. Leaving out the first step hides the
		// definition from getStatisticDefinition, and validate() would then report any collector
		// field annotated with its ID as unmatched.
		def = new MAStatisticDefinition(null, 1601, 1, Origin.SOURCE,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_TABLE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1602, 1, Origin.SOURCE,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_TABLE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1603, 1, Origin.SOURCE,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_TABLE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1604, 1, Origin.SOURCE,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_TABLE_STATISTIC_SCHEMA.addStatistic(def);
	}

	/**
	 * Adds six cumulative LONG target subscription definitions: 1710 to 1713 and 2108 to
	 * category_TargetApply_9009, and 2107 to category_TTE_9008. All six go to
	 * TARGET_SUBSCRIPTION_STATISTIC_SCHEMA, and none is forwarded to the NetezzaDR target schema.
	 * Called only when isDataStage() is true.
	 */
	private static void addCloudantStatistics()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 1710, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1711, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1712, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1713, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		// 2107 is the one definition in this method filed under the transformation engine category
		// instead of apply. Its ID has to differ from every ID that addTargetTransformationEngine
		// registers, because both land in the same definition map and a clash ends start-up.
		def = new MAStatisticDefinition(null, 2107, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2108, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
	}

	/**
	 * Registers the single cumulative target subscription counter 1706 under
	 * category_TargetApply_9009; called only when isDataStage() is true. 1706 sits next to
	 * addTableTarget's 1701 to 1705 but has SUBSCRIPTION rather than TABLE context and goes to the
	 * subscription schema.
	 */
	private static void addTargetHttpCount()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 1706, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
	}

	/**
	 * Registers 1701 to 1705, cumulative LONG values with TABLE context from the target, all under
	 * category_TargetApply_9009 and TARGET_TABLE_STATISTIC_SCHEMA. No other method adds to that
	 * schema, and this one runs only outside NetezzaDR.
	 */
	private static void addTableTarget()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 1701, 1, Origin.TARGET,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_TABLE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1702, 1, Origin.TARGET,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_TABLE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1703, 1, Origin.TARGET,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_TABLE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1704, 1, Origin.TARGET,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_TABLE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1705, 1, Origin.TARGET,
			ContextObjectType.TABLE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_TABLE_STATISTIC_SCHEMA.addStatistic(def);
	}

	/**
	 * Registers the apply definitions 2301 to 2315 in category_TargetApply_9009 and
	 * TARGET_SUBSCRIPTION_STATISTIC_SCHEMA. Availability mixes PUBLIC and INTERNAL, and
	 * ValueFormat mixes DISCRETE and CUMULATIVE, per ID. Five IDs, 2303, 2304, 2306, 2307 and
	 * 2308, are skipped when the product is TSDS, so a TSDS run gets ten of the fifteen.
	 */
	private static void addApplyExtended()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 2301, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		// 2302 is marked Availability.INTERNAL while 2301 above is PUBLIC; the registry stores
		// both in the same way and exposes the flag through the definition.
		def = new MAStatisticDefinition(null, 2302, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.INTERNAL);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		// Each TSDS check compares getProduct() with the TSDS constant and is repeated per
		// definition, so any one ID can be moved in or out of the TSDS set without touching the
		// others. In a TSDS run, a collector field annotated with a skipped ID makes validate()
		// report that the ID has no matching definition.
		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
		{
			def = new MAStatisticDefinition(null, 2303, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_TargetApply_9009.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}

		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
		{
			def = new MAStatisticDefinition(null, 2304, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_TargetApply_9009.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}

		def = new MAStatisticDefinition(null, 2305, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
		{
			def = new MAStatisticDefinition(null, 2306, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_TargetApply_9009.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}

		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
		{
			def = new MAStatisticDefinition(null, 2307, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_TargetApply_9009.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}

		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
		{
			def = new MAStatisticDefinition(null, 2308, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_TargetApply_9009.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}

		// 2309 to 2315 are all DISCRETE and INTERNAL and are registered for every product that
		// reaches this method.
		def = new MAStatisticDefinition(null, 2309, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.INTERNAL);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2310, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.INTERNAL);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2311, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.INTERNAL);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2312, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.INTERNAL);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2313, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.INTERNAL);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2314, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.INTERNAL);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2315, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.INTERNAL);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

	}

	/**
	 * Registers 2101 and 2103 to 2106 in category_TTE_9008, skipping 2104 for TSDS, and, when
	 * advancedStatistics is true, the INTERNAL counters 2201 and 2202 in
	 * category_TargetApply_9009. Every definition goes to TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.
	 * With the property off and a TSDS product this method adds four definitions; with it on and
	 * any other product, seven.
	 */
	private static void addTargetTransformationEngine()
	{
		MAStatisticDefinition def;

		// 2101 is DISCRETE; the other definitions in this method are CUMULATIVE.
		def = new MAStatisticDefinition(null, 2101, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2103, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
		{
			def = new MAStatisticDefinition(null, 2104, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_TTE_9008.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}

		def = new MAStatisticDefinition(null, 2105, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2106, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		// present only if advanced is true
		if (advancedStatistics)
		{
			// advancedStatistics is fixed when the class initializes, so 2201 and 2202 appear only
			// if the property was set before that; in a run without them, validate() reports any
			// collector field annotated with these IDs.
			def = new MAStatisticDefinition(null, 2201, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.INTERNAL);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_TargetApply_9009.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}

		// present only if advanced is true
		if (advancedStatistics)
		{
			def = new MAStatisticDefinition(null, 2202, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.INTERNAL);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_TargetApply_9009.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}
	}

	/**
	 * Adds source engine definitions 1501 to 1504 and 1507 to category_SourceEngine_9005 and the
	 * source subscription schema; 1504 alone is DISCRETE. None of them is forwarded to the
	 * NetezzaDR source schema, and the method runs only outside NetezzaDR.
	 */
	private static void addTransformEngineExtended()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 1501, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1502, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1503, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1504, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1507, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
	}

	/**
	 * Adds 1401 to 1403 under category_SingleScrape_9004. Their context byte is
	 * ContextObjectType.SINGLE_SCRAPE, yet they are filed in the source subscription schema.
	 * getStatisticSchema(ContextObjectType, Origin) has no SINGLE_SCRAPE case and throws
	 * NotImplementedException for that context.
	 */
	private static void addSingleScrapeExtended()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 1401, 1, Origin.SOURCE,
			ContextObjectType.SINGLE_SCRAPE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SingleScrape_9004.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1402, 1, Origin.SOURCE,
			ContextObjectType.SINGLE_SCRAPE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SingleScrape_9004.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1403, 1, Origin.SOURCE,
			ContextObjectType.SINGLE_SCRAPE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SingleScrape_9004.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
	}

	/**
	 * Splits its definitions between two categories: 1201 to 1203, 1303 and the optional 1304 go
	 * to category_LogParser_9003, while 1301 and 1310 to 1315 go to
	 * category_DatabaseWorkload_9001. All of them land in the source subscription schema.
	 */
	private static void addLogParserExtended()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 1201, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_LogParser_9003.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1202, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_LogParser_9003.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1203, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_LogParser_9003.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1301, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_DatabaseWorkload_9001.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1303, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_LogParser_9003.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		// 1304 exists only when isDdlReplicationSupported() is true. A collector field annotated
		// with 1304 therefore passes validate() only in configurations where that check holds.
		if (TransformationServerProduct.isDdlReplicationSupported())
		{
			def = new MAStatisticDefinition(null, 1304, 1, Origin.SOURCE,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_LogParser_9003.addStatistic(def);
			SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}

		// 1310 to 1315 form one run of cumulative LONG values, all in the database workload
		// category.
		def = new MAStatisticDefinition(null, 1310, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_DatabaseWorkload_9001.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1311, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_DatabaseWorkload_9001.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1312, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_DatabaseWorkload_9001.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1313, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_DatabaseWorkload_9001.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1314, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_DatabaseWorkload_9001.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1315, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_DatabaseWorkload_9001.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
	}

	/**
	 * Adds 1101 and 1104 to category_LogReader_9002 in every run that reaches it, and 1103 to
	 * category_DatabaseWorkload_9001 unless the product is TSORACLE_REDO or TSORACLE_TRIGGER.
	 */
	private static void addLogReaderExtended()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 1101, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_LogReader_9002.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		// getProduct() is read once into a local so both comparisons test the same value. Both
		// inequalities must hold, so for either of the two named products 1103 is left out.
		int product = TransformationServerProduct.getProduct();
		if (product != TransformationServerProduct.TSORACLE_REDO && product != TransformationServerProduct.TSORACLE_TRIGGER)
		{
			def = new MAStatisticDefinition(null, 1103, 1, Origin.SOURCE,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_DatabaseWorkload_9001.addStatistic(def);
			SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		}

		// 1104 is DISCRETE, unlike the cumulative 1101, and is registered for every product that
		// reaches this method.
		def = new MAStatisticDefinition(null, 1104, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_LogReader_9002.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
	}

	/**
	 * Registers definitions 1001 to 1007 and 2401 with DATASTORE context, all
	 * Origin.SOURCE_OR_TARGET, into category_Datastore_9000 and DATASTORE_STATISTIC_SCHEMA. 1005,
	 * 1006 and 2401 are CUMULATIVE and the rest DISCRETE; 2401 is the only INTEGER here.
	 */
	private static void addDataStoreStatistics()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 1001, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.DATASTORE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Datastore_9000.addStatistic(def);
		DATASTORE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1002, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.DATASTORE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Datastore_9000.addStatistic(def);
		DATASTORE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1003, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.DATASTORE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Datastore_9000.addStatistic(def);
		DATASTORE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1004, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.DATASTORE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Datastore_9000.addStatistic(def);
		DATASTORE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1005, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.DATASTORE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Datastore_9000.addStatistic(def);
		DATASTORE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1006, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.DATASTORE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Datastore_9000.addStatistic(def);
		DATASTORE_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 1007, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.DATASTORE.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Datastore_9000.addStatistic(def);
		DATASTORE_STATISTIC_SCHEMA.addStatistic(def);

		// 2401 shares the 2400s with the communications IDs 2402 to 2409 registered by the detail
		// adders, but it has DATASTORE context and belongs to the datastore category and schema.
		def = new MAStatisticDefinition(null, 2401, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.DATASTORE.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Datastore_9000.addStatistic(def);
		DATASTORE_STATISTIC_SCHEMA.addStatistic(def);

	}

	/**
	 * Registers 301 to 312 and 320 to 322 in category_Table_300, all with -1 as the third
	 * constructor argument and HistoricalData.NOT_AVAILABLE; each except 322 uses
	 * ValueFormat.OTHER. 301 to 312 go to TABLE_REFRESH_STATISTIC_SCHEMA and 320 to 322 to the
	 * source subscription schema. For validate(), IDs 300 to 312 may lack a collector field, but
	 * 320 to 322 may not.
	 */
	private static void addTableRefreshAndMostBusyTables()
	{
		MAStatisticDefinition def;

		// validate() ties each field's Java type to the definition's DataType, so a field
		// annotated with 301 must be String or String[], and one annotated with 303 long or
		// long[]. Whether it must be an array depends on getMaxOccurs(), which validate() requires
		// to be other than 1 for array fields.
		def = new MAStatisticDefinition(null, 301, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.STRING, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 302, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.STRING, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 303, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 304, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 305, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 306, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 307, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.STRING, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 308, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.STRING, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 309, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 310, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 311, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.STRING, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 312, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.STRING, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		TABLE_REFRESH_STATISTIC_SCHEMA.addStatistic(def);

		// 320 and 321 are STRING and 322 a CUMULATIVE LONG; all three are added to
		// SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA rather than the table refresh schema, though they
		// share category_Table_300.
		def = new MAStatisticDefinition(null, 320, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.STRING, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 321, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.STRING, DeliveryDataType.PRIMITIVE, ValueFormat.OTHER, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 322, -1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.CUMULATIVE, HistoricalData.NOT_AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Table_300.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

	}

	/**
	 * Registers agent category definitions in mirrored groups: 401 to 404 and 411 to 414 as
	 * Origin.SOURCE in the source subscription schema, and 421 to 424 and 431 to 434 as
	 * Origin.TARGET in the target one. Within each group of four, the first two are LONG and the
	 * last two INTEGER; all are DISCRETE. These run for every product but are never forwarded to
	 * the NetezzaDR schemas.
	 */
	private static void addAgentComponents()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 401, 1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.DISCRETE, HistoricalData.AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 402, 1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.DISCRETE, HistoricalData.AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 403, 1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.INTEGER, DeliveryDataType.PRIMITIVE, ValueFormat.DISCRETE, HistoricalData.AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 404, 1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.INTEGER, DeliveryDataType.PRIMITIVE, ValueFormat.DISCRETE, HistoricalData.AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 411, 1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.DISCRETE, HistoricalData.AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 412, 1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.LONG, DeliveryDataType.PRIMITIVE, ValueFormat.DISCRETE, HistoricalData.AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 413, 1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.INTEGER, DeliveryDataType.PRIMITIVE, ValueFormat.DISCRETE, HistoricalData.AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 414, 1, Origin.SOURCE, ContextObjectType.SUBSCRIPTION.byteValue(),
			DataType.INTEGER, DeliveryDataType.PRIMITIVE, ValueFormat.DISCRETE, HistoricalData.AVAILABLE,
			Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		// The target half starts here; from this point both the Origin and the schema are the
		// target ones.
		def = new MAStatisticDefinition(null, 421, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 422, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 423, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 424, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 431, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 432, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 433, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 434, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Agent_400.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

	}

	/**
	 * Registers target detail definitions 201 to 212, 216 and 217 in category_TargetDetail_200 and
	 * the target subscription schema, several also in a component category, and forwards each to
	 * addTargetSubscriptionStatsForNetezzaDR. 218 and 219 go to the collect-enabled schema
	 * instead, and the communications IDs 2403 to 2409 exist only outside NetezzaDR.
	 */
	private static void addSubscriptionDetailTarget()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 201, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		// 201 is also placed in category_Communications_9006; the same definition object is passed
		// to both categories and to the schema, so a definition may sit in several categories at
		// once.
		category_Communications_9006.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		// In a NetezzaDR run this adds 201 to TARGET_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR; in
		// any other run it has no effect. The same call follows each detail definition below.
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 202, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);

		// not used in netezza DR
		if (!TransformationServerProduct.isNetezzaDR())
		{
			// In a NetezzaDR run 202 stays out of category_TTE_9008, while 204 to 206 below are
			// added to it in every run.
			category_TTE_9008.addStatistic(def);
		}

		// The schema add happens for every product, even where the category add above was skipped,
		// so in a NetezzaDR run 202 is still collected but not listed under the transformation
		// engine category.
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 203, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		// 203 belongs to no component category, only the target detail one.
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 204, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 205, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 206, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 207, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		// 207 to 209, and 216 further down, join category_TargetApply_9009 in every product
		// configuration.
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 208, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 209, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		// 210 to 212 are INTEGER values without history and sit only in the detail category, not
		// in any component category.
		def = new MAStatisticDefinition(null, 210, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 211, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 212, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 216, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		// 217 is the only ValueFormat.OTHER definition in this method.
		def = new MAStatisticDefinition(null, 217, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.OTHER,
			HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addTargetSubscriptionStatsForNetezzaDR(def);

		// 218 and 219 are STRING values built with -1 as the third argument. They go to
		// TABLE_COLLECT_ENABLED_STATISTIC_SCHEMA and are not forwarded to the NetezzaDR target
		// schema.
		def = new MAStatisticDefinition(null, 218, -1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.STRING, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE,
			HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		TABLE_COLLECT_ENABLED_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 219, -1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.STRING, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetDetail_200.addStatistic(def);
		TABLE_COLLECT_ENABLED_STATISTIC_SCHEMA.addStatistic(def);

		// not used in netezza DR
		if (!TransformationServerProduct.isNetezzaDR())
		{
			// The target communications IDs are the odd numbers 2403 to 2409; their source
			// partners, 2402 to 2408, are registered in addSubscriptionDetailSource. 2403 is
			// DISCRETE without history, the others cumulative with history, and 2409 is LONG while
			// the other three are INTEGER.
			def = new MAStatisticDefinition(null, 2403, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
				ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_Communications_9006.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

			def = new MAStatisticDefinition(null, 2405, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_Communications_9006.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

			def = new MAStatisticDefinition(null, 2407, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_Communications_9006.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

			def = new MAStatisticDefinition(null, 2409, 1, Origin.TARGET,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_Communications_9006.addStatistic(def);
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}
	}

	/**
	 * Source counterpart of the target detail adder: 101 to 112 and 118 go into
	 * category_SourceDetail_100 and the source subscription schema, each forwarded to
	 * addSourceSubscriptionStatsForNetezzaDR; 116 and 117 go to the collect-enabled schema; 2402
	 * to 2408 exist only outside NetezzaDR. Component categories are added per ID, several only
	 * when isNetezzaDR() is false.
	 */
	private static void addSubscriptionDetailSource()
	{
		MAStatisticDefinition def;

		def = new MAStatisticDefinition(null, 101, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);

		if (!TransformationServerProduct.isNetezzaDR())
		{
			// 101 joins category_LogReader_9002 only outside NetezzaDR. A NetezzaDR run registers
			// no log reader definitions at all, so that category stays empty there.
			category_LogReader_9002.addStatistic(def);
		}

		// Added to the schema for every product even when the log reader category was skipped
		// above.
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 102, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);

		// not used in netezza DR
		if (!TransformationServerProduct.isNetezzaDR())
		{
			category_SourceEngine_9005.addStatistic(def);
		}

		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 103, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		// 103 goes to category_Communications_9006 for every product, as 201 does on the target
		// side.
		category_Communications_9006.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 104, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		// 104 to 106 are added to category_SourceEngine_9005 unconditionally, whereas 102, 107,
		// 108, 109 and 118 join it only outside NetezzaDR.
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 105, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 106, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 107, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		if (!TransformationServerProduct.isNetezzaDR())
		{
			category_SourceEngine_9005.addStatistic(def);
		}
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 108, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);

		// not used in netezza DR
		if (!TransformationServerProduct.isNetezzaDR())
		{
			category_SourceEngine_9005.addStatistic(def);
		}

		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 109, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);

		// not used in netezza DR
		if (!TransformationServerProduct.isNetezzaDR())
		{
			category_SourceEngine_9005.addStatistic(def);
		}

		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		// 110 to 112 are INTEGER counters without history and sit only in the detail category,
		// like 210 to 212 on the target side.
		def = new MAStatisticDefinition(null, 110, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 111, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 112, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		// 116 and 117 are STRING values with -1 as the third argument and feed
		// TABLE_COLLECT_ENABLED_STATISTIC_SCHEMA; like 218 and 219, they are not forwarded to a
		// NetezzaDR schema.
		def = new MAStatisticDefinition(null, 116, -1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.STRING, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		TABLE_COLLECT_ENABLED_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 117, -1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.STRING, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);
		TABLE_COLLECT_ENABLED_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 118, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceDetail_100.addStatistic(def);

		// not used in netezza DR
		if (!TransformationServerProduct.isNetezzaDR())
		{
			category_SourceEngine_9005.addStatistic(def);
		}

		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		addSourceSubscriptionStatsForNetezzaDR(def);

		// not used in netezza DR
		if (!TransformationServerProduct.isNetezzaDR())
		{
			// The source communications IDs are the even numbers 2402 to 2408. 2402 is DISCRETE
			// without history and 2408 is LONG, the same shapes as their target partners.
			def = new MAStatisticDefinition(null, 2402, 1, Origin.SOURCE,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
				ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_Communications_9006.addStatistic(def);
			SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

			def = new MAStatisticDefinition(null, 2404, 1, Origin.SOURCE,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_Communications_9006.addStatistic(def);
			SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

			def = new MAStatisticDefinition(null, 2406, 1, Origin.SOURCE,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_Communications_9006.addStatistic(def);
			SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

			def = new MAStatisticDefinition(null, 2408, 1, Origin.SOURCE,
				ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
				ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
			id2StatisticDefinition_map.put(def.getNameID(), def);
			category_Communications_9006.addStatistic(def);
			SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		}
	}

	/**
	 * Registers IDs 1 to 10, the only definitions in category_Summary_0 and
	 * SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA. All are DISCRETE, Origin.SOURCE_OR_TARGET and without
	 * history. 1, 2, 9 and 10 are BYTE, which validate() lets a field satisfy with byte,
	 * ReplicationState or ReplicationStatus; 3 is LONG, 4 STRING and 5 to 8 INTEGER.
	 */
	private static void addSubscriptionSummary()
	{
		MAStatisticDefinition def;

		// the following statistics make up a subscription summary

		def = new MAStatisticDefinition(null, 1, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.BYTE, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 2, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.BYTE, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 3, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 4, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.STRING, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 5, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 6, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 7, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 8, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.INTEGER, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 9, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.BYTE, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

		def = new MAStatisticDefinition(null, 10, 1, Origin.SOURCE_OR_TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.BYTE, DeliveryDataType.PRIMITIVE,
			ValueFormat.DISCRETE, HistoricalData.NOT_AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_Summary_0.addStatistic(def);
		SUMMARY_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);

	}

	/**
	 * Registers the IDs used only when isNetezzaDR() is true: 3111 to 3114 and 3116 to 3119 as
	 * source engine definitions, and 3210 to 3249 as target ones, with 3230 to 3249 under
	 * category_TTE_9008 and 3210 to 3229 under category_TargetApply_9009. All are cumulative LONG
	 * values with history, and each goes to the general subscription schema for its side and,
	 * through the forwarding helpers, to the matching NetezzaDR schema.
	 */
	private static void addNetezzaDRSpecificStats()
	{
		MAStatisticDefinition def;

		// source statistics

		def = new MAStatisticDefinition(null, 3111, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		// Here the forwarding call always adds, since the static block reaches this method only
		// when isNetezzaDR() is true; the check inside the helper gives the same answer.
		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3112, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3113, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3114, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3116, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3117, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3118, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addSourceSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3119, 1, Origin.SOURCE,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_SourceEngine_9005.addStatistic(def);
		SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addSourceSubscriptionStatsForNetezzaDR(def);

		// target statistics

		def = new MAStatisticDefinition(null, 3230, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		// The target part is registered in two runs, 3230 to 3249 first and then 3210 to 3229.
		// Registration order does not change the definition map, which is ordered by
		// StringIdComparator, but it is the order in which each category and schema receives the
		// definitions.
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3231, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3232, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3233, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3234, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3235, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3236, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3237, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3238, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3239, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3240, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3241, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3242, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3243, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3244, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3245, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3246, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3247, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3248, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3249, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TTE_9008.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3210, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		// From 3210 on, the category switches to category_TargetApply_9009; the IDs continue up to
		// 3229, just below the 3230 where the first run began.
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3211, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3212, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3213, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3214, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3215, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3216, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3217, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3218, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3219, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3220, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3221, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3222, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3223, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3224, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3225, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3226, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3227, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3228, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

		def = new MAStatisticDefinition(null, 3229, 1, Origin.TARGET,
			ContextObjectType.SUBSCRIPTION.byteValue(), DataType.LONG, DeliveryDataType.PRIMITIVE,
			ValueFormat.CUMULATIVE, HistoricalData.AVAILABLE, Availability.PUBLIC);
		id2StatisticDefinition_map.put(def.getNameID(), def);
		category_TargetApply_9009.addStatistic(def);
		TARGET_SUBSCRIPTION_STATISTIC_SCHEMA.addStatistic(def);
		addTargetSubscriptionStatsForNetezzaDR(def);

	}

	/**
	 * Returns the object created at the end of the static block. If nothing else has touched the
	 * class, the first call triggers class initialization, which builds the whole registry or
	 * exits the process on a duplicate.
	 */
	public static final MAStatisticRegistry getInstance()
	{
		return instance;
	}

	/**
	 * Private, so the call at the end of the static block is the only construction.
	 */
	private MAStatisticRegistry()
	{
	}

	/**
	 * Returns the schema bound to exactly this Class object, or null for an unbound one; a
	 * subclass of a bound collector class is not matched.
	 */
	public MAStatisticSchema getStatisticSchema(Class<? extends MonitorCollector> collectorClass)
	{
		return collectorClass2statisticSchema_map
			.get(collectorClass);
	}

	/**
	 * The result wraps the HashMap's values view, so it follows that map's unspecified order and
	 * rejects modification. It includes both NetezzaDR schemas in every run, whether or not they
	 * hold definitions.
	 */
	public Collection<MAStatisticSchema> getAllStatisticSchemas()
	{
		Collection<MAStatisticSchema> coll = collectorClass2statisticSchema_map
			.values();
		return Collections.unmodifiableCollection(coll);
	}

	/**
	 * Values come in StringIdComparator order of their name IDs; the view is read-only and
	 * includes only definitions that the product checks let through.
	 */
	public Collection<MAStatisticDefinition> getAllStatisticDefinitions()
	{
		Collection<MAStatisticDefinition> coll = id2StatisticDefinition_map
			.values();
		return Collections.unmodifiableCollection(coll);
	}

	/**
	 * Reads id2schemaMap, which only addId2Schema fills, and returns null for an ID that nobody
	 * registered.
	 */
	public MAStatisticSchema getStatisticSchema(String statId)
	{
		return id2schemaMap.get(statId);
	}

	/**
	 * Resolves each ID and returns the distinct schemas: because a HashSet collects them, ten IDs
	 * that all map to one schema yield a set of size one. The first unknown ID aborts the request
	 * with InvalidStatisticsRequestException, so no partial result is returned. An empty array
	 * yields an empty set.
	 */
	public Set<MAStatisticSchema> getStatisticSchema(String statIds[])
	throws InvalidStatisticsRequestException
	{
		Set<MAStatisticSchema> result = new HashSet<MAStatisticSchema>();
		for (String statId : statIds)
		{
			MAStatisticSchema statSchema = id2schemaMap.get(statId);
			if (statSchema == null)
			{
				// The resource key and the unknown ID go into a LocalizableString, which the
				// exception carries to the caller.
				LocalizableString ls = new LocalizableString(
					ResourceKey.MonitorStatistics_UnknownStatistic, statId);
				throw new InvalidStatisticsRequestException(ls);
			}
			result.add(statSchema);
		}

		return result;
	}

	/**
	 * Maps a context type and origin to one of five schema constants. SUBSCRIPTION and TABLE need
	 * Origin.SOURCE or Origin.TARGET; DATASTORE ignores origin. Any other combination ends in
	 * NotImplementedException built from contextObject.toString(): SUBSCRIPTION with
	 * SOURCE_OR_TARGET breaks out of the inner switch and throws, and SINGLE_SCRAPE has no case at
	 * all. The summary, table refresh, collect-enabled and NetezzaDR schemas are never returned
	 * here.
	 */
	public MAStatisticSchema getStatisticSchema(
		ContextObjectType contextObject, Origin origin)
	{
		// A null contextObject makes this switch throw NullPointerException before any case is
		// tried; a null origin does the same in the inner switches.
		switch (contextObject)
		{
			case SUBSCRIPTION:
				switch (origin)
				{
					case SOURCE:
						return SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA;
					case TARGET:
						return TARGET_SUBSCRIPTION_STATISTIC_SCHEMA;
				}
				// Reached when origin is neither SOURCE nor TARGET; the break leads to the
				// exception after the outer switch rather than to a null return.
				break;
			case TABLE:
				switch (origin)
				{
					case SOURCE:
						return SOURCE_TABLE_STATISTIC_SCHEMA;
					case TARGET:
						return TARGET_TABLE_STATISTIC_SCHEMA;
				}
				break;
			case DATASTORE:
				return DATASTORE_STATISTIC_SCHEMA;
		}

		throw new NotImplementedException(contextObject.toString());
	}

	/**
	 * Looks up by name ID string and returns null when no adder registered that ID in this product
	 * configuration, for example 2104 in a TSDS run.
	 */
	public MAStatisticDefinition getStatisticDefinition(String id)
	{
		return id2StatisticDefinition_map.get(id);
	}

	/**
	 * Categories come out in ascending category ID order because the map is a TreeMap keyed by
	 * Integer; the view is read-only.
	 */
	public Collection<MAStatisticCategory> getAllCategories()
	{
		return Collections.unmodifiableCollection(id2categoryMap.values());
	}

	/**
	 * Validate the collection of statistic definitions by ensuring that the constraints of the MAStatisticDefinition
	 * attributes are met, and that the annotations specified in the @Statistic attributes agree with the contents of the
	 * MAStatisticDefinitions attributes.
	 * 
	 * @return true if validation succeeds, otherwise false.
	 **/
	public boolean validate()
	{
		// Copy of all definitions, elements are removed as definitions are consumed
		// during validation.
		Map<String, MAStatisticDefinition> allDefinitions = (Map<String, MAStatisticDefinition>) ((TreeMap<String, MAStatisticDefinition>) id2StatisticDefinition_map)
			.clone();

		// allDefinitions above is a shallow TreeMap clone, so removing entries from it during the
		// scan leaves the registry's own map untouched, and its keys keep StringIdComparator
		// order. valid only ever moves from true to false; each check below traces its own message
		// and carries on, so one call reports every problem found rather than stopping at the
		// first.
		boolean valid = true;

		// Validate statistic schemas.
		for (MAStatisticSchema statisticSchema : collectorClass2statisticSchema_map
			.values())
		{
			// statisticSchema.validate() comes first in the expression, so it runs for every
			// schema even after valid has become false; with the operands swapped, short-circuit
			// evaluation would skip the remaining schemas' checks and their trace output.
			valid = statisticSchema.validate() && valid;
		}

		// Validate definitions vs. attributes.
		Set<Map.Entry<Class<? extends MonitorCollector>, MAStatisticSchema>> entrySet = collectorClass2statisticSchema_map
			.entrySet();
		// Second pass: for each bound collector class, match its @Statistic fields against the
		// definitions by reflection.
		for (Map.Entry<Class<? extends MonitorCollector>, MAStatisticSchema> entry : entrySet)
		{
			Class<? extends MonitorCollector> key = entry.getKey();
			MAStatisticSchema schema = entry.getValue();

			// Compares Class objects by identity. A mismatch is only traced; valid keeps its
			// value.
			if (key != schema.getCollectorClass())
			{
				Trace
					.traceAlways("Incorrectly configured statistic schema; collectorClass '"
						+ schema.getCollectorClass().getName()
						+ "' does not match configure key '" + key.getName() + "'");
			}

			// getDeclaredFields() returns fields of any visibility declared by the class itself
			// but not inherited ones, so a @Statistic field declared on a collector's superclass
			// is examined only if that superclass is itself bound in the map.
			Field[] fields = key.getDeclaredFields();
			for (Field field : fields)
			{
				// Fields without the annotation return null here and are skipped.
				Statistic annotation = field.getAnnotation(Statistic.class);
				if (annotation != null)
				{
					String idString = annotation.id();
					// We should have an integer identifier (represented as string).
					try
					{
						// Only checks that the ID string parses as an int. A non-numeric ID is
						// reported, but the lookup below still runs with the same string; for
						// example "12a" fails here and then also fails the lookup unless some
						// definition's name ID is spelled exactly that way.
						Integer.parseInt(idString);
					}
					catch (NumberFormatException nfe)
					{
						Trace.traceAlways("Incorrectly configured statistic; id '"
							+ idString + "' is not an integer.");
						valid = false;
					}

					// There should be an MAStatisticDefinition that corresponds to the
					// annotation.
					MAStatisticDefinition definition = getStatisticDefinition(idString);
					// The lookup uses the annotation's string as written, compared through the
					// map's comparator. A definition skipped by a product check, such as 1103 for
					// TSORACLE_REDO, makes a collector field with that ID fail here.
					if (definition == null)
					{
						Trace.traceAlways("Incorrectly configured statistic; id '"
							+ idString + "' does not have a matching MAStatisticDefinition.");
						valid = false;
					}
					else
					{
						// Marks the definition as covered. If two collectors annotate the same ID,
						// the second remove does nothing and the definition still counts as
						// covered.
						allDefinitions.remove(idString);
						Class<?> type = field.getType();
						// Array fields are unwrapped to their component type before the DataType
						// check, so long[] is checked like long. An array needs getMaxOccurs()
						// other than 1 and a scalar needs exactly 1: a String[] field for a
						// definition with maxOccurs 1 fails, and so does a plain String field for
						// one with any other value.
						if (type.isArray())
						{
							type = type.getComponentType();
							if (definition.getMaxOccurs() == 1)
							{
								Trace.traceAlways("Incorrectly configured statistic; id '"
									+ idString + "' is of array type but has maxOccurs = 1.");
								valid = false;
							}
						}
						else if (definition.getMaxOccurs() != 1)
						{
							Trace.traceAlways("Incorrectly configured statistic; id '"
								+ idString + "' is of scalar type but has maxOccurs = "
								+ definition.getMaxOccurs() + ".");
							valid = false;
						}
						DataType dataType = definition.getDataType();
						// Checks the field type per DataType. Primitive class literals are
						// compared by identity, so boxed types fail: an Integer field for an
						// INTEGER definition is reported, because Integer.class is not int.class.
						switch (dataType)
						{
							// BYTE also accepts ReplicationState and ReplicationStatus fields, so
							// summary definitions such as 1 and 2 may be backed by those types
							// instead of byte.
							case BYTE:
								if (type != byte.class &&
									type != ReplicationState.class &&
									type != ReplicationStatus.class)
								{
									Trace.traceAlways("MAStatisticDefinition '" + idString +
										"' is declared as datatype '" +
										dataType.toString() +
										"' but is of type '" + type.getName() + "'.");
									valid = false;
								}
								break;
							case INTEGER:
								if (type != int.class)
								{
									Trace.traceAlways("MAStatisticDefinition '" + idString +
										"' is declared as datatype '" +
										dataType.toString() +
										"' but is of type '" + type.getName() + "'.");
									valid = false;
								}
								break;
							case LONG:
								if (type != long.class)
								{
									Trace.traceAlways("MAStatisticDefinition '" + idString +
										"' is declared as datatype '" +
										dataType.toString() +
										"' but is of type '" + type.getName() + "'.");
									valid = false;
								}
								break;
							case STRING:
								if (type != String.class)
								{
									Trace.traceAlways("MAStatisticDefinition '" + idString +
										"' is declared as datatype '" +
										dataType.toString() +
										"' but is of type '" + type.getName() + "'.");
									valid = false;
								}
								break;
							// Reached for any DataType other than the four handled above; such a
							// definition fails validation whatever the field type is.
							default:
								Trace.traceAlways("Unexpected DataType value '" +
									dataType.toString()
									+ "' for statistic definition '" + idString + "'.");
								valid = false;
						}
					}
				}
			}
		}
		// Any definitions left in the copy were never named by a @Statistic field on any bound
		// collector class.
		if (allDefinitions.size() != 0)
		{
			for (String id : allDefinitions.keySet())
			{
				// Parses each leftover ID to test the range. The exemption covers 300 to 312
				// inclusive, so with the IDs registered here it spares 301 to 312, while 320 to
				// 322 and every other leftover turn valid false. Example: a leftover "305" is
				// skipped, a leftover "322" fails.
				int parseInt = Integer.parseInt(id);
				// table refresh statistic IDs need no matching collector field
				if (parseInt >= 300 && parseInt <= 312)
					continue;
				valid = false;
				Trace.traceAlways("Statistic ID '" + id
					+ "' does not have an MAStatisticDefinition.");
			}
		}

		// The result combines the schema self-checks, the field-to-definition checks and the
		// leftover check; the collector-class mismatch trace does not affect it.
		return valid;
	}

	/**
	 * Forwards a source definition to the NetezzaDR source schema only when isNetezzaDR() is true,
	 * so the detail adders can share one code path for every product; outside NetezzaDR that
	 * schema receives nothing. Its only callers run inside the static block.
	 */
	private static void addSourceSubscriptionStatsForNetezzaDR(MAStatisticDefinition def)
	{
		if (TransformationServerProduct.isNetezzaDR())
		{
			SOURCE_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR.addStatistic(def);
		}
	}

	/**
	 * Target counterpart of the source forwarding helper: adds the definition to
	 * TARGET_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR only when isNetezzaDR() is true and otherwise
	 * has no effect.
	 */
	private static void addTargetSubscriptionStatsForNetezzaDR(MAStatisticDefinition def)
	{
		if (TransformationServerProduct.isNetezzaDR())
		{
			TARGET_SUBSCRIPTION_STATISTIC_SCHEMA_NETEZZADR.addStatistic(def);
		}

	}
}
