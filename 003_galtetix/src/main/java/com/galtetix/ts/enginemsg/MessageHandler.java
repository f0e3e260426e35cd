package com.galtetix.ts.enginemsg;

/**
 * Interface to let the compiler check if a class dispatches the correct types.
 */
public interface MessageHandler
{
}
