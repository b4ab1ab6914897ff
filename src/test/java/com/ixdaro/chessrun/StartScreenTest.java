/*
 * Checks that the game opens on the start screen with its six menu buttons, and that logging in
 * then out swaps the login button's name and text and sets then clears the SIGNED_IN preference.
 */
package com.ixdaro.chessrun;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import org.junit.Test;

public class StartScreenTest extends GameHarness {

	@Test
	public void startsOnTheMainMenu() throws Exception {
		assertTrue(firstScreen instanceof StartScreen);
		onGame(() -> {
			for (String sName : new String[] {"PLAY", "LOGIN", "LEADERBOARD", "ACHIEVEMENTS", "HELP", "OPTIONS"}) {
				// The button name doubles as the failure message, so a missing button is named in
				// the report.
				assertNotNull(sName, find(sName));
			}
		});
	}

	@Test
	public void loginThenLogoutFlipsTheButton() throws Exception {
		onGame(() -> click(find("LOGIN")));
		onGame(() -> {
			TextButton iButton = find("LOGOUT");
			assertEquals("Google+ Logout", iButton.getText().toString());
			assertTrue(Gdx.app.getPreferences("Prefs").getBoolean("SIGNED_IN"));
			click(iButton);
		});
		onGame(() -> {
			TextButton iButton = find("LOGIN");
			assertEquals("Google+ Login", iButton.getText().toString());
			assertFalse(Gdx.app.getPreferences("Prefs").getBoolean("SIGNED_IN"));
		});
	}
}
