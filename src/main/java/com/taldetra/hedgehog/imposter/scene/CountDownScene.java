/*
 * Shows a level-start countdown overlay: a translucent white backdrop, a black bar above and
 * below, and a centred caption naming the level. The constructor builds these entities once.
 * start() is called for each level to reset the bars and caption. After 1.5 seconds it slides both
 * bars off screen over one second. When the lower bar arrives, the given music restarts from the
 * beginning, the overlay is removed from the parent scene, and the game is flagged as started.
 */
package com.taldetra.hedgehog.imposter.scene;

import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class CountDownScene extends Scene{
	
	private Rectangle rect1;
	private Rectangle rect2;
	private Text text;
	private CountDownScene thisScene = this;
	private Scene parent;
	private Music music;
	
	public CountDownScene(final ResourcesManager resourcesManager, VertexBufferObjectManager vbom, final Scene parentScene, final Music music) {
		
		this.setBackgroundEnabled(false);
		
		Rectangle bg = new Rectangle(600, 350, 1200, 800, vbom);
		bg.setColor(Color.WHITE);
		bg.setAlpha(0.3f);
		
		this.attachChild(bg);
		
		// The bars are 200 tall. Centred at y 604 and y 100, they cover the top band and the
		// bottom band of the 1200-wide view.
		rect1  = new Rectangle(600, 604, 1200, 200, vbom);
		rect1.setColor(Color.BLACK);
		
		rect2 = new Rectangle(600, 100, 1200, 200, vbom);
		rect2.setColor(Color.BLACK);
		
		this.attachChild(rect1);
		this.attachChild(rect2);
		
		// Placeholder number so the text reserves enough characters for later level numbers
		text = new Text(600, 352, resourcesManager.font, resourcesManager.activity.getString(R.string.count_down_scene_text) + " 99999999", new TextOptions(HorizontalAlign.CENTER), vbom);
		
		
		this.attachChild(text);
		
	}
	
	public void start(final Scene parentScene, Music music, int lvl){
		this.parent = parentScene;
		this.music = music;
		
		text.setText(ResourcesManager.getInstance().activity.getString(R.string.count_down_scene_text) + " " + lvl);
		
		// The previous run left the bars moved by their own height (rect1 at 804, rect2 at -100),
		// so a reused overlay must put them back before animating again.
		rect1.setY(604);
		rect2.setY(100);
		
		registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback()
		{
		    public void onTimePassed(final TimerHandler pTimerHandler)
		    {   	
		    	// rect1 moves from 604 to 804, one full height, which takes it clear of its band.
		    	rect1.registerEntityModifier(new MoveYModifier(1f, rect1.getY(), rect1.getY() + rect1.getHeight()));
		    	// rect2 moves the opposite way, 100 to 0. Both modifiers last one second, so
		    	// hooking only this one is enough to know both bars are done.
		    	rect2.registerEntityModifier(new MoveYModifier(1f, rect2.getY(), rect2.getY() - rect2.getHeight(), new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						
						// The field set by start() is used here, not the constructor argument. A
						// null music simply skips playback.
						if (CountDownScene.this.music != null) {
							CountDownScene.this.music.seekTo(0);
							CountDownScene.this.music.play();
						}
						// parent is only assigned in start(), so this callback relies on start()
						// having run first.
						parent.clearChildScene();
						ResourcesManager.getInstance().gameScene.gameStarted = true;
						ResourcesManager.getInstance().camera.getHUD().setY(0);
						ResourcesManager.getInstance().activity.setAdVisible(false);
					}
				}));
		    }
		}));
	}

}
