package com.melvodor.nakamap.sdk;

/**
 * ResponseParsers under the name the response handlers use: its nested results are inherited
 * members, so ApiResponse.FlagResult is ResponseParsers.FlagResult.
 */
public final class ApiResponse extends ResponseParsers {
}
