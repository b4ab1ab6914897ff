/*
 * Actor that draws the shared countdown animation's frame for its accumulated time, looping, at
 * its own position and size. update must be called for the frame to advance.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CountdownTimer extends Actor {

	public static  float WAIT_BEFORE_START = 3.0f;
	
	public World world;

	public float stateTime = 0.0f;


	@Override
	public void draw(Batch iBatch, float fParentAlpha) {

		TextureRegion iFrame = world.game.assetFactory.countdownAnimation.getKeyFrame(stateTime, true);

		iBatch.draw(iFrame, getX(), getY(), getWidth(), getHeight());

	}


	public void update(float delta) {

		stateTime += delta;
	}
}
