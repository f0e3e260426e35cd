/*
 * Sets product-dependent option flags once, in a static initializer, from the value of
 * TransformationServerProduct.getProduct(); callers read the public static fields to decide which
 * options apply. Each supported product case assigns every boolean flag and the help key.
 * TSNEWPRODUCT or any unlisted value throws AssertionError, so class initialization fails and
 * later uses of the class throw NoClassDefFoundError. SCHEDULED_END does not depend on the switch:
 * it is taken from TransformationServerProduct.isSourceSupported() after the switch. All fields
 * except SCHEDULED_END are non-final, so other code can still overwrite them after initialization.
 */
package com.galtetix.ts.commandlinetools.shared;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

public class OptionsSupportedByProduct {

    /**
     * The two log dependency flags differ per product: TSINFORMIX enables only the required list,
     * while TSMSSQL, TSSYBASE and TSORACLE_REDO enable both.
     */
    public static boolean SHOW_LOG_DEPENDENCY_HEALTH_CHECK;
    public static boolean SHOW_LOG_DEPENDENCY_REQUIRED_LIST;
    /**
     * True only for TSORACLE_REDO.
     */
    public static boolean SET_BOOKMARK_STRING;
    public static boolean NO_VERBOSE_OUTPUT;
    /**
     * Assigned false in every product case.
     */
    public static boolean CURRENT_POSITION;
    public static boolean NOT_ALL_TABLES;
    /**
     * Blank final, so the static block must assign it exactly once; that happens at its end, after
     * the switch.
     */
    public static final boolean SCHEDULED_END;
    /**
     * True for TSUDB, TSMSSQL, TSORACLE_TRIGGER, TSORACLE_REDO and TSINFORMIX. Each of these cases
     * also sets a non-null SCHEDULED_END_POSITION_HELP key, and every other case sets it to null,
     * so the help key is non-null exactly when this flag is true.
     */
    public static boolean SCHEDULED_END_POSITION;
    /**
     * True only for TSUDB.
     */
    public static boolean PARTITION;
    /**
     * ResourceKey that contains the specification of the scheduled end position (LSN and/or LRI) that is supported on the used database
     */
    public static ResourceKey SCHEDULED_END_POSITION_HELP;

    static {
        int product = TransformationServerProduct.getProduct();
        switch (product){
        case TransformationServerProduct.TSNEWPRODUCT:
            // TSNEWPRODUCT fails class initialization just as an unknown product does, but its
            // AssertionError carries no detail message.
            throw new AssertionError();
        case TransformationServerProduct.TSUDB:
            SHOW_LOG_DEPENDENCY_HEALTH_CHECK = false;
            SHOW_LOG_DEPENDENCY_REQUIRED_LIST = false;
            SET_BOOKMARK_STRING = false;
            NO_VERBOSE_OUTPUT = false;
            CURRENT_POSITION = false;
            NOT_ALL_TABLES = false;
            SCHEDULED_END_POSITION = true;
            SCHEDULED_END_POSITION_HELP = ResourceKey.Agentmsgresources_scheduled_end_db2_lsn_or_lri_help;
            PARTITION = true;
            break;
        // These five products share one branch with every feature turned off.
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
        // The only case that also depends on the platform: NO_VERBOSE_OUTPUT and NOT_ALL_TABLES
        // are true only when TSUtils.isOS400() returns true, and false otherwise.
        case TransformationServerProduct.TSES:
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
        // Both values share the all-off settings, the same as the TSPB group.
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
        default:
            // The int product value becomes the AssertionError's detail message, so the failure
            // shows which value was unrecognized.
            throw new AssertionError(product);
        }
        // Reached only when the switch completed without throwing.
        SCHEDULED_END = TransformationServerProduct.isSourceSupported();
    }
}
