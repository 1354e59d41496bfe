/*
 * A transparent overlay scene with two horizontal sliders, for sound-effect and music volume, and
 * a confirm button. Each slider maps its x position linearly onto a 0 to 1 volume over a 400-unit
 * track. It applies that volume to the engine's sound or music manager while dragging, and saves
 * it to the "sound" preferences when the drag ends. The constructor lays out a dark rectangle and
 * the slider tracks, builds the buttons, then calls display. display reads the saved volumes back
 * into knob positions, adds the labels and centres the screen on the camera. Confirm returns the
 * host scene to the passed-in menu scene.
 */
package com.taldetra.hedgehog.imposter.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.Camera;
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

public class SoundAdjustScreen extends Scene {

	//VARIABLES
	
	private ButtonSprite sfx,mfx;	
	private Text titletext, titletext1;
	
	private TiledSprite star1, star2, star3;
	private Rectangle rect;
	private String bestScore = "0";
	private float centerY = 400;
	private float centerX;
	/**
	 * Slider bounds in the rectangle's coordinates, centerX-200 to centerX+200, giving the
	 * 400-unit span used in every volume conversion.
	 */
	int xMin, xMax;
	private SharedPreferences prefs;
	private MenuScene all;
	//CONSTRUCTOR
	
	public SoundAdjustScreen(final VertexBufferObjectManager vbo, final Scene scene, MenuScene all) 
	{
		
		// centerX is still 0 here, so these values are provisional; attachButtons recomputes them
		// after centerX is set from the dialog width.
		xMin = (int) (centerX-200);
		xMax = (int) (centerX+200);
		this.setBackgroundEnabled(false);
		this.all=all;
		prefs=ResourcesManager.getInstance().activity.getSharedPreferences("sound",Context.MODE_PRIVATE);
		this.setTouchAreaBindingOnActionDownEnabled(true);
		
		final float dialogrectwidth =ResourcesManager.getInstance().dialogrectwidth;
		final float dialogrectheight = ResourcesManager.getInstance().dialogrectheight;
		
		// For example, a width of 800 gives centerX 400, and the tracks then run from 200 to 600.
		this.centerX = dialogrectwidth/2;
		this.rect = new Rectangle(0f, 0f, dialogrectwidth, dialogrectheight, vbo);
		this.rect.setColor(Color.BLACK);
		this.rect.setAlpha(0.5f);
		this.attachChild(this.rect);
		
		
		Sprite sfxTrack = new Sprite(centerX, centerY+280f,ResourcesManager.getInstance().sound_adjust_region, vbo);
		Sprite mfxTrack = new Sprite(centerX, centerY+115f,ResourcesManager.getInstance().sound_adjust_region, vbo);
		rect.attachChild(sfxTrack);
		rect.attachChild(mfxTrack);
		
		
		attachButtons(ResourcesManager.getInstance(),scene);

		display(scene, ResourcesManager.getInstance().camera, all);
	}
	
	//CLASS LOGIC
	
	private void attachButtons(final ResourcesManager rmanager,final Scene scene)
	{		
		
		final VertexBufferObjectManager vbom = rmanager.vbom;
		ButtonSprite yes = new ButtonSprite(centerX, centerY-90f, rmanager.confirmbutton_region, vbom)
		{
			@Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
            {
					// The base handler runs first so the button's pressed state updates; the
					// method then returns true, consuming every event.
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    if(pSceneTouchEvent.isActionUp()){
                    	// The switch back to the menu scene is posted to the update thread rather
                    	// than done inside the touch callback.
                    	rmanager.engine.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								scene.setChildScene(all);
							}
						});
                    	return true;
                    }else if(pSceneTouchEvent.isActionDown()){
						if(ResourcesManager.getInstance().bubble_sound != null)
							ResourcesManager.getInstance().bubble_sound.play();
					}
                   
