/*
 * Drives CustomImpl through the Storage API, each test with a fresh temporary directory and a new
 * instance registered with StorageManager and fetched back from it. The tests pin down automatic
 * ids shared with nested records, refused taken ids, nested records put or replaced, reading
 * across files, search filters joined by and, both deletes and the line format importCustom
 * accepts.
 */
package pack;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import model.Entity;
import spec.Storage;
import spec.StorageManager;

class CustomImplTest {

    @TempDir
    Path dir;
    CustomImpl ci;
    Storage s;

    @BeforeEach
    void open() {
        ci = new CustomImpl();
        // getExporter sets fileName on whichever storage registered last, so this call must come
        // first or an earlier test's instance would be handed out.
        StorageManager.registerExporter(ci);
        s = StorageManager.getExporter(dir.toString());
    }

    /**
     * Sorted so the checks do not depend on the order read collects records in.
     */
    static List<Integer> ids(List<Entity> entities) {
        return entities.stream().map(Entity::getId).sorted().collect(Collectors.toList());
    }

    static List<String> names(List<Entity> entities) {
        return entities.stream().map(Entity::getName).sorted().collect(Collectors.toList());
    }

    @Test
    void openStoreWritesInsideTheDirectory() {
        assertSame(ci, s);
        s.create("a");
        assertArrayEquals(new String[] {"SKTest0"}, dir.toFile().list());
    }

    @Test
    void createWithAutomaticIds() {
        s.create("a");
        s.create("b", Map.of("k", "v"));
        s.create("c", "adr", Map.of("grad", "ns"));
        s.create("d", Map.of("k", "w"), "adr", Map.of("grad", "bg"));
        List<Entity> all = s.read();
        // Nested records use the same counter: a, b, c get 0, 1, 2, c's adr takes 3, so d gets 4.
        assertEquals(List.of(0, 1, 2, 4), ids(all));
        // This index relies on read keeping creation order.
        Entity c = all.get(2);
        assertEquals("c", c.getName());
        assertEquals(3, c.getMapEntityProperties().get("adr").getId());
        assertEquals("bg", all.get(3).getMapEntityProperties().get("adr").getMapProperties().get("grad"));
    }

    @Test
    void createWithGivenIdRefusesATakenId() {
        s.create("a", "adr", Map.of());
        assertTrue(s.create(5, "b"));
        assertTrue(s.create(6, "c", Map.of("k", "v")));
        assertTrue(s.create(7, "d", "adr", Map.of("grad", "ns")));
        assertTrue(s.create(8, "e", Map.of("k", "v"), "adr", Map.of("grad", "ns")));
        assertFalse(s.create(5, "x"));
        // Id 1 went to a's nested adr record, yet it still counts as taken.
        assertFalse(s.create(1, "x", Map.of()));
        assertEquals(List.of(0, 5, 6, 7, 8), ids(s.read()));
    }

    @Test
    void createNestedPutsOrReplaces() {
        for (int i = 0; i < 9; i++) {
            s.create("r" + i);
        }
        s.create(100, "a");
        assertTrue(s.createNested(100, "adr", Map.of("grad", "ns")));
        assertEquals(10, s.read().size());
        // The same nested name again replaces the nested record; the count above showed no record
        // is added.
        assertTrue(s.createNested(100, "adr", Map.of("grad", "bg")));
        assertFalse(s.createNested(200, "adr", Map.of()));
        List<Entity> all = s.read();
        Entity a = all.stream().filter(e -> e.getId() == 100).findFirst().get();
        assertEquals("bg", a.getMapEntityProperties().get("adr").getMapProperties().get("grad"));
    }

    @Test
    void readGivesEveryRecordOfEveryFileOnce() {
        assertTrue(s.read().isEmpty());
        for (int i = 0; i < 12; i++) {
            s.create("r" + i);
        }
        // Twelve records spread over two files.
        assertEquals(2, dir.toFile().list().length);
        assertEquals(12, s.read().size());
    }

    @Test
    void searchFiltersMustAllHold() {
        s.create("ana", Map.of("k", "v1"), "adr", Map.of("grad", "ns"));
        s.create("ben", Map.of("k", "v2"), "adr", Map.of("grad", "bg"));
        s.create("ana2", Map.of("k", "v1"));
        Map<String, String> none = Map.of();
        assertEquals(3, s.search(none, none, "", none, none).size());
        assertEquals(List.of("ana"), names(s.search(Map.of("name", "ana"), none, "", none, none)));
        // Both filters must hold: k equal to v1 and name starting with an.
        assertEquals(List.of("ana", "ana2"), names(s.search(Map.of("k", "v1"), Map.of("name", "an"), "", none, none)));
        assertEquals(List.of("ana", "ben"), names(s.search(none, none, "adr", none, none)));
        assertEquals(List.of("ben"), names(s.search(none, none, "adr", Map.of("grad", "bg"), none)));
        // Prefixes apply to the nested record's properties too: grad ns starts with n.
        assertEquals(List.of("ana"), names(s.search(none, Map.of("name", "a"), "adr", none, Map.of("grad", "n"))));
    }

    @Test
    void deleteByIdRemovesFromItsOwnFile() {
        for (int i = 0; i < 12; i++) {
            s.create("r" + i);
        }
        assertTrue(s.delete(1));
        assertTrue(s.delete(10));
        // A second delete of the same id returns false.
        assertFalse(s.delete(1));
        List<Integer> left = ids(s.read());
        assertEquals(10, left.size());
        assertFalse(left.contains(1) || left.contains(10));
    }

    @Test
    void deleteByNameAndValues() {
        s.create("x", Map.of("k", "1"));
        s.create("y", Map.of("k", "2"));
        s.create("x");
        s.create("z");
        // An empty name with no values matches nothing.
        assertEquals(0, s.delete("", Map.of()));
        assertEquals(2, s.delete("x", Map.of()));
        // No record is named q, yet y is removed, so matching values alone suffice.
        assertEquals(1, s.delete("q", Map.of("k", "2")));
        assertEquals(List.of("z"), names(s.read()));
    }

    @Test
    void importCustomSkipsWhatIsNoRecord() throws Exception {
        File file = dir.resolve("SKTest0").toFile();
        // The file does not exist yet; the result is an empty list, not an exception.
        assertTrue(ci.importCustom(file.getPath()).isEmpty());
        Files.writeString(file.toPath(), "");
        assertTrue(ci.importCustom(file.getPath()).isEmpty());
        // Only the first line both starts with @ and ends with ;, and only it is read.
        Files.writeString(file.toPath(), "@id=1,name=a,k=v,adr{@id=null-name=null-grad=ns};\n"
                + "id=2,name=b;\n@id=3,name=c\n\n");
        List<Entity> read = ci.importCustom(file.getPath());
        assertEquals(1, read.size());
        Entity a = read.get(0);
        assertEquals(1, a.getId());
        assertEquals("v", a.getMapProperties().get("k"));
        // The text null in a nested id becomes a null Integer.
        assertNull(a.getMapEntityProperties().get("adr").getId());
        assertEquals("ns", a.getMapEntityProperties().get("adr").getMapProperties().get("grad"));
    }
}
