/*
 * Forwards member-page results and errors to the loader's listener. Before forwarding a result, it
 * saves the response's next cursor on the loader under the loader's lock, so the following
 * loadNextPage continues from there.
 */
package com.melvodor.nakamap.sdk;

final class MemberListCallback extends ApiClient.ApiCallback {
  final MemberListLoader owner;

  MemberListCallback(MemberListLoader owner) {
    super(null);
    this.owner = owner;
  }

  @Override
  public final void onError(int status, String response) {
    owner.listener.onError(status, response);
  }

  @Override
  public final void onError(Throwable error) {
    owner.listener.onError(error);
  }

  @Override
  public final void onResponse(Object obj) {
    ApiResponse.StampResult result = (ApiResponse.StampResult) obj;
    synchronized (owner.lock) {
      owner.cursor = result.stamps.nextCursor;
    }
    owner.listener.onResponse(result);
  }
}
