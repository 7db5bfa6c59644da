package com.ixrovo.purchase;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows only the PurchaseLayouts.noLib layout and has no other behaviour.
 */
public class NoLibActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PurchaseLayouts.noLib);
    }
}
