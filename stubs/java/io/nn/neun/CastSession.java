package io.nn.neun;

/**
 * Stand-in for a Google Cast session: Google Cast needs a cast device (and Play services), which are not
 * here. It names the device and keeps the media it was last asked to play; nothing is sent anywhere.
 * No session exists until a caller connects one (CastManager.instance = new CastSession(...)).
 */
public class CastSession {
    private final String deviceName;
    private String mediaUrl;
    private String mediaTitle;

    public CastSession(String deviceName) {
        this.deviceName = deviceName;
    }

    public void loadMedia(String url, String title) {
        this.mediaUrl = url;
        this.mediaTitle = title;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }
}
