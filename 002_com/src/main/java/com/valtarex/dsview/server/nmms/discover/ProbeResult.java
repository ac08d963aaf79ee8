/*
 * Immutable outcome of a probe: a numeric code, a message and the source that produced it, each
 * read back through a getter.
 */
package com.valtarex.dsview.server.nmms.discover;

class ProbeResult
{
     private int code;
     private String message;
     private String source;

    ProbeResult(int code, String message, String source)
    {
        this.message = message;
        this.code = code;
        this.source = source;
    }

    String getMessage()
    {
        return message;
    }

    int getCode()
    {
        return code;
    }

    String getSource()
    {
        return source;
    }
}