                    return true;
            }
            
          
		};
		
		xMin = (int) (centerX-200);
		xMax = (int) (centerX+200);
		// The starting x is xMin plus 400 times the saved value. A saved 0.5 with centerX 400 puts
		// the knob at 400, and an unset value defaults to 1, which is the right end.
		sfx = new ButtonSprite(centerX-200+400*prefs.getFloat("sound_effects",1f), centerY+280, ResourcesManager.getInstance().slider_button_region, ResourcesManager.getInstance().vbom) {
			boolean canMove=false;
			@Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// canMove is set on touch down and cleared by any event that is neither down nor
				// move, so only moves that follow a down on this knob drag it.
				if (pSceneTouchEvent.isActionDown())
					canMove=true;
				else if (pSceneTouchEvent.isActionMove()) {
					if (canMove && this.getX()>=xMin && this.getX()<=xMax) {
						// The touch's scene x minus 300 becomes the knob's target x, clamped to
						// the track. With xMin 200 and xMax 600, a touch at 950 gives 650, which
						// clamps to 600 for a volume of 1.0.
						if (pSceneTouchEvent.getX()-300 < xMin) {
							this.setX(xMin);
						}
						else if (pSceneTouchEvent.getX()-300 > xMax) {
							this.setX(xMax);
						}
						else {
							this.setX(pSceneTouchEvent.getX()-300);
						}
						// (x - xMin)/400 turns the knob position back into a 0 to 1 volume, so x
						// 400 with xMin 200 gives 0.5.
						ResourcesManager.getInstance().engine.getSoundManager().setMasterVolume((this.getX()-xMin)/400);
	            }
				}
				else {
					// Up or cancel ends the drag and commits the same ratio, so the next screen
					// built reads it back as the knob position.
					canMove=false;
					prefs.edit().putFloat("sound_effects", (this.getX()-xMin)/400).commit();
				}
	            return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	        }
		};
		
		// Same slider logic as sfx, but it drives the music manager and the "sound_music" key.
		mfx = new ButtonSprite(centerX-200+400*prefs.getFloat("sound_music", 1f), centerY+115, ResourcesManager.getInstance().slider_button_region, ResourcesManager.getInstance().vbom) {
			boolean canMove=false;
			@Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown())
					canMove=true;
				else if (pSceneTouchEvent.isActionMove()) {
					if (canMove && this.getX()>=xMin && this.getX()<=xMax) {
						if (pSceneTouchEvent.getX()-300 < xMin) {
							this.setX(xMin);
						}
						else if (pSceneTouchEvent.getX()-300 > xMax) {
							this.setX(xMax);
						}
						else {
							this.setX(pSceneTouchEvent.getX()-300);
						}
						ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume((this.getX()-xMin)/400);
	            }
				}
				else {
					canMove=false;
					prefs.edit().putFloat("sound_music", (this.getX()-xMin)/400).commit();
				}
	            return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	        }
		};
		
		rect.attachChild(sfx);
		rect.attachChild(mfx);
		// The knobs and the confirm button are drawn as children of the rectangle, but they must
		// be registered on this scene for touches to reach them.
		this.registerTouchArea(sfx);
		this.registerTouchArea(mfx);
		rect.attachChild(yes);
		this.registerTouchArea(yes);
		

	}
	
	
	
	public void display(Scene scene,Camera camera,MenuScene all){
    	this.all=all;
    	// Reading both keys again lets a reused screen show saved changes; an unset music value
    	// puts the knob at 0.3 of the track here, not at the right end as in the constructor.
    	mfx.setX(centerX-200+400*prefs.getFloat("sound_music", 0.3f));
		sfx.setX(centerX-200+400*prefs.getFloat("sound_effects", 1f));
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		// Removes the HUD and stops the camera following an entity while this screen is shown.
		camera.setHUD(null);
		camera.setChaseEntity(null);
		titletext =new Text(centerX-160, 172+centerY, ResourcesManager.getInstance().font, "MFX", new TextOptions(HorizontalAlign.LEFT), ResourcesManager.getInstance().vbom);
		titletext.setScale(0.55f);
		rect.attachChild(titletext);
		titletext1 =new Text(centerX-160, centerY+336, ResourcesManager.getInstance().font, "SFX", new TextOptions(HorizontalAlign.LEFT), ResourcesManager.getInstance().vbom);
		titletext1.setScale(0.55f);
		rect.attachChild(titletext1);
    	// The rectangle and everything on it are laid out from 0,0, so moving the scene to the
    	// camera centre plus 20 on y moves the whole dialog.
    	this.setPosition(camera.getCenterX(), camera.getCenterY()+20);
	}
	
}
