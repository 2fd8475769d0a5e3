package helpers;

/**
 * Download sizes as Settings shows them: bytes in whole megabytes.
 */
public final class SizeFormat {
    private SizeFormat() {
    }

    public static int toMegabytes(int bytes) {
        return bytes / (1024 * 1024);
    }
}
