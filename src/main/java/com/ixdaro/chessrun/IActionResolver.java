/*
 * Declares the platform services the game calls: the GPGS sign-in, leaderboard, achievement and
 * score methods, a MIDI player, ads, event tracking, cloud progress storage and coin-pack
 * purchases. It also holds the product ids of the five coin packs.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.Screen;

import java.util.HashMap;

public interface IActionResolver 
{
   public static final String SKU_SMALL = "coins_small";
   public static final String SKU_MEDIUM = "coins_medium";
   public static final String SKU_LARGE = "coins_large";
   public static final String SKU_XLARGE = "coins_xlarge";
   public static final String SKU_DELUXE = "coins_deluxe";
   
   /**
    * A single shared mutable map that every implementation sees. It starts empty, and nothing in
    * the interface fills it.
    */
   public static HashMap<String, Integer> caCoinAmounts = new HashMap<String, Integer>();
    
   MidiPlayer getMidiPlayer();
    
   public boolean isSignedInGPGS();
   public void loginGPGS(int nFlags);
   public void logoutGPGS();
   public void getLeaderboardGPGS();
   public void getAchievementsGPGS();
   public void unlockAchievementGPGS(String achievementId);
   public void submitScoreGPGS(char[] iChars);

   public void showPlusOneButton(boolean bShow);

   void displayInterstitial(Screen iScreen, boolean bGameOver);

   public void trackThis(String sEvent);

   void setStartScreen(StartScreen startScreen);

   void saveProgress(String sProgress);
   String getProgress();
   void clearProgress();
   int getUnconsummed();
   public void purchaseCoinPack(String sSku, PowerUps iOwner);
}
