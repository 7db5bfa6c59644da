package com.ixrovo.purchase;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows only the main layout and has no other behaviour.
 */
public class NoLibActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrovo.wizard.R.layout.main);
    }
}
