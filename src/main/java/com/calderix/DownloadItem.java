/*
 * One JSON-mapped download group: its URLs, their summed size (zero or less means unknown) and a
 * name to save under.
 */
package com.calderix;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadItem {

    @SerializedName("cumulativeFileSize")
    public float cumulativeFileSize;
    @SerializedName("urls")
    public List<String> urls;
    @SerializedName("fileNameToSave")
    public String fileNameToSave;
}
