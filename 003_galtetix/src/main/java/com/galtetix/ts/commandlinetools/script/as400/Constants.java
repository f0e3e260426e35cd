/*
 * Exposes one shared instance of each mapping class, so callers read command names, prompt ids,
 * argument mappings and invocation modes through static fields.
 */
package com.galtetix.ts.commandlinetools.script.as400;

import com.galtetix.ts.commandlinetools.script.CommandToArgsMapping;

public class Constants {    
    
    public static final CommandNameMapping NAME_MAPPING = new CommandNameMapping(); 
    public static final CommandPromptKeyMsgs COMMAND_PROMPT_KEYS = new CommandPromptKeyMsgs();
    //project level CommandToArgsMapping
    public static final CommandToArgsMapping COMMAND_TO_ARGS_MAPPING = new CommandToArgsMapping(); 

    /**
     * The mode characters are instance fields, so they are reached as
     * COMMAND_INVOCATION_MODE.MODE_SHELL and so on.
     */
    public static final CommandInvocationMode COMMAND_INVOCATION_MODE = new CommandInvocationMode();
}
