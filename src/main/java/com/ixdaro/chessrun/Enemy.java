/*
 * An opposing piece that captures Bob. tryTakeBob switches both pieces into their capture states,
 * and draw then slides the enemy from its start position to Bob while it swells, or shrinks it
 * while it falls. It keeps a separate copy of its start position because draw overwrites the
 * position vector during the capture.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Enemy extends Player {

	public ChessRunScreen screen;

	private Vector2 startposition = new Vector2();

	public Enemy(Vector2 position, Piece iPiece, World iworld) {
		this.position = position;
		this.startposition = new Vector2(position);
		this.bounds.height = 1;
		this.bounds.width = 1;
		this.piece = iPiece;
		this.world = iworld;
	}

	/**
	 * Copies the new position as the start point so that later capture movement begins from here.
	 */
	public void setPosition(Vector2 position) {
		this.position = position;
		this.startposition = new Vector2(position);
	}

	public boolean tryTakeBob() {
	
		// Falling enemies cannot capture, and a Bob already taken is not taken again, so
		// piecesLost rises once per capture.
		if (this.state != State.FALLING && world.bob.state != State.TAKEN && canMove(world.bob.currentSquare(), true)) {

			world.bob.state = State.TAKEN;
			world.bob.stateTimeTaken = 0.0f;
			world.piecesLost++;
			state = State.TAKING;
			stateTime = 0.0f;


			return true;
		}
	
		return false;

	}

	@Override
	public void draw(Batch iBatch, float fParentAlpha) {

		Bob bob = World.getWorld().bob;

		if (this.state == State.TAKING) {

			float xdiff = bob.position.x - startposition.x;
			float ydiff = bob.position.y - startposition.y;

			// Moves linearly with stateTime and reaches Bob when stateTime equals
			// TIME_TO_TAKE_BOB.
			position.x = startposition.x + stateTime * xdiff/TIME_TO_TAKE_BOB;
			position.y = startposition.y + stateTime * ydiff/TIME_TO_TAKE_BOB;

			// The scale rides a semicircle over the path. With Bob 4 squares away the radius is 2,
			// so the scale is 1 at both ends and 1 + (2/2)/2 = 1.5 at the midpoint.
			double dradius = Math.sqrt(Math.pow(xdiff, 2) + Math.pow(ydiff, 2))/2;

			double ddistancemoved = Math.sqrt(Math.pow(Math.abs(position.x - startposition.x), 2) + Math.pow(Math.abs(position.y - startposition.y), 2));


			float distancemoved = (float)ddistancemoved;
			float radius = (float)dradius;

			// enlarge along a semicircular arc while moving towards bob
			float fScale = 1 + (float)Math.abs(Math.sqrt(Math.pow(radius, 2) - Math.pow(Math.abs(distancemoved - radius), 2))/radius)/2;

			TextureRegion textureRegion = world.game.assetFactory.EnemyPieceTextures.get(piece);
			iBatch.draw(textureRegion, position.x * bob.ScaleRatio, position.y * bob.ScaleRatio, fScale * bob.ScaleRatio, fScale * bob.ScaleRatio);

		} else if (this.state == State.IDLE) {

			TextureRegion textureRegion = world.game.assetFactory.EnemyPieceTextures.get(piece);
			iBatch.draw(textureRegion, position.x * bob.ScaleRatio, position.y * bob.ScaleRatio, bob.ScaleRatio, bob.ScaleRatio);

		} else if (this.state == State.FALLING && this.stateTime < 1.0f) {

			TextureRegion textureRegion;
			// A falling enemy shrinks over one second and stays centred, without the spin Bob
			// uses.
			float fAmount = 1.0f * (1.0f - stateTime);
			float fAmountScaled = bob.ScaleRatio * fAmount;

			textureRegion = world.game.assetFactory.EnemyPieceTextures.get(piece);
			iBatch.draw(textureRegion, position.x * bob.ScaleRatio + (bob.ScaleRatio - fAmountScaled)/2 , position.y * bob.ScaleRatio + (bob.ScaleRatio - fAmountScaled)/2 , fAmountScaled, fAmountScaled);
		} 

	}


}
