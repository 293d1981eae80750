/*
 * Stores one Java-serialized object per file in the app's private storage and reads it back,
 * logging each step. Reading returns null on any exception, such as a missing file or a class that
 * no longer matches, so callers must handle null.
 */
package eu.aldedor.mobility.android.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore {

    public static Object readObjectFromFile(Context context, String filename) {
        Object result = null;
        Logger.log("k", "deserializeObject() " + filename);
        try {
            FileInputStream fis = context.openFileInput(filename);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // readObject rebuilds the stored object graph as a plain Object, so the caller must
            // cast it to the type that was written.
            result = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Logger.log("k", e.getMessage());
            } else if (e.getLocalizedMessage() != null) {
                Logger.log("k", e.getLocalizedMessage());
            }
            Logger.log("k", "Deserialization unsuccessful, null returned!");
        }
        return result;
    }

    public static void writeObjectToFile(Context context, String filename, Object objectToWrite) {
        Logger.log("k", "serializeObject() " + filename);
        try {
            // Mode 0 is Context.MODE_PRIVATE, so an existing file of that name is replaced rather
            // than appended to.
            FileOutputStream fis = context.openFileOutput(filename, 0);
            ObjectOutputStream oos = new ObjectOutputStream(fis);
            oos.writeObject(objectToWrite);
            oos.close();
        } catch (Exception e) {
            Logger.log("k", e.getMessage());
        } finally {
            Logger.log("k", "serializeObject() finished");
        }
    }

}
