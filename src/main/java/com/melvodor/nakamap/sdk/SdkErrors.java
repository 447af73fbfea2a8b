/*
 * Groups the SDK's two unchecked exception types: one that can wrap an underlying error, one
 * marking a failed operation.
 */
package com.melvodor.nakamap.sdk;

public final class SdkErrors {

    /**
     * SDKで発生したエラーをラップする例外クラス
     */
    public static final class SdkWrappedException extends RuntimeException {
        public SdkWrappedException() {
            super();
        }

        /**
         * Keeps the given throwable as the cause, so its stack trace stays visible.
         */
        public SdkWrappedException(Throwable t) {
            super(t);
        }
    }

    /**
     * SDKでの処理に失敗したことを意味する例外クラス
     */
    public static final class SdkRuntimeException extends RuntimeException {
    }
}
