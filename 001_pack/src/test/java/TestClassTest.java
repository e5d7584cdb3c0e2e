/*
 * Runs TestClass.testcustom and expects the first record read back from a fixed directory to be
 * named STEFA, then empties and removes that directory even when the check fails.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import spec.StorageManager;

class TestClassTest {

    @Test
    void testcustomStoresStefa() {
        File dir = new File("C:\\Users\\user\\Desktop\\SKCustomHandler");
        dir.mkdir();
        try {
            new TestClass().testcustom();
            assertEquals("STEFA", StorageManager.getExporter(dir.getPath()).read().get(0).getName());
        } finally {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }
}
