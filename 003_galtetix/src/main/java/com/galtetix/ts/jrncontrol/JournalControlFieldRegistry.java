/*
 * Declares one fixed definition per journal control field and indexes them at class initialization
 * by name and by enum id. The static block sorts the shared array by name, wraps it as a list,
 * then fills both maps, and findJournalControlFieldsInString relies on that sort when it scans
 * expression text for names starting with '&'. The definitions must be declared above the array,
 * because static fields initialize in textual order and a definition declared later would still be
 * null when the array is built.
 */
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
 * Holds the definitions of the journal control fields.
 */
public final class JournalControlFieldRegistry {

    /**
     * Arguments follow the constructor order: id, name, network type, default value, not-available
     * value, length, length in bytes, scale, variable-length flag, native type, before-image flag.
     * Integer fields default to an Integer 0 but report a Long 0 when not available.
     */
    public static final JournalControlFieldDef JRN_CONTROL_CCID = new JournalControlFieldDef(JournalControlField.CCID,
                    "&CCID", // NON-NLS
                    13, new Integer(0), new Long(0), 8, 8, 0, false, "INTEGER", false);

    public static final JournalControlFieldDef JRN_CONTROL_CNTRRN = new JournalControlFieldDef(
                    JournalControlField.CNTRRN, "&CNTRRN", // NON-NLS
                    13, new Integer(0), new Long(0), 8, 8, 0, false, "INTEGER", false); 

    public static final JournalControlFieldDef JRN_CONTROL_CODE = new JournalControlFieldDef(JournalControlField.CODE,
                    "&CODE", 23, "R", "U", 254, 254, -1, true, "VARCHAR", false);

    /**
     * ENTTYP, SEQNO and PARTITION are the only definitions with the before-image flag set.
     */
    public static final JournalControlFieldDef JRN_CONTROL_ENTTYP = new JournalControlFieldDef(
                    JournalControlField.ENTTYP, "&ENTTYP", 23, // NON-NLS
                    "", "", 254, 254, -1, true, "VARCHAR", true); 

    public static final JournalControlFieldDef JRN_CONTROL_JOB = new JournalControlFieldDef(JournalControlField.JOB,
                    "&JOB", 23, "", "TS        ", // NON-NLS
                    254, 254, -1, true, "VARCHAR", false); 
    public static final JournalControlFieldDef JRN_CONTROL_JOBNO = new JournalControlFieldDef(JournalControlField.JOBNO,
                    "&JOBNO", // NON-NLS
                    23, "", "000000", 254, 254, -1, true, "VARCHAR", false); 
    public static final JournalControlFieldDef JRN_CONTROL_JOBUSER = new JournalControlFieldDef(
                    JournalControlField.JOBUSER, "&JOBUSER", // NON-NLS
                    23, "=", "TS        ", // NON-NLS
                    254, 254, -1, true, "VARCHAR", false); // NON-NLS

    public static final JournalControlFieldDef JRN_CONTROL_JOURNAL = new JournalControlFieldDef(
                    JournalControlField.JOURNAL, "&JOURNAL", // NON-NLS
                    23, "JOURNAL", "JOURNAL", 254, // NON-NLS
                    254, -1, true, "VARCHAR", false); // NON-NLS
    public static final JournalControlFieldDef JRN_CONTROL_LIBRARY = new JournalControlFieldDef(
                    JournalControlField.LIBRARY, "&LIBRARY", // NON-NLS
                    23, "", "", 254, 254, -1, true, "VARCHAR", false); // NON-NLS
    public static final JournalControlFieldDef JRN_CONTROL_MEMBER = new JournalControlFieldDef(
                    JournalControlField.MEMBER, "&MEMBER", // NON-NLS
                    23, "", "", 254, 254, -1, true, "VARCHAR", false); // NON-NLS

    public static final JournalControlFieldDef JRN_CONTROL_OBJECT = new JournalControlFieldDef(
                    JournalControlField.OBJECT, "&OBJECT", // NON-NLS
                    23, "", "", 254, 254, -1, true, "VARCHAR", false); // NON-NLS

