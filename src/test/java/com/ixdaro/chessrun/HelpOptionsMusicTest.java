/*
 * Walks the help, options and music paths from the main menu, with one onGame per screen change so
 * each new screen has rendered before it is checked. The help test checks that every screen left
 * behind released its stage, skin and fonts, and that ESCAPE and BACK each step back one level.
 * The options test checks that the three checkboxes start checked, write the preferences when
 * clicked, and show the stored state when the screen opens again.
 */
package com.ixdaro.chessrun;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import org.junit.Test;

public class HelpOptionsMusicTest extends GameHarness {

	@Test
	public void helpTopicAndBackTwice() throws Exception {
		// The menu is captured before it is left, so its released resources can be checked on the
		// next frame.
		StartScreen iMenu = (StartScreen) game.getScreen();
		onGame(() -> click(find("HELP")));
		HelpScreen iHelp = (HelpScreen) game.getScreen();
		onGame(() -> {
			assertReleased(iMenu.stage, iMenu.skin, iMenu.font);
			assertEquals("menu", iHelp.csHelpFile);
			click(find("pieces"));
		});
		onGame(() -> {
			assertReleased(iHelp.stage, iHelp.skin, iHelp.font, iHelp.headerfont);
			assertEquals("pieces", ((HelpScreen) game.getScreen()).csHelpFile);
			key(Keys.ESCAPE);
		});
		onGame(() -> {
			assertEquals("menu", ((HelpScreen) game.getScreen()).csHelpFile);
			key(Keys.BACK);
		});
		onGame(() -> assertTrue(game.getScreen() instanceof StartScreen));
	}

	@Test
	public void optionsAreStoredAndShownAgain() throws Exception {
		String[] asBoxes = {"MUSIC_CHECKBOX", "SOUND_EFFECT_CHECKBOX", "CAN_MOVE_CHECKBOX"};
		onGame(() -> click(find("OPTIONS")));
		onGame(() -> {
			for (String sBox : asBoxes) {
				assertTrue(sBox, ((CheckBox) find(sBox)).isChecked());
				click(find(sBox));
			}
			ChessRunPreferences iPrefs = game.getPreferences();
			assertFalse(iPrefs.isMusicEnabled());
			assertFalse(iPrefs.isSoundEffectsEnabled());
			assertFalse(iPrefs.highlightCanMove());
			key(Keys.ESCAPE);
		});
		onGame(() -> {
			assertTrue(game.getScreen() instanceof StartScreen);
			click(find("OPTIONS"));
		});
		onGame(() -> {
			for (String sBox : asBoxes) {
				assertFalse(sBox, ((CheckBox) find(sBox)).isChecked());
			}
			click(find("SOUND_EFFECT_CHECKBOX"));
			assertTrue(game.getPreferences().isSoundEffectsEnabled());
		});
	}

	@Test
	public void musicFollowsTheOptionAndMovesToTheNextSong() throws Exception {
		onGame(() -> {
			game.playSong();
			assertSame(game.assetFactory.getMusic("audio/chessrun.mp3"), game.song);
			assertTrue(game.song.isPlaying());
			assertTrue(game.song.isLooping());
			click(find("OPTIONS"));
		});
		onGame(() -> {
			click(find("MUSIC_CHECKBOX"));
			assertFalse(game.song.isPlaying());
			click(find("MUSIC_CHECKBOX"));
			assertTrue(game.song.isPlaying());

			// Each playNextSong stores the next song number and switches the playing track; two
			// more calls bring the number back to 1.
			game.playNextSong();
			assertEquals(2, Gdx.app.getPreferences("Prefs").getInteger("Song"));
			assertSame(game.assetFactory.getMusic("audio/chessrun2.mp3"), game.song);
			assertTrue(game.song.isPlaying());
			assertFalse(game.assetFactory.getMusic("audio/chessrun.mp3").isPlaying());
			game.playNextSong();
			game.playNextSong();
			assertEquals(1, Gdx.app.getPreferences("Prefs").getInteger("Song"));
		});
	}
}
