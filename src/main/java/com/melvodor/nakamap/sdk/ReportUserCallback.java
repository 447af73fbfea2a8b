/*
 * Report-request callback that relies on CallbackAdapter's handling and keeps only its confirm
 * listener.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

final class ReportUserCallback extends ApiClient.CallbackAdapter {
	final ReportUserConfirmListener parent;

	ReportUserCallback(ReportUserConfirmListener parent, Context context) {
		super(context);
		this.parent = parent;
	}
}
