package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.io.handler.JsonRequest;
import com.esri.core.internal.io.handler.RequestCredentials;
import com.esri.core.internal.util.JsonSupport;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The information for a geoprocessing task. It contains the task name, category, execution type, parameter list and
 * so on.
 */
public class GPTaskInfo {

	/**
	 * The parameter type: required, optional or derived.
	 */
	public enum ParamType {

		/**
		 * The parameter is required for the task request.
		 */
		ESRI_GP_PARAMETER_TYPE_REQUIRED("esriGPParameterTypeRequired"),

		/**
		 * The parameter is optional for the task request.
		 */
		ESRI_GP_PARAMETER_TYPE_OPTIONAL("esriGPParameterTypeOptional"),

		/**
		 * The parameter is derived by the task.
		 */
		ESRI_GP_PARAMETER_TYPE_DERIVED("esriGPParameterTypeDerived");

		String label;

		ParamType(String label) {
			this.label = label;
		}

		public String toString() {
			return this.label;
		}

		/**
		 * Matching ignores case, and any unrecognized label falls back to REQUIRED. The label must
		 * not be null.
		 */
		static ParamType fromLabel(String label) {
			ParamType t = ESRI_GP_PARAMETER_TYPE_REQUIRED;
			if (label.equalsIgnoreCase("esriGPParameterTypeOptional"))
				t = ESRI_GP_PARAMETER_TYPE_OPTIONAL;
			if (label.equalsIgnoreCase("esriGPParameterTypeDerived"))
				t = ESRI_GP_PARAMETER_TYPE_DERIVED;
			return t;
		}
	}

	/**
	 * The parameter direction: input or output, which indicates whether the parameter is a task input or output.
	 */
	public enum ParamDirection {

		/**
		 * The parameter serves as the task input.
		 */
		ESRI_GP_PARAMETER_DIRECTION_INPUT("esriGPParameterDirectionInput"),

		/**
		 * The parameter serves as the task output.
		 */
		ESRI_GP_PARAMETER_DIRECTION_OUTPUT("esriGPParameterDirectionOutput");

		String label;

		ParamDirection(String label) {
			this.label = label;
		}

		public String toString() {
			return this.label;
		}

		/**
		 * Any label other than the output label (case ignored) maps to INPUT. The label must not
		 * be null.
		 */
		static ParamDirection fromLabel(String label) {
			ParamDirection direction = ESRI_GP_PARAMETER_DIRECTION_INPUT;
			if (label.equalsIgnoreCase("esriGPParameterDirectionOutput"))
				direction = ESRI_GP_PARAMETER_DIRECTION_OUTPUT;
			return direction;
		}
	}

	/**
	 * The execution type of a task, which is either synchronous or asynchronous.
	 */
	public enum ExecutionType {
		/**
		 * The task is run by submitting a job.
		 */
		ESRI_EXECUTION_TYPE_ASYNCHRONOUS("esriExecutionTypeAsynchronous"),
		/**
		 * The task is run by executing it directly.
		 */
		ESRI_EXECUTION_TYPE_SYNCHRONOUS("esriExecutionTypeSynchronous");

		String label;

		/**
		 * Unlike the other two enums, an unrecognized label yields null rather than a default.
		 */
		static ExecutionType fromLabel(String label) {
			ExecutionType type = null;
			if (label.equalsIgnoreCase("esriExecutionTypeSynchronous"))
				type = ESRI_EXECUTION_TYPE_SYNCHRONOUS;
			if (label.equalsIgnoreCase("esriExecutionTypeAsynchronous"))
				type = ESRI_EXECUTION_TYPE_ASYNCHRONOUS;
			return type;
		}

		ExecutionType(String label) {
			this.label = label;
		}

		public String toString() {
			return this.label;
		}
	}

	/**
	 * The geoprocessing task parameter information, including the parameter name, data type, direction, parameter type,
	 * default value and so on.
	 */
	public static class GPParameterInfo {
		private String name;
		private String displayName;
		private String category;
		private Class<?> dataType;
		private ParamDirection direction;
		private ParamType parameterType;
		private String[] choiceList;
		private GPParameter defaultValue;

