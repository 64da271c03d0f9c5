/*
 * Collects loading layouts into a HashSet, ignoring null and duplicate registrations.
 */
package app.util;

import java.util.HashSet;

public class LayoutRegistry implements Layout {

	private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

	public void register(LoadingLayout layout) {
		if (null != layout) {
			layouts.add(layout);
		}
	}

}
