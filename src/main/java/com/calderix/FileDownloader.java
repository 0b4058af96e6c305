/*
 * Downloads a set of URLs on a background thread, writes each one to app storage and reports
 * progress as whole percentages, optionally mirrored into a notification through NativeAdapter.
 * The constructor sums the known sizes and counts the URLs without one. configure then fixes the
 * size mode and baseProgress. execute runs doInBackground, which for item-based downloads
 * delegates to downloadApproximateSize. Progress flows through publishProgress to onProgressUpdate
 * and onProgressValue, each saved file goes to onFileSaved, and onPostExecute reports the outcome
 * to onSucceeded or onFailed, linked to the worker loop by the shared error field.
 */
package com.calderix;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileDownloader extends AsyncTask<String, Integer, String> {
    private static String TAG = "OffLineFileDownloader";

    /**
     * Chooses how percentages are computed: KNOWNSIZE divides by one overall total, UNKNOWNSIZE
     * gives each URL an even share of 100, and APPROXIMATESIZE mixes byte-based progress for sized
     * items with fixed steps for unsized URLs.
     */
    public enum SizeMode {
        KNOWNSIZE,
        UNKNOWNSIZE,
        APPROXIMATESIZE
    }

    private NativeAdapter adapter;
    private Exception error;
    private int fileCount = 0;
    private String savedFilePath;
    private String currentFileName;
    private boolean showNotification;
    private int notificationId;
    private SizeMode sizeMode;
    /**
     * Running byte count across all files, never reset between files, so it can be divided by one
     * overall total.
     */
    long bytesDownloaded = 0;
    private String startedTitle = "Downloading files started";
    private String progressTitle = "Download in progress";
    /**
     * completedTitle stays null when no display name is given, while the other titles keep their
     * default text.
     */
    private String completedTitle;
    private String failedTitle = "Download failed";
    private DownloadItem[] downloadItems;
    private List<String> pendingUrls = new ArrayList<>();
    /**
     * Sum of every positive cumulativeFileSize, compared directly against byte counts, so both
     * must use the same unit.
     */
    private float totalKnownSize = 0;
    /**
     * Percentage already reached by finished files; the next file's progress builds on it.
     */
    private float progressPercent;
    /**
     * Number of URLs in items whose cumulativeFileSize is zero or negative; each such URL later
     * gets an equal fixed share of the bar.
     */
    private int unsizedUrlCount;
    /**
     * Share of the bar, out of 100, driven by the bytes of sized items; the remainder goes to
     * unsized URLs.
     */
    private int baseProgress = 0;
    private boolean saveToInternal;

    /**
     * Example: items sized 300 and 200 plus one unsized item with 2 URLs give totalKnownSize 500
     * and unsizedUrlCount 2. The totalKnownSize argument is not read; the computed sum is passed
     * on instead. downloadItems and each item's urls must be non-null, or this loop throws.
     */
    public FileDownloader(NativeAdapter adapter, String displayName, float totalKnownSize, boolean showNotification, DownloadItem[] downloadItems) throws Exception {
        for (int i = 0; i < downloadItems.length; i++) {
            if (downloadItems[i].cumulativeFileSize <= 0) {
                this.unsizedUrlCount += downloadItems[i].urls.size();
            } else {
                this.totalKnownSize += downloadItems[i].cumulativeFileSize;
            }
        }
        this.downloadItems = downloadItems;

        // Passes this.saveToInternal, which is still false at this point, so downloads are written
        // into a per-package folder under getFilesDir.
        configure(adapter, displayName, this.totalKnownSize, showNotification, this.saveToInternal);
    }

    private void configure(NativeAdapter adapter, String displayName, float totalKnownSize, boolean showNotification, boolean saveToInternal) {
        this.adapter = adapter;
        this.totalKnownSize = totalKnownSize;
        this.saveToInternal = saveToInternal;
        this.showNotification = showNotification;
        // Each downloader gets its own id, so parallel downloads update separate notifications.
        this.notificationId = IdGenerator.nextId();
        setDisplayName(displayName);
        determineSizeMode();
        // The notification starts at 0 of 100 before any file is fetched.
        if (this.showNotification) {
            this.adapter.initializeNotificationProgress(100, 0, this.notificationId, this.startedTitle);
        }

        if (sizeMode == SizeMode.APPROXIMATESIZE) {
            // Example: four items, three of them sized, with at least one unsized URL give
            // sizedRatio 0.75 and baseProgress 75, leaving 25 for the unsized URLs.
            if (downloadItems.length > 1 && unsizedUrlCount > 0) {
                int sized = 0;
                for (DownloadItem item : downloadItems) {
                    if (item.cumulativeFileSize > 0) sized++;
                }
                float sizedRatio = (float) sized / downloadItems.length;
                baseProgress = (int) (sizedRatio * 100);
                return;
            }
        }
        // A single item, or a set with no unsized URLs, lets byte progress cover the whole bar.
        baseProgress = 100;
    }

    /**
     * Appends " for <name>" to the start and progress titles, while both end titles become the
     * bare name; an empty name leaves all defaults.
     */
    private void setDisplayName(String displayName) {
        if (!TextUtils.isEmpty(displayName)) {
            this.startedTitle += " for " + displayName;
            this.progressTitle += " for " + displayName;
            this.completedTitle = displayName;
            this.failedTitle = displayName;
        }
    }

    /**
     * The constructor has already read downloadItems.length, so downloadItems is non-null here and
     * the mode is always APPROXIMATESIZE.
     */
    private void determineSizeMode() {
        if (downloadItems == null && totalKnownSize == 0) {
            sizeMode = SizeMode.UNKNOWNSIZE;
        } else if (downloadItems == null && totalKnownSize != 0) {
            sizeMode = SizeMode.KNOWNSIZE;
        } else if (downloadItems == null){
            return;
        } else
            sizeMode = SizeMode.APPROXIMATESIZE;
    }

    /**
     * mkdirs creates every missing parent, and its result is not checked, so a failure shows up
     * later when the output stream is opened.
     */
    protected void ensureDirectory(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Runs on the worker thread and always returns null. Failures in the URL-list branch go
     * straight to onFailed on this thread, while item downloads record them in error for
     * onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        String result = null;

        try {
            float fileWeight = 0;
            if (sizeMode != SizeMode.APPROXIMATESIZE) {
                // params[0] is a comma-separated URL list; with 3 URLs, fileWeight is 100/3 = 33
                // by integer division before it is widened to float.
                String[] urls = params[0].split(",");
                fileCount = urls.length;
                fileWeight = (100 / fileCount);

                InputStream input;
                int progress = 0;
                int lastProgress = 0;
                for (String surl : urls) {

                    // Backslashes become slashes, so Windows-style paths still parse as URLs.
                    URL url = new URL(surl.replace("\\", "/"));

                   String fileDirPath = getFilesDirPath();

                    String[] parts = url.toString().split("/");
                    String packageId = parts[parts.length - 2];

                    String fileNameToSave = url.toString().substring(url.toString().lastIndexOf('/') + 1);
                    fileNameToSave = fileNameToSave.replace("?", "!");
                    currentFileName = this.adapter.replaceSpaceInFileName(fileNameToSave);

                    Log.d(TAG, currentFileName);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error
                    // report instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // In this branch a non-200 response is skipped without error, so that file
                        // is not saved and adds nothing to progressPercent.
                        continue;
                    }

                    // This will be useful to display download percentage might
                    // be -1: server did not report the length
                    float fileLength = connection.getContentLength();
                    // With no content length and no overall total, the current percentage is
                    // published again so the bar shows activity.
                    if (fileLength == -1 && totalKnownSize == 0) {
                        publishProgress((int) progressPercent);
                    }
                    // download the file
                    input = connection.getInputStream();

                    OutputStream output;
                    // Internal mode keeps only the file name and writes through openFileOutput in
                    // private mode, so packageId has no part in the path.
                    if (saveToInternal) {
                        this.savedFilePath = currentFileName;
                        output = this.adapter.mContext.openFileOutput(currentFileName, Context.MODE_PRIVATE);
                    } else {
                        // The path check runs before any directory is created, so a rejected name
                        // leaves nothing on disk.
                        checkInsideDir(fileDirPath, packageId, currentFileName);
                        ensureDirectory(fileDirPath + File.separator + packageId);
                        // 'currentFileName' contains the name of the the last file in loop
                        this.savedFilePath = fileDirPath + File.separator + packageId + File.separator + currentFileName;

                        File writeOnFile = new File(this.savedFilePath);
                        output = new FileOutputStream(writeOnFile);
                        if (!writeOnFile.exists()) {
                            writeOnFile.createNewFile();
                        }
                    }

                    byte data[] = new byte[4096];

                    int count;
                    while ((count = input.read(data)) > 0) {
                        bytesDownloaded += count;
                        output.write(data, 0, count);

                        // With an overall total, progress is bytes over total, so 250 of 1000
                        // gives 25. Otherwise the file's length scales its share: half of a
                        // 33-weight file after 33 already done gives 16 + 33 = 49.
                        if (totalKnownSize != 0) {
                            progress = (int) (bytesDownloaded / totalKnownSize * 100);
                        } else if (fileLength > 0) {

                            progress = (int) (bytesDownloaded / fileLength * fileWeight) + (int) progressPercent;
                        }
                        // Only changed values no greater than 100 are published, which limits UI
                        // updates to one per whole percent.
                        if (progress != lastProgress && progress <= 100) {
                            publishProgress(progress);
                            lastProgress = progress;
                        }
                    }
                    output.close();
                    output.flush();
                    output.close();
                    input.close();
                    // For a file without a length, every whole percent across its share is
                    // published after it completes, e.g. 33 through 66, and then progressPercent
                    // moves on by fileWeight.
                    if (totalKnownSize == 0) {
                        if (fileLength == -1) {
                            for (int i = (int) progressPercent; i <= (progressPercent + fileWeight); i++) {
                                publishProgress(i);
                            }
                        }
                        progressPercent = progressPercent + fileWeight;
                    }
                    // Passes an empty fileNameToSave because this branch has no DownloadItem.
                    onFileSaved(savedFilePath, url, "", packageId, currentFileName);
                }
            } else {
                downloadApproximateSize();
            }

        } catch (IOException e) {
            onFailed(e);
            result = null;
        } catch (Exception ez) {
            onFailed(ez);
            result = null;
        }
        return result;
    }

    /**
     * Walks every URL of every item in order. The first failure, including a non-200 response, is
     * stored in error and stops all remaining downloads.
     */
    private void downloadApproximateSize() {

        try {
            // Example: baseProgress 75 and five unsized URLs give each URL 25/5 = 5. When the item
            // count equals the unsized URL count, each URL gets 100 divided by that count instead.
            float unsizedUrlWeight = (downloadItems.length == unsizedUrlCount ? 100f : (100f-baseProgress)) / unsizedUrlCount;
            // progress is the byte-based value, unsizedProgress is the sum of finished unsized
            // shares, and lastPublished is the last value sent.
            float progress = 0, unsizedProgress = 0, lastPublished = 0;

            for (DownloadItem item : downloadItems) {
                for (int i = 0; i < item.urls.size(); i++) {
                    URL url = new URL(item.urls.get(i).replace("\\", "/"));

                    String fileDirPath = getFilesDirPath();

                    String[] parts = url.toString().split("/");
                    String packageId = parts[parts.length - 2];

                    String fileNameToSave = url.toString().substring(url.toString().lastIndexOf('/') + 1);
                    fileNameToSave = fileNameToSave.replace("?", "!");
                    currentFileName = this.adapter.replaceSpaceInFileName(fileNameToSave);

                    Log.d(TAG, currentFileName);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error
                    // report instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // Unlike the URL-list branch, a bad status here aborts the whole batch.
                        throw new IOException("Server returned HTTP " + connection.getResponseCode() + " for " + url);
                    }

                    // This will be useful to display download percentage might
                    // be -1: server did not report the length
                    float fileLength = connection.getContentLength();
                    if (fileLength == -1 && item.cumulativeFileSize == 0) {
                        publishProgress((int)progressPercent);
                    }
                    // download the file
                    InputStream input = connection.getInputStream();

                    OutputStream output;

                    if (saveToInternal) {
                        this.savedFilePath = currentFileName;
                        output = this.adapter.mContext.openFileOutput(currentFileName, Context.MODE_PRIVATE);
                    } else {
                        checkInsideDir(fileDirPath, packageId, currentFileName);
                        ensureDirectory(fileDirPath + File.separator + packageId);
                        // 'currentFileName' contains the name of the the last file in loop
                        this.savedFilePath = fileDirPath + File.separator + packageId + File.separator + currentFileName;

                        File writeOnFile = new File(this.savedFilePath);
                        output = new FileOutputStream(writeOnFile);
                        if (!writeOnFile.exists()) {
                            writeOnFile.createNewFile();
                        }
                    }

                    byte data[] = new byte[4096];

                    int count;

                    while ((count = input.read(data)) > 0) {
                        output.write(data, 0, count);

                        // Only bytes of sized items feed progress: with totalKnownSize 1000, 400
                        // bytes, baseProgress 75 and unsizedProgress 10, progress is 30 + 10 = 40.
                        if (item.cumulativeFileSize > 0 && totalKnownSize > 0) {
                            bytesDownloaded += count;
                            progress = bytesDownloaded / totalKnownSize * baseProgress + unsizedProgress;
                        }

                        // Whole percents are compared, so a fractional gain is published only when
                        // it crosses an integer.
                        if ((int) progress != (int) lastPublished) {
                            publishProgress((int) progress);
                            lastPublished = progress;
                        }
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // After an unsized URL finishes, the bar steps through its share, e.g. 75 to
                    // 80 for weight 5, and the share is added to both running totals. A sized URL
                    // just records the byte-based value.
                    if (item.cumulativeFileSize <= 0) {
                        for (int a = (int) progressPercent; a <= (progressPercent + unsizedUrlWeight); a++) {
                            publishProgress(a);
                        }
                        progressPercent = progressPercent + unsizedUrlWeight;
                        unsizedProgress += unsizedUrlWeight;
                    } else {
                        progressPercent = progress;
                    }

                    // Passes the item's own fileNameToSave along with the derived path, packageId
                    // and file name.
                    onFileSaved(savedFilePath, url, item.fileNameToSave, packageId, currentFileName);
                }
            }

        } catch (IOException e) {
            // The error is stored rather than reported here; onPostExecute reads it on the UI
            // thread.
            error = e;
        } catch (Exception ez) {
            error = ez;
        }
    }

    /**
     * Base directory for non-internal downloads; each file goes into a packageId subfolder beneath
     * it.
     */
    public String getFilesDirPath() {
        return this.adapter.mContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so a packageId of ".." lands outside the
     * base and throws. Requiring the trailing separator also rejects a sibling such as "files2"
     * that only shares the prefix.
     */
    private void checkInsideDir(String baseDirPath, String packageId, String fileName) throws IOException {
        File base = new File(baseDirPath).getCanonicalFile();
        File target = new File(new File(base, packageId), fileName).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid download path: " + packageId + File.separator + fileName);
        }
    }

    public void onFileSaved(String filePath, URL url, String fileNameToSave, String packageId, String fileName){
        //To be overridden
    }

    /**
     * The default implementation only logs the error with its stack trace. It may be called on the
     * worker thread from doInBackground or on the UI thread from onPostExecute.
     */
    public void onFailed(Exception error){
        Log.e(TAG, "onFailed called with Error", error);
    }

    public void onSucceeded() {
        //To be overridden
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the UI thread after doInBackground. It ignores result and picks failure or success
     * only by whether error was set.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (this.showNotification) {
            if (error != null) {
                // The failure notification uses failedTitle, which is either the display name or
                // the default text.
                this.adapter.completeNotificationProgress(0, 0, this.notificationId, this.failedTitle, "Download failed");
            } else {
                this.adapter.completeNotificationProgress(0, 0, this.notificationId, completedTitle, "Download completed");
            }
        }
        if(error == null) {
            onSucceeded();
        } else {
            onFailed(error);
        }
    }

    public void onProgressValue(Integer progressValue) {
        Log.d(TAG, "onProgress called with progress value: " + progressValue);
    }

    /**
     * Receives publishProgress values on the UI thread; only the first value is used, and the
     * notification maximum stays 100.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (this.showNotification) {
            this.adapter.updateNotificationProgress(100, values[0], this.notificationId, this.progressTitle);
        }
        onProgressValue(values[0]);
    }

}
