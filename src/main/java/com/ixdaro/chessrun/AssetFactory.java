/*
 * Loads and hands out the game's textures, sounds and music through one AssetManager, and builds
 * the shared piece-texture maps and frame animations from a single texture atlas. Callers queue
 * files with the load methods, and update must return true before the matching get methods are
 * used. loadAll does both for a fixed asset list and blocks until loading is done. Piece regions
 * are looked up by short name after getAtlasRegion trims image paths, and loadFallingAnimations
 * depends on the atlas that loadAll queued.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;

public class AssetFactory {

	AssetManager assetManager = new AssetManager();

	/**
	 * Three maps from piece to atlas region, filled by loadAll with the plain, the "_b" and the
	 * "_d" image of each of the five pieces.
	 */
	public HashMap<Player.Piece, TextureAtlas.AtlasRegion> EnemyPieceTextures = new HashMap<>();
	public HashMap<Player.Piece, TextureAtlas.AtlasRegion> DisabledPieceTextures = new HashMap<>();
	public HashMap<Player.Piece, TextureAtlas.AtlasRegion> PieceTextures = new HashMap<>();

	TextureAtlas iAtlas;

	public Texture getTexture(String sFile) {
		return assetManager.get(sFile, Texture.class);
	}

	/**
	 * Turns an image path into an atlas region name by dropping "images/" and ".png", so
	 * "images/rook.png" and a bare "rook" both find region "rook". The atlas must already have
	 * been loaded by the manager.
	 */
	public TextureAtlas.AtlasRegion getAtlasRegion(String sFile) {
		sFile = sFile.replace("images/", "");
		sFile = sFile.replace(".png", "");
		TextureAtlas iAtlas = assetManager.get("images/textures/all.pack", TextureAtlas.class);
		return iAtlas.findRegion(sFile);
	}

	public void loadTexture(String sFile) {
		assetManager.load(sFile, Texture.class);
	}

	public void loadTextureRegion(String sFile) {
		assetManager.load(sFile, TextureRegion.class);
	}

	public void loadSound(String sFile) {
		assetManager.load(sFile, Sound.class);
	}

	public Sound getSound(String sFile) {
		return  assetManager.get(sFile, Sound.class);
	}

	public void loadMusic(String sFile) {
		assetManager.load(sFile, Music.class);
	}

	public Music getMusic(String sFile) {
		return  assetManager.get(sFile, Music.class);
	}

	/**
	 * Advances queued loading by one step and returns true only once every queued asset is loaded.
	 */
	public boolean update() {
		return assetManager.update();
	}

	public Animation<TextureRegion> fireAnimation;
	public Animation<TextureRegion> fireEdgeAnimation;
	public Animation<TextureRegion> countdownAnimation;
	public Animation<TextureRegion> bobFallingAnimation;

	public Animation<TextureRegion> fallingLightAnimation;
	public Animation<TextureRegion> fallingDarkAnimation;
	public Animation<TextureRegion> walkLeftAnimation;

	private static final float FIRE_FRAME_DURATION = 0.1f;
	private static final float FIRE_EDGE_FRAME_DURATION = 0.1f;
	private static final float FALLING_FRAME_DURATION = 0.1f;
	private static final float RUNNING_FRAME_DURATION = 0.06f;
	private static final float COUNTDOWN_FRAME_DURATION = 0.1764706f;

	public void loadAll() {

		TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("images/textures/all.pack"));

		// The same atlas file is also queued in the manager so that getAtlasRegion and
		// loadFallingAnimations can fetch it later.
		assetManager.load("images/textures/all.pack", TextureAtlas.class);

		loadSound("audio/thud.mp3");
		loadSound("audio/fire.mp3");
		loadSound("audio/take.mp3");
		loadSound("audio/shield.mp3");
		loadSound("audio/whoosh.mp3");
		loadSound("audio/explosion.mp3");
		loadSound("audio/coins.mp3");

		loadMusic("audio/chessrun.mp3");
		loadMusic("audio/chessrun2.mp3");
		loadMusic("audio/chessrun3.mp3");

		// block until every queued asset has finished loading
		while (!update()) {

		}

		PieceTextures.put(Player.Piece.ROOK, getAtlasRegion("images/rook.png"));
		PieceTextures.put(Player.Piece.KNIGHT, getAtlasRegion("images/knight.png"));
		PieceTextures.put(Player.Piece.BISHOP, getAtlasRegion("images/bishop.png"));
		PieceTextures.put(Player.Piece.QUEEN, getAtlasRegion("images/queen.png"));
		PieceTextures.put(Player.Piece.KING, getAtlasRegion("images/king.png"));

		EnemyPieceTextures.put(Player.Piece.ROOK, getAtlasRegion("images/rook_b.png"));
		EnemyPieceTextures.put(Player.Piece.KNIGHT, getAtlasRegion("images/knight_b.png"));
		EnemyPieceTextures.put(Player.Piece.BISHOP, getAtlasRegion("images/bishop_b.png"));
		EnemyPieceTextures.put(Player.Piece.QUEEN, getAtlasRegion("images/queen_b.png"));
		EnemyPieceTextures.put(Player.Piece.KING, getAtlasRegion("images/king_b.png"));

		DisabledPieceTextures.put(Player.Piece.ROOK, getAtlasRegion("images/rook_d.png"));
		DisabledPieceTextures.put(Player.Piece.KNIGHT, getAtlasRegion("images/knight_d.png"));
		DisabledPieceTextures.put(Player.Piece.BISHOP, getAtlasRegion("images/bishop_d.png"));
		DisabledPieceTextures.put(Player.Piece.QUEEN, getAtlasRegion("images/queen_d.png"));
		DisabledPieceTextures.put(Player.Piece.KING, getAtlasRegion("images/king_d.png"));

		//fires
		TextureRegion[] fireFrames = new TextureRegion[16];
		int i = 0;
		// Frames run fire1 up to fire8 and then back down from fire8 to fire1, so the 16-frame
		// loop plays forwards and then backwards, 1.6 seconds per cycle.
		for (i = 0; i < 8; i++) {
			fireFrames[i] = atlas.findRegion("fire", i+1);
		}
		for (i = 8; i < 16; i++) {
			fireFrames[i] = atlas.findRegion("fire", 16-i);
		}
		this.fireAnimation = new Animation<TextureRegion>(FIRE_FRAME_DURATION, fireFrames);


		TextureRegion[] fireedgeFrames = new TextureRegion[8];

		// Builds the sequence fireedge 1,2,3,4,5,4,3,2: the second loop maps i=6..8 to 10-i =
		// 4,3,2, so looping back to frame 1 continues the bounce without repeating an end frame.
		for (i = 1; i <= 5; i++) {
			fireedgeFrames[i-1] = atlas.findRegion("fireedge", i);
		}
		for (i = 6; i <= 8; i++) {
			fireedgeFrames[i-1] = atlas.findRegion("fireedge", 10-i);
		}
		this.fireEdgeAnimation = new Animation<TextureRegion>(FIRE_EDGE_FRAME_DURATION, fireedgeFrames);


		// Seventeen countdown frames at 0.1764706 s each span about 3.0 seconds in total.
		TextureRegion [] countdownFrames= new TextureRegion[17];
		for (i = 1; i <= countdownFrames.length; i++) {
			countdownFrames[i-1] = atlas.findRegion("countdown", i);
		}
		this.countdownAnimation = new Animation<TextureRegion>(COUNTDOWN_FRAME_DURATION, countdownFrames);

	}

	/**
	 * Builds the light and dark falling animations with the caller's frame duration. The atlas
	 * must have been loaded through loadAll, because this method looks it up in the manager.
	 */
	public void loadFallingAnimations(float fFrameDuration) {

		TextureAtlas atlas = assetManager.get("images/textures/all.pack", TextureAtlas.class);

		TextureRegion [] fallingLightFrames= new TextureRegion[10];

		int i;
		for (i = 0; i < 9; i++) {
			fallingLightFrames[i] = atlas.findRegion("falll", i+1);
		}
		TextureRegion [] fallingDarkFrames= new TextureRegion[10];
		for (i = 0; i < 9; i++) {
			fallingDarkFrames[i] = atlas.findRegion("falld", i+1);
		}
		// The tenth frame is a transparent region, so once the nine falling frames have played the
		// piece shows nothing.
		fallingLightFrames[9] = atlas.findRegion("transparent");
		fallingDarkFrames[9] = atlas.findRegion("transparent");

		this.fallingLightAnimation = new Animation<TextureRegion>(fFrameDuration, fallingLightFrames);
		this.fallingDarkAnimation = new Animation<TextureRegion>(fFrameDuration, fallingDarkFrames);

	}

}
