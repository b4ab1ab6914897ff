/*
 * Runs one level on a scene2d stage, with all shared state kept in the World. The constructor
 * places the piece and resets the collapse line. show builds the stage and input, and each render
 * advances every square, enemy and the piece. updatePlay then raises the line, drops what falls
 * below it, settles takes and falls, and detects the finish. Taps go to moveBob, losses go through
 * losePiece, and both the finish and the loss of the last piece go through endLevel. endLevel
 * stores progress and returns to the level selector, after which render draws nothing more.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * The level being played. Board positions are in squares of Square.ScaleRatio pixels; the
 * camera looks at the rows from the collapse line (world.bounds_bottom) up to world.bounds_top.
 */
public class ChessRunScreen extends ApplicationAdapter implements Screen {

	/**
	 * Stage size in world units; a FitViewport scales it, and VIRTUAL_HEIGHT / Square.ScaleRatio
	 * gives the number of rows in view.
	 */
	public static final int VIRTUAL_WIDTH = 480;
	public static final int VIRTUAL_HEIGHT = 800;

	ChessRunGame game;
	World world;
	Stage stage;
	CountdownTimer countdownTimer;
	/**
	 * The tests read these same names through
	 * Gdx.app.getPreferences("Prefs").getString("Progress").
	 */
	private String PREFS_NAME = "Prefs";
	private String PROGRESS_NAME = "Progress";

	public ChessRunScreen(World iWorld) {
		world = iWorld;
		game = world.game;

		// 10 frames, so a falling square is blank when Square.draw turns it GONE
		game.assetFactory.loadFallingAnimations(world.levelspeedfactor / 10);
		// The piece uses the squares' pixel size, so its drawn position matches the board.
		world.bob.ScaleRatio = Square.ScaleRatio;
		world.bob.position.set(world.getSpawnPosition(4, 5));
		// The World object is reused from one play to the next, so the line must start again at
		// row 0.
		world.bounds_bottom = 0;
		world.paused = false;
	}

	@Override
	public void show() {
		// Each show makes a new stage, because hide disposes the old one.
		stage = new Stage(new FitViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT));

