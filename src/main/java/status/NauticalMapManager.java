package status;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Tells the map which nautical chart to overlay. Until offline charts are downloaded, that is the
 * online chart.
 */
public class NauticalMapManager {
    private final BehaviorSubject<NauticalMapStatus> status = BehaviorSubject.createDefault(NauticalMapStatus.ONLINE_AVAILABLE);

    /**
     * Emits the current status at once, then each change.
     */
    public Observable<NauticalMapStatus> statusUpdates() {
        return status;
    }
}
