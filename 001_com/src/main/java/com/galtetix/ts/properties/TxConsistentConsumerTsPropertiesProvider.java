/*
 * Keeps property values in an in-memory map keyed by name, subscription and table, and lookups
 * fall back from the most specific key to the global one. Listener registration, file removal,
 * reset, loading and listing do nothing or return empty, so values exist only after setValue
 * stores them.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.List;

class TxConsistentConsumerTsPropertiesProvider extends MutableTsPropertiesProvider {
    @Override
	public Object getValueAsObjectAsIs(final TsPropertyDef propertyDef,
                                       final String subscription,
                                       final DbTableName table) {
        // For subscription S and table T the lookup tries (S,T), (S,null), (null,T), (null,null);
        // with only S it tries (S,null) then (null,null); with only T, (null,T) then (null,null).
        // Null means nothing is stored at any level, and no default is applied here.
        Object result;
        // Definition lock first, provider lock second, the same order setValue uses.
        synchronized (propertyDef.LOCK) {
            synchronized (getLOCK()) {
                result = getPropertyValues().get(new TsPropertyKey(propertyDef.getName(), subscription, table));
                if (result == null && table != null) {
                    result = getPropertyValues().get(new TsPropertyKey(propertyDef.getName(), subscription, null));
                }
                if (result == null && subscription != null) {
                    result = getPropertyValues().get(new TsPropertyKey(propertyDef.getName(), null, table));
                }
                if (result == null && table != null && subscription != null) {
                    result = getPropertyValues().get(new TsPropertyKey(propertyDef.getName(), null, null));
                }
            }
        }
        return result;
    }

    @Override
    public void addChangeListener(TsPropertyChangeListener listener) {
    }
    @Override
    public void removeChangeListener(TsPropertyChangeListener listener) {
    }

    @Override
    public void removeFromFile(TsPropertyKey key) {
    }

    @Override
    public void resetToDefault(TsPropertyDef propertyDef, String subscription, DbTableName table) throws TsPropertyException {
    }

    @Override
    public void loadPropertiesFromPb() throws TsPropertyFileRecoveredException {
    }

    @Override
    public List<TsPropertyValue> getAllValues() {
        // Returns a fresh empty list on each call.
        return new ArrayList<TsPropertyValue>();
    }

    @Override
    public void setValue(final TsPropertyDef propertyDef,
                         final String subscription,
                         final DbTableName table,
                         final String value) throws TsPropertyException {
        // Validation runs first; a rejected value throws, and nothing is stored or notified.
        TsPropertyValidator validator = propertyDef.getValidator();
        if (validator != null) {
            validator.validate(propertyDef, value);
        }
        Object newValueAsObject = convertToObject(propertyDef, value);
        Object oldValueAsObject = getValueAsObject(propertyDef, subscription, table);
        // The comparison uses the as-is lookup, which may fall back to a wider key, so a value
        // equal to an inherited one is not stored under the narrower key.
        if (newValueAsObject.equals(getValueAsObjectAsIs(propertyDef, subscription, table))) {
            return;
        }
        synchronized (propertyDef.LOCK) {
            // Listeners run before the value is stored, while the definition lock is held but not
            // the provider lock.
            notifyListeners(propertyDef, subscription, table, oldValueAsObject, newValueAsObject);
            synchronized (getLOCK()) {
                TsPropertyKey propertyKey = new TsPropertyKey(propertyDef.getName(), subscription, table);
                getPropertyValues().put(propertyKey, newValueAsObject);
                String message = "Property " + propertyDef.getName()
                                 + " changed from "
                                 + oldValueAsObject
                                 + " to "
                                 + value;
                // Changes to internal properties go only to conditional tracing; all others are
                // always traced.
                if (!propertyDef.isInternal()) {
                    Trace.traceAlways(message);
                } else {
                    Trace.trace(message);
                }
            }
        }
    }


}
