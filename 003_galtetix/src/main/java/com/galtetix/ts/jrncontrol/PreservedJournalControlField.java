/*
 * Pairs one journal control field, at a 1-based position, with a value extractor that the
 * constructor picks once from the field's id. Callers then ask that extractor for the field's
 * value from a target DML operation and an image type. Most extractors read the field into a
 * reusable wrapper held in the pipeline thread's context and turn it into a String, Long or
 * Timestamp. When the wrapper has no usable value they fall back to a per-field default, a
 * source-table name or an entry code derived from the operation. LIBRARY and SYSTEM never read a
 * wrapper and take their value from the mapping context.
 */
package com.galtetix.ts.jrncontrol;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetInsertOperation;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

public class PreservedJournalControlField {

	/**
	 * 1-based position of the field; wrapper lists and operation reads use the 0-based index
	 * derived from it.
	 */
	private final int position;
	private final JournalControlFieldDef journalControlField;
	private final TargetJcfExtractor targetJcfExtractor;

	/**
	 * Stored only so callers can query it; no extractor reads it.
	 */
	private final JournalControlPreserveReason preserveReason;

	/**
	 * The extractor is chosen here, so an unsupported field id fails at construction rather than
	 * on the first row.
	 */
	public PreservedJournalControlField(int position, JournalControlFieldDef journalControlField, JournalControlPreserveReason preserveReason)
	{
		this.position = position;
		this.journalControlField = journalControlField;
		// Must follow the assignment of journalControlField, because getTargetJcfExtractor reads
		// the field, not its argument, to get the id.
		this.targetJcfExtractor = getTargetJcfExtractor(journalControlField);

		this.preserveReason = preserveReason;
	}

