/*
 * Upgrades the product's metadata store to the V51 layout by chaining onto Migration50. The V51
 * store lives under the V51 user. When it cannot be opened, the older migration runs first and its
 * connection becomes the source. A fresh V51 schema is then created and every existing table is
 * copied across. Construction without a params set also loads the customer database settings,
 * either from the V51 PROPERTIES rows or, when there is no V51 store, from the older step. The
 * nested Encryptor turns the stored customer database password from its hex text back into plain
 * text with DES.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Each instance owns one Migration50 and forwards to it whenever V51 data is missing, so
 * migrating, reading settings and deleting all walk the whole chain of older versions.
 */
public final class Migration51 extends Migration
{
	/**
	 * Database user whose schema holds the V51 metadata; it is passed as the target schema for
	 * every copied table and to every connect, create and delete call.
	 */
	static final String USER = "V51";
	/**
	 * Password paired with USER whenever the V51 store is opened or created.
	 */
	static final String USER_PASSWORD = "PASSWORD_PLACEHOLDER";
	/**
	 * Role handed to initMetadata when the V51 store is first created.
	 */
	private static final String MD_MANAGER_ROLE = "MDMANAGER";


	/**
	 * Previous step in the chain, built from the same inputs; it supplies settings and source data
	 * when no V51 store exists yet.
	 */
	private final Migration50 nextMigration;

	public Migration51(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5)
	{
		super(customerDatabaseParamsSet, isMigratingFromV5);
		// Must be assigned before retrieveCustomerDatabaseParams runs, because that method falls
		// back to this object's params when there is no V51 store.
		nextMigration = new Migration50(customerDatabaseParamsSet, isMigratingFromV5);
		// Only a null params set triggers reading stored settings; a caller-supplied set is kept
		// as given.
		if (customerDatabaseParamsSet == null)
		{
			retrieveCustomerDatabaseParams();
		}
	}

	/**
	 * Reads the customer database params from the V51 metadata. If that
	 * metadata doesn't exist, the params are taken from the next migration in
	 * the chain.
	 */
	private void retrieveCustomerDatabaseParams()
	{
		// Called only from the constructor, before any params are known.
		assert customerDatabaseParamsSet == null;

		// Temporary V51 metadata is removed before any connection attempt is made.
		deleteTempMetadata();

		// A null connection is treated as "no V51 store"; the older step, which may itself fall
		// back further down the chain, then provides the settings.
		Connection connection = newConnection(USER, USER_PASSWORD);
		if (connection == null)
			// first time
		{
			customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
		}
		else
		{
			// readCustomerDatabaseParameters closes this connection when done and returns null
			// when the store marks the database as undefined, so the field can remain null.
			customerDatabaseParamsSet = readCustomerDatabaseParameters(connection);
		}
	}

