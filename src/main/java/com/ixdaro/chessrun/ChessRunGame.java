/*
 * Game entry point that loads every asset at creation, starts background music chosen by a stored
 * song number, and opens the start screen. The level selector replaces the start screen once
 * ReadyToShow is called.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;

public class ChessRunGame extends Game {

	private ChessRunPreferences preferences;
	IActionResolver iActionResolver;

	public AssetFactory assetFactory;

	private String PREFS_NAME = "Prefs";
	private String SONG_NAME = "Song";
	public LevelSelector iLevelSelector;
	String csProgress;
	boolean cbReadyToShow;
	Music song;

	public ChessRunGame(IActionResolver iActionResolverIn, boolean bReady) {

		iActionResolver = iActionResolverIn;
		cbReadyToShow = bReady;
		preferences = new ChessRunPreferences();

	}

	@Override
	public void create () {
		
		Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
		iPref.getInteger(SONG_NAME, 1);

		assetFactory = new AssetFactory();
		// Assets must be fully loaded before playSong, since it fetches the music from the asset
		// manager.
		assetFactory.loadAll();
		playSong();

		setScreen(new StartScreen(this));
	}

	/**
	 * Plays the song that the "Song" preference names (1 to 3), looping, when music is enabled.
	 */
	public void playSong() {
		// Stops the previous track so that switching songs does not leave the old one playing.
		if (song != null) {
			song.stop();
		}
		int nSong = Gdx.app.getPreferences(PREFS_NAME).getInteger(SONG_NAME, 1);
		song = assetFactory.getMusic(nSong == 1 ? "audio/chessrun.mp3" : "audio/chessrun" + nSong + ".mp3");
		if (preferences.isMusicEnabled()) {
			song.setLooping(true);
			song.setVolume(preferences.getVolume());
			song.play();
		}
	}

	public void playNextSong() {
		Preferences iPref = Gdx.app.getPreferences(PREFS_NAME);
		// Cycles the stored song from 1 to 2, 2 to 3 and 3 back to 1 (3 % 3 + 1), flushing before
		// playSong reads it again.
		iPref.putInteger(SONG_NAME, iPref.getInteger(SONG_NAME, 1) % 3 + 1);
		iPref.flush();
		playSong();
	}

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
