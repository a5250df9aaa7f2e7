/*
 * Map tile source that builds local file names from prefix, layerId, x and y joined by slashes,
 * and download URLs from a UrlTemplate made from the name argument.
 */
package unnamed;

public class TileUrlSource extends MapSource {
    private int layerId;
    private UrlTemplate template;

    public TileUrlSource(Layer layer, String name, int layerId) {
        this.layerId = layerId;
        template = new UrlTemplate(name);
    }

    /**
     * Prefix "tiles/", layerId 3, x 10 and y 20 with extension give "tiles/3/10/20.npg".
     */
    private void appendPath(StringBuffer buf, String prefix, int x, int y, boolean extension) {
        buf.append(prefix);
        buf.append(layerId);
        buf.append("/").append(x);
        buf.append("/").append(y);

        if (extension) {
            buf.append(".npg");
        }
    }

    @Override
    public String buildFileName(String prefix, int x, int y, boolean extension) {
        StringBuffer buffer = new StringBuffer();
        appendPath(buffer, prefix, x, y, extension);
        return buffer.toString();
    }

    @Override
    public String buildUrl(int x, int y) {
        return template.format(x, y, layerId);
    }

}
