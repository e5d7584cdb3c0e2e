package model;

import java.util.HashMap;
import java.util.Map;

/**
 * One stored record: an id, a name, plain properties and named nested records. Both maps start
 * empty, because the storage puts into them on a new Entity.
 */
public class Entity {

    private Integer id;
    private String name;
    private Map<String, String> mapProperties = new HashMap<>();
    private Map<String, Entity> mapEntityProperties = new HashMap<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getMapProperties() {
        return mapProperties;
    }

    public void setMapProperties(Map<String, String> mapProperties) {
        this.mapProperties = mapProperties;
    }

    public Map<String, Entity> getMapEntityProperties() {
        return mapEntityProperties;
    }

    @Override
    public String toString() {
        return "Entity{id=" + id + ", name=" + name + ", mapProperties=" + mapProperties
                + ", mapEntityProperties=" + mapEntityProperties + "}";
    }
}
