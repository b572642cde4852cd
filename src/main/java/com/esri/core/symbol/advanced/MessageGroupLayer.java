/*
 * Group layer that can own a MessageProcessor bound to itself. The no-argument constructor leaves
 * the processor null; the other constructors create it from a dictionary type and folder.
 */
package com.esri.core.symbol.advanced;

import com.esri.android.map.GroupLayer;

import java.io.FileNotFoundException;

public class MessageGroupLayer extends GroupLayer {

	private static final String DEFAULT_DICTIONARY_FOLDER = "/sdcard/ArcGIS/SymbolDictionary/";
	private MessageProcessor messageProcessor;

	public MessageGroupLayer() {
		super();
	}

	public MessageGroupLayer(SymbolDictionary.DictionaryType dictionaryType)
			throws FileNotFoundException {
		this(dictionaryType, DEFAULT_DICTIONARY_FOLDER);
	}

	public MessageGroupLayer(SymbolDictionary.DictionaryType dictionaryType,
			String dictionaryFolder) throws FileNotFoundException {
		super();
		// The processor's constructor rejects a layer that already has a processor; the field is
		// still null here, so that check passes.
		messageProcessor = new MessageProcessor(dictionaryType, this,
				dictionaryFolder);
	}

	public MessageProcessor getMessageProcessor() {
		return messageProcessor;
	}
}
