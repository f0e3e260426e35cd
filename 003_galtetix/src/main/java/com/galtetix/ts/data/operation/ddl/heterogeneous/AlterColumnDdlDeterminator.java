/*
 * Decides whether an incoming alter-column change is worth applying by delegating the length and
 * default comparisons to AlterColumnDdlAttributesHandler.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.assertion.NecessityException;

public class AlterColumnDdlDeterminator {

    /*
     * With this method we can decide if we apply an Alter column, based on the length and default value
     */
    public boolean shouldWeApplyThisDdl(DdlColumnMetaInfo ourVersionOfTheColumn, DdlColumnMetaInfo newDdlColumnMetaInfo) {
        // Either argument null raises NecessityException before any comparison.
        if(newDdlColumnMetaInfo == null || ourVersionOfTheColumn == null ) {
            throw new NecessityException("Class: " + DdlColumnMetaInfo.class.getSimpleName() + " should not be null.");
        }

        boolean shouldWeApplyThisDdl;
        // Length is tested first and short-circuits the default test; a change in nullability
        // alone never makes this return true, e.g. equal lengths and defaults with differing
        // nullability gives false.
        if(areWeModifyingTheLengthOfOurExistingColumn(ourVersionOfTheColumn, newDdlColumnMetaInfo)) {
            shouldWeApplyThisDdl = true;
        }
        else if(hasTheDefaultChanged(ourVersionOfTheColumn, newDdlColumnMetaInfo)) {
            shouldWeApplyThisDdl = true;
        }
        else {
            shouldWeApplyThisDdl = false;
        }
        return shouldWeApplyThisDdl;
    }

    private boolean hasTheDefaultChanged(DdlColumnMetaInfo ourVersionOfTheColumn, DdlColumnMetaInfo newDdlColumnMetaInfo) {
        // Each helper builds its own handler, whose constructor repeats the null checks already
        // done above.
        AlterColumnDdlAttributesHandler handler = new AlterColumnDdlAttributesHandler(ourVersionOfTheColumn, newDdlColumnMetaInfo);
        return handler.doesDefaultNeedToBeModified();
    }

    private boolean areWeModifyingTheLengthOfOurExistingColumn(DdlColumnMetaInfo ourVersionOfTheColumn, DdlColumnMetaInfo newDdlColumnMetaInfo) {
        AlterColumnDdlAttributesHandler handler = new AlterColumnDdlAttributesHandler(ourVersionOfTheColumn, newDdlColumnMetaInfo);
        return handler.doesLengthNeedToBeAltered();
    }
}
