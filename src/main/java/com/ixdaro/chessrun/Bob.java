/*
 * Represents the player's own piece. It tracks which of the five piece types are still available,
 * owns timers advanced by update, and draws itself according to its state, plus wing and shield
 * power-up badges. Textures are fetched from the shared asset factory in the constructor, so the
 * world's game and its loaded atlas must exist before a Bob is created. Enemy sets its state to
 * TAKEN and resets stateTimeTaken, which draw then uses to grow the shield badge.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

public class Bob extends Player {

	/**
	 * Availability flag per piece. The constructor sets all five keys to true, and the unboxing
	 * gets in getNextAvailablePiece and hasAllPieces rely on those keys being present.
	 */
	public HashMap<Player.Piece, Boolean> cabPieces = new HashMap<Player.Piece, Boolean>();
	private HashMap<Player.Piece, TextureAtlas.AtlasRegion> PieceTextures = new HashMap<Player.Piece, TextureAtlas.AtlasRegion>();
	TextureAtlas.AtlasRegion WingsOnTexture;
	TextureAtlas.AtlasRegion ShieldTexture;
	TextureAtlas.AtlasRegion TwoTexture;
	TextureAtlas.AtlasRegion ThreeTexture;
	TextureAtlas.AtlasRegion WingsTexture;

	public float stateTimeTaken = 0;
	public float stateTimeWings = 0f;

	public boolean animateWings = false;

	Vector2 velocity = new Vector2();

	final static float FALLING_DURATION = 0.5f;
	final static float SPAWNING_DURATION = 1.5f;

	public Bob(Vector2 position) {
		this.position = position;

		this.bounds.height = 1;
		this.bounds.width = 1;

		this.piece = Piece.QUEEN;
		this.world = World.getWorld();

		cabPieces.put(Player.Piece.ROOK, true);
		cabPieces.put(Player.Piece.BISHOP, true);
		cabPieces.put(Player.Piece.KNIGHT, true);
		cabPieces.put(Player.Piece.QUEEN, true);
		cabPieces.put(Player.Piece.KING, true);

		PieceTextures.put(Player.Piece.ROOK, world.game.assetFactory.getAtlasRegion("rook"));
		PieceTextures.put(Player.Piece.KNIGHT, world.game.assetFactory.getAtlasRegion("knight"));
		PieceTextures.put(Player.Piece.BISHOP, world.game.assetFactory.getAtlasRegion("bishop"));
		PieceTextures.put(Player.Piece.QUEEN, world.game.assetFactory.getAtlasRegion("queen"));
		PieceTextures.put(Player.Piece.KING, world.game.assetFactory.getAtlasRegion("king"));

		WingsOnTexture = world.game.assetFactory.getAtlasRegion("wings_on");
		ShieldTexture = world.game.assetFactory.getAtlasRegion("shield_on");
		TwoTexture = world.game.assetFactory.getAtlasRegion("2");
		ThreeTexture = world.game.assetFactory.getAtlasRegion("3");
	}

	/**
	 * Checks availability in the fixed order rook, bishop, knight, queen, king and returns the
	 * first piece still true, or null when every flag is false.
	 */
	public Player.Piece getNextAvailablePiece() {

		if (cabPieces.get(Player.Piece.ROOK)) {
			return Player.Piece.ROOK;
		} else if (cabPieces.get(Player.Piece.BISHOP)) {
			return Player.Piece.BISHOP;
		} else if (cabPieces.get(Player.Piece.KNIGHT)) {
			return Player.Piece.KNIGHT;
		} else if (cabPieces.get(Player.Piece.QUEEN)) {
			return  Player.Piece.QUEEN;
		} else if (cabPieces.get(Player.Piece.KING)) {
			return Player.Piece.KING;
		}

		return null;
	}

	/**
	 * Truncates the position to array indices, so a Bob at (2.7, 3.2) maps to squares[2][3].
	 */
	public Square currentSquare() {
		return world.squares[(int)this.position.x][(int)this.position.y];
	}

	public boolean hasAllPieces() {
		return cabPieces.get(Player.Piece.ROOK) && cabPieces.get(Player.Piece.BISHOP) && cabPieces.get(Player.Piece.KNIGHT) && cabPieces.get(Player.Piece.QUEEN) && cabPieces.get(Player.Piece.KING);
	}

	@Override
	public void update(float delta){
		stateTime += delta;

		if (state == State.TAKEN) {
			stateTimeTaken += delta;
		}

		if (animateWings) {
			stateTimeWings += delta;
		}
	}

	@Override
	public void draw(Batch iBatch, float fParentAlpha) {

		float fShieldEnlarge = 1f;
		float fWingsEnlarge = 1f;

		if (this.state == State.IDLE || this.state == State.TAKEN || this.state == State.FINISHED) {


			if (this.state == State.TAKEN) {
				// Grows the shield badge linearly while taken: halfway through TIME_TO_TAKE_BOB
				// the factor is 1.5.
				fShieldEnlarge += stateTimeTaken / TIME_TO_TAKE_BOB;

			} else if (this.state == State.IDLE) {
				if (animateWings) {
					// The wing pulse stops and resets once it has run longer than
					// TIME_TO_TAKE_BOB, so the factor climbs from 1 towards 2 and then snaps back.
					if (stateTimeWings > TIME_TO_TAKE_BOB) {

						animateWings = false;
						stateTimeWings = 0f;
					}
					fWingsEnlarge += (stateTimeWings / TIME_TO_TAKE_BOB);
				}
			}

			// Counts quarter seconds, so a stateTime of 0.6 gives 2. During the first 1.5 s of
			// IDLE the piece is hidden on even quarters (0-0.25 s, 0.5-0.75 s, ...) and shown on
			// odd ones.
			int nStateTimeFraction = (int)(this.stateTime * 4.0f);

			// blink while spawning
			if (!(this.state == State.IDLE && this.stateTime < SPAWNING_DURATION && nStateTimeFraction % 2 == 0)) {
				TextureRegion textureRegion = PieceTextures.get(piece);

				iBatch.draw(textureRegion, position.x * ScaleRatio, position.y * ScaleRatio, ScaleRatio, ScaleRatio);
			}

		} else if (this.state == State.FALLING && this.stateTime < FALLING_DURATION) {

			TextureRegion textureRegion;
			// Shrinks the piece as stateTime grows and offsets it by half the lost size to keep it
			// centred, while it spins one full clockwise turn over FALLING_DURATION. At 0.25 s it
			// is 0.75 of a square and half way round.
			float fAmount = 1.0f * (1.0f - stateTime);
			float fAmountScaled = ScaleRatio * fAmount;

			textureRegion = PieceTextures.get(piece);
			iBatch.draw(textureRegion, position.x * ScaleRatio + (ScaleRatio - fAmountScaled)/2 , position.y * ScaleRatio + (ScaleRatio - fAmountScaled)/2 , fAmountScaled/2, fAmountScaled/2, fAmountScaled, fAmountScaled, 1.0f, 1.0f, -360.0f  * stateTime/FALLING_DURATION);

		}


		int nWings = numPowerUps(Square.PowerUp.WINGS);
		if (nWings > 0 || animateWings) {
			TextureAtlas.AtlasRegion textureRegion = WingsOnTexture;
			// The wing badge sits in the bottom-right corner: its x is shifted by the enlarged
			// width so its right edge stays on the square's edge as it grows.
			iBatch.draw(textureRegion, position.x * ScaleRatio + ScaleRatio - (ScaleRatio/2) * fWingsEnlarge, position.y * ScaleRatio , (ScaleRatio/2) * fWingsEnlarge, (ScaleRatio/2) * fWingsEnlarge);

			// A digit overlay is drawn only for counts of exactly 2 or 3; a single wing shows the
			// badge alone.
			if (nWings == 2) {
				textureRegion = TwoTexture;
				iBatch.draw(textureRegion, position.x * ScaleRatio + ScaleRatio/2 , position.y * ScaleRatio , ScaleRatio/2, ScaleRatio/2);
			} else if (nWings == 3) {
				textureRegion = ThreeTexture;
				iBatch.draw(textureRegion, position.x * ScaleRatio + ScaleRatio/2 , position.y * ScaleRatio , ScaleRatio/2, ScaleRatio/2);
			}
		}


		int nShields = numPowerUps(Square.PowerUp.SHIELD);
		// The shield badge and its 2 or 3 digit share the bottom-left corner of the square.
		if (hasPowerUp(Square.PowerUp.SHIELD)) {
			TextureAtlas.AtlasRegion textureRegion = ShieldTexture;
			iBatch.draw(textureRegion, position.x * ScaleRatio, position.y * ScaleRatio , ScaleRatio/2 * fShieldEnlarge, ScaleRatio/2 * fShieldEnlarge);

			if (nShields == 2) {
				textureRegion = TwoTexture;
				iBatch.draw(textureRegion, position.x * ScaleRatio , position.y * ScaleRatio , ScaleRatio/2, ScaleRatio/2);
			} else if (nShields == 3) {
				textureRegion = ThreeTexture;
				iBatch.draw(textureRegion, position.x * ScaleRatio , position.y * ScaleRatio , ScaleRatio/2, ScaleRatio/2);
			}
		}

	}

}
