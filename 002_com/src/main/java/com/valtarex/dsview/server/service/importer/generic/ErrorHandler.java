/*
 * Turns SAX validation reports into either a trace line or a thrown exception.
 */
package com.valtarex.dsview.server.service.importer.generic;

import com.valtarex.lib.debug.Trace;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The error handler of the import file's validation: a warning is logged, an error or a fatal
 * error stops the parse, so that {@link DigesterConfiguration#configure} reports the file as invalid.
 */
class ErrorHandler implements org.xml.sax.ErrorHandler
{
    @Override
    public void warning(SAXParseException e)
    {
        // Logs the position as line:column followed by the parser's message, then returns so the
        // parse goes on.
        Trace.logInfo("ErrorHandler", e.getLineNumber() + ":" + e.getColumnNumber() + " " + e.getMessage());
    }

    @Override
    public void error(SAXParseException e) throws SAXException
    {
        // Rethrowing the same exception ends the parse, so even a recoverable validity error makes
        // the file fail.
        throw e;
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException
    {
        throw e;
    }
}