	/**
	 * Builds a params set from the NAME/VALUE rows of the unqualified PROPERTIES table, which
	 * resolves against the connection's default schema. Each known name fills one local. Unknown
	 * names are skipped, a name seen twice keeps its last value, and a missing name leaves its
	 * default of null or false. The connection is always closed in the finally block, so the
	 * caller hands over ownership. SQL failures become MetadataPbException.
	 */
	static CustomerDatabaseParamsSet readCustomerDatabaseParameters(Connection connection)
	{
		try
		{
			Statement statement = connection.createStatement();
			ResultSet resultSet;
			resultSet = statement.executeQuery("SELECT NAME, VALUE FROM PROPERTIES");
			// Stays false unless a customer_database_defined row holds true; this flag alone
			// decides the null return below.
			boolean isDatabaseDefined = false;
			String installDir = null;
			String instance = null;
			String name = null;
			String host = null;
			String port = null;
			Properties advancedParams = null;
			String user = null;
			String password = null;
			String schema = null;
			String oraTnsName = null;
			String oraTnsDescription = null;
			boolean oraSid = false;
			String sybaseOcs = null;
			String ifmxSvrName = null;
			String ifmxConnectionManagerGroupName = null;
			String ifmxSqlhFile = null;
			String solidServerName = null;
			boolean readOnlyDbAccess = false;
			boolean oraArchLogsOnly = false;
			while (resultSet.next())
			{
				// Columns are read by position, matching the select list order NAME, VALUE.
				String propName = resultSet.getString(1);
				String propValue = resultSet.getString(2);
				if ("customer_database_install_dir".equals(propName))
				{
					installDir = propValue;
				}
				else if ("customer_database_instance".equals(propName))
				{
					instance = propValue;
				}
				else if ("customer_database_defined".equals(propName))
				{
					// The Boolean(String) constructor yields true only for "true" in any letter
					// case; "yes", "1" or a null value give false.
					isDatabaseDefined = (new Boolean(propValue)).booleanValue();
				}
				else if ("customer_database_name".equals(propName))
				{
					name = propValue;
				}
				else if ("customer_database_host".equals(propName))
				{
					host = propValue;
				}
				else if ("customer_database_port".equals(propName))
				{
					port = propValue;
				}
				else if ("customer_database_advanced_params".equals(propName))
				{
					// Stored as newline-separated name=value lines. For example, "a=1\nb=x=y\n"
					// gives a=1 and b=x=y: the split limit of 2 keeps any later '=' inside the
					// value, and blank lines are skipped.
					String[] props = propValue.split("\n");
					advancedParams = new Properties();
					for (int i = 0; i < props.length; i++)
					{
						String prop = props[i];
						if (!prop.equals(""))
						{
							String[] propElements = prop.split("=", 2);
							// Every non-empty line is expected to hold at least one '=' separating
							// name from value.
							assert propElements.length == 2 : "error decoding advanced parameters";
							advancedParams.put(propElements[0], propElements[1]);
						}
					}
				}
				else if ("customer_database_user".equals(propName))
				{
					user = propValue;
				}
				else if ("customer_database_password".equals(propName))
				{
					try
					{
						// The value is hex text in the form decodeAndDecrypt reads. A decryption
						// failure is rethrown unchecked, so it passes the SQLException handler
						// below instead of becoming MetadataPbException, while the finally block
						// still closes the connection.
						password = Encryptor.decodeAndDecrypt(propValue);
					}
					catch (AgentException e)
					{
						throw new RuntimeException(e);
					}
				}
				else if ("metadata_schema".equals(propName))
				{
					schema = propValue;
				}
				else if ("oracle_tns_name".equals(propName))
				{
					oraTnsName = propValue;
				}
				else if ("oracle_tns_description".equals(propName))
				{
					oraTnsDescription = propValue;
				}
				else if ("oracle_name_sid".equals(propName))
				{
					// Any value starting with t, T, y or Y counts as true, e.g. "yes" or "TRUE";
					// "no" or "false" give false.
					oraSid = propValue.matches("[tTyY].*");
				}
				else if ("sybase_ocs".equals(propName))
				{
					sybaseOcs = propValue;
				}
				else if ("informix_svrname".equals(propName))
				{
					ifmxSvrName = propValue;
				}
				else if ("informix_connection_manager_group".equals(propName))
				{
					ifmxConnectionManagerGroupName = propValue;
				}
				else if ("informix_sqlh_file".equals(propName))
				{
					ifmxSqlhFile = propValue;
				}
				else if ("solid_servername".equals(propName))
				{
					solidServerName = propValue;
				}
				else if ("read_only_access_to_db".equals(propName))
				{
					// Boolean.valueOf applies the same rule as the Boolean constructor above: only
					// "true", ignoring case.
					readOnlyDbAccess = Boolean.valueOf(propValue).booleanValue();
				}
				else if ("oracle_archive_logs_only".equals(propName))
				{
					oraArchLogsOnly = (new Boolean(propValue)).booleanValue();
				}
			}
			// if "customer_database_defined" is false, it means that the customer
			// database params aren't defined, so return null
			if (isDatabaseDefined == false)
			{
				return null;
			}

			// Settings that V51 does not store, such as the connect keyword, offline directory,
			// trust store and extra connection parameters, are passed as null.
			return new CustomerDatabaseParamsSet(new CustomerDatabaseParams(0 /* irrelevant */, installDir,
					instance, name, host, port, advancedParams, user, password, schema, null /*connectKeyword*/,
					oraTnsName, oraTnsDescription, oraSid, sybaseOcs, ifmxSvrName, ifmxConnectionManagerGroupName,
					ifmxSqlhFile, null /*customerOfflineDirectory*/, readOnlyDbAccess, oraArchLogsOnly,
					null /*trustStorePath*/, null /*trustStorePassword*/, null /*extraConnectionParams*/));
		}
		catch (SQLException e)
		{
			// Statement and query errors are wrapped; the connection is still closed by the
			// finally block.
			throw new MetadataPbException(e);
		}
		finally
		{
			DbUtils.closeConnection(connection);
		}
	}

