/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

/**
 * HTTP method of a request.
 */
public enum RequestMethod {

    GET,

    POST
}
