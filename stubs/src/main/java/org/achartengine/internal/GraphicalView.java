// Stand-in for the chart view of the chart renderer bundled in the Esri runtime (a renderer, absent): a view that
// hands its touches to the gesture detector given; it draws no chart, so no value lies under a point (a(x, y)).
package org.achartengine.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.internal.chart.a_2;
import org.achartengine.internal.model.ValueObject;

public class GraphicalView extends View {

	private GestureDetector gestureDetector;

	public GraphicalView(Context context, a_2 chart) {
		super(context);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	public ValueObject a(float x, float y) {
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector != null && gestureDetector.onTouchEvent(event);
	}
}
