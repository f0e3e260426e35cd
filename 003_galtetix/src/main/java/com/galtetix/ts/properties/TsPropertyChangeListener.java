package com.galtetix.ts.properties;

import com.galtetix.ts.util.DbTableName;

/**
 * This interface provides a means for classes containing TsPropertyDefs to be notified
 * when a property value is changed.
 *
 */
public interface TsPropertyChangeListener
{
    /**
     * This method is called when a property's value is changed.
     * It provides a way for listeners to veto property changes.
     * @param propertyDef
     * @param originatingTask
     * @param originatingDBConnection
     * @param oldValue The property's current value.
     * @param newValue The new value that the property will be set to.
     * @throws TsPropertyChangeVetoedException to veto the property change.
     */
    void propertyChanged(
        TsPropertyDef propertyDef,
        String originatingTask,
        DbTableName originatingDBConnection,
        Object oldValue,
        Object newValue) throws TsPropertyChangeVetoedException;
}
