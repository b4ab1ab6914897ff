/*
 * A chessboard tile actor that picks a light or dark, grass or plain region from its board
 * coordinates and draws itself according to its State. update advances stateTime only while the
 * world is unpaused and the player is not taken. draw reads that clock to do three things: play
 * the fall animation, creep fire around the four edges while BURNING before switching to DROPPING,
 * and mark the square GONE once the fall outlasts the world's levelspeedfactor. Enemy or player
 * move hints are drawn on top unless the square is gone or falling.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Square extends Actor {
	/**
	 * Seconds of stateTime spent on each edge of the fire; a burning square shows four edges, one
	 * per multiple of this, and drops after four of them.
	 */
	public static float BURNING_ONE_SIDE_DURATION;

	public enum State {
		OFFSCREEN,
		NORMAL,
		FALLING,
		DROPPING,
		BURNING,
		GONE
	}

	public enum PowerUp {
		WINGS,
		RECYCLE,
		SLOWTIME,
		SHIELD,
	}

	static Texture DarkSquareTexture;

	State state;
	public PowerUp powerUp;

	Vector2 position = new Vector2();
	Rectangle bounds = new Rectangle();

	static final float SIZE = 1f;
	/**
	 * Pixels per board unit, so eight columns span the virtual width; for example, a width of 480
	 * gives 60 per square.
	 */
	static float ScaleRatio = ChessRunScreen.VIRTUAL_WIDTH / 8;

	public boolean DEBUG_BLUE = false;
	public boolean grass = false;
	public boolean burner = false;

	public boolean bobCanMoveTo = false;
	public boolean enemyCanMoveTo = false;

	public float stateTime = 0;
	
	private World world;


	TextureAtlas.AtlasRegion iTexture;

	public Square(Vector2 pos, boolean bGrass, World worldin) {
		world = worldin;
		grass = bGrass;
		// The caller's vector is kept by reference, so later changes to it move this square's
		// logical position too.
		this.position = pos;
		this.bounds.width = SIZE;
		this.bounds.height = SIZE;
		
		state = State.OFFSCREEN;
		
		// Alternate light and dark squares like a chess board
		if((int)this.position.x%2 == 0 ^ (int)this.position.y%2 == 0) {
			// Reached when exactly one coordinate is even, e.g. (1,0) or (0,1); (0,0) and (1,1)
			// take the dark branch, which alternates colours like a chess board.
			if(grass) {
				iTexture = world.game.assetFactory.getAtlasRegion("images/grass_light.png");
			} else {
				iTexture = world.game.assetFactory.getAtlasRegion("images/square_light.png");
			}
		} else {
			if(grass) {
				iTexture = world.game.assetFactory.getAtlasRegion("images/grass_dark.png");
			} else {
				iTexture = world.game.assetFactory.getAtlasRegion("images/square_dark.png");
			}
		}
	}

	/**
	 * Freezing stateTime while paused or while the player is taken also halts the fall animation
	 * and the burn timing, since draw reads only this clock.
	 */
	public void update(float delta) {
		if(!world.paused) {
			if(World.getWorld().bob.state != Player.State.TAKEN) {
				stateTime += delta;
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// NORMAL and BURNING draw the static region at the actor's bounds, FALLING and DROPPING
		// draw an animation frame at the scaled board position, and OFFSCREEN and GONE draw no
		// base image.
		if(state != State.NORMAL && state != State.BURNING) {
			if(state == State.FALLING || state == State.DROPPING) {
				TextureRegion iFrame;
				if((int)this.position.x%2 == 0 ^ (int)this.position.y%2 == 0) {
					// Non-looping, so the last frame holds until the square is marked GONE.
					iFrame = world.game.assetFactory.fallingLightAnimation.getKeyFrame(stateTime, false);
				} else {
					iFrame = world.game.assetFactory.fallingDarkAnimation.getKeyFrame(stateTime, false);
				}	
				batch.draw(iFrame, ScaleRatio * position.x, ScaleRatio * position.y,	ScaleRatio, ScaleRatio);
				if(stateTime > world.levelspeedfactor) {
					if((int)this.position.x==5 && (int)this.position.y==13) {
						Log.Log("GONE: " + stateTime + " " + world.levelspeedfactor);
					}
					state = State.GONE;
				}
			}
		} else {
			batch.draw(iTexture,	getX(),	getY(), getWidth(), getHeight() );
		}

		if(state == State.BURNING) {
			// Fire creeps around the square's edges one side at a time, then the square drops
			TextureRegion iFrame = world.game.assetFactory.fireEdgeAnimation.getKeyFrame(stateTime, true);
			batch.draw(iFrame,	getX() + ScaleRatio,	getY() + ScaleRatio, 0, 0, getWidth(), getHeight(), 1, 1, 180 );
			// Worked example: with an edge duration of 0.5 and stateTime 1.2, the 180 and 90
			// degree edges and the unrotated edge are drawn, but not the 270 degree one. Each edge
			// rotates about its lower-left origin, and the offsets keep it inside the cell.
			if(stateTime > BURNING_ONE_SIDE_DURATION) {
				batch.draw(iFrame,	getX() + ScaleRatio,	getY(), 0, 0, getWidth(), getHeight(), 1, 1, 90 );
			}
			if(stateTime > (BURNING_ONE_SIDE_DURATION * 2)) {
				batch.draw(iFrame,	getX(),	getY(), getWidth(), getHeight() );
			}
			if(stateTime > (BURNING_ONE_SIDE_DURATION * 3)) {
				batch.draw(iFrame, getX(), getY() + ScaleRatio, 0, 0, getWidth(), getHeight(), 1, 1, 270 );
			}
			if(stateTime > (BURNING_ONE_SIDE_DURATION * 4)) {
				// Resetting the clock makes the drop animation and the levelspeedfactor timeout
				// start from zero, not from the burn time.
				state = State.DROPPING;
				stateTime = 0;
			}
			
		}

		// Enemy hints win over player hints when both flags are set; DROPPING squares still show
		// them.
		if(state != State.GONE && state != State.FALLING) {
			if (enemyCanMoveTo) {
				TextureRegion iCanMoveTexture = world.game.assetFactory.getAtlasRegion("images/move_dont.png");
				batch.draw(iCanMoveTexture, getX(), getY(), getWidth(), getHeight());
			} else if (bobCanMoveTo) {
				TextureRegion iCanMoveTexture = world.game.assetFactory.getAtlasRegion("images/move_can.png");
				batch.draw(iCanMoveTexture, getX(), getY(), getWidth(), getHeight());
			}
		}
	}
	
	@Override
    public Actor hit(float x, float y, boolean touchable) {
		return super.hit(x, y, touchable);
	}
}
