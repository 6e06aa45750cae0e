package com.telledor.gemswype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the static instructions layout; the required "postMessage" extra is read but not used
 * here.
 */
public class InstructionsScreen extends Activity {
	private String postMessage = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    	    	
	    super.onCreate(savedInstanceState);
		
	    //Get the post message when the activity is started
		Intent intent = getIntent();
		this.postMessage = intent.getExtras().getString("postMessage");
		
		//load the content of the screen
		setContentView(R.layout.instructions_screen);
	}
}
