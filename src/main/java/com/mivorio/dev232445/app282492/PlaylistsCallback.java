package com.mivorio.dev232445.app282492;

import java.util.List;

public interface PlaylistsCallback
{
	void onResult(List playlists, List active);
}
