package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Loads the app's images by name from the class path folder /res/drawable/, enlarged by
 * DisplayScale, and keeps them for reuse. A name without an image gives null.
 */
public class ResourceLoader
{
    private static final String FOLDER = "/res/drawable/";
    private static final Hashtable cache = new Hashtable();

    public static Icon getImage(String name)
    {
        return load(name, true, true, false);
    }

    public static Icon getIcon(String name)
    {
        return getImage(name);
    }

    public static Icon loadImage(String name)
    {
        return getImage(name);
    }

    public static Icon loadIcon(String name)
    {
        return getImage(name);
    }

    public static Icon load(String name)
    {
        return getImage(name);
    }

    public static Icon loadIcon(String name, boolean cached)
    {
        return load(name, cached, true, false);
    }

    /**
     * @param cached keep the image for the next call
     * @param scaled enlarge by DisplayScale.scale
     * @param greyed a grey copy, for entries that cannot be used
     */
    public static Icon load(String name, boolean cached, boolean scaled, boolean greyed)
    {
        if (name == null)
        {
            return null;
        }
        String key = name + (scaled ? "" : "/1") + (greyed ? "/g" : "");
        Icon icon = (Icon) cache.get(key);
        if (icon != null)
        {
            return icon;
        }
        byte[] data = loadBytes(name, true);
        if (data == null)
        {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null)
        {
            return null;
        }
        if (scaled && DisplayScale.scale > 1)
        {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * DisplayScale.scale, bitmap.getHeight()
                    * DisplayScale.scale, true);
        }
        if (greyed)
        {
            Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix m = new ColorMatrix();
            m.setSaturation(0);
            Paint p = new Paint();
            p.setColorFilter(new ColorMatrixColorFilter(m));
            p.setAlpha(0x80);
            new Canvas(grey).drawBitmap(bitmap, 0, 0, p);
            bitmap = grey;
        }
        icon = new Icon(bitmap);
        if (cached)
        {
            cache.put(key, icon);
        }
        return icon;
    }

    /**
     * The bytes of an image (inDrawables true) or of any class path resource, or null.
     */
    public static byte[] loadBytes(String name, boolean inDrawables)
    {
        InputStream in = ResourceLoader.class.getResourceAsStream(inDrawables ? FOLDER + name : name);
        if (in == null)
        {
            return null;
        }
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * The icon of a list entry: a group (folder) or a map; in a choice list a selected entry
     * carries a green dot in its lower right corner.
     */
    public static Icon stateIcon(boolean group, boolean choice, boolean selected)
    {
        Icon base = getImage(group ? "directory.png" : "l_map.png");
        if (!choice || !selected || base == null)
        {
            return base;
        }
        String key = (group ? "directory" : "l_map") + "/selected";
        Icon icon = (Icon) cache.get(key);
        if (icon == null)
        {
            icon = Icon.create(base.getWidth(), base.getHeight());
            Graphics g = icon.getGraphics();
            g.drawImage(base, 0, 0, 20);
            g.setColor(0x00A000);
            g.fillArc(base.getWidth() / 2, base.getHeight() / 2, base.getWidth() / 2, base.getHeight() / 2, 0, 360);
            cache.put(key, icon);
        }
        return icon;
    }

    public static Icon getIcon(boolean group, boolean choice, boolean selected)
    {
        return stateIcon(group, choice, selected);
    }
}
