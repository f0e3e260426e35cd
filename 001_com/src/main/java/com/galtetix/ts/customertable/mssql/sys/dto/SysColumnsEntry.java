/*
 * Holds one column description as an immutable value: every field is final, set once by the
 * constructor, and read back through final getters, with no setters. The flags arrive already as
 * booleans, unlike the int flags of SysObjectsEntry. Among the numbers, only the encryption type
 * and the column encryption key id are boxed, so they alone can be null. The one derived answer,
 * isAlwaysEncrypted, is computed from the encryption type on each call rather than stored.
 */
package com.galtetix.ts.customertable.mssql.sys.dto;

public class SysColumnsEntry {

    private final int objectId;

    private final String name;

    private final int columnId;

    private final int systemTypeId;

    private final int userTypeId;

    private final int maxLength;

    private final int precision;

    private final int scale;

    private final String collationName;

    private final boolean isNullable;

    private final boolean isAnsiPadded;

    private final boolean isRowGuidCol;

    private final boolean isIdentity;

    private final boolean isComputed;

    private final boolean isFileStream;

    private final boolean isReplicated;

    private final boolean isNonSqlSubscribed;

    private final boolean isMergePublished;

    private final boolean isDtsReplicated;

    private final boolean isXmlDocument;

    private final int xmlCollectionId;

    /**
     * defaultObjectId and ruleObjectId are plain ints, so unlike encryptionType they can never be
     * null.
     */
    private final int defaultObjectId;

    private final int ruleObjectId;

    private final boolean isSparse;

    private final boolean isColumnSet;

    /**
     * Kept as a raw int next to its text form generatedAlwaysTypeDesc, and the class never checks
     * that the two agree.
     */
    private final int generatedAlwaysType;

    private final String generatedAlwaysTypeDesc;

    /**
     * Boxed so it can be null. isAlwaysEncrypted treats null as not encrypted and any non-null
     * value, zero included, as encrypted.
     */
    private final Integer encryptionType;

    private final String encryptionTypeDesc;

    private final String encryptionAlgorithmName;

    /**
     * Also boxed and may be null, and nothing here requires it to be null or non-null together
     * with encryptionType.
     */
    private final Integer columnEncryptionKeyId;

    private final String columnEncryptionKeyDatabaseName;

    private final boolean isHidden;

    private final boolean isMasked;

    /**
     * Stores every argument as given, with no checks for null, range or consistency. Many
     * neighbouring parameters share a type, such as the five ints systemTypeId through scale or
     * the long runs of booleans. Passing two of them in swapped order still compiles and silently
     * stores wrong values, so call sites must keep the declared order.
     */
    public SysColumnsEntry(int objectId, String name, int columnId, int systemTypeId, int userTypeId, int maxLength,
            int precision, int scale, String collationName, boolean isNullable, boolean isAnsiPadded,
            boolean isRowGuidCol, boolean isIdentity, boolean isComputed, boolean isFileStream, boolean isReplicated,
            boolean isNonSqlSubscribed, boolean isMergePublished, boolean isDtsReplicated, boolean isXmlDocument,
            int xmlCollectionId, int defaultObjectId, int ruleObjectId, boolean isSparse, boolean isColumnSet,
            int generatedAlwaysType, String generatedAlwaysTypeDesc, Integer encryptionType, String encryptionTypeDesc,
            String encryptionAlgorithmName, Integer columnEncryptionKeyId, String columnEncryptionKeyDatabaseName,
            boolean isHidden, boolean isMasked) {
        super();
        this.objectId = objectId;
        this.name = name;
        this.columnId = columnId;
        this.systemTypeId = systemTypeId;
        this.userTypeId = userTypeId;
        this.maxLength = maxLength;
        this.precision = precision;
        this.scale = scale;
        this.collationName = collationName;
        this.isNullable = isNullable;
        this.isAnsiPadded = isAnsiPadded;
        this.isRowGuidCol = isRowGuidCol;
        this.isIdentity = isIdentity;
        this.isComputed = isComputed;
        this.isFileStream = isFileStream;
        this.isReplicated = isReplicated;
        this.isNonSqlSubscribed = isNonSqlSubscribed;
        this.isMergePublished = isMergePublished;
        this.isDtsReplicated = isDtsReplicated;
        this.isXmlDocument = isXmlDocument;
        this.xmlCollectionId = xmlCollectionId;
        this.defaultObjectId = defaultObjectId;
        this.ruleObjectId = ruleObjectId;
        this.isSparse = isSparse;
        this.isColumnSet = isColumnSet;
        this.generatedAlwaysType = generatedAlwaysType;
        this.generatedAlwaysTypeDesc = generatedAlwaysTypeDesc;
        this.encryptionType = encryptionType;
        this.encryptionTypeDesc = encryptionTypeDesc;
        this.encryptionAlgorithmName = encryptionAlgorithmName;
        this.columnEncryptionKeyId = columnEncryptionKeyId;
        this.columnEncryptionKeyDatabaseName = columnEncryptionKeyDatabaseName;
        this.isHidden = isHidden;
        this.isMasked = isMasked;
    }

