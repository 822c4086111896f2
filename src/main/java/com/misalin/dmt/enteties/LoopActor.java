/*
 * Ties a dynamic Box2D body shaped by the loader's "loop" outline to a sprite drawn on top of it.
 * The constructor creates the body, scales the outline to the sprite width in world units and
 * keeps the outline's origin. Each frame, draw turns the body's position and angle into pixels
 * with Constants.PTM. A loopIn flag starts as false and is only stored and returned for callers.
 */
package com.misalin.dmt.enteties;

import bodyeditor.BodyEditorLoader;

import com.misalin.dmt.Constants;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LoopActor extends Actor {
	private Body body;
	private Fixture fixture;
	private World world;
	private Sprite sprite;
    private Vector2 bodyOrigin;
    private Vector2 bodyPos;
    private boolean loopIn;

  public LoopActor(BodyEditorLoader loader, World world, Sprite sprite, Vector2 position) {
			this.world = world;
			this.sprite = sprite;
			this.loopIn = false;

			// Now create a BodyDef
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(position);
			// Dynamic, so gravity and contacts move the body, and draw must follow it every frame.
			bodyDef.type = BodyType.DynamicBody;
			
			// Now create a FixtureDef
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.density = 0.5f;
			fixtureDef.friction = 0.8f;
			fixtureDef.restitution = 0.1f;
			fixtureDef.isSensor = false;
			
			// Now create the Body
			body = world.createBody(bodyDef);


			//Creating a loop shaped fixture
			loader.attachFixture(body, "loop", fixtureDef, this.sprite.getWidth() / Constants.PTM); 
	        // Position of the object bodies image in relation to body
		    bodyOrigin = loader.getOrigin("loop", this.sprite.getWidth() / Constants.PTM).cpy();
			// Example with PTM 80: a 160 px wide sprite gives scale 2, and an outline origin of
			// (0.5, 0.25) world units becomes a sprite origin of (40, 20) px, so the sprite
			// rotates about the same point as the body.
			sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	        // Position of the intended image
		    bodyPos = body.getPosition().cpy().sub(this.bodyOrigin);	
    }

	
	
	@Override
	public void draw(Batch batch, float alpha){

        bodyPos.set(body.getPosition()).sub(this.bodyOrigin);
		// Body at (3, 2) minus origin (0.5, 0.25) gives (2.5, 1.75), so the sprite is drawn at
		// (200, 140) px.
		sprite.setPosition(bodyPos.x*Constants.PTM, bodyPos.y*Constants.PTM);
		sprite.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
		sprite.draw(batch);
	}
	
	
	public void setSprite( Sprite sprite) {
		this.sprite = sprite;
		sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	}
	public void setLoopIn(boolean loopIn) {
		this.loopIn = loopIn;
	}
	
	public boolean getLoopIn() {
		return loopIn;
	}
	
	
	/**
	 * Destroys the fixtures, then the body; Box2D does not allow this while the world is stepping.
	 */
	public void detach(){
		//Destroy all fixtures
		for(Fixture fixture:this.body.getFixtureList())
			body.destroyFixture(fixture);
		
		//Destroy body
		this.world.destroyBody(body);
	}
	
	public Vector2 getBodyPos(){
		return bodyPos;
	} 
	public Body getBody(){
		return this.body;
	} 

}
