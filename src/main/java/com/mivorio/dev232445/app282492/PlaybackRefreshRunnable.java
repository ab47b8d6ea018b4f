/*
 * Refreshes the request target's state and then its views, in that order so the views draw the
 * fresh state.
 */
package com.mivorio.dev232445.app282492;

final class PlaybackRefreshRunnable
  implements Runnable
{
  final RefreshRequest request;

  PlaybackRefreshRunnable(RefreshRequest refreshRequest)
  {
    request = refreshRequest;
  }

  @Override
  public final void run()
  {
    request.target.refreshState();
    request.target.updateViews();
  }
}
