package unnamed;

public class TileUrlSource extends MapSource {
    private int layerId;
    private UrlTemplate tileHelper;

    public TileUrlSource(Layer layer, String name, int layerId) {
        this.layerId = layerId;
        tileHelper = new UrlTemplate(name);
    }

    /**
     * Builds s + layerId + "/" + x + "/" + y, adding ".npg" only when flag is set. For example, s
     * "t", layer 3, x 5, y 7 gives "t3/5/7.npg".
     */
    private void appendPath(StringBuffer buf, String s, int x, int y, boolean flag) {
        buf.append(s);
        buf.append(layerId);
        buf.append("/").append(x);
        buf.append("/").append(y);

        if (flag) {
            buf.append(".npg");
        }
    }

    @Override
    public String buildFileName(String s, int x, int y, boolean flag) {
        StringBuffer buffer = new StringBuffer();
        appendPath(buffer, s, x, y, flag);
        return buffer.toString();
    }

    @Override
    public String buildUrl(int x, int y) {
        return tileHelper.format(x, y, layerId);
    }

}
