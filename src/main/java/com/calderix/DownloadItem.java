package com.calderix;

import java.util.List;

public class DownloadItem {

    @sf.c_2("cumulativeFileSize")
    public float cumulativeFileSize;
    @sf.c_2("urls")
    public List<String> urls;
    @sf.c_2("fileNameToSave")
    public String fileNameToSave;
}
