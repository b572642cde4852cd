package com.esri.core.tasks.ags.geoprocessing;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to be used by the task result request.
 */
class GPResultRequest extends GPBaseRequest {

	private static final long serialVersionUID = 1L;

	private GPJobResource job;

	private int outSR;

	private String paramName;

	private int[] objectIds;

	private boolean returnData;

	/**
	 * Constructor.
	 * 
	 * @param job
	 *            The job response from {@link GPSubmitJobTask}.
	 * @param paramName
	 *            The name of the parameter in the task.
	 * @param returnData
	 *            false to request the result with the "data" return type.
	 */
	public GPResultRequest(GPJobResource job, String paramName, boolean returnData) {
		// This constructor leaves objectIds null.
		this.setJob(job);
		this.setParamName(paramName);
		this.setReturnData(returnData);
	}

	/**
	 * Constructor.
	 * 
	 * @param job
	 *            The job response from {@link GPSubmitJobTask}.
	 * @param objectIds
	 *            The object ids of the map image layer.
	 */
	public GPResultRequest(GPJobResource job, int[] objectIds) {
		// With this constructor, paramName stays null and returnData stays false, so
		// returnType=data is sent.
		this.setJob(job);
		this.setObjectIds(objectIds);
	}

	public int[] getObjectIds() {
		return objectIds;
	}

	public void setObjectIds(int[] objectIds) {
		this.objectIds = objectIds;
	}

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		Map<String, String> map = new HashMap<String, String>();

		// returnType=data is added only when returnData is false.
		if (!returnData) {
			map.put("returnType", "data");
		}
		// outSR is sent, as its int value, only when it has been set.
		if (outSR != 0) {
			map.put("outSR", String.valueOf(outSR));
		}

		return map;
	}

	@Override
	public boolean validate() {
		return true;
	}

	public GPJobResource getJob() {
		return job;
	}

	public void setJob(GPJobResource job) {
		this.job = job;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public void setReturnData(boolean returnData) {
		this.returnData = returnData;
	}

	public boolean isReturnData() {
		return returnData;
	}
}
