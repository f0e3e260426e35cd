package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.statistics.MAStatisticDefinition;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.NotReadyException;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StatisticsDatabase;
import com.galtetix.ts.monitoragent.statistics.messaging.DataType;
import com.galtetix.ts.monitoragent.statistics.messaging.HistoricalData;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.monitoragent.statistics.messaging.ValueFormat;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

public abstract class MonitorCollector {
	protected int interval;

	protected long collectionTime;

	/**
	 * @return the schema (the collection of statistics IDs) associated with this collector.
	 */
	protected abstract MAStatisticSchema getStatisticSchema();

	/**
	 * @return a map of the statistics in the order of their ID.
	 */
	public abstract SortedMap<String, Field> getMAStatisticFields();

	/**
	 * @return the set of all historical {@link HistoricalData#AVAILABLE} statistics in the order of their _field number_.
	 */
	protected abstract SortedSet<Field> getMAStatisticHistoricalFields();

	/**
	 * @return the agent type associated with this collector.
	 */
	public abstract EventAgentType getEventAgentType();

	/**
	 * @return the table name for the historical table.
	 */
	public abstract String getHistoricalTableName();

	/**
	 * @return the subscription name for this collector.
	 */
	public abstract String getSubscriptionName();

	/**
	 * @return the table name for this collector.
	 */
	public abstract DbTableName getTableName();

	/**
	 * Constructs a new MonitorCollector with the given timestamp and interval.
	 * @param collectionTime the collection time, as a UNIX epoch timestamp in milliseconds.
	 * @param interval the interval number, in seconds.
	 */
	protected MonitorCollector(long collectionTime, int interval) {
		this.collectionTime = collectionTime;
		this.interval = interval;
	}

	/**
	 * Creates a collector used to retrieve the historical maxima for the collector's object.
	 * Overridden by Table/Subscription collectors.
	 * @return the created collector with the historical maximums loaded.
	 */
	public abstract MonitorCollector createHistoricalMaxCollector();

	/**
	 * Constructor used for copies; only the interval is taken over.
	 */
	protected MonitorCollector(MonitorCollector clone) {
		// Long.MAX_VALUE stays until loadHistoricalMax reads the real time. No statistic values
		// are copied from the clone.
		collectionTime = Long.MAX_VALUE;
		interval = clone.interval;
	}

	public final long getCollectionTime() {
		return collectionTime;
	}

	public final int getInterval() {
		return interval;
	}