    /**
     * All getters are final, so a subclass cannot change what any of them reports.
     */
    public final int getObjectId() {
        return objectId;
    }

    public final String getName() {
        return name;
    }

    public final int getColumnId() {
        return columnId;
    }

    public final int getSystemTypeId() {
        return systemTypeId;
    }

    public final int getUserTypeId() {
        return userTypeId;
    }

    public final int getMaxLength() {
        return maxLength;
    }

    public final int getPrecision() {
        return precision;
    }

    public final int getScale() {
        return scale;
    }

    /**
     * Returned exactly as stored, null included; the class supplies no default collation.
     */
    public final String getCollationName() {
        return collationName;
    }

    public final boolean isNullable() {
        return isNullable;
    }

    public final boolean isAnsiPadded() {
        return isAnsiPadded;
    }

    public final boolean isRowGuidCol() {
        return isRowGuidCol;
    }

    public final boolean isIdentity() {
        return isIdentity;
    }

    public final boolean isComputed() {
        return isComputed;
    }

    public final boolean isFileStream() {
        return isFileStream;
    }

    public final boolean isReplicated() {
        return isReplicated;
    }

    public final boolean isNonSqlSubscribed() {
        return isNonSqlSubscribed;
    }

    public final boolean isMergePublished() {
        return isMergePublished;
    }

    public final boolean isDtsReplicated() {
        return isDtsReplicated;
    }

    public final boolean isXmlDocument() {
        return isXmlDocument;
    }

    public final int getXmlCollectionId() {
        return xmlCollectionId;
    }

    public final int getDefaultObjectId() {
        return defaultObjectId;
    }

    public final int getRuleObjectId() {
        return ruleObjectId;
    }

    public final boolean isSparse() {
        return isSparse;
    }

    public final boolean isColumnSet() {
        return isColumnSet;
    }

    public final int getGeneratedAlwaysType() {
        return generatedAlwaysType;
    }

    public final String getGeneratedAlwaysTypeDesc() {
        return generatedAlwaysTypeDesc;
    }

    /**
     * May return null, and unboxing it into an int without a null check throws a
     * NullPointerException.
     */
    public final Integer getEncryptionType() {
        return encryptionType;
    }

    /**
     * Derived on each call from getEncryptionType(). For example, encryptionType null gives false,
     * while Integer.valueOf(1), or even 0, gives true. The descriptive encryption strings play no
     * part.
     */
    public final boolean isAlwaysEncrypted() {
        return getEncryptionType() != null;
    }

    public final String getEncryptionTypeDesc() {
        return encryptionTypeDesc;
    }

    public final String getEncryptionAlgorithmName() {
        return encryptionAlgorithmName;
    }

    /**
     * May return null, just like getEncryptionType.
     */
    public final Integer getColumnEncryptionKeyId() {
        return columnEncryptionKeyId;
    }

    public final String getColumnEncryptionKeyDatabaseName() {
        return columnEncryptionKeyDatabaseName;
    }

    public final boolean isHidden() {
        return isHidden;
    }

    public final boolean isMasked() {
        return isMasked;
    }

}
