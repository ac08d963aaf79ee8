/*
 * Renders one byte as text, using caret notation for any value below 32, including negative signed
 * bytes.
 */
package com.valtarex.dsview.server.service.ssh.command;

public final class CLIStringUtilities implements CLIStringUtilitiesInterface
{	
	
	@Override
	public final String convertToHumanReadable(byte chr)
	{
		if (chr < 32)
		{
			// Adding 64 maps byte 1 to 65, 'A', so it prints as ^A.
			return "^" + new String(new byte[] {(byte) (chr + 64)});
		} else {
			return new String(new byte[] {chr});
		}
	}

	
}
