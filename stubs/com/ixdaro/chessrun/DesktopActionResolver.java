package com.ixdaro.chessrun;

import com.badlogic.gdx.Screen;

/**
 * Desktop stand-in for the platform services (sign-in, leaderboards, achievements, ads,
 * analytics, cloud progress and coin purchases). No service is reached: sign-in is a flag, cloud
 * progress is kept in memory, the rest writes one log line. Purchases stay unpaid.
 */
public class DesktopActionResolver implements IActionResolver {

	StartScreen startScreen;
	boolean cbSignedIn = false;
	String csProgress = null;

	/**
	 * Coins bought but not yet credited; stays 0 unless a test sets it.
	 */
	public int cnUnconsummed = 0;

	@Override
	public MidiPlayer getMidiPlayer() {
		return null;
	}

	@Override
	public boolean isSignedInGPGS() {
		return cbSignedIn;
	}

	@Override
	public void loginGPGS(int nFlags) {
		cbSignedIn = true;
		startScreen.setLoginButtonVisibility();
	}

	@Override
	public void logoutGPGS() {
		cbSignedIn = false;
		startScreen.setLoginButtonVisibility();
	}

	@Override
	public void getLeaderboardGPGS() {
		Log.Log("Leaderboard: not available on the desktop");
	}

	@Override
	public void getAchievementsGPGS() {
		Log.Log("Achievements: not available on the desktop");
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
		Log.Log("Unlock achievement: " + achievementId);
	}

	@Override
	public void submitScoreGPGS(char[] iChars) {
		Log.Log("Submit score: " + new String(iChars));
	}

	@Override
	public void showPlusOneButton(boolean bShow) {
		Log.Log("+1 button: " + bShow);
	}

	@Override
	public void displayInterstitial(Screen iScreen, boolean bGameOver) {
		Log.Log("Interstitial: game over " + bGameOver);
	}

	@Override
	public void trackThis(String sEvent) {
		Log.Log("Track: " + sEvent);
	}

	@Override
	public void setStartScreen(StartScreen iStartScreen) {
		startScreen = iStartScreen;
	}

	@Override
	public void saveProgress(String sProgress) {
		csProgress = sProgress;
	}

	@Override
	public String getProgress() {
		return csProgress;
	}

	@Override
	public void clearProgress() {
		csProgress = null;
	}

	@Override
	public int getUnconsummed() {
		return cnUnconsummed;
	}

	@Override
	public void purchaseCoinPack(String sSku, PowerUps iOwner) {
		Log.Log("Purchase " + sSku + ": unpaid, no coins added");
	}
}
