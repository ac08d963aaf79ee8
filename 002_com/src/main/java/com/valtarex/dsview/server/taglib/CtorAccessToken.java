package com.valtarex.dsview.server.taglib;

/**
 * Token type used to reach otherwise private constructors within this package.
 */
class CtorAccessToken
{
}
