/*
 * A shadow with no methods of its own for TabHost and its nested TabSpec, so both run their
 * framework code unchanged.
 */
package com.galrato.vn;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and TabSpec run their own Android code: Robolectric's stock shadows of them keep
 * the tab indicators out of the TabWidget, where Info looks them up.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
