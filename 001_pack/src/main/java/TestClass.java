/*
 * Builds a CustomImpl, registers it with StorageManager, looks up an exporter by a path string,
 * then stores one entity with an auto-assigned id.
 */
import pack.CustomImpl;

import spec.Storage;
import spec.StorageManager;

public class TestClass {

    CustomImpl ci;
    public TestClass(){
        ci = new CustomImpl();
    }
    public void testcustom() {
        Storage s = ci;
        StorageManager.registerExporter(s);
        s = StorageManager.getExporter("C:\\Users\\user\\Desktop\\SKCustomHandler");
        ci.create("STEFA");
    }
}
