/*
 * Drives ChessRunScreen through small generated levels on the game's render thread. start installs
 * a two-entry level list and opens level 1 with the chosen power-ups, and play also renders past
 * the countdown. tap sends a touch to a square's centre through the screen's own input processors.
 * The tests step time by calling render with chosen deltas, then check the piece, enemies,
 * squares, the collapse line and stored progress. Each start reuses World.getWorld(), so the tests
 * always read the current world through bob() and square().
 */
package com.ixdaro.chessrun;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.ixdaro.chessrun.Player.Piece;
import com.ixdaro.chessrun.Square.PowerUp;
import org.junit.Test;

/** Levels of our own; the piece starts as the queen on (4,5). */
public class ChessRunScreenTest extends GameHarness {

	/** nRows full rows, gaps given as column,row pairs, then the extras and the speed factor. */
	static String level(int nRows, String sExtras, String sSpeed, int... anGaps) {
		// Each row becomes two hex digits, with bit c set when column c of that row is a gap. For
		// example, a gap at (4,7) writes "10" for row 7 and "00" for every other row.
		StringBuilder iRows = new StringBuilder();
		for (int nRow = 0; nRow < nRows; nRow++) {
			int nBits = 0;
			// anGaps is read as column, row pairs.
			for (int i = 0; i < anGaps.length; i += 2) {
				if (anGaps[i + 1] == nRow) {
					nBits |= 1 << anGaps[i];
				}
			}
			iRows.append(String.format("%02x", nBits));
		}
		return iRows + ";" + sExtras + sSpeed + ":10";
	}

	/** Starts the level the way the power-up screen does, on the world of the last level played. */
	static ChessRunScreen start(String sLevel, PowerUp... aPowerUps) {
		// The first call builds a World only to capture the real level list, so resetGame can
		// restore it after these tests replace it.
		if (realLevels == null) {
			new World(new LevelSelector(game), game);
			realLevels = World.levels;
		}
		World world = World.getWorld();
		// The second copy gives level 1 a level 2 to unlock when it is finished.
		World.levels = new String[] {sLevel, sLevel};
		// A new Bob each time, so lost pieces and used power-ups don't carry over from the last
		// play.
		world.bob = new Bob(new Vector2(4, 5));
		System.arraycopy(aPowerUps, 0, world.bob.PowerUpsSelected, 0, aPowerUps.length);
		world.levelSelector.PlayLevel(1);
		return (ChessRunScreen) game.getScreen();
	}

	/** Starts the level and lets the countdown pass. */
	static ChessRunScreen play(String sLevel, PowerUp... aPowerUps) {
		ChessRunScreen iScreen = start(sLevel, aPowerUps);
		// One render of WAIT_BEFORE_START seconds ends the countdown, so taps work afterwards. The
		// line stays at 0 in that frame because updatePlay was told the countdown was still
		// running.
		iScreen.render(CountdownTimer.WAIT_BEFORE_START);
		return iScreen;
	}

	static Bob bob() {
		return World.getWorld().bob;
	}

	static Square square(int x, int y) {
		return World.getWorld().squares[x][y];
	}

	static void tap(ChessRunScreen iScreen, int x, int y) {
		// Aims at the centre of square (x, y) in stage units and converts it to screen pixels, so
		// the touch goes through the viewport like a real one.
		Vector2 v = iScreen.stage.stageToScreenCoordinates(new Vector2((x + 0.5f) * Square.ScaleRatio, (y + 0.5f) * Square.ScaleRatio));
		input().touchDown((int) v.x, (int) v.y, 0, 0);
		input().touchUp((int) v.x, (int) v.y, 0, 0);
	}

	@Test
	public void tapMovesThePieceOnlyWhereItCanGo() throws Exception {
		onGame(() -> {
			ChessRunScreen iScreen = start(level(20, "", "1.0"));
			// 0.1 s is still inside the countdown.
			iScreen.render(0.1f);
			tap(iScreen, 4, 9);
			assertEquals("no moves during the countdown", new Vector2(4, 5), bob().position);

			iScreen.render(CountdownTimer.WAIT_BEFORE_START);
			// (5,7) is not a queen move from (4,5), so the piece stays.
			tap(iScreen, 5, 7);
			assertEquals(new Vector2(4, 5), bob().position);
			tap(iScreen, 4, 9);
			assertEquals(new Vector2(4, 9), bob().position);
			assertEquals(1, World.getWorld().numMoves);
		});
	}

