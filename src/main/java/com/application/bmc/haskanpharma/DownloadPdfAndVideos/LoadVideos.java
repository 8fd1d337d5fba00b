package com.application.bmc.haskanpharma.DownloadPdfAndVideos;

import android.app.Activity;

/** Downloads the video files that the service lists. */
public class LoadVideos {

    public LoadVideos(Activity activity) {
        new LoadFiles(activity, "video", "Videos");
    }
}
