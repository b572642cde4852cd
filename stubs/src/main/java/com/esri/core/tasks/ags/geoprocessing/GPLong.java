// Stand-in for the Esri runtime's GPLong data type (the runtime is absent): a type only, named by GPTaskInfo.
package com.esri.core.tasks.ags.geoprocessing;

public class GPLong {
}
