/*
 * Base Swing panel that takes part in command handling; by default it handles no command, updates
 * no button and reports data as valid. Button actions and the onAction path both go to onCommand,
 * so overriding it covers both, and actionPerformed shows any exception in an error dialog.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.ActionHandlerIF;
import com.galtetix.dbxml.framework.DialogError;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class XTransForm extends JPanel implements ActionListener,
ActionHandlerIF
{
	public boolean onUpdateCommand( AbstractButton btn ) throws Exception
	{
		return false;
	}

	public boolean onCommand( String cmd ) throws Exception
	{
		return false;
	}

	public void onUpdateUI( Object parameter ) throws Exception
	{
	}

	public boolean onUpdateData( Object parameter ) throws Exception
	{
		return true;
	}

	public boolean onAction( ActionEvent e ) throws Exception
	{
		return onCommand( e.getActionCommand() );
	}

	public boolean onUpdateActionComponent( AbstractButton btn ) throws
		Exception
	{
		return onUpdateCommand( btn );
	}

	public void actionPerformed( ActionEvent e )
	{
		try
		{
			onCommand( e.getActionCommand() );
		}
		catch ( Exception ex )
		{
			DialogError.show( this, ex );
		}
	}
}
