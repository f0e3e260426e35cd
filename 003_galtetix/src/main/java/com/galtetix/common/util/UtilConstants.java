package com.galtetix.common.util;

/**
 * Constants shared by the command-line utilities and the classes that print their results.
 */
public interface UtilConstants
{
    /** Line separator of the platform. */
    String LINE_SEP = System.getProperty("line.separator");

    /** The utility completed. */
    int RET_CODE_SUCCESS = 0;
    /** The instance could not be used (not found, not running, no access). */
    int RET_CODE_INSTANCE_ERROR = 2;
    /** The utility failed while it ran. */
    int RET_CODE_EXECUTION_ERROR = 4;
    /** The command line could not be parsed. */
    int RET_CODE_SYNTEX_ERROR = 10;
    /** Help was asked for and printed. */
    int RET_CODE_HELP_SUCCESS = 11;
}
