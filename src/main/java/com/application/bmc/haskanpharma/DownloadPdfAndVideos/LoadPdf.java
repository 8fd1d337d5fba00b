package com.application.bmc.haskanpharma.DownloadPdfAndVideos;

import android.app.Activity;

/** Downloads the pdf files that the service lists. */
public class LoadPdf {

    public LoadPdf(Activity activity) {
        new LoadFiles(activity, "pdf", "Pdf");
    }
}
