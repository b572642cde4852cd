package com.esri.android.map;

import android.graphics.Bitmap;
import android.util.Log;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonSupport;
import com.esri.core.map.ColorUtil;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicFactory;
import com.esri.core.map.InfoTemplate;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.renderer.Renderer;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.SymbolHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;

/**
 * <p>
 * Represents a layer composited of a collection of graphics. Graphic (
 * {@link Graphic}) is a representation of a visual entity. This visual entity
 * can be a point, polygon or polyline. Each graphic is styled using a symbol (
 * {@link Symbol}) which governs how the entity will be rendered on the map.
 * </p>
 * 
 * <p>
 * This layer contains a collection of graphics and a renderer (
 * {@link com.esri.core.renderer.Renderer}). Graphics share a spatial reference
 * with the layer. If graphics are being added individually but do not share a
 * spatial reference, define the layer's spatial reference by providing a value
 * for {@link #setDefaultSpatialReference(SpatialReference)}.
 * </p>
 */
public class GraphicsLayer extends Layer {

	/** The minimum of the draw orders of the graphics. */
	private int minDrawOrder = 0;

	/** The maximum of the draw orders of the graphics. */
	private int maxDrawOrder = 0;

	/**
	 * This is the attribute key under which getGraphic stores a graphic's uid.
	 */
	private static final String uniqueIdKey = "internalGraphicUniqueID";
	
	/**
	 * This holds the last renderer passed to setRenderer, including null. getRenderer returns it
	 * ahead of the native one.
	 */
	private Renderer<Graphic> renderer;
	
	/**
	 * Create a GraphicsLayer with a spatial reference and a full extent
	 * 
	 * @param spatialReference
	 *            the SpatialReference of the layer
	 * @param layerExtent
	 *            the full extent of the layer
	 */
	public GraphicsLayer(SpatialReference spatialReference, Envelope layerExtent) {
		super();
		// The spatial reference and extent must be set before initLayer, because initLayer reads
		// both and hands them to native code.
		setDefaultSpatialReference(spatialReference);
		setFullExtent(layerExtent);
		initLayer();
	}

	/**
	 * Default constructor
	 */
	public GraphicsLayer() {
		super();
		initLayer();
	}

	/**
	 * Constructor creating the layer from the map view
	 * 
	 * @param layerPtr
	 *            a handle to the layer retrieved from the map view.
	 */
	protected GraphicsLayer(long layerPtr) {
		// This wraps an existing native layer and does not call initLayer.
		super(layerPtr);
	}
	
