/*
 * Builds the main menu scene. On creation it sets up a rating prompt and stores default volumes in
 * preferences, then applies them. It may show a reward dialog, starts the menu music, prepares a
 * countdown scene and counts each creation in two preference files. A menu child scene with three
 * scaled sprite items sends clicks to onMenuItemClicked. Ten sparkle sprites pulse and spin on
 * looping modifiers behind it.
 */
package com.taldetra.hedgehog.imposter.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;

import com.taldetra.hedgehog.imposter.GameActivity;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.extras.SoundAdjustScreen;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;

public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener
{
	private MenuScene menuChildScene;
	private Music music;
	private SharedPreferences prefs, facebookPrefs;
	/**
	 * These IDs are the keys shared by the SpriteMenuItem constructors and the switch in
	 * onMenuItemClicked; the two must agree.
	 */
	private final int MENU_PLAY = 0, MENU_OPTIONS = 1, MENU_EXIT = 2,
			MENU_SOUND = 3, MENU_RATE=4, MENU_SHARE=5, MENU_OTHER=6;
	private Sprite soundDisabled;
	private boolean isSoundEnabled = true;
	SequenceEntityModifier modifier = null;
	@Override
	public void createScene() {
		
		// monitor() records this launch, and it has to run before showRateDialogIfMeetsConditions
		// below so the launch counts toward the launch-times threshold of 3.
		AppRate.with(resourcesManager.activity)
		.setInstallDays(0)
		.setLaunchTimes(3)
		.setRemindInterval(2)
		.setShowLaterButton(true)
		.setDebug(false)
		.setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
		    @Override
		    public void onClickButton(int which) {
		    }
		})
		.monitor();
		// Android dialogs must be created on the UI thread, so the condition check is posted
		// there.
		resourcesManager.activity.runOnUiThread(new Runnable() {
	        public void run() {
	            // Show a dialog if meets conditions
	        	AppRate.showRateDialogIfMeetsConditions(resourcesManager.activity);
	        }
		});
		resourcesManager.activity.setAdVisible(false);
		setTouchAreaBindingOnActionDownEnabled(true);
		createBackground();
		createMenuChildScene();
		this.camera.setChaseEntity(null);
		// The firstStart counter goes up each time this scene is created, not once per process.
		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("sound",
				ResourcesManager.getInstance().activity.MODE_PRIVATE);
		prefs.edit()
		.putInt("firstStart", (prefs.getInt("firstStart", 0) + 1)).commit(); 
		// A missing key reads as -100, below zero, so the defaults (music 0.2, effects 1.0) are
		// written only once. Any stored value of zero or more is kept, so a muted 0.0 survives.
		if (prefs.getFloat("sound_music", -100f) < 0f)
		{
			prefs.edit().putFloat("sound_music", 0.2f).commit();
		}
		if (prefs.getFloat("sound_effects", -100f) < 0f)
		{
			prefs.edit().putFloat("sound_effects", 1.0f).commit();
		}
		// After the writes above both keys exist, so the 1.0f fallbacks here never take effect.
		ResourcesManager.getInstance().engine
		.getMusicManager().setMasterVolume(
				prefs.getFloat("sound_music", 1.0f));
		ResourcesManager.getInstance().engine
		.getSoundManager().setMasterVolume(
				prefs.getFloat("sound_effects", 1.0f));
		// The flag is not cleared here, so the dialog appears on every creation while it stays
		// set.
		if (resourcesManager.showAppGratisInfo)
		{
			resourcesManager.activity
			.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							resourcesManager.activity);

					alert.setTitle("Congrats!");
					alert.setMessage(resourcesManager.reward_message);
					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Canceled.
									dialog.cancel();
								}
							});
					alert.show();
				}
			});
		}
		music = ResourcesManager.getInstance().menu_music;
				// Play is called only when the track is not already playing, so coming back to the
				// menu does not restart it.
				if (music != null && ! music.isPlaying()){
					music.play();
				}
		facebookPrefs = this.activity.getSharedPreferences("facebook",activity.MODE_PRIVATE );
		
	  
	  // The countdown scene is built here with this scene and the menu music, and is kept on
	  // ResourcesManager for later use.
	  ResourcesManager.getInstance().countDownScene = new CountDownScene(resourcesManager, vbom, this, music);
	    SharedPreferences gPrefs = ResourcesManager.getInstance().activity.getSharedPreferences("play_games",
				ResourcesManager.getInstance().activity.MODE_PRIVATE);
		gPrefs.edit()
		.putInt("timesPlayedGP", (gPrefs.getInt("timesPlayedGP", 0) + 1)).commit(); 
		
		
		GameActivity.adManager.showBanner();
	}
	/**
	 * Back ends the whole process instead of going to another scene.
	 */
	@Override
	public void onBackKeyPressed() {
		System.exit(0);
		
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_MENU;
	}

	@Override
	public void disposeScene() {

	}
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {
		// The click sound plays before the switch, so it plays for every item, including IDs that
		// fall to default.
		if (resourcesManager.bubble_sound != null)
			resourcesManager.bubble_sound.play();
		
		switch (pMenuItem.getID())
		{
		case MENU_PLAY:
			// Menu textures are released before the level select scene loads.
			resourcesManager.unloadMenuTextures();
			SceneManager.getInstance().loadLevelSelectScene(engine);

			return true;
		case MENU_OPTIONS:
			

			return true;
		case MENU_EXIT:
			
  // The exit item shows the rating dialog directly, without the conditions checked in createScene;
  // the menu stays open.
  ResourcesManager.getInstance().activity .runOnUiThread(new Runnable() {
           public void run() {
    AppRate.with(ResourcesManager.getInstance().activity)
    		.showRateDialog(ResourcesManager.getInstance().activity);
    		}
});
			return true;
			
		case MENU_SOUND:
			// A scene holds one child scene, so this replaces menuChildScene, and the menu items
			// get no touches while the sound screen is shown.
			setChildScene(new SoundAdjustScreen(vbom,
					this , menuChildScene));
			return true;
		case MENU_RATE:
			 activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + activity.getPackageName())));
			return true;
			
		case MENU_OTHER:
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio")));
			return true;

		default:
			return false;
		}

	}

	/**
	 * The 1200x704 sprite is centred at (600, 352), so with centre anchoring it covers 0..1200 by
	 * 0..704. Dithering is enabled in preDraw to soften banding in the background.
	 */
	private void createBackground() {
		attachChild(new Sprite(600f, 352f,
				1200f, 704f,
				resourcesManager.menu_background_region, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		});
	}

	private void createMenuChildScene() {
		menuChildScene = new MenuScene(camera);
		// The decorator scales an item to 1.1 while it is selected and back to 1 when it is not.
		final IMenuItem playMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_PLAY,
						resourcesManager.play_region, vbom), 1.1f, 1);

		final IMenuItem optionMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_SOUND,
						resourcesManager.sound_region, vbom), 1.1f, 1);

		final IMenuItem exitMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_EXIT,
						resourcesManager.exit_region, vbom), 1.1f, 1);

		menuChildScene.addMenuItem(playMenuItem);
		menuChildScene.addMenuItem(optionMenuItem);
		menuChildScene.addMenuItem(exitMenuItem);

		// buildAnimations lays out the items, so the setPosition calls below must come after it or
		// they would be overwritten.
		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);
 
	
		// Play is at x 700, exit at 900 and sound at 1100, all on y 200.
		playMenuItem.setPosition(700,
				 200);
		optionMenuItem.setPosition(1100,
				 200);
		exitMenuItem.setPosition(900,
				 200);

		menuChildScene.setOnMenuItemClickListener(this);
		// The coordinates are paired by index, and the loop runs over particleX.length, so both
		// arrays must stay the same length.
		final float[] particleX = { 410, 314, 450, 530, 670, 750, 890, 640,
				320, 790 };

		final float[] particleY = { 530, 370, 430, 370, 460, 370, 470, 360,
				460, 450 };

		for (int i = 0; i < particleX.length; i++) {
			final AnimatedSprite effect = new AnimatedSprite(particleX[i],
					particleY[i], resourcesManager.menu_effects_region, vbom);
			// Scale 0 hides the sparkle until the first ScaleModifier grows it.
			effect.setScale(0f);
			attachChild(effect);
			final Random r = new Random();
			// The delay is (1 or 2) × (1 to under 2), between 1 and just under 4 s. For example,
			// nextInt 1 and nextFloat 0.5 give 2 × 1.5 = 3 s. Then comes 0.6 s growing to 0.35 and
			// 0.6 s shrinking to 0. Each loop repeats the same delay, chosen once at construction.
			final LoopEntityModifier modifier = new LoopEntityModifier(
					new SequenceEntityModifier(
							new DelayModifier((r.nextInt(2) + 1)
									* (r.nextFloat() + 1)),
							new ScaleModifier(0.6f, 0f, 0.35f), new ScaleModifier(0.6f, 0.35f, 0f, new IEntityModifier.IEntityModifierListener(){

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									
								}
								
							})));
			// Each 0.06 s step turns the sprite by 1 to under 3 degrees, about 17 to 50 degrees
			// per second. It runs at the same time as the pulse modifier.
			effect.registerEntityModifier(new LoopEntityModifier(
					new RotationByModifier(0.06f, r.nextInt(2) + 1
							+ r.nextFloat())));
			effect.registerEntityModifier(modifier);

		}
		// The menu is set as the child scene last, so it draws over the background and sparkles.
		setChildScene(menuChildScene);

	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		return false;
	}

}
