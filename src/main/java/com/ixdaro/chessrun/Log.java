/*
 * Thin wrappers that send messages to the libGDX application log under the "Chess Run" tag, with
 * Time and Timen putting "time" before their marker.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.Gdx;

public class Log {
   

   public static void Log(String sMessage)
   {
      Gdx.app.log("Chess Run", sMessage);
   }
   
   public static void Debug(String sMessage)
   {
      Gdx.app.debug("Chess Run", sMessage);
   }
   
   public static void Time(String sMarker)
   {
      Gdx.app.debug("Chess Run", "time" + sMarker);
   }
   
   public static void Timen(int nMarker)
   {
      Gdx.app.debug("Chess Run", "time" + Integer.toString(nMarker));
   }
   
}
