package helpers;

/**
 * Download sizes as Settings shows them: bytes in whole megabytes.
 */
public final class SpeedFormat {
    private SpeedFormat() {
    }

    public static int toDisplayUnits(int bytes) {
        return bytes / (1024 * 1024);
    }
}
