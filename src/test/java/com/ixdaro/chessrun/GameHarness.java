package com.ixdaro.chessrun;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the real game once, with the desktop stand-in and preferences in a temporary folder,
 * and runs test bodies on its render thread. The game renders at least one frame between two
 * calls of onGame.
 */
public abstract class GameHarness {

	static ChessRunGame game;
	static DesktopActionResolver resolver;
	static Screen firstScreen;
	static String[] realLevels;

	@BeforeClass
	public static void startGame() throws Exception {
		if (game != null) {
			return;
		}
		CountDownLatch iCreated = new CountDownLatch(1);
		resolver = new DesktopActionResolver();
		game = new ChessRunGame(resolver, true) {
			@Override
			public void create() {
				super.create();
				firstScreen = getScreen();
				iCreated.countDown();
			}
		};
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Chess Run");
		config.setWindowedMode(480, 800);
		config.setPreferencesConfig(java.nio.file.Files.createTempDirectory("chessrun-prefs").toString(), Files.FileType.Absolute);
		Thread iThread = new Thread(() -> new Lwjgl3Application(game, config), "game");
		iThread.setDaemon(true);
		iThread.start();
		if (!iCreated.await(60, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the game did not start");
		}
	}

	/** Every test starts on a fresh main menu with empty preferences. */
	@Before
	public void resetGame() throws Exception {
		onGame(() -> {
			Gdx.app.getPreferences("Prefs").clear();
			Gdx.app.getPreferences("Prefs").flush();
			resolver.cbSignedIn = false;
			resolver.csProgress = null;
			resolver.cnUnconsummed = 0;
			if (realLevels != null) {
				World.levels = realLevels;
			}
			game.setScreen(new StartScreen(game));
		});
	}

	public interface Body {
		void run() throws Exception;
	}

	/** Runs the body on the render thread and rethrows what it throws. */
	static void onGame(Body iBody) throws Exception {
		CompletableFuture<Void> iDone = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				iBody.run();
				iDone.complete(null);
			} catch (Throwable t) {
				iDone.completeExceptionally(t);
			}
		});
		try {
			iDone.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw (Error) e.getCause();
		}
	}

	static InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	/** The stage of the screen shown, the first processor each screen registers. */
	static Stage stage() {
		return (Stage) ((InputMultiplexer) input()).getProcessors().get(0);
	}

	static <T extends Actor> T find(String sName) {
		return stage().getRoot().findActor(sName);
	}

	static Vector2 toScreen(Actor iActor, float x, float y) {
		return iActor.getStage().stageToScreenCoordinates(iActor.localToStageCoordinates(new Vector2(x, y)));
	}

	/** A tap in the middle of the actor, through the screen's input processors. */
	static void click(Actor iActor) {
		Vector2 v = toScreen(iActor, iActor.getWidth() / 2, iActor.getHeight() / 2);
		input().touchDown((int) v.x, (int) v.y, 0, 0);
		input().touchUp((int) v.x, (int) v.y, 0, 0);
	}

	/** A screen left behind must have released its stage, skin and fonts. */
	static void assertReleased(Stage iStage, Skin iSkin, BitmapFont... aFonts) {
		Assert.assertFalse(iStage.getRoot().hasChildren());
		Assert.assertEquals(0, iSkin.getAtlas().getTextures().size);
		for (BitmapFont iFont : aFonts) {
			Assert.assertEquals(0, iFont.getRegion().getTexture().getTextureObjectHandle());
		}
	}

	static void key(int nKeycode) {
		input().keyDown(nKeycode);
		input().keyUp(nKeycode);
	}
}
