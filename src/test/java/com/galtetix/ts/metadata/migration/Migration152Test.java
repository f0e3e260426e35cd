/*
 * Creates the PROPERTIES and DATABASE_CONNECTION_INFO tables in an in-memory Derby database and
 * seeds the customer database name, URL and driver class. It then runs Migration152's
 * copyCustomerDbConnectionInfo on that connection and checks that the URL and driver values end up
 * in the connection-info table.
 */
package com.galtetix.ts.metadata.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class Migration152Test {

    @Test
    void rebuiltConnectionInfoKeepsUrlAndDriver() throws Exception {
        // The in-memory database with create=true lives only in this JVM, so no server or file is
        // needed.
        try (Connection connection = DriverManager.getConnection("jdbc:derby:memory:m152;create=true");
                Statement statement = connection.createStatement()) {
            statement.execute("create table PROPERTIES (NAME varchar(100), VALUE varchar(100))");
            statement.execute("create table DATABASE_CONNECTION_INFO (DATABASE_NAME varchar(100), PARAMETER_NAME varchar(100), PARAMETER_VALUE varchar(1000))");
            statement.execute("insert into PROPERTIES values ('customer_database_name', 'DB1'), ('connection_url', 'jdbc:x://h/db'),"
                    + " ('driver_class_name', 'x.Driver')");

            new Migration152(new CustomerDatabaseParamsSet(new ArrayList<>()), false).copyCustomerDbConnectionInfo(null, connection);

            ResultSet rs = statement.executeQuery("select PARAMETER_VALUE from DATABASE_CONNECTION_INFO"
                    + " where PARAMETER_NAME in ('connection_url', 'driver_class_name') order by PARAMETER_NAME");
            StringBuilder values = new StringBuilder();
            while (rs.next()) {
                values.append(rs.getString(1)).append(' ');
            }
            // Ordering by PARAMETER_NAME puts connection_url before driver_class_name, so the
            // values join as the URL, then the driver, each followed by a space.
            assertEquals("jdbc:x://h/db x.Driver ", values.toString());
        }
    }
}
