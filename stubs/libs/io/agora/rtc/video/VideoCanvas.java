// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the served SDK needs its native (bionic)
// libraries, which cannot load on the JVM. Which view shows which user's video.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
