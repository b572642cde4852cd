/*
 * Supplies geoprocessing requests with a default of no request parameters and input that always
 * validates, which subclasses such as the job status and result requests override.
 */
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.tasks.BaseBitmapDecoder;

import java.util.Map;

/**
 * Base of the geoprocessing job requests.
 */
class GPBaseRequest extends BaseBitmapDecoder {

	private static final long serialVersionUID = 1L;

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		return null;
	}

	@Override
	public boolean validate() {
		return true;
	}
}
