package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helper class for building a list of {@link AvroJournalControlField AvroJournalControlField} and
 * processing announced journal control fields from journaled DB2 for i tables to produce records in Kafka 
 */
public class JCFBuilder {
    /**
     * Aliases stay in this map for the life of the instance. Aliases from earlier parse calls
     * still count in the duplicate check and can be picked up by later builds.
     */
    private final HashMap<JournalControlField, String> altNameMap = new HashMap<>();

    /**
     * Generates a list of all specified {@link AvroJournalControlField AvroJournalControlField} based on the user-specified input
     * 
     * @param csvSpecifiedJCFs Comma-separated string, representing each JCF name and its alias (optional).
     * This value can be specified in the User Exit Properties file
     * @param isNullable Indicate if the JCF is allowed to contain a null mapping
     * 
     * @return List of {@link AvroJournalControlField AvroJournalControlField} 
     * 
     * @throws UserExitException if a JCF name is not recognized or an alias is duplicated
     */
    public List<AvroJournalControlField> buildListOfJournalControlFields(String csvSpecifiedJCFs, boolean isNullable) throws UserExitException {
        ArrayList<AvroJournalControlField> ret = new ArrayList<>();
        // Parsing fills altNameMap, so it has to run before the loop below reads aliases from the
        // map.
        ArrayList<JournalControlField> journalControlFields = parseJournalControlFieldsFromConfig(csvSpecifiedJCFs);
        for (JournalControlField journalControlField : journalControlFields) {
            // A field with no alias uses the constructor without a name.
            String altName = altNameMap.get(journalControlField);
            if (altName == null) {
                ret.add(new AvroJournalControlField(journalControlField, isNullable));
            }
            else {
                ret.add(new AvroJournalControlField(journalControlField, isNullable, altName));
            }
        }

        return ret;
    }
        
    /**
     * Creates a list of all specified {@link JournalControlField JournalControlField} values based on the user-specified input
     * 
     * @param csvJournalControlFields Comma-separated string, representing each JCF name and its aliases.
     * This value can be specified in the User Exit Properties file
     * 
     * @return List of {@link JournalControlField JournalControlField} 
     * and add any aliases to the map altNameMap
     * 
     * @throws UserExitException if a journal control field value is not recognized or an alias is duplicated
     */
    public ArrayList<JournalControlField> parseJournalControlFieldsFromConfig(String csvJournalControlFields)
            throws UserExitException {

        ArrayList<JournalControlField> ret = new ArrayList<>();
        // An empty string gives one empty entry, which valueOf rejects. Trailing commas are
        // dropped by split, so "CCID," yields only CCID. A null argument throws
        // NullPointerException.
        String[] renamedJournalControlFieldsString = csvJournalControlFields.split(",");
        for (String renamedJournalControlField : renamedJournalControlFieldsString) {
            // Each entry is NAME or NAME->alias. For example, "JOB->JOB_NAME, USER" gives JOB with
            // alias "JOB_NAME" and USER with no alias. The name is trimmed but the alias is kept
            // exactly as written, spaces included.
            String[] jcfAndName = renamedJournalControlField.split("->");
            JournalControlField jcf = null;
            try {
                // valueOf needs the exact, case-sensitive constant name, so "ccid" is rejected. A
                // name listed twice is added to the result twice.
                jcf = JournalControlField.valueOf(jcfAndName[0].trim());
                ret.add(jcf);
            }
            catch (IllegalArgumentException e) {
                throw new UserExitException(jcfAndName[0] + " is not a valid journal control field name. " +
                                            "Please check the names of the journal control fields specified in the the properties file.");
            }
            // An alias is taken only when the entry has exactly one "->" with text after it.
            // "CCID->" and "CCID->a->b" both give no alias.
            if (jcf != null && jcfAndName.length == 2 && !jcfAndName[1].isEmpty()) {
                // The match is exact and case-sensitive against every alias stored so far.
                if (altNameMap.containsValue(jcfAndName[1])) {
                    throw new UserExitException("The alias \"" + jcfAndName[1] + "\" for " + jcf.name() + " has been duplicated. Please " +
                                                "use unique journal control field aliases only.");
                }
                // A second alias for the same field replaces the first one.
                altNameMap.put(jcf, jcfAndName[1]);  
            }     
        }

        return ret;
    }

    /**
     * Retrieves the value of a specified {@link JournalControlField JournalControlField} value from a {@link JournalHeaderIF JournalHeaderIF} object
     * 
     * @return String representing the specified journal control field value of a journal record
     * (Note: The result is returned as a String value regardless of the actual data type)
     * 
     */
    public String getJournalControlFieldValue(JournalHeaderIF journalHeader, JournalControlField journalControlField) {
        String journalControlFieldValue;
        // Every field comes back as the header's String value, whatever its underlying type.
        switch (journalControlField) {
            case CCID:
                journalControlFieldValue = journalHeader.getCommitID();
                break;
            case CNTRRN:
                journalControlFieldValue = journalHeader.getRelativeRecNum();
                break;
            case CODE:
                journalControlFieldValue = journalHeader.getJournalCode();
                break;
            case ENTTYP:
                journalControlFieldValue = journalHeader.getEntryType();
                break;
            case JOB:
                journalControlFieldValue = journalHeader.getJobName();
                break;
            case JOBNO:
                journalControlFieldValue = journalHeader.getJobNumber();
                break;
            case JOBUSER:
                journalControlFieldValue = journalHeader.getJobUser();
                break;
            case JOURNAL:
                journalControlFieldValue = journalHeader.getJournalName();
                break;
            case LIBRARY:
                journalControlFieldValue = journalHeader.getLibrary();
                break;
            case MEMBER:
                journalControlFieldValue = journalHeader.getMemberName();
                break;
            case OBJECT:
                journalControlFieldValue = journalHeader.getObjectName();
                break;
            case PROGRAM:
                journalControlFieldValue = journalHeader.getProgramName();
                break;
            case SEQNO:
                journalControlFieldValue = journalHeader.getSeqNo();
                break;
            case SYSTEM:
                journalControlFieldValue = journalHeader.getSystemName();
                break;
            case TIMSTAMP:
                journalControlFieldValue = journalHeader.getTimestamp();
                break;
            case USER:
                journalControlFieldValue = journalHeader.getUserName();
                break;
            case UTC_TIMESTAMP:
                journalControlFieldValue = journalHeader.getUtcTimestamp();
                break;
            default:
                // Reached only when the enum has a constant that is not listed above.
                throw new AssertionError("Newly added JournalControlField values must be handled.");
        }
        return journalControlFieldValue;
    }

    /**
     * Gets the JCF aliases that are used
     * 
     * @return HashMap with {@link JournalControlField JournalControlField} as keys and the corresponding aliases as values
     */
    public HashMap<JournalControlField, String> getAltNameMap() {
        // This is the internal map itself, so a caller's changes affect later builds and duplicate
        // checks.
        return this.altNameMap;
    }
    
}
