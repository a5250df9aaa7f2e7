/*
 * Holds the last orientation readings. Static fields, shared by all instances, hold whether the
 * sensor should be used and whether it is registered. Each constructor makes itself the shared
 * instance, and the no-argument one clears both flags.
 */
package unnamed;

public class SensorState
{
    float sensorX;
    float sensorY;
    float sensorZ;
    static boolean useSensor;
    static boolean registered;
    static SensorState instance;
    
    public SensorState(){
    	instance = this;
    	useSensor = false;
    	registered = false;
    }
    
    public SensorState(float x, boolean enabled, float y, float z)
    {
    	instance = this;
    	// useSensor is set only for an all-zero, unregistered state; this constructor never clears
    	// it.
    	if (x == 0 && enabled == false && y == 0 && z == 0)
    	{
    		useSensor = true;
    	}
    	this.sensorX = x;
    	registered = enabled;
    	this.sensorY = y;
    	this.sensorZ = z;
    }
    
    public float getSensorX() {
		return sensorX;
	}
    
    public boolean isRegistered() {
		return registered;
	}

	public static SensorState getInstance()
	{
	    // getInstance creates the no-argument instance only when none exists yet, which resets
	    // both flags.
	    return (instance != null ? instance : new SensorState());
	}
}
