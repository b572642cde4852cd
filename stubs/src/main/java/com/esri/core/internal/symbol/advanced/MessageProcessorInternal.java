// Stand-in for the Esri runtime's message processor engine (absent): it keeps the messages processed, by id (an
// update adds its properties to the message kept, "remove" drops it), and gives each a graphic at its first
// control point with the message's properties as attributes. It draws nothing.
package com.esri.core.internal.symbol.advanced;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.advanced.Message;
import com.esri.core.symbol.advanced.MessageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MessageProcessorInternal {

	private final Map<String, Message> messages = new LinkedHashMap<String, Message>();
	private SpatialReference defaultMessageSpatialReference;

	public MessageProcessorInternal(String dictionaryType, long layerId, long addGraphicsLayerCallback,
			String dictionaryFolder) throws FileNotFoundException {
		if (!new File(dictionaryFolder, dictionaryType + ".dat").exists())
			throw new FileNotFoundException("No dictionary " + dictionaryType + " in " + dictionaryFolder);
	}

	public boolean processMessage(Message message) {
		String id = message == null ? null : message.getID();
		if (id == null)
			return false;
		if (MessageHelper.MESSAGE_ACTION_VALUE_REMOVE.equals(message.getProperty(MessageHelper.MESSAGE_ACTION_PROPERTY_NAME)))
			return messages.remove(id) != null;
		if (messages.containsKey(id))
			messages.get(id).addProperties(message.getProperties());
		else
			messages.put(id, new Message(message));
		return true;
	}

	public Message createMessageFromGraphic(Graphic graphic) {
		Message message = new Message();
		message.addProperties(graphic.getAttributes());
		return message;
	}

	public Message createMessageFromId(String id) {
		return messages.containsKey(id) ? new Message(messages.get(id)) : null;
	}

	public Graphic getGraphic(String id) {
		Message message = messages.get(id);
		if (message == null)
			return null;
		Object points = message.getProperty(MessageHelper.MESSAGE_2525C_CONTROL_POINTS_PROPERTY_NAME);
		Point point = new Point();
		if (points != null && !points.toString().isEmpty()) {
			String[] xy = points.toString().split(";")[0].split(",");
			point = new Point(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
		}
		Graphic graphic = new Graphic(point, null);
		graphic.getAttributes().putAll(message.getProperties());
		return graphic;
	}

	public SpatialReference getDefaultMessageSpatialReference() {
		return defaultMessageSpatialReference;
	}

	public void setDefaultMessageSpatialReference(SpatialReference sr) {
		defaultMessageSpatialReference = sr;
	}

	/** The types of the messages kept. */
	public String[] getMessageTypesSupported() {
		Set<String> types = new LinkedHashSet<String>();
		for (Message m : messages.values())
			if (m.getProperty(MessageHelper.MESSAGE_TYPE_PROPERTY_NAME) != null)
				types.add(m.getProperty(MessageHelper.MESSAGE_TYPE_PROPERTY_NAME).toString());
		return types.toArray(new String[0]);
	}
}
