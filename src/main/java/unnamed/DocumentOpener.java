package unnamed;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Opens a track's document in the viewer the device offers for its type. Page and position go
 * along as extras ("page", "x", "y").
 */
public class DocumentOpener {

    public static void open(String name, int page, int x, int y) {
        Uri uri;
        if (name.indexOf("://") > 0 && !name.startsWith("file://"))
            uri = Uri.parse(name);
        else
            uri = Uri.fromFile(new File(name.startsWith("file://") ? name.substring(7) : name));
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (type != null)
            intent.setDataAndType(uri, type);
        else
            intent.setData(uri);
        intent.putExtra("page", page);
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MIDlet.app.startActivity(intent);
    }
}
