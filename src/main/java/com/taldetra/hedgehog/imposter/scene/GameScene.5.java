package com.taldetra.hedgehog.imposter.scene;

import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.extras.ParallaxLayer;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.FlameBullet;
import com.taldetra.hedgehog.imposter.object.Player;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene  {

    private HUD gameHUD;

    private Text scoreText;

    private TiledSprite rightArrow;
    private TiledSprite leftArrow;
    private TiledSprite jumpArrow;
    private TiledSprite shotArrow;
    private ButtonSprite downArrow;
    public Player player;
    SharedPreferences prefsGP;


    public TMXTiledMap mTMXTiledMap;

    private boolean canEnterPipe = false;

    private float pipeEndX, pipeEndY, pipeEnterX, maxXBounds, maxXBounds2;
    private boolean pipeTypeDownArrowEnter;

    //flame bullets
    private ArrayList<FlameBullet> activeBullets;


    public Music music;
    private int score = 0;
    public int coinsCollected = 0;
    public boolean pauseTime = false;
    public boolean levelFinished = false;
    private int currentLevel;
    public Entity bonusBackEntity;
    private boolean isWaterBonus = false;
    private int time = 400;

    private Text timeText;
    private Text coinText;

    private SharedPreferences prefs;





    private void createHUD() {


        gameHUD = new HUD();

        final Rectangle dPad = new Rectangle(180, 150, 400,160, vbom) {

            int area;

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                    case TouchEvent.ACTION_MOVE:

                        // The left half of the pad runs left and the right half runs right; area
                        // remembers the current half so ACTION_MOVE within it does not restart the
                        // animation on every event.
                        if (pTouchAreaLocalX < this.getWidth() / 2) {
                            if (area == 2 || area == 0) {
                                rightArrow.setCurrentTileIndex(0);
                                leftArrow.setCurrentTileIndex(1);
                                area = 1;
                                player.setRun(false);
                                player.startAnimation();
                            }
                        } else {
                            if (area == 1 || area == 0) {
                                rightArrow.setCurrentTileIndex(1);
                                leftArrow.setCurrentTileIndex(0);
                                area = 2;
                                player.setRun(true);
                                player.startAnimation();

                            }
                        }

                        break;
                    case TouchEvent.ACTION_UP: {
                        // area 0 means no half is held, so the next press in either half starts
                        // running again.
                        area = 0;
                        player.cancelRun();
                        rightArrow.setCurrentTileIndex(0);
                        leftArrow.setCurrentTileIndex(0);
                        break;
                    }
                }
                return true;
            }

        };
        dPad.setColor(Color.TRANSPARENT);


        Sprite controls = new Sprite(dPad.getWidth() / 2, dPad.getHeight() / 2, resourcesManager.dpad, vbom);

        rightArrow = new TiledSprite(controls.getWidth()-35, controls.getHeight() / 2, resourcesManager.dpad_button, vbom);
        rightArrow.setAlpha(0.4f);
        leftArrow = new TiledSprite(35, controls.getHeight() / 2, resourcesManager.dpad_button, vbom);
        leftArrow.setFlippedHorizontal(true);
        leftArrow.setAlpha(0.4f);
        downArrow = new ButtonSprite(controls.getWidth() / 2, 20f, resourcesManager.down_button_region, vbom){

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                switch (pSceneTouchEvent.getAction()) {

                    case TouchEvent.ACTION_DOWN:
                        player.setSquatTileIndex();
                        // canEnterPipe and the pipe fields are set elsewhere;
                        // pipeTypeDownArrowEnter chooses between entering and leaving through a
                        // pipe.
                        if(canEnterPipe){

                            if(pipeTypeDownArrowEnter) {
                                // Draw the map tiles over the player before the enter animation so
                                // the player looks like they go into the pipe.
                                sortLayers();
                                player.animateEnterPipe(pipeEnterX, maxXBounds, GameScene.this, maxXBounds2);
                                if (isWaterBonus) {
                                    player.isSwimming = true;
                                }
                            }else {
                                player.animateExitPipe(pipeEndX, pipeEndY, maxXBounds, GameScene.this);
                                if (isWaterBonus) {
                                    player.isSwimming = false;
                                }
                            }
                        }
                        break;
                    case TouchEvent.ACTION_MOVE:
                        break;
                    case TouchEvent.ACTION_UP:

                        // While inside a pipe, releasing the button must not reset the squat pose.
                        if(player.isInPipe2){
                            break;
                        }
                        // The idle pose is restored only when the player stands on something, so a
                        // squat released in mid-air keeps its pose.
                        if(player.footContacts>0) {
                            player.setIdleTileIndex();
                         }


                        break;
                }
                return true;
            }
        };
        downArrow.setAlpha(0.4f);

        final Rectangle controls2 = new Rectangle(1020, 110, 360, 160, vbom) {

            int area;
            boolean touched = false;

            boolean canShot = true;

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                switch (pSceneTouchEvent.getAction()) {

                    case TouchEvent.ACTION_DOWN:
                    case TouchEvent.ACTION_MOVE:

                        //shoot
                        if (pTouchAreaLocalX < (this.getWidth() / 2)) {
                            if (area == 2 || area == 0) {
                                jumpArrow.setCurrentTileIndex(0);
                                shotArrow.setCurrentTileIndex(1);
                                // Removes timers from the previous press, including the repeating
                                // jump timer, so switching from jump to shoot stops the jump from
                                // growing.
                                clearUpdateHandlers();
                                area = 1;

                                touched = true;

                                //running fast if the button is still held
                                registerUpdateHandler(new TimerHandler(0.7f, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        if (touched && !player.isSwimming) {
                                            player.setRunFast();
                                        }
                                    }
                                }));

                                //shooting if a flame bullet is available
                                if(player.playerState == 2) {
                                    // canShot is reset only on ACTION_UP, so holding or sliding
                                    // within the shoot half fires at most one bullet per press.
                                    if (canShot) {
                                        canShot = false;
                                        // Bullets are pooled: the first body that is not active is
                                        // reused, and if every body is active no shot is fired.
                                        for (int i = 0; i < activeBullets.size(); i++) {
                                            Body body = activeBullets.get(i).body;
                                            if (!body.isActive()) {

                                                player.startShotAnimation();

                                                //shot sound
                                                if (resourcesManager.shot_sound != null) {
                                                    resourcesManager.shot_sound.play();
                                                }

                                                activeBullets.get(i).setVisible(true);
                                                body.setActive(true);
                                                activeBullets.get(i).setScale(0.8f);
                                                float str = 25;
                                                activeBullets.get(i).setFlippedHorizontal(false);
                                                if (player.isFlippedHorizontal()) {
                                                    str = -25;
                                                    activeBullets.get(i).setFlippedHorizontal(true);
                                                }
                                                // Box2D works in meters here at 32 pixels per meter,
                                                // so pixel positions are divided by 32; the bullet
                                                // spawns 25 px ahead of the player on the side it
                                                // faces.
                                                body.setTransform((player.getX() + str) / 32.0f, player.getY() / 32.0f, 0);
                                                activeBullets.get(i).setCanUpdate();
                                                activeBullets.get(i).initVelocity = str;
                                                activeBullets.get(i).stopAnimation();
                                                activeBullets.get(i).setCurrentTileIndex(0);
                                                // str is both the spawn offset in pixels and the
                                                // horizontal velocity; a negative value sends the
                                                // bullet left when the player is flipped.
                                                body.setLinearVelocity(str, 0);
                                                activeBullets.get(i).startRotation(str);
                                                // Uses up one bullet from the player's supply once a
                                                // bullet is actually fired.
                                                changeBullets(-1);
                                                break;

                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            // Jumping is blocked while the player is resizing; area keeps
                            // ACTION_MOVE from restarting a jump each frame the finger stays in
                            // the right half.
                            if ((area == 0 || area == 1) && !player.resizing) {
                                jumpArrow.setCurrentTileIndex(1);
                                shotArrow.setCurrentTileIndex(0);
                                area = 2;
                                touched = false;
                                // If the finger is not back on the shoot half within 3.5 s, fast
                                // running drops back to slow running; touched is set afterwards so
                                // this happens only once.
                                registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        if (!touched) {
                                            player.setRunSlow();
                                            touched = true;
                                        }
                                    }
                                }));

                                //jumping, and letting user jump higher if pressing button longer
                                registerUpdateHandler(new TimerHandler(0.01f, true, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        player.addJump();
                                    }
                                }));

                                player.jump(1);


                            }

                        }
                        break;



                    case TouchEvent.ACTION_UP: {
                        canShot = true;
                        area = 0;
                        jumpArrow.setCurrentTileIndex(0);
                        shotArrow.setCurrentTileIndex(0);
                        // Stops the repeating jump timer and any pending fast-run timer before
                        // scheduling the slow-down.
                        clearUpdateHandlers();
                        touched = false;

                        registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!touched) {
                                    player.setRunSlow();
                                    touched = true;
                                }
                            }
                        }));

                        break;
                    }
                }
                return true;
            }

        };
        // Moves the pad after construction; the child arrow positions are relative to the pad, so
        // they move with it.
        controls2.setY(controls2.getY() + 50);
        controls2.setX(controls2.getX() + 20);
        controls2.setColor(Color.TRANSPARENT);


        jumpArrow = new TiledSprite(controls2.getWidth() / 4 * 3, controls2.getHeight() / 2, resourcesManager.jump_arrow_button_region, vbom);
        jumpArrow.setAlpha(0.4f);
        shotArrow = new TiledSprite(controls2.getWidth() / 4, controls2.getHeight() / 2, resourcesManager.shot_button_region, vbom);
        shotArrow.setAlpha(0.4f);

        // The jump and shoot area is tilted 45 degrees; the arrows are rotated back by the same
        // amount so their icons stay upright.
        controls2.setRotation(-45);
        jumpArrow.setRotation(-controls2.getRotation());
        shotArrow.setRotation(-controls2.getRotation());

        //pause

        ButtonSprite pauseSprite = new ButtonSprite(80, 650, resourcesManager.pause_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {


                if (pTouchEvent.isActionUp()) {

                    // Moves the HUD off screen while the pause scene is shown.
                    gameHUD.setY(-1000);



                    // The boss music is paused inside try/catch, so a failure to pause does not
                    // stop the pause scene from opening.
                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }

                    setChildScene(new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, music), false, true, true);
                    if (music != null) {
                        music.pause();
                    }
                } else if (pTouchEvent.isActionDown()) {
                    //pause sound
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }


                // The super call comes last, so the ButtonSprite keeps its own pressed state after
                // the pause handling.
                return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        pauseSprite.setScale(0.9f);

        //store
        final ButtonSprite collectCoins = new ButtonSprite(80, 550, resourcesManager.store_small_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {


                if (pTouchEvent.isActionUp()) {
                    // Moves the HUD off screen while the store is open.
                    camera.getHUD().setY(-5000);

                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }
                    // Stops the pulsing hint and restores the resting scale once the store has
                    // been opened.
                    clearEntityModifiers();
                    setScale(0.9f);
                    // Marks the store as seen so the pulsing hint is not started again.
                    prefs.edit().putBoolean("storeClicked", true).commit();

                    // Saves the current coin count so the store can read it from the prefsGP
                    // preferences.
                    prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).commit();
                    if(music != null){
                        music.pause();
                    }
                    // (currentLevel-1)/20 groups levels in blocks of 20: levels 1 to 20 give 0,
                    // and 21 to 40 give 1.
                    setChildScene(new StoreScene(camera, GameScene.this.resourcesManager, GameScene.this.vbom, GameScene.this, engine,true, (currentLevel-1)/20,music, false), false, true, true);

                } else if (pTouchEvent.isActionDown()) {
                    //button sound
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }

                return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        collectCoins.setScale(0.9f);
        // The store button pulses between 0.9 and 1.0 scale until the player has opened the store
        // once.
        if (!prefs.getBoolean("storeClicked", false)) {
            collectCoins.registerEntityModifier(new LoopEntityModifier( new SequenceEntityModifier(new ScaleModifier(1,0.9f,1),new ScaleModifier(1,1,0.9f))));
        }

        // The placeholder text sets aside room for the longest score string; the real label is
        // filled in right after.
        scoreText = new Text(220, 605, resourcesManager.fontSmall, "Score:\n0123456789", new TextOptions(HorizontalAlign.LEFT), vbom);
        scoreText.setAnchorCenter(0, 0);
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + 0);

        timeText = new Text(scoreText.getX() + 200, 605, resourcesManager.fontSmall, resourcesManager.activity.getString(R.string.time) + "\n" + time, new TextOptions(HorizontalAlign.LEFT), vbom);
        timeText.setAnchorCenter(0, 0);
        gameHUD.attachChild(timeText);


        // The long placeholder reserves glyph room in the text buffer for the coin label and
        // larger counts.
        coinText = new Text(timeText.getX() + 200, 605, resourcesManager.fontSmall, "Coins:\nXXXXXXXXXXXXXXXXXXXX" + coinsCollected, new TextOptions(HorizontalAlign.LEFT), vbom);
        coinText.setText(resourcesManager.activity.getString(R.string.coins)+"\n" + coinsCollected);
        coinText.setAnchorCenter(0, 0);
        gameHUD.attachChild(coinText);



        // Positioned from coinText, so moving the coin label also moves this button.
        ButtonSprite coinsPlusButton = new ButtonSprite(coinText.getX() + 185, 668, resourcesManager.plus_coins_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {


               if (pTouchEvent.isActionUp()) {
                   camera.getHUD().setY(-5000);

                   if (resourcesManager.isBossFight) {
                       try {
                           resourcesManager.bossFightSound.pause();
                       } catch (Exception e) {
                       }
                   }
                   if(music != null){
                       music.pause();
                   }

                   setChildScene(new StoreScene(camera, GameScene.this.resourcesManager, GameScene.this.vbom, GameScene.this, engine, true, (currentLevel-1)/20,music, true), false, true, true);


                } else if (pTouchEvent.isActionDown()) {
                    //button sound
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }

                return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        coinsPlusButton.setScale(0.85f);

        gameHUD.attachChild(coinsPlusButton);
        gameHUD.registerTouchArea(coinsPlusButton);


        // Once a finger goes down on a control, later moves and the release stay with that control
        // even if the finger slides off it.
        gameHUD.setTouchAreaBindingOnActionDownEnabled(true);

        gameHUD.registerTouchArea(pauseSprite);

        // controls2 is registered before dPad and downArrow, so for overlapping touch areas the
        // registration order decides which one gets the event.
        gameHUD.registerTouchArea(controls2);
        gameHUD.registerTouchArea(dPad);
        gameHUD.registerTouchArea(downArrow);
        gameHUD.registerTouchArea(collectCoins);

        controls.attachChild(leftArrow);
        controls.attachChild(rightArrow);
        controls.attachChild(downArrow);
        controls.setAlpha(0.4f);

        dPad.attachChild(controls);
        controls2.attachChild(jumpArrow);
        controls2.attachChild(shotArrow);

        gameHUD.attachChild(collectCoins);
        gameHUD.attachChild(pauseSprite);
        gameHUD.attachChild(scoreText);
        gameHUD.attachChild(controls2);
        gameHUD.attachChild(dPad);

        camera.setHUD(gameHUD);

    }

    /**
     * A finished level cannot be paused.
     */
    public void pauseScene(){
        if(!levelFinished){
            gameHUD.setY(-1000);
            setChildScene(new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine,  currentLevel, music), false, true, true);
        }
    }

    /**
     * Reverses sortLayers: the player is drawn over the map again.
     */
    public void sortLayersBack(){
        mTMXTiledMap.setZIndex(0);
        player.setZIndex(3);
        sortChildren();
    }

    /**
     * The player is put behind the map tiles.
     */
    public void sortLayers() {

        mTMXTiledMap.setZIndex(1);//tiles in front of player, so it is like
        // he is going out from pipe or from tunnel
        player.setZIndex(0);

        sortChildren();
    }

    private void updateTime() {

        // Ticks twice a second, so each time unit lasts 0.5 s; time 400 gives 200 s of play.
        registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {
            boolean animationStarted = false;
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                // Pausing freezes the clock without removing the timer.
                if (!pauseTime) {
                    if (time > 0) {
                        // The hurry-up warning runs once, when 50 or fewer time units are left.
                        if(time <= 50 && !animationStarted){
                            //animate time and play sound
                            timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.9f, 1, 1.1f), new ScaleModifier(0.9f, 1.1f, 1))));
                            animationStarted = true;
                            final Text hurryUpText = new Text(600, 450, resourcesManager.font, resourcesManager.activity.getString(R.string.hurry_up), vbom);
                            gameHUD.attachChild(hurryUpText);
                            if(resourcesManager.runningtime_sound != null){
                                resourcesManager.runningtime_sound.play();
                            }

                            // The hurry-up text stays fully visible for 2 s, then fades out over 5
                            // s.
                            registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    hurryUpText.registerEntityModifier(new AlphaModifier(5, 1, 0));
                                }
                            }));

                        }
                        timeText.setText(resourcesManager.activity.getString(R.string.time) +"\n" + time);

                    } else {
                        playerDie(true, true);
                    }
                    time--;
                }
            }
        }));
    }


    private void createBackground() {
        // The parallax width is two map widths of 32 px tiles.
        ParallaxLayer layer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 2 * 32, true);

        int z = -4;
        float depth = 0.5f;
        int index = 0;

        Sprite sprite;
        //background layers, the last region is the farthest
        for (int i = resourcesManager.backgroundRegions.size() - 1; i >= 0; i--) {
            sprite = new Sprite(600, 352, 1200, 704, ResourcesManager.getInstance().backgroundRegions.get(i), vbom);
            layer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(z + depth * index, sprite, true, 1));
            index++;
        }
        attachChild(layer);

        // The bonus background entity starts hidden.
        bonusBackEntity = new Entity(0,0);
        bonusBackEntity.setVisible(false);
        this.attachChild(bonusBackEntity);


    }

    public void addToScore(int i) {
        // The score label is updated and pulses to 1.1 over 0.5 s, then snaps back to scale 1.
        score += i;
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);

        scoreText.registerEntityModifier(new ScaleModifier(0.5f, 1,1.1f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                scoreText.setScale(1);
            }
        }));

    }


}
