/*
 * Maps XML text onto beans by reflection and builds an alarm report as XML. fromXml parses the
 * text, creates the target bean, collects its bindable fields and lets parseField fill each one.
 * parseField calls parseNode, which copies a matched element's attributes into a new object and
 * hands it to a setter named by toSetterName. Failures in these steps are caught, so callers get a
 * bean with whichever fields could be set.
 */
package com.hikvision.gis.util;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.domain.CameraDetailInfo.LinkageCamera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParseUtil {

	private static final String TAG = "XMLParseUtil";

	/**
	 * clazz needs an accessible no-argument constructor. Each field is matched against elements of
	 * that tag name anywhere in the document. A failure in parsing or instantiation returns null;
	 * a later one returns the bean as filled so far.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> T fromXml(String xml, Class<T> clazz) {
		Document document;
		T bean = null;
		try {
			document = parseDocument(xml);
			bean = clazz.newInstance();
			List<FieldBinding> fieldBindings = getFieldBindings(clazz);
			int size = fieldBindings.size();
			for (int i = 0; i < size; i++) {
				FieldBinding fieldBinding = fieldBindings.get(i);
				String name = fieldBinding.getName();
				parseField(document, document.getElementsByTagName(name),
						fieldBinding, name, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * A field declared exactly as List gets one object per matched element; any other type is
	 * filled from the first match only. A raw List leaves the field unset.
	 */
	@SuppressWarnings("rawtypes")
	public static void parseField(Document document, NodeList nodes,
			FieldBinding fieldBinding, String name, Object object) {
		Class clazz = null;
		Field second = fieldBinding.getField();
		if (second.getType() == List.class) {
			Type type = second.getGenericType();
			if (type == null) {
				return;
			}
			if (type instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType) type;
				clazz = (Class) pt.getActualTypeArguments()[0];
			}
		} else {
			// The setter name is passed as parseNode's name, so parseNode ends by calling it on
			// the bean: field camera with element <camera id="5"/> gives setCamera(new object).
			// With no match, item(0) is null, parseNode fails before that call, and the field
			// stays unset.
			parseNode(document, nodes.item(0), fieldBinding.getType(),
					toSetterName(name), object);
		}
		if (clazz != null) {
			int length = nodes.getLength();
			try {
				List<Object> objs = new ArrayList<Object>();
				for (int i = 0; i < length; i++) {
					Node node = nodes.item(i);
					// Each element object reaches the list through parseNode's return value, in
					// document order.
					objs.add(parseNode(document, node, clazz, name, objs));
				}
				Method s = object.getClass().getMethod(toSetterName(name), fieldBinding.getType());
				s.invoke(object, new Object[] { objs });
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a clazz instance from item's attributes, then calls parent's method named name with
	 * it. Attribute values are passed as Strings, so a non-List field is set only if its setter
	 * accepts a String; other fields are skipped silently.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> T parseNode(Document document, Node item, Class<T> clazz,
			String name, Object parent) {
		T object = null;

		try {
			object = clazz.newInstance();


			NamedNodeMap map = item.getAttributes();
			Field[] fields = clazz.getDeclaredFields();
			for (int m = 0; m < fields.length; m++) {
				Field field = fields[m];
				if (field.getType() == List.class) {

					Type type = field.getGenericType();
					if (type == null) {
						continue;
					}
					if (type instanceof ParameterizedType) {
						ParameterizedType pt = (ParameterizedType) type;
						Class type1 = (Class) pt
								.getActualTypeArguments()[0];

						try {
							// The list always comes from the children of the first items element
							// in the whole document, not from item, and each entry is a
							// LinkageCamera whatever the declared element type.
							Node elementByTagName = document
									.getElementsByTagName("items").item(0);

							NodeList childNodes = elementByTagName
									.getChildNodes();
							int length = childNodes.getLength();
							List<Object> objs = new ArrayList<Object>();
							for (int i = 0; i < length; i++) {
								Node item2 = childNodes.item(i);
								if (item2.getNodeType() != Node.ELEMENT_NODE) {
									continue;
								}
								NamedNodeMap attributes = item2.getAttributes();

								// getAttribute gives an empty string for any absent attribute.
								String sourcePlatformCode = getAttribute(
										"sourcePlatformCode", attributes);
								String cameraIndexCode = getAttribute(
										"cameraIndexCode", attributes);
								String cameraPrivilege = getAttribute(
										"cameraPrivilege", attributes);
								String signTime = getAttribute("signTime",
										attributes);
								String signTel = getAttribute("signTel",
										attributes);
								String signUserName = getAttribute(
										"signUserName", attributes);
								String sign = getAttribute("sign", attributes);

								LinkageCamera obj = new LinkageCamera();
								obj.setCameraIndexCode(cameraIndexCode);
								obj.setSourcePlatformCode(sourcePlatformCode);
								obj.setCameraPrivilege(cameraPrivilege);
								obj.setSign(sign);
								obj.setSignTel(signTel);
								obj.setSignUsername(signUserName);
								obj.setSignTime(signTime);
								objs.add(obj);
							}
							Method s = clazz.getMethod(toSetterName(field.getName()), field.getType());
							s.invoke(object, new Object[] { objs });
						} catch (Exception e) {
						}
					}
				} else {
					String name2 = field.getName();
					try {
						// A missing attribute leaves namedItem null; the exception is caught and
						// the field keeps its default. Example: id="5" on a String field id calls
						// setId("5").
						Node namedItem = map.getNamedItem(name2);
						String nodeValue = namedItem.getNodeValue();
						Method s = clazz.getMethod(toSetterName(name2), field.getType());
						s.invoke(object, new Object[] { nodeValue });
					} catch (Exception e) {
					}
				}
			}
			// If parent has no such public method, the outer catch logs it, but object is still
			// returned.
			Method s = parent.getClass().getMethod(name, clazz);
			s.invoke(parent, new Object[] { object });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	private static String getAttribute(String name, NamedNodeMap map) {
		String value = "";
		try {
			Node namedItem = map.getNamedItem(name);
			value = namedItem.getNodeValue();
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Only fields declared on clazz itself are bound, not inherited ones, and static or final
	 * fields are skipped. getDeclaredFields gives no guaranteed order.
	 */
	@SuppressWarnings("unchecked")
	private static List<FieldBinding> getFieldBindings(Class clazz) {
		List<FieldBinding> fieldBindings = new ArrayList<FieldBinding>();
		Field[] fields = clazz.getDeclaredFields();
		Field[] allFields = fields;
		int i = allFields.length;
		for (int j = 0; j < i; j++) {
			Field field = allFields[j];
			int modifiers = field.getModifiers();
			if ((Modifier.isFinal(modifiers)) || (Modifier.isStatic(modifiers)))
				continue;
			FieldBinding fieldBinding = new FieldBinding();
			fieldBinding.setName(field.getName());
			fieldBinding.setType(field.getType());

			fieldBinding.setField(field);
			fieldBindings.add(fieldBinding);
		}
		return fieldBindings;
	}

	/**
	 * Example: cameraIndexCode becomes setCameraIndexCode; only the first letter changes.
	 */
	private static String toSetterName(String fieldName) {
		char firstLetter = Character.toUpperCase(fieldName.charAt(0));
		String restLetters = fieldName.substring(1);
		return "set" + firstLetter + restLetters;
	}

	public static Document parseDocument(String xml) throws Exception {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
		try {
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

		// getBytes encodes with the platform default charset, so non-ASCII text parses correctly
		// only if that matches the encoding the parser assumes.
		ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());

		return dBuilder.parse(is);
	}

	public static class FieldBinding {
		private String name;
		private Class type;

		private Field field;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Class getType() {
			return type;
		}

		public void setType(Class type) {
			this.type = type;
		}

		public Field getField() {
			return field;
		}

		public void setField(Field field) {
			this.field = field;
		}
	}

	/**
	 * Returns an alarmInfo document whose children follow a fixed order; blank elements are still
	 * present with no text, event_type is always -1, and user_name comes from the device
	 * preferences. Any failure returns an empty string.
	 */
	public static String buildAlarmXml(String lon, String lat, String url,
			String eventType) {

		String str = "";
		try {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document document = dBuilder.newDocument();

			String first = "";

			Element ai = appendElement(document, null, "alarmInfo", first);

			appendElement(document, ai, "object_index_code", "");
			appendElement(document, ai, "longitude", lon);
			appendElement(document, ai, "latitude", lat);
			appendElement(document, ai, "object_longitude", "");
			appendElement(document, ai, "object_latitude", "");
			
			appendElement(document, ai, "horizontal_angle", "");
			appendElement(document, ai, "pitch_angel", "");

			appendElement(document, ai, "pic_data", url);
			appendElement(document, ai, "event_name", eventType);
			appendElement(document, ai, "event_type", "-1");
			appendElement(document, ai, "height", "");
			appendElement(document, ai, "user_name", GlobalApplication
					.getInstance().getDevicePrefs().getUsername());

			// The root is attached only here, since appendElement with a null parent leaves it
			// detached.
			document.appendChild(ai);

			TransformerFactory tff = TransformerFactory
					.newInstance();
			Transformer tf = tff.newTransformer();
			tf.setOutputProperty(OutputKeys.ENCODING, "utf-8");

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			tf.transform(new DOMSource(document), new StreamResult(os));

			str = os.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static Element appendElement(Document doc, Element parent,
			String tagName, String content) {
		Element el = doc.createElement(tagName);
		// setTextContent replaces all existing children, so it runs while the element is still
		// empty; children appended later are kept.
		el.setTextContent(content);

		if (parent != null) {
			parent.appendChild(el);// 将自己添加到父节点
		}
		return el;
	}

}