		InputProcessor backProcessor = new InputAdapter() {

			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					world.showLevelSelector();
				}
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Taps are ignored during the countdown, while paused, or while the piece is
				// anything but IDLE (falling or being taken). Returning false leaves the touch
				// unhandled.
				if (isCountingDown() || world.paused || world.bob.state != Player.State.IDLE) {
					return false;
				}
				// Converts through the viewport, so letterboxing and the camera's scroll are both
				// taken into account.
				Vector2 iTouch = stage.screenToStageCoordinates(new Vector2(screenX, screenY));
				// Only a Square starts a move; a tap on anything else or on empty space is still
				// consumed below.
				Actor iActor = stage.hit(iTouch.x, iTouch.y, true);
				if (iActor instanceof Square) {
					moveBob((Square) iActor);
				}
				return true;
			}
		};
		// The stage comes first, so its actors see input before the back and tap handler.
		InputMultiplexer multiplexer = new InputMultiplexer(stage, backProcessor);
		Gdx.input.setInputProcessor(multiplexer);

		// Adding order is drawing order: squares, then enemies, then the piece, with the countdown
		// on top.
		for (Square iSquare : world.getBlocks()) {
			stage.addActor(iSquare);
		}
		for (Enemy iEnemy : world.enemies) {
			iEnemy.screen = this;
			stage.addActor(iEnemy);
		}
		stage.addActor(world.bob);

		countdownTimer = new CountdownTimer();
		countdownTimer.world = world;
		// A 240x240 box centred on the 480x800 view, at (120, 280).
		countdownTimer.setBounds(VIRTUAL_WIDTH / 2 - 120, VIRTUAL_HEIGHT / 2 - 120, 240, 240);
		// Without this, stage.hit would return the timer instead of the square underneath it.
		countdownTimer.setTouchable(Touchable.disabled);
		stage.addActor(countdownTimer);
	}

	/**
	 * The timer only advances in render while this is true, so it stays false from the first frame
	 * that reaches WAIT_BEFORE_START.
	 */
	boolean isCountingDown() {
		return countdownTimer.stateTime < CountdownTimer.WAIT_BEFORE_START;
	}

	public void moveBob(Square iSquare) {
		Bob bob = world.bob;
		// This is the same check updatePlay makes for highlighting, but with true. In the WINGS
		// test this call is the one after which one of two wings is left.
		if (!bob.canMove(iSquare, true)) {
			return;
		}
		bob.position.set(iSquare.position);
		world.numMoves++;
		playSound("audio/whoosh.mp3");

		Enemy iTaken = world.takeAnyEnemies(iSquare);
		if (iTaken != null) {
			iTaken.remove();
			playSound("audio/take.mp3");
		}

		// Only a NORMAL burner is lit, so stepping onto one that is already burning doesn't
		// restart its timer.
		if (iSquare.burner && iSquare.state == Square.State.NORMAL) {
			iSquare.state = Square.State.BURNING;
			iSquare.stateTime = 0;
			playSound("audio/fire.mp3");
		}

		// The loop stops at the first enemy that starts taking, so one move can set off at most
		// one take.
		for (Enemy iEnemy : world.enemies) {
			if (iEnemy.tryTakeBob()) {
				break;
			}
		}
	}

	@Override
	public void render(float delta) {
		// Squares, enemies, the piece and the world are updated even while paused; only the rules
		// below are paused.
		for (Square iSquare : world.getBlocks()) {
			iSquare.update(delta);
		}
		for (Enemy iEnemy : world.enemies) {
			iEnemy.update(delta);
		}
		world.bob.update(delta);
		world.update(delta);
		world.updateFireStatetime(delta);

		if (!world.paused) {
			boolean bCountingDown = isCountingDown();
			if (bCountingDown) {
				countdownTimer.update(delta);
			} else {
				// Once the countdown is over, the timer actor leaves the stage. Calling remove
				// again on later frames does nothing.
				countdownTimer.remove();
			}
			// The level is over and another screen is showing
			if (updatePlay(delta, bCountingDown)) {
				return;
			}
		}

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Centres the camera so the bottom of the view sits on the collapse line, which scrolls
		// the board up as the line rises.
		stage.getCamera().position.set(VIRTUAL_WIDTH / 2f, world.bounds_bottom * Square.ScaleRatio + VIRTUAL_HEIGHT / 2f, 0);
		stage.act(delta);
		stage.draw();

		Batch iBatch = stage.getBatch();
		iBatch.begin();
		// A single looping frame is drawn across all eight columns of the collapse row.
		TextureRegion iFire = game.assetFactory.fireAnimation.getKeyFrame(world.fireStateTime, true);
		for (int nCol = 0; nCol < 8; nCol++) {
			iBatch.draw(iFire, nCol * Square.ScaleRatio, world.bounds_bottom * Square.ScaleRatio, Square.ScaleRatio, Square.ScaleRatio);
		}
		// The five pieces along the top, lost ones greyed out
		float fSize = Square.ScaleRatio * 0.75f;
		// One icon per Piece, at three quarters of a square, placed left to right by ordinal
		// against the top edge of the view.
		for (Player.Piece iPiece : Player.Piece.values()) {
			TextureRegion iTexture = world.bob.cabPieces.get(iPiece) ? game.assetFactory.PieceTextures.get(iPiece)
					: game.assetFactory.DisabledPieceTextures.get(iPiece);
			iBatch.draw(iTexture, iPiece.ordinal() * Square.ScaleRatio, world.bounds_top * Square.ScaleRatio - fSize, fSize, fSize);
		}
		iBatch.end();
	}

	/**
	 * One frame of play; the line stays put during the countdown. Returns true when the level has
	 * ended.
	 */
	boolean updatePlay(float delta, boolean bCountingDown) {
		Bob bob = world.bob;

		// The line doesn't move during the countdown or while the piece is being taken.
		if (!bCountingDown && bob.state != Player.State.TAKEN) {
			// Half a row per second for each unit of levelspeedfactor, and SLOWTIME halves that.
			// For example, a factor of 2.0 for 1 s raises the line by 1 row, or by 0.5 with
			// SLOWTIME.
			float fRowsPerSecond = world.levelspeedfactor * 0.5f;
			if (bob.hasPowerUp(Square.PowerUp.SLOWTIME)) {
				fRowsPerSecond /= 2;
			}
			// The line never goes back down, and it jumps up to six rows below the piece. With the
			// line at 0.5 and the piece on row 12, it becomes 6.
			world.bounds_bottom = Math.max(world.bounds_bottom + fRowsPerSecond * delta, bob.position.y - 6);
		}
		// Worked out on every call, the countdown included, so squares can come into view before
		// play starts.
		world.bounds_top = world.bounds_bottom + VIRTUAL_HEIGHT / Square.ScaleRatio;

		boolean bHighlight = game.getPreferences().highlightCanMove();
		for (Square iSquare : world.getBlocks()) {
			// Any row below the line falls; with the line at 0.5, row 0 falls and row 1 stays.
			// Squares already in another state keep it, so their stateTime isn't reset.
			if (iSquare.position.y < world.bounds_bottom && (iSquare.state == Square.State.OFFSCREEN
					|| iSquare.state == Square.State.NORMAL || iSquare.state == Square.State.BURNING)) {
				iSquare.state = Square.State.FALLING;
				iSquare.stateTime = 0;
			} else if (iSquare.state == Square.State.OFFSCREEN && iSquare.position.y < world.bounds_top) {
				iSquare.state = Square.State.NORMAL;
			}

			// The range starts at the whole row under the line and ends at the top of the view;
			// flags outside it keep their last value. With highlighting off, nothing sets them
			// here.
			if (bHighlight && iSquare.position.y >= (int) world.bounds_bottom && iSquare.position.y < world.bounds_top) {
				iSquare.bobCanMoveTo = bob.state == Player.State.IDLE && bob.canMove(iSquare, false);
				iSquare.enemyCanMoveTo = false;
				for (Enemy iEnemy : world.enemies) {
					if (iEnemy.state == Player.State.IDLE && iEnemy.canMove(iSquare, false)) {
						iSquare.enemyCanMoveTo = true;
						break;
					}
				}
			}
		}

		Enemy iTaker = null;
		// Runs backwards because remove(i) shifts later entries, which a forward loop would skip.
		// When several enemies are ready to take, the one with the lowest index ends up in iTaker.
		for (int i = world.enemies.size() - 1; i >= 0; i--) {
			Enemy iEnemy = world.enemies.get(i);
			// An idle enemy left on a square it can't stand on starts to fall, and is removed from
			// the list and the stage after more than one second of falling.
			if (iEnemy.state == Player.State.IDLE && iEnemy.cantMoveSquare((int) iEnemy.position.x, (int) iEnemy.position.y)) {
				iEnemy.state = Player.State.FALLING;
				iEnemy.stateTime = 0;
			} else if (iEnemy.state == Player.State.FALLING && iEnemy.stateTime > 1.0f) {
				world.enemies.remove(i);
				iEnemy.remove();
			} else if (iEnemy.state == Player.State.TAKING && iEnemy.stateTime >= Player.TIME_TO_TAKE_BOB) {
				iTaker = iEnemy;
			}
		}

		if (iTaker != null) {
			// SHIELD is used up to cancel the take: the taker is removed, piecesLost is
			// decremented (the shield test expects 0 afterwards), and the piece goes back to IDLE
			// where it stands.
			if (bob.hasPowerUp(Square.PowerUp.SHIELD)) {
				bob.removePowerUp(Square.PowerUp.SHIELD);
				world.enemies.remove(iTaker);
				iTaker.remove();
				world.piecesLost--;
				bob.state = Player.State.IDLE;
				playSound("audio/shield.mp3");
			} else {
				// The taker ends up on the piece's square and idle, then losePiece decides between
				// respawning and game over.
				iTaker.setPosition(new Vector2(bob.position));
				iTaker.state = Player.State.IDLE;
				return losePiece();
			}
		}

		if (bob.state == Player.State.IDLE) {
			// Rows go from 0 to numRows - 1, so standing on row numRows or beyond finishes the
			// level. In a 10-row level, row 10 finishes it.
			if (bob.position.y >= world.numRows) {
				bob.state = Player.State.FINISHED;
				endLevel(false);
				return true;
			}
			// An idle piece on a square it can't stand on, such as a gap or a square that has
			// started falling, begins falling.
			if (bob.cantMoveSquare((int) bob.position.x, (int) bob.position.y)) {
				bob.state = Player.State.FALLING;
				bob.stateTime = 0;
				playSound("audio/thud.mp3");
			}
		} else if (bob.state == Player.State.FALLING && bob.stateTime >= Bob.FALLING_DURATION) {
			return losePiece();
		}
		return false;
	}

	/**
	 * Bob's piece is lost, unless RECYCLE gives it back. Returns true when none are left.
	 */
	boolean losePiece() {
		Bob bob = world.bob;
		playSound("audio/explosion.mp3");

		// RECYCLE is used up instead of a piece, so the same piece respawns.
		if (bob.hasPowerUp(Square.PowerUp.RECYCLE)) {
			bob.removePowerUp(Square.PowerUp.RECYCLE);
		} else {
			bob.cabPieces.put(bob.piece, false);
			Player.Piece iNext = bob.getNextAvailablePiece();
			// With no piece left to take over, the level ends as game over and render stops
			// drawing.
			if (iNext == null) {
				endLevel(true);
				return true;
			}
			bob.piece = iNext;
		}

		// Respawns from column 0 on the first whole row above the line; with the line at 6.3, that
		// is row 7.
		bob.position.set(world.getSpawnPosition(0, (int) world.bounds_bottom + 1));
		bob.state = Player.State.IDLE;
		// A stateTime of 0 starts the spawning period again, which the tests check against
		// Bob.SPAWNING_DURATION.
		bob.stateTime = 0;
		return false;
	}

	void endLevel(boolean bGameOver) {
		int nLevel = world.currentLevel;

		if (!bGameOver) {
			int nPiecesLeft = 0;
			for (boolean bAvailable : world.bob.cabPieces.values()) {
				if (bAvailable) {
					nPiecesLeft++;
				}
			}
			// All pieces left gives 3 stars, three or four left gives 2, and fewer gives 1.
			int nStars = world.bob.hasAllPieces() ? 3 : (nPiecesLeft >= 3 ? 2 : 1);

			// One char a level: the best stars here, and a '0' to unlock the next level
			Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
			// Levels are 1-based, so this level's character is at nLevel - 1 and the next level's
			// at nLevel; the padding makes sure both exist. Stars only go up: a stored 3 stays
			// when this run earns 2.
			char[] acProgress = LevelSelector.padRight(iPref.getString(PROGRESS_NAME), nLevel + 1).toCharArray();
			acProgress[nLevel - 1] = Character.forDigit(Math.max(Character.getNumericValue(acProgress[nLevel - 1]), nStars), 10);
			// The next level is unlocked with '0' only if its character has no numeric value, so
			// stars already earned there are kept. Finishing level 1 with three stars on empty
			// progress gives "30".
			if (Character.getNumericValue(acProgress[nLevel]) < 0) {
				acProgress[nLevel] = '0';
			}
			String sProgress = new String(acProgress);
			iPref.putString(PROGRESS_NAME, sProgress);
			iPref.flush();
			// The same string goes to the platform through the action resolver, which the tests
			// read back with resolver.getProgress().
			game.getActionResolver().saveProgress(sProgress);
			game.playNextSong();
		}

		// Both endings are tracked and pass through displayInterstitial before the level selector
		// is shown.
		game.getActionResolver().trackThis((bGameOver ? "Game Over " : "Level Finished ") + nLevel);
		game.getActionResolver().displayInterstitial(this, bGameOver);
		world.showLevelSelector();
	}

	private void playSound(String sFile) {
		if (game.getPreferences().isSoundEffectsEnabled()) {
			game.assetFactory.getSound(sFile).play();
		}
	}

	@Override
	public void resize(int width, int height) {
		// The true argument centres the camera, though render places it again every frame.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		world.paused = true;
	}

	@Override
	public void resume() {
		world.paused = false;
	}

	@Override
	public void hide() {
		// Disposing here is why show creates a new stage each time.
		stage.dispose();
	}
}
