package com.valtarex.dsview.server.util.xml;

class CtxElementNode 
{
    private IContextElement 	element;
    private StringBuffer 		buffer;
    
    public CtxElementNode(IContextElement ctxElem)                           { element = ctxElem; }
    public IContextElement getCtxElement()                                   { return element; }  
    public boolean hasValue()                                                { return( buffer != null); }
    public void appendChar(char c)                                           { if( buffer == null) buffer = new StringBuffer(); buffer.append(c); }
    public String toString()                                                { return hasValue() ? buffer.toString().trim() : null; }         
}
