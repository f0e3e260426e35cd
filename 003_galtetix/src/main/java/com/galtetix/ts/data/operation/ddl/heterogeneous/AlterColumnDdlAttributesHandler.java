/*
 * Compares the column as currently held in metadata with the version carried by an incoming
 * alter-column message and records the differences on the message's column info. The constructor
 * demands both versions, the three does* checks each compare one property, and
 * addAttributesToDdlType runs all three and attaches the resulting flags to the new version.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.ddl.AlterColumnAttributes;

/*
 * This  class operates on DdlColumnMetaInfo and DdlColumnMetaInfo to convey all the necessary information to enable
 * the generation of a corresponding DDLs for a given Alter Column DDL Type
 */
public class AlterColumnDdlAttributesHandler implements DdlAttributesHandlerInterface {

    private DdlColumnMetaInfo ourVersionFromMetadata;
    private DdlColumnMetaInfo newVersionFromMessage;

    public AlterColumnDdlAttributesHandler(DdlColumnMetaInfo ourVersionFromMetadata, DdlColumnMetaInfo newVersionFromMessage) {
        // Both versions are checked up front so the comparison methods can dereference them
        // without guards; either null raises NecessityException.
        if(ourVersionFromMetadata == null) {
            throw new NecessityException("Class: " + DdlColumnMetaInfo.class.getSimpleName() + " cannot be null.");
        }
        if(newVersionFromMessage == null) {
            throw new NecessityException("Class: " + DdlColumnMetaInfo.class.getSimpleName() + " cannot be null.");
        }
        this.ourVersionFromMetadata = ourVersionFromMetadata;
        this.newVersionFromMessage = newVersionFromMessage;
    }

    /*
     * Records on the new column which of its properties the alter changes
     */
    @Override
    public void addAttributesToDdlType() {
        // A fresh attributes object is built on every call, so flags set by an earlier call are
        // replaced, not merged.
        AlterColumnAttributes attributes = new AlterColumnAttributes();
        attributes
          .setLengthenColumn(doesLengthNeedToBeAltered())
          .setDefault(doesDefaultNeedToBeModified())
          .setNullableColumn(doesNullabilityNeedToBeModified());
        newVersionFromMessage.setDdlAttributes(attributes);
    }


    // Determines if default needs to be altered
    public boolean doesDefaultNeedToBeModified() {
        final String EMPTY_STRING = "";
        String ourDefault = ourVersionFromMetadata.getDefaultLiteral();
        String newDefault = newVersionFromMessage.getDefaultLiteral();
        // Null defaults are normalized to the empty string, so a null default and an empty one
        // count as unchanged, while "0" versus null counts as changed.
        if (ourDefault == null) {
            ourDefault= EMPTY_STRING;
        }

        if(newDefault == null) {
            newDefault = EMPTY_STRING;
        }
        return !ourDefault.equals(newDefault);
    }

    public boolean doesLengthNeedToBeAltered() {
        int ourLength = ourVersionFromMetadata.getLength();
        int newLength = newVersionFromMessage.getLength();
        boolean doesLengthNeedToBeAltered;

        // Only growth counts: our 10 versus new 20 is true, while 20 versus 10, or equal lengths,
        // is false.
        if(ourLength >= newLength) {
            doesLengthNeedToBeAltered = false;
        }
        else {
            doesLengthNeedToBeAltered = true;
        }
        return doesLengthNeedToBeAltered;
    }

    // Determines if the nullability of the column differs
    public boolean doesNullabilityNeedToBeModified() {
        boolean isOldColumnMetaInfoNullable = ourVersionFromMetadata.isNullable();
        boolean isNewColumnMetaInfoNullable = newVersionFromMessage.isNullable();
        boolean doesNullabilityToBeAltered;

        // Any difference in either direction counts, nullable to not-null as well as the reverse.
        if(isOldColumnMetaInfoNullable == isNewColumnMetaInfoNullable) {
            doesNullabilityToBeAltered = false;
        }
        else {
            doesNullabilityToBeAltered = true;
        }
        return doesNullabilityToBeAltered;
    }
}
