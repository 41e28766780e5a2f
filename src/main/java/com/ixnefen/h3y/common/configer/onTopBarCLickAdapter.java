/*
 * Gives empty bodies for both top-bar click callbacks, so a subclass overrides only the one it
 * needs.
 */
package com.ixnefen.h3y.common.configer;

import com.ixnefen.h3y.view.widget.CommTopBar;

public class onTopBarCLickAdapter implements CommTopBar.OnTopBarClickListener {
	@Override
	public void onLeftLayoutClick() {
	}

	@Override
	public void onRightLayoutClick() {
	}
}
