package com.telledor.gemswype;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * A tile on the game board.
 */
public class Tile 
{
  /**
   * Constructor.
   * @param gemTypeIn
   * @param multiplierIn
   * @param columnIn
   * @param rowIn
   * @param boardPos
   * @param gemsIn
   * @param gemsSelectedIn
   * @param x2BadgeIn
   * @param x3BadgeIn
   */
	public Tile(int gemTypeIn, int multiplierIn, int columnIn, int rowIn, Rect boardPos,
			    ArrayList<Bitmap> gemsIn, ArrayList<Bitmap> gemsSelectedIn, Bitmap x2BadgeIn, Bitmap x3BadgeIn)
	{
		this.column = columnIn;
		this.row = rowIn;
		this.gems = gemsIn;
		this.gemsSelected = gemsSelectedIn;
		this.x2Badge = x2BadgeIn;
		this.x3Badge = x3BadgeIn;
		
		this.gemWidth = this.gems.get(0).getWidth();
        this.gemHeight = this.gems.get(0).getHeight();
        
        // Set the source position in the tile image
        this.tileImagePos.set(0, 0, this.gemWidth, this.gemHeight);
        
  		int boardWidth = boardPos.right - boardPos.left;
  		int boardHeight = boardPos.bottom - boardPos.top;
  		// The board is a grid of GameBoard.COLUMNS by GameBoard.ROWS tiles; a 700-pixel board gives
  		// 100-pixel tiles.
  		double scaledTileWidth = boardWidth / (double)GameBoard.COLUMNS;
  		double scaledTileHeight = boardHeight / (double)GameBoard.ROWS;
  		
  		/** Figure out the bounds for the tile */
  		int left = (int)Math.round( boardPos.left + (this.column * scaledTileWidth) );
		int top = (int)Math.round( boardPos.top + (this.row * scaledTileHeight) );
		// Right and bottom are taken from the rounded left and top, so adjacent tiles may overlap
		// or gap by a pixel instead of sharing exact edges.
		int right = (int)Math.round( left + scaledTileWidth );		
		int bottom = (int)Math.round( top + scaledTileHeight );
		
		this.pos.set(left, top, right, bottom);
		    		
		// The hit area is a diamond through the midpoints of the tile's edges, so touches in the
		// corners of the square belong to no tile.
		Point topDiamond = new Point((int)(left + (scaledTileWidth / 2)), top);
		Point rightDiamond = new Point(right, (int)(top + (scaledTileHeight / 2)));
		Point bottomDiamond = new Point((int)(left + (scaledTileWidth / 2)), bottom);
		Point leftDiamond = new Point(left, (int)(top + (scaledTileHeight /2)));
		this.bounds.addPoint(topDiamond);
		this.bounds.addPoint(rightDiamond);
		this.bounds.addPoint(bottomDiamond);
		this.bounds.addPoint(leftDiamond);

		// Determine the letter position (the inner half of the tile)
		left = (int)Math.round(  boardPos.left + (this.column * scaledTileWidth) + (scaledTileWidth / 4) );
		top = (int)Math.round(boardPos.top + (this.row * scaledTileHeight) + (scaledTileHeight / 4) );
		right = (int)Math.round( left + (scaledTileWidth / 2) );		
		bottom = (int)Math.round( top + (scaledTileHeight / 2) );
		this.letterPos.set(left, top, right, bottom);
		
		// Calling set from the constructor means every new tile starts with its reveal animation.
		this.set(gemTypeIn, multiplierIn); 	
	}

	public void set(int gemTypeIn, int multiplierIn)
	{	
	  this.gemType = gemTypeIn;
	  this.multiplier = multiplierIn;
	  
	  // Start revealing the tile    
	  this.revealing = true;
      // Zero marks that no update has happened yet; the next updateState call takes its time as
      // the starting point.
      this.lastStateUpdate = 0;
      this.revealedAmount = 0.0;
	}
	
	public void updateState(long time) 
	{
	  if(lastStateUpdate == 0)
	  {
		  lastStateUpdate = time;
	  }	

	  long elapsedTime = time - lastStateUpdate;

	  // After a gap of two seconds or more the clock is reset without advancing the reveal, so a
	  // long pause does not jump the animation forward.
	  if(elapsedTime >= 2000)
	  {
	    // Skip ahead to the correct time
		lastStateUpdate = time;
	  }
	  else if(elapsedTime >= 50)
	  {
		// Reveal the correct amount of the tile  
	    if(revealedAmount < 1.0)
        {
          // Steps of 0.25 reach exactly 1.0 in four steps, which keeps the equality test below
          // exact; a different step size could skip past 1.0 and never stop revealing.
          revealedAmount += 0.25;
        }
	
	    // Stop revealing
	    if(revealedAmount == 1.0)
	    {
	      revealing = false;
	    }
	  
	    // The leftover beyond 50 ms is carried to the next tick, so steps stay on a 50 ms beat; at
	    // most one step is taken per call.
	    lastStateUpdate = time - (elapsedTime - 50);
	  }
			
	}

