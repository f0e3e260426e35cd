package com.galtetix.ts.jrncontrol;

import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.tzregion.ImmutableTimestamp;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Registry of journal control fields.
 */
public final class JournalControlFieldRegistry {
	/**
	 * Field &CCID.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_CCID = new JournalControlFieldDef(JournalControlField.CCID,
	/* name */
			"&CCID",
			/* Oracle delivery data type */ 13,
			/* default short delivered value */ 0,
			/* default long delivered value */ new Long(0),
			/* Oracle type precision */ 8,
			/* Oracle type index precision */ 8,
			/* decimals or length */ 0,
			/* is_subtype */ false,
			/* Hive data type */ "INTEGER",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &CNTRRN.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_CNTRRN = new JournalControlFieldDef(JournalControlField.CNTRRN,
	/* name */
			"&CNTRRN",
			/* Oracle delivery data type */ 13,
			/* default short delivered value */ 0,
			/* default long delivered value */ new Long(0),
			/* Oracle type precision */ 8,
			/* Oracle type index precision */ 8,
			/* decimals or length */ 0,
			/* is_subtype */ false,
			/* Hive data type */ "INTEGER",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &CODE.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_CODE = new JournalControlFieldDef(JournalControlField.CODE,
	/* name */
			"&CODE",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "R",
			/* default long delivered value */ "U",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &ENTTYP.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_ENTTYP = new JournalControlFieldDef(JournalControlField.ENTTYP,
	/* name */
			"&ENTTYP",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ true
			);
	/**
	 * Field &JOB.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_JOB = new JournalControlFieldDef(JournalControlField.JOB,
	/* name */
			"&JOB",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "TS        ", 
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &JOBNO.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_JOBNO = new JournalControlFieldDef(JournalControlField.JOBNO,
	/* name */
			"&JOBNO",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "000000",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &JOBUSER.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_JOBUSER = new JournalControlFieldDef(JournalControlField.JOBUSER,
	/* name */
			"&JOBUSER",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "=",
			/* default long delivered value */ "TS        ",

			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &JOURNAL.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_JOURNAL = new JournalControlFieldDef(JournalControlField.JOURNAL,
	/* name */
			"&JOURNAL",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "JOURNAL",
			/* default long delivered value */ "JOURNAL",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &LIBRARY.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_LIBRARY = new JournalControlFieldDef(JournalControlField.LIBRARY,
	/* name */
			"&LIBRARY",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &MEMBER.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_MEMBER = new JournalControlFieldDef(JournalControlField.MEMBER,
	/* name */
			"&MEMBER",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &OBJECT.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_OBJECT = new JournalControlFieldDef(JournalControlField.OBJECT,
	/* name */
			"&OBJECT",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &PROGRAM.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_PROGRAM = new JournalControlFieldDef(JournalControlField.PROGRAM,
	/* name */
			"&PROGRAM",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "          ",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &SEQNO.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_SEQNO = new JournalControlFieldDef(JournalControlField.SEQNO,
	/* name */
			"&SEQNO",
			/* Oracle delivery data type */ 13,
			/* default short delivered value */ 0,
			/* default long delivered value */ 0L,
			/* Oracle type precision */ 8,
			/* Oracle type index precision */ 8,
			/* decimals or length */ 0,
			/* is_subtype */ false,
			/* Hive data type */ "INTEGER",
			/* columns with this value are not skipped if marked as non-nullable */ true
			);
	
	/**
	 * Field &PARTITION.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_PARTITION = new JournalControlFieldDef(JournalControlField.PARTITION,
	/* name */
			"&PARTITION",
			/* Oracle delivery data type */ 13,
			/* default short delivered value */ 0,
			/* default long delivered value */ 0L,
			/* Oracle type precision */ 8,
			/* Oracle type index precision */ 8,
			/* decimals or length */ 0,
			/* is_subtype */ false,
			/* Hive data type */ "INTEGER",
			/* columns with this value are not skipped if marked as non-nullable */ true
			);
	
	/**
	 * Field &SYSTEM.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_SYSTEM = new JournalControlFieldDef(JournalControlField.SYSTEM,
	/* name */
			"&SYSTEM",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &TIMSTAMP.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_TIMSTAMP = new JournalControlFieldDef(JournalControlField.TIMSTAMP,
	/* name */
			"&TIMSTAMP",
			/* Oracle delivery data type */ 9,
			/* default short delivered value */  ImmutableTimestamp.immutableTimestamp(new Timestamp(Clock.currentTimeMillis())),
			/* default long delivered value */  ImmutableTimestamp.immutableTimestamp(new Timestamp(Clock.currentTimeMillis())),
			/* Oracle type precision */ 29,
			/* Oracle type index precision */ 29,
			/* decimals or length */ 0,
			/* is_subtype */ false,
			/* Hive data type */ "TIMESTAMP",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &USER.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_USER = new JournalControlFieldDef(JournalControlField.USER,
	/* name */
			"&USER",
			/* Oracle delivery data type */ 23,
			/* default short delivered value */ "",
			/* default long delivered value */ "NOT SET   ",
			/* Oracle type precision */ 254,
			/* Oracle type index precision */ 254,
			/* decimals or length */ -1,
			/* is_subtype */ true,
			/* Hive data type */ "VARCHAR",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);
	/**
	 * Field &UTC_TIMESTAMP.
	 */
	public static final JournalControlFieldDef
	JRN_CONTROL_UTC_TIMESTAMP = new JournalControlFieldDef(JournalControlField.UTC_TIMESTAMP,
	/* name */
			"&UTC_TIMESTAMP",
			/* Oracle delivery data type */ 9,
			/* default short delivered value */
			 ImmutableTimestamp.immutableTimestamp(new Timestamp(Clock.currentTimeMillis())),
			 /* default long delivered value */
			 ImmutableTimestamp.immutableTimestamp(new Timestamp(Clock.currentTimeMillis())),
			/* Oracle type precision */ 29,
			/* Oracle type index precision */ 29,
			/* decimals or length */ 0,
			/* is_subtype */ false,
			/* Hive data type */ "TIMESTAMP",
			/* columns with this value are not skipped if marked as non-nullable */ false
			);

	/**
	 * Array of known journal control field definitions.
	 */
	private static final JournalControlFieldDef[] journalControlFieldsArray = {
			  JRN_CONTROL_CCID,
			  JRN_CONTROL_CNTRRN,
			  JRN_CONTROL_CODE,
			  JRN_CONTROL_ENTTYP,
			  JRN_CONTROL_JOB,
			  JRN_CONTROL_JOBNO,
			  JRN_CONTROL_JOBUSER,
			  JRN_CONTROL_JOURNAL,
			  JRN_CONTROL_LIBRARY,
			  JRN_CONTROL_MEMBER,
			  JRN_CONTROL_OBJECT,
			  JRN_CONTROL_PROGRAM,
			  JRN_CONTROL_SEQNO,
			  JRN_CONTROL_PARTITION,
			  JRN_CONTROL_SYSTEM,
			  JRN_CONTROL_TIMSTAMP,
			  JRN_CONTROL_USER,
			  JRN_CONTROL_UTC_TIMESTAMP
	         };

	/**
	 * View over journalControlFieldsArray after sorting, so callers see the definitions in
	 * ascending name order and cannot add or remove entries.
	 */
	private static final List<JournalControlFieldDef> journalControlFieldsList;
	/**
	 * Keyed by field name including the leading '&', such as "&CODE"; filled only in the static
	 * block below and only read afterwards.
	 */
	private static final HashMap<String, JournalControlFieldDef> journalControlFieldsMap;
	/**
	 * Keyed by JournalControlField id; filled only in the static block below and only read
	 * afterwards.
	 */
	private static final HashMap<JournalControlField, JournalControlFieldDef> journalControlFieldsByIdMap;
	static {
		// Sorting must run first: the list wraps this same array, and
		// findJournalControlFieldsInString relies on ascending name order for its longest-match
		// rule.
		sortJournalControlFieldsArray();
		// Arrays.asList is backed by the array, so any later reordering of
		// journalControlFieldsArray would show through this list.
		journalControlFieldsList = Collections.unmodifiableList(Arrays.asList(journalControlFieldsArray));
		// Both maps are sized from the array length and hold one entry per definition while names
		// and ids stay distinct.
		journalControlFieldsMap = new HashMap<String, JournalControlFieldDef>(journalControlFieldsArray.length);
		journalControlFieldsByIdMap = new HashMap<JournalControlField, JournalControlFieldDef>(journalControlFieldsArray.length);
		// Walking from the end means that if two definitions ever shared a name or id, the one
		// earlier in sorted order overwrites the other and is kept.
		for (int i = journalControlFieldsArray.length - 1; i >= 0; i--) {
			JournalControlFieldDef journalControlField = journalControlFieldsArray[i];
			journalControlFieldsMap.put(journalControlField.getName(), journalControlField);
			journalControlFieldsByIdMap.put(journalControlField.getId(), journalControlField);
		}
	}

	/**
	 * Get all known journal control fields.
	 * @return All known journal control fields.
	 */
	public static Collection<JournalControlFieldDef> getAllJournalControlFields() {
		// Same list instance on every call; it is unmodifiable and holds the 18 definitions in
		// ascending name order.
		return journalControlFieldsList;
	}
	
	/**
	 * Get the number of known journal control fields.
	 * @return number of known journal control fields.
	 */
	public static int getNumberOfJournalControlFields() {
		// Counts the entries of the array, currently 18.
		return journalControlFieldsList.size();
	}

	/**
	 * Finds journal control fields used in the specified string.
	 *
	 * @param stringWithPotentialJioCcidColumnUsage String potentially containing 1 or more journal control field references.
	 * @param journalColumnsSet A set in which journal control fields discovered in stringWithPotentialJioCcidColumnUsage
	 * are added.
	 * @param preserveReason Reason to preserve each journal control field added to journalColumnsSet.
	 */
	public static void findJournalControlFieldsInString(String stringWithPotentialJioCcidColumnUsage,
			Set<PotentiallyPreservedJournalControlField> journalColumnsSet, JournalControlPreserveReason preserveReason) {
		/*  journalControlFieldsArray is sorted in ascending order by name and checked from the end, so a longer
		name sharing a prefix with a shorter one (such as &JOBUSER and &JOB) is matched first. Matching is case
		sensitive.
		*/

		for (int startFrom = 0; (startFrom = stringWithPotentialJioCcidColumnUsage.indexOf((int) '&',
				startFrom)) >= 0; /* empty */) {
			// A null input string fails with NullPointerException in indexOf above, and an empty
			// one adds nothing. At most one field is recorded per '&', because the break stops at
			// the first, and therefore longest, matching name.
			for (int journalControlFieldIndex = journalControlFieldsArray.length - 1; journalControlFieldIndex >= 0; journalControlFieldIndex--) {
				String fieldName = journalControlFieldsArray[journalControlFieldIndex].getName();
				if (stringWithPotentialJioCcidColumnUsage.startsWith(fieldName, startFrom)) {
					journalColumnsSet.add(new PotentiallyPreservedJournalControlField(fieldName, preserveReason));
					// Together with the += 2 below, scanning resumes at matchStart + length + 1:
					// "&JOB" found at 0 resumes at 5. Without a match it resumes at the '&'
					// position + 2.
					startFrom += fieldName.length() - 1;
					break;
				}
			}
			startFrom += 2; // Continue scanning past the '&' or the matched field name
		}
	}

	/**
	 * Sort journalControlFieldsArray in ascending order by name.
	 */
	private static void sortJournalControlFieldsArray () {
		// Sorts the static array in place with String.compareTo, which is case sensitive and
		// orders by UTF-16 code units, giving "&JOB" < "&JOBNO" < "&JOBUSER". The declaration
		// order above therefore does not matter.
		Arrays.sort(journalControlFieldsArray,
				new Comparator<JournalControlFieldDef>() {
					@Override
					public int compare(JournalControlFieldDef journalControlField1, JournalControlFieldDef journalControlField2) {
						return journalControlField1.getName().compareTo(journalControlField2.getName());
					}
		        });
	}

	/**
	 * Returns the journal control field definition for the specified name.
	 */
	public static JournalControlFieldDef getJournalControlFieldDefByName(String name) {
		// Lookup is exact and case sensitive, and the name must include the leading '&'.
		JournalControlFieldDef journalControlFieldDef = journalControlFieldsMap.get(name);
		if(journalControlFieldDef != null) {
			return journalControlFieldDef;
		} else {
			// Unknown or null names raise AssertionError, an Error rather than an Exception, so
			// catch (Exception) blocks do not intercept it. This method never returns null.
			throw new AssertionError(name);
		}
	}

	/**
	 * Returns the journal control field definition for the specified JournalControlField id.
	 */
	public static JournalControlFieldDef getJournalControlFieldDefById(JournalControlField journalControlFieldId) {
		// An id with no definition, or a null id, raises AssertionError carrying that id. This
		// method never returns null.
		JournalControlFieldDef journalControlFieldDef = journalControlFieldsByIdMap.get(journalControlFieldId);
		if(journalControlFieldDef != null) {
			return journalControlFieldDef;
		} else {
			throw new AssertionError(journalControlFieldId);
		}
	}
}
