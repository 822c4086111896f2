/*
 * Builds a static Box2D body from the loader's "oud" outline, scaled to the sprite width in world
 * units, and draws the sprite over it each frame. The fixture values make a bouncy, low-friction
 * surface (restitution 0.8, friction 0.2). The body is static, so its position and angle stay as
 * set unless code elsewhere moves it, yet draw still recomputes them every frame.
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

public class OudActor extends Actor {
	private Body body;
	private Fixture fixture;
	private World world;
	private Sprite sprite;
    private Vector2 bodyOrigin;
    private Vector2 bodyPos;

  public OudActor(BodyEditorLoader loader, World world, Sprite sprite, Vector2 position) {
			this.world = world;
			this.sprite = sprite;

			// Now create a BodyDef
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(position);
			// Static: gravity and collisions never move it, and density does not affect a static
			// body.
			bodyDef.type = BodyType.StaticBody;
			
			// Now create a FixtureDef
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.density = 1f;
			fixtureDef.friction = 0.2f;
			fixtureDef.restitution = 0.8f;
			fixtureDef.isSensor = false;
			
			// Now create the Body
			body = world.createBody(bodyDef);


			//Creating a shaped fixture
			loader.attachFixture(body, "oud", fixtureDef, this.sprite.getWidth() / Constants.PTM); 
	        // Position of the object bodies image in relation to body
		    bodyOrigin = loader.getOrigin("oud", this.sprite.getWidth() / Constants.PTM).cpy();
			sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	        // Position of the intended image
		    bodyPos = body.getPosition().cpy().sub(this.bodyOrigin);
	}
	
	@Override
	public void draw(Batch batch, float alpha){

        bodyPos.set(body.getPosition()).sub(this.bodyOrigin);
		sprite.setPosition(bodyPos.x*Constants.PTM, bodyPos.y*Constants.PTM);
		// Box2D angles are in radians and Sprite.setRotation takes degrees, so an angle of PI/2
		// becomes 90.
		sprite.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
		sprite.draw(batch);
	}
	
	
	public void setSprite( Sprite sprite) {
		this.sprite = sprite;
		sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	}
	public void detach(){
		//Destroy all fixtures
		for(Fixture fixture:this.body.getFixtureList())
			body.destroyFixture(fixture);
		
		//Destroy body
		this.world.destroyBody(body);
	}
	
	/**
	 * Returns the live vector that draw overwrites. It holds the sprite's lower-left corner in
	 * world units as of the last draw, or as of construction if draw has not yet run.
	 */
	public Vector2 getBodyPos(){
		return bodyPos;
	} 
	public Body getBody(){
		return this.body;
	} 

}
