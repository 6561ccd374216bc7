// Stand-in for the OpenTok Android SDK (com.opentok.android), whose WebRTC engine cannot run here.
// Plain in-process replacement: sessions with the same session id meet in one room; connecting,
// publishing, subscribing and signals are delivered to the listeners on the main looper. Views are plain Views.
package com.opentok.android;

import android.content.Context;
import android.view.View;

/** Renders a stream into a plain View; the style is only kept. */
public class BaseVideoRenderer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";
    public static final String STYLE_VIDEO_FIT = "STYLE_VIDEO_FIT";

    private final View view;
    private String style = STYLE_VIDEO_FIT;

    BaseVideoRenderer(Context context) {
        view = new View(context);
    }

    public void setStyle(String key, String value) {
        style = value;
    }

    public String getStyle() { return style; }

    public View getView() { return view; }
}
