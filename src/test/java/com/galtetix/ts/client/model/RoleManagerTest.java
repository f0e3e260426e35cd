/*
 * Checks that RoleManager.fireRoleChanged still reaches every listener when one removes itself
 * during the notification.
 */
package com.galtetix.ts.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class RoleManagerTest {

    @Test
    void aListenerThatRemovesItselfDoesNotSkipTheNext() {
        RoleManager manager = RoleManager.getInstance();
        ArrayList called = new ArrayList();
        RoleChangeListener once = new RoleChangeListener() {
            public void roleChanged(RoleChangeEvent event) {
                called.add("once");
                // Removal during the fire is the case under test: a loop by index over the live
                // list would shift other into this slot and miss it.
                manager.removeRoleChangeListener(this);
            }
        };
        RoleChangeListener other = event -> called.add("other");
        manager.addRoleChangeListener(once);
        manager.addRoleChangeListener(other);
        try {
            manager.fireRoleChanged();
        } finally {
            // RoleManager is a shared singleton, so both are removed even if the fire throws.
            manager.removeRoleChangeListener(once);
            manager.removeRoleChangeListener(other);
        }
        assertEquals(2, called.size());
    }
}
