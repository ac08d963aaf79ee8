package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Redirection to a serial-over-LAN target.
 *  
 */
public class AvctSOLRedirection extends AvctRedirection
{
	public AvctSOLRedirection() {
		m_nToolType = 12;
	}
}
