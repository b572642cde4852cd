// Stand-in for the Esri runtime's geoprocessing parameters request (the runtime is absent): each parameter's value
// under its name, with the spatial references as env:outSR and env:processSR.
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.geometry.SpatialReference;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GPParametersRequest extends GPBaseRequest {

	private static final long serialVersionUID = 1L;

	private final List<GPParameter> params;
	private SpatialReference outSR;
	private SpatialReference processSR;
	private boolean synchronous = true;

	public GPParametersRequest(List<GPParameter> params) {
		this.params = params;
	}

	public void setOutSR(SpatialReference outSR) {
		this.outSR = outSR;
	}

	public void setProcessSR(SpatialReference processSR) {
		this.processSR = processSR;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (params != null)
			for (GPParameter p : params)
				map.put(p.getParamName(), p.generateValueParams());
		if (outSR != null)
			map.put("env:outSR", String.valueOf(outSR.getID()));
		if (processSR != null)
			map.put("env:processSR", String.valueOf(processSR.getID()));
		return map;
	}

	/** A job is submitted with the same parameters that an execute sends. */
	public Map<String, String> getJobParams() throws Exception {
		return generateRequestParams();
	}
}
