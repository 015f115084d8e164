/*
 * Pairs one LiveChannelModel247 with the guide entries shown for it, so a list can carry a channel
 * and its programmes as one item.
 */
package com.ixsalin.iptv.android.models;

import java.util.List;

/** A channel with its programme guide. */
public class LiveChannel247WithEpgModel extends BaseModel {
    private LiveChannelModel247 liveTVModel;
    /**
     * Null until set; nothing here fills, copies or sorts it.
     */
    private List<EPGModel> epg_list;

    public LiveChannelModel247 getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(LiveChannelModel247 liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EPGModel> getEpg_list() {
        return epg_list;
    }

    public void setEpg_list(List<EPGModel> epg_list) {
        this.epg_list = epg_list;
    }
}
