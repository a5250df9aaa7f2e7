package unnamed;

/**
 * Creates the map URLs and file names for the different map sources.
 */
public abstract class MapSource {

    /**
     * "OSM" with at least three values selects URL tiles; the third value must be an integer, or
     * Integer.valueOf throws.
     */
    public static MapSource createMapSource(Layer dataLayer, String tiles) {
        String [] param = StringUtil.split(tiles, ',', 'c');
        // check the first parameter for the source type
        if ( checkType("OSM", param, 3) ){
            return new TileUrlSource(dataLayer,param[1] ,Integer.valueOf(param[2]).intValue());
        }else{
            // fall back to npg maps
            return new NpgMapSource(dataLayer);
        }
    }

    private static boolean checkType(String type, String [] params, int parameterLength){
        boolean hit = false;
        if (params.length > 0 && type.equals(params[0])){
            // A matching type with too few values throws instead of returning false.
            if (params.length < parameterLength){
                throw MapSource.<RuntimeException>throwUnchecked(new Exception("checkType: "+ type+" Not enought parameters passed! expected: "+ parameterLength+" actual: "+params.length ));
            }
            hit = true;
        }
		return hit;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public abstract String buildUrl(int tilePosX, int tilePosY);
	public abstract String buildFileName(String prefix, int tilePosX, int tilePosY, boolean extension);
}