	/**
	 * Inserts this collector's information into the database. Polymorphic.
	 * @param statsdb the database to which to insert.
	 * @param insertSQL the insert SQL-statement.
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public final void doInsertDatabase(StatisticsDatabase statsdb, String insertSQL, DbTableName tableName)
			throws IllegalArgumentException, IllegalAccessException {
		// -1 fails the collectionTime > 0 test in doUpdateDatabase, so an insert binds no trailing
		// WHERE parameter.
		doUpdateDatabase(statsdb, insertSQL, -1, tableName);
	}

	/**
	 * Update this collector's information into the database. Polymorphic.
	 * @param statsdb the database to which to update.
	 * @param updateSQL the update SQL-statement.
	 * @param collectionTime This cannot be -1. That value is only used for inserts.
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public final void doUpdateDatabase(StatisticsDatabase statsdb, String updateSQL, long collectionTime,
			DbTableName tableName) throws IllegalArgumentException, IllegalAccessException {
		// Without a connection nothing is written and no error is raised.
		Connection connection = statsdb.getConnection();
		if (connection == null) {
			return;
		}
		SortedSet<Field> maStatistics = getMAStatisticHistoricalFields();
		PreparedStatement stmt = null;
		try {

			// The SQL text must match this fixed bind order: 1 collection time, 2 interval, then
			// schema and table name when tableName is given, then one parameter per historical
			// field, then the WHERE timestamp for updates. Example: two historical fields with a
			// table name bind parameters 1 to 6, and an update adds 7.
			stmt = connection.prepareStatement(updateSQL);
			// populate the standard fields
			stmt.setLong(1, getCollectionTime());
			stmt.setInt(2, getInterval());

			// base class statistics
			int parameter = 3;
			if (tableName != null) {
				stmt.setString(parameter++, tableName.getSchemaName());
				stmt.setString(parameter++, tableName.getTableName());
			}

			{
				// Fields are bound in the sorted order of getMAStatisticHistoricalFields, so the
				// column list in the SQL must follow that order.
				Iterator<Field> iterator = maStatistics.iterator();
				while (iterator.hasNext()) {
					Field f = iterator.next();
					Object val = f.get(this);
					doSetStatement(stmt, val, f.getType(), parameter);
					parameter++;
				}
			}
			// only used during historical updates, for the WHERE clause on the collection timestamp
			if (collectionTime > 0) {
				stmt.setLong(parameter, collectionTime);
			}
			// The affected-row count is not acted on.
			int result = stmt.executeUpdate();
			if (result != 1) {
				// more than one row was updated OR no rows were updated; this is currently ignored.
			}
		} catch (SQLException e) {
			// The failure is swallowed after the rollback, so callers get no sign that the row was
			// not written.
			try {
				connection.rollback();
			} catch (SQLException e2) {
			}
			return;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * Arrays of long or int go into a single binary column as big-endian values packed back to
	 * back: a long[3] becomes 24 bytes, an int[3] 12 bytes. load and loadEachHistoricalMaxField
	 * decode getMaxOccurs() elements, so the stored length has to cover that count.
	 */
	private void doSetStatement(PreparedStatement stmt, Object val, Class<?> typ, int j) throws SQLException {
		if (typ.isArray()) {
			typ = typ.getComponentType();
			if (typ == long.class) {
				long[] longValBucket = (long[]) val;
				ByteArrayDecoderBE bac = ByteArrayDecoderBE.allocateBE(longValBucket.length * Long.BYTES);
				for (int i = 0; i < longValBucket.length; ++i) {
					bac.putLongBE(longValBucket[i]);
				}
				stmt.setBytes(j, bac.array());

			} else if (typ == int.class) {
				int[] intValBucket = (int[]) val;
				ByteArrayDecoderBE bac = ByteArrayDecoderBE.allocateBE(intValBucket.length * Integer.BYTES);
				for (int i = 0; i < intValBucket.length; ++i) {
					bac.putIntBE(intValBucket[i]);
				}
				stmt.setBytes(j, bac.array());
			} else {
				// other types could be added, if necessary.
				throw new NotImplementedException("Nested or Repeating statistics of type \"" + typ.getSimpleName()
						+ "\" are not supported.");
			}
		} else if (typ == long.class) {
			// Primitive fields arrive boxed from Field.get, so these casts unbox the wrapper.
			stmt.setLong(j, (Long) val);

		} else if (typ == int.class) {
			stmt.setInt(j, (Integer) val);
		} else if (typ == ReplicationState.class) {
			stmt.setByte(j, ((ReplicationState) val).byteValue());
		} else if (typ == ReplicationStatus.class) {
			stmt.setByte(j, ((ReplicationStatus) val).byteValue());
		} else if (typ == byte.class) {
			stmt.setByte(j, (Byte) val);
		} else if (typ == short.class) {
			stmt.setShort(j, (Short) val);
		} else if (typ == char.class) {
			stmt.setString(j, String.valueOf(val));
		} else {
			throw new NecessityException("Cannot store type " + typ.getName() + " in monitor statistics");
		}
	}

