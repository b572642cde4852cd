// Stand-in for the Esri runtime's geoprocessing parameter base (the runtime is absent): a named, typed value that
// writes itself as a request value and reads itself from JSON.
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.util.JsonSupport;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

public abstract class GPParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String dataType;
	private String paramName;

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public abstract String generateValueParams();

	public abstract void fromJson(JsonParser parser) throws Exception;

	/** A parameter object {paramName, dataType, value}; null when it is none or its data type has no class here. */
	public static GPParameter createFromJson(JsonParser parser) throws Exception {
		return JsonSupport.isObjectStart(parser) ? fromNode(JsonSupport.readTree(parser)) : null;
	}

	/** The class is the one the data type names in this package, e.g. GPString. */
	static GPParameter fromNode(JsonNode node) throws Exception {
		String type = JsonSupport.readText(node, "dataType");
		Class<?> c;
		try {
			c = Class.forName(GPParameter.class.getPackage().getName() + "." + type);
		} catch (ClassNotFoundException e) {
			return null;
		}
		if (!GPParameter.class.isAssignableFrom(c))
			return null;
		GPParameter param = (GPParameter) c.getConstructor().newInstance();
		param.setParamName(JsonSupport.readText(node, "paramName"));
		if (node.get("value") != null) {
			JsonParser value = node.get("value").traverse();
			value.nextToken();
			param.fromJson(value);
		}
		return param;
	}
}