    public static final JournalControlFieldDef JRN_CONTROL_PROGRAM = new JournalControlFieldDef(
                    JournalControlField.PROGRAM, "&PROGRAM", // NON-NLS
                    23, "", "          ", // NON-NLS
                    254, 254, -1, true, "VARCHAR", false); // NON-NLS

    public static final JournalControlFieldDef JRN_CONTROL_SEQNO = new JournalControlFieldDef(JournalControlField.SEQNO,
                    "&SEQNO", // NON-NLS
                    13, new Integer(0), new Long(0), 8, 8, 0, false, "INTEGER", true); // NON-NLS

    public static final JournalControlFieldDef JRN_CONTROL_PARTITION = new JournalControlFieldDef(
                    JournalControlField.PARTITION, "&PARTITION", // NON-NLS
                    13, new Integer(0), new Long(0), 8, 8, 0, false, "INTEGER", true);

    public static final JournalControlFieldDef JRN_CONTROL_SYSTEM = new JournalControlFieldDef(JournalControlField.SYSTEM
                    , "&SYSTEM", // NON-NLS
                    23, "", "", 254, 254, -1, true, "VARCHAR", false); // NON-NLS

    /**
     * Both timestamp values are read from Clock once, while the class initializes, so every later
     * use sees the load-time instant; the two calls may differ by a few milliseconds.
     */
    public static final JournalControlFieldDef JRN_CONTROL_TIMSTAMP = new JournalControlFieldDef(
                    JournalControlField.TIMSTAMP, "&TIMSTAMP", // NON-NLS
                    9, ImmutableTimestamp.immutableTimestamp(new Timestamp(Clock.currentTimeMillis())), ImmutableTimestamp.immutableTimestamp(new Timestamp(Clock.currentTimeMillis())), 29, 29, 0, false, "TIMESTAMP", false); // NON-NLS

    public static final JournalControlFieldDef JRN_CONTROL_USER = new JournalControlFieldDef(JournalControlField.USER,
                    "&USER", 23, "", "NOT SET   ", // NON-NLS
                    254, 254, -1, true, "VARCHAR", false); // NON-NLS

    public static final JournalControlFieldDef JRN_CONTROL_UTC_TIMESTAMP = new JournalControlFieldDef(
                    JournalControlField.UTC_TIMESTAMP, "&UTC_TIMESTAMP", // NON-NLS
                    9, ImmutableTimestamp.immutableTimestamp(new Timestamp(Clock.currentTimeMillis())), ImmutableTimestamp.immutableTimestamp(new Timestamp(Clock.currentTimeMillis())), 29, 29, 0, false, "TIMESTAMP", false); // NON-NLS
    /**
     * An array of all the known journal control fields, sorted alphabetically by
     * name during class initialization. findJournalControlFieldsInString() scans it
     * from the end, so a name such as &CODE_C is tried before &CODE, which it
     * starts with.
     */
    private static final JournalControlFieldDef[] journalControlFieldsArray = {JRN_CONTROL_CCID, JRN_CONTROL_CNTRRN,
                    JRN_CONTROL_CODE, JRN_CONTROL_ENTTYP, JRN_CONTROL_JOB, JRN_CONTROL_JOBNO, JRN_CONTROL_JOBUSER,
                    JRN_CONTROL_JOURNAL, JRN_CONTROL_LIBRARY, JRN_CONTROL_MEMBER, JRN_CONTROL_OBJECT,
                    JRN_CONTROL_PROGRAM, JRN_CONTROL_SEQNO, JRN_CONTROL_PARTITION, JRN_CONTROL_SYSTEM,
                    JRN_CONTROL_TIMSTAMP, JRN_CONTROL_USER, JRN_CONTROL_UTC_TIMESTAMP,};

    /**
     * An unmodifiable list of all the known journal control fields.
     */
    private static final List<JournalControlFieldDef> journalControlFieldsList;

    /**
     * A map to the JournalControlFieldDef by the mnemonic name used in galtetix expressions.
     */
    private static final HashMap<String, JournalControlFieldDef> journalControlFieldsMap;

    /**
     * A map to the JournalControlFieldDef by the id.
     */
    private static final HashMap<JournalControlField, JournalControlFieldDef> journalControlFieldsByIdMap;