	// Draw the tile and its multiplier badge
	public void draw(Canvas g, boolean paused)
	{	  
	  /** Reveal the tile for drawing gradually */
	  if( !this.revealing)
	  {    
	    this.tileSrcPos.set(this.tileImagePos);
        this.tileDestPos.set(this.pos);
	  }
	  else
	  {
	    int left = 0;
	    int top = 0;
	    int right = this.gemWidth;
	    // While revealing, only the top fraction of the image is drawn into the bottom of the
	    // tile, so the gem appears to rise upward; at 0.5 the top half of a 100-pixel gem fills
	    // the tile's lower 50 pixels.
	    int bottom = (int)(this.gemHeight * this.revealedAmount);
        this.tileSrcPos.set(left, top, right, bottom);
        
        left = this.pos.left;
        top = (int)(this.pos.bottom - (this.pos.height() * this.revealedAmount));
        right = this.pos.right;
        bottom = this.pos.bottom;
        this.tileDestPos.set(left, top, right, bottom);
	  }
		
	  /** Draw the tile */
	  if(this.selected)
	  {
	    g.drawBitmap(this.gemsSelected.get(this.gemType), this.tileSrcPos, this.tileDestPos, null);
	  }
	  else
	  {
	    g.drawBitmap(this.gems.get(this.gemType), this.tileSrcPos, this.tileDestPos, null);
	  }
	  
	  // Draw the multiplier badge
	  if(this.multiplier == 2)
	  {
		  // The badge is drawn with the same partial rectangles so it reveals together with the
		  // gem.
		  g.drawBitmap(this.x2Badge, this.tileSrcPos, this.tileDestPos, null);
	  }
	  else if(this.multiplier == 3)
	  {
		  g.drawBitmap(this.x3Badge, this.tileSrcPos, this.tileDestPos, null);
	  }
	}

	/** Getters */
	public Rect getPos() { return this.pos; }
	public Rect getLetterPos() { return this.letterPos; }
	public Polygon getBounds() { return this.bounds; }
	
	// Returns the center coordinates for this tile.
	public Point getCenter() { return new Point(pos.centerX(), pos.centerY()); }
	
	// Returns the distance from the center of this tile to the given coordinates.
	public double distanceFromPoint(Point p)
	{
		// Create a line from the center to the given coordinates
		Line line = new Line(getCenter(), p);
		
		return line.length;
	}
	
	// Returns true if this tile is adjacent to the given tile.
	public boolean isAdjacent(Tile tile)
	{
		// Diagonal neighbours count as adjacent, and so does the tile itself.
		return (Math.abs(tile.row - this.row) <= 1 && Math.abs(tile.column - this.column) <= 1);
	}

	/** The type of gem this tile is for */
	public int gemType;
	
	/** Possible multiplier of the gem */
	public int multiplier;

	/** The column and row for this tile on the board (zero-based) */
	public int column, row;
	
	/** The position the gem will be drawn at and the diamond-shaped bounds of the gem */
	protected Rect pos = new Rect();
	protected Polygon bounds = new Polygon();
	
	/** The full source area of the gem image and the position a letter will be drawn at */
	protected Rect tileImagePos = new Rect();
	protected Rect letterPos = new Rect();
	
	/** Position inside of tile image to draw the tile and pos in the target image to draw the tile at */
	protected Rect letterSrcPos = new Rect();
	protected Rect tileSrcPos = new Rect();
	protected Rect tileDestPos = new Rect();
	
	/** If this tile is selected or not */
	public boolean selected = false;
	
	/** The images for the gems */
	protected ArrayList<Bitmap> gems = null;
	
	/** The images for the selected gems */
	protected ArrayList<Bitmap> gemsSelected = null;
	
	/** Images for multiplier badges */
	protected Bitmap x2Badge = null;
	protected Bitmap x3Badge = null;
	
	/** The width and height of the gems */
	protected int gemWidth = 0, gemHeight = 0;
	
	/** The width and height of the board */
	protected int boardWidth = 0, boardHeight = 0;
		
	protected Paint paint = new Paint();
	
	/** Keeps track of whether or not this tile needs to be "revealed" or not (revealed meaning
	    the newly scrolled in tiles appear to be gradually revealed). */
	protected long lastStateUpdate = 0;
	protected boolean revealing = false;
	protected double revealedAmount = 1.0;
}
