/*
 * Represents the player's piece: its grid position, piece type, a single active power-up and up to
 * three selected power-ups, and decides whether a target square is reachable. canMove truncates
 * the position to a grid cell, rejects the current cell and dispatches by piece type; the queen
 * accepts either a rook or a bishop move. Sliding checks scan the cells strictly between start and
 * target, which block on an enemy piece and, unless WINGS is selected, on a missing, gone,
 * dropping or falling square. When the move is real, passing over such a square uses up one
 * selected WINGS. stateTime advances only while the world is not paused.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixdaro.chessrun.Square.PowerUp;

public class Player extends Actor {
	static final float SIZE = 1f;

	public static float TIME_TO_TAKE_BOB = 1.25f;

	public enum Piece {ROOK, KNIGHT, BISHOP, QUEEN, KING};
	public enum State {IDLE,  FALLING, SPAWNING, TAKEN, TAKING, FINISHED};

	Vector2 position = new Vector2();
	Rectangle bounds = new Rectangle();
	State state = State.IDLE;
	public Piece piece;
	public PowerUp powerUp;
  public float ScaleRatio;

  /**
   * Three slots; null marks an empty slot.
   */
  public PowerUp[] PowerUpsSelected = new PowerUp[3];

	World world;
	float renderScale = 1;
	public float stateTime = 0;

	public void update (float delta) {
		if (!world.paused) {
			stateTime += delta;
		}
	}

	public Piece GetPiece() {
		return piece;
	}

	/**
	 * bReal only controls whether a WINGS power-up is consumed, so queries such as highlighting
	 * can pass false without side effects; a piece value matched by no branch reaches the final
	 * return and allows any square.
	 */
	public boolean canMove(Square iSquare, boolean bReal) {
		if (iSquare == null) return false;

		// Casting truncates, so a position of (3.7, 2.2) is treated as cell (3, 2).
		int nBobX = (int)position.x;
		int nBobY = (int)position.y;

		// If bob is already on the square he can't move there.
		if ( nBobX == iSquare.position.x &&
				nBobY == iSquare.position.y )
			return false;					
			
		if ( piece == Piece.ROOK ) {
			return canRookMove(iSquare, bReal);
		}
		else if ( piece == Piece.KNIGHT ) {
			return canKnightMove(iSquare);
		}			
		else if ( piece == Piece.BISHOP ) {
			return canBishopMove(iSquare, bReal);
		}
		else if ( piece == Piece.QUEEN ) {
			return canRookMove(iSquare, bReal) || canBishopMove(iSquare, bReal);
		}
		else if ( piece == Piece.KING ) {
			return canKingMove(iSquare);
		}		

		return true;
	}

	public boolean canRookMove(Square iSquare, boolean bReal) {
		boolean bRet = true;
		int nBobX = (int)position.x;
		int nBobY = (int)position.y;
		boolean bTakeAwayWings = false;

		try {
			// Not on the same row or column
			if ( nBobX != iSquare.position.x &&
					nBobY != iSquare.position.y )
				return false;

			// If rook is moving along column
			if ( nBobX == iSquare.position.x &&
					nBobY != iSquare.position.y ) {
				// An active WINGS power-up accepts any straight-line target without scanning the
				// cells in between.
				if (powerUp == PowerUp.WINGS) 
					return bRet;

				if ( nBobY < iSquare.position.y ) {
					// From (2,2) to (2,5) this checks cells (2,3) and (2,4); the target cell
					// itself is never checked.
					for (int j=nBobY+1; j<iSquare.position.y; ++j) {
						if ( ( !hasPowerUp(PowerUp.WINGS) && cantMoveSquare(nBobX, j) ) ||
								world.checkForEnemyPiece(nBobX, j) )
							// Maybe have a clever check if there is a powerup on the square?
							return false;
						
						// Reached only when WINGS is selected, so the bad square is crossed but
						// marks a wing as spent.
						if (cantMoveSquare(nBobX, j))
							bTakeAwayWings = true;
					}
				}
				else {
					for (int j=nBobY-1; j>iSquare.position.y; --j) {
						if ( ( !hasPowerUp(PowerUp.WINGS) && cantMoveSquare(nBobX, j) ) ||
								world.checkForEnemyPiece(nBobX, j) )
							// Maybe have a clever check if there is a powerup on the square?
							return false;

						if (cantMoveSquare(nBobX, j))
							bTakeAwayWings = true;

					}
				}
			}

			// If rook is moving along row
			if ( nBobY == iSquare.position.y &&
					nBobX != iSquare.position.x )
			{
				if (powerUp == PowerUp.WINGS) 
					return bRet;
				
				if ( nBobX < iSquare.position.x ) {
					for (int j=nBobX+1; j<iSquare.position.x; ++j) {
						if ( ( !hasPowerUp(PowerUp.WINGS) && cantMoveSquare(j, nBobY) ) ||
								world.checkForEnemyPiece(j, nBobY) )
							// Maybe have a clever check if there is a powerup on the square?
							return false;

						if (cantMoveSquare(j, nBobY))
							bTakeAwayWings = true;
					}
				}
				else {
					for (int j=nBobX-1; j>iSquare.position.x; --j) {
						if ( ( !hasPowerUp(PowerUp.WINGS) && cantMoveSquare(j, nBobY) ) ||
								world.checkForEnemyPiece(j, nBobY) )
							// Maybe have a clever check if there is a powerup on the square?
							return false;	

						if (cantMoveSquare(j, nBobY))
							bTakeAwayWings = true;
					}
				}
			}

			// At most one WINGS is removed per move, however many bad squares were crossed.
			if (bReal && bTakeAwayWings)
				removePowerUp(PowerUp.WINGS);
		}
		catch (Exception iE) {
			iE.printStackTrace();
			Log.Log("asd1");
		}

		return bRet;
	}

	public boolean canBishopMove(Square iSquare, boolean bReal) {
		boolean bRet = false;
		boolean bTakeAwayWings = false;
		int nBobX =(int)position.x;
		int nBobY = (int)position.y;

		// Moving on bishop lines
		if ( Math.abs(nBobX-iSquare.position.x) == 
			 Math.abs(nBobY-iSquare.position.y) ) {

			// As for the rook, an active WINGS power-up skips the path scan entirely.
			if (powerUp == PowerUp.WINGS) 
				return true;	
			
			float abs = Math.abs(nBobX-iSquare.position.x);
			
      try{
        // From (1,1) to (4,4) nDiff is 3, so cells (2,2) and (3,3) are scanned.
        int nDiff = (int)abs;
        if ( nBobX < iSquare.position.x &&
            nBobY < iSquare.position.y ) {
          for(int i=1; i<nDiff; ++i) {
            if ( ( !hasPowerUp(PowerUp.WINGS) && cantMoveSquare(nBobX+i,nBobY+i) ) ||
                world.checkForEnemyPiece(nBobX+i,nBobY+i) )
              return bRet;

            if (cantMoveSquare(nBobX+i,nBobY+i))
              bTakeAwayWings = true;
          }
        }					
        else if ( nBobX > iSquare.position.x &&
            nBobY < iSquare.position.y ) {
          for(int i=1; i<nDiff; ++i) {
            if ( ( !hasPowerUp(PowerUp.WINGS) && cantMoveSquare(nBobX-i,nBobY+i) ) ||
                world.checkForEnemyPiece(nBobX-i,nBobY+i) )
              return bRet;

            if (cantMoveSquare(nBobX-i,nBobY+i))
              bTakeAwayWings = true;
          }
        }					
        else if ( nBobX < iSquare.position.x &&
            nBobY > iSquare.position.y ) {
          for(int i=1; i<nDiff; ++i) {
            if ( ( !hasPowerUp(PowerUp.WINGS) && cantMoveSquare(nBobX+i,nBobY-i) ) ||
                world.checkForEnemyPiece(nBobX+i,nBobY-i) )
              return bRet;		

            if (cantMoveSquare(nBobX+i,nBobY-i))
              bTakeAwayWings = true;
          }
        }					
        else if ( nBobX > iSquare.position.x &&
            nBobY > iSquare.position.y ) {
          for(int i=1; i<nDiff; ++i) {
            if ( ( !hasPowerUp(PowerUp.WINGS) && cantMoveSquare(nBobX-i,nBobY-i) ) ||
                world.checkForEnemyPiece(nBobX-i,nBobY-i) )
              return bRet;

            if (cantMoveSquare(nBobX-i,nBobY-i))
              bTakeAwayWings = true;
          }
        }
        if (bReal && bTakeAwayWings)
          removePowerUp(PowerUp.WINGS);

      } catch (Exception iE) {
        // After a caught exception execution continues to the line below, so the diagonal move is
        // still reported as allowed.
        Log.Log("asd2" + iE.getMessage());
      }

			bRet = true;
		}

		return bRet;
	}

	public boolean cantMoveSquare(Square iSquare) {
		if (iSquare == null || iSquare.state == Square.State.GONE || iSquare.state == Square.State.DROPPING ||
				iSquare.state == Square.State.FALLING)
			return true;
		return false;
	}

	/**
	 * Indexes world.squares directly, so coordinates outside the array throw; the sliding checks
	 * catch that in their try blocks.
	 */
	public boolean cantMoveSquare(int i, int j) {
		Square iSquare = world.squares[i][j];
		if (iSquare == null || iSquare.state == Square.State.GONE || iSquare.state == Square.State.DROPPING ||
				iSquare.state == Square.State.FALLING)
			return true;
		return false;
	}

	/**
	 * Knight jumps need no path scan, and the target's own state is not checked here.
	 */
	public boolean canKnightMove(Square iSquare) {
		int nBobX =(int)position.x;
		int nBobY = (int)position.y;

		if ( ( Math.abs((nBobX)-iSquare.position.x) == 1 &&
				Math.abs((nBobY)-iSquare.position.y) == 2 )
				||
				( Math.abs((nBobX)-iSquare.position.x) == 2 &&
						Math.abs((nBobY)-iSquare.position.y) == 1 )
				)					
			return true;

		return false;
	}

	public boolean canKingMove(Square iSquare) {
		int nBobX =(int)position.x;
		int nBobY = (int)position.y;

		// Moving 1 square around
		if ( Math.max(Math.abs((nBobX)-iSquare.position.x), 
				Math.abs((nBobY)-iSquare.position.y) ) == 1 )					
			return true;

		return false;
	}


	/**
	 * Counts duplicates, so the same power-up selected in two slots gives 2.
	 */
	public int numPowerUps(PowerUp iPowerUp) {
		int nCount = 0;
		for(int i=0; i<PowerUpsSelected.length; ++i) {
			if ( PowerUpsSelected[i] == iPowerUp ) {
				nCount++;
			}
		}
		return nCount;
	}

	public boolean hasPowerUp(PowerUp iPowerUp) {
		boolean bHas = false;

		if (PowerUpsSelected != null) {
			for(int i=0; i<PowerUpsSelected.length; ++i) {
				if ( PowerUpsSelected[i] == iPowerUp ) {
					return true;
				}
			}
		}
		return bHas;
	}

	public void removePowerUp(PowerUp iPowerUp) {
		if (iPowerUp == PowerUp.WINGS)
			world.bob.animateWings = true;

		for(int i=0; i<PowerUpsSelected.length; ++i) {
			// Only the first matching slot is cleared, so one duplicate remains selected.
			if ( PowerUpsSelected[i] == iPowerUp ) {
				PowerUpsSelected[i] = null;
				break;
			}
		}
	}

	/**
	 * This function will set the powerup at position nPos
	 * to the string powerup.
	 * 
	 * @param nPos
	 * @param sPowerUp
	 */
	public void setPowerUp(int nPos, String sPowerUp) {
		// nPos must be 0 to 2 and sPowerUp non-null; an unrecognised name leaves the slot
		// unchanged.
		if (sPowerUp.equals("WINGS")) {
			PowerUpsSelected[nPos] = PowerUp.WINGS; 
		}
		else if (sPowerUp.equals("RECYCLE")) {
			PowerUpsSelected[nPos] = PowerUp.RECYCLE;					
		}
		else if (sPowerUp.equals("SLOWTIME")) {
			PowerUpsSelected[nPos] = PowerUp.SLOWTIME;					
		}
		else if (sPowerUp.equals("SHIELD")) {
			PowerUpsSelected[nPos] = PowerUp.SHIELD;					
		}

	};

}
