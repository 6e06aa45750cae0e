/*
 * Runs a 7×7 board of gem tiles that the player links by swiping. Android touch events pass
 * through onTouchEvent, which grows the chain in gemAttempt and plays select sounds. On finger-up,
 * handleGemAttempt scores the chain, updates the high-water stats, shows a bonus and refreshes the
 * used tiles. The game loop is expected to call updateState and then draw each frame. Both read
 * the shared tiles, gemAttempt and touchHistory lists that the touch handler fills.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class GameBoard
{
	public static final int ROWS = 7;
	public static final int COLUMNS = 7;
	/**
	 * One generator shared by all boards, used only for the jitter of the swipe-trail dots.
	 */
	private static Random random = new Random();
	protected Context context;
	protected Rect boardPos = new Rect();
	protected int screenWidth = 0, screenHeight = 0;
	protected ArrayList<Bitmap> gems = new ArrayList<Bitmap>();
	protected ArrayList<Bitmap> gemsSelected = new ArrayList<Bitmap>();
	protected Bitmap x2Badge = null;
	protected Bitmap x3Badge = null;
	protected Bitmap gemImage = null;
	protected Bitmap gemSelectedImage = null;
	protected Paint paint = new Paint();
	protected ArrayList<Tile> tiles = new ArrayList<Tile>();
	/**
	 * Tiles in the current swipe, in the order they were joined; the first tile's gemType decides
	 * whether the chain is on track.
	 */
	protected ArrayList<Tile> gemAttempt = new ArrayList<Tile>();
	/**
	 * Finger positions of the current swipe; each MOVE draws a segment from the last entry, and
	 * finger-up clears it.
	 */
	protected ArrayList<Point> touchHistory = new ArrayList<Point>();
	protected ArrayList<Tile> touchedTiles = new ArrayList<Tile>();
	public BonusView bonusView = null;
	protected ChainView chainView = null;
	public boolean flashing = false;
	protected boolean drawFlash = false;
	public long nextFlashTime = 0;
	public long score = 0;
	public int highestScoringChain = 0;
	public long highestScoringChainScore = 0;
	public int highestScoringChainMultiplier = 0;
	public int longestChain = 0;
	public SoundManager soundManager = new SoundManager();
	/**
	 * Set once the swipe hits a mismatched or non-adjacent tile, and kept until handleGemAttempt
	 * resets it, so later tiles only play the fail sound.
	 */
	public boolean offTrack = false;
	public boolean soundOn = true;

	public GameBoard(Context contextIn, int screenWidthIn, int screenHeightIn)
	{
		context = contextIn;

		screenWidth = screenWidthIn;
 		screenHeight = screenHeightIn;

 		BitmapFactory.Options options = new BitmapFactory.Options();
 		options.inPurgeable = true;

 		// Load images
 		for(int i = 0; i < 7; i++)
 		{
	 		int gemResId = context.getResources().getIdentifier("com.telledor.gemswype:drawable/gem" + Integer.toString(i), null, null);
	 		gemImage = BitmapFactory.decodeResource(context.getResources(), gemResId, options);
	 		gems.add(gemImage);

	 		int gemSelectedResId = context.getResources().getIdentifier("com.telledor.gemswype:drawable/gem" + Integer.toString(i) + "_selected", null, null);
	 		gemSelectedImage = BitmapFactory.decodeResource(context.getResources(), gemSelectedResId, options);
	 		gemsSelected.add(gemSelectedImage);
 		}

 		int x2BadgeResId = context.getResources().getIdentifier("com.telledor.gemswype:drawable/x2badge", null, null);
 		x2Badge = BitmapFactory.decodeResource(context.getResources(), x2BadgeResId, options);

 		int x3BadgeResId = context.getResources().getIdentifier("com.telledor.gemswype:drawable/x3badge", null, null);
 		x3Badge = BitmapFactory.decodeResource(context.getResources(), x3BadgeResId, options);

		// Leaves a 10 px margin on each side, starts at 16% of the height and ends 75 px above the
		// bottom; on 480×800 this gives (10, 128, 469, 724).
		boardPos.set(10, (int)(screenHeight * 0.16), screenWidth - 1 - 10, screenHeight - 1 - 75);

		bonusView = new BonusView(context, screenWidth, screenHeight);
		chainView = new ChainView(context, screenWidth, screenHeight);
		chainView.setPosPercent(35, 1, 30, 14);
		chainView.center = true;

		// Init sound
		soundManager.initSounds(context);
		soundManager.addSound(R.raw.select, R.raw.select);
		soundManager.addSound(R.raw.select_fail, R.raw.select_fail);
		soundManager.addSound(R.raw.wrong, R.raw.wrong);
		soundManager.addSound(R.raw.bonus, R.raw.bonus);

		createNewBoard();
	}

	/**
	 * Adds ROWS × COLUMNS tiles row by row, passing i as the column and j as the row, each with a
	 * generated number and multiplier.
	 */
	public void createNewBoard()
	{
		for(int j = 0; j < ROWS; j++)
		{
			for(int i = 0; i < COLUMNS; i++)
			{
				tiles.add(new Tile(NumberGenerator.getNumber(), NumberGenerator.getMultiplier(), i, j, boardPos, gems, gemsSelected, x2Badge, x3Badge));
			}
		}
	}

	public void updateState(long time)
	{
		for(Tile tile : tiles)
		{
			tile.updateState(time);
		}

		bonusView.updateState(time);
		chainView.updateState(time);

		// While flashing, drawFlash toggles once every 1000 ms. Turning flashing off resets
		// nextFlashTime to 0, so the next flash toggles on the first frame.
		if(flashing)
		{
			if(time >= nextFlashTime)
			{
				drawFlash = !drawFlash;
				nextFlashTime = time + 1000;
			}
		}
		else
		{
			nextFlashTime = 0;
			drawFlash = false;
		}
	}

	public void draw(Canvas canvas, boolean paused)
	{
		if(drawFlash)
		{
			paint.setColor(Color.WHITE);
			paint.setAlpha(75);
			paint.setStyle(Style.FILL);
			canvas.drawRect(boardPos, paint);
		}

		for(Tile tile : tiles)
		{
			tile.draw(canvas, paused);
		}

		// The chain view shows the current chain length, or nothing when no tile is selected.
		if(gemAttempt.size() > 0)
			chainView.word = Integer.toString(gemAttempt.size());
		else
			chainView.word = "";

		// For every trail point except the last, two small circles with a white fill and a black
		// outline are drawn, each moved by -5 to 4 px and with radius 3 or 4, so the trail
		// shimmers from frame to frame.
		for(int i = 0; i < touchHistory.size() - 1; i++)
		{
			Point start = touchHistory.get(i);
			Point end = touchHistory.get(i + 1);

			paint.setAlpha(185);

			int xOffset = random.nextInt(10) - 5;
			int yOffset = random.nextInt(10) - 5;
			int size = random.nextInt(2) + 3;
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(start.x + xOffset, start.y + yOffset, size, paint);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);
			canvas.drawCircle(start.x + xOffset, start.y + yOffset, size, paint);
			xOffset = random.nextInt(10) - 5;
			yOffset = random.nextInt(10) - 5;
			size = random.nextInt(2) + 3;
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(start.x + xOffset, start.y + yOffset, size, paint);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);
			canvas.drawCircle(start.x + xOffset, start.y + yOffset, size, paint);
		}

		bonusView.draw(canvas);
		chainView.draw(canvas);
	}

	/**
	 * Always returns true, so every gesture keeps being delivered here from down to up.
	 */
	protected boolean onTouchEvent(MotionEvent event)
	{
		int x = (int)event.getX();
		int y = (int)event.getY();

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			touchHistory.add(new Point(x, y));
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// A MOVE with no prior point only records the point, since a segment needs two ends.
			if(touchHistory.size() == 0)
			{
				touchHistory.add(new Point(x, y));
			}
			else
			{
				Line touchLine = new Line(touchHistory.get(touchHistory.size() - 1), new Point(x, y));

				touchedTiles.clear();

				// Gathers every tile whose bounds the latest segment crosses, skipping tiles
				// already in the chain, so a fast swipe can cross several tiles in one event.
				for(Tile tile : tiles)
				{
					if(tile.getBounds().segmentIntersects(touchLine))
					{
						if(!gemAttempt.contains(tile))
							touchedTiles.add(tile);
					}
				}

				if(touchedTiles.size() == 1)
				{
					if(!touchedTiles.get(0).selected)
					{
						// A tile joins the chain only if it starts the chain or is adjacent to the
						// last chain tile; otherwise the swipe goes off track without adding it.
						if(gemAttempt.size() == 0 || touchedTiles.get(0).isAdjacent(gemAttempt.get(gemAttempt.size() - 1)))
						{
							touchedTiles.get(0).selected = true;
							gemAttempt.add(touchedTiles.get(0));

							// Once off the gem track, or on a gem of a different type, the chain stays off track
							if(offTrack || (gemAttempt.size() > 0 && touchedTiles.get(0).gemType != gemAttempt.get(0).gemType))
							{
								offTrack = true;
								if(soundOn) soundManager.playSound(R.raw.select_fail);
							}
							else
							{
								// Pitch rises by 1/15 per chained tile and is capped at 2: a
								// 3-tile chain plays at 1.2, and chains of 15 or more play at 2.
								float selectPitchAdjust = 1 + (float)gemAttempt.size() / 15;
								if(selectPitchAdjust > 2) selectPitchAdjust = 2;
								if(soundOn) soundManager.playSound(R.raw.select, selectPitchAdjust);
							}
						}
						else
						{
							offTrack = true;
							if(soundOn) soundManager.playSound(R.raw.select_fail);
						}
					}
				}
				else if(touchedTiles.size() > 1)
				{
					// Handle the touched tiles in order of distance from the last touch point
					TreeMap<Long, Tile> distanceMap = new TreeMap<Long, Tile>();
					for(Tile tile : touchedTiles)
					{
						distanceMap.put((long)tile.distanceFromPoint(touchHistory.get(touchHistory.size() - 1)), tile);
					}

					for(Map.Entry<Long, Tile> entry : distanceMap.entrySet())
					{
						if(!entry.getValue().selected)
						{
							if(gemAttempt.size() == 0 || entry.getValue().isAdjacent(gemAttempt.get(gemAttempt.size() - 1)))
							{
								entry.getValue().selected = true;
								gemAttempt.add(entry.getValue());

								// Once off the gem track, or on a gem of a different type, the chain stays off track
								if(offTrack || (gemAttempt.size() > 0 && entry.getValue().gemType != gemAttempt.get(0).gemType))
								{
									offTrack = true;
									if(soundOn) soundManager.playSound(R.raw.select_fail);
								}
								else
								{
									float selectPitchAdjust = 1 + (float)gemAttempt.size() / 15;
									if(selectPitchAdjust > 2) selectPitchAdjust = 2;
									if(soundOn) soundManager.playSound(R.raw.select, selectPitchAdjust);
								}
							}
							else
							{
								offTrack = true;
								if(soundOn) soundManager.playSound(R.raw.select_fail);
							}
						}
					}
				}

				touchedTiles.clear();

				// The current point becomes the start of the next MOVE's segment.
				touchHistory.add(new Point(x, y));
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			handleGemAttempt();
		}

		return true;
	}

	/**
	 * Chains of one tile or none are dropped without scoring. In every case, all tiles are
	 * deselected and the chain state is reset for the next swipe.
	 */
	protected void handleGemAttempt()
	{
		boolean gemAttemptSuccess = true;

		touchHistory.clear();

		if(gemAttempt.size() > 1)
		{
			int gemAttemptType = gemAttempt.get(0).gemType;
			int gemAttemptMultiplier = 1;
			long gemAttemptScore = 0;

			for(Tile tile : gemAttempt)
			{
				if(tile.gemType != gemAttemptType)
				{
					gemAttemptSuccess = false;
					break;
				}
			}

			if(gemAttemptSuccess)
			{
				// A valid 2-tile chain scores 0 with multiplier 1, but its tiles are still
				// replaced.
				double gemAttemptScoreBeforeMultiplier = 0;

				if(gemAttempt.size() > 2)
				{
					for(Tile tile : gemAttempt)
					{
						gemAttemptMultiplier *= tile.multiplier;
					}

					// Base score is 2 + (n−1)²/2, times the product of the tile multipliers,
					// truncated: 4 tiles give 6.5, which becomes 6 at ×1 and 13 at ×2.
					gemAttemptScoreBeforeMultiplier = 2 + Math.pow(gemAttempt.size() - 1, 2) / 2;
					gemAttemptScore = (long)(gemAttemptMultiplier * gemAttemptScoreBeforeMultiplier);
				}
				score += gemAttemptScore;

				// The comparison is >=, so a later chain with an equal score replaces the recorded
				// best.
				if(gemAttemptScore >= highestScoringChainScore)
				{
					highestScoringChain = gemAttempt.size();
					highestScoringChainScore = gemAttemptScore;
					highestScoringChainMultiplier = gemAttemptMultiplier;
				}
				if(gemAttempt.size() >= longestChain)
					longestChain = gemAttempt.size();

				// Pick an appropriate bonus message
				switch(gemAttemptMultiplier)
				{
					case 2:
						bonusView.showBonus("x2bonus", 750);
						break;

					case 3:
						bonusView.showBonus("x3bonus", 750);
						break;

					case 4:
						bonusView.showBonus("x4bonus", 750);
						break;

					case 6:
						bonusView.showBonus("x6bonus", 750);
						break;

					case 8:
						bonusView.showBonus("x8bonus", 750);
						break;

					case 9:
						bonusView.showBonus("x9bonus", 750);
						break;

					case 12:
						bonusView.showBonus("x12bonus", 750);
						break;

					case 18:
						bonusView.showBonus("x18bonus", 750);
						break;

					case 27:
						bonusView.showBonus("x27bonus", 750);
						break;

					default:
						break;
				}

				if(gemAttemptMultiplier > 27)
					bonusView.showBonus("amazing", 750);

				if(gemAttemptMultiplier > 1 && soundOn)
					soundManager.playSound(R.raw.bonus);

				// Update tiles
				for(Tile tile : gemAttempt)
				{
					// Each used tile gets a fresh number and multiplier in place, so the board
					// stays at the same size.
					tile.set(NumberGenerator.getNumber(), NumberGenerator.getMultiplier());
				}
			}
			else
			{
				bonusView.showBonus("not_a_word", 350);
				if(soundOn) soundManager.playSound(R.raw.wrong);
			}
		}

		for(Tile tile : tiles)
		{
			tile.selected = false;
		}

		offTrack = false;
		gemAttempt.clear();
	}

	/**
	 * Returns the live boardPos Rect, so any change the caller makes to it moves the board.
	 */
	public Rect getPosition()
	{
		return boardPos;
	}

}
