/*
 * Checks that a DbTableName written with Java serialization and read back equals the instance that
 * getDbTableName handed out for the same three names.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DbTableNameTest {

    @Test
    void aDeserializedNameEqualsTheSharedInstance() throws Exception {
        DbTableName orders = DbTableName.getDbTableName("SOURCEDB", "SALES", "ORDERS");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(orders);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // assertEquals compares with equals, so the read-back object need only match in value,
            // not in identity.
            assertEquals(orders, in.readObject());
        }
    }
}