	/**
	 * Returns an open connection to the V51 store. When no store exists, it builds one and fills
	 * it from the older store. It returns null when neither this version nor any older step yields
	 * a store.
	 */
	public Connection migrate() throws CustomerDatabaseException, MigrationException
	{
		// When coming from V5, any existing V51 store is dropped entirely so it is rebuilt from
		// older data; otherwise only temporary V51 data is cleared and an existing store is
		// reused.
		if (isMigratingFromV5)
		{
			deleteMetadata(USER);
		}
		else
		{
			deleteTempMetadata();
		}

		// A non-null connection here means the store already exists, and it is returned without
		// copying anything.
		Connection tgtConnection = newConnection(USER, USER_PASSWORD);
		if (tgtConnection == null)
			// first time
		{
			// first, migrate data from previous version
			// so that it can be migrated to the current version
			Connection srcConnection = nextMigration.migrate();
			// The recursive migrate makes each older step prepare its own store first; a null
			// source means no older store was found, so nothing is created and null is returned.
			if (srcConnection != null)
				// not the first time
			{
				// Creates the whole V51 schema in one script that ends with commit. The script
				// includes tables that are never copied below (tmpdb, ts_es_jdbc_connections,
				// ts_sybase_archives, ts_oracle_archives), which therefore start empty. The XML
				// tables have foreign keys to ts_assignment, ts_xml_mq_connect and ts_tables, so
				// those tables must stay earlier in the script than the tables referencing them.
				tgtConnection = initMetadata(USER, USER_PASSWORD, "create table tmpdb(col integer);"
						+ "create table properties (" + "name            varchar(80) not null,"
						+ "subscription    varchar(30) not null," + "schema          varchar(128) not null,"
						+ "table           varchar(128) not null," + "value           varchar(1024) not null);"
						+ "create index properties_i on properties (name);"
						+ "create table ts_system_parm (" + "parmname        varchar(30) not null,"
						+ "parmvalue       varchar(50) not null,"
						+ "constraint ts_system_parm_pk primary key (parmname));"
						+ "create table ts_sites (" + "siteid          integer not null,"
						+ "localhost       varchar(255) not null," + "localport       integer not null,"
						+ "remotehost      varchar(255) not null," + "remoteport      integer not null,"
						+ "constraint ts_sites_pk primary key (siteid));" + "create table ts_targets ("
						+ "tgtid           integer not null," + "tgtname         varchar(30) not null,"
						+ "tgtsysdesc      varchar(50)," + "srcsysid        varchar(18) not null,"
						+ "srcsysdesc      varchar(50) not null," + "renamepending   char,"
						+ "oldsrcsysid     varchar(18)," + "oldsrcsysdesc   varchar(50)," + "tgtsystype      varchar(18),"
						+ "tgtversion      varchar(10)," + "tgtdbtype       varchar(30) not null,"
						+ "tgtdbinstance   varchar(255) not null," + "tgtdbuser       varchar(255) not null,"
						+ "tgtdbpassword   varbinary(255) not null," + "nextseqid       integer not null,"
						+ "commitlevel     char," + "siteid          integer not null,"
						+ "listenerid      integer not null," + "relatedorig     varchar(1024) not null,"
						+ "refwhileactive  char not null," + "dftrepltype     char not null,"
						+ "constraint ts_targets_pk primary key (tgtid),"
						+ "constraint ts_targets_b unique (tgtname));" + "create table ts_tables ("
						+ "tableid         integer not null," + "dbid            integer not null,"
						+ "description     varchar(50)," + "schemaalias     varchar(30)," + "tablealias      varchar(30),"
						+ "schemaname      varchar(260) not null," + "tablename       varchar(260) not null,"
						+ "tabletype       char not null," + "checksum        varchar(30) not null,"
						+ "codingscheme    varchar(128)," + "suppllogname    varchar(128)," + "journalPath     varchar(45) null,"
						+ "constraint ts_tables_pk primary key (tableid),"
						+ "constraint ts_tables_b unique (schemaname, tablename, tabletype));"
						+ "create table ts_columns (" + "tableid         integer not null,"
						+ "columnid        integer not null," + "columnname      varchar(255) not null,"
						+ "comment         varchar(50) not null," + "columnalias     varchar(30) not null,"
						+ "datatype        integer not null," + "length          integer not null,"
						+ "scale           integer not null," + "uniquekeyseq    integer not null,"
						+ "nullable        char not null," + "computed        char not null,"
						+ "variablelen     char not null," + "overridetype    varchar(30),"
						+ "overrideformat  varchar(13)," + "datetimesep     char," + "codingscheme    varchar(128),"
						+ "constraint ts_columns_pk primary key (tableid, columnid),"
						+ "constraint ts_columns_b unique (tableid, columnname));" + "create table ts_tgt_tables ("
						+ "targetid        integer not null," + "tableid         integer not null,"
						+ "refreshgroup    integer not null," + "refreshseq      integer not null,"
						+ "selectiontype   char not null," + "expression      varchar(3000),"
						+ "updatemethod    char not null," + "repltype        char not null,"
						+ "updatestatus    char not null," + "requiredescribe char,"
						+ "refwhileactive  char not null," + "version         varchar(30),"
						+ "preventrecur    char not null,"
						+ "constraint ts_tgt_tables_pk primary key (targetid, tableid));"
						+ "create table ts_tgt_columns (" + "targetid        integer not null,"
						+ "tableid         integer not null," + "columnid        integer not null,"
						+ "selectiontype   char not null," + "unicode_is      integer not null,"
						+ "srcencmtd       integer not null," + "srcccsid        varchar(128) not null,"
						+ "srcencnme       varchar(128) not null," + "srcenctyp       integer not null,"
						+ "tgtencmtd       integer not null," + "tgtccsid        varchar(128) not null,"
						+ "tgtencnme       varchar(128) not null," + "tgtenctyp       integer not null,"
						+ "constraint ts_tgt_columns_pk primary key (targetid, tableid, columnid));"
						+ "create table ts_drv_columns (" + "targetid        integer not null,"
						+ "tableid         integer not null," + "columnid        integer not null,"
						+ "evalsequence    integer not null," + "columnname      varchar(128) not null,"
						+ "description     varchar(50) not null," + "columnalias     varchar(30) not null,"
						+ "datatype        integer not null," + "length          integer not null,"
						+ "scale           integer not null," + "nullable        char not null,"
						+ "expression      varchar(3000) not null," + "selectiontype   char not null,"
						+ "ordernumber     integer,"
						+ "constraint ts_drv_columns_pk primary key (targetid, tableid, columnid),"
						+ "constraint ts_drv_columns_b unique (targetid, tableid, columnname));"
						+ "create table ts_tgt_status (" + "targetid        integer not null,"
						+ "statustype      varchar(18) not null," + "statusid        varchar(90) not null,"
						+ "statusinfo      varbinary(511) not null,"
						+ "constraint ts_tgt_status_pk primary key (targetid, statustype, statusid));"
						+ "create table ts_sources (" + "srcid           integer not null,"
						+ "srcsysid        varchar(18) not null," + "srcsysdesc      varchar(50),"
						+ "serialnum       varchar(50)," + "srcsystype      varchar(18),"
						+ "callbackinfo    varchar(255)," + "callbacktype    varchar(18)," + "probthresh      integer,"
						+ "warnthresh      integer," + "latencyind      char," + "dsthreshrows    integer,"
						+ "dsthreshseconds integer," + "dstruncclob     integer," + "dstruncblob     integer,"
						+ "dsrecordcount   boolean," + "exitroutine     varchar(255),"
						+ "exitparameter   varchar(1024)," + "constraint ts_sources_pk primary key (srcid),"
						+ "constraint ts_sources_b unique (srcsysid));" + "create table ts_src_tables ("
						+ "srcid           integer not null," + "srctableid      integer not null,"
						+ "dbtype          varchar(18)," + "tablepath       varchar(130) not null,"
						+ "tablename       varchar(260) not null," + "description     varchar(50),"
						+ "checksum        varchar(13)," + "srcconstraint   varchar(255)," + "repltype        char,"
						+ "updatemethod    char," + "describestatus  char,"
						+ "constraint ts_src_tables_pk primary key (srctableid),"
						+ "constraint ts_src_tables_name unique (srcid, tablepath, tablename));"
						+ "create table ts_src_columns (" + "srctableid      integer not null,"
						+ "columnid        integer not null," + "columnname      varchar(128) not null,"
						+ "description     varchar(50)," + "nativetype      varchar(30),"
						+ "networkdatatype integer not null," + "maxsize         integer not null,"
						+ "length          integer," + "scale           integer," + "uniquekeyseq    integer,"
						+ "nullable        char not null," + "variablelen     char,"
						+ "format          varchar(13)," + "datetimesep     char," + "codingscheme    varchar(128),"
						+ "columnalias     varchar(30),"
						+ "constraint ts_src_columns_pk primary key (srctableid, columnid),"
						+ "constraint ts_src_columns_b unique (srctableid, columnname));"
						+ "create table ts_assignment (" + "srctableid      integer not null,"
						+ "tgttableid      integer not null," + "outerjoin       char,"
						+ "rowid           varchar(255)," + "assigntype      integer," + "cdrresmtd       integer,"
						+ "cdrvcc          varchar(128)," + "idxlib          varchar(128)," + "idxname         varchar(128), " + "idxmode         integer,"
						+ "constraint ts_assignment_pk primary key (srctableid, tgttableid));"
						+ "create table ts_mbr_assign (" + "srctableid      integer not null,"
						+ "tgttableid      integer not null," + "membername      char(10) not null,"
						+ "memberid        varchar(255) not null,"
						+ "constraint ts_mbr_assign_pk primary key (srctableid, tgttableid, membername));"
						+ "create table ts_col_assign (" + "srctableid      integer not null,"
						+ "tgttableid      integer not null," + "columnid        integer not null,"
						+ "mappingtype     char not null," + "srccolumnid     integer," + "expression      varchar(3000),"
						+ "sumtype         integer," + "sckey           char(1)," + "cdrdetind       char(1),"
						+ "constraint ts_col_assign_pk primary key (srctableid, tgttableid, columnid));"
						+ "create table ts_translation (" + "srctableid      integer not null,"
						+ "tgttableid      integer not null," + "columnid        integer not null,"
						+ "valuetype       varchar(18) not null," + "oldvalue        varchar(128),"
						+ "newvalue        varchar(128));" + "create index ts_translation_idx on ts_translation("
						+ "srctableid, tgttableid, columnid, oldvalue);" + "create table ts_user_exits ("
						+ "srctableid      integer not null," + "tgttableid      integer not null,"
						+ "exitroutine     varchar(255) not null,"
						+ "exitparameter   varchar(1024) not null,"
						+ "publisheroperation char(1) not null," + "tsoperation        char(1)," + "point              char(1) not null,"
						+ "msg                char(1)," + "constraint ts_user_exits_pk primary key (srctableid, tgttableid, publisheroperation, point));"

						//alert handlers and message id filter tables ............................//
						+ "create table ts_alert_handlers("
						+ "zoneID           integer not null,"
						+ "categoryID       integer not null,"
						+ "agttype          char not null,"
						+ "subscription     varchar(30) not null,"
						+ "channelid        integer not null,"
						+ "isenabled        char not null,"
						+ "parameter        varchar(512),"
						+ "constraint ts_alert_hdlrs_pk primary key(zoneID,categoryID,agttype,subscription,channelid));" 
						+ "create table ts_mesid_filter("
						+ "selectstatus     char not null,"
						+ "agttype          char not null,"
						+ "messageID        varchar(500) not null,"
						+ "part         integer not null,"
						+ "constraint ts_mesid_filter_pk primary key(agttype,part));"
						//END alert handlers and message id filter tables..................//
						
						
						//sql statements table................................
						+"create table ts_sql_statement("
						+ "srctableid      integer not null,"
						+"tgttableid      integer not null,"
  						+"statementtype   integer not null,"
  						+"statement       long varchar,"
  						+"constraint ts_sql_statement_pk primary key(srctableid,tgttableid,statementtype));"
  						//END sql statements table........................................

  						//xml mapping tables ................................................................//
  						+"create table ts_xml_assignment("
  						+"srctableid   integer not null,"
  						+"tgttableid   integer not null,"
  						+"retry        integer,"
  						+"waittime integer,"
  						+"mqid     integer,"  						
  						+"constraint ts_xml_assignment_pk primary key (srctableid,tgttableid),"
  						+"constraint ts_xml_assignment_b foreign key (srctableid, tgttableid) references ts_assignment (srctableid, tgttableid));"  						
  						+"create table ts_xml_mq_connect("
  						+"mqconnectid  integer not null,"
  						+"mqconnectname    varchar(255) not null,"
  						+"description  varchar(255),"
  						+"destinationtype  char(1) not null,"
  						+"jndiinitialcontext   varchar(255),"
  						+"jndiurl      varchar(255),"
  						+"jndiuserid   varchar(255),"
  						+"jndipassword varbinary(255),"
  						+"jmsfactoryname   varchar(255),"
  						+"jmsfactoryclass varchar(255),"
  						+"jmsuserid    varchar(255),"
  						+"jmspassword  varbinary(255),"
  						+"constraint ts_xml_mq_connect_pk primary key (mqconnectid));"
  						+"create table ts_xml_mq("
  						+"mqid     integer not null,"  						
  						+"mqconnectid  integer not null,"
  						+"mqname       varchar(255) not null,"
  						+"description  varchar(255),"
  						+"jmsdestqueue varchar(255),"
  						+"jmsreplyqueue    varchar(255),"
  						+"persistent    integer,"
  						+"transacted    integer,"
  						+"jmstype      varchar(30),"
  						+"jmspriority  integer,"
  						+"jmstimetolive    integer," 						
  						+"constraint ts_xml_mq_pk primary key (mqid),"
  						+"constraint ts_xml_mq_b foreign key (mqconnectid) references ts_xml_mq_connect (mqconnectid));"
  						+"create table ts_xml_tables("
  						+"tableid      integer not null,"
  						+"datemodified timestamp,"
  						+"mapfile      clob(2147483647),"
  						+"constraint ts_xml_tables_pk primary key (tableid),"
  						+"constraint ts_xml_tables_b foreign key (tableid) references ts_tables (tableid));"
  						//END xml mapping tables .................................................................//
  						
  						//es connections table .................................................//
  						+"create table ts_es_jdbc_connections("
  						+"jdbcid integer not null,"
  						+"jdbcconnectname  varchar(255) not null,"
  						+"description   varchar(255),"
  						+"jdbcdriver    varchar(255) not null,"
  						+"jdbcjar    varchar(255) not null,"
  						+"jdbcurl    varchar(255) not null,"
  						+"jdbcuserid    varchar(255),"
  						+"jdbcpassword  varbinary(255),"
  						+"jdbcschema    varchar(255),"
  						+"constraint ts_es_jdbc_connections primary key (jdbcconnectname));"
  						//END es connections table ...............................................
  						
  						//additional libraries table ...............................................
  						+"create table ts_additional_libraries("
  						+"location  varchar(255) not null,"
  						+"type    varchar(5) not null,"
  						+"column_order   int not null,"
  						+"constraint ts_additional_libraries primary key (location));"
  						// END additional libraries table ............................................
  						
  						//sybase archive logs table...................................................
  						+ "create table ts_sybase_archives("
						+ "id\tint not null,"
						+ "filename  varchar(255) not null,"
						+ "fileLastModified    bigint not null,"
						+ "valid   boolean not null,"
						+ "fromPosition   char(24) null,"
						+ "toPosition   char(24) null,"
						+ "prevTruncTime   char(16) null,"
						+ "truncTime   char(16) null,"
						+ "fromTime   timestamp null,"
						+ "toTime   timestamp null,"
						+ "error_key   varchar(500) null,"
						+ "error_params  varbinary(3000) null);"
						+ "create index ts_sybase_archives_i on ts_sybase_archives (id);"
						
						//oracle archive logs ..........................................
  						+ "create table ts_oracle_archives("
  						+ "id int not null,"
  						+ "threadId int not null,"
  						+ "archiveLog varchar(513) not null,"
  						+ "sequence int not null,"
  						+ "firstChange int not null,"
  						+ "constraint ts_oracle_archives_pk primary key (id),"
  						+ "constraint ts_oracle_archives_b unique (archiveLog));"
  						+ "create index ts_oracle_archives_i on ts_oracle_archives (id);"
						+ "commit;", MD_MANAGER_ROLE);

				// Copy errors surface as MetadataPbException carrying the underlying SQLException.
				try
				{
					migrateTables(srcConnection, tgtConnection);
				}
				catch (MigrateTableException e)
				{
					throw new MetadataPbException(e.getSqlException());
				}
				finally
				{
					// Runs on success and failure alike, so rows copied before an error are still
					// committed; the source connection from the older step is closed here in every
					// case.
					commitPbConnection(tgtConnection);
					DbUtils.closeConnection(srcConnection);
				}

				// Reached only when copying and committing finished without an exception; the
				// older step's temporary data is cleared only then.
				nextMigration.deleteTempMetadata();
			}
		}
		// Stays null when the older step returned no source connection.
		return tgtConnection;
	}

