/*
 * Loads CustomImpl by name so that its static block registers it, then asks StorageManager for an
 * exporter on a directory path.
 */
package pack;

import spec.StorageManager;

public class Main {
    public static void main(String[] args){
        try {
            Class.forName("pack.CustomImpl");
            StorageManager.getExporter("C:\\Users\\user\\Desktop\\SKTestCustom");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
