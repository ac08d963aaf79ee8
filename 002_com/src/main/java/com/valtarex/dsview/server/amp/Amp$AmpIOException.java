package com.valtarex.dsview.server.amp;

import java.io.IOException;

public class Amp$AmpIOException extends IOException{
	final Amp owner;

	Amp$AmpIOException(Amp amp, Throwable parent) {
		this.owner = amp;

		this.initCause(parent);
	}
}
