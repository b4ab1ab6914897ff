/*
 * Wraps the persistent "Prefs" store, the same one the game uses for its song number, with typed
 * getters and setters for audio, training, purchase, rating and attempt settings. Each getter
 * supplies a default when the key is absent, and each setter flushes immediately so the value
 * survives the app being closed.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class ChessRunPreferences {

	public static final String IAP_MADE = "iap.made";
	public static final String HAS_RATED = "has.rated";
	private static final String PREF_MUSIC_ENABLED = "music.enabled";
	private static final String PREF_SOUND_ENABLED = "sound.enabled";
	private static final String PREF_VOLUME = "volume";
	private static final String NUM_ATTEMPTS = "num.attempts";
	private static final String PREF_TRAINING = "training.enabled";
	private static final String CAN_MOVE_ENABLED = "canmove.enabled";
	

	private String PREFS_NAME = "Prefs";

	/**
	 * Fetches the store on every call instead of caching it.
	 */
	protected Preferences getPrefs() {

		return Gdx.app.getPreferences(PREFS_NAME);
	}
	
	public boolean isSoundEffectsEnabled() {
		return getPrefs().getBoolean(PREF_SOUND_ENABLED, true);
	}

	public void setSoundEffectsEnabled( boolean soundEffectsEnabled ) {
		Preferences iPrefs = getPrefs();
		iPrefs.putBoolean(PREF_SOUND_ENABLED, soundEffectsEnabled);
		iPrefs.flush();
	}

	public boolean isMusicEnabled() {
		return getPrefs().getBoolean(PREF_MUSIC_ENABLED, true);
	}

	/**
	 * Training, sound, music and move highlighting all default to on; the purchase and rating
	 * flags default to off.
	 */
	public boolean isInTraining() {
		return getPrefs().getBoolean(PREF_TRAINING, true);
	}

	public void setInTraining(boolean bTraining) {
		Preferences iPrefs = getPrefs();
		iPrefs.putBoolean(PREF_TRAINING, bTraining);
		iPrefs.flush();
	}

	
	public boolean hasIAPMade() {
		return getPrefs().getBoolean(IAP_MADE, false);
	}

	public void setIAPMade( boolean bIAP ) {
		Preferences iPrefs = getPrefs();
		iPrefs.putBoolean(IAP_MADE, bIAP);
		iPrefs.flush();
	}


	public boolean hasRated() {
		return getPrefs().getBoolean(HAS_RATED, false);
	}

	public void setRated( boolean bRated ) {
		Preferences iPrefs = getPrefs();
		iPrefs.putBoolean(HAS_RATED, bRated);
		iPrefs.flush();
	}


	public void setMusicEnabled( boolean musicEnabled ) {
		Preferences iPrefs = getPrefs();
		iPrefs.putBoolean(PREF_MUSIC_ENABLED, musicEnabled);
		iPrefs.flush();
	}


	public boolean highlightCanMove() {
		return getPrefs().getBoolean(CAN_MOVE_ENABLED, true);
	}

	public void setHighlightCanMove( boolean highlightCanMove) {
		Preferences iPrefs = getPrefs();
		iPrefs.putBoolean(CAN_MOVE_ENABLED, highlightCanMove);
		iPrefs.flush();
	}


	/**
	 * Volume defaults to 0.5 and is passed to the music player by ChessRunGame.
	 */
	public float getVolume() {
		return getPrefs().getFloat(PREF_VOLUME, 0.5f);
	}

	public void setVolume( float volume ) {
		Preferences iPrefs = getPrefs();
		iPrefs.putFloat(PREF_VOLUME, volume);
		iPrefs.flush();
	}

	// Number of attempts made so far; starts at 1.
	public int getNumAttempts() {
		return getPrefs().getInteger(NUM_ATTEMPTS, 1);
	}

	/**
	 * Reads with the same default of 1 as getNumAttempts, so the first call stores 2.
	 */
	public void incNumAttempts() {
		Preferences iPrefs = getPrefs();
		int nNext = iPrefs.getInteger(NUM_ATTEMPTS, 1) + 1;

		iPrefs.putInteger(NUM_ATTEMPTS, nNext);
		iPrefs.flush();
	}

}
