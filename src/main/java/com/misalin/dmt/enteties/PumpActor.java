/*
 * Places a static sensor body, shaped by the loader's "pump" outline and sized by the sprite
 * width, under a sprite that is drawn each frame. It also makes the Actor itself touchable. draw
 * copies the pixel position, rotation and sprite size into the Actor's own bounds, so scene2d hit
 * testing follows where the sprite appears. getSprite hands back whichever sprite is currently
 * drawn.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class PumpActor extends Actor {
	private Body body;
	private Fixture fixture;
	private World world;
	private Sprite sprite;
    private Vector2 bodyOrigin;
    private Vector2 bodyPos;

  public PumpActor(BodyEditorLoader loader, World world, Sprite sprite, Vector2 position) {
			this.world = world;
			this.sprite = sprite;

			// Now create a BodyDef
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(position);
			bodyDef.type = BodyType.StaticBody;
			
			// Now create a FixtureDef
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.density = 1f;
			fixtureDef.friction = 0.2f;
			fixtureDef.restitution = 0.8f;
			// As a sensor it detects overlap without blocking other bodies, so the density,
			// friction and restitution above do not change how it collides.
			fixtureDef.isSensor = true;
			
			// Now create the Body
			body = world.createBody(bodyDef);


			//Creating a shaped fixture
			loader.attachFixture(body, "pump", fixtureDef, this.sprite.getWidth() / Constants.PTM); 
	        // Position of the object bodies image in relation to body
		    bodyOrigin = loader.getOrigin("pump", this.sprite.getWidth() / Constants.PTM).cpy();
			sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	        // Position of the intended image
		    bodyPos = body.getPosition().cpy().sub(this.bodyOrigin);
		
	}
	
	@Override
	public void draw(Batch batch, float alpha){

        bodyPos.set(body.getPosition()).sub(this.bodyOrigin);
		sprite.setPosition(bodyPos.x*Constants.PTM, bodyPos.y*Constants.PTM);
		sprite.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
		sprite.draw(batch);
		// Keep the actor bounds in sync with the sprite so it can receive touches
		setPosition(bodyPos.x*Constants.PTM, bodyPos.y*Constants.PTM);
		setRotation( body.getAngle()*MathUtils.radiansToDegrees);
		// An Actor's width and height start at zero, so touches cannot land on it until draw has
		// run at least once.
		setWidth(sprite.getWidth());
		setHeight(sprite.getHeight());
		setTouchable(Touchable.enabled);
	}
	
	
	public void setSprite( Sprite sprite) {
		this.sprite = sprite;
		// The outline was scaled by the constructor sprite's width, so a new sprite only matches
		// the body if it has the same width.
		sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	}
	/**
	 * Returns the sprite passed to the constructor, or the one passed to setSprite if that was
	 * called later.
	 */
	public Sprite getSprite() {
		return sprite;
	}
	
	/**
	 * Removes the fixtures first and then the body; this must happen outside a world step, because
	 * Box2D does not allow destroying bodies while the world is locked.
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
