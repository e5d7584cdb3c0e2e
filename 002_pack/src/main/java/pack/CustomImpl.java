/*
 * Stores entities as text lines in files inside the directory held in the inherited fileName, one
 * entity per line. Each create overload builds an Entity and passes it to write, which reloads a
 * file with room, adds the entity and rewrites that whole file. read parses every file through
 * importCustom, and search filters the result of read. The create overloads that take an explicit
 * id first scan all files with checkForId and write nothing on a clash; the others take ids from
 * the inherited autoInc counter. The static block registers an instance with StorageManager as
 * soon as the class is loaded.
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

public class CustomImpl extends Storage{

    private int br;
    private Boolean auto;

    static{
        // Runs once when the class is loaded, which is why Main loads this class by name before
        // asking StorageManager for an exporter.
        StorageManager.registerExporter(new CustomImpl());
    }
    public CustomImpl(){
        this.auto = true;
        br = 0;
    }

    // Each entity is one line: @id=..,name=..,key=value,nested{@id=..-name=..-key=value};
    public List<Entity> importCustom(String file){
        List<Entity> entiteti= new ArrayList<Entity>();

        // A zero-length file yields an empty list without opening a reader.
        if(new File(file).length()==0){
            return entiteti;
        }
        BufferedReader br= null;
        try {
            br = new BufferedReader(new FileReader(new File(file)));
            String line="";

            while((line=br.readLine())!=null){
                // Skipping lines that do not both start with '@' and end with ';' also skips blank
                // lines and any trailing text.
                if(!line.startsWith("@") || !line.endsWith(";")){
                    continue;
                }
                // Drops the leading '@' and the trailing ';' so that only comma-separated fields
                // remain.
                line= line.substring(1,line.length()-1);
                System.out.println("line: "+line);
                char[] cs= line.toCharArray();
                Entity e= new Entity();
                for (int i = 0; i < cs.length; i++) {
                    String s="";
                    // Collects one field up to the next comma; the for loop's own i++ then steps
                    // over that comma. Because fields are split on ',', '=', '-' and '{', a value
                    // holding one of those characters is cut apart.
                    while(i<cs.length && cs[i]!=',' && cs[i]!=';'){
                        s+=cs[i];
                        i++;
                    }

                    // For example, the field adresa{@id=4-name=x-grad=NS} splits on '{' into
                    // "adresa" and "@id=4-name=x-grad=NS}".
                    if(s.contains("{")){
                        String[] ug= s.split("\\{");
                        String name= ug[0];
                        // The substring removes the nested '@' and the closing '}', leaving
                        // "id=4-name=x-grad=NS" to split on '-' into key=value pairs.
                        String ugnj= ug[1].substring(1, ug[1].length()-1);
                        String[] zarez=ugnj.split("-");
                        Entity u = new Entity();
                        for(String x: zarez){
                            String[] str= x.split("=");
                            // Keys "id" and "name" match case-insensitively and fill the fields;
                            // an id of null, written for a nested entity created without one,
                            // stays null, and any other id that is not an int throws
                            // NumberFormatException out of this method.
                            if(str[0].equalsIgnoreCase("id")){
                                if(!str[1].equals("null")) u.setId(Integer.parseInt(str[1]));
                            }else if(str[0].equalsIgnoreCase("name")){
                                u.setName(str[1]);
                            }else{
                                u.getMapProperties().put(str[0], str[1]);
                            }
                        }
                        e.getMapEntityProperties().put(name, u);
                    }else{

                        String[] str= s.split("=");
                        if(str[0].equalsIgnoreCase("id")){
                            // A top-level id that does not parse as an int throws
                            // NumberFormatException out of this method.
                            e.setId(Integer.parseInt(str[1]));
                        }else if(str[0].equalsIgnoreCase("name")){
                            e.setName(str[1]);
                        }else{
                            e.getMapProperties().put(str[0], str[1]);
                        }
                    }
                }
                if(e!=null)
                    entiteti.add(e);
            }
            // On an IOException the stack trace is printed and the entities parsed so far are
            // still returned.
            br.close();

        } catch (IOException e) {

            e.printStackTrace();
        }


        return entiteti;
    }
    /**
     * Returns true only when no top-level or nested id in any non-empty file of the directory
     * equals id. It uses the same field splitting as importCustom but keeps no entities.
     */
    private boolean checkForId(int id){
        File[] files= new File(fileName).listFiles();

        for(File file: files){
            if(file.isDirectory() || file.length()==0){
                continue;
            }
            try {
                BufferedReader br= new BufferedReader(new FileReader(file));
                String line="";
                while((line=br.readLine())!=null){
                    if(!line.startsWith("@") || !line.endsWith(";")){
                        continue;
                    }
                    line= line.substring(1,line.length()-1);
                    System.out.println(line);
                    char[] cs= line.toCharArray();
                    for (int i = 0; i < cs.length; i++) {
                        String s="";
                        while(i<cs.length && cs[i]!=',' && cs[i]!=';'){
                            s+=cs[i];
                            i++;
                        }

                        if(s.contains("{")){
                            String[] ug= s.split("\\{");
                            String ugnj= ug[1].substring(1, ug[1].length()-1);
                            String[] zarez=ugnj.split("-");
                            for(String x: zarez){
                                String[] str= x.split("=");
                                if(str[0].equalsIgnoreCase("id")){
                                    // A nested id written as null is skipped instead of being
                                    // parsed.
                                    if(!str[1].equals("null") && Integer.parseInt(str[1])==id){
                                        // Closes the reader before the early return, because the
                                        // close after the loop is not reached on this path.
                                        br.close();
                                        return false;
                                    }
                                }
                            }

                        }else{

                            String[] str= s.split("=");
                            if(str[0].equalsIgnoreCase("id")){
                                if(Integer.parseInt(str[1])==id) {
                                    br.close();
                                    return false;
                                }
                            }

                        }
                    }

                }
                br.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return true;
    }
    @Override
    public void create(String name) {

        Entity e=new Entity();
        e.setName(name);
        // The post-increment uses the current counter: with autoInc at 5 this entity gets id 5 and
        // the counter moves to 6.
        e.setId(autoInc++);
        write(e);

    }

    @Override
    public boolean create(Integer id, String name) {
        // An id already present anywhere in the directory makes this return false without writing.
        if(!checkForId(id))
            return false;

        Entity e= new Entity();

        e.setId(id);
        e.setName(name);
        write(e);
        return true;
    }

    @Override
    public void create(String name, Map<String, String> mapa) {
        Entity e= new Entity();
        e.setName(name);
        e.setId(autoInc++);
        e.setMapProperties(mapa);
        write(e);
    }

    @Override
    public boolean create(Integer id, String name, Map<String, String> mapa) {
        if(!checkForId(id))
            return false;

        Entity e= new Entity();
        e.setId(id);
        e.setName(name);
        e.setMapProperties(mapa);
        write(e);
        return true;
    }

    @Override
    public void create(String name, String nestedName, Map<String, String> nestedMapa) {
        Entity e=new Entity();
        e.setName(name);
        e.setId(autoInc++);
        Entity nestedEntity= new Entity();
        // Two ids are consumed: with autoInc at 5 the parent gets 5, the nested entity gets 6, and
        // the counter ends at 7.
        nestedEntity.setId(autoInc++);
        nestedEntity.setMapProperties(nestedMapa);
        e.getMapEntityProperties().put(nestedName, nestedEntity);
        System.out.println("--------------");
        System.out.println(e.toString());
        System.out.println("--------------");
        write(e);

    }

    @Override
    public boolean create(Integer id, String name, String nestedName, Map<String, String> nestedMapa) {
        if(!checkForId(id))
            return false;

        Entity e=new Entity();
        e.setId(id);
        e.setName(name);
        // The nested entity gets no id here, so write stores it as id=null.
        Entity ne= new Entity();
        ne.setMapProperties(nestedMapa);
        e.getMapEntityProperties().put(nestedName, ne);
        write(e);

        return true;
    }

    @Override
    public void create(String name, Map<String, String> mapa, String nestedName, Map<String, String> nestedMapa) {
        Entity e=new Entity();
        e.setId(autoInc++);
        e.setName(name);
        e.setMapProperties(mapa);
        Entity ne= new Entity();
        ne.setMapProperties(nestedMapa);
        e.getMapEntityProperties().put(nestedName, ne);
        write(e);
    }

    @Override
    public boolean create(Integer id, String name, Map<String, String> mapa, String nestedName, Map<String, String> nestedMapa) {
        if(!checkForId(id))
            return false;

        Entity e=new Entity();
        e.setId(id);
        e.setName(name);
        e.setMapProperties(mapa);
        Entity ne= new Entity();
        ne.setMapProperties(nestedMapa);
        e.getMapEntityProperties().put(nestedName, ne);
        write(e);
        return true;
    }

    /**
     * Puts a nested entity under nestedName into the first entity found with this id, replacing a
     * nested entry of the same name, then rewrites that file. Returns false when no file holds the
     * id or that file cannot be emptied.
     */
    public boolean createNested(Integer id, String nestedName, Map<String, String> nestedMapa){
        // Imports one file at a time and stops at the first file holding an entity with this id.
        // Objects.equals also matches a null id when the parsed entity has none.
        List<Entity> entiteti= new ArrayList<>();
        File[] files= new File(fileName).listFiles();
        String putanja="";
        for(File file: files){
            if(file.isDirectory()) continue;

          entiteti.addAll(importCustom(file.getAbsolutePath()));
          boolean nasao=false;
          for(Entity e: entiteti){
              if(Objects.equals(e.getId(), id)) {
                  Entity ug= new Entity();
                  ug.setMapProperties(nestedMapa);
                  e.getMapEntityProperties().put(nestedName, ug);
                  nasao=true;
                  putanja=file.getAbsolutePath();
                  break;
              }
          }
          if(nasao) break;
          // Clearing after each non-matching file leaves entiteti holding only the matched file's
          // entities.
          entiteti.clear();
        }

        // An empty path means no file held the id.
        if(putanja.equals("")){
            return false;
        }

        try {
            // Opening the FileWriter without append truncates the file; its entities are then
            // added back one by one.
            FileWriter fw= new FileWriter(new File(putanja));
            fw.write("");
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Each write call reloads the directory and chooses its target file again, by the same
        // size rule as any other write.
        for(Entity e: entiteti){
            write(e);
        }
        return true;
    }


    @Override
    public List<Entity> read() {
        ArrayList<Entity> entiteti= new ArrayList<>();
        File[] files= new File(this.fileName).listFiles();

        for(File f: files){
            if(f.isDirectory()) continue;
            entiteti.addAll(importCustom(f.getAbsolutePath()));
        }

        // While br is 0, auto is set to false, and autoInc is assigned from br only while auto
        // stays true.
        if(br==0){
            auto=false;
        }
        if(auto) {
            autoInc = ++br;
        }

        return entiteti;
    }

    @Override
    public List<Entity> search(Map<String, String> correct, Map<String, String> startsWith, String nestedName, Map<String, String> nestedCorrect, Map<String, String> startsWithNested) {
        List<Entity> entiteti= read();
        List<Entity> kopija= new ArrayList<>();
        // Starts from a copy of every entity and removes each one that fails a criterion; removing
        // an entity that is already gone leaves the list unchanged.
        kopija.addAll(entiteti);

        for(Entity e: entiteti){
            if(!correct.isEmpty()){
                for(String polje: correct.keySet()){

                    // The keys "id" and "name" test the entity's own fields and every other key
                    // tests its property map. An id value that does not parse as an int throws
                    // NumberFormatException.
                    if(polje.equals("id")) {

                        Integer id = Integer.parseInt(correct.get(polje));

                        if (e.getId() != null) {
                            if(!e.getId().equals(id)){
                                kopija.remove(e);
                            }
                        } else {
                            kopija.remove(e);
                        }
                        continue;
                    } else if(polje.equals("name")){
                        if(e.getName()!=null){
                            if(!e.getName().equals(correct.get(polje))){
                                kopija.remove(e);
                            }
                        }else{
                            kopija.remove(e);
                        }
                        continue;
                    }
                    // An entity that lacks the property is removed just as if its value differed.
                    if(e.getMapProperties().containsKey(polje)){
                        if(!correct.get(polje).equals(e.getMapProperties().get(polje))){
                            kopija.remove(e);
                        }
                    }else{
                        kopija.remove(e);
                    }
                }
            }
            if(!startsWith.isEmpty()){
                for(String polje: startsWith.keySet()){
                    // Only "name" has its own branch here, so a key of "id" is looked up in the
                    // property map like any other key.
                    if(polje.equals("name")){
                        if(e.getName()!=null){
                            if(!e.getName().startsWith(startsWith.get(polje))){
                                kopija.remove(e);
                            }
                        }else{
                            kopija.remove(e);
                        }
                        continue;
                    }
                    if(e.getMapProperties().containsKey(polje)){
                        if(!e.getMapProperties().get(polje).startsWith(startsWith.get(polje))){
                            kopija.remove(e);
                        }
                    }else{
                        kopija.remove(e);
                    }
                }
            }
            // An empty nestedName turns off every nested check; any other name also requires the
            // entity to hold a nested entry under it.
            if(!nestedName.equals("")){
                if(e.getMapEntityProperties().containsKey(nestedName)){

                    Entity nested= e.getMapEntityProperties().get(nestedName);
                    if(!nestedCorrect.isEmpty()){
                        for(String ugnjPolje: nestedCorrect.keySet()){

                            if(ugnjPolje.equals("id")) {
                                Integer id = Integer.parseInt(nestedCorrect.get(ugnjPolje));
                                if (nested.getId()!=null) {
                                    if(!nested.getId().equals(id)) {
                                        kopija.remove(e);
                                    }
                                } else {
                                    kopija.remove(e);
                                }
                                continue;
                            }else if(ugnjPolje.equals("name")){
                                if(nested.getName()!=null){
                                    if(!nested.getName().equals(nestedCorrect.get(ugnjPolje))){
                                        kopija.remove(e);
                                    }
                                }else{
                                    kopija.remove(e);
                                }
                                continue;
                            }
                            if(nested.getMapProperties().containsKey(ugnjPolje)){
                                if(!nestedCorrect.get(ugnjPolje).equals(nested.getMapProperties().get(ugnjPolje))){
                                    kopija.remove(e);
                                }
                            }else{
                                kopija.remove(e);
                            }
                        }
                    }
                    if(!startsWithNested.isEmpty()){
                        for(String ugnjPolje: startsWithNested.keySet()){
                            if(ugnjPolje.equals("name")){
                                if(!nested.getName().startsWith(startsWithNested.get(ugnjPolje))){
                                    kopija.remove(e);
                                }
                                continue;
                            }
                            if(nested.getMapProperties().containsKey(ugnjPolje)){
                                if(!nested.getMapProperties().get(ugnjPolje).startsWith(startsWithNested.get(ugnjPolje))){
                                    kopija.remove(e);
                                }
                            }else{
                                kopija.remove(e);
                            }
                        }
                    }
                }else{
                    // An entity with no nested entry of that name is dropped even when the nested
                    // maps are empty.
                    kopija.remove(e);
                }
            }
        }
        return kopija;
    }

    @Override
    protected void write(Entity e) {

        // Rewrites a whole file: the target gets its own entities plus e, in the line format
        // importCustom reads.
        try{
            List<Entity> entiteti= new ArrayList<>();
            String putanja="";
            File[] files= new File(fileName).listFiles();
            System.out.println("files: "+files);

            for(File file:files){
                if(file.isDirectory()) continue;
                List<Entity> uFajlu= importCustom(file.getAbsolutePath());
                // The count checked is the file's own, and the last file that passes becomes the
                // target.
                if(uFajlu.size()<entityPerFile-1){
                    // With entityPerFile at 3, a file holding 1 entity passes (1 < 2) and grows to
                    // 2, after which it no longer qualifies; each file therefore stays at or below
                    // entityPerFile - 1.
                    putanja=file.getAbsolutePath();
                    entiteti=uFajlu;
                }

            }
            File file=null;

            if(putanja.equals("")){
                int i=0;
                // With no file that has room, a new file is named with a fixed prefix and the
                // lowest number from 0 up that does not exist yet.
                putanja=fileName+File.separator+"SKTest"+i;
                file= new File(putanja);
                while(file.exists()) {
                    i++;
                    putanja=fileName+File.separator+"SKTest"+i;
                    file= new File(putanja);
                }
                file.createNewFile();
            }else{
                file= new File(putanja);
            }

            System.out.println("OKOKOKOKOKOKOKOKOKOKOKOKOKOKOKOKOKOK");
            entiteti.add(e);
            // FileWriter without append mode truncates the file, so every entity in entiteti has
            // to be written again, the new one last.
            FileWriter fw= new FileWriter(file);
            fw.write("");
            for(Entity x: entiteti) {
                fw.append("@id="+x.getId());
                fw.append(",name="+x.getName());
                // A null or empty property map writes only the id and name fields.
                if(!(x.getMapProperties()==null || x.getMapProperties().isEmpty())) {
                    for(Map.Entry<String, String> en: x.getMapProperties().entrySet()){
                        fw.append(","+en.getKey()+"="+en.getValue());

                    }
                }
                if(!(x.getMapEntityProperties()==null || x.getMapEntityProperties().isEmpty())){
                    for(Map.Entry<String, Entity> en: x.getMapEntityProperties().entrySet()){
                        fw.append(","+en.getKey()+"{");
                        Entity temp=en.getValue();
                        // Nested fields use '-' instead of ',' so that importCustom reads the
                        // whole nested block as a single comma-separated field.
                        fw.append("@id="+temp.getId()+"-name="+temp.getName());

                        if(!(temp.getMapProperties()==null || temp.getMapProperties().isEmpty())){
                            for(Map.Entry<String, String> tm : temp.getMapProperties().entrySet()){
                                fw.append("-"+tm.getKey()+"="+tm.getValue());
                            }
                        }
                        fw.append("}");
                    }
                }
                // The ';' line end is required, because importCustom skips any line that does not
                // end with it.
                fw.append(";\n");

                System.out.println("Entitet\n"+x.toString());
            }
            fw.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }


}
