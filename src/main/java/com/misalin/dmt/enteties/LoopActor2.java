/*
 * Builds a dynamic Box2D body from the loader's "loopSensor" outline, sized by the sprite width in
 * world units, and redraws the sprite over it each frame from the body's position and angle. The
 * constructor must finish before draw runs, because draw relies on bodyOrigin and bodyPos set
 * there.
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

public class LoopActor2 extends Actor {
	private Body body;
	private Fixture fixture;
	private World world;
	private Sprite sprite;
    private Vector2 bodyOrigin;
    private Vector2 bodyPos;

  public LoopActor2(BodyEditorLoader loader, World world, Sprite sprite, Vector2 position) {
			this.world = world;
			this.sprite = sprite;

			// Now create a BodyDef
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(position);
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
			loader.attachFixture(body, "loopSensor", fixtureDef, this.sprite.getWidth() / Constants.PTM); 
	        // Position of the object bodies image in relation to body
		    bodyOrigin = loader.getOrigin("loopSensor", this.sprite.getWidth() / Constants.PTM).cpy();
			// The sprite origin in pixels is the outline origin in world units times PTM, so
			// setRotation in draw turns the image around the point the body rotates about.
			sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	        // Position of the intended image
		    bodyPos = body.getPosition().cpy().sub(this.bodyOrigin);
	}
	
	@Override
	public void draw(Batch batch, float alpha){

        // Reuses bodyPos instead of allocating a vector each frame. The body position sits at the
        // outline origin, so subtracting that origin gives the sprite's lower-left corner in world
        // units.
        bodyPos.set(body.getPosition()).sub(this.bodyOrigin);
		sprite.setPosition(bodyPos.x*Constants.PTM, bodyPos.y*Constants.PTM);
		sprite.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
		sprite.draw(batch);
	}
	
	
	/**
	 * The body was scaled by the first sprite's width, so a replacement sprite lines up only if it
	 * has the same width.
	 */
	public void setSprite( Sprite sprite) {
		this.sprite = sprite;
		sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	}
	/**
	 * Call this outside a world step and outside contact callbacks, since Box2D locks the world
	 * then. The body field is not cleared, so getBody must not be used afterwards.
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
