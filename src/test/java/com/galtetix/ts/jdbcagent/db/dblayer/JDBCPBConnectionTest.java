/*
 * Runs a statement with named markers :A: and :B: through JDBCPBConnection on an in-memory Derby
 * database. The first run passes both values and expects B's result to be 2. The second run passes
 * a message holding only B and expects AgentException.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/**
 * A statement with two named markers run twice on an in-memory database, the second time with a
 * parameter message that lacks the first name.
 */
class JDBCPBConnectionTest
{
    @Test
    void aMissingEarlierNameNeitherShiftsTheLaterValueNorReusesTheLastOne() throws Exception
    {
        // create=true makes the in-memory database on first connect; SYSIBM.SYSDUMMY1 supplies the
        // single row.
        try (Connection connection = DriverManager.getConnection("jdbc:derby:memory:pbmarkers;create=true"))
        {
            JDBCPBConnection agentConnection = new JDBCPBConnection(null, connection);
            String sql = "SELECT CAST(:A: AS INTEGER) AS A, CAST(:B: AS INTEGER) AS B FROM SYSIBM.SYSDUMMY1";
            AgentMessage both = new AgentMessage();
            both.addField("A", Types.INTEGER, Integer.valueOf(1));
            both.addField("B", Types.INTEGER, Integer.valueOf(2));
            // Reads column B from the first row; the value 2 shows each marker took its own value
            // and not the other's.
            assertEquals(2, ((Number) ((AgentMessage) agentConnection.execSQLStatement(sql, both).get(0)).get("B")).intValue());
            AgentMessage onlyB = new AgentMessage();
            onlyB.addField("B", Types.INTEGER, Integer.valueOf(5));

            // The second run must fail outright, rather than bind 5 to the first marker or keep
            // the earlier run's values.
            assertThrows(AgentException.class, () -> agentConnection.execSQLStatement(sql, onlyB));
        }
    }
}
