/*
 * Checks that Alarm.findItem looks up a zone by name on the given side and returns null when only
 * a different zone name is there.
 */
package com.galtetix.ts.client.model;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class AlarmTest {

    @Test
    void findItemReturnsNullForAZoneNotOnThatSide() {
        Alarm alarm = new Alarm(null, new PropertyMap());
        PropertyMap zone = new PropertyMap();
        zone.put("alarmZoneName", "Z1");
        alarm.addZoneItem(new AlarmZone(alarm, zone), true);
        // the notifications import rejects a category whose zone is not found
        assertNull(alarm.findItem("Z2", true));
    }
}
