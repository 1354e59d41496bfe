/*
 * Base for the game's scenes. Both constructors copy the engine, activity, vertex buffer manager
 * and camera out of the ResourcesManager singleton into protected fields and then call
 * createScene, so a subclass can build its entities with those fields already set. Subclasses also
 * supply key handling, their scene type and disposal.
 */
package com.taldetra.hedgehog.imposter.base;

import android.app.Activity;
import android.view.KeyEvent;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene
{
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------
 
    protected ResourcesManager resourcesManager;
    protected Engine engine;
    protected Activity activity;
    protected BoundCamera camera;
    protected VertexBufferObjectManager vbom;
 
    //---------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------
 
    public BaseScene()
    {
        this.resourcesManager = ResourcesManager.getInstance();
        this.engine = resourcesManager.engine;
        this.activity = resourcesManager.activity;
        this.vbom = resourcesManager.vbom;
        // ResourcesManager must have these fields filled before any scene is built, or the
        // subclass sees nulls.
        this.camera = resourcesManager.camera;
        // Called last so the fields above are ready. It runs inside the superclass constructor, so
        // subclass field initializers have not run yet at this point.
        createScene();
    }
    
    public BaseScene(int where)
    {
        this.resourcesManager = ResourcesManager.getInstance();
        this.engine = resourcesManager.engine;
        this.activity = resourcesManager.activity;
        this.vbom = resourcesManager.vbom;
        this.camera = resourcesManager.camera;
        createScene();
    }
 
    //---------------------------------------------
    // ABSTRACTION
    //---------------------------------------------
 
    public abstract void createScene();
 
    public abstract void onBackKeyPressed();
 
    public abstract SceneManager.SceneType getSceneType();
 
    /**
     * Counterpart to createScene, for releasing what a subclass attached.
     */
    public abstract void disposeScene();
    
    public abstract boolean onKeyPressed(final int pKeyCode, final KeyEvent pEvent);
}
