package com.esri.core.symbol.advanced;

import com.esri.android.io.NativeLibraryLoader;
import com.esri.android.map.GroupLayer;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.symbol.advanced.MessageProcessorInternal;
import com.esri.core.map.Graphic;

import java.io.FileNotFoundException;

/**
 * Native libraries are loaded once, when the class is first initialised, before any
 * MessageProcessorInternal is built.
 */
public class MessageProcessor {
	static {
		NativeLibraryLoader.loadLibraries();
	}
	protected static final String DEFAULT_DICTIONARY_FOLDER = "/sdcard/ArcGIS/SymbolDictionary/";

	private MessageProcessorInternal internal;
	private SymbolDictionary symbolDictionary;
	private String dictionaryFolder;
	private SymbolDictionary.DictionaryType dictionaryType;

	/**
	 * Create a new message processor to process messages and graphics from the
	 * provided message group layer. The 'default' dictionary folder will be
	 * used to find the dictionary files
	 * 
	 * @param dictionaryType
	 *            the dictionary 'type' (i.e. DictionaryType.MIL2525C)
	 * @param messageGroupLayer
	 *            the message group layer to manage
	 * @throws FileNotFoundException
	 *             If the dictionary files are not located at the default
	 *             dictionary folder this exception will indicate as such.
	 */
	public MessageProcessor(SymbolDictionary.DictionaryType dictionaryType,
			MessageGroupLayer messageGroupLayer) throws FileNotFoundException {
		// Resolves to the MessageGroupLayer overload, which carries the null and already-bound
		// checks.
		this(dictionaryType, messageGroupLayer, DEFAULT_DICTIONARY_FOLDER);
	}

	/**
	 * Create a new message processor to process messages and graphics from the
	 * provided group layer. The 'default' dictionary folder will be used to
	 * find the dictionary files
	 * 
	 * @param dictionaryType
	 *            the dictionary 'type' (i.e. DictionaryType.MIL2525C)
	 * @param groupLayer
	 *            the group layer to manage
	 * @throws FileNotFoundException
	 *             If the dictionary files are not located at the default
	 *             dictionary folder this exception will indicate as such.
	 */
	public MessageProcessor(SymbolDictionary.DictionaryType dictionaryType, GroupLayer groupLayer)
			throws FileNotFoundException {
		this(dictionaryType, groupLayer, DEFAULT_DICTIONARY_FOLDER);
	}

	/**
	 * Create a new message processor to process messages and graphics from the
	 * provided group layer
	 * 
	 * @param dictionaryType
	 *            the dictionary 'type' (i.e. DictionaryType.MIL2525C)
	 * @param groupLayer
	 *            the group layer to manage
	 * @param dictionaryDefaultLocation
	 *            the location of dictionary files
	 * @throws FileNotFoundException
	 *             if the files are not at the location provided
	 */
	public MessageProcessor(SymbolDictionary.DictionaryType dictionaryType,
			GroupLayer groupLayer, String dictionaryDefaultLocation)
			throws FileNotFoundException {
		// Unlike the MessageGroupLayer overload, this one does no binding checks. A null
		// groupLayer or dictionaryType fails with NullPointerException.
		super();
		internal = new MessageProcessorInternal(dictionaryType.toString(),
				groupLayer.getID(),
				groupLayer.getAddGraphicsLayerRequestCallbackHandle(),
				dictionaryDefaultLocation);
		// Folder and type are kept only so getSymbolDictionary can open the dictionary later.
		this.dictionaryFolder = dictionaryDefaultLocation;
		this.dictionaryType = dictionaryType;

	}

	/**
	 * Create a new message processor to process messages and graphics from the
	 * provided message group layer.
	 * 
	 * @param dictionaryType
	 *            the dictionary 'type' (i.e. DictionaryType.MIL2525C)
	 * @param messageGroupLayer
	 *            the message group layer to manage
	 * @param dictionaryFolder
	 *            the location of dictionary files
	 * @throws FileNotFoundException
	 *             if the files are not at the location provided
	 * @throws IllegalArgumentException
	 *             is thrown if the message group layer already has a message
	 *             processor bound to it or if null is provided.
	 */
	public MessageProcessor(SymbolDictionary.DictionaryType dictionaryType,
			MessageGroupLayer messageGroupLayer, String dictionaryFolder)
			throws FileNotFoundException {
		// Both checks run before the native-backed object is created. This constructor does not
		// record itself on the layer; only MessageGroupLayer's own constructor stores its
		// processor.
		super();

		if (messageGroupLayer == null) {
			throw new IllegalArgumentException(
					"MessageGroupLayer cannot be null");
		}
		if (messageGroupLayer.getMessageProcessor() != null) {
			throw new IllegalArgumentException(
					"MessageGroupLayer already has the MessageProccesor bound to it");
		}

		internal = new MessageProcessorInternal(dictionaryType.toString(),
				messageGroupLayer.getID(),
				messageGroupLayer.getAddGraphicsLayerRequestCallbackHandle(),
				dictionaryFolder);
		this.dictionaryFolder = dictionaryFolder;
		this.dictionaryType = dictionaryType;

	}

	/**
	 * Return the symbol dictionary associated with this message processor.
	 * 
	 * @return the symbol dictionary
	 */
	public SymbolDictionary getSymbolDictionary() {
		// Created lazily on first call. If the file is missing, the exception is printed and null
		// returned, and the next call tries again.
		if (symbolDictionary == null) {
			try {
				symbolDictionary = new SymbolDictionary(this.dictionaryType,
						this.dictionaryFolder);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return symbolDictionary;
	}

	/**
	 * Processes the given message.
	 * 
	 * @param message
	 * @return true if the message processed successfully
	 */
	public boolean processMessage(Message message) {
		return internal.processMessage(message);
	}

	/**
	 * Create a Message from a Graphic.
	 * 
	 * @param graphic
	 * @return the message created from the graphic
	 */
	public Message createMessageFrom(Graphic graphic) {
		return internal.createMessageFromGraphic(graphic);
	}

	/**
	 * Returns the graphic for the given message ID.
	 * 
	 * @param id
	 * @return the graphic
	 */
	public Graphic getGraphic(String id) {
		return internal.getGraphic(id);
	}

	/**
	 * Create a Message from the graphic with the given message ID.
	 * 
	 * @param messageId
	 * @return the message
	 */
	public Message createMessageFrom(String messageId) {
		return internal.createMessageFromId(messageId);
	}

	/**
	 * Returns the message spatial reference that will be used when converting a
	 * Graphic to a Message if {@link #createMessageFrom(Graphic)} is used
	 * 
	 * @return the default message spatial reference
	 */
	public SpatialReference getDefaultMessageSpatialReference() {
		return internal.getDefaultMessageSpatialReference();
	}

	/**
	 * Sets the message spatial reference used to encode messages to
	 * {@link #processMessage(Message)}
	 * 
	 * @param sr
	 */
	public void setDefaultMessageSpatialReference(SpatialReference sr) {
		internal.setDefaultMessageSpatialReference(sr);
	}

	public SymbolDictionary.DictionaryType getDictionaryType() {
		return dictionaryType;
	}
	
	public String[] getMessageTypesSupported() {
		return internal.getMessageTypesSupported();
	
	}
}
