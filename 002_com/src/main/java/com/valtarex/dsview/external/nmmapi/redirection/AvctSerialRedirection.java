package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Redirection to a serial target.
 *  
 */
public class AvctSerialRedirection extends AvctRedirection
{
	public AvctSerialRedirection() {
		m_nToolType = 1;
	}
}