	protected GraphicsLayer(boolean toinit) {
		super();
		// With false, initLayer is skipped, and the layer stays uninitialized until initLayer
		// runs.
		if(toinit){
			initLayer();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.esri.android.map.Layer#create()
	 */
	@Override
	protected long create() {
		return nativeCreateLayer();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.esri.android.map.Layer#initLayer()
	 */
	@Override
	protected void initLayer() {
		// create() is tried only when no handle exists yet. The check that follows decides
		// success.
		if (nativeHandle == 0)
			nativeHandle = create();
		if (nativeHandle != 0) {
			Log.d("ArcGIS.LifeCycle", "GraphicsLayer initLayer");
			// spatial ref & full extent
			boolean isSpatialRefNull = getDefaultSpatialReference() == null;
			Envelope extent = getFullExtent();
			// A null or empty extent is sent as all zeros.
			boolean isExtentNull = extent == null || extent.isEmpty();
			double xmin = isExtentNull ? 0 : extent.getXMin();
			double xmax = isExtentNull ? 0 : extent.getXMax();
			double ymin = isExtentNull ? 0 : extent.getYMin();
			double ymax = isExtentNull ? 0 : extent.getYMax();
			// Without a spatial reference, null text and id -1 are sent.
			nativeInitialize(nativeHandle, isSpatialRefNull ? null
					: getDefaultSpatialReference().getText(),
					isSpatialRefNull ? -1 : getDefaultSpatialReference()
							.getID(), xmin, ymin, xmax, ymax);
			changeStatus(OnStatusChangedListener.STATUS.INITIALIZED);
		} else {
			Log.d("ArcGIS.LifeCycle", "XXX GraphicsLayer initLayer->failed");
			// Failing to obtain a native handle reports an error status instead of INITIALIZED.
			changeStatus(OnStatusChangedListener.STATUS.fromInt(-1006));
		}
	}

	/**
	 * Move the graphic to a new position.
	 * 
	 * @param uid
	 *            the uid of the graphic
	 * @param newPointGeom
	 *            the new location for the graphic
	 */
	void moveGraphic(int uid, Point newPointGeom) {
		// Null or empty points are ignored.
		if (nativeHandle != 0 && newPointGeom != null
				&& !newPointGeom.isEmpty()) {
			nativeMoveGraphic(nativeHandle, uid, newPointGeom.getX(),
					newPointGeom.getY());
		}
	}

	/**
	 * Removes all graphics from the graphics layer.
	 */
	public void removeAll() {
		if (nativeHandle != 0)
			nativeRemoveAll(nativeHandle);
	}

	/**
	 * Add a single graphic to this GraphicsLayer.
	 * 
	 * @param graphic
	 *            the graphic to add to the layer
	 * @return the uid of the graphic in this graphics layer
	 */
	public int addGraphic(Graphic graphic) {
		// The result is -1 when there is no native handle or the graphic is null.
		int uid = -1;
		if (nativeHandle != 0 && graphic != null) {
			Symbol symbol = graphic.getSymbol();
			Geometry geom = graphic.getGeometry();
			try {

				String symbolStr = null;
				if (symbol != null) {
					// get the symbol as json.
					symbolStr = symbol.toJson();
				}

				// get the geometry shape.
				byte[] shape = null;
				if (geom != null)
					shape = GeometryEngine.geometryToEsriShape(geom);

				// get the pop description for this feature.
				String customInfo = infoTemplateToJson(graphic
						.getInfoTemplate());

				String keyValueJson = JsonSupport.mapToJson(graphic.getAttributes());
				// call native method to add the feature to this layer and
				// get the feature's info.
				expandDrawOrderRange(graphic.getDrawOrder());
				uid = nativeAddGraphic(nativeHandle, symbolStr, shape,
						customInfo, keyValueJson, graphic.getDrawOrder());

			} catch (Exception e) {
				// Any conversion or native failure is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		return uid;
	}

	/**
	 * Add multiple graphics to this GraphicsLayer
	 * 
	 * @param graphics
	 *            the array of the graphics to add
	 * @return an int array of uids corresponding to the graphics added
	 */
	public int[] addGraphics(Graphic[] graphics) {
		// The result is an empty array, not null, when there is no native handle or the array is
		// null.
		int[] uids = {};

		if (nativeHandle != 0 && graphics != null) {
			ByteBuffer[] byteBufferArray = new ByteBuffer[graphics.length];
			byte[][] byteArray = new byte[graphics.length][];
			ByteBuffer[] infoTempDataBuffers = new ByteBuffer[graphics.length];
			ByteBuffer[] attrDataBuffers = new ByteBuffer[graphics.length];
			int[] drawOrders = new int[graphics.length];
			// The range is tracked in locals and stored only after every graphic has converted. If
			// a symbol or geometry conversion throws, the layer's recorded min/max stays
			// unchanged.
			int minOrder = minDrawOrder;
			int maxOrder = maxDrawOrder;
			try {
				// ii advances only for non-null graphics, so converted entries are packed from
				// index 0. The arrays are then trimmed to the converted count, and the returned
				// uids are placed back at the input positions, with -1 for null entries. For
				// example, [g0, null, g2] sends two graphics and returns [uid0, -1, uid2].
				int ii = 0;
				for (Graphic graphic : graphics) {
					if (graphic != null) {
						// get the symbol as a json string and then
						// transfer it to a NIO buffer
						Symbol symbol = graphic.getSymbol();
						ByteBuffer dirBuf = null;
						if (symbol != null) {
							String symbolJson = symbol.toJson();
							if (symbolJson != null) {
								// getBytes uses the platform default charset, so the native side
								// receives bytes in that encoding.
								byte[] symbolBytes = symbolJson.getBytes();
								int sz = symbolBytes.length;
								// One extra byte holds a terminating zero, so native code can read
								// the buffer as a C string. For example, 40 bytes of symbol JSON
								// go into a 41-byte buffer. A direct buffer is used so native code
								// can reach its memory through JNI.
								dirBuf = ByteBuffer.allocateDirect(sz + 1);
								dirBuf.order(ByteOrder.nativeOrder());
								dirBuf.put(symbolBytes);
								dirBuf.put((byte) 0);
							}
						}
						byteBufferArray[ii] = dirBuf;

						// get the geometry shape.
						Geometry geom = graphic.getGeometry();
						byteArray[ii] = geom == null ? null
								: GeometryEngine.geometryToEsriShape(geom);

						// get the attributes as a json string and then
						// transfer it to a NIO buffer
						Map<String, Object> attrMap = graphic.getAttributes();
						dirBuf = null;
						// A null or empty attribute map sends a null buffer, not an empty JSON
						// object. The single-graphic path passes whatever mapToJson returns.
						if (attrMap != null && !attrMap.isEmpty()) {
							String attrJson = JsonSupport.mapToJson(graphic
									.getAttributes());
							if (attrJson != null) {
								byte[] attrBytes = attrJson.getBytes();
								int sz = attrBytes.length;
								dirBuf = ByteBuffer.allocateDirect(sz + 1);
								dirBuf.order(ByteOrder.nativeOrder());
								dirBuf.put(attrBytes);
								dirBuf.put((byte) 0);
							}
						}
						attrDataBuffers[ii] = dirBuf;

						// get the pop description of this feature.
						InfoTemplate infoTemplate = graphic.getInfoTemplate();
						dirBuf = null;
						if (infoTemplate != null) {
							String infoTempJson = infoTemplateToJson(infoTemplate);
							if (infoTempJson != null) {
								byte[] popupBytes = infoTempJson.getBytes();
								int sz = popupBytes.length;
								dirBuf = ByteBuffer.allocateDirect(sz + 1);
								dirBuf.order(ByteOrder.nativeOrder());
								dirBuf.put(popupBytes);
								dirBuf.put((byte) 0);
							}
						}
						infoTempDataBuffers[ii] = dirBuf;

						// the data of the draw order of the graphic.
						drawOrders[ii] = graphic.getDrawOrder();

						// update the possible min/max draw order values.
						if (drawOrders[ii] < minOrder)
							minOrder = drawOrders[ii];

						if (drawOrders[ii] > maxOrder)
							maxOrder = drawOrders[ii];

						++ii;
					}
				}

				if (ii < graphics.length) {
					byteBufferArray = Arrays.copyOf(byteBufferArray, ii);
					byteArray = Arrays.copyOf(byteArray, ii);
					infoTempDataBuffers = Arrays.copyOf(infoTempDataBuffers, ii);
					attrDataBuffers = Arrays.copyOf(attrDataBuffers, ii);
					drawOrders = Arrays.copyOf(drawOrders, ii);
				}

				// The range is stored before the native call. If nativeAddGraphics throws, the
				// widened min/max remains.
				this.maxDrawOrder = maxOrder;
				this.minDrawOrder = minOrder;

				// call native method to add the features to this layer.
				uids = nativeAddGraphics(nativeHandle, byteBufferArray,
						byteArray, infoTempDataBuffers, attrDataBuffers,
						drawOrders);

				if (uids != null && ii < graphics.length) {
					int[] placed = new int[graphics.length];
					for (int jj = 0, kk = 0; jj < graphics.length; ++jj)
						placed[jj] = graphics[jj] != null && kk < uids.length ? uids[kk++] : -1;
					uids = placed;
				}

			} catch (Exception e) {
				// The failure is logged before it is rethrown unchecked.
				Log.e("ArcGIS", "Failed to add graphics.", e);
				throw new RuntimeException(e);
			}
		}
		return uids;
	}

	/**
	 * Returns the graphic with the uid specified
	 * 
	 * @param uid
	 *            the desired uid
	 * @return The graphic or <code>null</code> if the given uid refers to no
	 *         graphic
	 */
	public Graphic getGraphic(int uid) {
		Graphic graphic = null;
		// This does not check nativeHandle. A null shape means the uid is unknown, and the result
		// is null.
		byte[] byteGeom = nativeGetGeometry(nativeHandle, uid);
		if (byteGeom == null) {
			Log.w("ArcGIS",
					"The UID provided does not map to an existing Graphic.");
		} else {
			// Geometry type UNKNOWN lets the shape bytes determine the geometry type.
			Geometry geom = GeometryEngine.geometryFromEsriShape(byteGeom,
					Geometry.Type.UNKNOWN);
			Symbol symbol = null;
			String symbolJson = nativeGetSymbol(nativeHandle, uid);
			JsonParser parser = null;
			if (symbolJson != null) {
				try {
					// A symbol JSON that fails to parse leaves the symbol null.
					parser = JsonSupport.parserFromString(symbolJson);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (parser != null) {

				symbol = SymbolHelper.createSymbol(parser);
			}

			HashMap<String, Object> attributes = (HashMap) JsonSupport
					.jsonToMap(nativeGetAttributes(nativeHandle, uid));
			// The uid is stored under this key so the returned graphic's attributes carry its
			// layer id.
			attributes.put(uniqueIdKey, uid);

			// the parser is reused; it is only replaced when the info
			// template json parses
			String infoJson = nativeGetInfoTemplate(nativeHandle, uid);
			if (infoJson != null) {
				try {
					parser = JsonSupport
							.parserFromString(infoJson);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			InfoTemplate infoTemplate = null;
			if (parser != null) {
				infoTemplate = parseInfoTemplate(parser);
			}

			// The draw order is read separately from the native side, not from the parsed JSON.
			int drawOrder = getDrawOrder(uid);
			graphic = GraphicFactory.createGraphic(uid, geom, symbol, attributes, infoTemplate, drawOrder);

		}
		return graphic;
	}

	/**
	 * Returns all of the uids currently in this graphics layer. This array may
	 * be of size zero if no UIDs exist or {@code null} if something else is
	 * wrong.
	 * 
	 * @return the uids
	 */
	public int[] getGraphicIDs() {
		int[] uids = null;
		// This returns null without a handle. An empty array means no graphics.
		if (nativeHandle == 0)
			return uids;
		uids = nativeGetGraphics(nativeHandle);
		return uids;
	}

	/**
	 * Gets the number of graphics in this layer
	 * 
	 * @return number of graphics
	 * */
	public int getNumberOfGraphics() {
		if (nativeHandle == 0)
			return 0;
		return nativeGetNumberOfGraphics(nativeHandle);
	}

	/**
	 * Remove the graphic represented by the specified uid from the layer
	 * 
	 * @param uid
	 *            the uid of the graphic to remove
	 */
	public void removeGraphic(int uid) {
		if (nativeHandle != 0)
			nativeRemoveGraphicById(nativeHandle, uid);
	}

	/**
	 * Update the symbol, geometry, info template, attributes and draw order of
	 * the graphic with the new given values.
	 * 
	 * @param uid
	 *            the uid of the graphic
	 * @param graphic
	 *            The new value of the graphic. The original graphic will be
	 *            overwritten.
	 */
	public void updateGraphic(int uid, Graphic graphic) {
		if (nativeHandle != 0) {
			try {

				Symbol symbol = graphic.getSymbol();
				Geometry geom = graphic.getGeometry();

				String symbolJson = symbol == null ? null : symbol.toJson();

				byte[] geomShape = geom == null ? null : GeometryEngine
						.geometryToEsriShape(geom);

				String popDesc = infoTemplateToJson(graphic.getInfoTemplate());
				String keyValueJson = JsonSupport.mapToJson(graphic.getAttributes());
				// The range is widened before the native update.
				expandDrawOrderRange(graphic.getDrawOrder());
				nativeUpdateGraphic(nativeHandle, uid, symbolJson, geomShape,
						popDesc, keyValueJson, graphic.getDrawOrder());
			} catch (Exception e) {
				// Any failure, including a null graphic, surfaces as IllegalArgumentException.
				throw new IllegalArgumentException(e);
			}
		}
	}

	/**
	 * Set the geometry for a graphic already in the layer. Recieves the graphic
	 * specified with the provided uid and sets its geometry to the geom
	 * parameter.
	 * 
	 * @param uid
	 *            the uid of the graphic
	 * @param geom
	 *            the new geometry value
	 */
	public void updateGraphic(int uid, Geometry geom) {
		// A null geometry is sent as a null shape.
		nativeUpdateGraphicGeometry(
				nativeHandle,
				uid,
				geom == null ? null : GeometryEngine.geometryToEsriShape(geom));
	}

	/**
	 * Set the symbol for a graphic already in the layer. Recieves the graphic
	 * specified with the provided uid and sets its symbol to the symbol
	 * parameter.
	 * 
	 * @param uid
	 *            the uid of the graphic
	 * @param symbol
	 *            the new symbol value
	 */
	public void updateGraphic(int uid, Symbol symbol) {
		try {
			String jsonDesc = null;
			if (symbol != null)
				jsonDesc = symbol.toJson();

			nativeUpdateGraphicSymbol(nativeHandle, uid, jsonDesc);
		} catch (Exception e) {
			// Symbol serialization failures surface as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Update the contents of the graphic's info window
	 * 
	 * @param uid
	 *            the uid of the graphic
	 * @param infoTemplate
	 *            the new content of the info window
	 * @throws Exception 
	 * 
	 */
	public void updateGraphic(int uid, InfoTemplate infoTemplate) throws Exception {
		if (nativeHandle != 0) {

			String infoTemplateJson = infoTemplateToJson(infoTemplate);
			nativeUpdateGraphicInfoTemplate(nativeHandle, uid, infoTemplateJson);
		}
	}

	/**
	 * Update the key/value mapping for the attributes of the graphic. New
	 * values will overwite old values.
	 * 
	 * @param uid
	 *            the uid of the graphic
	 * @param keyMap
	 *            the mapping from a key to a value for the attributes.
	 **/
	public void updateGraphic(int uid, Map<String, Object> keyMap) {
		if (nativeHandle != 0) {

			// create a json string for the graphic.
			String keyMapJson = JsonSupport.mapToJson(keyMap);

			// update in native.
			nativeUpdateGraphicAttributes(nativeHandle, uid, keyMapJson);
		}
	}

	/**
	 * Sets the draw order of the graphic.
	 * 
	 * @param uid
	 *            the uid of the graphic to set the draw order for.
	 * 
	 * @param drawOrder
	 *            the draw order of this graphic.
	 * */
	public void updateGraphic(int uid, int drawOrder) {
		if (nativeHandle != 0) {
			int[] uids = new int[1];
			uids[0] = uid;
			int[] drawOrders = new int[1];
			drawOrders[0] = drawOrder;
			nativeUpdateGraphicsDrawOrder(nativeHandle, uids, drawOrders);
			// The range is widened after the native update. bringToFront and sendToBack rely on
			// this to keep the next call moving further.
			expandDrawOrderRange(drawOrder);
		}
	}

	/**
	 * Sets the draw order of the given graphics.
	 * 
	 * @param uids
	 *            the uids of the graphics to updated.
	 * 
	 * @param drawOrder
	 *            the draw order of the graphics.
	 * */
	public void updateGraphics(int[] uids, int drawOrder) {
		// Null or empty uid arrays are ignored.
		if (nativeHandle != 0 && uids != null && uids.length > 0) {
			int[] orders = new int[uids.length];
			// Every uid gets the same draw order.
			for (int ii = 0; ii < uids.length; ++ii)
				orders[ii] = drawOrder;
			nativeUpdateGraphicsDrawOrder(nativeHandle, uids, orders);
			expandDrawOrderRange(drawOrder);
		}
	}

	/**
	 * Sets the draw orders of the given graphics.
	 * 
	 * @param uids
	 *            the uids of the graphics to updated.
	 * 
	 * @param drawOrders
	 *            the draw orders of the graphics.
	 * */
	public void updateGraphics(int[] uids, int[] drawOrders) {
		if (nativeHandle != 0) {
			nativeUpdateGraphicsDrawOrder(nativeHandle, uids, drawOrders);
			// Each given order may widen the recorded range.
			for (int order : drawOrders)
				expandDrawOrderRange(order);
		}
	}

	/**
	 * Sets the visibility of the graphic.
	 * 
	 * @param uid
	 *            the uid of the graphic to set the visibility state.
	 * 
	 * @param isVisible
	 *            the visibility of this graphic.
	 * */
	public void setGraphicVisible(int uid, boolean isVisible) {
		if (nativeHandle != 0)
			nativeSetGraphicVisible(nativeHandle, uid, isVisible);
	}

	/**
	 * Converts a InfoTemplate (with post processed content) to json string.
	 * 
	 * @param infoTemplate
	 *            the InfoTemplate to convert.
	 * @return the json string, or null if the template is null or could not
	 *         be written
	 * */
	private String infoTemplateToJson(InfoTemplate infoTemplate) {
		StringWriter writer = null;
		JsonGenerator jgen = null;
		// This writes {"title": ..., "content": ...}. parseInfoTemplate reads the same two keys.
		if (infoTemplate != null) {
			try {
				writer = new StringWriter();
				jgen = JsonSupport.createGenerator(writer);
				jgen.writeStartObject();
				jgen.writeFieldName("title");
				jgen.writeString(infoTemplate.getTitleTemplate());
				jgen.writeFieldName("content");
				jgen.writeString(infoTemplate.getContentTemplate());
				jgen.writeEndObject();
				jgen.close();
			} catch (JsonGenerationException e) {
				e.printStackTrace();
				// On error, writer is cleared so the method returns null instead of partial JSON.
				writer = null;
			} catch (JsonProcessingException e) {
				e.printStackTrace();
				writer = null;
			} catch (IOException e) {
				e.printStackTrace();
				writer = null;
			} finally {
				// The finally block closes the generator when writing threw before the close
				// above.
				if (null != jgen) {
					try {
						jgen.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return writer != null ? writer.getBuffer().toString() : null;
	}

	private InfoTemplate parseInfoTemplate(JsonParser infoTemplateParser) {
		InfoTemplate infoTemplate = null;
		try {
			// Input that does not start with an object yields null.
			if (JsonSupport.isObjectStart(infoTemplateParser)) {
				infoTemplate = new InfoTemplate();
				while (infoTemplateParser.nextToken() != JsonToken.END_OBJECT) {
					String fieldName = infoTemplateParser.getCurrentName();
					// This moves from the field name to its value. Values of unknown fields are
					// skipped whole, including nested objects or arrays.
					infoTemplateParser.nextToken();
					if ("title".equals(fieldName)) {
						String title = infoTemplateParser.getText();
						infoTemplate.setTitleTemplate(title);
					} else if ("content".equals(fieldName)) {
						String content = infoTemplateParser.getText();
						infoTemplate.setContentTemplate(content);
					} else {
						infoTemplateParser.skipChildren();
					}
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing fails after the object start, the partly filled template is still returned.
		return infoTemplate;
	}

	/**
	 * Returns the renderer used to render graphics in this layer
	 * 
	 * @return the renderer
	 */
	public Renderer<Graphic> getRenderer() {
		try {
			
			// A renderer set from Java takes precedence. The native renderer is parsed only when
			// none is set, and the parsed result is not cached, so each call re-parses it.
			Renderer<Graphic> renderer = this.renderer;
			// only query the native side when the layer has a valid handle
			// and no renderer has been set
			if(nativeHandle != 0 && renderer == null){
				byte[] rendererJson = nativeGetRenderer(nativeHandle);
				JsonParser parser = JsonSupport.parserFromBytes(rendererJson);
				renderer = null;
				if(parser != null)
					renderer = JsonSupport.parseRenderer(parser);
			}
			return renderer;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Set the symbol renderer for the graphics in this layer.
	 * 
	 * @param renderer
	 *            the renderer
	 */
	public void setRenderer(Renderer<Graphic> renderer) {
		try {
			// The renderer is kept even when there is no native handle, so getRenderer still
			// returns it.
			this.renderer = renderer;		
			if (nativeHandle != 0) {
				
				if(renderer == null){
					// A null renderer is passed on to native code as null.
					nativeSetRenderer(nativeHandle, null);
					return;
				}
				
				String rendererJson = renderer.toJson();
				nativeSetRenderer(nativeHandle, rendererJson);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Get the IDs of all the graphics at the provided location within the given
	 * tolerance. Pass in a negative value for the tolerance to specify a null
	 * tolerance.
	 * 
	 * @param x
	 *            first parameter of the location
	 * @param y
	 *            second parameter of the location
	 * @param tolerance
	 *            the tolerance, a negative value specifies no tolerance
	 * @return the ids of the graphics at the given location
	 */
	public int[] getGraphicIDs(float x, float y, int tolerance) {
		// A maxResults of -1 means no limit on the number of ids returned.
		return getGraphicIDs(x, y, tolerance, -1);
	}

	/**
	 * Get the IDs of the graphics at the provided location within the given
	 * tolerance. Pass in a negative value for the tolerance to specify a null
	 * tolerance.
	 * 
	 * @param x
	 *            first parameter of the location
	 * @param y
	 *            second parameter of the location
	 * @param tolerance
	 *            the tolerance in pixels.
	 * @param maxResults
	 *            the maximum number of IDs that should be returned. A negative
	 *            number specifies no max number of returned IDs
	 * @return the uids at the given location
	 */
	public int[] getGraphicIDs(float x, float y, int tolerance, int maxResults) {
		// Without a native handle, null is returned.
		return nativeHandle == 0 ? null : nativeGetGraphicsAt(nativeHandle, x,
				y, tolerance, maxResults);
	}

	/**
	 * Create symbol image.
	 * 
	 * @param symbol
	 *            the symbol
	 * @param geom
	 *            the geometry used to index the symbol
	 * @param width
	 *            the width of symbol bounds
	 * @param height
	 *            the height of symbol bounds
	 * @param screenDpi
	 *            the screen DPI.
	 * 
	 * @return the bitmap of the symbol image.
	 */
	public Bitmap createSymbolImage(Symbol symbol, Geometry geom, int width,
			int height, int screenDpi) {
		// Image creation is delegated to the map view, so the layer must already be added to a
		// MapView.
		if(mapView == null)
			throw new UnsupportedOperationException("The method is only supported on layers added to MapView.");
		return mapView.createSymbolImage(symbol, geom, width, height, screenDpi);
	}

	/**
	 * Create symbol images.
	 * 
	 * @param symbols
	 *            the symbols
	 * @param geoms
	 *            the geometries used to calculate the index of symbol
	 * @param width
	 *            the width of symbol bounds
	 * @param height
	 *            the height of symbol bounds
	 * @param screenDpi
	 *            the screen DPI.
	 * 
	 * @return the bitmaps of the created images.
	 */
	public Bitmap[] createSymbolImages(Symbol[] symbols, Geometry[] geoms,
			int width, int height, int screenDpi) {
		if(mapView == null)
			throw new UnsupportedOperationException("The method is only supported on layers added to MapView.");
		return mapView.createSymbolImages(symbols, geoms, width, height, screenDpi);
	}

	/**
	 * Get the minimum draw order of the graphics in this graphics layer.
	 * 
	 * @return the minimum draw order of the graphics
	 */
	public int getMinDrawOrder() {
		return minDrawOrder;
	}

	/**
	 * Get the maximum draw order of the graphics in this graphics layer.
	 * 
	 * @return the maximum draw order of the graphics
	 */
	public int getMaxDrawOrder() {
		return maxDrawOrder;
	}

	/**
	 * Gets the draw order of the given graphic.
	 * 
	 * @param uid
	 *            the uid of specific graphic.
	 * 
	 * @return the draw order.
	 */
	public int getDrawOrder(int uid) {
		// Without a native handle, the recorded minimum is returned for any uid.
		return nativeHandle == 0 ? minDrawOrder : nativeGetDrawOrder(
				nativeHandle, uid);
	}

	/**
	 * Bring the given graphic to the front by changing its draw order.
	 * 
	 * @param uid
	 *            the uid of specific graphic.
	 * */
	public void bringToFront(int uid) {
		// The new order saturates at Integer.MAX_VALUE, because maxDrawOrder + 1 would wrap to
		// Integer.MIN_VALUE and send the graphic to the back. For example, max 5 gives 6.
		int newDrawOrder = maxDrawOrder == Integer.MAX_VALUE ? maxDrawOrder
				: maxDrawOrder + 1;
		updateGraphic(uid, newDrawOrder);
	}

	/**
	 * Send the graphic to the back by changing its draw order.
	 * 
	 * @param uid
	 *            the uid of specific graphic.
	 */

	public void sendToBack(int uid) {
		// The new order saturates at Integer.MIN_VALUE, because minDrawOrder - 1 would wrap to
		// Integer.MAX_VALUE. For example, min -3 gives -4.
		int newDrawOrder = minDrawOrder == Integer.MIN_VALUE ? minDrawOrder
				: minDrawOrder - 1;
		updateGraphic(uid, newDrawOrder);
	}

	/**
	 * Remove all the selected state graphics.
	 */
	public void clearSelection() {
		if (nativeHandle != 0)
			nativeRemoveAllSelection(nativeHandle);
	}

	/**
	 * Retrieve the ids of all selected graphics.
	 * 
	 * @return the uids of the selected graphics
	 */
	public int[] getSelectionIDs() {
		int[] uids = null;
		if (nativeHandle != 0) {
			uids = nativeGetSelectionIDs(nativeHandle);
			// The ids are sorted ascending, so the result does not depend on native order and
			// works with Arrays.binarySearch.
			if (uids != null)
				Arrays.sort(uids);
		}
		return uids;
	}

	/**
	 * Unselect or select the graphics given by the array of ids.
	 * 
	 * @param ids
	 *            the ids of the graphics
	 * @param select
	 *            true to select the graphic represented by uid, false to
	 *            unselect it
	 */
	void setSelectionIDs(int[] ids, boolean select) {
		if (nativeHandle != 0 && ids != null)
			nativeSetSelectionIDs(nativeHandle, ids, select);
	}

	/**
	 * Unselect or select the graphics given by the array of ids.
	 * 
	 * @param ids
	 *            the ids of the graphics
	 * @param select
	 *            true to select the graphic represented by uid, false to
	 *            unselect it
	 */
	public void setSelectedGraphics(int[] ids, boolean select) {
		// Selecting goes through one batch native call. Unselecting is done one id at a time.
		if (select)
			setSelectionIDs(ids, select);
		else {
			// Remove all the given uids from the
			// selected graphicsIds
			if (nativeHandle != 0 && ids != null) {
				for (int id : ids) {
					nativeUnselectGraphic(nativeHandle, id);
				}
			}
		}
	}

	/**
	 * Unselect a graphic represented by the given uid.
	 * 
	 * @param uid
	 *            the specific uid of graphic
	 */
	void unselectGraphic(int uid) {
		if (nativeHandle != 0)
			nativeUnselectGraphic(nativeHandle, uid);
	}

	/**
	 * Retrieve the color of selected graphic.
	 * 
	 * @return the color in integer
	 */
	public int getSelectionColor() {
		// Colors are converted between the Android int and native formats. Without a handle, 0 is
		// returned.
		return nativeHandle == 0 ? 0 : ColorUtil.fromNativeColor(nativeGetSelectionColor(nativeHandle));
	}

	/**
	 * Set new selection color. Selection color is tint on symbol that is
	 * selected if there is no other symbols associated with the color.
	 * 
	 * @param nColor
	 *            The input color
	 */
	public void setSelectionColor(int nColor) {
		if (nativeHandle != 0)
			nativeSetSelectionColor(nativeHandle, ColorUtil.toNativeColor(nColor));
	}

	/**
	 * Whether the given graphic is selected.
	 * 
	 * @param uid
	 *            the graphic's uid
	 * 
	 * @return true for selected graphics, false for the unselected graphics.
	 */
	public boolean isGraphicSelected(int uid) {
		// Without a native handle, this is always false.
		return nativeHandle != 0 ? nativeIsGraphicSelected(nativeHandle, uid)
				: false;
	}

	// expand the draw order range with the given draw order.
	private void expandDrawOrderRange(int drawOrder) {
		// The min/max draw orders only ever widen here. Removing graphics never narrows them, so
		// after removals they can lie outside the orders still in the layer. bringToFront and
		// sendToBack build on these bounds.
		if (drawOrder < minDrawOrder)
			minDrawOrder = drawOrder;

		if (drawOrder > maxDrawOrder)
			maxDrawOrder = drawOrder;
	}
	
	@Override
	public PopupInfo createPopupInfo(Graphic graphic) {
		PopupInfo info = new PopupInfo(graphic);
		
		info.setTitle(getTitle());
		info.setMaxScale(getMaxScale());
		info.setMinScale(getMinScale());
		return info;
	}
	
	/**
	 * Creates an empty graphics layer.
	 * 
	 * @return the GraphicsLayer object.
	 */
	native long nativeCreateLayer();

	/**
	 * Adds a graphic to the graphics layer.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param symbolJson
	 *            the symbol description in json.
	 * @param geometryShape
	 *            the geometry of graphic
	 * @param customAttributes
	 *            the infoTemplate of the graphic
	 * @param keyValueJsonMap
	 *            the properties of the graphic
	 * @param drawOrder
	 *            the draw order.
	 * 
	 * @return the uid of the graphic added.
	 */
	native int nativeAddGraphic(long nativeHandle, String symbolJson,
			byte[] geometryShape, String customAttributes,
			String keyValueJsonMap, int drawOrder);

	/**
	 * Adds the graphics to the graphics layer.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param symbolJsons
	 *            the direct NIO buffers with symbol contents.
	 * @param geometryShapes
	 *            the geometry shapes of the graphics
	 * @param popupInfoJsons
	 *            the direct NIO buffers with popup description.
	 * @param attributeJsonMaps
	 *            the direct NIO buffers with feature attributes.
	 * @param drawOrders
	 *            the draw orders of the graphics.
	 * 
	 * @return the uids of the graphics added.
	 */
	native int[] nativeAddGraphics(long nativeHandle,
			ByteBuffer[] symbolJsons,
			byte[][] geometryShapes,
			ByteBuffer[] popupInfoJsons,
			ByteBuffer[] attributeJsonMaps,
			int[] drawOrders);

	/**
	 * Sets renderer json string.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param rendererAsJson
	 *            the renderer as a json string.
	 */
	native boolean nativeSetRenderer(long nativeHandle, String rendererAsJson);

	/**
	 * Gets renderer as a byte array in json string format.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * 
	 * @return the renderer json in byte array.
	 */
	native byte[] nativeGetRenderer(long nativeHandle);

	/**
	 * Get all uids of a GraphicsLayer.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * 
	 * @return all UIDs of a GraphicsLayer.
	 */
	native int[] nativeGetGraphics(long nativeHandle);

	/**
	 * Get number of graphics in this layer.
	 * 
	 * @return The number of graphics.
	 */
	native int nativeGetNumberOfGraphics(long nativeHandle);
	
	/**
	 * Search for graphics inside of the layer at a point (x,y) with an offset
	 * tolerance in pixel. A negative tolerance value will search for exact
	 * matches only.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param x
	 *            the x coordinate to search at
	 * @param y
	 *            the y coordinate to search at
	 * @param tolerance
	 *            the offset tolerance if tolerance < 0, then exact match only
	 * @param maxResults
	 *            the maximum number of results possible
	 * @return all UIDs of a GraphicsLayer.
	 */
	native int[] nativeGetGraphicsAt(long nativeHandle, double x, double y,
			int tolerance, int maxResults);

 	/**
	 * Get graphic attributes.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic.
	 * 
	 * @return the attribute of the graphic in json string format.
	 */
	native String nativeGetAttributes(long nativeHandle, int uid);

	/**
	 * Get graphic geometry shape.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * 
	 * @return graphic geometry shape in Esri shape format.
	 */
	native byte[] nativeGetGeometry(long nativeHandle, int uid);

	/**
	 * Get graphic popup info.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * 
	 * @return graphic popupInfo in json
	 */
	native String nativeGetInfoTemplate(long nativeHandle, int uid);

	/**
	 * Get graphic symbol.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * 
	 * @return graphic symbol in json string format.
	 */
	native String nativeGetSymbol(long nativeHandle, int uid);

	/**
	 * Remove the graphic with the given uid from the layer
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic to remove
	 */
	native void nativeRemoveGraphicById(long nativeHandle, int uid);

	/**
	 * Remove all graphics from the layer
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 */
	native void nativeRemoveAll(long nativeHandle);

	/**
	 * Update graphic feature in the layer.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * @param symbolJson
	 *            the symbol description in json.
	 * @param geometryShape
	 *            the geometry of graphic
	 * @param popDesc
	 *            the infoTemplate of the graphic
	 * @param keyValueJsonMap
	 *            the properties of the graphic
	 * @param drawOrder
	 *            the draw order.
	 */
	native void nativeUpdateGraphic(long nativeHandle, int uid,
			String symbolJson, byte[] geometryShape, String popDesc,
			String keyValueJsonMap, int drawOrder);

	/**
	 * Update graphic symbol.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * @param symbolJson
	 *            the json value of the symbol.
	 * 
	 */
	native void nativeUpdateGraphicSymbol(long nativeHandle, int uid,
			String symbolJson);

	/**
	 * Update graphic popup info.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * @param popupInfoJson
	 *            the json value of the popup info.
	 * 
	 */
	native void nativeUpdateGraphicInfoTemplate(long nativeHandle, int uid,
			String popupInfoJson);

	/**
	 * Update graphic geometry shape.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * @param geometryShape
	 *            the geometry shape in Esri shape format.
	 * 
	 */
	native void nativeUpdateGraphicGeometry(long nativeHandle, int uid,
			byte[] geometryShape);

	/**
	 * Update all graphic properties.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * @param keyValueJson
	 *            the json of all properties of a graphic
	 * 
	 */
	native void nativeUpdateGraphicAttributes(long nativeHandle, int uid,
			String keyValueJson);

	/**
	 * Move the graphic to a new position.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object.
	 * @param uid
	 *            the uid of the graphic
	 * @param x
	 *            the x value of new graphic position.
	 * @param y
	 *            the y value of new graphic position.
	 * */
	native void nativeMoveGraphic(long nativeHandle, int uid, double x,
			double y);

	/**
	 * Unselect the graphic represented by uid
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @param uid
	 *            the unique graphic id
	 * @return true if the call succeeded
	 */
	native boolean nativeUnselectGraphic(long nativeHandle, int uid);

	/**
	 * Unselect or select the graphics given by the array of ids.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @param select
	 *            true to select the graphic represented by uid, false to
	 *            unselect it
	 * @return true if the call succeeded
	 */
	native boolean nativeSetSelectionIDs(long nativeHandle, int[] ids,
			boolean select);

	/**
	 * Get an array of all the selected state graphics.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @return the array of uids of the selected state graphics
	 */
	native int[] nativeGetSelectionIDs(long nativeHandle);

	/**
	 * Set new selection color. Selection color is tint on symbol that is
	 * selected.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @param nColor
	 *            The input color
	 */
	native void nativeSetSelectionColor(long nativeHandle, int nColor);

	/**
	 * Get selection color. Selection color is tint on symbol that is selected.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @return The current selection color.
	 */
	native int nativeGetSelectionColor(long nativeHandle);

	/**
	 * Get a boolean value to indicate whether the graphic is selected
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @param uid
	 *            the uid of the graphic to check for selection
	 * @return if the graphic is selected
	 */
	native boolean nativeIsGraphicSelected(long nativeHandle, int uid);

	/**
	 * Remove all the selected state graphics.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 **/
	native boolean nativeRemoveAllSelection(long nativeHandle);

	/**
	 * Get the draw order of a graphic with the specific uid
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @param uid
	 *            the unique id of specific graphic.
	 * 
	 * @return the draw order of the specific graphic.
	 * */
	native int nativeGetDrawOrder(long nativeHandle, int uid);

	/**
	 * Set the draw order of graphics with the specific uids.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @param uids
	 *            the unique ids of specific graphic.
	 * 
	 * @param drawOrders
	 *            the draw orders of the graphics.
	 * */
	native void nativeUpdateGraphicsDrawOrder(long nativeHandle, int[] uids,
			int[] drawOrders);

	/**
	 * Set the visibility for the graphic with the specific uid.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @param uid
	 *            the unique id of specific graphic.
	 * 
	 * @param isVisible
	 *            the visibility of the graphic.
	 * */
	native void nativeSetGraphicVisible(long nativeHandle, int uid,
			boolean isVisible);
	
	/**
	 * Initialize the GraphicsLayer- sets its type, extent, and spatial
	 * reference.
	 * 
	 * @param nativeHandle
	 *            the GraphicsLayer object
	 * @param spRefString
	 *            the WKT of the spatial reference
	 * @param srid
	 *            the srid of the spatial reference
	 * @param xmin
	 *            the min x value of the layer's full extent
	 * @param ymin
	 *            the min y value of the layer's full extent
	 * @param xmax
	 *            the max x value of the layer's full extent
	 * @param ymax
	 *            the max y value of the layer's full extent
	 */
	native void nativeInitialize(long nativeHandle, String spRefString,
			int srid, double xmin, double ymin, double xmax, double ymax);
}
