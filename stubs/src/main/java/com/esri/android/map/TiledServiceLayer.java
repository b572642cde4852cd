// Stand-in for the Esri runtime's tiled service layer (the runtime is absent): keeps the tiling scheme; subclasses
// fetch the tiles. The stand-in map view draws no tiles.
package com.esri.android.map;

import com.esri.core.geometry.Point;

public abstract class TiledServiceLayer extends Layer {

	private final String url;
	private TileInfo tileInfo;

	public TiledServiceLayer(String url) {
		this.url = url;
	}

	protected abstract byte[] getTile(int level, int col, int row) throws Exception;

	protected void setTileInfo(TileInfo tileInfo) {
		this.tileInfo = tileInfo;
	}

	/** The tiling scheme: origin, scale and resolution of each level, dpi and tile size in pixels. */
	public static class TileInfo {

		final Point origin;
		final double[] scales;
		final double[] resolutions;
		final int levels;
		final int dpi;
		final int tileWidth;
		final int tileHeight;

		public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi, int tileWidth,
				int tileHeight) {
			this.origin = origin;
			this.scales = scales;
			this.resolutions = resolutions;
			this.levels = levels;
			this.dpi = dpi;
			this.tileWidth = tileWidth;
			this.tileHeight = tileHeight;
		}
	}
}
