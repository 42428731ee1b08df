/*
 * Callback interface with one no-argument method, onPayInTippet, for implementers to define.
 */
package com.garvirio.gamecommon.baseGame.controls;

public interface PayInTippetListener {
	
	public void onPayInTippet();
}
