package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * Turns an object into a text that a property can hold, and back: Java serialization in Base64.
 * An object that cannot be serialized gives "".
 */
public class Serializer {

    public static String serialize(Object o) {
        if (!(o instanceof Serializable)) return "";
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buf);
            out.writeObject(o);
            out.close();
            return Base64.getEncoder().encodeToString(buf.toByteArray());
        } catch (IOException e) {
            Log.warn("serialize " + o, e);
            return "";
        }
    }

    /** The object text stands for; throws when text holds none. */
    public static Object deserialize(String text) throws IOException, ClassNotFoundException {
        if (text == null || text.length() == 0) {
            throw new IOException("nothing stored");
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
