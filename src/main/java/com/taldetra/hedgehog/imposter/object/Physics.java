/*
 * Static helpers that turn level geometry into Box2D ground bodies tagged "ground". createBody
 * reads a TMX object: with no properties it makes a static box, and with a first property of "-1"
 * or "1" it makes a sloped line. The createLineBody overloads make flat lines from tile units or
 * from pixel values.
 */
package com.taldetra.hedgehog.imposter.object;

import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;

public class Physics {

	
	public static void createBody(TMXObject object,
			PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF, FixtureDef FIXTURE_SLOPING) {
	
		TMXProperties<TMXObjectProperty> objProperties = object.getTMXObjectProperties();
		
		if(objProperties.size()==0 )
		{
			// TMX Y grows downward from the top, and subtracting from 704 flips it. An object at Y
			// 600 with height 64 is therefore centred at 704 - 600 - 32 = 72.
			Body body = PhysicsFactory.createBoxBody(physicsWorld,
							 object.getX()+object.getWidth()/2,
							 704-object.getY()-object.getHeight()/2,
							 object.getWidth(),
							 object.getHeight(), BodyDef.BodyType.StaticBody,
							 FIXTURE_DEF);
			body.setUserData("ground");
		}
		else
		{
			// Only the first property is read. "-1" slopes down from left to right, "1" slopes up,
			// and any other value creates no body.
			if(objProperties.get(0).getValue().equals("-1")) {
				Body body = PhysicsFactory.createLineBody(physicsWorld, object.getX(), (704-object.getY()) - 1, 
				object.getX() + object.getWidth(),
				(704-object.getY())  - object.getHeight(),
				FIXTURE_SLOPING);
				body.setUserData("ground");
			}
			else
				if(objProperties.get(0).getValue().equals("1")) {
				Body body = PhysicsFactory.createLineBody(physicsWorld, object.getX(), (704-object.getY()) - object.getHeight(),
				object.getX() + object.getWidth(),
				(704-object.getY()) - 1, 
				FIXTURE_SLOPING);
				body.setUserData("ground");
			}
		}
	}
	
	public static Body createLineBody(int height, int start, int end, PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF, FixtureDef FIXTURE_SLOPING) {
		// Tile units are scaled by 32, and the line sits 2 pixels above the row edge. Height 3,
		// start 2 and end 5 give a line at Y 610 from X 64 to X 160.
		float y = (704-(height*32) + 2);
		Body body = PhysicsFactory.createLineBody(physicsWorld, start*32, y, end*32, y, FIXTURE_DEF);
		body.setUserData("ground");
		return body;
	}
	
	public static Body createLineBody(float height, float start, float end, PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF, FixtureDef FIXTURE_SLOPING) {
		Log.e("aa", height+" "+start+" "+end);
		float y = height;
		// Unlike the int overload, these are pixel values, which the factory turns into metres.
		Body body = PhysicsFactory.createLineBody(physicsWorld, start, y, end, y, FIXTURE_DEF);
		body.setUserData("ground");
		return body;
	}
	
}