    static {
        // Sorting must come first, because Arrays.asList returns a view backed by this array, so
        // the list and the scan both see name order.
        sortJournalControlFieldsArray();
        journalControlFieldsList = Collections.unmodifiableList(Arrays.asList(journalControlFieldsArray));
        journalControlFieldsMap = new HashMap<String, JournalControlFieldDef>(journalControlFieldsArray.length);
        journalControlFieldsByIdMap = new HashMap<JournalControlField, JournalControlFieldDef>(
                        journalControlFieldsArray.length);
        // Names and ids are all distinct, so each map ends with 18 entries. Because the loop runs
        // backward, a duplicate key would keep the entry with the lowest array index.
        for (int i = journalControlFieldsArray.length - 1; i >= 0; --i) {
            JournalControlFieldDef fieldDef = journalControlFieldsArray[i];
            journalControlFieldsMap.put(fieldDef.getName(), fieldDef);
            journalControlFieldsByIdMap.put(fieldDef.getId(), fieldDef);
        }

    }



    /**
     * Returns an unmodifiable collection of all the journal control fields.
     *
     */
    public static Collection<JournalControlFieldDef> getAllJournalControlFields() {
        return journalControlFieldsList;
    }

    /**
     * Returns the total number of known &fields
     */
    public static int getNumberOfJournalControlFields() {
        // With the definitions above this is 18.
        return journalControlFieldsList.size();
    }

    /**
     * Adds all &jcf names found in the string to the journal control column set.
     *
     */
    public static void findJournalControlFieldsInString(String text,
                    Set<PotentiallyPreservedJournalControlField> journalColumnsSet,
                    JournalControlPreserveReason preserveReason) {
        // Matching is case-sensitive, and text must not be null. Each pass finds the next '&' and
        // tries the names from the end of the sorted array, so longer names sharing a prefix are
        // tried first.
        int beginOffset = 0;
        while (true) {
            beginOffset = text.indexOf('&', beginOffset);
            if (beginOffset < 0)
                break;

            for (int i = journalControlFieldsArray.length - 1; i >= 0; --i) {
                String fieldName = journalControlFieldsArray[i].getName();
                if (text.startsWith(fieldName, beginOffset)) {
                    journalColumnsSet.add(new PotentiallyPreservedJournalControlField(fieldName, preserveReason));
                    // After a match the offset moves to the name's last character, and the +2
                    // below puts the next search one character past the name's end. For
                    // "x=&JOBNO+1", '&' is at 2, &JOBUSER fails, &JOBNO matches, and the offset
                    // goes 2, 7, 9, so the search ends.
                    beginOffset += (fieldName.length() - 1);
                    break;

                }
            }
            // When nothing matched, this skips the '&' and the character after it.
            beginOffset += 2;
        }
    }

    private static void sortJournalControlFieldsArray() {
        Arrays.sort(journalControlFieldsArray, new Comparator<JournalControlFieldDef>() {
            @Override
            public int compare(JournalControlFieldDef o1, JournalControlFieldDef o2) {
                JournalControlFieldDef fromField = o1;
                JournalControlFieldDef toField = o2;

                // Plain String.compareTo, so the order is by UTF-16 code unit: "&JOB" sorts before
                // "&JOBNO", which sorts before "&JOBUSER".
                return fromField.getName().compareTo(toField.getName());
            }
        });
    }

    /**
     * The lookup is exact and case-sensitive. An unknown or null name throws AssertionError
     * directly, whether or not assertions are enabled, so callers must pass a name taken from a
     * definition.
     */
    public static JournalControlFieldDef getJournalControlFieldDefByName(String name) {
        JournalControlFieldDef result = journalControlFieldsMap.get(name);
        if (result == null) {
            throw new AssertionError(name);
        }
        return result;
    }

    /**
     * Every JournalControlField constant has a definition, so only a null id reaches the
     * AssertionError.
     */
    public static JournalControlFieldDef getJournalControlFieldDefById(JournalControlField id) {
        JournalControlFieldDef result = journalControlFieldsByIdMap.get(id);
        if (result == null) {
            throw new AssertionError(id);
        }

        return result;
    }

}
