package io.nn.neun;

/**
 * The app's cast state and the packages of the plugin apps it works with.
 */
public class CastManager {

    /** The recording plugin app: it records the streams the recording dialog starts. */
    public static final String RECORDING_PLUGIN_PACKAGE = "com.ixsalin.iptv.recordingplugin";

    /** The MX plugin app: it plays the cloud time shift. */
    public static final String MX_PLUGIN_PACKAGE = "com.ixsalin.iptv.mxplugin";

    /** The connected cast session; null while no cast device is connected. */
    public static CastSession instance;
}
