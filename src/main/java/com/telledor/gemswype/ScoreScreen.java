/*
 * End-of-game results screen. onCreate reads the "postMessage" extra into the score fields, shows
 * them, starts a background query asking the server whether those results rank, and fills the name
 * box from preferences; onPause cancels that query. The Post Score button saves the name and,
 * guarded by postedScore, runs a background post. Success opens HighScoresScreen, while failure
 * re-enables posting and shows an error dialog. Both tasks read the activity's score fields after
 * parseMessage has set them.
 */
package com.telledor.gemswype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

public class ScoreScreen extends Activity {
	private String postMessage = "";
	private SharedPreferences prefs = null;
	private EditText txtName;
	private Button btnPostScore;
	private TextView viewScoreDetails;
	/**
	 * True while a post is running or after one has succeeded. Only the failure path of
	 * PostScoreTask sets it back to false.
	 */
	private boolean postedScore = false;
	
	public long score = 0;
	public long level = 0;
	public String highestScoringChain = "";
	public long highestScoringChainScore = 0;
	public long highestScoringChainMultiplier = 0;
	public int longestChain = 0;
	
	private CheckForHighScoreTask checkForHighScore;
	
	View.OnClickListener btnMainMenu_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The typed name is saved before finishing, so loadPrefs shows it the next time this
			// screen opens.
			savePrefs();
			finish();
		}
	};
	
	View.OnClickListener btnPostScore_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			savePrefs();
			// The name is trimmed, so a name made only of spaces counts as empty and gets the
			// dialog instead of a post.
			String name = txtName.getText().toString().trim();
			if( ! postedScore ) {
				if( name.length() > 0 ) {
					// post the score to the website off the UI thread; postedScore holds off a
					// second post until this one fails
					new PostScoreTask().execute( name );
					postedScore = true;
				} else {
					messageBox( "No Name Given", "Please enter your name before posting your high score." );
				}
			}
		}
	};
	
	View.OnClickListener btnHighScores_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent scoreIntent = new Intent(ScoreScreen.this, HighScoresScreen.class);
			scoreIntent.putExtra( "postMessage", "" );
			startActivity(scoreIntent);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		postMessage = intent.getExtras().getString( "postMessage" );
		setContentView(R.layout.score_screen);
		
		Button btnMainMenu = (Button) findViewById(R.id.btnMainMenu);
		btnMainMenu.setOnClickListener(btnMainMenu_OnClickListener);
		
		btnPostScore = (Button) findViewById(R.id.btnPostScore);
		btnPostScore.setOnClickListener(btnPostScore_OnClickListener);
		
		Button btnHighScores = (Button) findViewById(R.id.btnHighScores);
		btnHighScores.setOnClickListener(btnHighScores_OnClickListener);
		
		viewScoreDetails = (TextView) findViewById(R.id.viewScoreDetails);
		txtName = (EditText) findViewById(R.id.txtName);
		
		parseMessage( postMessage );
		showScoreDetails();
		// This query string is appended to the server path. For example, score 123, longest chain
		// 8 and top chain 5, 23, 2 give "?score=123&longest_chain=8&highest_scoring_chain=5,23,2".
		String params = "?score=" + score + "&longest_chain=" + longestChain + "&highest_scoring_chain=" + highestScoringChain + "," + highestScoringChainScore + "," + highestScoringChainMultiplier;
		
		checkForHighScore = new CheckForHighScoreTask();
		checkForHighScore.execute(params);
		
		loadPrefs();
	}
	
	/**
	 * Cancels the high score check when the user leaves the activity.
	 */
	public void onPause() {
		super.onPause();
		// A task cancelled before it finishes skips onPostExecute, so the congratulations dialog
		// never appears after the user has left.
		checkForHighScore.cancel( true );
	}
	
	private void loadPrefs() {
		prefs = PreferenceManager.getDefaultSharedPreferences( this );
		String prefsName = prefs.getString("name", "Player" );
		// A stored empty name, saved when the box was cleared, falls back to "Player" just as a
		// missing key does.
		if( prefsName.length() == 0 ) {
			prefsName = "Player";
		}
		txtName.setText( prefsName );
	}
	
	private void savePrefs() {
		prefs = PreferenceManager.getDefaultSharedPreferences( this );
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("name", txtName.getText().toString().trim() );
		prefsEditor.commit();
	}
	
	private void parseMessage( String msg ) {
		// score:123,level:10,longest_chain:8,highest_scoring_chain:5:23:2
		String[] msgTokens = msg.split(",");
		// Tokens are split on commas and then each on colons. For example,
		// "highest_scoring_chain:5:23:2" gives four parts: chain "5", score 23 and multiplier 2. A
		// token with the wrong number of parts, or with an unknown prefix, is skipped and its
		// field keeps its default.
		for( String msgToken: msgTokens ) {
			if( msgToken.startsWith("score:") ) {
				// extract the score
				String[] infoTokens = msgToken.split(":");
				if( infoTokens.length == 2 ) {
					score = Long.parseLong( infoTokens[1] );
				}
			} else if( msgToken.startsWith("level:") ) {
				// extract the level
				String[] infoTokens = msgToken.split(":");
				if( infoTokens.length == 2 ) {
					level = Long.parseLong( infoTokens[1] );
				}
			} else if( msgToken.startsWith("longest_chain:") ) {
				// extract the longest chain
				String[] infoTokens = msgToken.split(":");
				if( infoTokens.length == 2 ) {
					longestChain = Integer.parseInt( infoTokens[1] );
				}
			} else if( msgToken.startsWith("highest_scoring_chain:") ) {
				// extract the highest scoring chain details
				String[] infoTokens = msgToken.split(":");
				if( infoTokens.length == 4 ) {
					highestScoringChain = infoTokens[1];
					highestScoringChainScore = Long.parseLong( infoTokens[2] );
					highestScoringChainMultiplier = Long.parseLong( infoTokens[3] );
				}
			}
		}
	}
	
	private void showScoreDetails() {
		String msgScoreDetails = "";
		msgScoreDetails += "Score: " + score + "      Level: " + level + "\n\n";
		msgScoreDetails += "Longest Chain:\n" + longestChain + " gems\n\n";
		msgScoreDetails += "Top Chain Score:\n" + highestScoringChain + " gems (" + highestScoringChainScore + "pts - " + highestScoringChainMultiplier + "x bonus)";
		viewScoreDetails.setText( msgScoreDetails );
	}
	
	protected void messageBox(String title, String message) {
		AlertDialog ad = new AlertDialog.Builder(ScoreScreen.this).create();
		ad.setTitle(title);
		ad.setMessage(message);
		// The Ok listener does nothing, so pressing the button only dismisses the dialog.
		ad.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		ad.show();
	}
	
	private class PostScoreTask extends AsyncTask<String,Void,Boolean> {
		@Override
		protected Boolean doInBackground(String ... params ) {
			try {
				// This runs on a worker thread. The name is URL-encoded as UTF-8, the numeric
				// fields and chain triple are appended as they are, and any exception becomes
				// false.
				CustomHttpClient.executeHttpGet( "http://gemswype.example/android/GemSwype/post_scores.py?name=" + URLEncoder.encode(params[0], "UTF-8") + "&score=" + score + "&longest_chain=" + longestChain + "&highest_scoring_chain=" + highestScoringChain + "," + highestScoringChainScore + "," + highestScoringChainMultiplier );
				return true;
			} catch( Exception ex ) {
				return false;
			}
		}
		
		@Override
		protected void onPostExecute( Boolean posted ) {
			// onPostExecute runs on the UI thread, so it can start an activity or show a dialog.
			if( posted ) {
				Intent scoreIntent = new Intent(ScoreScreen.this, HighScoresScreen.class);
				scoreIntent.putExtra( "postMessage", "" );
				startActivity(scoreIntent);
			} else {
				// Clearing the guard lets the user press Post Score again to retry.
				postedScore = false;
				messageBox( "Connection Problem", "There was a problem connecting to the server to post your score." );
			}
		}
	}
	
	private class CheckForHighScoreTask extends AsyncTask<String,Void,String> {
		@Override
		protected String doInBackground(String ... params ) {
			String resStr = "";
			String param = params[0];
			
			// check if this score would make the high score charts
			try {
				// On any exception resStr stays empty, which onPostExecute treats the same as not
				// ranking.
				resStr = CustomHttpClient.executeHttpGet( "http://gemswype.example/android/GemSwype/get_high_score_categories.py" + param );
				resStr = resStr.trim();
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
			
			return resStr;
		}
		
		@Override
		protected void onPostExecute( String result ) {
			// A non-empty reply is shown as the list of categories, with underscores turned into
			// spaces; e.g. "longest_chain" reads "longest chain".
			if( result.length() > 0 ) {
				// they may have made one or more of the high score charts
				String msg = "Congratulations! You've ranked in the top 10 in the following categories: " + result.replace('_', ' ') + ". You should definitely post your score to the leader board by entering your name and clicking the 'Post Score' button!";
				messageBox( "New High Score!", msg );
			}
		}
	}
}
