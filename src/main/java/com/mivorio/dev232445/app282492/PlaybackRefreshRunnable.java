package com.mivorio.dev232445.app282492;

final class PlaybackRefreshRunnable
  implements Runnable
{
  final RefreshRequest request;

  PlaybackRefreshRunnable(RefreshRequest paramRefreshRequest)
  {
    request = paramRefreshRequest;
  }

  @Override
  public final void run()
  {
    request.target.refreshState();
    request.target.updateViews();
  }
}
