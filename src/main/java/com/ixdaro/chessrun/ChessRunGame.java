package com.ixdaro.chessrun;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class ChessRunGame extends Game {

	private ChessRunPreferences preferences;
	IActionResolver iActionResolver;

	public AssetFactory assetFactory;

	private String PREFS_NAME = "Prefs";
	private String SONG_NAME = "Song";
	public LevelSelector iLevelSelector;
	String csProgress;
	boolean cbReadyToShow;

	public ChessRunGame(IActionResolver iActionResolverIn, boolean bReady) {

		iActionResolver = iActionResolverIn;
		cbReadyToShow = bReady;
		preferences = new ChessRunPreferences();

	}

	/**
	 * Assets load synchronously before the first screen is set, so StartScreen can use
	 * assetFactory at once.
	 */
	@Override
	public void create () {
		
		Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
		iPref.getInteger(SONG_NAME, 1);

		assetFactory = new AssetFactory();
		assetFactory.loadAll();

		setScreen(new StartScreen(this));
	}

	public void playSong() {

	}

	public void playNextSong() {
	}

	/**
	 * Builds a new LevelSelector on every call.
	 */
	public void ReadyToShow() {
		iLevelSelector = new LevelSelector(this);
		setScreen(iLevelSelector);
	}

	public void setScreen() {
		

	}
	
	public IActionResolver getActionResolver () {
		return iActionResolver;
	}

	public ChessRunPreferences getPreferences () {
		return preferences;
	}

}
