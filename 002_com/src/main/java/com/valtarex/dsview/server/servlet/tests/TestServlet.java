/*
 * Runs this package's tests for a GET request and answers in plain text. The request's parameters
 * become a Properties object that the tests read through properties(), and they write through
 * println or out(). The tests share the servlet's out and properties fields, so doGet is
 * synchronized to keep one request's writer and parameters from being replaced by another's.
 */
package com.valtarex.dsview.server.servlet.tests;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Developer servlet that runs the tests of this package and writes their lines as plain text: the
 * request's parameters are the tests' properties. DisplayTest runs first, then MessageTest (which stops
 * at once when its properties are missing).
 */
public class TestServlet extends HttpServlet
{
    private PrintWriter out;
    private Properties properties;

    protected synchronized void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        response.setContentType("text/plain");
        out = response.getWriter();
        properties = new Properties();
        // Only the first value of a repeated parameter is kept, because getParameter returns the
        // first.
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements();)
        {
            String name = (String) names.nextElement();
            properties.setProperty(name, request.getParameter(name));
        }
        try
        {
            new DisplayTest(this);
            new MessageTest(this);
        }
        catch (Exception e)
        {
            // An exception from either test is written as a line and ends the run, so MessageTest
            // is skipped when DisplayTest throws.
            println(e.toString());
        }
        out.flush();
    }

    PrintWriter out()
    {
        return out;
    }

    Properties properties()
    {
        return properties;
    }

    void println(String line)
    {
        out.println(line);
    }
}
