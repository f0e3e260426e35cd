/*
 * Groups statistic definitions under an id and a name, optionally tied by handle to a datastore.
 * Definitions are added one at a time. clone copies only the identity and the handle, so the copy
 * fills its own definition list without touching the original.
 */
package com.galtetix.ea.api;

import java.util.ArrayList;

/**
 * A named set of statistic definitions, as an agent groups them.
 */
public class StatisticCategory {

    private final int id;
    private String name;
    private String datastoreHandle;
    private final ArrayList<StatisticDefinition> definitions = new ArrayList<StatisticDefinition>();

    public StatisticCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, so additions made through it change this category.
     */
    public ArrayList<StatisticDefinition> getDefinitions() {
        return definitions;
    }

    public void addDefinition(StatisticDefinition definition) {
        definitions.add(definition);
    }

    /**
     * @return <code>true</code> when a statistic of the category describes the datastore itself.
     */
    public boolean isDatastoreCategory() {
        // One definition that supports the datastore object type is enough, so a category without
        // definitions is never a datastore category.
        for (StatisticDefinition definition : definitions) {
            if (definition.isContextObjectTypeSupported(StatisticContextObjectType.DATASTORE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ties the category to the datastore whose statistics it holds.
     */
    public void setDatastoreHandle(String datastoreHandle) {
        this.datastoreHandle = datastoreHandle;
    }

    /**
     * @return a category of the same id, name and datastore that holds no definitions yet.
     */
    public StatisticCategory clone() {
        // Only the id, name and handle carry over, and definitions added later to either category
        // stay apart.
        StatisticCategory copy = new StatisticCategory(id, name);
        copy.datastoreHandle = datastoreHandle;
        return copy;
    }
}