	/**
	 * Fills every long or int statistic that is still 0 with the collection time multiplied by its
	 * numeric ID; non-zero values are left as they are. Example: ID "1601" and time 1000 give
	 * 1601000. With oneSampleOnly the time first moves back a quarter of the interval, so 60 s
	 * moves it 15000 ms earlier.
	 */
	protected void initializeTestData(boolean oneSampleOnly) {
		long systemTime = getCollectionTime();
		if (oneSampleOnly) {
			systemTime -= (TimeUnit.SECONDS.toMillis(this.getInterval()) / 4);
		}
		SortedMap<String, Field> fields = getMAStatisticFields();
		for (Map.Entry<String, Field> entry : fields.entrySet()) {
			String k = entry.getKey();
			Field f = entry.getValue();
			// Statistic IDs must be numeric, because a NumberFormatException here is not caught.
			Integer i = Integer.parseInt(k);
			try {
				if (f.getType() == long.class) {
					long generatedValue = f.getLong(this);
					if (generatedValue == 0) {
						generatedValue = systemTime * i.intValue();
						f.set(this, generatedValue);
					}
				} else if (f.getType() == int.class) {
					int generatedValue = f.getInt(this);
					if (generatedValue == 0) {
						generatedValue = (int) systemTime * i.intValue();
						f.set(this, generatedValue);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Populates the given containers with the statistic fields of the class and its superclasses.
	 */
	public static void populateStatisticFields(Class<?> c, SortedMap<String, Field> allFields,
			SortedSet<Field> historicalFields) {
		// Walks from the given class up through its superclasses, stopping before Object, so
		// inherited statistics are found too. Every annotated field goes into allFields keyed by
		// its ID, subclass first, and a superclass field with the same ID replaces it. A field
		// becomes historical only when the registry defines its ID with HistoricalData.AVAILABLE;
		// fields with no definition stay out of historicalFields.
		Field fields[] = c.getDeclaredFields();
		MAStatisticRegistry reg = MAStatisticRegistry.getInstance();
		while (c != Object.class) {
			for (Field f : fields) {
				Statistic ma = f.getAnnotation(Statistic.class);
				if (ma != null) {
					String key = ma.id();
					allFields.put(key, f);
					MAStatisticDefinition definition = reg.getStatisticDefinition(key);
					if (definition != null) {
						HistoricalData histDataStatus = definition.getHistoricalData();
						Class<?> fieldType = f.getType();
						if (histDataStatus == HistoricalData.AVAILABLE) {
							if (fieldType.isArray()) {
								int arrayElems = definition.getMaxOccurs();
								DataType dataType = definition.getDataType();
								// we don't currently support storage for arrays of types other than long and int.
								if (arrayElems > 0 && (dataType == DataType.INTEGER || dataType == DataType.LONG)) {
									if (historicalFields != null) {
										historicalFields.add(f);
									} else {
										// A null historicalFields is allowed; the field is then
										// only traced.
										Trace.traceAlways("Historical statistics declared for class " + c.getSimpleName()
												+ " but no container provided");
									}
								} else {
									Trace.traceAlways(
											"Arrays of historical data other than LONG and INTEGER cannot be persisted in statistics");
								}
							} else {
								if (historicalFields != null) {
									historicalFields.add(f);
								} else {
									Trace.traceAlways("Historical statistics declared for class " + c.getSimpleName()
											+ " but no container provided");
								}
							}
						}
					}
				}
			}
			c = c.getSuperclass();
			// Fields are fetched after the step up, so each pass sees the declared fields of the
			// current class.
			fields = c.getDeclaredFields();
		}
	}

	/**
	 * Loads the historical data from the given result set. This goes through the set of statistic schema & fields in
	 * lock-step.
	 * @param rs the result set containing the data. The first column should be the collection time.
	 * @throws SQLException if an error occurs retrieving the information from the result set.
	 * @throws IllegalAccessException if an error occurs retrieving, setting the information for an annotated field,
	 *             which signifies a defect in the structure of the {@link Statistic} annotation.
	 * @throws IllegalArgumentException
	 */
	public void load(ResultSet rs, int column) throws SQLException, IllegalArgumentException, IllegalAccessException {
		// Column 1 holds the collection time and column 2 the interval; statistics start at the
		// given column. Schema definitions in ID order and historical fields in field-number order
		// are walked in lock-step. This only lines up if both orders agree and each AVAILABLE
		// definition has a field; an extra definition makes iterator.next() throw
		// NoSuchElementException.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		MAStatisticSchema collectorSchema = registry.getStatisticSchema(this.getClass());

		collectionTime = rs.getLong(1);
		interval = rs.getInt(2);

		int maxFieldsIdx = column;
		Iterator<Field> iterator = getMAStatisticHistoricalFields().iterator();
		SortedMap<String, MAStatisticDefinition> statistics = collectorSchema.getAllStatistics();
		for (MAStatisticDefinition statisticDefinition : statistics.values()) {
			ValueFormat valueFormat = statisticDefinition.getValueFormat();
			if (statisticDefinition.getHistoricalData() == HistoricalData.AVAILABLE) {
				Field f = iterator.next();

				if (valueFormat == ValueFormat.CUMULATIVE || valueFormat == ValueFormat.DISCRETE) {
					Class<?> typ = f.getType();
					if (typ.isArray()) {
						// Decodes exactly getMaxOccurs() values from the packed column; for
						// example, maxOccurs 4 of long reads 32 bytes.
						byte[] rawBytes = rs.getBytes(maxFieldsIdx);
						ByteArrayDecoderBE bac = ByteArrayDecoderBE.wrapBE(rawBytes);
						int statisticsCount = statisticDefinition.getMaxOccurs();
						typ = typ.getComponentType();
						if (typ == long.class) {
							long[] allValues = new long[statisticsCount];
							for (int j = 0; j < statisticsCount; ++j) {
								allValues[j] = bac.getLong();
							}
							f.set(this, allValues);
						} else if (typ == int.class) {
							int[] allValues = new int[statisticsCount];
							for (int j = 0; j < statisticsCount; ++j) {
								allValues[j] = bac.getInt();
							}
							f.set(this, allValues);
						} else {
							throw new NotImplementedException("Nested or Repeating statistics of type \""
									+ typ.getSimpleName() + "\" are not supported.");
						}
					} else if (typ == long.class) {
						long result = rs.getLong(maxFieldsIdx);
						f.setLong(this, result);
					} else if (typ == int.class) {
						int result = rs.getInt(maxFieldsIdx);
						f.setInt(this, result);
					} else if (typ == ReplicationState.class) {
						byte result = rs.getByte(maxFieldsIdx);
						f.set(this, ReplicationState.getState(result));
					} else if (typ == ReplicationStatus.class) {
						byte result = rs.getByte(maxFieldsIdx);
						f.set(this, ReplicationStatus.getReplicationStatus(result));
					} else if (typ == byte.class) {
						byte result = rs.getByte(maxFieldsIdx);
						f.set(this, result);
					} else if (typ == short.class) {
						short result = rs.getShort(maxFieldsIdx);
						f.setShort(this, result);
					} else if (typ == char.class) {
						String result = rs.getString(maxFieldsIdx);
						f.set(this, result);
					} else {
						throw new NecessityException("Cannot load type " + typ.getName() + " in monitor statistics");
					}
				}

				// Unlike loadEachHistoricalMaxField, the column advances for every historical
				// statistic. A statistic that is neither cumulative nor discrete still owns a
				// column here, which is skipped unread.
				maxFieldsIdx++;
			}
		}
	}

	/**
	 * Loads all of the historical values for each historical field.
	 * @param maxFieldsIdx the index within the vector to start loading the value.
	 * @param rs the result set from which to load the values.
	 * @return the column following the last one loaded from the result set.
	 * @throws SQLException if an error occurs retrieving the information from the result set.
	 * @throws IllegalAccessException if an error occurs retrieving, setting the information for an annotated field,
	 *             which signifies a defect in the structure of the {@link Statistic} annotation.
	 * @throws IllegalArgumentException
	 */
	protected final int loadEachHistoricalMaxField(int maxFieldsIdx, ResultSet rs) throws SQLException,
			IllegalArgumentException, IllegalAccessException {
		// Same lock-step walk as load, but the max row has columns only for cumulative and
		// discrete statistics.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		MAStatisticSchema collectorSchema = registry.getStatisticSchema(this.getClass());

		Iterator<Field> iterator = getMAStatisticHistoricalFields().iterator();
		SortedMap<String, MAStatisticDefinition> statistics = collectorSchema.getAllStatistics();
		for (MAStatisticDefinition statisticDefinition : statistics.values()) {
			ValueFormat valueFormat = statisticDefinition.getValueFormat();
			if (statisticDefinition.getHistoricalData() == HistoricalData.AVAILABLE) {
				Field f = iterator.next();

				// only cumulative and discrete statistics have a column here
				if (valueFormat == ValueFormat.CUMULATIVE || valueFormat == ValueFormat.DISCRETE) {
					Class<?> typ = f.getType();
					if (typ.isArray()) {
						byte[] rawBytes = rs.getBytes(maxFieldsIdx);
						ByteArrayDecoderBE bac = ByteArrayDecoderBE.wrapBE(rawBytes);
						int statisticsCount = statisticDefinition.getMaxOccurs();
						typ = typ.getComponentType();
						if (typ == long.class) {
							long[] allValues = new long[statisticsCount];
							for (int j = 0; j < statisticsCount; ++j) {
								allValues[j] = bac.getLong();
							}
							f.set(this, allValues);
						} else if (typ == int.class) {
							int[] allValues = new int[statisticsCount];
							for (int j = 0; j < statisticsCount; ++j) {
								allValues[j] = bac.getInt();
							}
							f.set(this, allValues);
						} else {
							throw new NotImplementedException("Nested or Repeating statistics of type \""
									+ typ.getSimpleName() + "\" are not supported.");
						}
					} else if (typ == long.class) {
						long result = rs.getLong(maxFieldsIdx);
						f.setLong(this, result);
					} else if (typ == int.class) {
						int result = rs.getInt(maxFieldsIdx);
						f.setInt(this, result);
					} else if (typ == ReplicationState.class) {
						byte result = rs.getByte(maxFieldsIdx);
						f.set(this, ReplicationState.getState(result));
					} else if (typ == ReplicationStatus.class) {
						byte result = rs.getByte(maxFieldsIdx);
						f.set(this, ReplicationStatus.getReplicationStatus(result));
					} else if (typ == byte.class) {
						byte result = rs.getByte(maxFieldsIdx);
						f.set(this, result);
					} else if (typ == short.class) {
						short result = rs.getShort(maxFieldsIdx);
						f.setShort(this, result);
					} else if (typ == char.class) {
						String result = rs.getString(maxFieldsIdx);
						f.set(this, result);
					} else {
						throw new NecessityException("Cannot load type " + typ.getName() + " in monitor statistics");
					}

					// The column advances only inside this branch, matching that layout.
					maxFieldsIdx++;
				}
			}
		}
		return maxFieldsIdx;
	}

	/**
	 * Loads the appropriate historical max values from the result set to fill in this collector.
	 * @param column the column within the result set to start loading the information.
	 * @param rs the result set containing the historical maximums.
	 * @return the column following the last one loaded from the result set.
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public int loadHistoricalMax(int column, ResultSet rs) throws SQLException, IllegalArgumentException,
			IllegalAccessException {
		// Reads only the collection time at the given column and sets interval to -1 instead of
		// reading it. The next unread column is returned for the subclass to continue from.
		collectionTime = rs.getLong(column++);
		interval = -1;
		return column;
	}

	// Code for the stat command handler:

	public void validateStatIds(String[] statIds) throws CdcException {
	}

	/**
	 * Writes every requested statistic in list order and returns how many IDs went to the ID
	 * stream; unknown IDs add nothing.
	 */
	public int writeMessageMA58004(List<String> statsIds_list, MABinaryOutputStream mlc_stat_ids_stream,
			MABinaryOutputStream stat_data_struct_stream) throws IOException, IllegalArgumentException,
			IllegalAccessException, CdcException {
		int stats_count = 0;
		Iterator<String> statId_iter = statsIds_list.iterator();
		while (statId_iter.hasNext()) {
			String statId = statId_iter.next();
			stats_count += this.writeStatistic(statId, mlc_stat_ids_stream, stat_data_struct_stream);
		}
		return stats_count;
	}

	/**
	 * Writes a single statistics record.
	 * 
	 * @param statId the ID of the statistic to write.
	 * @param mlc_stat_ids_stream the stream receiving the statistic ID; may be null.
	 * @param stat_data_struct_stream the stream receiving the statistic value.
	 * @return the number of IDs written to mlc_stat_ids_stream.
	 * @throws IOException
	 * @throws IllegalAccessException 
	 */
	public int writeStatistic(String statId, MABinaryOutputStream mlc_stat_ids_stream,
			MABinaryOutputStream stat_data_struct_stream) throws IOException, IllegalAccessException {
		// Unknown IDs write nothing and return 0. The value is written even when the ID stream is
		// null, and the return value counts IDs only.
		Field f = getMAStatisticFields().get(statId);
		int stats_count = 0;
		if (f != null) {
			// IDs must parse as integers, since they are sent as int.
			int val_id = Integer.parseInt(statId);
			if (mlc_stat_ids_stream != null) {
				mlc_stat_ids_stream.writeInt(val_id);
				++stats_count;// number of entries we wrote to mlc_stat_ids_stream.
			}
			Class<?> typ = f.getType();
			if (typ.isArray()) {
				// Repeating statistics must be written by the subclass.
				throw new NotImplementedException("Repeating statistic " + statId + " of type \""
						+ typ.getSimpleName() + "\" needs to be handled by class " + getClass().getSimpleName()
						+ ".");
			} else if (typ == long.class) {
				stat_data_struct_stream.writeLong(f.getLong(this));
			} else if (typ == int.class) {
				stat_data_struct_stream.writeInt(f.getInt(this));
			} else if (typ == byte.class) {
				stat_data_struct_stream.write(f.getByte(this));
			} else if (typ == String.class) {
				stat_data_struct_stream.writeZeroTerminatedString((String) f.get(this));
			}
		}
		return stats_count;
	}

	/**
	 * The default is a no-op; subclasses with rate statistics compute them against the newer
	 * sample here.
	 */
	public void processRateStatistics(MonitorCollector newerCollector) {
		// Here we compute rate statistics, by default do nothing
	};

	/**
	 * Computes the maximum of the delta between the given list of elements.
	 * @param curr the list of current stat values.
	 * @param end the list of previous stat values.
	 * @throws NotReadyException if the delta is negative.
	 * @return the maximum delta.
	 */
	protected long computeMaxDelta(List<Long> curr, List<Long> end) throws NotReadyException {
		// The lists are parallel, and end must hold at least curr.size() entries. An empty list
		// gives 0, and the result is never below 0. Example: curr [10, 25] and end [4, 5] give
		// deltas 6 and 20, so 20. A value that went backwards raises NotReadyException.
		long max = 0;
		for (int i = 0; i < curr.size(); ++i) {
			long a = curr.get(i).longValue();
			long b = end.get(i).longValue();
			// Delta = now - previous
			long delta = a - b;
			if (delta < 0) {
				throw new NotReadyException();
			}
			if (delta > max) {
				max = delta;
			}
		}
		return max;
	}

	/**
	 * Computes the maximum of the given list of elements.
	 * @param curr the list of current stat values.
	 * @return the maximum value, or 0 if none is positive.
	 */
	protected long computeMax(List<Long> curr) {
		// Starts at 0, so an empty or all-negative list returns 0.
		long max = 0;
		for (long a : curr) {
			if (a > max) {
				max = a;
			}
		}
		return max;
	}

	/**
	 * Computes the minimum of the given list of elements.
	 * @param curr the list of current stat values.
	 * @return the minimum value, or 0 if the list is empty.
	 */
	protected long computeMin(List<Long> curr) {
		long min = Long.MAX_VALUE;
		for (long a : curr) {
			if (a < min) {
				min = a;
			}
		}
		// An empty list leaves the start value in place and returns 0; so does a list whose
		// smallest value is Long.MAX_VALUE.
		if (min == Long.MAX_VALUE) {
			min = 0;
		}
		return min;
	}

	/**
	 * Computes the total of the deltas between the given lists of elements.
	 * @param curr the list of current stat values.
	 * @param prev the list of previous stat values.
	 * @throws NotReadyException if a delta is negative.
	 * @return the total delta.
	 */
	protected long computeTotalDelta(List<Long> curr, List<Long> prev) throws NotReadyException {
		// Same pairing and negative-delta rule as computeMaxDelta. Example: curr [10, 25] and prev
		// [4, 5] give 6 + 20 = 26. Empty lists give 0.
		long total = 0;
		for (int i = 0; i < curr.size(); ++i) {
			long a = curr.get(i).longValue();
			long b = prev.get(i).longValue();
			// Delta = now - previous
			long delta = a - b;
			if (delta < 0) {
				throw new NotReadyException();
			}
			total += delta;
		}
		return total;
	}

	/**
	 * Computes the total of the given list of elements.
	 * @param curr the list of current stat values.
	 * @return the total.
	 */
	protected long computeTotal(List<Long> curr) {
		long total = 0;
		for (long a : curr) {
			total += a;
		}
		return total;
	}

}
