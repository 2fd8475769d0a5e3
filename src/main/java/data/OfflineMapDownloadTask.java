/*
 * Downloads one file from a URL to the application's offline-map path on an AsyncTask and
 * publishes its progress as a stream of DownloadState values. onPreExecute marks loading.
 * doInBackground then copies the body in 1024-byte chunks, and each running byte total travels
 * through publishProgress and onProgressUpdate into progressSubject. onPostExecute either reloads
 * the offline maps or deletes them, and in both cases clears loading. getState combines the three
 * subjects, so observers see the latest loading flag, sampled progress and total size together.
 */
package data;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class OfflineMapDownloadTask extends AsyncTask<String, String, String> {
    /**
     * Immutable snapshot of one moment of a download; progress and total are byte counts, and
     * total is -1 when the server reported no length.
     */
    public static class DownloadState {
        final boolean downloading;
        final int progress;
        final int total;

        public DownloadState(DownloadState other) {
            this(other.downloading, other.progress, other.total);
        }

        public int getTotal() {
            return total;
        }

        public int getProgress() {
            return progress;
        }

        public boolean isDownloading() {
            return downloading;
        }

        public DownloadState(boolean downloading, int progress, int total) {
            this.downloading = downloading;
            this.progress = progress;
            this.total = total;
        }
    }

    private static final String TAG = OfflineMapDownloadTask.class.getSimpleName();
    private final Tracker tracker;
    /**
     * Each subject starts with a default, so combineLatest can emit a state before the download
     * has reported anything.
     */
    private final BehaviorSubject<Boolean> loading = BehaviorSubject.createDefault(false);
    private final BehaviorSubject<Integer> progressSubject = BehaviorSubject.createDefault(0);
    private final BehaviorSubject<Integer> totalBytesSubject = BehaviorSubject.createDefault(0);
    private final Observable<DownloadState> state;


    public OfflineMapDownloadTask(Tracker tracker) {
        // Progress is sampled every 100 ms, so a state is not built for every 1024-byte chunk.
        // Loading and total changes pass through at once. A sample only emits if a new value
        // arrived since the last tick, so the final progress can show up to 100 ms late.
        state = Observable.combineLatest(
                loading,
                progressSubject.sample(100, TimeUnit.MILLISECONDS),
                totalBytesSubject,
                (loading, progress, total) -> new DownloadState(loading, progress, total)
        );
        this.tracker = tracker;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        Log.d(TAG, "doInBackground");
        try {
            URL url = new URL(sUrl[0]);
            // This connection only supplies the content length; the body is read from a separate
            // stream opened on the same URL below.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.connect();

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            totalBytesSubject.onNext(connection.getContentLength());

            // download the file
            InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);

            // Output stream
            File parent = new File(new File(EvtetorApplication.getInstance().getOfflineMapPath()).getParent());
            // Creates any missing parent folders so that the FileOutputStream below can open the
            // target path; an existing folder is fine because the result is ignored.
            parent.mkdirs();
            OutputStream output = new FileOutputStream(EvtetorApplication.getInstance().getOfflineMapPath());

            byte[] data = new byte[1024];
            long total = 0;
            int count = 0;
            while ((count = input.read(data)) != -1) {
                // After each chunk the running byte total goes out as decimal text. reportProgress
                // parses it back with Long.parseLong.
                total += count;
                // publishing the progress....
                publishProgress(""+total);
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            // Errors are logged and returned, so onDownloadFinished reports the failure. The
            // method returns null once the copy has finished.
            Log.e("Error: ", e.getMessage());
            return e.toString();
        }

        return null;
    }

    public Observable<DownloadState> getState() {
        return state;
    }

    @Override
    protected void onPostExecute(String error) {
        onDownloadFinished(error);
    }

    /**
     * Runs on the main thread through onPostExecute; a null error means the copy finished, and any
     * other value is treated as a failure.
     */
    protected void onDownloadFinished(String error) {

        if (error != null) {
            // What a failed download wrote is removed, as a cancelled one's is.
            EvtetorApplication.getInstance().getOfflineMapsManager().delete();
            // Loading is set to false in both branches, so observers leave the downloading state
            // whether the copy worked or not.
            loading.onNext(false);
            EvtetorApplication.getInstance().showToast(R.string.settings_download_failed);
            return;
        }
        EvtetorApplication.getInstance().getOfflineMapsManager().reload();
        loading.onNext(false);

        // The analytics event is sent only on success, after the maps manager has reloaded.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Offline maps download completed")
                .build());
        EvtetorApplication.getInstance().showToast(R.string.settings_download_complete);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        reportProgress(progress);
    }

    protected void reportProgress(String... progress) {
        // progress[0] holds the running byte total, not a percentage.
        // Past 2 GiB the total no longer fits the int progress, which then stays at its largest.
        progressSubject.onNext((int) Math.min(Long.parseLong(progress[0]), Integer.MAX_VALUE));
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute");
        super.onPreExecute();
        // Loading turns true on the main thread before doInBackground starts, so the first
        // combined state can already show downloading.
        loading.onNext(true);
    }
}
