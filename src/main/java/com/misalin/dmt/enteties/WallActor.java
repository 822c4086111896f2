/*
 * Creates an invisible static rectangle in the Box2D world, centered on the given position. The
 * caller chooses whether it is solid or a sensor. It has no sprite: draw and setSprite do nothing,
 * and the body is reached only through getBody.
 */
package com.misalin.dmt.enteties;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class WallActor extends Actor {
	private Body body;
	private Fixture fixture;
	private World world;
    private Vector2 bodyOrigin;
    private Vector2 bodyPos;

  public WallActor(World world, boolean sensor,float width,float height, Vector2 position) {
			this.world = world;

			// Now create a BodyDef
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(position);
			bodyDef.type = BodyType.StaticBody;

			// Now create a FixtureDef
			FixtureDef fixtureDef = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			fixtureDef.shape = shape;
			fixtureDef.density = 1f;
			fixtureDef.friction = 1f;
			fixtureDef.restitution = 0f;
			fixtureDef.isSensor = sensor;
			// setAsBox takes half extents, so width 5 and height 0.5 make a 10 by 1 box in world
			// units.
			shape.setAsBox(width, height);
			
			// Now create the Body
			body = world.createBody(bodyDef);
			body.createFixture(fixtureDef);
			// The fixture keeps its own copy of the shape, so the native PolygonShape can be freed
			// here; it must not be used again after this.
			shape.dispose();
		
	}
	
	public void detach(){
		//Destroy all fixtures
		for(Fixture fixture:this.body.getFixtureList())
			body.destroyFixture(fixture);
		
		//Destroy body
		this.world.destroyBody(body);
	}
	
	/**
	 * Returns null, because no code in this class assigns bodyPos.
	 */
	public Vector2 getBodyPos(){
		return bodyPos;
	} 
	public Body getBody(){
		return this.body;
	} 

	@Override
	public void draw(Batch batch, float alpha){
	}
	
	public void setSprite( Sprite sprite) {
	}

}
