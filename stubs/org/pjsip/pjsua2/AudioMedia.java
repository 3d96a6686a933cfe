// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): an audio stream in the conference bridge; its receive level is the volume of what is heard.
package org.pjsip.pjsua2;

public class AudioMedia extends Media {
    private float rxLevel = 1.0f;

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public void adjustRxLevel(float level) {
        // Only stored in this stub; pjsua2 changes the received volume.
        rxLevel = level;
    }
}
