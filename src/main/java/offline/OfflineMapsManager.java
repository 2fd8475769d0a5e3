package offline;

import java.io.File;

import status.NauticalMapManager;
import status.NauticalMapStatus;

/**
 * The downloaded offline chart on disk. The map reads it instead of the online chart while it is
 * there.
 */
public class OfflineMapsManager {
    private final File file;
    private final NauticalMapManager nauticalMapManager;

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
}
