/*
 * Runnable that stores the given refresh timestamp for the signed-in account, then shuts down the
 * executor it was handed.
 */
package com.melvodor.nakamap.sdk;

import java.util.concurrent.ExecutorService;

final class RefreshTask implements Runnable {
	/**リフレッシュ呼び出し時のタイムスタンプ*/
    final String timestamp;
	/**実行Executor参照*/
	final ExecutorService executor;
	final BaseGroupListFragment fragment;
	RefreshTask(BaseGroupListFragment fragment, final String timestamp, final ExecutorService exec) {
		this.fragment = fragment;
        this.timestamp = timestamp;
        this.executor = exec;
	}

    public final void run() {
    	final Account account = SessionManager.getAccount();
	    // Keyed by account uid, so each account keeps its own last-refresh value under the same
	    // key.
	    LocalStore.putValue("LAST_GROUPS_REFRESH_AT", account.uid, this.timestamp);
	    // Shutdown lets already queued tasks finish but rejects new ones, so this executor cannot
	    // be reused.
	    this.executor.shutdown();
    }
}
