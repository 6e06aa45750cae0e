/*
 * Shows online high score tables with three clickable headers: score, longest chain and highest
 * scoring chain. A header click highlights that header and starts a background download of its
 * table. onCreate starts the first download for the score table. Each download requests a list of
 * rows, formats them by score type into fixed-width text lines, and places the result in the
 * details view.
 */
package com.telledor.gemswype;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HighScoresScreen extends Activity {
	private String postMessage = "";
	private TextView viewScore;
	private TextView viewLongestChain;
	private TextView viewHighestScoringChain;
	private TextView viewScoreDetails;
	/**
	 * One listener serves all three headers, so each click first resets every header to black,
	 * leaving only the clicked one dark grey.
	 */
	View.OnClickListener scoreTypeHeader_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			//set background of all headers to opaque black
			viewScore.setBackgroundColor(Color.BLACK);
			viewLongestChain.setBackgroundColor(Color.BLACK);
			viewHighestScoringChain.setBackgroundColor(Color.BLACK);
			switch (v.getId()) {
				case R.id.viewScore:
					viewScore.setBackgroundColor(0xff404040);
					viewScoreDetails.setText("loading..");
					// The empty second argument is the key, which the task replaces with "global".
					new DownloadHighScoresTask().execute("score", "");
					break;
				case R.id.viewLongestChain:
					viewLongestChain.setBackgroundColor(0xff404040);
					viewScoreDetails.setText("loading..");
					new DownloadHighScoresTask().execute("longest_chain", "");
					break;
				case R.id.viewHighestScoringChain:
					viewHighestScoringChain.setBackgroundColor(0xff404040);
					viewScoreDetails.setText("loading..");
					new DownloadHighScoresTask().execute("highest_scoring_chain", "");
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    	    	
	    super.onCreate(savedInstanceState);
		
	    //Get the post message when the activity is started
		Intent intent = getIntent();
		this.postMessage = intent.getExtras().getString("postMessage");
		
		//load the content of the screen
		setContentView(R.layout.high_scores_screen);
		
		//get the control references
		viewScoreDetails = (TextView) findViewById(R.id.viewScoreDetails);
		viewScore = (TextView) findViewById(R.id.viewScore);
		viewScore.setOnClickListener(scoreTypeHeader_OnClickListener);
		viewLongestChain = (TextView) findViewById(R.id.viewLongestChain);
		viewLongestChain.setOnClickListener(scoreTypeHeader_OnClickListener);
		viewHighestScoringChain = (TextView) findViewById(R.id.viewHighestScoringChain);
		viewHighestScoringChain.setOnClickListener(scoreTypeHeader_OnClickListener);
	
		//get the current high scores and display the scores
		viewScoreDetails.setText("loading..");
		new DownloadHighScoresTask().execute("score", "");
	}
	
	/**
	 * doInBackground runs off the UI thread and only returns text; the view is set in
	 * onPostExecute, which runs on the UI thread.
	 */
	private class DownloadHighScoresTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String scoreType = params[0];
			String key = params[1];
			String scoreList = "";
			if (key == null || key.length() == 0) {
				key = "global";
			}
			try {
				String scoreListRaw = CustomHttpClient.executeHttpGet("http://scores.example/android/GemSwype/get_scores.py?type=" + scoreType + "&key=" + key);
				String lines[] = scoreListRaw.split("\n");
				// Rows whose field count doesn't match their type are dropped; for example,
				// "score" needs exactly two fields, so "bob,120" becomes the name right-aligned in
				// 10 columns and the score in 5.
				for (String line : lines) {
					String tokens[] = line.split(",");
					String outputLine = "";
					if (scoreType.equals("score")) {
						if (tokens.length == 2) {
							outputLine = String.format("%10s %5s \n", tokens[0], tokens[1]);
							scoreList += outputLine;
						}
					} else if (scoreType.equals("longest_chain")) {
						if (tokens.length == 2) {
							outputLine = String.format("%10s %2s \n", tokens[0], tokens[1]);
							scoreList += outputLine;
						}
					} else if (scoreType.equals("highest_scoring_chain")) {
						if (tokens.length == 4) {
							// Fields are printed out of order: name, field 1, then field 3 with an
							// X, then field 2 with pts. For example, "ann,5,240,3" gives "
							// ann  5   3X  240pts ".
							outputLine = String.format("%10s %2s %3sX %4spts \n", tokens[0], tokens[1], tokens[3], tokens[2]);
							scoreList += outputLine;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				scoreList = "couldn't download high scores.";
			}
			return scoreList;
		}
		@Override
		protected void onPostExecute(String result) {
			viewScoreDetails.setText(result);
		}
	}
}
