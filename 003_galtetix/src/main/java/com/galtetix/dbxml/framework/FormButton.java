/*
 * A form button whose constructors all run init, which turns off default-capable so the root pane
 * never makes it the default button.
 */
package com.galtetix.dbxml.framework;

import javax.swing.Icon;

/**
 * Implemenents of button normally used by form
 */
public class FormButton extends TButton {

    public FormButton() {
	    super();
		init();
	}
	
	public FormButton( Icon icon ) {
		super( icon );
		init();
	}
	
	public FormButton( String text ) {
		this( text, null );
	}
	
	public FormButton( String text, Icon icon ) {
		super(text, icon);
		init();
	}
	
	private void init() {
		this.setDefaultCapable( false );
	}
	
    
}