	@Test
	public void captureAndBeingTaken() throws Exception {
		onGame(() -> {
			ChessRunScreen iScreen = play(level(20, "6,10,4:", "1.0"));
			tap(iScreen, 4, 10);
			assertEquals(new Vector2(4, 10), bob().position);
			assertTrue(World.getWorld().enemies.isEmpty());
			assertEquals(1, World.getWorld().piecesTaken);

			// A rook on (0,9) takes the piece on (4,9): the next piece appears, blinking
			iScreen = play(level(20, "4,9,0:", "1.0"));
			tap(iScreen, 4, 9);
			assertEquals(Player.State.TAKEN, bob().state);
			// One frame of TIME_TO_TAKE_BOB completes the take. The queen is lost, the rook takes
			// over, and the taker sits on (4,9).
			iScreen.render(Player.TIME_TO_TAKE_BOB);
			assertEquals(Piece.ROOK, bob().piece);
			assertFalse(bob().cabPieces.get(Piece.QUEEN));
			assertEquals(Player.State.IDLE, bob().state);
			assertTrue(bob().stateTime < Bob.SPAWNING_DURATION);
			Enemy iRook = World.getWorld().enemies.get(0);
			assertEquals(new Vector2(4, 9), iRook.position);
			assertFalse(iRook.canMove(bob().currentSquare(), false));

			// With SHIELD the same take is cancelled: the piece keeps its square and its queen,
			// and the rook is gone.
			iScreen = play(level(20, "4,9,0:", "1.0"), PowerUp.SHIELD);
			tap(iScreen, 4, 9);
			iScreen.render(Player.TIME_TO_TAKE_BOB);
			assertEquals(new Vector2(4, 9), bob().position);
			assertEquals(Piece.QUEEN, bob().piece);
			assertFalse(bob().hasPowerUp(PowerUp.SHIELD));
			assertTrue(World.getWorld().enemies.isEmpty());
			assertEquals(0, World.getWorld().piecesLost);

			// With RECYCLE the queen is kept and respawns somewhere other than (4,9).
			iScreen = play(level(20, "4,9,0:", "1.0"), PowerUp.RECYCLE);
			tap(iScreen, 4, 9);
			iScreen.render(Player.TIME_TO_TAKE_BOB);
			assertEquals(Piece.QUEEN, bob().piece);
			assertTrue(bob().hasAllPieces());
			assertFalse(bob().hasPowerUp(PowerUp.RECYCLE));
			assertNotEquals(new Vector2(4, 9), bob().position);
		});
	}

	@Test
	public void wingsCrossAGapOnce() throws Exception {
		onGame(() -> {
			// A gap at (4,7) blocks the queen's path to (4,9) until two WINGS are given, and one
			// of them is used by the jump.
			ChessRunScreen iScreen = play(level(20, "", "1.0", 4, 7));
			tap(iScreen, 4, 9);
			assertEquals(new Vector2(4, 5), bob().position);

			iScreen = play(level(20, "", "1.0", 4, 7), PowerUp.WINGS, PowerUp.WINGS);
			tap(iScreen, 4, 9);
			assertEquals(new Vector2(4, 9), bob().position);
			assertEquals(1, bob().numPowerUps(PowerUp.WINGS));
		});
	}

	@Test
	public void theLineRisesAndTheBoardFalls() throws Exception {
		onGame(() -> {
			ChessRunScreen iScreen = play(level(20, "", "1.0"));
			// Factor 1.0 for 1 s puts the line at 0.5, enough to drop row 0 but not row 1.
			iScreen.render(1f);
			assertEquals(0.5f, World.getWorld().bounds_bottom, 0.001f);
			assertEquals(Square.State.FALLING, square(3, 0).state);
			assertEquals(Square.State.NORMAL, square(3, 1).state);

			iScreen = play(level(20, "", "2.0"));
			iScreen.render(1f);
			assertEquals(1f, World.getWorld().bounds_bottom, 0.001f);

			iScreen = play(level(20, "", "2.0"), PowerUp.SLOWTIME);
			iScreen.render(1f);
			assertEquals(0.5f, World.getWorld().bounds_bottom, 0.001f);

			// The line catches up to six rows below the piece
			tap(iScreen, 4, 12);
			iScreen.render(0.01f);
			assertEquals(6f, World.getWorld().bounds_bottom, 0.01f);

			// The square under the piece falls and takes the piece with it
			iScreen = play(level(20, "", "2.0"));
			// At factor 2.0 the line reaches 6 after six seconds and passes row 5, where the piece
			// stands.
			for (int i = 0; i < 6; i++) {
				iScreen.render(1f);
			}
			assertEquals(Player.State.FALLING, bob().state);
			iScreen.render(Bob.FALLING_DURATION);
			// The fall costs the queen, and the rook respawns above the line.
			assertEquals(Piece.ROOK, bob().piece);
			assertEquals(Player.State.IDLE, bob().state);
			assertTrue(bob().position.y > World.getWorld().bounds_bottom);
		});
	}

