/*
 * Exercises level 1's power-up screen from the main menu. The tests cover filling and clearing the
 * slots with their running cost, paying on Play, the coins dialog when coins run short, buying
 * through the desktop resolver, and coins coming back over time. Coin counts and their last update
 * time are written straight into the preferences before the screen opens, so each test controls
 * what the shop starts with.
 */
package com.ixdaro.chessrun;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.ixdaro.chessrun.Square.PowerUp;
import org.junit.Test;

public class PowerUpsTest extends GameHarness {

	/**
	 * Searches depth first through nested groups and returns the first TextButton with that exact
	 * text, or null.
	 */
	static TextButton button(Group iGroup, String sText) {
		for (Actor iActor : iGroup.getChildren()) {
			if (iActor instanceof TextButton && ((TextButton) iActor).getText().toString().equals(sText)) {
				return (TextButton) iActor;
			}
			if (iActor instanceof Group) {
				TextButton iFound = button((Group) iActor, sText);
				if (iFound != null) {
					return iFound;
				}
			}
		}
		return null;
	}

	static TextButton button(String sText) {
		return button(stage().getRoot(), sText);
	}

	static PowerUps screen() {
		return (PowerUps) game.getScreen();
	}

	static boolean dialogShown() {
		return screen().iCoinsDialog != null && screen().iCoinsDialog.getStage() != null && screen().iCoinsDialog.isVisible();
	}

	/** Stores the coins as last counted lMinutesAgo, so the shop adds what that time earns. */
	static void setCoins(int nCoins, long lMinutesAgo) {
		Preferences iPref = Gdx.app.getPreferences("Prefs");
		iPref.putInteger("Coins", nCoins);
		// Back-dating LastUpdate makes the shop treat that many minutes as already passed.
		iPref.putLong("LastUpdate", System.currentTimeMillis() - lMinutesAgo * 60 * 1000);
		iPref.flush();
	}

	/** Opens level 1's power-up screen from the main menu with those coins. */
	static void openPowerUps(int nCoins, long lMinutesAgo) throws Exception {
		onGame(() -> {
			setCoins(nCoins, lMinutesAgo);
			click(find("PLAY"));
		});
		onGame(() -> click(find("1")));
	}

	@Test
	public void fillSlotsClearOneAndPlay() throws Exception {
		openPowerUps(3, 0);
		onGame(() -> {
			click(find("WINGS"));
			click(find("SHIELD"));
			click(find("RECYCLE"));
			assertArrayEquals(new PowerUp[] {PowerUp.WINGS, PowerUp.SHIELD, PowerUp.RECYCLE}, World.getWorld().bob.PowerUpsSelected);
			assertEquals(3, screen().cost);
			// Clearing slot 1 shifts the later choices left: WINGS, SHIELD, RECYCLE becomes
			// SHIELD, RECYCLE, null, and the cost drops from 3 to 2.
			click(find("1"));
			assertArrayEquals(new PowerUp[] {PowerUp.SHIELD, PowerUp.RECYCLE, null}, World.getWorld().bob.PowerUpsSelected);
			assertEquals(2, screen().cost);
			assertEquals("Cost: 2", screen().costLabel.getText().toString());
			click(button("Play"));
			assertTrue(game.getScreen() instanceof ChessRunScreen);
			// Playing pays the cost: 3 coins minus 2 leaves 1.
			assertEquals(1, Gdx.app.getPreferences("Prefs").getInteger("Coins"));
			assertTrue(World.getWorld().bob.hasPowerUp(PowerUp.RECYCLE));
		});
	}

	@Test
	public void tooFewCoinsOpenTheDialogInstead() throws Exception {
		openPowerUps(1, 0);
		onGame(() -> {
			click(find("WINGS"));
			assertFalse(dialogShown());
			// With 1 coin, WINGS is still affordable but SLOWTIME opens the dialog, and slot 1
			// stays empty. ESCAPE then closes only the dialog.
			click(find("SLOWTIME"));
			assertTrue(dialogShown());
			assertNull(World.getWorld().bob.PowerUpsSelected[1]);
			key(Keys.ESCAPE);
			assertFalse(dialogShown());
			assertTrue(game.getScreen() instanceof PowerUps);

			// With no coins left, Play opens the dialog instead of starting the level.
			World.getWorld().coins = 0;
			click(button("Play"));
			assertTrue(dialogShown());
			assertTrue(game.getScreen() instanceof PowerUps);
		});
	}

	@Test
	public void buyingCoinsStaysUnpaid() throws Exception {
		openPowerUps(5, 0);
		onGame(() -> {
			click(button("Get More"));
			assertTrue(dialogShown());
			click(find("small"));
			// With the desktop resolver, choosing "small" adds nothing: the total stays 5 and no
			// BonusCoins are stored.
			assertEquals(5, World.getWorld().allCoins());
			assertEquals(0, Gdx.app.getPreferences("Prefs").getInteger("BonusCoins"));
		});
		// The dialog fades out before it leaves the stage
		Thread.sleep(1000);
		onGame(() -> {
			assertFalse(dialogShown());
			click(button("Get More"));
			click(find("no"));
		});
		Thread.sleep(1000);
		onGame(() -> {
			assertFalse(dialogShown());
			assertEquals(5, Gdx.app.getPreferences("Prefs").getInteger("Coins"));
		});
	}

	@Test
	public void coinsComeBackOverTime() throws Exception {
		// 3 coins counted 25 minutes ago become 5 once the screen opens. 14 coins counted 60
		// minutes ago become 15 on the next visit.
		openPowerUps(3, 25);
		onGame(() -> {
			assertEquals(5, World.getWorld().coins);
			assertEquals(5, Gdx.app.getPreferences("Prefs").getInteger("Coins"));
			setCoins(14, 60);
			key(Keys.ESCAPE);
		});
		onGame(() -> click(find("1")));
		onGame(() -> assertEquals(15, World.getWorld().coins));
	}
}
