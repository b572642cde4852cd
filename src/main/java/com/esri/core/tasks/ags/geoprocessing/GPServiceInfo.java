package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.io.handler.JsonRequest;
import com.esri.core.internal.io.handler.RequestCredentials;
import com.esri.core.internal.util.JsonSupport;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.geoprocessing.GPTaskInfo.ExecutionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The information for a service. It including the service description, execution type, result map server name,
 * maximum records, current version and task name list.
 */
public class GPServiceInfo {

	private String currentVersion;

	private String serviceDescription;

	private int maximumRecords;

	private String resultMapServerName;

	private ExecutionType executionType;

	private String[] tasks;

	/**
	 * Fetches the information about an GP service.
	 * 
	 * @param serviceUrl - The GP service URL.
	 * @return The information about an GP service, which contains the task names, service status information and so
	 *         on.
	 * @throws If
	 *             it fails to fetch the information.
	 */
	public static GPServiceInfo fromUrl(String serviceUrl) throws Exception {
		// No query parameters and no credentials are sent. The response must be the service's JSON
		// object.
		JsonParser parser = JsonRequest
				.execute(serviceUrl, null, null);
		return fromJson(parser);
	}

	/**
	 * Fetches the information about an GP service by using the given geoprocessing service URL.
	 * 
	 * @param url - The URL of the geoprocessing service. (For example,
	 *        "http://serverName/ArcGIS/rest/services/taskName/GPService?token=....")
	 * @param credentials - The credentials that access the data from the server.
	 * @return The information about an GP service, which contains the task names, service status information and so
	 *         on.
	 * @throws If
	 *             it fails to fetch the information.
	 */
	public static GPServiceInfo fromUrl(String url, UserCredentials credentials) throws Exception {
		// No extra query parameters are sent. The credentials are bound to the same URL that is
		// requested.
		Map<String, String> params = null;
		JsonParser parser = JsonRequest
				.execute(url, params, RequestCredentials.create(url, credentials));
		return fromJson(parser);
	}

	/**
	 * Gets the service information from a json parser.
	 * 
	 * @param parser The json parser.
	 * @return The service information.
	 * @throws If
	 *             it fails to get the information.
	 */
	public static GPServiceInfo fromJson(JsonParser parser) throws Exception {
		// Fields missing from the response keep their defaults: null for the strings, the
		// execution type and tasks, and 0 for maximumRecords.
		GPServiceInfo gpServiceInfo = new GPServiceInfo();
		
		// If checkObjectStart reports no object start, no field is read and an exception is
		// thrown.
		if (!JsonSupport.checkObjectStart(parser))
			throw new EsriServiceException("Unable to parse the Response for this GPTaskInfo.");

		// Each pass reads one field. The current token is its name, and the parser is then moved
		// onto the value. Nested values are consumed inside the branches, so the loop ends at the
		// top-level closing brace.
		for (; parser.nextToken() != JsonToken.END_OBJECT;) {
			String curName = parser.getCurrentName();
			parser.nextToken(); // advance to read value

			if ("currentVersion".equals(curName)) {
				gpServiceInfo.setCurrentVersion(parser.getText());
			} else if ("serviceDescription".equals(curName)) {
				gpServiceInfo.setServiceDescription(parser.getText());
			} else if ("maximumRecords".equals(curName)) {
				gpServiceInfo.setMaximumRecords(parser.getIntValue());
			} else if ("resultMapServerName".equals(curName)) {
				gpServiceInfo.setResultMapServerName(parser.getText());
			} else if ("executionType".equals(curName)) {
				// An unrecognized label gives a null execution type.
				gpServiceInfo.setExecutionType(ExecutionType.fromLabel(parser.getText()));
			} else if ("tasks".equals(curName)) {
				// tasks is set only when the value is an array.
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
						List<String> list = new ArrayList<String>();
						// Collects each element's text up to the closing bracket. An empty array
						// yields an empty, non-null array.
						for (; parser.nextToken() != JsonToken.END_ARRAY;) {
							
							list.add(parser.getText());
							
						}
						gpServiceInfo.setTasks(list.toArray(new String[0]));
					}
				}
			} else {
				// Unknown fields are skipped whole, including nested objects and arrays, so the
				// loop stays at the top level.
				parser.skipChildren();
			}
		}
		return gpServiceInfo;
	}

	/**
	 * Gets the task names.
	 * 
	 * @return A string array containing the names of all tasks in the service.
	 */
	public String[] getTasks() {
		// Returns the stored array itself, not a copy.
		return tasks;
	}

	private void setTasks(String[] tasks) {
		this.tasks = tasks;
	}

	/**
	 * Gets the execution type.
	 * 
	 * @return It should be one of the following supported options:
	 *         <ul>
	 *         <li>Synchronous
	 *         <li>Asynchronous
	 *         </ul>
	 */
	public ExecutionType getExecutionType() {
		return executionType;
	}

	/**
	 * Sets the execution type.
	 * 
	 * @param executionType - It can be one of the following supported options:
	 *        <ul>
	 *        <li>Synchronous
	 *        <li>Asynchronous
	 *        </ul>
	 */
	private void setExecutionType(ExecutionType executionType) {
		this.executionType = executionType;
	}

	/**
	 * Gets the result map server name.
	 * 
	 * @return The result map server name.
	 */
	public String getResultMapServerName() {
		return resultMapServerName;
	}

	private void setResultMapServerName(String resultMapServerName) {
		this.resultMapServerName = resultMapServerName;
	}

	/**
	 * Gets the maximum number of records that can be returned in the task request.
	 * 
	 * @return The maximum number of records.
	 */
	public int getMaximumRecords() {
		return maximumRecords;
	}

	private void setMaximumRecords(int maximumRecords) {
		this.maximumRecords = maximumRecords;
	}

	/**
	 * Gets the service description.
	 * 
	 * @return The description of the geoprocessing service.
	 */
	public String getServiceDescription() {
		return serviceDescription;
	}

	private void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	/**
	 * Gets the current version.
	 * 
	 * @return The current version reported by the geoprocessing service.
	 */
	public String getCurrentVersion() {
		return currentVersion;
	}

	private void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
}
