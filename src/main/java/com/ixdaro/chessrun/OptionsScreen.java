/*
 * Builds a settings screen with checkboxes for music, sound effects and move highlighting, laid
 * out in a two-column table over a background image. show() creates the stage, font, skin and
 * widgets each time the screen appears, and hide() disposes them, so show must run before render
 * or resize. One shared click listener tells widgets apart by the name set on each actor and
 * writes the checked state into the game's preferences object. Key input goes first to the stage,
 * then to a handler that returns to the start screen on Back or Escape.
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
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class OptionsScreen extends ApplicationAdapter implements Screen {

	Preferences preferences;
	ChessRunGame game;

  Table container ;
  Stage stage;
  Skin skin;
  BitmapFont font;
  private Label volumeValue;

  /**
   * Dispatches on the actor's name, so every widget given this listener needs setName with one of
   * the four strings below; an actor with no name returns null from getName and the equals call
   * would throw.
   */
  public ClickListener ButtonClickListener = new ClickListener() {
		private String PREFS_NAME = "Prefs";
		private String PROGRESS_NAME = "Progress";

		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (event.getListenerActor().getName().equals("MUSIC_CHECKBOX")) {
				// The button's own toggle listener is added in its constructor, before this one,
				// so isChecked already reports the new state.
				boolean enabled = ((CheckBox)event.getListenerActor()).isChecked();
				game.getPreferences().setMusicEnabled(enabled);
				// Called after the preference is stored, so any check of that flag inside playSong
				// sees the new value.
				game.playSong();
			}
			else if (event.getListenerActor().getName().equals("SOUND_EFFECT_CHECKBOX")) {
				boolean enabled = ((CheckBox)event.getListenerActor()).isChecked();
				game.getPreferences().setSoundEffectsEnabled(enabled);
			}
			else if (event.getListenerActor().getName().equals("CAN_MOVE_CHECKBOX")) {
				boolean enabled = ((CheckBox)event.getListenerActor()).isChecked();
				game.getPreferences().setHighlightCanMove(enabled);
			}
			else if (event.getListenerActor().getName().equals("CLEAR_PROGRESS_CHECKBOX")) {
				// Progress is cleared both through the action resolver and in the local "Prefs"
				// store under "Progress"; flush writes the empty value out immediately.
				game.getActionResolver().saveProgress("");
				Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
				iPref.getString(PROGRESS_NAME);
				iPref.putString(PROGRESS_NAME, "");
				iPref.flush();
				game.getActionResolver().clearProgress();
			}
		}
	};


	/**
	 * Only the game reference is stored here; every widget is built later in show.
	 */
	public OptionsScreen(ChessRunGame iGame) {
		super();
		game=iGame;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Update world
		stage.act(Gdx.graphics.getDeltaTime());

		// Draw world to screen
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera so the stage origin is the window's bottom-left
		// corner, which lets the container sit at (0,0) and fill the new size.
		stage.getViewport().update(width, height, true);
    container.setWidth(width);
    container.setHeight(height);
    container.setPosition(0, 0);
	}

	@Override
	public void show() {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());		
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		
		// A new font is loaded on every show because hide disposes the previous one.
		font = new BitmapFont(Gdx.files.internal("data/helvetica.fnt"), false);
		
		stage = new Stage(new ScreenViewport());

    // back button to move back to the previous screen
    InputProcessor backProcessor = new InputAdapter() {
      @Override
      public boolean keyDown(int keycode){
        // Returns false so the key is not marked handled; the stage has already had its chance
        // because it is first in the multiplexer.
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE){
          game.setScreen(new StartScreen(game));
        }
        return false;
      }
    };

		// Order matters: the stage receives input before the back-key handler.
		InputMultiplexer multiplexer = new InputMultiplexer(stage, backProcessor);
		Gdx.input.setInputProcessor(multiplexer);

    skin = new Skin(Gdx.files.internal("data/uiskin.json"));

    container = new Table();
    container.setSkin(skin);
    stage.addActor(container);
    container.setWidth(stage.getWidth());
    container.setHeight(stage.getWidth());
    container.setPosition(0, 0);
		

		// Layout scales with window width: at 1000 px wide the unit is 100, cell padding is 20,
		// checkbox boxes are 75 square and fonts scale by 2.0.
		int nScreenUnit = Gdx.graphics.getWidth()/10;	
		float fFontScale = Gdx.graphics.getWidth()/500.f;
		
		Button.ButtonStyle style = new Button(skin).getStyle();
		style.down = null;
		style.up = null;
			
		CheckBox.CheckBoxStyle iStyle = new CheckBox.CheckBoxStyle();
		iStyle.font=font;
		// The checkbox and label styles share this one font instance, so this scale applies to all
		// text drawn with it.
		iStyle.font.getData().setScale(fFontScale);
		iStyle.checkboxOn = new Image(game.assetFactory.getAtlasRegion("images/check_on.png")).getDrawable();
		iStyle.checkboxOff = new Image(game.assetFactory.getAtlasRegion("images/check_off.png")).getDrawable();

		Label.LabelStyle iLabelStyle = new Label.LabelStyle();		
		iLabelStyle.font=font;

    Table outer = new Table();
    outer.setWidth(stage.getWidth());
    outer.setHeight(stage.getHeight());

    Label iOptionsLabel = new Label("Options", iLabelStyle);
    // The title spans both columns so the checkbox and text columns below line up under it.
    outer.add(iOptionsLabel).expandX().fill().pad(nScreenUnit/5).colspan(2);
    outer.left();
    outer.row();

		CheckBox musicCheckbox = new CheckBox("", iStyle);
		// Cell 0 of a CheckBox holds its box image; sizing it sets the tick box size independently
		// of the empty label.
		musicCheckbox.getCells().get(0).size(nScreenUnit*0.75f, nScreenUnit*0.75f);
		// Each checkbox starts from the stored preference, so the screen shows the current
		// settings.
		musicCheckbox.setChecked(game.getPreferences().isMusicEnabled());
		musicCheckbox.setName("MUSIC_CHECKBOX");
		musicCheckbox.addListener(ButtonClickListener);
		musicCheckbox.getStyle().font.getData().setScale(fFontScale);
		musicCheckbox.align(Align.left);
    outer.add(musicCheckbox).fill().pad(nScreenUnit/5);

		Label iMusicLabel = new Label("Music", iLabelStyle);
    iMusicLabel.setWrap(true);
    outer.add(iMusicLabel).expandX().fill().pad(nScreenUnit/5);
    outer.row();

		CheckBox soundEffectsCheckbox = new CheckBox("", iStyle);
		soundEffectsCheckbox.getCells().get(0).size(nScreenUnit*0.75f, nScreenUnit*0.75f);
		soundEffectsCheckbox.setChecked(game.getPreferences().isSoundEffectsEnabled());
		soundEffectsCheckbox.setName("SOUND_EFFECT_CHECKBOX");
		soundEffectsCheckbox.addListener(ButtonClickListener);
		soundEffectsCheckbox.getStyle().font.getData().setScale(fFontScale);
		soundEffectsCheckbox.align(Align.left);
    outer.add(soundEffectsCheckbox).fill().pad(nScreenUnit/5);

		Label iSoundLabel = new Label("Sound Effects", iLabelStyle);
    iSoundLabel.setWrap(true);
    outer.add(iSoundLabel).expandX().fill().pad(nScreenUnit/5);
    outer.row();

		CheckBox canMoveCheckbox = new CheckBox("", iStyle);
		canMoveCheckbox.getCells().get(0).size(nScreenUnit*0.75f, nScreenUnit*0.75f);
		canMoveCheckbox.setChecked(game.getPreferences().highlightCanMove());
		canMoveCheckbox.setName("CAN_MOVE_CHECKBOX");
		canMoveCheckbox.addListener(ButtonClickListener);
		canMoveCheckbox.getStyle().font.getData().setScale(fFontScale);
		canMoveCheckbox.getLabel().setWrap(true);
		canMoveCheckbox.align(Align.left);
    outer.add(canMoveCheckbox).fill().pad(nScreenUnit/5);

		Label iHighlightLabel = new Label("Highlight Squares your piece (and enemy pieces) can move to", iLabelStyle);
    iHighlightLabel.setWrap(true);
    outer.add(iHighlightLabel).expandX().fill().pad(nScreenUnit/5);
    outer.row();

		TextButton clearProgressButton = new TextButton("DEBUG: Clear All Game Progress", skin);
		clearProgressButton.getCells().get(0).size(nScreenUnit*0.75f, nScreenUnit*0.75f);
		// This name selects the progress-clearing branch of the shared listener.
		clearProgressButton.setName("CLEAR_PROGRESS_CHECKBOX");
		clearProgressButton.addListener(ButtonClickListener);
		clearProgressButton.getStyle().font.getData().setScale(fFontScale);
		clearProgressButton.align(Align.left);

		Label iClearProgressLabel = new Label("DEBUG: Clear All Game Progress", iLabelStyle);
    iClearProgressLabel.setWrap(true);

    outer.setBackground(new Image(game.assetFactory.getAtlasRegion("images/splash2.png")).getDrawable());
    // The outer table expands to fill the container, which resize keeps at window size.
    container.add(outer).expand().fill();

	}

	@Override
	public void hide() {
		// Everything created in show is released here, so returning to this screen rebuilds it
		// from scratch.
		stage.dispose();
		skin.dispose();
		font.dispose();
	}



}
