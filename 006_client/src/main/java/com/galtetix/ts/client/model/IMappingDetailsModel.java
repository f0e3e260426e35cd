package com.galtetix.ts.client.model;

/**
 * Exposes only the apply step count of a mapping's details.
 */
public interface IMappingDetailsModel {

    /**
     * Method getApplySteps.
     * 
     * @return int
     */
    public int getApplySteps();

}
