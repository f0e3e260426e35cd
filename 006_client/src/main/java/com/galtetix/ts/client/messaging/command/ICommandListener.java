package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.model.PropertyMap;

/**
 * Implemented by objects wanting to be notify of the completion of a command.
 * 
 * @See ModelCommand
 */
public interface ICommandListener {
    /**
     * 
     * @param successful Indicates if the command completed successfully or failed.
     * @param results Any results from the command.
     */
    public void done(boolean successful, PropertyMap results);
}
