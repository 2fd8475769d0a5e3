package offline;

import android.os.AsyncTask;

import com.google.android.gms.analytics.Tracker;

import data.OfflineMapDownloadTask;

import java.io.File;

import status.NauticalMapManager;
import status.NauticalMapStatus;

/**
 * The downloaded offline chart on disk, and its download, which outlasts the screen that started
 * it. The map reads the file instead of the online chart while it is there.
 */
public class OfflineMapsManager {
    private final File file;
    private final NauticalMapManager nauticalMapManager;
    private OfflineMapDownloadTask download;

    public OfflineMapsManager(File file, NauticalMapManager nauticalMapManager) {
        this.file = file;
        this.nauticalMapManager = nauticalMapManager;
        reload();
    }

    public File getFile() {
        return file;
    }

    public boolean hasMaps() {
        return file.exists();
    }

    /**
     * Tells the map which chart to read after the file has changed.
     */
    public void reload() {
        nauticalMapManager.setStatus(hasMaps() ? NauticalMapStatus.OFFLINE_AVAILABLE : NauticalMapStatus.ONLINE_AVAILABLE);
    }

    public void delete() {
        file.delete();
        reload();
    }

    /**
     * The download that is running, or null.
     */
    public OfflineMapDownloadTask getDownload() {
        return download == null || download.getStatus() == AsyncTask.Status.FINISHED ? null : download;
    }

    public OfflineMapDownloadTask startDownload(String url, Tracker tracker) {
        download = new OfflineMapDownloadTask(tracker) {
            @Override
            protected void onCancelled() {
                // The copy runs on to its end after a cancel, and may have made the file after
                // cancelDownload removed it. A newer download writes the file anew.
                if (getDownload() == null) {
                    delete();
                }
            }
        };
        download.execute(url);
        return download;
    }

    /**
     * Stops the download and removes what it has written.
     */
    public void cancelDownload() {
        download.cancel(true);
        download = null;
        delete();
    }
}
