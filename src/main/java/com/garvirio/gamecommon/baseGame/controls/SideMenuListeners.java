/*
 * Abstract holder for a static method that takes a SideMenuLayout.SubMenuCallback.
 */
package com.garvirio.gamecommon.baseGame.controls;

public abstract class SideMenuListeners {
	
	public static void attachSideMenuListener(SideMenuLayout.SubMenuCallback callback) {
		
	}
}
