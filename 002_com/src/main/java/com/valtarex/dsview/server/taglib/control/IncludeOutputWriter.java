/*
 * Wraps a writer so that writes pass through to it while flush calls do nothing, and keeps a
 * reference to the owning JSP response wrapper.
 */
package com.valtarex.dsview.server.taglib.control;

import java.io.FilterWriter;
import java.io.Writer;

class IncludeOutputWriter extends FilterWriter
{
    IncludeOutputWriter( NavJspResponseWrapper owner, Writer out)
    {
        super( out);
        this.owner = owner;
    }

    @Override
    public void flush()
    {
        // Intentionally does not flush the wrapped writer
    }

    final NavJspResponseWrapper owner;
}
