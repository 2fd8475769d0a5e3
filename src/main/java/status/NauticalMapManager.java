package status;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Tells the map which nautical chart to overlay: the online chart until offline charts are
 * downloaded.
 */
public class NauticalMapManager {
    private final BehaviorSubject<NauticalMapStatus> status = BehaviorSubject.createDefault(NauticalMapStatus.ONLINE_AVAILABLE);

    /**
     * Emits the current status at once, then each change.
     */
    public Observable<NauticalMapStatus> statusUpdates() {
        return status.distinctUntilChanged();
    }

    public void setStatus(NauticalMapStatus newStatus) {
        status.onNext(newStatus);
    }
}
