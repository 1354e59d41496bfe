/*
 * A transparent overlay scene showing a centred, semi-opaque dialog with a title and confirm and
 * cancel buttons. The constructor builds the dialog under one entity placed at the bound camera's
 * centre, attaches the buttons, then calls display, which records the mode flag and sets the
 * title. Confirm reads that flag when the finger lifts. In rate mode it records the rating, opens
 * the store page and credits coins; otherwise it stores a flipped connection flag. Both buttons
 * hand the host scene a child scene passed in at construction, and both play a press sound on
 * touch down.
 */
package com.taldetra.hedgehog.imposter.extras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class RateWindow extends Scene {

	//VARIABLES
	
	private Scene childScene;
	
	private ButtonSprite confirmButton,cancelButton;	
	private Text Titletext;
	
	private TiledSprite star1, star2, star3;
	private Sprite frame;
	private String bestScore = "0";
	/**
	 * connected is reset to false by each display call, and it decides which value confirm stores
	 * when not in rate mode.
	 */
	private boolean connected = false, displayed = false, type = false;//if type=true -> rate ELSE facebook
	
	private Entity entity;
	private Scene all;
	private SharedPreferences prefs, facebookPrefs;
	private Music music;
	//CONSTRUCTOR
	
	public RateWindow(final VertexBufferObjectManager vbo, final Scene scene, final BoundCamera boundCamera, boolean type, Music music, Scene childScene) 
	{
		
		// all and childScene hold the same passed-in scene; confirm restores the host with all in
		// one branch and childScene in the other, and cancel uses childScene.
		this.all=childScene;
		setBackgroundEnabled(false);
		this.childScene = childScene;
		this.music = music;
		facebookPrefs=ResourcesManager.getInstance().activity.getSharedPreferences("facebook",Context.MODE_PRIVATE);
		prefs=ResourcesManager.getInstance().activity.getSharedPreferences("sound",Context.MODE_PRIVATE);
		// With binding on action down, a button keeps getting move and up events after the finger
		// slides off it, so a press that starts on a button still reaches that button's release
		// branch.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.entity = new Entity();
		this.entity.setPosition(boundCamera.getCenterX(), boundCamera.getCenterY());
		this.entity.setAlpha(0f);
		
		final float dialogrectwidth =ResourcesManager.getInstance().dialogrectwidth;
		final float dialogrectheight = ResourcesManager.getInstance().dialogrectheight;
		Rectangle rectangle = new Rectangle(0f, 0f, dialogrectwidth, dialogrectheight, vbo);
		rectangle.setColor(Color.BLACK);
		rectangle.setAlpha(0.65f);
		this.entity.attachChild(rectangle);
		
		// The long placeholder's length sets the Text's character capacity, so any title later set
		// through display must be no longer than it.
		Titletext = new Text(0f, 25f,ResourcesManager.getInstance().font, "##############################################################################################", new TextOptions(HorizontalAlign.CENTER),ResourcesManager.getInstance().vbom);
		Titletext.setScale(0.58f);
		this.entity.attachChild(Titletext);
		
		attachButtons(ResourcesManager.getInstance(),scene);

		attachChild(this.entity);
		display(scene, ResourcesManager.getInstance().camera, type);
	}
	 
	
	//CLASS LOGIC
	
	private void attachButtons(final ResourcesManager rmanager,final Scene scene)
	{		
		
		final VertexBufferObjectManager vbom = rmanager.vbom;
		confirmButton = new ButtonSprite(120f, -250f, rmanager.confirmbutton_region, vbom)
		{
			boolean canExecute = false;
			@Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
            {
					
                    if(pSceneTouchEvent.isActionUp()){
						// type here is the instance field set by display, so the mode chosen by
						// the latest display call decides the branch.
						if (type) {
							prefs.edit().putBoolean("gameRated",true).commit();
			
							ResourcesManager.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ResourcesManager.getInstance().activity.getPackageName())));
							// Replaces the dialog on the host scene with the passed-in child
							// scene.
							scene.clearChildScene();
							scene.setChildScene(childScene);
							SharedPreferences prefs_play = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
							// Adds 500 to the stored count, for example 120 becomes 620; a missing
							// key counts as 0.
							int coinsCollected=prefs_play.getInt("coinsCollectedGP", 0)+500;		
							prefs_play.edit().putInt("coinsCollectedGP", coinsCollected).commit();
						}
						else {
							// Stores the opposite of the connected field, but leaves the field
							// itself unchanged.
							if (connected) {
								facebookPrefs.edit().putBoolean("connected", false).commit();
								scene.setChildScene(all);
							}
							else {
								facebookPrefs.edit().putBoolean("connected", true).commit();
								scene.setChildScene(all);
							}
						}
                    }else if(pSceneTouchEvent.isActionDown()){
						if(ResourcesManager.getInstance().bubble_sound != null)
							ResourcesManager.getInstance().bubble_sound.play();
					}
                    
          
                    // Passing the event on to ButtonSprite keeps its pressed and normal states
                    // updating.
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
            
          
		};
		
		cancelButton = new ButtonSprite(-120, -250f, rmanager.cancelbutton_region, vbom)
		{
			@Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
            {
				
				    
                    if(pSceneTouchEvent.isActionUp()){
                    	// The scene swap is posted to the update thread, so the child-scene change
                    	// happens between engine updates rather than inside the touch callback.
                    	rmanager.engine.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {	
								scene.clearChildScene();
								scene.setChildScene(childScene);
							}
						});
                    }else if(pSceneTouchEvent.isActionDown()){
						if(ResourcesManager.getInstance().bubble_sound != null)
							ResourcesManager.getInstance().bubble_sound.play();
					}
                    
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
            
          
		};
		this.entity.attachChild(confirmButton);
		this.entity.attachChild(cancelButton);
		

		
		// Only registered touch areas receive touches, so each button must be registered on this
		// scene as well as attached to the entity.
		this.registerTouchArea(confirmButton);
		this.registerTouchArea(cancelButton);

	}
	
	
	
	/**
	 * display can be called again on an existing window to switch mode; it resets connected, then
	 * uses the rate string from resources in rate mode, or an empty title otherwise.
	 */
	public void display(Scene scene,Camera camera,boolean type){
    	
		String title;
		this.type = type;
		connected = false;
		if (type) {
			title = ResourcesManager.getInstance().activity.getString(R.string.rate);
		}
		else {
			title = "";
		}
		Titletext.setText(title);
	}
	
}
