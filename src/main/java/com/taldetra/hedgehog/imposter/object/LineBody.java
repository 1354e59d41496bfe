/*
 * Box2D body subclass that only forwards its constructor and adds three public int fields.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class LineBody extends Body {

	public int yy, start, end;
	protected LineBody(World world, long addr) {		
		super(world, addr);
		
	}

}
