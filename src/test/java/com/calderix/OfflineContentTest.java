/*
 * Tests NativeAdapter's offline storage. makeModuleOffline downloads a module's files from a
 * MockWebServer into the app's files folder. Server URLs are mapped to file URLs of those copies,
 * saved files are read back in Base64 or removed, and the external storage path is reported.
 * Server paths sit under /Files/, and the part after that becomes a path under getFilesDir(), with
 * %20 turned into an underscore. Results and errors go to separate lists, so each test can check
 * which side was called.
 */
package com.calderix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineContentTest {
  @Rule
  public final MockWebServer server = new MockWebServer();

  private final Context context = RuntimeEnvironment.getApplication();
  private final String files = context.getFilesDir().getAbsolutePath();
  private final NativeAdapter adapter = App.nativeAdapter();
  private final List<Object> results = new ArrayList<>();
  private final List<Object> errors = new ArrayList<>();

  private Promise promise() {
    // Unlike makeModuleOffline, which takes two callbacks, these methods take a promise. Its
    // reject side fills errors.
    return new PromiseImpl(args -> results.add(args[0]), args -> errors.add(args[0]));
  }

  private String url(String path) {
    return server.url("/Files/" + path).toString();
  }

  /**
   * The downloads run off the test thread, so this polls up to 400 rounds of 25 ms, 10 seconds in
   * all. Each round idles the main looper so that callbacks posted there run.
   */
  private void makeModuleOffline(String urls, boolean showNotification) throws InterruptedException {
    // Callbacks seen so far; the wait stops at the first new one.
    int callbacks = results.size() + errors.size();
    // module-7 is the value that success reports.
    adapter.makeModuleOffline("module-7", urls, "Module 7", 0f, showNotification,
        args -> results.add(args[0]), args -> errors.add(args[0]));
    for (int i = 0; i < 400 && results.size() + errors.size() == callbacks; i++) {
      Thread.sleep(25);
      App.idleMainLooper();
    }
  }

  private void save(String path, String text) throws Exception {
    File file = new File(files, path);
    // Creates the parent folders, including for a path that starts with ../, which lands next to
    // the files folder.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(files, path).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void makeModuleOfflineSavesEveryFileShowsProgressAndCallsSuccess() throws Exception {
    // The app's icon, as Robolectric's package manager gives it, is an adaptive icon.
    assertTrue(context.getPackageManager().getApplicationIcon(context.getApplicationInfo()) instanceof AdaptiveIconDrawable);
    server.enqueue(new MockResponse().setBody("video"));
    server.enqueue(new MockResponse().setBody("notes"));
    // Eight-byte chunks split the 17-byte page into 8, 8 and 1, with no Content-Length, so the
    // page must be read to the end of the stream.
    server.enqueue(new MockResponse().setChunkedBody("<html>quiz</html>", 8));
    // The cumulativeFileSize of 10 equals the two 5-byte bodies. The second entry has neither that
    // field nor fileNameToSave, so both are optional.
    String urls = "[{\"cumulativeFileSize\": 10, \"urls\": [\"" + url("en/lesson%201.mp4") + "\", \"" + url("en/notes.pdf") + "\"],"
        + " \"fileNameToSave\": \"lesson\"}, {\"urls\": [\"" + url("quiz/index.html") + "\"]}]";

    makeModuleOffline(urls, true);

    assertEquals(List.of(), errors);
    assertEquals(List.of("module-7"), results);
    // The file keeps its URL name with the space as an underscore; fileNameToSave does not rename
    // it.
    assertEquals("video", read("en/lesson_1.mp4"));
    assertEquals("notes", read("en/notes.pdf"));
    assertEquals("<html>quiz</html>", read("quiz/index.html"));
    List<Notification> notifications = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    // With showNotification true there is one notification for the whole module, not one per file.
    assertEquals(1, notifications.size());
    assertEquals("Download completed", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Module 7", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
  }

  @Test
  public void failedDownloadsMissingFilesAndUnreadableUrlsCallError() throws Exception {
    server.enqueue(new MockResponse().setBody("notes"));
    // A 404 for the second file calls error even though the first file was saved.
    server.enqueue(new MockResponse().setResponseCode(404));
    makeModuleOffline("[{\"urls\": [\"" + url("en/notes.pdf") + "\", \"" + url("en/lesson.mp4") + "\"]}]", false);
    assertEquals(1, errors.size());

    String unreachable = url("en/lesson.mp4");
    // With the server shut down, the connection is refused.
    server.shutdown();
    makeModuleOffline("[{\"urls\": [\"" + unreachable + "\"]}]", false);
    assertEquals(2, errors.size());

    // The text is not JSON, so parsing fails and error is called.
    makeModuleOffline("not a list of downloads", false);
    assertEquals(3, errors.size());
    // No run reports success, not even the first, which saved one of its two files.
    assertTrue(results.isEmpty());
  }

  @Test
  public void localUrlsPointAtTheSavedCopies() throws Exception {
    adapter.initVideo(url("en/lesson%201.mp4"), promise());
    adapter.initInteractiveActivityUrl(url("quiz/index.html"), promise());
    // A query value that is itself a server URL is mapped as well, so cp points at the local copy
    // of the notes.
    adapter.initInteractiveActivityUrl(url("quiz/index.html?cp=") + url("en/notes.pdf"), promise());

    assertEquals(List.of("file://" + files + "/en/lesson_1.mp4", "file://" + files + "/quiz/index.html",
        "file://" + files + "/quiz/index.html?cp=file://" + files + "/en/notes.pdf"), results);
  }

  @Test
  public void getFileBlobFromUrlGivesTheSavedFileInBase64() throws Exception {
    save("en/lesson_1.mp4", "video");

    adapter.getFileBlobFromUrl(url("en/lesson%201.mp4"), promise());

    // The saved bytes come back as Base64 text, so they are decoded before comparing.
    assertArrayEquals("video".getBytes(StandardCharsets.UTF_8), Base64.decode((String) results.get(0), Base64.DEFAULT));
  }

  @Test
  public void getFileBlobFromUrlRejectsAPathOutsideTheFilesFolder() throws Exception {
    // Lands one level above the files folder.
    save("../secret.txt", "secret");

    // The ../ after the Files/ prefix would leave the files folder, so the adapter rejects with
    // the value -1 instead of reading the file.
    adapter.getFileBlobFromUrl(BuildConfig.WEBURL + "Files/../secret.txt", promise());

    assertEquals(List.of("-1"), errors);
  }

  @Test
  public void removeFilesDeletesTheFoldersOfTheListedUrls() throws Exception {
    save("en/lesson_1.mp4", "video");
    save("en/notes.pdf", "notes");
    save("quiz/index.html", "quiz");
    String list = "[{\"urls\": [\"" + url("en/lesson%201.mp4") + "\", \"" + url("en/notes.pdf") + "\"]},"
        + " {\"urls\": [\"" + url("quiz/index.html") + "\"]}]";

    // The first call deletes and resolves true. The repeat finds nothing and resolves false, as an
    // empty list also does.
    adapter.removeFiles(list, promise());
    adapter.removeFiles(list, promise());
    adapter.removeFiles("[]", promise());

    assertEquals(List.of(true, false, false), results);
    // Whole folders are gone, en and quiz, not only the listed files.
    assertFalse(new File(files, "en").exists());
    assertFalse(new File(files, "quiz").exists());
  }

  @Test
  public void getStoragePathIsTheExternalFilesFolder() {
    // The external files folder, not the internal one that the downloads use.
    assertEquals(context.getExternalFilesDir(null).getAbsolutePath(), adapter.getStoragePath());
  }
}
