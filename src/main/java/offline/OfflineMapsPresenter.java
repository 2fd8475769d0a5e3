package offline;

import android.os.AsyncTask;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import data.OfflineMapDownloadTask;

import fi.drarerix.evtetor.EvtetorApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The offline chart's download for the Settings screen: starts, follows, cancels and removes it.
 */
public class OfflineMapsPresenter {
    public static class DownloadState {
        private final boolean downloading;
        private final boolean downloaded;
        private final int progress;
        private final int max;

        DownloadState(boolean downloading, boolean downloaded, int progress, int max) {
            this.downloading = downloading;
            this.downloaded = downloaded;
            this.progress = progress;
            this.max = max;
        }

        public boolean isDownloading() {
            return downloading;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public int getProgress() {
            return progress;
        }

        public int getMax() {
            return max;
        }
    }

    private final OfflineMapsManager manager;
    private final BehaviorSubject<DownloadState> states;
    private OfflineMapDownloadTask task;
    private Disposable taskSubscription;

    public OfflineMapsPresenter(OfflineMapsManager manager) {
        this.manager = manager;
        states = BehaviorSubject.createDefault(new DownloadState(false, manager.hasMaps(), 0, 0));
    }

    public DownloadState getState() {
        return states.getValue();
    }

    /**
     * Emits the current state at once, then each change.
     */
    public Observable<DownloadState> observeState() {
        return states;
    }

    /**
     * Follows a running download again, and otherwise shows what is on disk.
     */
    public void start() {
        if (task != null) {
            follow();
        } else {
            states.onNext(new DownloadState(false, manager.hasMaps(), 0, 0));
        }
    }

    public void stop() {
        if (taskSubscription != null) {
            taskSubscription.dispose();
            taskSubscription = null;
        }
    }

    public void startDownload() {
        task = new OfflineMapDownloadTask(EvtetorApplication.getInstance().getTracker());
        follow();
        task.execute(FirebaseRemoteConfig.getInstance().getString("offline_maps_url"));
    }

    /**
     * Stops following the download and removes what it has written.
     */
    public void cancelDownload() {
        task.cancel(true);
        stop();
        task = null;
        manager.delete();
        states.onNext(new DownloadState(false, false, 0, 0));
    }

    public void deleteMaps() {
        manager.delete();
        states.onNext(new DownloadState(false, false, 0, 0));
    }

    private void follow() {
        stop();
        taskSubscription = task.getState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTaskState);
    }

    /**
     * The task reports not downloading both before it starts and once it has finished.
     */
    private void onTaskState(OfflineMapDownloadTask.DownloadState state) {
        if (!state.isDownloading() && task.getStatus() == AsyncTask.Status.FINISHED) {
            stop();
            task = null;
        }
        states.onNext(new DownloadState(state.isDownloading(), task == null && manager.hasMaps(), state.getProgress(), state.getTotal()));
    }
}
