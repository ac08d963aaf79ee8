package com.valtarex.dsview.server.service.nmm.api;

class ApiAccessTag {
    /**
     * Allows access to method that should only be called by the API.
     * Call the private constructor of the object that you need to access.
     */
    ApiAccessTag() {
    }
}
