/*
 * Confirmation overlay for resetting progress. The constructor builds a transparent rectangle
 * holding a half-transparent black panel and two buttons, and registers the buttons as touch areas
 * on the given scene. display then adds a title, detaches the camera's HUD and chase target,
 * centers the window on the camera and attaches it to the scene. Confirm erases every stored level
 * entry, unloads the scene and opens level select. Cancel detaches the window, drops both touch
 * areas and moves the shared `all` entity back to Y 0.
 */
package com.taldetra.hedgehog.imposter.extras;

import android.content.SharedPreferences;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class ConfirmWindowBase extends Rectangle 
{
	/**
	 * Half the panel width and height, used as the origin for placing buttons and the title.
	 */
	private float center;
	private float centerY;

	/**
	 * Entity owned by the caller. Cancel moves it back to Y 0.
	 */
	private Entity all;
	
	private TiledSprite
		star1,
		star2,
		star3;
	
	private String bestScore="0";
	
	public ConfirmWindowBase(VertexBufferObjectManager pSpriteVertexBufferObject, final Scene scene, Entity all)
	{
		super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth, pSpriteVertexBufferObject);
		
		setColor(Color.TRANSPARENT);

		final ResourcesManager rmanager = ResourcesManager.getInstance();
		float w = rmanager.dialogrectwidth;
		float h = rmanager.dialogrectheight;
		
		center = w/2f;
		centerY = h/2f;
		
	    // Placed at half of this rectangle's own size, so it sits in the middle of the window.
	    Rectangle rect1 = new Rectangle(getWidth()/2, getHeight()/2, w, h, pSpriteVertexBufferObject);
	    rect1.setColor(Color.BLACK);
	   	rect1.setAlpha(0.5f);
	    
	    this.attachChild(rect1);

	    this.all = all;
		attachButtons(rmanager, scene);
	}
	
	private void attachButtons(final ResourcesManager rmanager, final Scene scene)
	{
    	VertexBufferObjectManager vbom = rmanager.vbom;
    	
		// Buttons sit 120 either side of the horizontal center and 400 below the vertical center.
		// That puts them 240 apart, with confirm on the right.
		ButtonSprite confirmButton = new ButtonSprite(center+120,centerY-400, rmanager.confirmbutton_region, vbom) 
		{
			boolean canExecute=false;
		    @Override 
		    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) 
		    {
		    	// Lets ButtonSprite update its pressed and unpressed look before this handler
		    	// acts.
		    	super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		    	
		        // The action fires on release. A press only plays the sound.
		        if(pSceneTouchEvent.isActionUp()) 
		        {
			        // Reset all saved level progress
					// Clearing the whole levels file removes every stored level entry, not just
					// one.
					SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0);
					// commit() writes synchronously, so the progress is gone before level select
					// reads it.
					prefs.edit().clear().commit();
		        	
					// The current scene is unloaded before the level select scene is loaded.
					ResourcesManager.getInstance().unloadScene(scene);
		        	SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
			        
			        return true;
		        } 
		        else if(pSceneTouchEvent.isActionDown()) 
		        {
		            // The sound may not be loaded, so it is checked before playing.
		            if (ResourcesManager.getInstance().bubble_sound != null)
		            	ResourcesManager.getInstance().bubble_sound.play();
		        }
		        // Every touch is consumed, so touch areas below the button never receive it.
		        return true;
		    }
		};
		
		ButtonSprite cancelButton = new ButtonSprite(center-120,centerY-400, rmanager.cancelbutton_region, vbom) 
		{
		    @Override 
		    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) 
		    {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			
		        if(pSceneTouchEvent.isActionUp()) 
		        {
		        	// Inside the Runnable, `this` would mean the Runnable, so the button is
		        	// captured here.
		        	final ButtonSprite button = this;
		        	// Changing the scene graph and touch areas is deferred to the engine's update
		        	// thread rather than done inside touch handling.
		        	rmanager.engine.runOnUpdateThread(new Runnable()
					{
						public void run()
						{
			        		scene.detachChild(ConfirmWindowBase.this);
			        		// The closed window's buttons take no more touches.
			        		scene.unregisterTouchArea(confirmButton);
			        		scene.unregisterTouchArea(button);
			    			// Puts the caller's entity back to the position it had before the
			    			// window opened.
			    			all.setY(0);
						}
					});
			        
			        return true;
		        } 
		        else if(pSceneTouchEvent.isActionDown()) 
		        {
		            if (ResourcesManager.getInstance().bubble_sound != null)
		            	ResourcesManager.getInstance().bubble_sound.play();
		        }
		        return true;
		    }
		};
		
		this.attachChild(confirmButton);
		this.attachChild(cancelButton);
		// The buttons get touches only through these scene registrations, not by being children of
		// the window.
		scene.registerTouchArea(confirmButton);
		scene.registerTouchArea(cancelButton);
	}
	
	public void display(Scene scene, Camera camera)
	{    	
		// Title at x 296, 100 units below the vertical center, scaled to 85 percent.
		Text title = new Text(296, centerY-100, ResourcesManager.getInstance().font, "", new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
		title.setScale(.85f);
		this.attachChild(title);

        // Removes the HUD and stops the camera from following an entity, so the window placed at
        // the current center stays put.
        camera.setHUD(null);
        camera.setChaseEntity(null);
        setPosition(camera.getCenterX(), camera.getCenterY());
        
        // Attached last, after the title and position are set, so it appears complete.
        scene.attachChild(this);
	}
}
