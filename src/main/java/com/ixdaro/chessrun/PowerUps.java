/*
 * Runs the screen shown before a level starts, where the player picks up to three power-ups and
 * can open a coin-pack dialog. show builds a scene2d stage whose tap listeners write picks into
 * the three-slot PowerUpsSelected array on World's bob, show each pick in three slot images, and
 * recompute the cost field through calculateCost. PlayLevel then compares that cost with the coins
 * plus bonus held by World. It either opens the buy-coins dialog or loads the level, spends the
 * coins and switches to ChessRunScreen. show must run before render or resize, since it creates
 * the stage, skin and font that hide later disposes.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Serves both as an ApplicationAdapter and as a Screen, so it has both render() and render(float);
 * both clear the frame and step the same stage.
 */
public class PowerUps extends ApplicationAdapter implements Screen  {
	private Stage stage;
	private Table container;  
	private Skin skin;
	private BitmapFont font;
	private String sProgress = "";
	private String progress, PREFS_NAME = "Prefs", PROGRESS_NAME = "Progress";
	int coinsX;
	/**
	 * Coins the Play button will charge, from 0 to 3, rewritten by calculateCost after each pick
	 * or removal and read by PlayLevel. It starts at 0, so Play with no power-ups picked loads the
	 * level without a charge.
	 */
	int cost = 0;
	int nCoinsAdded = 0;

	private Game   game;
	private int cnLevel;
	Table currentPowerUpsTable;
	/**
	 * Created once per instance, so they keep their current look across show calls. Their names
	 * "1" to "3" let ClearPowerUp tell which slot was tapped.
	 */
	Image powerUpButton1, powerUpButton2, powerUpButton3;
	Label coinslabel, costLabel;
	/**
	 * Holds the latest buy-coins dialog. Each showBuyCoinsDialog call replaces it, and it stays
	 * null until the first call, which the back-key handler checks before touching it.
	 */
	Dialog iCoinsDialog;

	/**
	 * nLevel is the level that PlayLevel loads and the header shows. Each slot image starts with
	 * its own placeholder region and shares the ClearPowerUp listener.
	 */
	public PowerUps(Game iGame, int nLevel) {
		this.game = iGame;
		this.cnLevel = nLevel;
		
		powerUpButton1 = new Image(World.getWorld().game.assetFactory.getAtlasRegion("powerup1"));
		powerUpButton1.setName("1");
		powerUpButton1.addListener(this.ClearPowerUp);
		powerUpButton2 = new Image(World.getWorld().game.assetFactory.getAtlasRegion("powerup2"));
		powerUpButton2.setName("2");
		powerUpButton2.addListener(this.ClearPowerUp);
		powerUpButton3 = new Image(World.getWorld().game.assetFactory.getAtlasRegion("powerup3"));
		powerUpButton3.setName("3");
		powerUpButton3.addListener(this.ClearPowerUp);
		

		// Starts the bob that World holds at this moment with three empty slots.
		World.getWorld().bob.PowerUpsSelected = new Square.PowerUp[3];
	}

