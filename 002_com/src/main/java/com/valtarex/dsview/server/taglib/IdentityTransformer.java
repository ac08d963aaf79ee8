package com.valtarex.dsview.server.taglib;

/**
 * Identity String transformer. Does not modify the output.
 */
class IdentityTransformer implements StringTransformer
{
    private IdentityTransformer()
    {
    }
    
    @Override
    public String transform(String from)
    {
        return from;
    }

    IdentityTransformer(CtorAccessToken token)
    {
        this();
    }
}
