package spec;

/**
 * Keeps the storage that registered last and hands it out pointed at a directory.
 */
public class StorageManager {

    private static Storage exporter;

    public static void registerExporter(Storage storage) {
        exporter = storage;
    }

    public static Storage getExporter(String path) {
        exporter.fileName = path;
        return exporter;
    }
}
