/*
 * Holds the state of one run of the chess-runner game: the grid of squares, the enemy pieces, the
 * player piece and coin totals kept in libGDX preferences. The constructor stores the instance in
 * a static field, creates Bob and reads every level string from the internal levels.txt. loadLevel
 * decodes one of those strings into blocks, squares and enemies. The string holds two hex digits
 * per row whose set bits mark gaps, then ";", then colon-separated "piece,row,col" extras, a speed
 * factor and a move count, which is the same layout createLevels writes. Generation lays a random
 * path first and keeps it solid, then adds holes, enemies and burners with odds that scale with
 * the level number.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class World {
	
	/**
	 * Rows of solid end squares added after each level's encoded rows; the grid is sized numRows +
	 * numEndRows.
	 */
	public static int numEndRows =15;
	/**
	 * Read from the last extras field of a level; createLevels writes it as the size of
	 * moveSquares.
	 */
	public int numPossibleMoves;

	String[] aiWorlds;
	public float bounds_bottom;
	public float bounds_top;
	
	/**
	 * Indexed [column][row] with 8 columns; a null entry is a gap.
	 */
	public Square[][] squares;
	
	/**
	 * Each EASY/HARD pair gives the "one in N" odds at level 0 and at NUM_LEVELS, and the Create*
	 * methods interpolate linearly between the two.
	 */
	private int DIFFICULTY_ENEMIES_EASY = 10;
	private int DIFFICULTY_ENEMIES_HARD = 8;
	private int DIFFICULTY_BURNER_EASY = 20;
	private int DIFFICULTY_BURNER_HARD = 10;
	private int DIFFICULTY_HOLES_EASY = 15;
	private int DIFFICULTY_HOLES_HARD = 10;
	
	/**
	 * Flat list of every square loadLevel created, rebuilt on each load.
	 */
	Array<Square> blocks = new Array<Square>();
	public float[] fireYs = new float[3];

	public float levelspeedfactor;
	
	boolean WingsAvailable = false; //Inventory
	boolean RecycleAvailable = false; //Inventory
	boolean SlowTimeAvailable = false; //Inventory
	
	int NUM_LEVELS = 100;
	int MAX_SQUARES_TO_MOVE = 8;

	
	int numRows; //Number of rows in this level
	private int createLevelCurrentSquare =1;

	public boolean paused = false;
	
	public int numMoves = 0;
	public int piecesLost = 0;
	public int piecesTaken = 0;

	public int coins = 0;
	public int coins_bonus = 0;
	private String PREFS_NAME = "Prefs";
	private String COINS_NAME = "Coins";
	private String BONUS_COINS_NAME = "BonusCoins";
	private String LASTUPDATE_NAME = "LastUpdate";
	
	/**
	 * Cap for regular coins, and also the default when none are stored, so a first run starts at
	 * the cap; bonus coins have no cap.
	 */
	private int MAX_COINS = 15;
	
	ArrayList<Enemy> enemies;
	Bob bob;
	/**
	 * Filled by CreatePossiblePath with one square per walk step that grew the path;
	 * ThreatensPossibleMoveSquares checks enemies against it.
	 */
	ArrayList<Square> moveSquares = new ArrayList<Square>();
	
	/**
	 * Set by the constructor, so getWorld returns the most recently constructed World, or null
	 * before any.
	 */
	public static World world;
	public static World getWorld()
	{
		return world;
	}
	public Array<Square> getBlocks() {
		return blocks;
	}
	public Bob getBob()
	{
		return bob;
	}
	
	public float stateTime = 0;
	public float fireStateTime = 0;
	public ChessRunGame game;
	public LevelSelector levelSelector;
	public static String[] levels;

	public World(LevelSelector levelSelector, ChessRunGame igame)
	{
		world = this;
		game = igame;
		this.levelSelector = levelSelector;
		
		bob = new Bob(new Vector2(4, 5));
		// Fills the static levels array that loadLevel indexes, so it must run before any
		// loadLevel call.
		loadLevels();
	}
	
	/**
	 * Grants one coin per full ten minutes since the stored time, caps the total at MAX_COINS and
	 * stores now as the new time. Example: 25 minutes is 1,500,000 ms, and /1000/60/10 gives 2
	 * coins by integer division. The five leftover minutes are not carried over. The return value
	 * is the uncapped count; with no stored time getLong gives 0, so the count is large and the
	 * total ends at the cap.
	 */
	public long updateCoins()
	{
		Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
		coins = iPref.getInteger(COINS_NAME, MAX_COINS);
		coins_bonus = iPref.getInteger(BONUS_COINS_NAME, 0);
		long lLastUpdate = iPref.getLong(LASTUPDATE_NAME);
		
		Date iNow = new Date();
		
		long nEarnedCoins = (iNow.getTime() - lLastUpdate) / 1000 / 60 / 10; //1 coin per 10 minutes
		coins = (int)Math.min(coins + nEarnedCoins, MAX_COINS);
		iPref.putInteger(COINS_NAME, coins);
		iPref.putLong(LASTUPDATE_NAME, iNow.getTime());
		iPref.flush();
		
		return nEarnedCoins;
	}
	
	/**
	 * Works on the stored value, not the coins field. A positive amount is capped at MAX_COINS,
	 * while zero or a negative amount is floored at 0.
	 */
	public void addCoins(int nAddCoins)
	{
		Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
		int nCoins = iPref.getInteger(COINS_NAME, MAX_COINS);
		if (nAddCoins > 0)
			nCoins = Math.min(nCoins + nAddCoins, MAX_COINS);
		else
			nCoins = Math.max(nCoins + nAddCoins, 0);
		iPref.putInteger(COINS_NAME, nCoins);
		iPref.flush();
	}
	
	
	/**
	 * Starts from the in-memory coins_bonus rather than the stored value; gains are uncapped and
	 * losses stop at 0.
	 */
	public void addBonusCoins(int nAddCoins)
	{
		Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
		if (nAddCoins > 0)
			coins_bonus += nAddCoins;
		else
			coins_bonus = Math.max(coins_bonus + nAddCoins, 0);
		
		iPref.putInteger(BONUS_COINS_NAME, coins_bonus);
		iPref.flush();
	}

	/**
	 * Spends bonus coins before regular ones. Example: bonus 3 and a cost of 5 leave bonus at 0
	 * and take the remaining 2 from coins.
	 */
	public void useCoins(int nUseCoins)
	{
		Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
		
		// First use all bonus
		if (coins_bonus > 0)
		{
			if (coins_bonus >= nUseCoins)
			{
				coins_bonus -= nUseCoins;
				nUseCoins = 0;
			}
			else
			{
				nUseCoins -= coins_bonus;
				coins_bonus = 0;
			}
		}
		
		if (nUseCoins > 0)
		{
			coins -= nUseCoins;
		}
		iPref.putInteger(COINS_NAME, coins);
		iPref.putInteger(BONUS_COINS_NAME, coins_bonus);
		iPref.flush();
	}
	
	public void showLevelSelector()
	{
		levelSelector.showMe();
	}
	
	/**
	 * Accumulates elapsed seconds; fire animation has its own clock in updateFireStatetime.
	 */
	public void update(float delta)
	{
		stateTime += delta;
		
	}
	
	public void updateFireStatetime(float delta)
	{
		fireStateTime += delta;
	}
	
	public int allCoins()
	{
		return coins + coins_bonus;
	}

	/**
	 * Matches enemies to the square by truncated integer coordinates. Each match is removed and
	 * counted as a capture, and the method returns the last match, or null if none.
	 */
	public Enemy takeAnyEnemies(Square iSquare) {
		Enemy returnEnemy = null;
		for (int i=0; i< enemies.size(); i++)
		{
			if (((int)(enemies.get(i).position.x) == (int)(iSquare.position.x))
					&& ((int)(enemies.get(i).position.y) == (int)(iSquare.position.y)))
			{
				returnEnemy = enemies.get(i);
				enemies.remove(returnEnemy);
				piecesTaken++;
			}
		}

		return returnEnemy;
	}
	
	public int currentLevel;
	/**
	 * nWorld is 1-based, so level 1 reads levels[0].
	 */
	public void loadLevel(int nWorld)
	{
		currentLevel = nWorld;
		String sLevel = levels[nWorld-1];
		blocks = new Array<Square>();
		

		// Part 0 holds the hex row data and part 1 the colon-separated extras.
		String[] aParts = sLevel.split(";");
		
		String sSquares = aParts[0];
		String[] asExtras = aParts[1].split(":");
		
		String sHex; 
		
		// Two hex characters encode one row of 8 columns, so 100 characters give 50 rows.
		numRows = sSquares.length() / 2;
		squares = new Square[8][numRows + numEndRows];

		enemies = new ArrayList<Enemy>();

		// One square is an eighth of the virtual width, so 8 columns span the screen; grid
		// coordinates go in the Vector2 and pixel coordinates in setPosition.
		float fScale = ((float)ChessRunScreen.VIRTUAL_WIDTH / 8);
		Square.BURNING_ONE_SIDE_DURATION = 0.25f + (levels.length - currentLevel)/75;

		int nStartChar;
		
		//Create squares
		for (int nRow = 0; nRow < numRows; nRow++)
		{
			String sRow = "";
			nStartChar = (nRow * 2);
			
			//Find the 2 chars that represent next 8 blocks
			sHex = sSquares.substring(nStartChar, nStartChar + 2);

			// Do bit by bit
			for (int nCol = 0; nCol<8; nCol++)
			{
				sRow +=  isBitSet(sHex, nCol);
				
				//Create the blocks
				if (!isBitSet(sHex, nCol))
				{
					//Create square
					Square iSquare = new Square(new Vector2(nCol, nRow), false, this);
					iSquare.setPosition(nCol * fScale, nRow * fScale);
					iSquare.setWidth(fScale);
					iSquare.setHeight(fScale);
					blocks.add(iSquare);
					squares[nCol][nRow] = iSquare;
				}
			}
		}

		//Now create end rows
		for (int nRow = numRows; nRow < numRows+numEndRows; nRow++)
		{
				// Every column of the end rows is solid and is created with the constructor flag
				// true.
				for (int nCol = 0; nCol<8; nCol++)
				{
					//Create square
					Square iSquare = new Square(new Vector2(nCol, nRow), true, this);
					iSquare.setPosition(nCol * fScale, nRow * fScale);
					iSquare.setWidth(fScale);
					iSquare.setHeight(fScale);
					blocks.add(iSquare);
					squares[nCol][nRow] = iSquare;
				}
		}
		

		//Now the rest of the bits with extra powerups
		int nIndex;
		// Every field except the last two is a "piece,row,col" entry, with the row before the
		// column, the reverse of the squares index order. The loop leaves nIndex on the speed
		// factor field.
		for (nIndex=0; nIndex<asExtras.length - 2; nIndex++)
		{
			String[] asExtraDetails = asExtras[nIndex].split(",");
			int nPiece = Integer.parseInt(asExtraDetails[0]);
			int nRow = Integer.parseInt(asExtraDetails[1]);
			int nCol = Integer.parseInt(asExtraDetails[2]);
			

			// Codes 1–3 are power-ups, 4–8 enemy types and 9 a burner; other codes are ignored. A
			// null or out-of-range square is logged and skipped instead of aborting the load.
			switch (nPiece)
			{
				case 1: try {squares[nCol][nRow].powerUp = Square.PowerUp.WINGS;}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
				case 2: try {squares[nCol][nRow].powerUp = Square.PowerUp.RECYCLE;}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
				case 3: try {squares[nCol][nRow].powerUp = Square.PowerUp.SLOWTIME;}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
				case 4: try {Enemy iEnemy = new Enemy(new Vector2(nCol, nRow), Player.Piece.ROOK, this); enemies.add(iEnemy);}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
				case 5: try {Enemy iEnemy = new Enemy(new Vector2(nCol, nRow), Player.Piece.BISHOP, this); enemies.add(iEnemy);}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
				case 6: try {Enemy iEnemy = new Enemy(new Vector2(nCol, nRow), Player.Piece.KNIGHT, this); enemies.add(iEnemy);}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
				case 7: try {Enemy iEnemy = new Enemy(new Vector2(nCol, nRow), Player.Piece.QUEEN, this); enemies.add(iEnemy);}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
				case 8: try {Enemy iEnemy = new Enemy(new Vector2(nCol, nRow), Player.Piece.KING, this); enemies.add(iEnemy);}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
				case 9: try {squares[nCol][nRow].burner = true;}catch(Exception ex){Log.Log("Error: " + nCol + " " + nRow);};break;
			}
		}
		
		// The second-to-last field is the speed factor and the last is the move count.
		levelspeedfactor = Float.parseFloat(asExtras[nIndex]);
		numPossibleMoves = Integer.parseInt(asExtras[nIndex+1]);
		
		// Per-level counters restart with every load.
		numMoves = 0;
		piecesLost = 0;
		piecesTaken = 0;

	}
	
	/**
	 * Bit 0 is the least significant. Example: "81" with bit 7 gives 0x81 & 0x80, which is
	 * non-zero, so true.
	 */
	public boolean isBitSet(String hexValue, int bitNumber)
	{
		int val = Integer.valueOf(hexValue, 16);
		return (val & (1 << bitNumber)) != 0;
	}
	
	/**
	 * A read failure is only printed, leaving levels as it was.
	 */
	private void loadLevels() {
		try
		{
			FileHandle file = Gdx.files.internal("levels.txt");
			String sIn =  file.readString();  // get entire file as a string
			
			levels = sIn.split("~");

		} catch (Exception e) {
	         e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole local file into one String sized by the file length; returns null if an
	 * IOException occurs.
	 */
	public String readFile( String filename ) {

		FileReader r;
		String content = null;
		File file = new File(filename);

		try {
			r = new FileReader(file);
			char[] chars = new char[(int)file.length()];
			r.read(chars);
			content = new String(chars);
			r.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return content;
	}
	
	/**
	 * Packs up to 8 bits from offset into a byte, with bit offset as the lowest bit; it stops
	 * early at bits.length(), one past the highest set bit. Example: bits {0,2} at offset 0 give 1
	 * + 4 = 5.
	 */
	public static byte convert(BitSet bits, int offset) {
	    byte value = 0;
	    for (int i = offset; (i < bits.length()) && ((i - offset) < 8); i++) {
	        value += (bits.get(i)) ? (1 << (i - offset)) : 0;
	    }
	    return value;
	}
	
	/**
	 * Generates NUM_LEVELS levels into levels.txt in the working directory, in the format
	 * loadLevel parses. For each level it lays the path, then the layout with holes, then enemies
	 * and burners.
	 */
	private void createLevels() {
		try
		{
			FileOutputStream out = new FileOutputStream("levels.txt");
			new FileWriter("levels.txt").close();

			//Create the squares
			StringBuilder iStringBuilder = new StringBuilder();
			
			Random randomGenerator = new Random();
			
			BitSet iBitSet = new BitSet(8);

			for (int worlds=0; worlds<NUM_LEVELS; worlds ++)
			{
				//Create possible path
				//First is the x and next is possiblemove = y
				enemies = new ArrayList<Enemy>();
				// The grid is resized for each level, since row counts grow with the level index.
				squares = new Square[8][getNumRows(worlds) + numEndRows];
				// The path is laid first so the layout loop can keep its squares solid.
				HashMap<String,Boolean> iPossiblePath = CreatePossiblePath(getNumRows(worlds));
				ArrayList<int[]> aiPowerUps = new ArrayList<int[]>();

				//Start layout here
				for (int j=0; j<getNumRows(worlds); j++)
				{
					for (int i=0; i<8; i++)
					{
						createLevelCurrentSquare++;
						// Path squares always get a Square, and other squares become holes with
						// level-scaled odds.
						if (iPossiblePath.get(i + "," + j) != null)
						{
							//Create square
							Square iSquare = new Square(new Vector2(i, j), false, this);
							squares[i][j] = iSquare;
						} else if (!CreateHole(worlds)) {
								//Create square
								Square iSquare = new Square(new Vector2(i, j), false, this);
								squares[i][j] = iSquare;
							} 
					}
				}
				 
				byte[] bs = new byte[getNumRows(worlds)];
				
				createLevelCurrentSquare = 1;
				//Now create enemies
				for (int j=0; j<getNumRows(worlds); j++)
				{
					iBitSet = new BitSet(8);
					for (int i=0; i<8; i++)
					{
						createLevelCurrentSquare++;
						// A gap sets bit i, matching how loadLevel reads the row back.
						if (squares[i][j] == null)
						{
							iBitSet.flip(i); //This square is a gap
						}
						else
						{
							// Enemies and burners go only on squares off the path and above row
							// 10, which keeps the opening rows free of them.
							if ((iPossiblePath.get(i + "," + j) == null) && (j > 10))
							{
								if (CreateEnemies(worlds))
								{
									// Gives 4 to 8, the same piece codes loadLevel decodes.
									int nPiece = 4 + randomGenerator.nextInt(5);
									Player.Piece iPiece = null;
									switch (nPiece)
									{
										case 4: iPiece = Player.Piece.ROOK;break;
										case 5: iPiece = Player.Piece.BISHOP;break;
										case 6: iPiece = Player.Piece.KNIGHT;break;
										case 7: iPiece = Player.Piece.QUEEN;break;
										case 8: iPiece = Player.Piece.KING;break;
									}
									
									Enemy iEnemy = new Enemy(new Vector2(i, j), iPiece, this);
									// The enemy joins enemies either way, but it is written to the
									// level only if none of its moves reach a path square.
									enemies.add(iEnemy);

									// If enemy threatens Bob's possible move places then dont place enemy
									if (!ThreatensPossibleMoveSquares(iEnemy))
									{
										int[] nPowerUp = {nPiece, j, i};
										aiPowerUps.add(nPowerUp);
									}
								}
								else //Create burning squares
								{
									// A burner is tried only on squares where no enemy was rolled.
									if (CreateBurningSquare(worlds))
									{
										int[] nPowerUp = {9, j, i};
										aiPowerUps.add(nPowerUp);
									}
								}
							}
						}
					}
					//Write the bitset to file for this row

					//Convert BitSet to hex - convert to int then hex
					String sHexVal = Integer.toHexString(bitSetToInt(iBitSet));
					
					//For 00 - the Int2hex doesnt do it
					if (sHexVal.length() < 2)
					{
						// toHexString gives one digit below 16, so 5 becomes "5"; padding to "05"
						// keeps the two characters per row that loadLevel's substring relies on.
						sHexVal = "0" + sHexVal;
					}
					
					iStringBuilder.append( sHexVal );
				}
				
		        // Separates the row data from the extras.
		        iStringBuilder.append( ";" );
				
				//Add the extra layers like powerups
				for (int i=0; i<aiPowerUps.size(); i++)
				{
					int[] nPowerUp = aiPowerUps.get(i);
			        iStringBuilder.append( nPowerUp[0] );
			        iStringBuilder.append( "," );
			        iStringBuilder.append( nPowerUp[1] );
			        iStringBuilder.append( "," );
			        iStringBuilder.append( nPowerUp[2] );
			        iStringBuilder.append(":");
				}
				
		        // Example: level 0 has 50 rows, giving 0.25 + 0.75 = 1.0; level 99 has 198 rows,
		        // giving 0.99 + 0.75 = 1.74.
		        float fLevelspeedfactor = (getNumRows(worlds) / 200f) + 0.75f;
		        iStringBuilder.append( fLevelspeedfactor );
		        iStringBuilder.append( ":" );
		        iStringBuilder.append( moveSquares.size() );
		        iStringBuilder.append( "~" );
			}
			
	        try
	        {
	        	// Bytes use the platform default charset.
	        	out.write( convertToBytes(iStringBuilder.toString()));
	        } catch (Exception e) {
	        	
				e.printStackTrace();
			}
	        out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true with odds of one in N, where N runs from 20 at level 0 to 10 at level 100.
	 * Level 50 gives round(-0.1 × 50 + 20) = 15.
	 */
	private boolean CreateBurningSquare(int nLevel) {
		Random randomGenerator = new Random();
		
		float Every1 = DIFFICULTY_BURNER_EASY;
		float Every2 = DIFFICULTY_BURNER_HARD;
		float MaxLevel = NUM_LEVELS;
		
		int nEvery = Math.round(((Every2 - Every1)/MaxLevel)*nLevel + Every1);
		
		return (randomGenerator.nextInt(nEvery) == 0);
	}

	/**
	 * Odds run from one in 15 to one in 10; level 50 gives round(12.5) = 13.
	 */
	private boolean CreateHole(int nLevel) {
		Random randomGenerator = new Random();
		
		float Every1 = DIFFICULTY_HOLES_EASY;
		float Every2 = DIFFICULTY_HOLES_HARD;
		float MaxLevel = NUM_LEVELS;
		
		int nEvery = Math.round(((Every2 - Every1)/MaxLevel)*nLevel + Every1);
		
		int nRand = randomGenerator.nextInt(nEvery);
		return (nRand == 0);
	}
	

	/**
	 * Odds run from one in 10 to one in 8; level 50 gives one in 9.
	 */
	private boolean CreateEnemies(int nLevel) {
		Random randomGenerator = new Random();
		
		float Every1 = DIFFICULTY_ENEMIES_EASY;
		float Every2 = DIFFICULTY_ENEMIES_HARD;
		float MaxLevel = NUM_LEVELS;
		
		int nEvery = Math.round(((Every2 - Every1)/MaxLevel)*nLevel + Every1);
		
		return (randomGenerator.nextInt(nEvery) == 0);
	}
	
	/**
	 * Level 0 gives 50 rows, level 10 gives 65 and level 99 gives 198.
	 */
	private int getNumRows(int nLevel) {
		
		//Block count for 1 level is 50 + level*1.5
		return (int)( 50 + (nLevel * 1.5f) );
	}
	

	/**
	 * 9900/NUM_LEVELS is integer division and gives 99, so level 0 is one in 100 and level 10 is
	 * one in 1090; higher levels make this rarer.
	 */
	private boolean CreatePowerUp(int nLevel) {
		Random randomGenerator = new Random();
		
		int nEvery = Math.round(9900/NUM_LEVELS*nLevel + 100);
		
		return (randomGenerator.nextInt(nEvery) == 0);
	}
	
	
	/**
	 * Random walk from column 4, row 6, that runs until the row reaches maxMoves, keyed "col,row".
	 * Each iteration picks one of five move kinds; the start square itself is not put into the
	 * map.
	 */
	private HashMap<String,Boolean> CreatePossiblePath(int maxMoves) {
		HashMap<String,Boolean> iPossiblePath = new HashMap<String,Boolean>();
		//Now let's create the path
		int[] PossibleBobPos = {4,6};
		Random randomGenerator = new Random();
		moveSquares = new ArrayList<Square>();
		
		//Randomly create moves until the last row is reached
		while (PossibleBobPos[1] < maxMoves)
		{
			int nNumPossPath = iPossiblePath.size();

			switch (randomGenerator.nextInt(5)) {
			
			case 0: //Straight down 
				
					// Yields 0–7 squares, so an iteration can make no progress.
					int nMoveSquares = randomGenerator.nextInt(MAX_SQUARES_TO_MOVE); //The Max number of squares to move
					for (int nIndex=0; nIndex<nMoveSquares; nIndex++)
					{
						PossibleBobPos[1]++;

						iPossiblePath.put(PossibleBobPos[0] + "," + PossibleBobPos[1], true);						
					}
				break;
				
			case 1: //Side Scroll -- moves <<<>>>
				// Slides to a random column and marks every square crossed.
				int nMoveTo = randomGenerator.nextInt(8); 
				if (nMoveTo < PossibleBobPos[0])
				{
					while (nMoveTo < PossibleBobPos[0])
					{
						PossibleBobPos[0]--;
						iPossiblePath.put(PossibleBobPos[0] + "," + PossibleBobPos[1], true);						
					}
				} else if (nMoveTo > PossibleBobPos[0]) {
					
					while (nMoveTo > PossibleBobPos[0])
					{
						PossibleBobPos[0]++;
						iPossiblePath.put(PossibleBobPos[0] + "," + PossibleBobPos[1], true);						
					}
				}

				break;
				
			case 2: //diagonals top right \\\
				nMoveSquares = randomGenerator.nextInt(MAX_SQUARES_TO_MOVE);
				for (int nIndex=0; nIndex<nMoveSquares; nIndex++)
				{
					// Stops the column at 7; moves past the edge are skipped, not clamped.
					if (PossibleBobPos[0] < 7)
					{
						PossibleBobPos[0]++;
						PossibleBobPos[1]++;
						iPossiblePath.put(PossibleBobPos[0] + "," + PossibleBobPos[1], true);						
					}
				}
				break;
				
			case 3: //Diagonals top left ///
				nMoveSquares = randomGenerator.nextInt(MAX_SQUARES_TO_MOVE);
				for (int nIndex=0; nIndex<nMoveSquares; nIndex++)
				{
					// Stops the column at 1, so this diagonal never reaches column 0.
					if (PossibleBobPos[0] > 1)
					{
						PossibleBobPos[0]--;
						PossibleBobPos[1]++;
						iPossiblePath.put(PossibleBobPos[0] + "," + PossibleBobPos[1], true);						
					}
				}
				break;
				
			case 4: //Knight like move.
				// Each guard keeps the landing column within 0–7; when a guard fails the position
				// does not change.
				switch (randomGenerator.nextInt(4)) 
				{
				//4 ways to move - going anti clockwise from 10'clock
				case 0: if (PossibleBobPos[0] > 1) {
					PossibleBobPos[0]-=2; PossibleBobPos[1]++;
					}
					break;
				case 1: if (PossibleBobPos[0] > 0) {
					PossibleBobPos[0]--;PossibleBobPos[1]+=2;
					}
					break;
				case 2: if (PossibleBobPos[0] < 7) {
					PossibleBobPos[0]++;PossibleBobPos[1]+=2;
					}
					break;
				case 3: if (PossibleBobPos[0] < 6) {
					PossibleBobPos[0]+=2;PossibleBobPos[1]++;
					}
					break;
				}
				// Only the landing square is marked, not the squares jumped over.
				iPossiblePath.put(PossibleBobPos[0] + "," + PossibleBobPos[1], true);
					
				break;

			}

			// An iteration that added no new key adds no move square; otherwise it adds one at the
			// walk's end position.
			if (iPossiblePath.size() > nNumPossPath)
			{
				moveSquares.add(new Square(new Vector2(PossibleBobPos[0], PossibleBobPos[1]), false, this));
			}
		}
		return iPossiblePath;
	}
	
	/**
	 * Returns true as soon as canMove with flag true reaches any path square.
	 */
	private boolean ThreatensPossibleMoveSquares(Enemy iEnemy) {
		//For each of the possible move squares bob could move too
		for (Square iSquare : moveSquares)
		{
			if (iEnemy.canMove(iSquare, true))
			{
				return true;
			}
		}
		return false;
	}

	private static byte[] convertToBytes(String string) {
		return string.getBytes(Charset.defaultCharset());
	}
	
	/**
	 * Reads only bits 0–7. Example: {0,7} gives 129, which is "81" in hex.
	 */
	public static int bitSetToInt(BitSet bitSet) {
		int bitInteger = 0;
		for(int i = 0 ; i < 8 ; i++)
			if(bitSet.get(i))
				bitInteger |= 1 << i;
		return bitInteger;
	}

	/**
	 * Gzips the string's default-charset bytes, prints the before and after lengths and returns
	 * the compressed bytes.
	 */
	public static byte[] compress(String str) throws Exception {
		System.out.println("String length : " + str.length());
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        gzip = new GZIPOutputStream(byteOut);
        gzip.write(str.getBytes());
        gzip.close();
        String outStr = byteOut.toString("UTF-8");
        System.out.println("Output String length : " + outStr.length());
        return byteOut.toByteArray();
	}
	
	/**
	 * Decodes as UTF-8 and joins the lines, so line breaks are dropped.
	 */
	public static String decompress(byte[] bytes) throws Exception {
        System.out.println("Input String length : " + bytes.length);
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
        BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        String outStr = "";
        String line;
        while ((line=bf.readLine())!=null) {
          outStr += line;
        }
        System.out.println("Output String lenght : " + outStr.length());
        return outStr;
	}

	public int BitSetTolong(BitSet bits) {
	    int value = 0;
	    for (int i = bits.length() - 1; i >= 0; i--) {
	        value += (bits.get(i)) ? (1L << i) : 0L;
	    }
	    return value;
	}

	/**
	 * Big-endian over the first four bytes; the mask stops sign extension. Example: {0,0,1,2}
	 * gives 256 + 2 = 258.
	 */
	public static int byteArrayToInt(byte[] b) {
		   int value = 0;
		   for (int i = 0; i < 4; i++) {
		       int shift = (4 - 1 - i) * 8;
		       value += (b[i] & 0x000000FF) << shift;
		   }
		   return value;
	}

	/**
	 * Starts at the camera's truncated position and scans rightward along each row, then moves to
	 * the start of the next row up. It returns the first square that exists, is not dropping and
	 * that no enemy stands on or can reach.
	 */
	public Vector2 getSpawnPosition(float nCameraX, float nCameraY) {
		Square availableSquare = null;
		int x = (int)nCameraX, y = (int)nCameraY;

		while (availableSquare == null)
		{
			boolean bEnemyCouldTake= false;
			for (int i=0; i<enemies.size() ;i++)
			{
				if ((enemies.get(i).position.equals(new Vector2(x, y))) || (enemies.get(i).canMove(squares[x][y], true)))
				{
					bEnemyCouldTake = true;
					break;
				}
			}
			
			if ((squares[x][y] != null) && (!squares[x][y].state.equals(Square.State.DROPPING)) && (!bEnemyCouldTake))
			{
				availableSquare = squares[x][y];
			} else {
				if (x<7)
				{
					x++;
				} else {
					x = 0;
					y++;
				}
			}
		}
		return availableSquare.position;
	}
	
	/**
	 * Float positions are compared within 0.1 of the integer cell, so small drift still counts as
	 * a match.
	 */
	public boolean checkForEnemyPiece(int x, int y)
	{
		for (int i=0; i<enemies.size();i++)
		{
			if ((Math.abs(enemies.get(i).position.x - x) < 0.1) && (Math.abs(enemies.get(i).position.y - y) < 0.1))
			{
				return true;
			}
		}
		return false;
	}
}
