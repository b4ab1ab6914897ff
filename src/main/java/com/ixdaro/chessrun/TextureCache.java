/*
 * Keeps one shared cache, created on first request, that loads images/<name>.png once per name and
 * returns that same Texture for later requests. Creating the cache also loads the dark square
 * texture.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;

/***
 * Caches loaded textures by name.
 */
public class TextureCache {
	/** Singleton design pattern. */
	static TextureCache ciTextureCache;

	Texture DarkSquareTexture = new Texture(Gdx.files.internal("images/square_dark.png"));
	
	HashMap<String, Texture> textureMap = new HashMap<String, Texture>(); 

	/**
	 * Singleton design pattern
	 * 
	 * @return TextureCache instance
	 */
	public static TextureCache getInstance() {
		if (ciTextureCache == null) {
			ciTextureCache = new TextureCache();
		}

		return ciTextureCache;
	}

	public Texture getTexture(String sTexture) {
		Texture iTexture = textureMap.get(sTexture); 
		
		if (iTexture == null) {
			Log.Log("Add");
			// For example, "queen" loads images/queen.png; entries are never removed or disposed
			// here.
			iTexture = new Texture(Gdx.files.internal("images/" + sTexture + ".png"));
			textureMap.put(sTexture, iTexture);
		}
		
		return iTexture;
	}
}
