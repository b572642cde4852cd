/*
 * Serves map tiles to an ArcGIS tiled layer by filling a URL template and downloading each tile
 * over HTTP or HTTPS. The constructor saves the template and a MapInitInfo and then runs
 * initLayer. initLayer sets the spatial reference, takes the full and initial extents from the
 * MapInitInfo bounds and builds a 19-level tiling scheme of 256 by 256 pixel tiles at 96 dpi. When
 * the map asks for a tile, getTile builds its address with buildTileUrl and downloads the bytes
 * with fetchTile, which returns null instead of throwing on failure.
 */
package com.hikvision.gis.map.overlay;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.hikvision.gis.base.util.IoUtil;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.map.net.bean.mapinitinfo.MapInitInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class GaodeTileLayer extends TiledServiceLayer {
    private static final String TAG = "GaodeOnLineLayer";

    /**
     * Template for tile addresses; ${x}, ${y} and ${z} are replaced for each request.
     */
    private String tileUrl = "";

    /**
     * Ground size of one pixel at each level, indexed the same way as scales; each entry is half
     * the one before, e.g. 156543.0339 then 78271.516953125.
     */
    double[] resolutions = { 156543.0339, 78271.516953125, 39135.7584765625, 19567.87923828125, 9783.939619140625,
            4891.9698095703125, 2445.9849047851562, 1222.9924523925781, 611.4962261962891, 305.74811309814453,
            152.87405654907226, 76.43702827453613, 38.218514137268066, 19.109257068634033, 9.554628534317017,
            4.777314267158508,2.388657133579254,1.194328566789627,0.5971642833948135};
    /**
     * Map scale per level; must keep the same length as resolutions, since initLayer passes
     * scales.length as the level count for both arrays.
     */
    double[] scales = { 5.91657527591555E8, 2.95828763795777E8, 1.47914381897889E8, 7.3957190948944E7,
            3.6978595474472E7, 1.8489297737236E7, 9244648.868618,
            4622324.434309, 2311162.217155, 1155581.108577, 577790.554289, 288895.277144,
            144447.638572, 72223.819286, 36111.909643, 18055.954822, 9027.977411,
            4513.988705, 2256.994353};

    /**
     * Supplies the extents read in initLayer, so it must be set before initLayer runs.
     */
    private MapInitInfo mapInitInfo;

    public GaodeTileLayer(String tileUrl, MapInitInfo mapInitInfo) {
        super(tileUrl);

        this.tileUrl = tileUrl;
        this.mapInitInfo = mapInitInfo;
        // initLayer reads mapInitInfo, so both fields are assigned before this call.
        initLayer();
    }

    @Override
    protected void initLayer() {
        // Any failure here, such as a null part of mapInitInfo, is only printed; the steps after
        // the failing one are skipped, so the tile info may never be set.
        try {
            // Create the TileInfo
            this.setDefaultSpatialReference(SpatialReference.create(102113));
            // Both envelopes are built as xmin, ymin, xmax, ymax from the bounds in the map init
            // result.
            this.setFullExtent(new Envelope(mapInitInfo.getResult().getFullBounds().getXmin(), mapInitInfo.getResult().getFullBounds().getYmin(), mapInitInfo.getResult().getFullBounds().getXmax(), mapInitInfo.getResult().getFullBounds().getYmax()));
            this.setInitialExtent(new Envelope(mapInitInfo.getResult().getInitialBounds().getXmin(), mapInitInfo.getResult().getInitialBounds().getYmin(), mapInitInfo.getResult().getInitialBounds().getXmax(), mapInitInfo.getResult().getInitialBounds().getYmax()));
            Point origin = new Point(-20037508.342787, 20037508.342787);

            // Each tile is 256 by 256 pixels; lods comes out as 19, one level per scales entry.
            int tileCols = 256;
            int tileRows = 256;
            int dpi = 96;
            int lods = scales.length;

            // Feed the levels into tileinfo
            TileInfo ti = new TileInfo(origin, scales, resolutions, lods, dpi, tileCols, tileRows);
            this.setTileInfo(ti);
            // The parent setup runs only after the tile info is in place.
            super.initLayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called for each tile; a null from fetchTile is passed on as-is, while an empty or malformed
     * address makes the URL constructor throw to the caller.
     */
    @Override
    protected byte[] getTile(int level, int col, int row) throws Exception {
        // 设置tileurl
        URL tileUrl = new URL(buildTileUrl(level, col, row));
        return fetchTile(tileUrl);
    }

    /**
     * Fills the template by plain text replacement: with the template .../${z}/${x}/${y}, level 3,
     * column 5 and row 2 give .../3/5/2. A null template yields an empty string, which getTile
     * cannot turn into a URL.
     */
    private String buildTileUrl(int level, int column, int row) {
        String tempUrl;
        if (tileUrl == null) {
            Logger.error(TAG, "mTileUrl is null");
            tempUrl = "";
        } else {
            tempUrl = tileUrl.replace("${x}", String.valueOf(column));
            tempUrl = tempUrl.replace("${y}", String.valueOf(row));
            tempUrl = tempUrl.replace("${z}", String.valueOf(level));
            Logger.error(TAG, "tempUrl is " + tempUrl);
        }
        return tempUrl;
    }

    /**
     * 获得瓦片图
     * 支持http、https协议
     */
    private byte[] fetchTile(URL url) {
        // Both branches collect the body into a byte array in 1024-byte chunks and return null on
        // any exception.
        byte[] imageResult = null;
        BufferedInputStream stream = null;
        // Only the http scheme, in any letter case, takes the plain branch; every other scheme
        // goes to the HTTPS branch and must yield an HttpsURLConnection, or the cast fails and the
        // call returns null.
        if(url.getProtocol().equalsIgnoreCase("http")){
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
            HttpURLConnection httpUrlConnection = null;
            try {
                byte[] buffer = new byte[1024];
                int read;

                httpUrlConnection = (HttpURLConnection) url.openConnection();

                httpUrlConnection.connect();

                // getInputStream throws for error statuses, and the catch below turns that into a
                // null result.
                stream = new BufferedInputStream(httpUrlConnection.getInputStream());

                // read returns -1 at the end of the stream, which ends the loop.
                while ((read = stream.read(buffer)) > 0) {
                    byteOutStream.write(buffer, 0, read);
                }

                imageResult = byteOutStream.toByteArray();
            } catch (Exception e1) {
                e1.printStackTrace();
                imageResult = null;
            } finally {
                // Runs on success and on failure alike, so the connection is released and the
                // streams are closed even when the read aborts.
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
                IoUtil.closeQuietly(stream);
                IoUtil.closeQuietly(byteOutStream);
            }
        }else{
            Logger.error(TAG, "https");
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
            HttpsURLConnection httpsUrlConnection = null;
            try {
                this.trustAllCertificates();
                httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                httpsUrlConnection.setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
                // Connecting and reading each give up after 10 seconds, and the resulting timeout
                // ends in a null tile.
                httpsUrlConnection.setConnectTimeout(10000);
                httpsUrlConnection.setReadTimeout(10000);
                httpsUrlConnection.setDoInput(true);
                httpsUrlConnection.setRequestMethod("GET");
                httpsUrlConnection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
                int code = httpsUrlConnection.getResponseCode();
                // Only status 200 is accepted; any other status throws here, so the catch returns
                // null.
                if (code == HttpsURLConnection.HTTP_OK) {
                    stream = new BufferedInputStream(httpsUrlConnection.getInputStream());
                } else {
                    throw new IOException("Tile request failed with status " + code);
                }
                int read = 0;
                byte[] buffer = new byte[1024];
                while ((read = stream.read(buffer, 0, buffer.length)) > 0) {
                    byteOutStream.write(buffer, 0, read);
                }

                imageResult = byteOutStream.toByteArray();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                imageResult = null;
            } catch (IOException e1) {
                e1.printStackTrace();
                imageResult = null;
            } catch (Exception e1){
                e1.printStackTrace();
                imageResult = null;
            } finally {
                if (httpsUrlConnection != null) {
                    httpsUrlConnection.disconnect();
                }
                IoUtil.closeQuietly(stream);
                IoUtil.closeQuietly(byteOutStream);
            }
        }
        return imageResult;
    }

    static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    // Create a trust manager that does not validate certificate chains
    private void trustAllCertificates(){
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            public final X509Certificate[] getAcceptedIssuers()
            {
                X509Certificate[] x509Certificates = new X509Certificate[0];
                return x509Certificates;
            }

            public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }
        } };

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
