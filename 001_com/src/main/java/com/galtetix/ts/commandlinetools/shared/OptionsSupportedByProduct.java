/*
 * Holds product-dependent switches that decide which command-line options are offered, filled once
 * by a static initializer when the class is first used. The initializer reads the installed
 * product code and sets the flags for that product in one switch. TSNEWPRODUCT or an unknown code
 * throws AssertionError, which makes class initialization fail. After the switch, SCHEDULED_END is
 * set from TransformationServerProduct.isSourceSupported(), independent of which case ran.
 */
package com.galtetix.ts.commandlinetools.shared;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

public class OptionsSupportedByProduct {
	/**
	 * True only for TSMSSQL, TSSYBASE and TSORACLE_REDO.
	 */
	public static boolean SHOW_LOG_DEPENDENCY_HEALTH_CHECK;
	/**
	 * True for the same products as the health check, plus TSINFORMIX.
	 */
	public static boolean SHOW_LOG_DEPENDENCY_REQUIRED_LIST;
	/**
	 * True only for TSORACLE_REDO.
	 */
	public static boolean SET_BOOKMARK_STRING;
	/**
	 * True only for TSES when TSUtils.isOS400() is true; NOT_ALL_TABLES follows the same rule.
	 */
	public static boolean NO_VERBOSE_OUTPUT;
	/**
	 * False for every product handled by the switch.
	 */
	public static boolean CURRENT_POSITION;
	public static boolean NOT_ALL_TABLES;
	/**
	 * Final, so it must be assigned exactly once; it is set after the switch rather than in each
	 * case.
	 */
	public static final boolean SCHEDULED_END;
	/**
	 * True for TSUDB, TSMSSQL, TSORACLE_TRIGGER, TSORACLE_REDO, TSINFORMIX, TSDB2Z, TSPOSTGRESQL
	 * and TSMYSQL.
	 */
	public static boolean SCHEDULED_END_POSITION;
	/**
	 * True only for TSUDB.
	 */
	public static boolean PARTITION;
	/**
	 * Help text key for the scheduled-end position; each case leaves it null exactly when
	 * SCHEDULED_END_POSITION is false.
	 */
	public static ResourceKey SCHEDULED_END_POSITION_HELP;

	// the supported options depend on the installed product
	static {
		int product = TransformationServerProduct.getProduct();
		switch (product) {
		case TransformationServerProduct.TSNEWPRODUCT:
			// Thrown during static initialization, this surfaces as ExceptionInInitializerError on
			// first use of the class.
			throw new AssertionError();
		case TransformationServerProduct.TSUDB:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;

			SCHEDULED_END_POSITION = true;
			// TSUDB and TSDB2Z share this help key.
			SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_db2_lsn_or_lri_help;

			PARTITION = true;
			break;
		// Five product codes fall through to one case that turns every flag off.
		case TransformationServerProduct.TSPB:
		case TransformationServerProduct.TSTERADATA:
		case TransformationServerProduct.TSDS:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.TSKAFKA:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = false;
			SCHEDULED_END_POSITION_HELP = null;
			PARTITION = false;
			break;
		case TransformationServerProduct.TSMSSQL:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = true;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = true;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = true;
			SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_mssql_lsn_help;
			PARTITION = false;
			break;
		case TransformationServerProduct.TSES:

			// TSES is the only case whose flags depend on the platform as well as the product.
			if (TSUtils.isOS400()) {
				NO_VERBOSE_OUTPUT = true;
				NOT_ALL_TABLES = true;
			} else {
				NO_VERBOSE_OUTPUT = false;
				NOT_ALL_TABLES = false;
			}
			CURRENT_POSITION = false;

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
			SET_BOOKMARK_STRING = false;
			SCHEDULED_END_POSITION = false;
			SCHEDULED_END_POSITION_HELP = null;
			PARTITION = false;
			break;
		case TransformationServerProduct.TSORACLE_TRIGGER:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = true;
			SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_oracle_scn_help;
			PARTITION = false;
			break;
		case TransformationServerProduct.TSSYBASE:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = true;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = true;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = false;
			SCHEDULED_END_POSITION_HELP = null;
			PARTITION = false;
			break;
		case TransformationServerProduct.TSORACLE_REDO:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = true;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = true;
			SET_BOOKMARK_STRING = true;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = true;
			// TSORACLE_TRIGGER and TSORACLE_REDO share this help key.
			SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_oracle_scn_help;
			PARTITION = false;
			break;
		case TransformationServerProduct.TSINFORMIX:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = true;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = true;
			SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_ids_lsn_help;
			PARTITION = false;
			break;
		case TransformationServerProduct.TSDB2Z:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = true;
			SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_db2_lsn_or_lri_help;
			PARTITION = false;
			break;
		// Both codes share one case with every flag off.
		case TransformationServerProduct.NetezzaCDC:
		case TransformationServerProduct.NetezzaDR:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = false;
			PARTITION = false;
			SCHEDULED_END_POSITION_HELP = null;
			break;
		case TransformationServerProduct.TSPOSTGRESQL:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = true;
			// TSPOSTGRESQL and TSMYSQL share this help key.
			SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_type_help;
			PARTITION = false;
			break;
		case TransformationServerProduct.TSMYSQL:

			SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
			SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
			SET_BOOKMARK_STRING = false;
			NO_VERBOSE_OUTPUT = false;
			CURRENT_POSITION = false;
			NOT_ALL_TABLES = false;
			
			SCHEDULED_END_POSITION = true;
			SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_type_help;
			PARTITION = false;
			break;
		default:
			// The product code is passed so the error shows which value was not handled.
			throw new AssertionError(product);
		}

		SCHEDULED_END = TransformationServerProduct.isSourceSupported();
	}

}
