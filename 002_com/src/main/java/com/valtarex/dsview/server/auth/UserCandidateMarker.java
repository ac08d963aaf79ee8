package com.valtarex.dsview.server.auth;

/**
 * Marker parameter type for the package-visible constructor of {@link UserCandidate}.
 */
class UserCandidateMarker
{
}
