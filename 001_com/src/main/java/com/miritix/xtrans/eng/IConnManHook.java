package com.miritix.xtrans.eng;

/** Interface that can be supplied when transforming certain data origins. */
public interface IConnManHook extends com.galtetix.dbxml.xtrans.eng.IConnManHook
{
}