	@Test
	public void aBurnerBurnsAndDrops() throws Exception {
		onGame(() -> {
			ChessRunScreen iScreen = play(level(20, "9,8,4:", "1.0"));
			tap(iScreen, 4, 8);
			assertEquals(Square.State.BURNING, square(4, 8).state);
			// The square is still burning after 0.6 s and dropping after 1.2 s; one more frame
			// makes the piece on it fall.
			iScreen.render(0.6f);
			assertEquals(Square.State.BURNING, square(4, 8).state);
			iScreen.render(0.6f);
			assertEquals(Square.State.DROPPING, square(4, 8).state);
			iScreen.render(0.01f);
			assertEquals(Player.State.FALLING, bob().state);
		});
	}

	@Test
	public void reachableSquaresAreMarkedWhenHighlightIsOn() throws Exception {
		onGame(() -> {
			play(level(20, "4,9,0:", "1.0"));
			// Highlighting is on by default after resetGame. The queen can reach (4,9), and the
			// rook on (0,9) can reach (2,9) in its row but not (2,8).
			assertTrue(square(4, 9).bobCanMoveTo);
			assertFalse(square(5, 7).bobCanMoveTo);
			assertTrue(square(2, 9).enemyCanMoveTo);
			assertFalse(square(2, 8).enemyCanMoveTo);

			game.getPreferences().setHighlightCanMove(false);
			// With highlighting off, no flag on the fresh level is ever set.
			play(level(20, "4,9,0:", "1.0"));
			for (Square iSquare : World.getWorld().getBlocks()) {
				assertFalse(iSquare.bobCanMoveTo || iSquare.enemyCanMoveTo);
			}
		});
	}

	@Test
	public void reachingTheGrassFinishesTheLevel() throws Exception {
		onGame(() -> {
			ChessRunScreen iScreen = play(level(10, "", "1.0"));
			// Row 10 is past the last of 10 rows, so this move finishes the level. That stores
			// "30" in both places, moves Song to 2 and shows the level selector.
			tap(iScreen, 4, 10);
			iScreen.render(0.01f);
			assertEquals(Player.State.FINISHED, bob().state);
			assertEquals("30", Gdx.app.getPreferences("Prefs").getString("Progress"));
			assertEquals("30", resolver.getProgress());
			assertEquals(2, Gdx.app.getPreferences("Prefs").getInteger("Song"));
			assertSame(World.getWorld().levelSelector, game.getScreen());
		});
		// A separate onGame lets the level selector render before its buttons are read.
		onGame(() -> {
			assertEquals(3, LevelSelectorTest.filledStars(find("1")));
			assertNotNull(find("2"));

			// Three pieces left give two stars, and a better result stored before stays
			for (String sBefore : new String[] {"", "3"}) {
				Gdx.app.getPreferences("Prefs").putString("Progress", sBefore).flush();
				ChessRunScreen iScreen = play(level(10, "", "1.0"));
				// Three pieces left earn two stars. Empty progress becomes "20", while a stored
				// "3" stays "30".
				bob().cabPieces.put(Piece.ROOK, false);
				bob().cabPieces.put(Piece.KING, false);
				tap(iScreen, 4, 10);
				iScreen.render(0.01f);
				assertEquals(sBefore.isEmpty() ? "20" : "30", Gdx.app.getPreferences("Prefs").getString("Progress"));
			}
		});
	}

	@Test
	public void losingTheLastPieceOrEscapeLeavesTheLevel() throws Exception {
		onGame(() -> {
			ChessRunScreen iScreen = play(level(20, "4,9,0:", "1.0"));
			// Only the queen is left, so the take ends the game and no progress is written.
			for (Piece iPiece : new Piece[] {Piece.ROOK, Piece.BISHOP, Piece.KNIGHT, Piece.KING}) {
				bob().cabPieces.put(iPiece, false);
			}
			tap(iScreen, 4, 9);
			iScreen.render(Player.TIME_TO_TAKE_BOB);
			assertSame(World.getWorld().levelSelector, game.getScreen());
			assertEquals("", Gdx.app.getPreferences("Prefs").getString("Progress"));

			play(level(20, "", "1.0"));
			key(Keys.ESCAPE);
			assertSame(World.getWorld().levelSelector, game.getScreen());
		});
	}
}
