// Stand-in for the Esri runtime's task callback (the runtime is absent): the tasks here run on the caller's thread
// and call no listener.
package com.esri.core.internal.tasks;

public interface TaskListener<T> {
}
