/*
 * Holds fixed lookup tables that give the network data type a source column type is sent as,
 * chosen by the pair of MBCS auto-mapping setting and data handling option. Each table is an array
 * of FeatureDrivenNetworkDatatype entries, eight per table, one for each pairing of the two
 * auto-mapping values with the four handling values. The class has no methods or instance state,
 * only static arrays that code in the same package can read. Entry order is not the same in every
 * table, so a position alone does not identify a pairing; the entry's own setting and option do.
 * In every table NOT_APPLICABLE and NO_OVERRIDE_HAS_BEEN_SET give the same result, so only
 * USE_SPECIFIED_ENCODING and USE_AS_IS change the outcome.
 */
package com.galtetix.ts.datatype;

import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * Represents the data type on the replication network, dependent upon
 * the MBCS auto-mapping setting and the MBCS data handling option.
 *
 */
public class NetworkDataTypeCategory {

	/**
	 * Table for CHAR columns: the type stays CHAR except in two cases. With auto-mapping OFF and
	 * USE_SPECIFIED_ENCODING it becomes ALTCHAR, and with auto-mapping ON and USE_AS_IS it becomes
	 * BINARY. Entries run OFF then ON, each in the order NOT_APPLICABLE, NO_OVERRIDE_HAS_BEEN_SET,
	 * USE_SPECIFIED_ENCODING, USE_AS_IS.
	 */
	static final FeatureDrivenNetworkDatatype[] CHAR = {
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.CHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.CHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.CHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.CHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.CHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.CHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BINARY)
	};
	/**
	 * Table for VARCHAR columns, following the same pattern and entry order as CHAR. The result is
	 * VARCHAR, with two exceptions: OFF with USE_SPECIFIED_ENCODING gives ALTCHAR, and ON with
	 * USE_AS_IS gives BINARY.
	 */
	static final FeatureDrivenNetworkDatatype[] VARCHAR = {
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.VARCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.VARCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.VARCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.VARCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.VARCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.VARCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BINARY)
	};
	/**
	 * Table for BLOB columns: all pairings keep BLOB except ON with USE_SPECIFIED_ENCODING, which
	 * gives CLOB. Unlike CHAR and VARCHAR, the last two ON entries are in the order USE_AS_IS then
	 * USE_SPECIFIED_ENCODING, so index 6 here is not the same pairing as index 6 in CHAR.
	 */
	static final FeatureDrivenNetworkDatatype[] BLOB = {
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.CLOB)
	};
	/**
	 * Table for NCHAR columns: with auto-mapping OFF every handling option gives ALTCHAR. With ON
	 * the result is CHAR, except USE_AS_IS, which gives BINARY. For example, ON with
	 * USE_SPECIFIED_ENCODING matches the eighth entry and yields CHAR.
	 */
	static final FeatureDrivenNetworkDatatype[] NCHAR = {
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.CHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.CHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BINARY),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.CHAR)
	};
	/**
	 * Table for NVARCHAR columns, parallel to NCHAR but with VARCHAR in place of CHAR. OFF always
	 * gives ALTCHAR. ON gives VARCHAR, except USE_AS_IS, which gives BINARY.
	 */
	static final  FeatureDrivenNetworkDatatype[] NVARCHAR = {
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.VARCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.VARCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BINARY),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.VARCHAR)
	};
	/**
	 * Table for NCLOB columns, the large-object counterpart of NCHAR. OFF always gives ALTCLOB. ON
	 * gives CLOB, except USE_AS_IS, which gives BLOB.
	 */
	static final FeatureDrivenNetworkDatatype[] NCLOB = {
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.ALTCLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.ALTCLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.ALTCLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.ALTCLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.CLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.CLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.CLOB)
	};
	/**
	 * Table for CLOB columns: the result is CLOB, with two exceptions. OFF with
	 * USE_SPECIFIED_ENCODING gives ALTCLOB, and ON with USE_AS_IS gives BLOB, in the same way that
	 * CHAR moves to ALTCHAR and BINARY.
	 */
	static final FeatureDrivenNetworkDatatype[] CLOB = {
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.CLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.CLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.ALTCLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.CLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.CLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.CLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BLOB),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.CLOB)
	};
	/**
	 * XML columns reuse the CLOB table as the same array object, not a copy. Any change to an
	 * element of one is seen through the other, and the two cannot diverge without giving XML its
	 * own array.
	 */
	static final FeatureDrivenNetworkDatatype[] XML = CLOB;
	/**
	 * Table for BINARY columns: the type stays BINARY unless USE_SPECIFIED_ENCODING is chosen. In
	 * that case OFF gives ALTCHAR and ON gives CHAR. This is the only table where
	 * USE_SPECIFIED_ENCODING changes the type under both auto-mapping settings.
	 */
	static final FeatureDrivenNetworkDatatype[] BINARY = {
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.BINARY),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.BINARY),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.ALTCHAR),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BINARY),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NOT_APPLICABLE, NetworkDatatype.BINARY),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, NetworkDatatype.BINARY),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_AS_IS, NetworkDatatype.BINARY),
		new FeatureDrivenNetworkDatatype(MbcsAutoMapping.ON, MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING, NetworkDatatype.CHAR)
	};
}
