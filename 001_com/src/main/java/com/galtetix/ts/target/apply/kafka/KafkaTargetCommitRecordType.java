/*
 * Maps the integer codes of commit record types to enum constants and back.
 */
package com.galtetix.ts.target.apply.kafka;

public enum KafkaTargetCommitRecordType {
    MIRROR(0),
    REFRESH (0x01),
    REPORT_POSITION(0x02),
    SET_POSITION(0x03),
    FAKE(0x04),
    UNKNOWN(-1);

    private final int value;

    KafkaTargetCommitRecordType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all constants in order; a code with no match, such as 7, yields UNKNOWN, and so does
     * -1, since that is UNKNOWN's own code.
     */
    public static KafkaTargetCommitRecordType getEnumValue(int value) {
        for (KafkaTargetCommitRecordType commitRecordType : KafkaTargetCommitRecordType.values())
        {
            if (commitRecordType.getValue() == value) {
                return commitRecordType;
            }
        }
        return KafkaTargetCommitRecordType.UNKNOWN;
    }
};
