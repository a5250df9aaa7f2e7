package unnamed;

import android.location.Location;
import android.os.Bundle;

import javax.microedition.location.QualifiedCoordinates;

public class ExtendedLocation extends Location
{
    boolean fromGps;
    
    public ExtendedLocation(Location source, boolean fromGps)
	{
    	this(source, fromGps, null);
	}
    
    public ExtendedLocation(Location source, boolean fromGps, Bundle extras)
	{
    	// Copies source; non-null extras are added to the copied ones (e.g. its NMEA sentences).
    	super(source); 
    	if (extras != null)
    	{
    		final Bundle all = source.getExtras() != null ? new Bundle(source.getExtras()) : new Bundle();
    		all.putAll(extras);
    		super.setExtras(all);
    	}
    	this.fromGps = fromGps;
	}
    
    public boolean isFromGps()
    {
    	return fromGps;
    }
    
	public QualifiedCoordinates toQualifiedCoordinates()
	{
		// The same accuracy is passed for horizontal and vertical; the altitude is narrowed to float.
		return new QualifiedCoordinates(super.getLatitude(), super.getLongitude(), (float)super.getAltitude(), super.getAccuracy(), super.getAccuracy());
	}
	
	@Override
	public float getSpeed()
	{
		return super.getSpeed();
	}
	
	public float getCourse()
	{
		return super.getBearing();
	}
	
	public String getExtraAsString(String key)
	{
		Bundle extras = super.getExtras();
		// Null when there are no extras or the key is absent; otherwise the value's toString.
		if(extras != null)
		{
			Object obj = extras.get(key);
			if (obj != null)
				return obj.toString();
		}
		return null;
	}
}
