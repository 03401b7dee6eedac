/* Stand-in for Taboola's network library (com.taboola.lightnetwork), which no registry serves; the
 * app names its types in a callback (HttpCallback) and calls none of their members. */
package com.taboola.lightnetwork.protocols.http;

/** A response of the library's HTTP client. */
public class HttpResponse {
}
