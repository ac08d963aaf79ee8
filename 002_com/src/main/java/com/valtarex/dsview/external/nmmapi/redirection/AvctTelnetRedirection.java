package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Redirection to a Telnet target.
 *  
 */
public class AvctTelnetRedirection extends AvctRedirection
{
	public AvctTelnetRedirection() {
		m_nToolType = 3;
	}
}
