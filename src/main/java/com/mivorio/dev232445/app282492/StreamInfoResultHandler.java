package com.mivorio.dev232445.app282492;

final class StreamInfoResultHandler implements MetadataCallback2
{
    final Podcast9027 podcast;
    final AudioItem item;
    StreamInfoResultHandler(Podcast9027 podcast, AudioItem audioitem)
    {
        this.podcast = podcast;
        this.item = audioitem;
    }

	@Override
    public final void onMetadata(StreamInfo streaminfo)
    {
        podcast.removeDialog(3);
        podcast.hideRefreshProgress();
        if(streaminfo == null || streaminfo == StreamInfo.empty())
        {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        } else
        {
            String s = System.getProperty("line.separator");
            if(streaminfo.getSongTitle().length() > 0)
            {
                Podcast9027 podcast1 = podcast;
                StringBuilder stringbuilder = (new StringBuilder()).append(item.getTitle()).append(s).append(s);
                String s1;
                String s2;
                String s3;
                String s4;
                String s5;
                if(streaminfo.getStatus() != 0)
                    s1 = podcast.getString(R.string.metadata_status_online);
                else
                    s1 = podcast.getString(R.string.metadata_status_offline);
                s2 = podcast.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners())
                });
                s3 = podcast.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getPeakListeners())
                });
                s4 = podcast.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getMaxListeners())
                });
                s5 = podcast.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(streaminfo.getBitrate())
                });
                podcast1.trackInfoShoutcast = (new StringBuilder()).append(s1).append(s).append(s2).append(s).append(s3).append(s).append(s4).append(s).append(s5).toString();
                stringbuilder.append(streaminfo.getSongTitle());
                podcast1.trackInfoTitle = stringbuilder.toString();
            } else
            {
                Podcast9027 podcast2 = podcast;
                String s6;
                String s7;
                String s8;
                String s9;
                String s10;
                if(streaminfo.getStatus() != 0)
                    s6 = podcast.getString(R.string.metadata_status_online);
                else
                    s6 = podcast.getString(R.string.metadata_status_offline);
                s7 = podcast.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners())
                });
                s8 = podcast.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getPeakListeners())
                });
                s9 = podcast.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(streaminfo.getMaxListeners())
                });
                s10 = podcast.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(streaminfo.getBitrate())
                });
                podcast2.trackInfoShoutcast = (new StringBuilder()).append(s6).append(s).append(s7).append(s).append(s8).append(s).append(s9).append(s).append(s10).toString();
                podcast2.trackInfoTitle = item.getTitle();
            }
        }
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.prepareTrackInfo();
        podcast.showingTrackInfo = true;
        podcast.resetTrackInfoRequest();
        podcast.showDialog(2);
    }
}
