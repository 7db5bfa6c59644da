/*
 * Click listener for a dialog that keeps a DialogRunnable reference, yet its onClick ignores every
 * click and never reads it.
 */
package com.ixrovo.wizard;

import android.content.DialogInterface;

final class DialogClickListener
	implements DialogInterface.OnClickListener
{
	private DialogRunnable owner;

	DialogClickListener(DialogRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
