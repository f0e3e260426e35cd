/*
 * Checks the type catalogue TsOraDatatypes in three areas. It checks how JDBC column descriptions
 * and native type names map to its type ids, and which types are kept out of the journal table. It
 * also checks the described display length of timestamps and national character columns. The
 * network datatype map built from the catalogue must cover every network type. One instance serves
 * the instance-method tests, and the rest use static lookups.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TsOraDatatypesTest {

    /**
     * JUnit creates a new test class instance for each test method, so each test gets its own
     * catalogue.
     */
    private final TsOraDatatypes datatypes = new TsOraDatatypes();

    @Test
    void mapsEveryNetworkTypeToAnOracleType() {
        // throws when a network type has no entry or an entry names a type not in the set
        Map<Integer, List<DatatypeMapEntry>> map = TsDatatypeRegistry.buildNetworkDatatypeMap(datatypes);
        // The map has one key per network datatype, so its size equals the number of network
        // datatypes.
        assertEquals(NetworkDatatype.getAllNetworkDatatypes().length, map.size());
    }

    @Test
    void describesJdbcColumnsByTheirOracleName() {
        // Here the type name decides the result. TIMESTAMP(6) WITH TIME ZONE and INTERVAL DAY(2)
        // TO SECOND(6) resolve to their base types despite the precisions in parentheses.
        // SYS.XMLTYPE resolves despite its schema prefix, and Types.OTHER defers to the name.
        assertEquals(TsOraDatatypes.TIMESTAMP_TZ, datatypes.getDatatypeForJdbcInfo(-101, "TIMESTAMP(6) WITH TIME ZONE", 13).getId());
        assertEquals(TsOraDatatypes.INTERVAL_DS, datatypes.getDatatypeForJdbcInfo(-104, "INTERVAL DAY(2) TO SECOND(6)", 2).getId());
        assertEquals(TsOraDatatypes.XMLTYPE, datatypes.getDatatypeForJdbcInfo(Types.OTHER, "SYS.XMLTYPE", 0).getId());
        assertEquals(TsOraDatatypes.NVARCHAR2, datatypes.getDatatypeForJdbcInfo(Types.OTHER, "NVARCHAR2", 10).getId());
        // a NUMBER without precision is a floating number, a FLOAT of binary precision 63 a REAL
        assertEquals(TsOraDatatypes.NUMBER_FLOAT, datatypes.getDatatypeForJdbcInfo(Types.DECIMAL, "NUMBER", 0).getId());
        // The same NUMBER with precision 10 is a fixed NUMBER and not a floating one.
        assertEquals(TsOraDatatypes.NUMBER, datatypes.getDatatypeForJdbcInfo(Types.DECIMAL, "NUMBER", 10).getId());
        assertEquals(TsOraDatatypes.REAL, datatypes.getDatatypeForJdbcInfo(Types.FLOAT, "FLOAT", 63).getId());
        assertEquals(TsOraDatatypes.FLOAT, datatypes.getDatatypeForJdbcInfo(Types.FLOAT, "FLOAT", 126).getId());
        // A name the catalogue has no mapping for falls back to UNKNOWN and does not throw.
        assertEquals(TsOraDatatypes.UNKNOWN, datatypes.getDatatypeForJdbcInfo(Types.STRUCT, "SDO_GEOMETRY", 1).getId());
    }

    @Test
    void nativeNamesOfTheDictionaryFindTheirTypes() {
        // Lookup by native name ignores case: "varchar2" finds VARCHAR2.
        assertEquals(TsOraDatatypes.NUMBER, TsOraDatatypes.getDataTypeByNativeName("NUMBER").getId());
        assertEquals(TsOraDatatypes.VARCHAR2, TsOraDatatypes.getDataTypeByNativeName("varchar2").getId());
        assertEquals(TsOraDatatypes.CHAR, TsOraDatatypes.getDataTypeByNativeName("CHAR").getId());
        // A name with no entry gives UNKNOWN and not null, since getId is called on the result
        // without a check.
        assertEquals(TsOraDatatypes.UNKNOWN, TsOraDatatypes.getDataTypeByNativeName("MLSLABEL").getId());
    }

    @Test
    void largeObjectsLongsAndXmlAreNotCarriedInTheJournal() {
        // CLOB, LONG RAW and XMLTYPE are kept out of the journal table, while VARCHAR2 is carried
        // in it.
        assertFalse(TsOraDatatypes.isDataInJournalTable(datatypes.getDatatypeForJdbcInfo(Types.CLOB, "CLOB", 0)));
        assertFalse(TsOraDatatypes.isDataInJournalTable(datatypes.getDatatypeForJdbcInfo(Types.LONGVARBINARY, "LONG RAW", 0)));
        assertFalse(TsOraDatatypes.isDataInJournalTable(datatypes.getDatatypeForJdbcInfo(Types.SQLXML, "XMLTYPE", 0)));
        assertTrue(TsOraDatatypes.isDataInJournalTable(datatypes.getDatatypeForJdbcInfo(Types.VARCHAR, "VARCHAR2", 10)));
        // LONG counts as a long type but not as a LOB, so the two checks answer differently for
        // it.
        assertTrue(TsOraDatatypes.isLongType(datatypes.getDatatypeForJdbcInfo(Types.LONGVARCHAR, "LONG", 0)));
        assertFalse(TsOraDatatypes.isLobType(datatypes.getDatatypeForJdbcInfo(Types.LONGVARCHAR, "LONG", 0)));
        // BFILE (114) is unsupported, NUMBER (2) is not
        assertTrue(TsOraDatatypes.isOracleUnsupported(114));
        assertFalse(TsOraDatatypes.isOracleUnsupported(2));
    }

    @Test
    void timestampsAreDescribedByTheirFractionDigits() {
        TsDatatype timestamp = datatypes.getDatatypeForJdbcInfo(Types.TIMESTAMP, "TIMESTAMP(6)", 11);
        // A TIMESTAMP describes as 19 characters with no fraction digits, and six digits add seven
        // characters: 19 + 7 = 26.
        assertEquals(19, datatypes.calculateDescribedLength(timestamp, 0));
        assertEquals(26, datatypes.calculateDescribedLength(timestamp, 6));
        TsDatatype withZone = datatypes.getDatatypeForJdbcInfo(-101, "TIMESTAMP(9) WITH TIME ZONE", 13);
        assertEquals(35, datatypes.calculateDescribedLength(withZone, 9));
        TsDatatype nchar = datatypes.getDatatypeForJdbcInfo(Types.NCHAR, "NCHAR", 10);
        // The three-argument form takes the encoding into account. Ten NCHAR characters describe
        // as 20 bytes in UTF-16BE, 2 per character, and as 30 in UTF-8, 3 per character.
        assertEquals(20, datatypes.calculateDescribedLength(nchar, 10, "UTF-16BE"));
        assertEquals(30, datatypes.calculateDescribedLength(nchar, 10, "UTF-8"));
    }
}
