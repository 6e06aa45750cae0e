/*
 * Main menu activity with three image buttons, each of which starts another activity with an empty
 * "postMessage" extra. Each time the menu comes to the foreground, it checks the default shared
 * preferences for a non-empty "state" string. When one exists, it is cleared first and then handed
 * to GameScreen as its postMessage, so a stored game is reopened once instead of the menu staying
 * up. onCreate wires the listener fields to the layout's views, and onResume does the saved-game
 * check.
 */
package com.telledor.gemswype;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class MainMenu extends Activity {
	private SharedPreferences prefs = null;
	
	View.OnClickListener imgPlayGame_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent playIntent = new Intent(MainMenu.this, GameScreen.class);
			playIntent.putExtra( "postMessage", "" );
			startActivity(playIntent);
		}
	};
	
	View.OnClickListener imgHighScores_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent scoreIntent = new Intent(MainMenu.this, HighScoresScreen.class);
			scoreIntent.putExtra( "postMessage", "" );
			startActivity(scoreIntent);
		}
	};
	
	View.OnClickListener imgInstructions_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent instructionsIntent = new Intent(MainMenu.this, InstructionsScreen.class);
			instructionsIntent.putExtra( "postMessage", "" );
			startActivity(instructionsIntent);
		}
	};
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        
        ImageView imgPlayGame = (ImageView) findViewById(R.id.imgPlayGame);
        imgPlayGame.setOnClickListener(imgPlayGame_OnClickListener);
        
        ImageView imgHighScores = (ImageView) findViewById(R.id.imgHighScores);
        imgHighScores.setOnClickListener(imgHighScores_OnClickListener);
        
        ImageView imgInstructions = (ImageView) findViewById(R.id.imgInstructions);
        imgInstructions.setOnClickListener(imgInstructions_OnClickListener);
    }
    
	@Override
    protected void onResume() {
    	super.onResume();
    	// Preferences are read on every resume, not once in onCreate, so a state written while the
    	// menu was stopped is still seen.
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	// check if we have a saved game state
    	String savedState = prefs.getString("state", "");
    	if( savedState.length() > 0 ) {
        	// clear previous saved state
        	SharedPreferences.Editor prefsEditor = prefs.edit();
        	// Clearing and committing before the launch means the next return to the menu finds an
        	// empty state and stays on the menu.
        	prefsEditor.putString("state", "");
        	prefsEditor.commit();
        	
        	// show the game screen to continue with the previous game
    		Intent intent = new Intent(this, GameScreen.class);
    		intent.putExtra( "postMessage", savedState );
    		startActivity(intent);
    	}
    }
}
