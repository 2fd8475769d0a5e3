/*
 * Keeps the Settings screen's view of the offline chart download in a BehaviorSubject created with
 * a default, so getState and new observers get the latest state without waiting. start and
 * startDownload hand a running OfflineMapDownloadTask to follow, which copies its progress into
 * that subject on the main thread. stop drops that subscription, while cancelDownload and
 * deleteMaps reset the state after acting on the manager. Every state is built by state(), which
 * asks the manager whether maps exist.
 */
package offline;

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
    /**
     * One snapshot for the screen; progress and max carry the task's progress and total, and are 0
     * when no download is followed.
     */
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
    /**
     * The one subscription to a task's states; null when nothing is followed.
     */
    private Disposable downloadSubscription;

    public OfflineMapsPresenter(OfflineMapsManager manager) {
        this.manager = manager;
        // The first state marks a download as running if the manager already has one, before
        // start() attaches to it.
        states = BehaviorSubject.createDefault(state(manager.getDownload() != null, 0, 0));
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
     * Follows the download that is running, else shows what is on disk.
     */
    public void start() {
        OfflineMapDownloadTask download = manager.getDownload();
        if (download == null) {
            states.onNext(state(false, 0, 0));
        } else {
            follow(download);
        }
    }

    public void stop() {
        if (downloadSubscription != null) {
            downloadSubscription.dispose();
            downloadSubscription = null;
        }
    }

    public void startDownload() {
        // Shows the download as started at 0 of 0 before the task reports anything, so the screen
        // reacts at once.
        states.onNext(state(true, 0, 0));
        follow(manager.startDownload(FirebaseRemoteConfig.getInstance().getString("offline_maps_url"), EvtetorApplication.getInstance().getTracker()));
    }

    public void cancelDownload() {
        // Disposing first keeps any late state from the cancelled task from overwriting the reset
        // state below.
        stop();
        manager.cancelDownload();
        states.onNext(state(false, 0, 0));
    }

    public void deleteMaps() {
        manager.delete();
        states.onNext(state(false, 0, 0));
    }

    private void follow(OfflineMapDownloadTask download) {
        // Drops the previous subscription, so no two tasks write into states together.
        stop();
        downloadSubscription = download.getState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> states.onNext(state(state.isDownloading(), state.getProgress(), state.getTotal())));
    }

    /**
     * The maps count as downloaded once no download is writing them.
     */
    private DownloadState state(boolean downloading, int progress, int max) {
        // For example, state(true, 40, 100) gives downloaded false even when maps exist, while
        // state(false, 0, 0) gives downloaded true only if hasMaps() answers true.
        return new DownloadState(downloading, !downloading && manager.hasMaps(), progress, max);
    }
}
