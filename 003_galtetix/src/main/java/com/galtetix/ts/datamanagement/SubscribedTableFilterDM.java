/*
 * Declares a class with nothing but a no-argument constructor.
 */
package com.galtetix.ts.datamanagement;

public class SubscribedTableFilterDM {

    public SubscribedTableFilterDM() {
        super();
    }

}