		/**
		 * Parses one parameter object. The parser must be at its start, and it is left on the
		 * matching end object.
		 */
		public static GPParameterInfo fromJson(JsonParser parser) throws Exception {
			if (!JsonSupport.checkObjectStart(parser))
				throw new EsriServiceException("Unable to parse the Response for this GPParameterInfo.");

			GPParameterInfo info = new GPParameterInfo();
			// Kept outside the loop so its name can be set after the whole object is read.
			GPParameter param = null;

			for (; parser.nextToken() != JsonToken.END_OBJECT;) {
				String curName = parser.getCurrentName();
				parser.nextToken(); // advance to read value

				if ("name".equals(curName)) {
					// The name and display name are trimmed of surrounding whitespace here, unlike
					// the task-level fields.
					info.setName(parser.getText().trim());
				} else if ("dataType".equals(curName)) {
					info.setDataType(parser.getText());
				} else if ("displayName".equals(curName)) {
					info.setDisplayName(parser.getText().trim());
				} else if ("direction".equals(curName)) {
					info.setDirection(ParamDirection.fromLabel(parser.getText()));
				} else if ("defaultValue".equals(curName)) {
					// Only an object default is parsed into a parameter. A scalar or array value
					// is skipped, and the default stays null.
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						param = GPParameter.createFromJson(parser);
						info.setDefaultValue(param);
					} else {
						parser.skipChildren();
					}
				} else if ("parameterType".equals(curName)) {
					info.setParameterType(ParamType.fromLabel(parser.getText()));
				} else if ("category".equals(curName)) {
					info.setCategory(parser.getText());
				} else if ("choiceList".equals(curName)) {
					if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
						List<String> list = new ArrayList<String>();
						// Non-string entries are skipped. For example, ["A", 3, "B"] gives {"A",
						// "B"}.
						for (; parser.nextToken() != JsonToken.END_ARRAY;) {
							if (parser.getCurrentToken() == JsonToken.VALUE_STRING) {
								list.add(parser.getText());
							} else {
								parser.skipChildren();
							}
						}
						info.setChoiceList(list.toArray(new String[0]));
					}
				} else {
					parser.skipChildren();
				}
			}
			// the default value takes the parameter's name
			if (param != null) {
				// This is done after the loop because "name" may come after "defaultValue" in the
				// object. A missing name leaves the default with a null name.
				param.setParamName(info.getName());
			}
			return info;
		}

		/**
		 * Gets the task parameter name.
		 * 
		 * @return The task parameter name.
		 */
		public String getName() {
			return name;
		}

		protected void setName(String name) {
			this.name = name;
		}

		/**
		 * Gets the task parameter display name.
		 * 
		 * @return The task parameter display name.
		 */
		public String getDisplayName() {
			return displayName;
		}

		protected void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		/**
		 * Gets the task parameter category.
		 * 
		 * @return The category of the task parameter.
		 */
		public String getCategory() {
			return category;
		}

		protected void setCategory(String category) {
			this.category = category;
		}

		/**
		 * Matching is by substring, tested in this order, and the first match wins. A string that
		 * matches none leaves the data type null.
		 */
		protected void setDataType(String dataType) {
			if (dataType.contains("GPBoolean")) {
				this.dataType = GPBoolean.class;
			} else if (dataType.contains("GPDataFile")) {
				this.dataType = GPDataFile.class;
			} else if (dataType.contains("GPDate")) {
				this.dataType = GPDate.class;
			} else if (dataType.contains("GPDouble")) {
				this.dataType = GPDouble.class;
			} else if (dataType.contains("GPFeatureRecordSetLayer")) {
				this.dataType = GPFeatureRecordSetLayer.class;
			} else if (dataType.contains("GPLinearUnit")) {
				this.dataType = GPLinearUnit.class;
			} else if (dataType.contains("GPLong")) {
				this.dataType = GPLong.class;
			} else if (dataType.contains("GPMapImage")) {
				this.dataType = GPMapImage.class;
			} else if (dataType.contains("GPRasterDataLayer")) {
				this.dataType = GPRasterDataLayer.class;
			} else if (dataType.contains("GPRasterData")) {
				this.dataType = GPRasterData.class;
			} else if (dataType.contains("GPRecordSet")) {
				this.dataType = GPRecordSet.class;
			} else if (dataType.contains("GPString")) {
				this.dataType = GPString.class;
			}
		}

		/**
		 * Gets the task parameter data type.
		 * 
		 * @return The task parameter data type, which can be one of the following classes, or null if the type is not
		 *         recognized:
		 *         <ul>
		 *         <li>GPBoolean
		 *         <li>GPDataFile
		 *         <li>GPDate
		 *         <li>GPDouble
		 *         <li>GPFeatureRecordSetLayer
		 *         <li>GPLinearUnit
		 *         <li>GPLong
		 *         <li>GPMapImage
		 *         <li>GPRasterData
		 *         <li>GPRasterDataLayer
		 *         <li>GPRecordSet
		 *         <li>GPString
		 *         </ul>
		 */
		public Class<?> getDataType() {
			return dataType;
		}

		/**
		 * Gets the direction of a parameter.
		 * 
		 * @return It can be one of the following:
		 *         <ul>
		 *         <li>input - the parameter is a task input.
		 *         <li>output - the parameter is a task output.
		 *         </ul>
		 */
		public ParamDirection getDirection() {
			return direction;
		}

		protected void setDirection(ParamDirection direction) {
			this.direction = direction;
		}

		/**
		 * Gets the parameter type, which indicates how the parameter value is provided for a task request.
		 * 
		 * @return It can be one of the following:
		 *         <ul>
		 *         <li>Required - the parameter is required for a task request.
		 *         <li>Optional - the parameter is optional for the task request.
		 *         <li>Derived - the parameter is derived by the task.
		 *         </ul>
		 */
		public ParamType getParameterType() {
			return parameterType;
		}

		protected void setParameterType(ParamType parameterType) {
			this.parameterType = parameterType;
		}

		/**
		 * Gets a string list containing the valid values (choices).
		 * 
		 * @return The list of valid values, null if the parameter has no choice list.
		 */
		public String[] getChoiceList() {
			return choiceList;
		}

		protected void setChoiceList(String[] choiceList) {
			this.choiceList = choiceList;
		}

		/**
		 * Gets the default parameter value.
		 * 
		 * @return The task parameter default value, null if there is no default parameter value.
		 */
		public GPParameter getDefaultValue() {
			return defaultValue;
		}

		protected void setDefaultValue(GPParameter dvalue) {
			this.defaultValue = dvalue;
		}

	}

	private String name;

	private String displayName;

	private String category;

	private String helpUrl;

	private ExecutionType executionType;

	private GPParameterInfo[] parameters;

	/**
	 * Fetches the information about a geoprocessing task.
	 * 
	 * @param taskUrl
	 *            - The task URL.
	 * @return The information about a task.
	 * @throws If
	 *             it fails to fetch the task information.
	 */
	public static GPTaskInfo fromUrl(String taskUrl) throws Exception {
		// This overload passes no credentials.
		JsonParser parser = JsonRequest.execute(taskUrl, null);
		return fromJson(parser);
	}

	/**
	 * Fetches the information about a geoprocessing task.
	 * 
	 * @param taskUrl - The task URL.
	 * @param credentials The credentials for the secured server.
	 * @return The information about a task.
	 * @throws If
	 *             it fails to fetch the task information.
	 */
	public static GPTaskInfo fromUrl(String taskUrl, UserCredentials credentials) throws Exception {
		JsonParser parser = JsonRequest.execute(taskUrl, null, RequestCredentials.create(taskUrl, credentials));
		return fromJson(parser);
	}

	/**
	 * Gets the task information from a json parser.
	 * 
	 * @param parser
	 *            The json parser.
	 * @return The task information.
	 * @throws If
	 *             it fails to get the information.
	 */
	public static GPTaskInfo fromJson(JsonParser parser) throws Exception {
		if (!JsonSupport.checkObjectStart(parser))
			throw new EsriServiceException("Unable to parse the Response for this GPTaskInfo.");

		GPTaskInfo info = new GPTaskInfo();

		// Same field-by-field walk as for parameters. The loop ends at the closing brace of the
		// task object.
		for (; parser.nextToken() != JsonToken.END_OBJECT;) {
			String curName = parser.getCurrentName();
			parser.nextToken(); // advance to read value

			if ("name".equals(curName)) {
				info.setName(parser.getText());
			} else if ("displayName".equals(curName)) {
				info.setDisplayName(parser.getText());
			} else if ("category".equals(curName)) {
				info.setCategory(parser.getText());
			} else if ("helpUrl".equals(curName)) {
				info.setHelpUrl(parser.getText());
			} else if ("executionType".equals(curName)) {
				info.setExecutionType(ExecutionType.fromLabel(parser.getText()));
			} else if ("parameters".equals(curName)) {
				// parameters is set only when the value is an array. Entries that are not objects
				// are skipped, so the array may be shorter than the JSON list.
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {

					List<GPParameterInfo> paramslist = new ArrayList<GPParameterInfo>();

					for (; parser.nextToken() != JsonToken.END_ARRAY;) {
						if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
							// The nested parse leaves the parser on the entry's end object, so the
							// next token is the following entry.
							paramslist.add(GPParameterInfo.fromJson(parser));
						} else {
							parser.skipChildren();
						}
					}
					info.setParameters(paramslist.toArray(new GPParameterInfo[0]));
				}
			} else {
				parser.skipChildren();
			}
		}
		return info;
	}

	/**
	 * Gets the task name.
	 * 
	 * @return The task name.
	 */
	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the task alias name or display name.
	 * 
	 * @return The task alias name or display name.
	 */
	public String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Gets the category for the task.
	 * 
	 * @return The category of the task.
	 */
	public String getCategory() {
		return category;
	}

	protected void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Gets the help URL of the task.
	 * 
	 * @return The help URL of the task.
	 */
	public String getHelpUrl() {
		return helpUrl;
	}

	protected void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	/**
	 * Gets the task execution type.
	 * 
	 * @return The execution type of a task, which can be one of the following: synchronous and asynchronous task type.
	 */
	public ExecutionType getExecutionType() {
		return executionType;
	}

	protected void setExecutionType(ExecutionType executionType) {
		this.executionType = executionType;
	}

	/**
	 * Gets the list of task parameters.
	 * 
	 * @return The task parameters.
	 */
	public GPParameterInfo[] getParameters() {
		return parameters;
	}

	protected void setParameters(GPParameterInfo[] parameters) {
		this.parameters = parameters;
	}
}
