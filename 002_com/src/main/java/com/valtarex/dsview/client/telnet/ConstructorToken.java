/*
 * Empty marker type, passed as an extra argument to reach the package-visible constructors of
 * OptionsInitThread and ReaderThread.
 */
package com.valtarex.dsview.client.telnet;

 class ConstructorToken {
    ConstructorToken()
    {
    }
}
