/*
 * Keeps entities as one-line text records in the regular files of the fileName directory, and
 * implements the Storage create, read, search and delete operations on them. importCustom turns
 * one file into Entity objects, and read and search go through it. write, createNested and both
 * delete methods import a file and then rewrite all of it in the same record layout, so every
 * change replaces a file's whole contents. Creates with an explicit id first ask checkForId
 * whether any record already uses that id, while creates without one take ids from the autoInc
 * counter. A static block registers an instance with StorageManager when the class is initialized.
 */
package pack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.Entity;

import spec.Storage;
import spec.StorageManager;

public class CustomImpl extends Storage {

    static {
        // Runs once when the class is initialized and registers an instance of its own, separate
        // from any instance a caller builds with new.
        StorageManager.registerExporter(new CustomImpl());
    }

    /**
     * br and auto are used only by read(); the constructor sets auto to true and br to 0.
     */
    private int br;
    private Boolean auto;
    public CustomImpl(){
        super();
        this.auto = true;
        this.br = 0;
    }

    // Record lines look like: @id=1,name=x,key=value,nestedName{@id=2-name=y-key=value};
    public List<Entity> importCustom(String file) {
        // Parsing works on each qualifying line character by character and builds one Entity per
        // record. An empty file yields an empty list without opening a reader, and so does a
        // missing one, since File.length gives 0 for it. An IOException is printed and the
        // entities parsed so far are returned.
        List<Entity> entiteti = new ArrayList<>();

        if (new File(file).length() == 0) {
            return entiteti;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(file)));
            String line = "";
            while ((line = br.readLine()) != null) {

                // Other lines are ignored, including blank ones and records with trailing spaces.
                // The leading @ and trailing ; are cut off before tokenizing.
                if (line.startsWith("@") && line.endsWith(";")) {
                    line = line.substring(1, line.length() - 1);
                    System.out.println("line: " + line);
                    char[] cs = line.toCharArray();

                    Entity e = new Entity();

                    // The inner while gathers characters up to the next comma or semicolon, and
                    // the for loop's i++ then steps over that separator, so id=1,name=x gives the
                    // tokens id=1 and name=x. Keys and values therefore cannot contain commas.
                    for (int i = 0; i < cs.length; i++) {
                        String token = "";
                        while (i < cs.length && (cs[i] != ',' && cs[i] != ';')) {
                            token += cs[i];
                            i++;
                        }
                        // A token with a brace is a nested entity. For n{@id=2-name=y} the split
                        // yields n and @id=2-name=y}, and the substring drops the @ and the
                        // closing brace, leaving id=2-name=y to be split on hyphens. Nested keys
                        // and values therefore cannot contain hyphens, equals signs or braces.
                        if (token.contains("{")) {
                            String[] ug = token.split("\\{");
                            String name = ug[0];
                            String ugnj = ug[1].substring(1, ug[1].length() - 1);
                            String zarez[] = ugnj.split("-");
                            Entity u = new Entity();
                            for (String x : zarez) {

                                String[] parts = x.split("=");
                                if (parts[0].equalsIgnoreCase("id")) {
                                    // write emits the text null for a null nested id, so that text
                                    // is read back as null; any other value must parse as an
                                    // integer.
                                    if (!parts[1].equals("null")) {
                                        u.setId(Integer.parseInt(parts[1]));
                                    } else {
                                        u.setId(null);
                                    }
                                } else if (parts[0].equalsIgnoreCase("name")) {
                                    u.setName(parts[1]);
                                } else {
                                    // Keys other than id and name, compared ignoring case, go to
                                    // the property map, where a repeated key keeps its last value.
                                    u.getMapProperties().put(parts[0], parts[1]);
                                }

                            }
                            e.getMapEntityProperties().put(name, u);
                        } else {
                            // A plain token must have the form key=value. A top-level id must be
                            // an integer, or parseInt throws NumberFormatException, which
                            // propagates to the caller.
                            String[] parts = token.split("=");
                            if (parts[0].equalsIgnoreCase("id")) {
                                e.setId(Integer.parseInt(parts[1]));
                            } else if (parts[0].equalsIgnoreCase("name")) {
                                e.setName(parts[1]);
                            } else {
                                e.getMapProperties().put(parts[0], parts[1]);
                            }
                        }

                    }
                    if (e != null) {
                        entiteti.add(e);
                    }
                }
            }
            br.close();
            return entiteti;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return entiteti;
    }
    /**
     * Returns false at the first record, in any non-empty regular file of the fileName directory,
     * whose top-level or nested id equals id, and true when none does. It repeats importCustom's
     * tokenizing without building entities. A file that fails with IOException is printed and
     * skipped.
     */
    private boolean checkForId(int id){
        File[] files = new File(fileName).listFiles();
        for (File file : files) {
            if (file.isDirectory() || file.length() == 0) {
                continue;
            }
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = br.readLine()) != null) {

                    if (line.startsWith("@") && line.endsWith(";")) {
                        line = line.substring(1, line.length() - 1);
                        System.out.println(line);
                        char[] cs = line.toCharArray();

                        for (int i = 0; i < cs.length; i++) {
                            String token = "";
                            while (i < cs.length && (cs[i] != ',' && cs[i] != ';')) {
                                token += cs[i];
                                i++;
                            }
                            if (token.contains("{")) {
                                String[] ug = token.split("\\{");
                                String ugnj = ug[1].substring(1, ug[1].length() - 1);
                                String zarez[] = ugnj.split("-");
                                for (String x : zarez) {

                                    String[] parts = x.split("=");
                                    if (parts[0].equalsIgnoreCase("id")) {
                                        // Nested ids written as null never match.
                                        if (!parts[1].equals("null")) {
                                            if (Integer.parseInt(parts[1])==id) {
                                                // The reader is closed before the early return
                                                // because the close after the loop is skipped.
                                                br.close();
                                                return false;
                                            }
                                        }
                                    }
                                }
                            } else {
                                String[] parts = token.split("=");
                                if (parts[0].equalsIgnoreCase("id")) {
                                    if (Integer.parseInt(parts[1])==id) {
                                        br.close();
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
                br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }
    
    /**
     * Uses the current autoInc value and then increments it, so with autoInc at 5, two calls store
     * ids 5 and 6. The id is not checked against stored records.
     */
    @Override
    public void create(String name) {
        Entity e = new Entity();
        e.setName(name);
        e.setId(autoInc++);
        write(e);
    }

    /**
     * Returns false without writing when checkForId reports that id is already used anywhere in
     * the directory.
     */
    @Override
    public boolean create(Integer id, String name) {
        if(!checkForId(id)) return false;
        Entity e = new Entity();
        e.setId(id);
        e.setName(name);
        write(e);
        return true;
    }

    /**
     * Also consumes one autoInc value; mapa becomes the property map, written as key=value pairs.
     */
    @Override
    public void create(String name, Map<String, String> mapa) {
        Entity e = new Entity();
        e.setName(name);
        e.setId(autoInc++);
        e.setMapProperties(mapa);
        write(e);
    }

    @Override
    public boolean create(Integer id, String name, Map<String, String> mapa) {
        if(!checkForId(id)) return false;
        Entity e = new Entity();
        e.setId(id);
        e.setName(name);
        e.setMapProperties(mapa);
        write(e);
        return true;
    }

    /**
     * Consumes two autoInc values, outer first: with autoInc at 3 the entity gets 3, the nested
     * one gets 4, and autoInc ends at 5. The nested entity has no name, so write stores it as
     * name=null and importCustom reads back the string null.
     */
    public void create(String name, String nestedName, Map<String, String> nestedMapa) {
        Entity e = new Entity();
        e.setName(name);
        e.setId(autoInc++);
        Entity nestedEntity = new Entity();
        nestedEntity.setId(autoInc++);
        nestedEntity.setMapProperties(nestedMapa);
        e.getMapEntityProperties().put(nestedName, nestedEntity);
        System.out.println("--------------");
        System.out.println(e.toString());
        System.out.println("--------------");
        write(e);
    }
    /**
     * Unlike the overload without an id, this one gives the nested entity no id. write stores it
     * as id=null, which importCustom turns back into a null id.
     */
    @Override
    public boolean create(Integer id, String name, String nestedName, Map<String, String> nestedMapa) {
        if(!checkForId(id)) return false;
        Entity e = new Entity();
        e.setId(id);
        e.setName(name);
        Entity ne = new Entity();
        ne.setMapProperties(nestedMapa);
        e.getMapEntityProperties().put(nestedName, ne);
        write(e);
        return true;
    }

    /**
     * Only the outer entity consumes an autoInc value; the nested one is written with id=null and
     * name=null.
     */
    @Override
    public void create(String name, Map<String, String> mapa, String nestedName, Map<String, String> nestedMapa) {
        Entity e = new Entity();
        e.setId(autoInc++);
        e.setName(name);
        e.setMapProperties(mapa);
        Entity ne = new Entity();
        ne.setMapProperties(nestedMapa);
        e.getMapEntityProperties().put(nestedName, ne);
        write(e);
    }
    /**
     * checkForId covers nested ids too, so id is rejected if any nested entity already uses it.
     */
    @Override
    public boolean create(Integer id, String name, Map<String, String> mapa, String nestedName, Map<String, String> nestedMapa) {
        if(!checkForId(id)) return false;
        Entity e = new Entity();
        e.setId(id);
        e.setName(name);
        e.setMapProperties(mapa);
        Entity ne = new Entity();
        ne.setMapProperties(nestedMapa);
        e.getMapEntityProperties().put(nestedName, ne);
        write(e);
        return true;
    }

    /**
     * Searches the files in listFiles order for the first entity whose id equals id. It puts a new
     * nested entity holding nestedMapa under nestedName, replacing any entry of that name, empties
     * that file, and hands the file's entities back to write one by one. Returns false when no
     * entity matches or the file cannot be emptied.
     */
    @Override
    public boolean createNested(Integer id, String nestedName, Map<String, String> nestedMapa) {
        List<Entity> entiteti = new ArrayList<>();
        File[] files = new File(fileName).listFiles();
        String putanja = "";
        for (File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            entiteti.addAll(importCustom(file.getAbsolutePath()));
            boolean nasao = false;
            for (Entity e : entiteti) {
                if (Objects.equals(e.getId(), id)) {
                    Entity ug = new Entity();
                    ug.setMapProperties(nestedMapa);
                    e.getMapEntityProperties().put(nestedName, ug);
                    nasao = true;
                    putanja = file.getAbsolutePath();
                    break;
                }
            }
            if (nasao) {
                break;
            }
            // Clearing the list between files means that, when the loop breaks, it holds only the
            // matching file's entities.
            entiteti.clear();
        }
        if(putanja.equals("")){
            return false;
        }
        try {
            // A FileWriter without the append flag truncates the file, so the write calls below
            // start from an empty file. Each write picks its own target, so the entities end up in
            // whichever file write chooses, which need not be this one.
            FileWriter fw = new FileWriter(new File(putanja));
            fw.write("");
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        for (Entity e : entiteti) {
            write(e);
        }
        return true;
    }

    /**
     * Concatenates importCustom results for every regular file in the fileName directory. fileName
     * must name an existing directory, since listFiles returns null otherwise. The order follows
     * listFiles, which the File API does not specify.
     */
    @Override
    public List<Entity> read() {
        ArrayList<Entity> entiteti = new ArrayList<>();
        File[] files = new File(fileName).listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                continue;
            }
            entiteti.addAll(importCustom(f.getAbsolutePath()));
        }
        // br is 0 here on every call, because only the ++br below changes it and that runs only
        // while auto is true. So the first call sets auto to false, and autoInc is never changed
        // by read.
        if(br == 0){
            auto = false;
        }
        if(auto) autoInc = ++br;
        return entiteti;
    }

    /**
     * Starts from a copy of every stored entity and removes each one that fails any condition, so
     * the result holds only entities passing all of them. An empty map, or an empty nestedName,
     * switches that filter off. All five arguments must be non-null.
     */
    @Override
    public List<Entity> search(Map<String, String> correct, Map<String, String> startsWith, String nestedName, Map<String, String> nestedCorrect, Map<String, String> startsWithNested) {
        List<Entity> entiteti = read();
        List<Entity> kopija = new ArrayList<>();
        kopija.addAll(entiteti);

        for (Entity e : entiteti) {
            if (!correct.isEmpty()) {
                for (String polje : correct.keySet()) {
                    // correct is matched by exact, case-sensitive equality: id is parsed as an
                    // integer, name is compared to the entity name, and any other key is looked up
                    // in the property map. A null id or name, or a missing property, also removes
                    // the entity. For example, correct {color=red} keeps only entities whose color
                    // is red.
                    if (polje.equals("id")) {
                        Integer id = Integer.parseInt(correct.get(polje));
                        if (e.getId() != null) {
                            if (!e.getId().equals(id)) {
                                kopija.remove(e);
                            }
                        } else {
                            kopija.remove(e);
                        }
                    } else if (polje.equals("name")) {
                        if (e.getName() != null) {
                            if (!e.getName().equals(correct.get(polje))) {
                                kopija.remove(e);
                            }
                        } else {
                            kopija.remove(e);
                        }
                    } else {
                        if (e.getMapProperties().containsKey(polje)) {
                            if (!correct.get(polje).equals(e.getMapProperties().get(polje))) {
                                kopija.remove(e);
                            }
                        } else {
                            kopija.remove(e);
                        }
                    }
                }
            }

            // startsWith has no id case, so an id key is looked up in the property map. The prefix
            // test uses String.startsWith, where an empty prefix always passes.
            if (!startsWith.isEmpty()) {
                for (String polje : startsWith.keySet()) {
                    if (polje.equals("name")) {
                        if (e.getName() != null) {
                            if (!e.getName().startsWith(startsWith.get(polje))) {
                                kopija.remove(e);
                            }
                        } else {
                            kopija.remove(e);
                        }
                    } else {
                        if (e.getMapProperties().containsKey(polje)) {
                            if (!e.getMapProperties().get(polje).startsWith(startsWith.get(polje))) {
                                kopija.remove(e);
                            }
                        } else {
                            kopija.remove(e);
                        }
                    }
                }
            }
            // Whenever nestedName is non-empty, an entity without an entry of that name is
            // dropped, even when both nested maps are empty.
            if (!nestedName.equals("")) {
                if (e.getMapEntityProperties().containsKey(nestedName)) {
                    Entity nested = e.getMapEntityProperties().get(nestedName);
                    if (!nestedCorrect.isEmpty()) {
                        // Nested conditions follow the same rules as the top-level ones, applied
                        // to the entity stored under nestedName.
                        for (String ugnjPolje : nestedCorrect.keySet()) {
                            if (ugnjPolje.equals("id")) {
                                Integer id = Integer.parseInt(nestedCorrect.get(ugnjPolje));
                                if (nested.getId() != null) {
                                    if (!nested.getId().equals(id)) {
                                        kopija.remove(e);
                                    }
                                } else {
                                    kopija.remove(e);
                                }
                            } else if (ugnjPolje.equals("name")) {
                                if (nested.getName() != null) {
                                    if (!nested.getName().equals(nestedCorrect.get(ugnjPolje))) {
                                        kopija.remove(e);
                                    }
                                } else {
                                    kopija.remove(e);
                                }
                            } else {
                                if (nested.getMapProperties().containsKey(ugnjPolje)) {
                                    if (!nestedCorrect.get(ugnjPolje).equals(nested.getMapProperties().get(ugnjPolje))) {
                                        kopija.remove(e);
                                    }
                                } else {
                                    kopija.remove(e);
                                }
                            }
                        }
                    }
                    if (!startsWithNested.isEmpty()) {
                        for (String ugnjPolje : startsWithNested.keySet()) {
                            if (ugnjPolje.equals("name")) {
                                if (!nested.getName().startsWith(startsWithNested.get(ugnjPolje))) {
                                    kopija.remove(e);
                                }
                            } else {
                                if (nested.getMapProperties().containsKey(ugnjPolje)) {
                                    if (!nested.getMapProperties().get(ugnjPolje).startsWith(startsWithNested.get(ugnjPolje))) {
                                        kopija.remove(e);
                                    }
                                } else {
                                    kopija.remove(e);
                                }
                            }
                        }
                    }
                } else {
                    kopija.remove(e);
                }
            }
        }
        return kopija;
    }

    /**
     * Adds e to an existing file or to a new one, re-importing that file's entities and rewriting
     * the whole file. With entityPerFile at 5, a file of 3 entities qualifies and ends with 4,
     * while a file of 4 does not, so files stop growing at entityPerFile - 1 entities.
     */
    @Override
    protected void write(Entity e) {
        try {
            // The target file is rewritten with its own entities plus e.
            List<Entity> entiteti = new ArrayList<>();
            String putanja = "";

            File[] files = new File(fileName).listFiles();
            System.out.println("files: " + files);

            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                List<Entity> uFajlu = importCustom(file.getAbsolutePath());
                // The count is per file, and the last file seen that holds fewer than
                // entityPerFile - 1 entities becomes the target. An empty file also qualifies.
                if(uFajlu.size()<entityPerFile-1) {
                    putanja = file.getAbsolutePath();
                    entiteti = uFajlu;
                }
            }
            File file = null;
            int i=0;
            // When no file qualifies, the lowest unused name in the series SKTest0, SKTest1 and so
            // on is chosen. With SKTest0 and SKTest1 present, this gives SKTest2.
            if(putanja.equals("")){
                putanja = fileName+File.separator+"SKTest"+i;
                file = new File(putanja);
                while(file.exists()){
                    i++;
                    putanja = fileName+File.separator+"SKTest"+i;
                    file = new File(putanja);
                }
                // createNewFile makes the file before the FileWriter opens it; the exists loop
                // above ensures the name was free when checked.
                file.createNewFile();
            }else{
                file = new File(putanja);
            }
            
            entiteti.add(e);
            // The FileWriter truncates the file when it opens, so the list must already hold every
            // entity that is to stay in it.
            FileWriter fw = new FileWriter(file);
            fw.write("");
            for (Entity x : entiteti) {
                // Each record is written as @id=..,name=.., then ,key=value for each property and
                // ,nestedName{@id=..-name=..-key=value} for each nested entity, closed by ; and a
                // newline. This is the layout importCustom parses, and a null id or name becomes
                // the text null.
                fw.append("@id=" + x.getId());
                fw.append(",name=" + x.getName());
                if (x.getMapProperties() != null || !x.getMapProperties().isEmpty()) {
                    for (Map.Entry<String, String> en : x.getMapProperties().entrySet()) {
                        fw.append("," + en.getKey() + "=" + en.getValue());
                    }
                }
                if (x.getMapEntityProperties() != null || !x.getMapEntityProperties().isEmpty()) {
                    for (Map.Entry<String, Entity> en : x.getMapEntityProperties().entrySet()) {
                        fw.append("," + en.getKey() + "{");
                        Entity temp = en.getValue();
                        fw.append("@id=" + temp.getId() + "-name=" + temp.getName());
                        if (temp.getMapProperties() != null || !temp.getMapProperties().isEmpty()) {
                            for (Map.Entry<String, String> tm : temp.getMapProperties().entrySet()) {
                                fw.append("-" + tm.getKey() + "=" + tm.getValue());
                            }
                        }
                        fw.append("}");
                    }
                }
                fw.append(";\n");
            }
            // An IOException anywhere in the method is printed and not rethrown, so the create
            // overloads still return true when the write failed.
            fw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean delete(Integer id) {
        // Each file is rewritten with its own entities except those whose id equals id; a null id
        // matches a null id. Returns true if at least one entity was left out.
        boolean ret = false;
        try {
            File[] files = new File(fileName).listFiles();
            System.out.println("files: " + files);

            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                // Entities are imported before the FileWriter opens and truncates the file; in the
                // other order, the file would be read back empty.
                List<Entity> entiteti = importCustom(file.getAbsolutePath());
                FileWriter fw = new FileWriter(file);
                fw.write("");
                for (Entity x : entiteti) {
                    if (Objects.equals(x.getId(), id)) {
                        ret = true;
                        continue;
                    }
                    // Kept entities are written in the same layout write uses, so the file stays
                    // readable by importCustom. Files with nothing removed are still rewritten.
                    fw.append("@id=" + x.getId());
                    fw.append(",name=" + x.getName());
                    if (x.getMapProperties() != null || !x.getMapProperties().isEmpty()) {
                        for (Map.Entry<String, String> en : x.getMapProperties().entrySet()) {
                            fw.append("," + en.getKey() + "=" + en.getValue());
                        }
                    }
                    if (x.getMapEntityProperties() != null || !x.getMapEntityProperties().isEmpty()) {
                        for (Map.Entry<String, Entity> en : x.getMapEntityProperties().entrySet()) {
                            fw.append("," + en.getKey() + "{");
                            Entity temp = en.getValue();
                            fw.append("@id=" + temp.getId() + "-name=" + temp.getName());
                            if (temp.getMapProperties() != null || !temp.getMapProperties().isEmpty()) {
                                for (Map.Entry<String, String> tm : temp.getMapProperties().entrySet()) {
                                    fw.append("-" + tm.getKey() + "=" + tm.getValue());
                                }
                            }
                            fw.append("}");
                        }
                    }
                    fw.append(";\n");
                }
                fw.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    public int delete(String name, Map<String, String> values) {
        // Each file is rewritten without its removed entities; returns how many were removed. name
        // and values must be non-null.
        int cnt = 0;
        boolean ret1 = false;
        boolean ret2 = false;
        try {
            File[] files = new File(fileName).listFiles();
            System.out.println("files: " + files);

            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                List<Entity> entiteti = importCustom(file.getAbsolutePath());
                FileWriter fw = new FileWriter(file);
                fw.write("");
                for (Entity x : entiteti) {
                    // The flags are reset for each entity. ret1 marks a name or property match,
                    // and ret2 marks that the property test passed or did not apply; an entity is
                    // removed only when both are set.
                    ret1 = false;
                    ret2 = false;
                    if (x.getName().equals(name)) {
                        ret1 = true;
                    }
                    // When the entity and values both have properties, any equal key-value pair
                    // removes the entity whatever its name; otherwise the name alone decides. With
                    // name a and values {k=v}, an entity named b with k=v is removed, one named a
                    // with only k=w is kept, and one named a with no properties is removed.
                    if(!x.getMapProperties().isEmpty() && !values.isEmpty()){
                        for (Map.Entry<String, String> en : x.getMapProperties().entrySet()) {
                            for (Map.Entry<String, String> jj : values.entrySet()) {

                                if (en.getKey().equals(jj.getKey()) && en.getValue().equals(jj.getValue())) {
                                    System.out.println("naso");
                                    ret2 = true;
                                    ret1 = true;
                                }
                            }
                        }
                    }else{
                        ret2 = true;
                    }
                    // An empty name together with empty values removes nothing, even from entities
                    // whose name is empty.
                    if(name.equals("") && values.isEmpty()){
                        System.out.println("emptiness");
                        ret1 = false;
                        ret2 = false;
                    }
                    if (ret2 && ret1) {
                        System.out.println("Brise se: "+x.getName());
                        cnt++;
                    }else{
                        fw.append("@id=" + x.getId());
                        fw.append(",name=" + x.getName());
                        if (x.getMapProperties() != null || !x.getMapProperties().isEmpty()) {
                            for (Map.Entry<String, String> en : x.getMapProperties().entrySet()) {
                                fw.append("," + en.getKey() + "=" + en.getValue());
                            }
                        }
                        if (x.getMapEntityProperties() != null || !x.getMapEntityProperties().isEmpty()) {
                            for (Map.Entry<String, Entity> en : x.getMapEntityProperties().entrySet()) {
                                fw.append("," + en.getKey() + "{");
                                Entity temp = en.getValue();
                                fw.append("@id=" + temp.getId() + "-name=" + temp.getName());
                                if (temp.getMapProperties() != null || !temp.getMapProperties().isEmpty()) {
                                    for (Map.Entry<String, String> tm : temp.getMapProperties().entrySet()) {
                                        fw.append("-" + tm.getKey() + "=" + tm.getValue());
                                    }
                                }
                                fw.append("}");
                            }
                        }
                        fw.append(";\n");
                    }
                
                }
                fw.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // cnt sums removals over all files. An IOException stops the remaining files, and the
        // count so far is returned.
        return cnt;
    }
}
