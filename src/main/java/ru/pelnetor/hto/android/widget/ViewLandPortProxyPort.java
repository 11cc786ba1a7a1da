/*
 * A blank View, built from XML attributes, whose only behaviour is to report isPortrait as true,
 * marking its layout as portrait.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewLandPortProxyPort extends View implements IViewLandPortProxy {

	public ViewLandPortProxyPort(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isPortrait() {
		return true;
	}
	
}