	private TargetJcfExtractor getTargetJcfExtractor(JournalControlFieldDef journalControlFieldDef) {
		TargetJcfExtractor targetJcfExtractor = null;
		JournalControlField id = journalControlField.getId();

		switch (id)
		{
		case LIBRARY://&LIBRARY
			// Ignores the image type and the row data; the value is the schema name of the mapping
			// context's source table.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					return getSourceTable(dmlOp).getSchemaName();
				}
			};
			break;
		case MEMBER://&MEMBER
			// Uses the journaled string if there is one; when the wrapper is unavailable or null,
			// it falls back to the source table name.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return getSourceTable(dmlOp).getTableName();
				}
			};
			break;
		case OBJECT://&OBJECT
			// Same string-then-table-name fallback as MEMBER.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return getSourceTable(dmlOp).getTableName();
				}
			};
			break;
		case TIMSTAMP://&TIMSTAMP
			// Rebuilds the timestamp in the network-zone calendar, then shifts it from the source
			// zone into the JVM default zone.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					TimestampDataWrapper dw = (TimestampDataWrapper) getDataWrapper(dmlOp, journalControlFieldIndex);
					dmlOp.readReusableDataWrapper(journalControlFieldIndex, imageType, dw);

					if (dw.isAvailable() && (dw.isNull() == false)) {
						final TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
						final TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
						Timestamp networkTzTimestamp = getTimestamp(dw, pipelineContext.getNetworkTimezoneCalendar());
						if (networkTzTimestamp != null) {

							TimeZone sourceTimeZone = dmlOp.getTargetMappingContext().getTargetPublisherProxy().getSourceTimeZone();
							TimeZone targetTimeZone = TimeZone.getDefault();

							// Shift the instant so the source's local time reads the same in the target's default zone
							long nwTzTimeInMillis = networkTzTimestamp.getTime();
							// For example, with the source at UTC+1 (3600000 ms) and the default
							// zone at UTC-5 (-18000000 ms), the instant moves forward by 3600000 +
							// 18000000 ms, which is six hours; both offsets are taken at the
							// unshifted instant.
							Timestamp returnTimestamp = new Timestamp(nwTzTimeInMillis + sourceTimeZone.getOffset(nwTzTimeInMillis) - targetTimeZone.getOffset(nwTzTimeInMillis));
							// new Timestamp(long) keeps only millisecond precision in its nanos,
							// so the full fraction built from the picoseconds is copied back.
							returnTimestamp.setNanos(networkTzTimestamp.getNanos());

							return returnTimestamp;
						}
					}

					// Reached when the wrapper is unavailable or null, or when no timestamp could
					// be built.
					return JournalControlFieldRegistry.JRN_CONTROL_TIMSTAMP.getNotAvailableDefaultValue();
				}
			};
			break;
		case UTC_TIMESTAMP://&UTC_TIMESTAMP
			// Like TIMSTAMP, but only the default zone's offset is removed, so the result shown in
			// the default zone reads as the UTC wall-clock time.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					TimestampDataWrapper dw = (TimestampDataWrapper) getDataWrapper(dmlOp, journalControlFieldIndex);
					dmlOp.readReusableDataWrapper(journalControlFieldIndex, imageType, dw);

					if (dw.isAvailable() && (dw.isNull() == false))
					{
						final TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
						final TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
						Timestamp networkTzTimestamp = getTimestamp(dw, pipelineContext.getNetworkTimezoneCalendar());
						if (networkTzTimestamp != null)
						{
							TimeZone targetTimeZone = TimeZone.getDefault();

							long nwTzTimeInMillis = networkTzTimestamp.getTime();
							// For example, with the default zone at UTC+1 the instant moves back
							// by 3600000 ms.
							Timestamp returnTimestamp = new Timestamp(nwTzTimeInMillis - targetTimeZone.getOffset(nwTzTimeInMillis));
							returnTimestamp.setNanos(networkTzTimestamp.getNanos());

							return returnTimestamp;
						}
					}

					// Shares the not-available default of the TIMSTAMP field.
					return JournalControlFieldRegistry.JRN_CONTROL_TIMSTAMP.getNotAvailableDefaultValue();
				}
			};
			break;
		case SYSTEM: //&SYSTEM
			// Taken from the publisher proxy for every row; no wrapper is read.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					return dmlOp.getTargetMappingContext().getTargetPublisherProxy().getSourceSystemName();
				}
			};
			break;
		case ENTTYP://&ENTTYP
			// When the journal carries no entry type, a two-letter code is derived from the
			// operation, so the field still gets a value.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return getNoDataAvailableEntryType(dmlOp);
				}
			};
			break;

		case JOB://&JOB
			// From here on each case follows the same pattern: it reads the string or long at this
			// field's index and otherwise returns that field's own registry default.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_JOB.getNotAvailableDefaultValue();
				}
			};
			break;
		case JOBNO://&JOBNO
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_JOBNO.getNotAvailableDefaultValue();
				}
			};
			break;
		case JOBUSER://&JOBUSER
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_JOBUSER.getNotAvailableDefaultValue();
				}
			};
			break;
		case JOURNAL://&JOURNAL
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_JOURNAL.getNotAvailableDefaultValue();
				}
			};
			break;
		case PROGRAM://&PROGRAM
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_PROGRAM.getNotAvailableDefaultValue();
				}
			};
			break;
		case USER://&USER
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_USER.getNotAvailableDefaultValue();
				}
			};
			break;
		case CCID://&CCID
			// CCID is read as a long; the wrapper at this index must therefore be a
			// LongDataWrapper.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractLongData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_CCID.getNotAvailableDefaultValue();
				}
			};
			break;
		case CODE://&CODE
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractStringData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_CODE.getNotAvailableDefaultValue();
				}
			};
			break;
		case CNTRRN://&CNTRRN
			// Long-valued, with the CNTRRN default as fallback.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractLongData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_CNTRRN.getNotAvailableDefaultValue();
				}
			};
			break;
		case PARTITION://&PARTITION
			// Long-valued, with the PARTITION default as fallback.
			targetJcfExtractor = new TargetJcfExtractor() {
				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractLongData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_PARTITION.getNotAvailableDefaultValue();
				}
			};
			break;
		case SEQNO://&SEQNO
			// Long-valued, with the SEQNO default as fallback.
			targetJcfExtractor = new TargetJcfExtractor() {

				@Override
				public Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType) {
					int journalControlFieldIndex = getJournalControlFieldIndex();
					Object jcfObject = extractLongData(dmlOp, journalControlFieldIndex, imageType);
					if (jcfObject != null) {
						return jcfObject;
					}

					return JournalControlFieldRegistry.JRN_CONTROL_SEQNO.getNotAvailableDefaultValue();
				}
			};
			break;
		default:
			// Any id without a case above ends up here and aborts construction.
			throw new NecessityException("Ass support for journal control field " + id);
		}

		return targetJcfExtractor;
	}

	/**
	 * For example, position 3 gives index 2, which is used both to pick the wrapper and to tell
	 * the operation which field to read.
	 */
	public int getJournalControlFieldIndex()
	{
		return position - 1;
	}

	public int getJournalControlFieldPosition()
	{
		return position;
	}

	public JournalControlFieldDef getJournalControlField()
	{
		return this.journalControlField;
	}

	public TargetJcfExtractor getTargetJcfExtractor()
	{
		return targetJcfExtractor;
	}

	public JournalControlPreserveReason getPreserveReason()
	{
		return preserveReason;
	}

	/**
	 * A non-static inner class, so each anonymous extractor can call getJournalControlFieldIndex
	 * on the enclosing instance.
	 */
	public abstract class TargetJcfExtractor {
		public abstract Object extractJcfValue(TargetDataManipulationOperation dmlOp, ImageType imageType);

		/**
		 * The wrappers belong to the pipeline thread's context and are reused, so each read
		 * overwrites the previous contents. Extractors copy the value out as a String, Long or new
		 * Timestamp before returning.
		 */
		protected ReusableDataWrapper getDataWrapper(TargetDataManipulationOperation dmlOp, int journalControlFieldIndex)
		{
			final TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
			final TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
			return pipelineContext.getDataWrappers(ImageType.JOURNAL_CONTROL).get(journalControlFieldIndex);
		}

		/**
		 * Only JOURNAL_CONTROL selects the current-image list; every other image type reads from
		 * the JOURNAL_CONTROL_BEFORE list.
		 */
		protected ReusableDataWrapper getDataWrapper(TargetDataManipulationOperation dmlOp, int journalControlFieldIndex, ImageType imageType)
		{
			if (imageType == ImageType.JOURNAL_CONTROL) {
				return getDataWrapper(dmlOp, journalControlFieldIndex);
			}

			final TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
			final TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
			return pipelineContext.getDataWrappers(ImageType.JOURNAL_CONTROL_BEFORE).get(journalControlFieldIndex);
		}

		/**
		 * Returns null rather than a default when the wrapper is unavailable or null, so each
		 * caller can choose its own fallback.
		 */
		protected Object extractLongData(TargetDataManipulationOperation dmlOp, int journalControlFieldIndex, ImageType imageType) {
			LongDataWrapper dw = (LongDataWrapper) getDataWrapper(dmlOp, journalControlFieldIndex, imageType);
			dmlOp.readReusableDataWrapper(journalControlFieldIndex, imageType, dw);

			if (dw.isAvailable() == true && dw.isNull() == false) {
				return dw.getLong();
			}

			return null;
		}

		/**
		 * Decodes the raw bytes with the wrapper's own charset converter, so the text follows the
		 * data's encoding rather than the JVM default.
		 */
		protected Object extractStringData(TargetDataManipulationOperation dmlOp, int journalControlFieldIndex, ImageType imageType) {
			StringDataWrapper dw = (StringDataWrapper) getDataWrapper(dmlOp, journalControlFieldIndex, imageType);
			dmlOp.readReusableDataWrapper(journalControlFieldIndex, imageType, dw);

			if (dw.isAvailable() == true && dw.isNull() == false) {
				// A null result from here tells callers to use their fallback.
				return dw.getDataCharsetCharacteristics().getEncodingConverter().convertToString(dw.getBytes());
			}

			return null;
		}

		/**
		 * The calendar is shared through the pipeline context and mutated on each call.
		 */
		protected Timestamp getTimestamp(TimestampDataWrapper dw, Calendar networkTzCal) {
			// Clearing first stops fields left over from an earlier call, such as milliseconds,
			// from leaking into this timestamp.
			networkTzCal.clear();
			networkTzCal.set(Calendar.YEAR, dw.getYear());
			// Calendar months are 0-based, so a wrapper month of 1 becomes Calendar.JANUARY (0).
			networkTzCal.set(Calendar.MONTH, dw.getMonth() - 1);
			networkTzCal.set(Calendar.DAY_OF_MONTH, dw.getDay());
			networkTzCal.set(Calendar.HOUR_OF_DAY, dw.getHour());
			networkTzCal.set(Calendar.MINUTE, dw.getMinute());
			networkTzCal.set(Calendar.SECOND, dw.getSecond());
			// The fields are read as wall-clock time in the calendar's zone, so the calendar's
			// zone decides which instant results.
			long nwTzTimeInMillis = networkTzCal.getTimeInMillis();

			Timestamp timestamp = new Timestamp(nwTzTimeInMillis);
			long picos = dw.getPicos();
			// Picoseconds divided by 1000 give nanoseconds: 123456789000 picos becomes 123456789
			// nanos, and setNanos replaces the millisecond fraction set by the constructor.
			timestamp.setNanos((int) (picos / 1000l));
			return timestamp;
		}

		protected SourceTable getSourceTable(TargetDataManipulationOperation dmlOp) {
			return dmlOp.getTargetMappingContext().getSourceTable();
		}

		/**
		 * Maps the apply operation type to a two-letter entry code used when the journal has none;
		 * CLEAR and CLEAR_AUDIT share one code.
		 */
		public String getNoDataAvailableEntryType(TargetDataManipulationOperation dmlOp) {
			OperationType opType = dmlOp.getApplyOperationType();
			switch (opType) {
			case INSERT:
				// An INSERT apply type is expected to come from a TargetInsertOperation; if it
				// does not, the cast throws ClassCastException. Refresh inserts get a different
				// code from ordinary inserts.
				TargetInsertOperation insertOp = (TargetInsertOperation) dmlOp;
				if (insertOp.isForRefresh()) {
					return "RR";
				}
				else {
					return "PT";
				}
			case UPDATE:
				return "UP";
			case DELETE:
				return "DL";
			case REFRESH_START:
				return "RS";
			case REFRESH_END:
				return "RE";
			case CLEAR:
			case CLEAR_AUDIT:
				return "CR";
			default:
				// Any other operation type has no code and aborts the extraction.
				throw new NecessityException("Add support for no data available for &ENTTYPE for operation " + opType);
			}
		}
	}
}
