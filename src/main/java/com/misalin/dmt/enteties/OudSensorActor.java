/*
 * Creates a static sensor body from the loader's "oudSensor" outline, scaled to the given sprite's
 * width in world units. Sensors report contacts but produce no collision response, so this body
 * only detects overlap. Nothing is rendered: draw just refreshes bodyPos, and the sprite serves
 * only to size the outline.
 */
package com.misalin.dmt.enteties;

import bodyeditor.BodyEditorLoader;

import com.misalin.dmt.Constants;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class OudSensorActor extends Actor {
	private Body body;
	private Fixture fixture;
	private World world;
	private Sprite sprite;
    private Vector2 bodyOrigin;
    private Vector2 bodyPos;

  public OudSensorActor(BodyEditorLoader loader, World world, Sprite sprite, Vector2 position) {
			this.world = world;
			this.sprite = sprite;

			// Now create a BodyDef
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(position);
			bodyDef.type = BodyType.StaticBody;
			
			// Now create a FixtureDef
			FixtureDef fixtureDef = new FixtureDef();
			// Only the sensor flag is set; friction and restitution would have no effect on a
			// sensor anyway.
			fixtureDef.isSensor = true;
			
			// Now create the Body
			body = world.createBody(bodyDef);


			//Creating a shaped fixture
			loader.attachFixture(body, "oudSensor", fixtureDef, this.sprite.getWidth() / Constants.PTM); 
	        // Position of the object bodies image in relation to body
		    bodyOrigin = loader.getOrigin("oudSensor", this.sprite.getWidth() / Constants.PTM).cpy();

	        // Position of the intended image
		    bodyPos = body.getPosition().cpy().sub(this.bodyOrigin);
	}
	
	@Override
	public void draw(Batch batch, float alpha){

        // No sprite is drawn and alpha is ignored; bodyPos still tracks the body position minus
        // the outline origin, so getBodyPos stays current after each draw.
        bodyPos.set(body.getPosition()).sub(this.bodyOrigin);
	}
	
	
	/**
	 * Only stores the sprite: no origin is set, and draw never reads it.
	 */
	public void setSprite( Sprite sprite) {
		this.sprite = sprite;
	}
	
	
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
