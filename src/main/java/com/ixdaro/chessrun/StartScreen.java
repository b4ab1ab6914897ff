/*
 * The main menu screen. show builds a stage with a logo and six buttons, each given a name, and
 * one shared ClickListener acts by that name. Depending on the name it opens level selection,
 * signs in or out of Google Play Games, shows leaderboards or achievements, or switches to the
 * help or options screen. Escape or back exits the app through a multiplexer placed after the
 * stage. hide disposes the stage, skin and font, and show recreates them, so each showing rebuilds
 * the whole UI.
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
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class StartScreen extends ApplicationAdapter implements Screen {
	ChessRunGame game;

	Stage stage;
	Skin skin;
	BitmapFont font;
	Table container;
	private String PREFS_NAME = "Prefs";
	TextButton LoginButton;
	TextButton LogoutButton;
	TextButton LeaderboardButton;

	/**
	 * Buttons are told apart only by actor name, so names must match these strings exactly; an
	 * unknown name does nothing. The login button's name is switched between LOGIN and LOGOUT by
	 * setLoginButtonVisibility, so one button serves both branches.
	 */
	public ClickListener ButtonClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (event.getListenerActor().getName().equals("PLAY")) {

				game.getActionResolver().showPlusOneButton(false);
				
				LevelSelector iLevelSelector = new LevelSelector(game);
				
				World world = new World(iLevelSelector, game);
				world.game = game;
				
				World.getWorld().showLevelSelector();
				game.getActionResolver().trackThis("Level Selector");

			} else if (event.getListenerActor().getName().equals("LOGIN")) {
				game.getActionResolver().loginGPGS(0);
				// The SIGNED_IN flag goes into the "Prefs" preferences, and flush writes it to
				// storage so it persists across runs.
				Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
				iPref.putBoolean("SIGNED_IN", true);
				iPref.flush();
				game.getActionResolver().trackThis("G+ Login");
			} else if (event.getListenerActor().getName().equals("LOGOUT")) {
				game.getActionResolver().logoutGPGS();
				Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
				iPref.putBoolean("SIGNED_IN", false);
				iPref.flush();
				game.getActionResolver().trackThis("G+ Logout");
			} else if (event.getListenerActor().getName().equals("LEADERBOARD")) {
				game.getActionResolver().getLeaderboardGPGS();
				game.getActionResolver().trackThis("Leaderboard");
			} else if (event.getListenerActor().getName().equals("ACHIEVEMENTS")) {
				game.getActionResolver().getAchievementsGPGS();
				game.getActionResolver().trackThis("Achievements");
			} else if (event.getListenerActor().getName().equals("HELP")) {
				game.getActionResolver().showPlusOneButton(false);
				game.setScreen(new HelpScreen(game, "menu"));
				game.getActionResolver().trackThis("Help");
			} else if (event.getListenerActor().getName().equals("OPTIONS")) {
				game.getActionResolver().showPlusOneButton(false);
				OptionsScreen iOptions = new OptionsScreen(game);
				game.setScreen(iOptions);
				game.getActionResolver().trackThis("Options");
			}
		}
	};

	public StartScreen(ChessRunGame iGame) {
		super();
		game = iGame;
		game.getActionResolver().setStartScreen(this);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Advances actors by the graphics frame time read from Gdx, not the delta argument.
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Centring the camera keeps the ScreenViewport origin at the bottom-left; the container is
		// then stretched to the new window size. Both stage and container come from show, which
		// must run first.
		stage.getViewport().update(width, height, true);

		container.setWidth(width);
		container.setHeight(height);
		container.setPosition(0, 0);
	}

	@Override
	public void show() {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		Gdx.gl.glClearColor(0, 0, 0, 1);

		font = new BitmapFont(Gdx.files.internal("data/helvetica.fnt"), false);

		stage = new Stage(new ScreenViewport());
		// Returns false so the key is never consumed; the stage sits first in the multiplexer and
		// sees every key before this handler.
		InputProcessor backProcessor = new InputAdapter() {

			@Override
			public boolean keyDown(int keycode) {

				// Escape or back key leaves the game from the main menu
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					Gdx.app.exit();
				}

				return false;
			}

		};
		InputMultiplexer multiplexer = new InputMultiplexer(stage, backProcessor);
		Gdx.input.setInputProcessor(multiplexer);

		skin = new Skin(Gdx.files.internal("data/uiskin.json"));

		container = new Table();
		container.setSkin(skin);
		stage.addActor(container);

		container.setWidth(stage.getWidth());
		container.setHeight(stage.getWidth());
		container.setPosition(0, 0);

		// For a 720-pixel-wide window: unit 72, buttons 432 by 90 with 14 padding (72/5 in integer
		// division), logo 504 by 252 with 36 padding, and font scale 1.44.
		int nScreenUnit = Gdx.graphics.getWidth() / 10;

		float fFontScale = (float) Gdx.graphics.getWidth() / 500;

		Button.ButtonStyle style = new Button(skin).getStyle();

		style.down = null;
		style.up = null;

		// The 20-pixel borders keep the corners unscaled as the nine-patch stretches to button
		// size; up and down share it, so pressing shows no change.
		NinePatch whitepatch = new NinePatch(game.assetFactory.getAtlasRegion("images/button.png"), 20, 20, 20, 20);

		TextButton.TextButtonStyle iStyle = new TextButton.TextButtonStyle();

		iStyle.up = new Image(whitepatch).getDrawable();
		iStyle.down = new Image(whitepatch).getDrawable();
		iStyle.font = font;
		// Scaling the font's data changes this font object for every button using the style.
		iStyle.font.getData().setScale(fFontScale);

		// Table that fills the window and centers the list table within itself.
		Table outer = new Table();
		outer.setWidth(stage.getWidth());
		outer.setHeight(stage.getHeight());

		Image LogoArea = new Image(game.assetFactory.getAtlasRegion("images/logo.png"));

		outer.add(LogoArea).height(nScreenUnit * 3.5f).width(nScreenUnit * 7).pad(nScreenUnit / 2);

		float BUTTON_HEIGHT = 1.25f;

		outer.row();
		TextButton PlayButton = new TextButton("Play", iStyle);
		PlayButton.setName("PLAY");
		PlayButton.addListener(ButtonClickListener);
		outer.add(PlayButton).height(nScreenUnit * BUTTON_HEIGHT).width(nScreenUnit * 6).pad(nScreenUnit / 5);

		outer.row();
		// Kept in a field so setLoginButtonVisibility can relabel it; its initial Login text is
		// replaced just below if the player is already signed in.
		LoginButton = new TextButton("Google+ Login", iStyle);
		LoginButton.setName("LOGIN");
		LoginButton.addListener(ButtonClickListener);
		outer.add(LoginButton).height(nScreenUnit * BUTTON_HEIGHT).width(nScreenUnit * 6).pad(nScreenUnit / 5);

		outer.row();
		LeaderboardButton = new TextButton("Leaderboard", iStyle);
		LeaderboardButton.setName("LEADERBOARD");
		LeaderboardButton.addListener(ButtonClickListener);
		outer.add(LeaderboardButton).height(nScreenUnit * BUTTON_HEIGHT).width(nScreenUnit * 6).pad(nScreenUnit / 5);

		outer.row();
		TextButton AchievementsButton = new TextButton("Achievements", iStyle);
		AchievementsButton.setName("ACHIEVEMENTS");
		AchievementsButton.addListener(ButtonClickListener);
		outer.add(AchievementsButton).height(nScreenUnit * BUTTON_HEIGHT).width(nScreenUnit * 6).pad(nScreenUnit / 5);

		outer.row();
		TextButton HelpButton = new TextButton("Help", iStyle);
		HelpButton.setName("HELP");
		HelpButton.addListener(ButtonClickListener);
		outer.add(HelpButton).height(nScreenUnit * BUTTON_HEIGHT).width(nScreenUnit * 6).pad(nScreenUnit / 5);


		outer.row();
		TextButton OptionsButton = new TextButton("Options", iStyle);
		OptionsButton.setName("OPTIONS");
		OptionsButton.addListener(ButtonClickListener);
		outer.add(OptionsButton).height(nScreenUnit * BUTTON_HEIGHT).width(nScreenUnit * 6).pad(nScreenUnit / 5);

		outer.setBackground(new Image(game.assetFactory.getAtlasRegion("images/splash2.png")).getDrawable());

		// outer expands to fill the container, and resize sizes the container to the window.
		container.add(outer).expand().fill();

		setLoginButtonVisibility();
		
		game.getActionResolver().trackThis("Main Menu");
		game.getActionResolver().showPlusOneButton(true);

	}

	@Override
	public void hide() {
		// Everything disposed here is recreated in show, so the screen can be shown again after
		// hiding.
		stage.dispose();
		skin.dispose();
		font.dispose();
	}

	/**
	 * Does nothing until show has created the button. Both text and name change because the click
	 * listener acts on the name.
	 */
	public void setLoginButtonVisibility() {
		if (LoginButton != null) {
			// The login button doubles as the logout button when signed in
			if (game.getActionResolver().isSignedInGPGS()) {
				LoginButton.setText("Google+ Logout");
				LoginButton.setName("LOGOUT");
			} else {
				LoginButton.setText("Google+ Login");
				LoginButton.setName("LOGIN");
			}

		}
	}
}
