package com.melvodor.nakamap.sdk;

/**
 * ResponseParsers under the name the request classes use: its nested parsers and results are
 * inherited members, so ApiResponses.ShopParser is ResponseParsers.ShopParser.
 */
public final class ApiResponses extends ResponseParsers {
}
