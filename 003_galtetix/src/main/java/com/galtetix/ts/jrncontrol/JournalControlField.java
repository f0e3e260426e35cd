/*
 * Assigns each journal control field a bit-valued code and maps a code back to its constant by
 * scanning the constants in declaration order. JOURNAL, LIBRARY, OBJECT and SYSTEM use the
 * no-argument constructor and so keep code 0.
 */
package com.galtetix.ts.jrncontrol;

import com.galtetix.ts.assertion.NecessityException;

public enum JournalControlField {
    CCID(0x0001), 
    CNTRRN(0x0002), 
    CODE(0x0004), 
    ENTTYP(0x0008), 
    JOB(0x0010), 
    JOBNO(0x0020), 
    JOBUSER(0x0040), 
    JOURNAL(), 
    LIBRARY(), 
    MEMBER(0x0080), 
    OBJECT(), 
    PROGRAM(0x0100), 
    SEQNO(0x0200),
    PARTITION(0x2000),
    SYSTEM(),
    TIMSTAMP(0x0400), 
    USER(0x0800), 
    UTC_TIMESTAMP(0x1000);

    int jcfCode = 0;

    private JournalControlField() {
        // fields without a jcf code keep 0
    }

    private JournalControlField(int jcfCode) {
        this.jcfCode = jcfCode;
    }

    public int getJcfCode() {
        return jcfCode;
    }

    /**
     * Return the journal control field enum value for the specific jcf code.
     */
    public static JournalControlField getJournalControlFieldFromJcfCode(int jcfCode) {

        // Non-zero codes are distinct single bits, so each matches one constant, while a combined
        // mask such as 0x0003 matches none and throws. Code 0 returns JOURNAL, the first declared
        // of the four zero-coded constants.
        JournalControlField[] values = JournalControlField.values();
        for (JournalControlField enumConstant : values) {
            if (enumConstant.getJcfCode() == jcfCode) {
                return enumConstant;
            }
        }

        throw new NecessityException("Journal control field enum value not found for: " + jcfCode);
    }
}
