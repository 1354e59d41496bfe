/*
 * Shows the loading label over the same wide background the level picker uses. changeFrame pans
 * that background to the world holding resourcesManager.currentLevelForLoading.
 */
package com.taldetra.hedgehog.imposter.scene;

import android.view.KeyEvent;

import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.util.GLState;

public class LoadingScene extends BaseScene
{
	Sprite bg;
	
	@Override
	public void createScene()
	{
		attachChild(bg = new Sprite(2475, 352, 5000, 720, resourcesManager.load_screen_region, vbom)
		{
		    @Override
		    protected void preDraw(GLState pGLState, Camera pCamera) 
		    {
		        super.preDraw(pGLState, pCamera);
		        pGLState.enableDither();
		    }
		});
		attachChild(new Text(600, 352, resourcesManager.fontLoad, activity.getString(R.string.loading), vbom));
	}

		
	@Override
	public void disposeScene()
	{
		
	}
	
	/**
	 * Each block of 20 levels shifts the background 1250 left: level 34 gives 2475 - 1250 = 1225,
	 * and anything above 60 uses -1275.
	 */
	public void changeFrame()
	{
		int currentLevel = resourcesManager.currentLevelForLoading;
		// Levels 20 and below, including zero or negative values, keep the first position.
		if(currentLevel <= 20)
			bg.setX(2475);
		else if(currentLevel > 20 && currentLevel <= 40)
			bg.setX(2475 - 1250);
		else if(currentLevel > 40 && currentLevel <= 60)	
			bg.setX(2475 - 1250*2);
		else
			bg.setX(2475 - 1250*3);
	}

	@Override
	public void onBackKeyPressed()
	{
		
	}

	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_LOADING;
	}

	@Override
	public boolean onKeyPressed (int keyCode, KeyEvent keyEvent)
	{
		return false;
	}

}
