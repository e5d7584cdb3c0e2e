package spec;

import java.util.List;
import java.util.Map;

import model.Entity;

/**
 * A storage of entities kept in the directory fileName. The overloads without an id take theirs
 * from autoInc; the ones with an id return false and store nothing when that id is taken.
 */
public abstract class Storage {

    // The storage directory, set by StorageManager.getExporter.
    protected String fileName;
    // The next automatic id.
    protected int autoInc;
    // Records per file.
    protected int entityPerFile = 10;

    public abstract void create(String name);

    public abstract boolean create(Integer id, String name);

    public abstract void create(String name, Map<String, String> mapa);

    public abstract boolean create(Integer id, String name, Map<String, String> mapa);

    public abstract void create(String name, String nestedName, Map<String, String> nestedMapa);

    public abstract boolean create(Integer id, String name, String nestedName, Map<String, String> nestedMapa);

    public abstract void create(String name, Map<String, String> mapa, String nestedName, Map<String, String> nestedMapa);

    public abstract boolean create(Integer id, String name, Map<String, String> mapa, String nestedName, Map<String, String> nestedMapa);

    public abstract boolean createNested(Integer id, String nestedName, Map<String, String> nestedMapa);

    public abstract List<Entity> read();

    public abstract List<Entity> search(Map<String, String> correct, Map<String, String> startsWith, String nestedName, Map<String, String> nestedCorrect, Map<String, String> startsWithNested);

    protected abstract void write(Entity e);

    // Not every storage can delete, so these are not abstract.
    public boolean delete(Integer id) {
        throw new UnsupportedOperationException("delete");
    }

    public int delete(String name, Map<String, String> values) {
        throw new UnsupportedOperationException("delete");
    }
}
