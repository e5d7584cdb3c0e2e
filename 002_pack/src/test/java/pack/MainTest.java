package pack;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import spec.Storage;

class MainTest {

    static String classes(Class<?> c) throws Exception {
        return Path.of(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    // A fresh JVM, so that CustomImpl is registered by Main's own loading of it and by nothing else.
    @Test
    void mainStarts() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String cp = classes(Main.class) + File.pathSeparator + classes(Storage.class);
        Process main = new ProcessBuilder(java, "-cp", cp, "pack.Main").inheritIO().start();
        assertEquals(0, main.waitFor());
    }
}
