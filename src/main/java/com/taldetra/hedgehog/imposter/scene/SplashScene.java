package com.taldetra.hedgehog.imposter.scene;

import android.view.KeyEvent;

import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

/**
 * First screen, shown while the menu resources load; one full-screen picture.
 */
public class SplashScene extends BaseScene
{
	// No initializer: createScene runs from the BaseScene constructor.
	private Sprite splash;

	@Override
	public void createScene()
	{
		// The sprite is 1200 by 704 px, centred at 600,352, so it covers that whole area.
		attachChild(splash = new Sprite(600, 352, 1200, 704, resourcesManager.splash_region, vbom)
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera)
			{
				super.preDraw(pGLState, pCamera);
				// Dither is turned on just before this sprite draws.
				pGLState.enableDither();
			}
		});
	}

	/**
	 * Called once the menu is on screen and the splash texture is unloaded.
	 */
	@Override
	public void disposeScene()
	{
		// The sprite is detached first, then the scene itself.
		splash.detachSelf();
		this.detachSelf();
	}

	/**
	 * Back is ignored while the splash shows.
	 */
	@Override
	public void onBackKeyPressed()
	{

	}

	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_SPLASH;
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent keyEvent)
	{
		// Returns false so key events are not consumed here.
		return false;
	}

}
