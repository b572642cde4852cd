// Stand-in for the Esri runtime's geoprocessing result (the runtime is absent): the output parameters and the
// message descriptions of an execute reply {results: [...], messages: [{type, description}]}.
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.util.JsonSupport;
import com.esri.core.io.EsriServiceException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

public class GPResultResource {

	private GPParameter[] outputParameters;
	private String[] messages;

	/** Results whose data type has no class here are left out. */
	public static GPResultResource fromJson(JsonParser parser) throws Exception {
		if (!JsonSupport.isObjectStart(parser))
			throw new EsriServiceException("Unable to parse the geoprocessing result.");
		JsonNode node = JsonSupport.readTree(parser);
		List<GPParameter> params = new ArrayList<GPParameter>();
		for (JsonNode result : node.path("results")) {
			GPParameter p = GPParameter.fromNode(result);
			if (p != null)
				params.add(p);
		}
		List<String> texts = new ArrayList<String>();
		for (JsonNode message : node.path("messages"))
			texts.add(message.path("description").getTextValue());
		GPResultResource resource = new GPResultResource();
		resource.outputParameters = params.toArray(new GPParameter[0]);
		resource.messages = texts.toArray(new String[0]);
		return resource;
	}

	public GPParameter[] getOutputParameters() {
		return outputParameters;
	}

	public String[] getMessages() {
		return messages;
	}
}