	/**
	 * Reuses Migration50's connection logic; callers supply the V51 credentials.
	 */
	static Connection newConnection(String user, String password)
	{
		return Migration50.newConnection(user, password);
	}
	
	/**
	 * Clears temporary metadata for the V51 user through the inherited helper.
	 */
	void deleteTempMetadata()
	{
		deleteTempMetadata(USER);
	}

	/**
	 * Copies every V50 table into the V51 schema with the inherited migrateTable and no row
	 * filter. The source schema is the source connection's user name, so tables are read from
	 * whatever user the older step connected as. Any SQLException while reading that name becomes
	 * MetadataPbException.
	 */
	private void migrateTables(Connection srcConnection, Connection tgtConnection) throws MigrateTableException,
			CustomerDatabaseException, MigrationException
	{
		Trace.traceAlways("V50 to V51 migration started.");

		String srcSchema;
		try
		{
			srcSchema = srcConnection.getMetaData().getUserName();
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null /* no where */, srcConnection,
				tgtConnection);

		// Placed after PROPERTIES is copied so the default row is added only when the older data
		// lacked it; running it first could leave two read_only_access_to_db rows, since
		// properties has no unique key on name.
		insertNewSystemParam(tgtConnection, USER);

		migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null /* no where */, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null /* no where */, srcConnection,
				tgtConnection);
		// Copied before TS_XML_TABLES, whose tableid column references this table by foreign key.
		migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_TGT_STATUS", USER, "TS_TGT_STATUS", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null /* no where */, srcConnection,
				tgtConnection);
		// Copied before TS_XML_ASSIGNMENT, whose rows reference this table by foreign key.
		migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null /* no where */, srcConnection,
				tgtConnection);
		
		migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null /*no where */, srcConnection,
				tgtConnection);
		
		//sql statements table ......................................
		migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null /* no where */, srcConnection,
				tgtConnection);

		//xml mapping tables...........................................
		migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null /* no where */, srcConnection,
				tgtConnection);
		// Comes before TS_XML_MQ because ts_xml_mq has a foreign key on mqconnectid pointing here.
		migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null /* no where */, srcConnection,
				tgtConnection);
		migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null /* no where */, srcConnection, tgtConnection);
				
		//additional libraries table
		migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null /* no where */, srcConnection,
				tgtConnection);
				
		Trace.traceAlways("V50 to V51 migration ended.");
	}
	
	
	/**
	 * Delegates to Migration50, so both versions create their stores the same way; only the
	 * script, credentials and role differ.
	 */
	static final Connection initMetadata(String user, String password, String statements, String mdManagerRole)
	{
		return Migration50.initMetadata(user, password, statements, mdManagerRole);
	}
	
	/*
	 *  Adds the boolean property read_only_access_to_db with the default value
	 *  false if it doesn't exist yet.
	 */
	private void insertNewSystemParam(Connection connection, String schema) {
		// Qualified with the given schema; only whether any matching row exists matters, so it
		// selects a constant.
		String selectStmt = "select 1 from " + schema + ".PROPERTIES where name = 'read_only_access_to_db'";
		try
		{
			Statement stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery(selectStmt);
			// The other NOT NULL columns of PROPERTIES get empty strings. The value false matches
			// what readCustomerDatabaseParameters assumes when this row is absent.
			if (!rs.next()) {
				// record does not exist
				stmt.executeUpdate("insert into " + schema + ".PROPERTIES(NAME, SUBSCRIPTION, SCHEMA, TABLE, VALUE) " +
						"values ('read_only_access_to_db', '', '', '', 'false')");
			}
			stmt.close();
			rs.close();
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		
	}

	/**
	 * Drops the V51 store and then every older store down the chain, whereas migrate clears only
	 * the older step's temporary data.
	 */
	void deleteMetadata()
	{
		deleteMetadata(USER);
		nextMigration.deleteMetadata();
	}



	/**
	 * DES helper for the stored customer database password: a fixed key, UTF-8 text, and a hex
	 * form with two characters per byte. A new Cipher is built on every call, so no cipher state
	 * is shared between calls.
	 */
	private static class Encryptor
	{
		/**
		 * Charset name used by both getBytes and the String constructor, so encryption and
		 * decryption agree on the text bytes.
		 */
		private static final String ENCODING = "UTF8";
		private static final String CIPHER = "DES"; // Key type
		/**
		 * Shared by both cipher modes, so text encrypted here can only be read back with these
		 * same bytes.
		 */
		private static final byte[] KEY = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

		/**
		 * Encrypts the UTF-8 bytes of the text; any failure is printed, traced and turned into an
		 * AssertionError, so callers never see a checked exception.
		 */
		public static byte[] encrypt(String plainText)
		{
			assert plainText != null;
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
			try
			{
				return cipher.doFinal(plainText.getBytes(ENCODING));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Trace.traceAlways(e);
				throw new AssertionError();
			}
		}

		/**
		 * Builds a fresh DES cipher in the given mode. Cipher.getInstance with only the algorithm
		 * name uses the provider's default mode and padding. Every listed checked failure becomes
		 * an Error, and anything else is printed and wrapped the same way.
		 */
		private static Cipher getCipher(int mode)
		{
			try
			{
				DESKeySpec keySpec = new DESKeySpec(KEY);
				SecretKey key = SecretKeyFactory.getInstance(CIPHER).generateSecret(keySpec);

				Cipher cipher = Cipher.getInstance(CIPHER);
				cipher.init(mode, key);
				return cipher;
			}
			catch (InvalidKeyException e)
			{
				throw new Error(e);
			}
			catch (InvalidKeySpecException e)
			{
				throw new Error(e);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new Error(e);
			}
			catch (NoSuchPaddingException e)
			{
				throw new Error(e);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				throw new Error(e);
			}
		}

		/**
		 * Inverse of encrypt. A wrong key, bad padding or a wrong input length all end as
		 * AgentException with the Encryptor_BadPassowrd key rather than as a crypto exception.
		 */
		public static String decrypt(byte[] encryptedBytes) throws AgentException
		{
			assert encryptedBytes != null;
			Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
			try
			{
				byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
				return new String(decryptedBytes, ENCODING);
			}
			catch (Exception e)
			{
				throw new AgentException(new LocalizableString(ResourceKey.Encryptor_BadPassowrd));
			}
		}

		/**
		 * Writes each encrypted byte as two hex digits, low nibble first; for example, 0x3A
		 * becomes "a3" and 0xF1 becomes "1f". The & 0xF0 mask removes the sign bits the byte gains
		 * when widened to int, so the shifted value stays within 0..15.
		 */
		public static String encryptAndEncode(String plainText)
		{
			byte[] encryptedBytes = encrypt(plainText);
			char[] encryptedChars = new char[encryptedBytes.length * 2];
			int byteIndex = 0;
			int charIndex = 0;
			while (byteIndex < encryptedBytes.length)
			{
				byte encriptedByte = encryptedBytes[byteIndex++];
				encryptedChars[charIndex++] = Character.forDigit(encriptedByte & 0x0F, 16);
				encryptedChars[charIndex++] = Character.forDigit((encriptedByte & 0xF0) >> 4, 16);
			}
			return new String(encryptedChars);
		}

		/**
		 * Reverses encryptAndEncode by reading each pair as low digit, then high digit: "a3" gives
		 * 0x0a | 0x30 = 0x3A, and "1f" gives 0x01 | 0xF0 = 241. An odd length is rejected before
		 * any decoding, and an empty string yields an empty byte array.
		 */
		public static String decodeAndDecrypt(String hexString) throws AgentException
		{
			if (hexString.length() % 2 != 0)
			{
				throw new AgentException(new LocalizableString(ResourceKey.Encryptor_DecryptionError));
			}
			byte[] encryptedBytes = new byte[hexString.length() / 2];
			int byteIndex = 0;
			int charIndex = 0;
			while (byteIndex < encryptedBytes.length)
			{
				int encryptedByte = 0x00;
				encryptedByte |= Character.digit(hexString.charAt(charIndex++), 16);
				encryptedByte |= (Character.digit(hexString.charAt(charIndex++), 16) << 4);
				// The cast keeps only the low eight bits, so values 128..255 become negative bytes
				// again, e.g. 241 becomes -15.
				encryptedBytes[byteIndex++] = (byte) encryptedByte;
			}
			return decrypt(encryptedBytes);
		}
	}
}
