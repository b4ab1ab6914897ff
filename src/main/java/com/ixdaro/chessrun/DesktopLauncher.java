package com.ixdaro.chessrun;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window, with the desktop stand-in for the platform services.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Chess Run");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new ChessRunGame(new DesktopActionResolver(), true), config);
	}
}
