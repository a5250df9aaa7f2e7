/*
 * Builds local file paths for npg tiles from the layer's tile size and name, and supplies no URL.
 */
package unnamed;

public class NpgMapSource extends MapSource {
	private int tileSize;
	private String baseName;

	public NpgMapSource(Layer dataLayer) {
		this.tileSize = dataLayer.getInfo().tileSize;
		this.baseName = dataLayer.getInfo().name;
	}
	
	@Override
	public String buildUrl(int tilePosX, int tilePosY) {
		return null;		
	}
	
	@Override
	public String buildFileName(String prefix, int tilePosX, int tilePosY, boolean extension) {
		StringBuffer filename = new StringBuffer();
		
		// e.g. tileSize 256, x 3000, y 700 give bigSize 1280 and the path
		// base/2_0/11_2/map_3000_700.npg.
		final int bigSize = tileSize * 5;
		final int size = tileSize;

		filename.append((prefix == null) ? baseName : prefix);
		// With a zero tile size, both folder levels and their divisions are skipped.
		if(bigSize != 0) {
			filename.append(tilePosX / bigSize + "_" + tilePosY / bigSize + "/");
			filename.append(tilePosX / size + "_" + tilePosY / size + "/");
		} 
		filename.append("map_");
		filename.append(tilePosX);
		filename.append("_");
		filename.append(tilePosY);
		if (extension)
			filename.append(".npg");

		return filename.toString();
	}
}
