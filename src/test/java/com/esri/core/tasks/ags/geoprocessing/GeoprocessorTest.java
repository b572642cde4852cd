/*
 * Starts one PlatformServer for the whole class and points a Geoprocessor at its Echo task on the
 * loopback address, using the port the server reports. The synchronous execute path and the
 * submit, status and result job path each send one GPString named Input_Text and expect it back
 * unchanged. The test values include non-ASCII text and characters that carry meaning in a URL
 * query. Two more tests feed hand-written JSON to GPTaskInfo.fromJson and GPServiceInfo.fromJson
 * and check which fields are kept, skipped or defaulted.
 */
package com.esri.core.tasks.ags.geoprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.esri.core.internal.util.JsonSupport;
import com.esri.core.io.EsriServiceException;
import com.esri.core.tasks.ags.geoprocessing.GPTaskInfo.ExecutionType;
import com.esri.core.tasks.ags.geoprocessing.GPTaskInfo.GPParameterInfo;
import com.esri.core.tasks.ags.geoprocessing.GPTaskInfo.ParamDirection;
import com.esri.core.tasks.ags.geoprocessing.GPTaskInfo.ParamType;
import com.hikvision.gis.stub.server.PlatformServer;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Geoprocessor against the server program's geoprocessing service on loopback; task and service info from JSON. */
public class GeoprocessorTest {
	/**
	 * Shared by all tests; it is started once before the first test and stopped after the last.
	 */
	private static PlatformServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new PlatformServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Geoprocessor echo() {
		// The URL is built on each call from server.port(), so it only works after startServer has
		// run.
		return new Geoprocessor("http://127.0.0.1:" + server.port() + "/arcgis/rest/services/Tools/GPServer/Echo");
	}

	private static List<GPParameter> input(String value) {
		// Each call builds a fresh list with one GPString, named Input_Text as the Echo task
		// expects.
		GPString text = new GPString("Input_Text");
		text.setValue(value);
		return Arrays.<GPParameter>asList(text);
	}

	@Test
	public void executeGivesTheOutputParameters() throws Exception {
		// Chinese text with a space checks the encoding in both directions.
		GPParameter[] out = echo().execute(input("河道 1")).getOutputParameters();
		assertEquals(1, out.length);
		assertEquals("Input_Text", out[0].getParamName());
		assertEquals("河道 1", ((GPString) out[0]).getValue());
	}

	@Test
	public void submittedJobGivesItsStatusAndResult() throws Exception {
		Geoprocessor gp = echo();
		// a&b=c would split into extra form fields if it were not encoded, so getting it back
		// whole shows the value was escaped.
		String id = gp.submitJob(input("a&b=c")).getJobID();
		// The job must already have succeeded at the first status check; nothing polls.
		assertEquals("esriJobSucceeded", gp.checkJobStatus(id).getJobStatus());
		assertEquals("a&b=c", ((GPString) gp.getResultData(id, "Input_Text")).getValue());
	}

	@Test(expected = EsriServiceException.class)
	public void unknownJobFails() throws Exception {
		// The server does not know this id, and its error reply surfaces as EsriServiceException.
		echo().checkJobStatus("none");
	}

	@Test
	public void taskInfoIsParsedFromItsJson() throws Exception {
		// The JSON mixes several edge cases: an unknown extra object, a name padded with spaces,
		// and a choice list containing a number. It also has a bare 7 among the parameters, a
		// plain string default, an object default on the output and an unknown parameterType.
		GPTaskInfo info = GPTaskInfo.fromJson(JsonSupport.parserFromString("{\"name\":\"Echo\",\"extra\":{\"a\":[1]},"
				+ "\"executionType\":\"esriExecutionTypeAsynchronous\",\"parameters\":[{\"name\":\" Input_Text \","
				+ "\"dataType\":\"GPString\",\"direction\":\"esriGPParameterDirectionInput\",\"defaultValue\":\"x\","
				+ "\"parameterType\":\"esriGPParameterTypeOptional\",\"choiceList\":[\"A\",3,\"B\"]},7,"
				+ "{\"defaultValue\":{\"dataType\":\"GPString\",\"value\":\"d\"},\"name\":\"Out\",\"dataType\":\"GPRasterDataLayer\","
				+ "\"direction\":\"esriGPParameterDirectionOutput\",\"parameterType\":\"other\"}]}"));
		assertEquals("Echo", info.getName());
		assertEquals(ExecutionType.ESRI_EXECUTION_TYPE_ASYNCHRONOUS, info.getExecutionType());
		GPParameterInfo[] params = info.getParameters();
		// The bare 7 is dropped, leaving only the two object entries.
		assertEquals(2, params.length);
		// The spaces around the name are trimmed.
		assertEquals("Input_Text", params[0].getName());
		assertEquals(GPString.class, params[0].getDataType());
		assertEquals(ParamType.ESRI_GP_PARAMETER_TYPE_OPTIONAL, params[0].getParameterType());
		// The number 3 is left out of the choice list.
		assertArrayEquals(new String[] { "A", "B" }, params[0].getChoiceList());
		// The plain string default "x" yields no default parameter; only the object default with a
		// dataType is parsed.
		assertNull(params[0].getDefaultValue());
		assertEquals(GPRasterDataLayer.class, params[1].getDataType());
		assertEquals(ParamDirection.ESRI_GP_PARAMETER_DIRECTION_OUTPUT, params[1].getDirection());
		// The unknown value "other" falls back to the required type.
		assertEquals(ParamType.ESRI_GP_PARAMETER_TYPE_REQUIRED, params[1].getParameterType());
		// The parsed default takes the parameter's name, Out, and its value from the nested
		// object.
		assertEquals("Out", params[1].getDefaultValue().getParamName());
		assertEquals("d", ((GPString) params[1].getDefaultValue()).getValue());
	}

	@Test
	public void serviceInfoIsParsedFromItsJson() throws Exception {
		GPServiceInfo info = GPServiceInfo.fromJson(JsonSupport.parserFromString("{\"currentVersion\":10.1,"
				+ "\"serviceDescription\":\"工具\",\"tasks\":[\"Echo\",\"Buffer\"],\"extra\":[{\"a\":1}],"
				+ "\"executionType\":\"unknown\",\"maximumRecords\":1000,\"resultMapServerName\":\"Result\"}"));
		// The numeric currentVersion 10.1 comes back as the string "10.1".
		assertEquals("10.1", info.getCurrentVersion());
		assertEquals("工具", info.getServiceDescription());
		assertArrayEquals(new String[] { "Echo", "Buffer" }, info.getTasks());
		// An unknown executionType gives null rather than an exception.
		assertNull(info.getExecutionType());
		assertEquals(1000, info.getMaximumRecords());
		assertEquals("Result", info.getResultMapServerName());
	}
}
