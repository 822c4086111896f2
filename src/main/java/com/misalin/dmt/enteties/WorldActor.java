/*
 * Builds the static body for the loader's "playscreen" outline, scaled to the sprite width in
 * world units, and draws that sprite over it. Friction 1 and restitution 0 make its surfaces grip
 * without bouncing. The constructor sets the sprite origin from the outline origin. draw then
 * places and rotates the sprite from the body each frame, and detach removes the body from the
 * world.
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

public class WorldActor extends Actor {
	private Body body;
	private Fixture fixture;
	private World world;
	private Sprite sprite;
    private Vector2 bodyOrigin;
    private Vector2 bodyPos;

  public WorldActor(BodyEditorLoader loader, World world, Sprite sprite, Vector2 position) {
			this.world = world;
			this.sprite = sprite;

			// Now create a BodyDef
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(position);
			// Static, so the body stays where the constructor put it unless its transform is set
			// directly.
			bodyDef.type = BodyType.StaticBody;
			
			// Now create a FixtureDef
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.density = 1f;
			fixtureDef.friction = 1f;
			fixtureDef.restitution = 0f;
			fixtureDef.isSensor = false;
			
			// Now create the Body
			body = world.createBody(bodyDef);


			//Creating a shaped fixture
			loader.attachFixture(body, "playscreen", fixtureDef, this.sprite.getWidth() / Constants.PTM); 
	        // Position of the object bodies image in relation to body
		    bodyOrigin = loader.getOrigin("playscreen", this.sprite.getWidth() / Constants.PTM).cpy();
			// With PTM 80, a 160 px wide sprite gives scale 2; an outline origin of (0.5, 0.25)
			// world units becomes a sprite origin of (40, 20) px.
			sprite.setOrigin(bodyOrigin.x*Constants.PTM, bodyOrigin.y*Constants.PTM);
	        // Position of the intended image
		    bodyPos = body.getPosition().cpy().sub(this.bodyOrigin);
		
	}
	
	@Override
	public void draw(Batch batch, float alpha){

        // The sprite's lower-left corner is the body position minus the outline origin; the next
        // line converts it to pixels.
        bodyPos.set(body.getPosition()).sub(this.bodyOrigin);
		sprite.setPosition(bodyPos.x*Constants.PTM, bodyPos.y*Constants.PTM);
		sprite.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
		sprite.draw(batch);
		
	}
	
	
	/**
	 * The body was scaled by the first sprite's width, so a replacement sprite must have the same
	 * width to line up with it.
	 */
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
	
	public Vector2 getBodyPos(){
		return bodyPos;
	} 
	public Body getBody(){
		return this.body;
	} 

}
