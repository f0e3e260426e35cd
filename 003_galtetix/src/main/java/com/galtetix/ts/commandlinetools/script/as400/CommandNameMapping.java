/*
 * Maps each tool action to the ten-character legacy command name under which it is generated.
 * Every value is padded with trailing blanks to exactly ten characters. That padded form is what
 * LegacyCommand passes on as the CMDNAME constant, while the trimmed form names the source member.
 * The fields are instance fields, not static, so callers reach them through the shared
 * Constants.NAME_MAPPING instance.
 */
package com.galtetix.ts.commandlinetools.script.as400;

public class CommandNameMapping {
    
    /**
     * Example of the padding rule: "WRKCDCMD" has eight letters plus two blanks, which gives ten.
     * Its CMDNAME parameter therefore becomes LEN(10), and its source name is "WRKCDCMD.CMDSRC".
     */
    public final String START_PB_COMMANDER  = "WRKCDCMD  ";
    public final String BACKUP_METADATA     = "BCKCDCMD  ";
    public final String CONFIGURATION_TOOL  = "CFGCDCSRV ";
    public final String START_UP_WRAPPER    = "STRCDCSRV ";
    /**
     * This name fills all ten characters with no blank, and it differs from START_UP_WRAPPER only
     * in its last character.
     */
    public final String START_UP            = "STRCDCSRVI";
    public final String SHUT_DOWN           = "ENDCDCSRV ";
    public final String SHOW_VERSION        = "DSPCDCVER ";
    public final String SET_PROPERTY        = "SETCDCPROP";    
    public final String START_MIRROR        = "STRCDCRPL ";    
    public final String END_REPLICATION    = "ENDCDCRPL ";    
    public final String REFRESH             = "STRCDCRFR ";
    public final String DESCRIBE            = "STRCDCDSC ";
    public final String GET_SUBSCRIPTION_STATUS = "DSPCDCSTS ";
    public final String SET_BOOKMARK            = "SETCDCBKM ";
    public final String SHOW_LOG_DEPENDENCY     = "DSPCDCPOS ";
    public final String RETRIEVE_LOG_DEPENDENCY = "RTVCDCPOS ";
    public final String SHOW_BOOKMARK           = "DSPCDCBKM ";
    public final String VIEW_REPAIR_SQL     = "DSPCDCRSQL";
    public final String DECODE_BOOKMARK     = "DCDCDCBKM ";
    
    public final String PARK                    = "SETCDCPRK ";
    public final String FLAG_FOR_REFRESH        = "SETCDCRFR ";
    public final String MARK_TABLE_ACTIVE       = "MRKTBLACT ";        
    public final String SET_REPLICATION_METHOD  = "SETCDCMTH ";    
    public final String RE_ADD_TABLE            = "RADCDCTBL ";
    public final String RE_ASSIGN_TABLE         = "RSNCDCTBL ";
    public final String CLEAR_LOG               = "CLRCDCLOG ";
    public final String RUN_REPAIR_SQL          = "RUNCDCRSQL";
    public final String SHOW_EVENTS             = "DSPCDCLOG ";
    public final String TS_EXPORT_CONFIG        = "EXPCDCCFG ";
    public final String TS_IMPORT_CONFIG        = "IMPCDCCFG ";
    /**
     * A short name still gets blanks: six letters plus four blanks gives ten.
     */
    public final String DECODE_TRACE            = "DCDTRC    ";
    
    public final String SUPP_LOG_EVAL       = "DSPSUPEVL "; 
   
    public final String DUMP_THREADS        = "DUMPTHREAD";    
    
    public final String CLEAR_CHANGE_LOG        = "CLRCHGLOG ";

}
