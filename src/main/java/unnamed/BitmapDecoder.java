package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Turns the bytes of a tile (PNG, JPEG, ...) into an image. */
public class BitmapDecoder
{
	public static Icon decode(PackStream in)
	{
		return decode(in, 1);
	}

	/** sampleScale 2 or more reads every n-th pixel. Throws when the bytes are no image. */
	public static Icon decode(PackStream in, int sampleScale)
	{
		byte[] data = in.readAll();
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = sampleScale < 1 ? 1 : sampleScale;
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, o);
		if (b == null)
			throw new IllegalArgumentException("Kein Bild (" + data.length + " Bytes)");
		return new Icon(b);
	}

	/** A light grey tile for tiles that are missing or broken. */
	public static Icon createEmpty(int w, int h)
	{
		Icon icon = Icon.create(w, h);
		icon.bitmap.eraseColor(0xFFE0E0E0);
		return icon;
	}
}