	public ClickListener levelClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
		}
	};

	/**
	 * Action of the Play button. It uses the same coins-plus-bonus sum that the coin label shows.
	 * A cost above that sum opens the dialog with the no-coins line and leaves the screen as it
	 * is. Example: cost 3 with 2 coins and 0 bonus opens the dialog, while cost 2 loads the level.
	 */
	public void PlayLevel() {
		
		int nTotalCoins = World.getWorld().coins + World.getWorld().coins_bonus;
		if(cost > (nTotalCoins)) {
			// not enough coins
			showBuyCoinsDialog(true);
		} else {
			// Loads the level before charging and before the screen switch. The switch makes Game
			// call hide on this screen, which disposes its stage, skin and font.
			World.getWorld().loadLevel(this.cnLevel);
			World.getWorld().useCoins(cost);
			game.setScreen(new ChessRunScreen(World.getWorld()));
		}
	}
	
	/**
	 * Switching to this screen makes Game call show, which rebuilds the whole UI and puts a new
	 * bob into World.
	 */
	public void showMe() {
		game.setScreen(this);
	}


	@Override
	public void render() {
		// Clears to the black set by glClearColor in show, then advances actions by the frame time
		// and draws.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	

	/**
	 * Also reached through hide. It needs the stage, skin and font that show creates, so show must
	 * have run first.
	 */
	@Override
	public void dispose() {
		stage.dispose();
		skin.dispose();
		font.dispose();
	}

	public boolean needsGL20() {
		return false;
	}

	/**
	 * Ignores delta and reads the frame time from Gdx.graphics instead; otherwise it does the same
	 * as render().
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();

	}

	@Override
	public void show() {
		// Puts a new Bob at position (4,5) into World each time the screen appears, before the
		// coin update and the UI build.
		World.getWorld().bob = new Bob(new Vector2(4,5));

		// Plays the coin sound only when updateCoins reports a positive count of earned coins.
		long nEarnedCoins = World.getWorld().updateCoins();
		
		if(nEarnedCoins > 0) {
			World.getWorld().game.assetFactory.getSound("audio/coins.mp3").play();
		}
		
		// The layout unit is a tenth of the screen width, in integer pixels. A 720-pixel-wide
		// screen gives 72, so each slot image is 144 square and the Play button is 216 by 108.
		int nScreenUnit = Gdx.graphics.getWidth() / 10;

		font = new BitmapFont(Gdx.files.internal("data/helvetica.fnt"), false);

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClearColor(0, 0, 0, 1);

		// A stage to place the UI
		stage = new Stage(new ScreenViewport());
		// Load the skin
		skin = new Skin(Gdx.files.internal("data/uiskin.json"));

		// Registers a red tint of the skin's default-round drawable under the name "top".
		skin.add("top", skin.newDrawable("default-round", Color.RED), Drawable.class);

		// The multiplexer below offers each key to the stage first, so this handler receives only
		// keys that the stage does not handle.
		InputProcessor backProcessor = new InputAdapter() {
			
			@Override
			public boolean keyDown(int keycode) {
				Log.Log("keycode: " + keycode);
				// Escape and the Android back key share one path. A visible dialog attached to the
				// stage is hidden first, so a second press goes to the level selector. Returning
				// false leaves the key unconsumed.
				if(keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
					
					if(iCoinsDialog != null && iCoinsDialog.isVisible() && iCoinsDialog.hasParent()) {
						iCoinsDialog.setVisible(false);
					} else {
						World.getWorld().showLevelSelector();
					}
				}
			    return false;
			}
		};

		InputMultiplexer multiplexer = new InputMultiplexer(stage, backProcessor);

		Gdx.input.setInputProcessor(multiplexer);
		container = new Table();
		container.setSkin(skin);
		stage.addActor(container);
		container.setWidth(stage.getWidth());
		container.setHeight(stage.getHeight());
		container.setPosition(0, 0);

		// Scales text relative to a 750-pixel-wide screen: 720 pixels give 0.96 and 1500 give 2.0.
		float fFontScale = (float)Gdx.graphics.getWidth() / 750;
		// outer fills the stage with the splash image and stacks the header, the inner panel and
		// the Play button; container then expands it over the whole stage.
		Table outer = new Table().pad(5);
		Image iImage = new Image(World.getWorld().game.assetFactory.getAtlasRegion("images/splash2.png"));
		outer.setBackground(iImage.getDrawable());
		outer.setWidth(stage.getWidth());
		outer.setHeight(stage.getHeight());

		// Uses 20-pixel borders on each side, so buttons and the panel stretch without distorting
		// their corners.
		NinePatch buttonpatch = new NinePatch(World.getWorld().game.assetFactory.getAtlasRegion("button"), 20, 20, 20, 20);
		NinePatch panelpatch = new NinePatch(World.getWorld().game.assetFactory.getAtlasRegion("panel"), 20, 20, 20, 20);

    	// Creating the header table
		Table header = new Table();
		Label label = new Label("Select Power-ups - Level " + cnLevel , skin);
		label.setFontScale(fFontScale);
		label.setAlignment(Align.center);
		header.add(label).colspan(4).padBottom(nScreenUnit/2);


    	// Creating the inner table
		Table inner = new Table();
		inner.setBackground(new Image(panelpatch).getDrawable());
		Label.LabelStyle iLabelStyle = new Label.LabelStyle();
		iLabelStyle.font = font;
		
		header.row();
		
		// Negative totals show as 0 here: a sum of -2 prints "You have: 0".
		int nTotalCoins = World.getWorld().coins + World.getWorld().coins_bonus;
		int nCoinsLeft = Math.max(nTotalCoins, 0);

		coinslabel = new Label("You have: " + nCoinsLeft , skin);
		coinslabel.setFontScale(fFontScale);
		coinslabel.setColor(Color.WHITE);
		inner.add(coinslabel);
		Image iCoinImage = new Image(World.getWorld().game.assetFactory.getAtlasRegion("coin"));
		inner.add(iCoinImage).height(nScreenUnit * 0.5f).width(nScreenUnit * 0.5f);

		TextButton.TextButtonStyle iStyle = new TextButton.TextButtonStyle();

		iStyle.up = new Image(buttonpatch).getDrawable();
		iStyle.down = new Image(buttonpatch).getDrawable();
		iStyle.font = font;
		// Scaling the font data changes the shared font object, so every style here that uses font
		// draws at this scale, including the four power-up buttons.
		iStyle.font.getData().setScale(fFontScale);

		TextButton getMoreButton = new TextButton("Get More", iStyle);
		getMoreButton.addListener(this.GetMoreClickListener);
		inner.add(getMoreButton).height(nScreenUnit * 1.5f).width(nScreenUnit * 3);
		inner.row();
	
		// Stays blank until calculateCost writes "Cost: n" after the first pick or removal.
		costLabel = new Label(" ", skin);
		costLabel.setFontScale(fFontScale);
		costLabel.setColor(Color.WHITE);
		inner.add(costLabel).colspan(3);
		inner.row();

		
		// Each slot gets one column holding its image, a price heading and a one-coin label, which
		// matches the one-coin step per filled slot in calculateCost.
		currentPowerUpsTable = new Table();
		currentPowerUpsTable.add(this.powerUpButton1).width(nScreenUnit * 2).height(nScreenUnit * 2).pad(nScreenUnit/4);
		currentPowerUpsTable.add(this.powerUpButton2).width(nScreenUnit * 2).height(nScreenUnit * 2).pad(nScreenUnit/4);
		currentPowerUpsTable.add(this.powerUpButton3).width(nScreenUnit * 2).height(nScreenUnit * 2).pad(nScreenUnit/4);
		currentPowerUpsTable.row();
		currentPowerUpsTable.add(this.getLabel("PRICE", Color.WHITE, fFontScale));
		currentPowerUpsTable.add(this.getLabel("PRICE", Color.WHITE, fFontScale));
		currentPowerUpsTable.add(this.getLabel("PRICE", Color.WHITE, fFontScale));
		currentPowerUpsTable.row();
		currentPowerUpsTable.add(this.getLabel("1 COIN", Color.WHITE, fFontScale * 0.8f));
		currentPowerUpsTable.add(this.getLabel("1 COIN", Color.WHITE, fFontScale * 0.8f));
		currentPowerUpsTable.add(this.getLabel("1 COIN", Color.WHITE, fFontScale * 0.8f));
		inner.add(currentPowerUpsTable).colspan(4);
		inner.row();
		inner.add(this.getLabel("Pick Power-Ups for this Round:", Color.WHITE, fFontScale)).colspan(4);

		// One nine-patch drawable serves as the up background of all four power-up buttons.
		Image iButtonImage = new Image(buttonpatch);

		// Make image buttons
		ImageTextButton.ImageTextButtonStyle iRecycleButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		iRecycleButtonStyle.imageUp = new Image(World.getWorld().game.assetFactory.getAtlasRegion("recycle_on")).getDrawable();
		iRecycleButtonStyle.font = font;
		iRecycleButtonStyle.up = iButtonImage.getDrawable();
		ImageTextButton iRecycleButton = new ImageTextButton("Recycle", iRecycleButtonStyle);
		iRecycleButton.getImageCell().width(nScreenUnit).height(nScreenUnit);
		// The button name is the enum constant's text, which PowerUpClickListener compares against
		// and passes to setPowerUp.
		iRecycleButton.setName(Square.PowerUp.RECYCLE.toString());
		iRecycleButton.addListener(this.PowerUpClickListener);

		ImageTextButton.ImageTextButtonStyle iButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		iButtonStyle.imageUp = new Image(World.getWorld().game.assetFactory.getAtlasRegion("wings_on")).getDrawable();
		iButtonStyle.font = font;
		iButtonStyle.up = iButtonImage.getDrawable();
		ImageTextButton iWingsButton = new ImageTextButton("Wings", iButtonStyle);
		iWingsButton.getImageCell().width(nScreenUnit).height(nScreenUnit);
		iWingsButton.setName(Square.PowerUp.WINGS.toString());
		iWingsButton.addListener(this.PowerUpClickListener);

		ImageTextButton.ImageTextButtonStyle iSlowButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		iSlowButtonStyle.imageUp = new Image(World.getWorld().game.assetFactory.getAtlasRegion("slowtime_on")).getDrawable();
		iSlowButtonStyle.font = font;
		iSlowButtonStyle.up = iButtonImage.getDrawable();
		ImageTextButton iSlowTimeButton = new ImageTextButton("Slow Time", iSlowButtonStyle);
		iSlowTimeButton.getImageCell().width(nScreenUnit).height(nScreenUnit);
		iSlowTimeButton.addListener(this.PowerUpClickListener);
		iSlowTimeButton.setName(Square.PowerUp.SLOWTIME.toString());

		ImageTextButton.ImageTextButtonStyle iShieldButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		iShieldButtonStyle.imageUp = new Image(World.getWorld().game.assetFactory.getAtlasRegion("shield_on")).getDrawable();
		iShieldButtonStyle.font = font;
		iShieldButtonStyle.up = iButtonImage.getDrawable();
		ImageTextButton iShieldButton = new ImageTextButton("Shield", iShieldButtonStyle);
		iShieldButton.getImageCell().width(nScreenUnit).height(nScreenUnit);
		iShieldButton.addListener(this.PowerUpClickListener);
		iShieldButton.setName(Square.PowerUp.SHIELD.toString());

		// Add powerups
		inner.row();
		
		// Lays out the four choice buttons in two rows of two, each four units wide.
		Table availablePowerUpsTable = new Table();
		availablePowerUpsTable.add(iRecycleButton).width(nScreenUnit * 4).height(nScreenUnit * 1.5f).pad(nScreenUnit/5);
		availablePowerUpsTable.add(iWingsButton).width(nScreenUnit * 4).height(nScreenUnit * 1.5f).pad(nScreenUnit/5);
		availablePowerUpsTable.row();
		availablePowerUpsTable.add(iSlowTimeButton).width(nScreenUnit * 4).height(nScreenUnit * 1.5f).pad(nScreenUnit/5);
		availablePowerUpsTable.add(iShieldButton).width(nScreenUnit * 4).height(nScreenUnit * 1.5f).pad(nScreenUnit/5);
		
		inner.add(availablePowerUpsTable).colspan(3);

		outer.add(header).colspan(4);
		outer.row();
		outer.add(inner).colspan(4);
		outer.row();
		// Play reuses iStyle, so it has the same nine-patch and scaled font as Get More.
		TextButton doneButton = new TextButton("Play", iStyle);
		doneButton.addListener(DoneClickListener);
		outer.add(doneButton).colspan(4).height(nScreenUnit * 1.5f).width(nScreenUnit * 3).padTop(nScreenUnit/2);

		container.add(outer).expand().fill();
		// Reports the screen name to the game's action resolver each time the UI is built.
		World.getWorld().game.getActionResolver().trackThis("PowerUps");
	}
	
	/**
	 * Builds the label on the screen skin, so it can only be called after show has loaded skin.
	 */
	private Label getLabel(String sText, Color iColor, float fFontScale) {
		Label iLabel = new Label(sText, skin);
		iLabel.setColor(iColor);
		iLabel.setFontScale(fFontScale);
		return iLabel;
	}
 
	/**
	 * Opens the dialog without the no-coins line and reports the visit to the action resolver.
	 */
	public ClickListener GetMoreClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			showBuyCoinsDialog(false);
			World.getWorld().game.getActionResolver().trackThis("BuyCoins");
		}
	};


	public ClickListener DoneClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			PlayLevel();
		}
	};


	/**
	 * Logs, then returns to the level selector, the same place the back key goes when no dialog is
	 * showing.
	 */
	public ClickListener BackClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Log.Log("BackClickListener");
			World.getWorld().showLevelSelector();
		}
	};


	/**
	 * Handles taps on the four choice buttons. The slot's new remove-look image is picked from the
	 * tapped button's name before any coin check runs.
	 */
	public ClickListener PowerUpClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Image iImage = null;
			
			// The names come from the enum constant text set in show, and these four literals
			// cover the four buttons.
			if(event.getListenerActor().getName().equals("WINGS")) {
				iImage = new Image(World.getWorld().game.assetFactory.getAtlasRegion("wings_remove"));
			} else if(event.getListenerActor().getName().equals("RECYCLE")) {
				iImage = new Image(World.getWorld().game.assetFactory.getAtlasRegion("recycle_remove"));
			} else if(event.getListenerActor().getName().equals("SLOWTIME")) {
				iImage = new Image(World.getWorld().game.assetFactory.getAtlasRegion("slowtime_remove"));
			} else if(event.getListenerActor().getName().equals("SHIELD")) {
				iImage = new Image(World.getWorld().game.assetFactory.getAtlasRegion("shield_remove"));
			}

			// Each click fills only the first empty slot. Once all three are filled, further
			// clicks do nothing. Each later slot needs a higher allCoins() result: above 0 for the
			// first, at least 2 for the second and at least 3 for the third.
			if(World.getWorld().bob.PowerUpsSelected[0] == null) {
				if(World.getWorld().allCoins() == 0) {
					// need to buy coins
		
					showBuyCoinsDialog(true);
				} else {
					// Stores the name in slot 0 and swaps the slot image to its remove look. It
					// then recomputes cost and refreshes the coin text.
					World.getWorld().bob.setPowerUp(0, event.getListenerActor().getName());
					powerUpButton1.setDrawable(iImage.getDrawable());
					calculateCost();
					updateCoinsLabel();
				}
	
			} else if(World.getWorld().bob.PowerUpsSelected[1] == null) {
				if(World.getWorld().allCoins() >= 2) {
					World.getWorld().bob.setPowerUp(1, event.getListenerActor().getName());
					powerUpButton2.setDrawable(iImage.getDrawable());
					calculateCost();
					updateCoinsLabel();
				} else {
					showBuyCoinsDialog(true);
				}
			} else if(World.getWorld().bob.PowerUpsSelected[2] == null) {
				if(World.getWorld().allCoins() >= 3) {
					World.getWorld().bob.setPowerUp(2, event.getListenerActor().getName());
					powerUpButton3.setDrawable(iImage.getDrawable());
					calculateCost();
					updateCoinsLabel();
				} else {
					showBuyCoinsDialog(true);
				}
			}
			

		}
	};

	/**
	 * Empties the tapped slot and restores its placeholder; trickleDown then closes the gap and
	 * cost is recomputed. Example: slots WINGS, SHIELD, RECYCLE and a tap on slot 1 give null,
	 * SHIELD, RECYCLE, then SHIELD, RECYCLE, empty, and cost 2. Tapping an empty slot leaves the
	 * picks as they were.
	 */
	public ClickListener ClearPowerUp = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if(event.getListenerActor().getName().equals("1")) {
				powerUpButton1.setDrawable(new Image(World.getWorld().game.assetFactory.getAtlasRegion("powerup1")).getDrawable());
				World.getWorld().bob.PowerUpsSelected[0] = null;
			} else if(event.getListenerActor().getName().equals("2")) {
				powerUpButton2.setDrawable(new Image(World.getWorld().game.assetFactory.getAtlasRegion("powerup2")).getDrawable());
				World.getWorld().bob.PowerUpsSelected[1] = null;
			} else if(event.getListenerActor().getName().equals("3")) {
				powerUpButton3.setDrawable(new Image(World.getWorld().game.assetFactory.getAtlasRegion("powerup3")).getDrawable());
				World.getWorld().bob.PowerUpsSelected[2] = null;
			}
			trickleDown();
			calculateCost();
			updateCoinsLabel();
		}
	};
	
	/**
	 * Maps the tapped dialog button's name to a coin-pack SKU. "no" and any other name map to
	 * none, so No thanks only hides the dialog. Every tap, purchase or not, hides the dialog and
	 * refreshes the label.
	 */
	public ClickListener CoinsClick = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			String sSKU = "";
			IActionResolver iResolver = World.getWorld().game.getActionResolver();
			
			if(event.getListenerActor().getName().equals("small")) {
				sSKU = "coins_small";
			} else if(event.getListenerActor().getName().equals("medium")) {
				sSKU = "coins_medium";
			} else if(event.getListenerActor().getName().equals("large")) {
				sSKU = "coins_large";
			} else if(event.getListenerActor().getName().equals("xlarge")) {
				sSKU = "coins_xlarge";
			} else if(event.getListenerActor().getName().equals("deluxe")) {
				sSKU = "coins_deluxe";
			}
			
			if(!sSKU.equals("")) {
				World.getWorld().game.getActionResolver().trackThis("Purchase " + sSKU);
				// Passes this screen to purchaseCoinPack along with the SKU; the label refresh
				// below runs once this call returns.
				iResolver.purchaseCoinPack(sSKU, PowerUps.this);
			}
			
			iCoinsDialog.hide();
			
			updateCoinsLabel();
		}
	};
	
	/**
	 * Builds a fresh non-modal dialog on each call and stores it in iCoinsDialog. Its own skin and
	 * font are made here, while its text labels use the screen skin. The three-column layout runs:
	 * optional no-coins line, heading, spacer, five pack rows of image, size label and buy button,
	 * spacer, then No thanks.
	 */
	private void showBuyCoinsDialog(boolean bShowYouHaveNoCoins) {
		Skin iSkin = new Skin(Gdx.files.internal("data/uiskin.json"));
		
		iCoinsDialog = new Dialog("", iSkin);
		iCoinsDialog.setSkin(iSkin);

		NinePatch buttonpatch = new NinePatch(World.getWorld().game.assetFactory.getAtlasRegion("button"), 20, 20, 20, 20);
		NinePatch dialogpatch = new NinePatch(World.getWorld().game.assetFactory.getAtlasRegion("panel"), 20, 20, 20, 20);

		iCoinsDialog.setBackground(new Image(dialogpatch).getDrawable());
		int nScreenUnit = Gdx.graphics.getWidth() / 10;

		// Scales dialog text against 650 pixels, not the 750 used in show, so it comes out larger:
		// a 720-pixel screen gives about 1.11.
		float fFontScale = (float)Gdx.graphics.getWidth() / 650;

		if(bShowYouHaveNoCoins) {
			Label nolabel = new Label("You have no coins left", skin);
			nolabel.setFontScale(fFontScale);
			iCoinsDialog.row();
			iCoinsDialog.add(nolabel).colspan(3);
			iCoinsDialog.row();
		}
		
		Label label = new Label("Get more coins", skin);
		label.setFontScale(fFontScale);
		iCoinsDialog.row();
		iCoinsDialog.add(label).colspan(3);
		iCoinsDialog.row();

		iCoinsDialog.add(new Image(World.getWorld().game.assetFactory.getAtlasRegion("transparent"))).width(nScreenUnit/2).height(nScreenUnit/2);

		iCoinsDialog.row();

		final Image iCoinImageSmall = new Image(World.getWorld().game.assetFactory.getAtlasRegion("coinssmall"));
		Image iCoinImageMed = new Image(World.getWorld().game.assetFactory.getAtlasRegion("coinsmedium"));
		Image iCoinImageLarge = new Image(World.getWorld().game.assetFactory.getAtlasRegion("coinslarge"));
		Image iCoinImageXLarge = new Image(World.getWorld().game.assetFactory.getAtlasRegion("coinsxlarge"));
		Image iCoinImageDeluxe = new Image(World.getWorld().game.assetFactory.getAtlasRegion("coinsdeluxe"));

		TextButton.TextButtonStyle iStyle = new TextButton.TextButtonStyle();
		iStyle.up = new Image(buttonpatch).getDrawable();
		iStyle.down = new Image(buttonpatch).getDrawable();
		BitmapFont font = new BitmapFont(Gdx.files.internal("data/helvetica.fnt"), false);
		iStyle.font = font;
		iStyle.font.getData().setScale(fFontScale);
		
		iCoinsDialog.row();
		iCoinsDialog.add(iCoinImageSmall).width(nScreenUnit * 2).height(nScreenUnit * 2);
		
		Label label1 = new Label("Small - 15", skin);
		label1.setFontScale(fFontScale);

		iCoinsDialog.add(label1);
		TextButton iButtonSmall = new TextButton("$0.99", iStyle);
		// Each buy button's name must match a case in CoinsClick, or the tap only hides the
		// dialog.
		iButtonSmall.setName("small");
		iButtonSmall.addListener(this.CoinsClick);
		iCoinsDialog.add(iButtonSmall).width(nScreenUnit * 2).height(nScreenUnit);

		iCoinsDialog.row();
		iCoinsDialog.add(iCoinImageMed).width(nScreenUnit * 2).height(nScreenUnit * 2);

		Label label2 = new Label("Medium - 35", skin);
		label2.setFontScale(fFontScale);

		iCoinsDialog.add(label2);
		TextButton iButtonMedium = new TextButton("$1.99", iStyle);
		iButtonMedium.setName("medium");
		iButtonMedium.addListener(this.CoinsClick);
		iCoinsDialog.add(iButtonMedium).width(nScreenUnit * 2).height(nScreenUnit);

		iCoinsDialog.row();
		iCoinsDialog.add(iCoinImageLarge).width(nScreenUnit * 2).height(nScreenUnit * 2);
		
		Label label3 = new Label("Large - 100", skin);
		label3.setFontScale(fFontScale);

		iCoinsDialog.add(label3);
		TextButton iButtonLarge = new TextButton("$4.99", iStyle);
		iButtonLarge.setName("large");
		iButtonLarge.addListener(this.CoinsClick);
		iCoinsDialog.add(iButtonLarge).width(nScreenUnit * 2).height(nScreenUnit);

		iCoinsDialog.row();
		iCoinsDialog.add(iCoinImageXLarge).width(nScreenUnit * 2).height(nScreenUnit * 2);
		
		Label label4 = new Label("X-Large - 200", skin);
		label4.setFontScale(fFontScale);

		iCoinsDialog.add(label4);
		TextButton iButtonXLarge = new TextButton("$9.99", iStyle);
		iButtonXLarge.setName("xlarge");
		iButtonXLarge.addListener(this.CoinsClick);
		iCoinsDialog.add(iButtonXLarge).width(nScreenUnit * 2).height(nScreenUnit);

		iCoinsDialog.row();
		iCoinsDialog.add(iCoinImageDeluxe).width(nScreenUnit * 2).height(nScreenUnit * 2);
		
		Label label5 = new Label("Deluxe - 550", skin);
		label5.setFontScale(fFontScale);

		iCoinsDialog.add(label5);
		TextButton iButtonDeluxe = new TextButton("$24.99", iStyle);
		iButtonDeluxe.setName("deluxe");
		iButtonDeluxe.addListener(this.CoinsClick);
		iCoinsDialog.add(iButtonDeluxe).width(nScreenUnit * 2).height(nScreenUnit);
		
		iCoinsDialog.row();
		iCoinsDialog.add(new Image(World.getWorld().game.assetFactory.getAtlasRegion("transparent"))).width(nScreenUnit/2).height(nScreenUnit/2);
		iCoinsDialog.row().colspan(3);
	
		TextButton.TextButtonStyle iNoStyle = new TextButton.TextButtonStyle();
		iNoStyle.up = new Image(buttonpatch).getDrawable();
		iNoStyle.down = new Image(buttonpatch).getDrawable();
		iNoStyle.font = font;
		iNoStyle.font.getData().setScale(fFontScale);
		
		TextButton iNoButton = new TextButton("No thanks", iNoStyle);
		iNoButton.setName("no");
		iNoButton.addListener(this.CoinsClick);
		iCoinsDialog.add(iNoButton).width(nScreenUnit * 4).height(nScreenUnit);

		// Non-modal, so actors behind the dialog still receive taps.
		iCoinsDialog.setModal(false);

		iCoinsDialog.show(stage);
	}

	/**
	 * Plays the coin sound, then refreshes the coin text.
	 */
	public void updateCoinsLabelChing() {
		World.getWorld().game.assetFactory.getSound("audio/coins.mp3").play();
		updateCoinsLabel();
	}

	/**
	 * Shows the raw coins-plus-bonus sum, without the clamp at zero that show applies.
	 */
	public void updateCoinsLabel() {
		coinslabel.setText("You have: " + (World.getWorld().coins + World.getWorld().coins_bonus));
		
	}
	
	/**
	 * Cost is the index of the highest filled slot plus one, checked from slot 2 down. Slots fill
	 * from slot 0, and trickleDown keeps them packed, so this equals the number of picks: two
	 * picks give 2.
	 */
	private void calculateCost() {
		if(World.getWorld().bob.PowerUpsSelected[2] != null) {
			cost = 3;
		} else if(World.getWorld().bob.PowerUpsSelected[1] != null) {
			cost = 2;
		} else if(World.getWorld().bob.PowerUpsSelected[0] != null) {
			cost = 1;
		} else {
			cost = 0;
		}
		costLabel.setText("Cost: " + cost);
		
	}

	// Shifts selected power-ups into the empty lower slots
	private void trickleDown() {
		// Checks slot 0 before slot 1, so one call closes a gap at either position. Clearing slot
		// 0 of three picks moves slot 1 to slot 0, then slot 2 to slot 1.
		if(World.getWorld().bob.PowerUpsSelected[0] == null && World.getWorld().bob.PowerUpsSelected[1] != null) {
			World.getWorld().bob.PowerUpsSelected[0] = World.getWorld().bob.PowerUpsSelected[1];
			World.getWorld().bob.PowerUpsSelected[1] = null;
			// The slot images move along with the picks, and the vacated image returns to its
			// placeholder.
			powerUpButton1.setDrawable(powerUpButton2.getDrawable());
			powerUpButton2.setDrawable(new Image(World.getWorld().game.assetFactory.getAtlasRegion("powerup2")).getDrawable());
		}

		if(World.getWorld().bob.PowerUpsSelected[1] == null && World.getWorld().bob.PowerUpsSelected[2] != null) {
			World.getWorld().bob.PowerUpsSelected[1] = World.getWorld().bob.PowerUpsSelected[2];
			World.getWorld().bob.PowerUpsSelected[2] = null;
			powerUpButton2.setDrawable(powerUpButton3.getDrawable());
			powerUpButton3.setDrawable(new Image(World.getWorld().game.assetFactory.getAtlasRegion("powerup3")).getDrawable());
		}
	
	}
	
	@Override
	public void hide() {
		// Frees the stage, skin and font. show creates new ones, so the screen can be shown again,
		// but render and resize must not run in between.
		dispose();
	}


	@Override
	public void resize (int width, int height) {
		// true recenters the camera; container is resized so the root table keeps filling the new
		// size.
		stage.getViewport().update(width, height, true);
		container.setWidth(width);
		container.setHeight(height);
		container.setPosition(0, 0);
	}

}
