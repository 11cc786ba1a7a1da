/*
 * A blank View, built from XML attributes, whose only behaviour is to report isPortrait as false,
 * marking its layout as landscape.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewLandPortProxyLand extends View implements IViewLandPortProxy {

	public ViewLandPortProxyLand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isPortrait() {
		return false;
	}
}
