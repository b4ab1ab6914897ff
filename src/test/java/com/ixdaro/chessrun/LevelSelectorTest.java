/*
 * Checks the level selector reached through PLAY. It covers the pages of level buttons, stars
 * drawn from stored progress, paging by drag with the page kept in preferences, merging with cloud
 * progress, and the way back through the power-up screen.
 */
package com.ixdaro.chessrun;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import org.junit.Test;

public class LevelSelectorTest extends GameHarness {

	static LevelSelector selector() {
		return (LevelSelector) game.getScreen();
	}

	/**
	 * Counts the star images showing the filled drawable in any Table inside the button.
	 */
	static int filledStars(Button iButton) {
		int nFilled = 0;
		for (Actor iActor : iButton.getChildren()) {
			if (iActor instanceof Table) {
				for (Actor iStar : ((Table) iActor).getChildren()) {
					nFilled += ((Image) iStar).getDrawable() == selector().iStarFilled ? 1 : 0;
				}
			}
		}
		return nFilled;
	}

	@Test
	public void pagesShowEveryLevelWithItsProgress() throws Exception {
		onGame(() -> {
			// "20" means two stars on level 1 and level 2 open with none; levels from 3 on are
			// locked and have no name.
			Gdx.app.getPreferences("Prefs").putString("Progress", "20").flush();
			click(find("PLAY"));
		});
		onGame(() -> {
			Table iContent = (Table) selector().scroll.getActor();
			int nLevel = 0;
			for (Actor iPage : iContent.getChildren()) {
				assertTrue(((Table) iPage).getChildren().size <= 12);
				for (Actor iButton : ((Table) iPage).getChildren()) {
					nLevel++;
					// Open levels carry their number as name, locked ones none
					assertEquals(nLevel <= 2 ? Integer.toString(nLevel) : null, iButton.getName());
				}
			}
			assertEquals(World.levels.length, nLevel);
			assertEquals(100, nLevel);
			assertEquals(2, filledStars(find("1")));
			assertEquals(0, filledStars(find("2")));
		});
	}

	@Test
	public void dragToAnotherPageAndFindItAgain() throws Exception {
		onGame(() -> click(find("PLAY")));
		onGame(() -> {
			// The drag covers 300 px to the left. The release comes in a later onGame so
			// PagedScrollPane.act sees the drag end in a rendered frame and snaps to page 2.
			input().touchDown(400, 400, 0, 0);
			for (int x = 350; x >= 100; x -= 50) {
				input().touchDragged(x, 400, 0);
			}
		});
		onGame(() -> input().touchUp(100, 400, 0, 0));
		onGame(() -> {
			assertEquals(2, Gdx.app.getPreferences("Prefs").getInteger("LevelPage"));
			assertTrue(game.getScreen() instanceof LevelSelector);
			key(Keys.ESCAPE);
		});
		onGame(() -> click(find("PLAY")));
		onGame(() -> {
			PagedScrollPane iScroll = selector().scroll;
			// Reopening scrolls back to page 2, at one page width plus the page spacing of 25.
			assertEquals(iScroll.getWidth() + 25, iScroll.getScrollX(), 0.5f);
		});
	}

	@Test
	public void cloudProgressWinsWhenItCoversMoreLevels() throws Exception {
		onGame(() -> {
			Gdx.app.getPreferences("Prefs").putString("Progress", "3").flush();
			// The cloud string covers more levels than the local "3", so it replaces it. The
			// shorter "1" set later does not.
			resolver.csProgress = "3320";
			click(find("PLAY"));
		});
		onGame(() -> {
			assertEquals("3320", Gdx.app.getPreferences("Prefs").getString("Progress"));
			assertNotNull(find("4"));
			resolver.csProgress = "1";
			key(Keys.ESCAPE);
		});
		onGame(() -> click(find("PLAY")));
		onGame(() -> assertEquals("3320", Gdx.app.getPreferences("Prefs").getString("Progress")));
	}

	@Test
	public void openALevelAndComeBack() throws Exception {
		onGame(() -> click(find("PLAY")));
		onGame(() -> click(find("1")));
		onGame(() -> {
			assertTrue(game.getScreen() instanceof PowerUps);
			key(Keys.ESCAPE);
		});
		onGame(() -> {
			assertTrue(game.getScreen() instanceof LevelSelector);
			key(Keys.BACK);
		});
		onGame(() -> assertTrue(game.getScreen() instanceof StartScreen));
	}
}
