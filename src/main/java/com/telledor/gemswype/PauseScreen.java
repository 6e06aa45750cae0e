package com.telledor.gemswype;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown while the game is paused; its back button returns to the game, which resumes.
 */
public class PauseScreen extends Activity {
	View.OnClickListener btnBack_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closing this activity uncovers the game screen beneath it; no result is passed back.
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pause_screen);
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(btnBack_OnClickListener);
	}
}
