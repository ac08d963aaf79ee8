package com.valtarex.dsview.server.model;

/**
 * The tag type of a package-private constructor's extra parameter (callers pass null); it carries
 * nothing.
 */
class ServerMappingAccessTag {
}
