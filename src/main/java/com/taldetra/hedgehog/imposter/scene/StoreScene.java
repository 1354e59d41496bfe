/*
 * Builds an in-game store overlay: a horizontally draggable strip of item cards, a coin counter
 * and a close button. At construction the coin balance is read from the "play_games" preferences.
 * Coin-priced cards deduct from that balance and set a boolean flag in "in_app_billing_prefs".
 * Cards with a SKU name either open an invite dialog or only log. The constructor fills the
 * fields, then calls createScene, then registers the scene on ResourcesManager; the cancel button
 * undoes that registration, clears the parent's child scene and pushes the coin count back into
 * the game scene.
 */
package com.taldetra.hedgehog.imposter.scene;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.taldetra.hedgehog.imposter.GameActivity;
import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class StoreScene extends Scene {

    private BoundCamera camera;
    SharedPreferences prefsGP;
    /**
     * Shared by every buy button. It is set on press and cleared by a 0.3 s timer, so a purchase
     * fires only when the release comes within 0.3 s of the press.
     */
    private boolean buyInTime = true;
    private ResourcesManager resourcesManager;
    private VertexBufferObjectManager vbom;
    /**
     * Field initializers run in declaration order, so act must stay above titles and price; those
     * arrays call act.getString while they are being built.
     */
    Activity act = ResourcesManager.getInstance().activity;

    private int count = 11;
    private Text coinsTxt;
    private Scene parentScene;
    private Entity entity;
    private Engine engine;
    /**
     * Right-most x the strip may be dragged to; it is the strip's x when it is created.
     */
    private float entityInitX;
    /**
     * Left-most x the strip may be dragged to, recomputed from each card placed in createScene.
     */
    private float entityEndX;
    /**
     * Strip x captured at touch-down; each drag offset is applied to this value, not to the
     * current x.
     */
    private float entityPos;
    private float newPos;
    private int moveX;
    private int currentLevel;
    private Music music;

    /**
     * titles, price, SKUS, tileIndexes, coinsPrice and sharedPrefsSuccess are parallel arrays of
     * 14 entries each. Index i describes the same card in all of them, so an edit to one must keep
     * the others aligned.
     */
    private String titles[] = {
            act.getString(R.string.store_remove_ads),
            act.getString(R.string.store_20_coins),
            act.getString(R.string.store_tapjoy_coins),
            act.getString(R.string.store_strawberry),
            act.getString(R.string.store_lollipop),
            act.getString(R.string.store_shield),
            act.getString(R.string.store_show_hidden),

            act.getString(R.string.store_100_coins),
            act.getString(R.string.store_1000_coins),
            act.getString(R.string.store_5000_coins),
            act.getString(R.string.store_10000_coins),

            act.getString(R.string.store_unlock_world2),
            act.getString(R.string.store_unlock_world3),
            act.getString(R.string.store_unlock_world4)

    };
    private String price[] = {
            "1$",
            ""+act.getString(R.string.store_free),
            ""+act.getString(R.string.store_free_tapjoy),
            ""+act.getString(R.string.store_200_coins),
            ""+act.getString(R.string.store_300_coins),
            ""+act.getString(R.string.store_250_coins),
            ""+act.getString(R.string.store_300_coins),

            ""+act.getString(R.string.store_free_invite),
            "3$",
            "9$",
            "13$",
            "3$",
            "3$",
            "3$"


    };
    /**
     * A null entry marks a card bought with coins (the else branch of the buy handler). Non-null
     * entries are matched by string in the card filter and in the handler.
     */
    private String SKUS[] = {
            "remove_ads",
            "WATCH_VIDEO_REWARDED",
            "TAPJOY_OFFERWALL",
            null,
            null,
            null,
            null,
            "INVITE_FRIENDS",
            "mushroom",
            "flower",
            "star",
            "unlock_world_2",
            "unlock_world_3",
            "unlock_world_4"

    };
    /**
     * Tile of resourcesManager.storeIcons drawn on each card; tile 8 is reused by the SKU-based
     * coin and reward cards.
     */
    private int tileIndexes[] = {
            0,
            8,
            8,
            1,2,3,4,

            8,8,8,8,
            5,
            6,
            7
    };

    /**
     * Only cards whose SKU is null are charged from this array, for example 250 coins at index 5.
     */
    private int coinsPrice[] = {
            0,
            0,
            0,

            200,300,250,300,
            0,0,0,0,
            0,0,0

    };
    private boolean onlyFreeCoins;

    private int coins;
    /**
     * Preference key set to true after a coin purchase. It is non-null exactly where SKUS is null
     * (indexes 3 to 6), so the coin branch always has a key to write.
     */
    private String sharedPrefsSuccess[] ={
            null,
            null,
            null,

            "mushroom",
            "flower",
            "star",
            "hidden_block",

            null,null,null,null,
            null,null,null

    };




    /**
     * X of the touch-down point. 0 means no drag is active, so a press at x 0 or less does not
     * start a drag.
     */
    private float canSlide = 0;
    boolean restoreHud;

    /**
     * Order matters: coins and onlyFreeCoins must be set before createScene, because the label
     * shows coins and the card filter reads onlyFreeCoins. storeOpened stays true until the cancel
     * button resets it.
     */
    public StoreScene(BoundCamera camera, ResourcesManager resourcesManager, VertexBufferObjectManager vbom, Scene parentScene,Engine engine, boolean restoreHud, int moveX, Music music, boolean onlyFreeCoins1) {
        this.restoreHud = restoreHud;
        this.camera = camera;
        this.resourcesManager = resourcesManager;
        this.vbom = vbom;
        this.parentScene = parentScene;
        this.engine = engine;
        this.moveX = moveX;
        this.music = music;
        resourcesManager.storeOpened = true;
        prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);

        coins = prefsGP.getInt("coinsCollectedGP",0);
        onlyFreeCoins = onlyFreeCoins1;
        createScene();
        resourcesManager.storeScene = this;
        this.setTouchAreaBindingOnActionDownEnabled(true);

    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if (pSceneTouchEvent.isActionDown()) {
            canSlide = pSceneTouchEvent.getX();
            entityPos  = entity.getX();
        }
        else if (pSceneTouchEvent.isActionUp()) {
            canSlide = 0;
        }
        else if (pSceneTouchEvent.isActionMove()) {
            if(canSlide > 0) {
                // The finger's displacement is added to the start x. For example, a touch-down at
                // 800 with the strip at 0, then a move to 700, gives newPos = 0 - (800 - 700) =
                // -100.
                newPos = entityPos - (canSlide -  pSceneTouchEvent.getX());
                // The four branches clamp the strip between entityEndX and entityInitX. Rightward
                // drags stop at entityInitX, and leftward drags stop at entityEndX. In the
                // example, -100 falls to the third branch and is kept if entityEndX is -1000 or
                // lower.
                if(newPos >= entityPos && newPos <= entityInitX) {
                    entity.setX(newPos);
                } else if(newPos >= entityPos &&  newPos > entityInitX) {
                    entity.setX(entityInitX);
                } else if(newPos >= entityEndX) {
                    entity.setX(newPos);
                } else {
                    entity.setX(entityEndX);
                }
            }
        }
        // Passing the event on to the base scene lets the registered buy and cancel buttons still
        // receive it while a drag is being tracked.
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }

    public void createScene() {
        SharedPreferences prefs = resourcesManager.activity.getSharedPreferences(
                "in_app_billing_prefs", Context.MODE_PRIVATE);
        // The strip is created at the scene's position before setPosition below moves the scene,
        // and that starting x becomes the right drag bound.
        entity = new Entity(this.getX(), this.getY());
        entityInitX = entity.getX();

        // Offsets the scene by 600 and 352 from the camera centre, so items placed at local x 600
        // (the coin label and the cancel button) sit on the camera's horizontal centre.
        this.setPosition(camera.getCenterX() - 600, camera.getCenterY() - 352);
        this.setBackgroundEnabled(false);

        // The background is 5000 wide; the moveX branches below shift it in 1250 steps to choose
        // which part shows. moveX values 0, 1 and 2 map directly, and any other value uses -1275.
        Sprite sprite = new Sprite(2475, 352, 5000, 730,resourcesManager.load_screen_region, vbom) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }
        };

        this.attachChild(sprite);
        this.attachChild(entity);

        // An AndEngine Text sizes its character buffer from its initial string, so the padded
        // string reserves room for longer balances. The next line then sets the real label.
        coinsTxt = new Text(600,
                650,
                resourcesManager.fontSmall,
                resourcesManager.activity.getString(R.string.coins) + " XXXXXXXXXXXXXXXXX" + String.valueOf(coins),
                resourcesManager.vbom);
        coinsTxt.setText(resourcesManager.activity.getString(R.string.coins) + " " + String.valueOf(coins));
        this.attachChild(coinsTxt);


        if(moveX == 0) {
            sprite.setX(2475);
        } else if(moveX == 1) {
            sprite.setX(1225);
        } else if(moveX == 2) {
            sprite.setX(-25);
        } else {
            sprite.setX(-1275);
        }
        // Cards are 220 wide and placed 260 apart from startX. Third-party store builds start 60
        // further right.
        int spacesize = 260;
        int startX = 150;
        if(resourcesManager.isThirdPartyStoreVersion) {
            // super ugly, cant remove ADS in this version
            startX = startX + 60;
        }
        // counter counts only the cards actually placed, so filtered-out items leave no gap in the
        // strip.
        int counter = 0;
        for(int i = 0;i<SKUS.length;i++) {

            // Because && binds tighter than ||, this reads as (free-coins mode and the SKU is one
            // of the six listed names) or not free-coins mode. In free-coins mode only indexes 1,
            // 2, 7, 8, 9 and 10 pass.
            if( onlyFreeCoins && onlyFreeCoins && SKUS[i] != null && (SKUS[i].equals("INVITE_FRIENDS") || SKUS[i].equals("TAPJOY_OFFERWALL") || SKUS[i].equals("WATCH_VIDEO_REWARDED")
            || SKUS[i].equals("mushroom")|| SKUS[i].equals("flower")|| SKUS[i].equals("star"))  || (!onlyFreeCoins)) {
                // Third-party builds keep only null-SKU cards, and other builds keep every card
                // that passed the filter above. With both flags set, no SKU satisfies both tests,
                // so no card is placed.
                if(resourcesManager.isThirdPartyStoreVersion && SKUS[i] == null || !resourcesManager.isThirdPartyStoreVersion) {
                    // Card x is startX + counter * 260; for example, the third placed card sits at
                    // 150 + 520 = 670.
                    Rectangle rec = new Rectangle(startX + counter * spacesize, 400, 220, 400, vbom);
                    rec.setColor(Color.BLACK);
                    rec.setAlpha(0.5f);
                    entity.attachChild(rec);
                    // Within the 400-high card, the icon, title, price and button are placed at
                    // 4/6, 7/8, 3/8 and 1/8 of its height.
                    TiledSprite img = new TiledSprite(rec.getWidth() / 2, rec.getHeight() / 6 * 4, resourcesManager.storeIcons, vbom);
                    img.setCurrentTileIndex(tileIndexes[i]);
                    img.setScale(1.4f);
                    rec.attachChild(img);

                    Text title = new Text(rec.getWidth() / 2, rec.getHeight() / 8 * 7, resourcesManager.fontSmall, titles[i], new TextOptions(HorizontalAlign.CENTER), vbom);
                    title.setScale(0.7f);
                    rec.attachChild(title);
                    Text prize = new Text(rec.getWidth() / 2, rec.getHeight() / 8 * 3, resourcesManager.fontSmall, price[i], new TextOptions(HorizontalAlign.CENTER), vbom);
                    prize.setScale(0.7f);
                    rec.attachChild(prize);

                    Random rand = new Random();

                    // A final copy of i lets the anonymous handler read this card's entries from
                    // the parallel arrays.
                    final int index = i;
                    ButtonSprite buy = new ButtonSprite(rec.getWidth() / 2, rec.getHeight() / 8 * 1, resourcesManager.buyButton, vbom) {
                        // Per-button flag: it is set on press and cleared on an outside or cancel
                        // event, so a purchase needs a press on this same button.
                        boolean canBuy = false;

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                            if (pSceneTouchEvent.isActionDown()) {
                                canBuy = true;
                                buyInTime = true;
                                // A one-shot 0.3 s timer on this button clears the shared
                                // buyInTime flag, so a long press or a drag that ends on the
                                // button does not buy.
                                registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
                                    public void onTimePassed(final TimerHandler pTimerHandler) {
                                        buyInTime = false;
                                    }
                                }));

                            } else if (pSceneTouchEvent.isActionUp() && (canBuy) && buyInTime) {
                                if (resourcesManager.bubble_sound != null)
                                    resourcesManager.bubble_sound.play();
                                // Cards with a SKU branch by name here; null-SKU cards go to the
                                // coin purchase below.
                                if (SKUS[index] != null) {

                                    if (SKUS[index].equals("TAPJOY_OFFERWALL")) {
                                        // no action for the offerwall
                                    } else if (SKUS[index].equals("INVITE_FRIENDS")) {
                                        // When the dialog cannot be shown, the tap only plays the
                                        // sound.
                                        if (AppInviteDialog.canShow()) {

                                            AppInviteContent content = new AppInviteContent.Builder()
                                                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                                                    .build();
                                            AppInviteDialog appInviteDialog = new AppInviteDialog(resourcesManager.activity);
                                            appInviteDialog.registerCallback(
                                                    resourcesManager.activity.callbackManager,
                                                    new FacebookCallback<AppInviteDialog.Result>() {
                                                        @Override
                                                        public void onSuccess(AppInviteDialog.Result result) {
                                                            Log.e("AppInvite", "onSuccess");
                                                            // Adds 100 to the stored balance read fresh from
                                                            // preferences. updateCoins then reloads the coins
                                                            // field and the label from that stored value, so the
                                                            // field matches storage.
                                                            prefsGP.edit().putInt("coinsCollectedGP", prefsGP.getInt("coinsCollectedGP", 0) + 100).commit();

                                                            updateCoins();
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                            Log.e("AppInvite", "onCancel");
                                                            // The Toast is shown through runOnUiThread, as in
                                                            // showToast.
                                                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    Toast.makeText(resourcesManager.activity, "Error while inviting friend", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onError(FacebookException error) {
                                                            Log.e("AppInvite", "onError");
                                                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    Toast.makeText(resourcesManager.activity, "Error while inviting friend", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    });
                                            appInviteDialog.show(content);

                                        }

                                    } else if (SKUS[index].equals("WATCH_VIDEO_REWARDED")) {
                                        Log.e("Store","Watch video");
                                    }

                                } else {
                                    // A balance equal to the price is enough. For example, 450
                                    // coins at index 5 (price 250) leaves 200, which is stored and
                                    // shown. With 200 coins the no-coins toast appears and nothing
                                    // is written.
                                    if (coins >= coinsPrice[index]) {
                                        coins = coins - coinsPrice[index];
                                        prefsGP.edit().putInt("coinsCollectedGP", coins).commit();
                                        coinsTxt.setText(resourcesManager.activity.getString(R.string.coins) + " " + String.valueOf(coins));
                                        // The flag is only ever set to true, so buying the same
                                        // card again charges again and rewrites true.
                                        prefs.edit().putBoolean(sharedPrefsSuccess[index], true).commit();
                                        showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));
                                    } else {
                                        showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
                                    }
                                }


                            } else if (pSceneTouchEvent.isActionOutside()) {
                                canBuy = false;
                            } else if (pSceneTouchEvent.isActionCancel()) {
                                canBuy = false;
                            }


                            return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                        }

                    };
                    this.registerTouchArea(buy);
                    rec.attachChild(buy);
                    // The bound lets the last card be dragged to local x 1050. For example, a card
                    // at 3530 gives -(3530 - 1050) = -2480. Taking min with entityInitX keeps the
                    // left bound no further right than the start position when only a few cards
                    // exist.
                    entityEndX = Math.min(entityInitX, -(rec.getX() - 1200 + 150));
                    counter++;
                }
            }


        }

        // The cancel button acts only on release and always returns true, so every touch on it is
        // consumed.
        ButtonSprite cancel = new ButtonSprite(600, 160, resourcesManager.cancelbutton_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {

                    // Closing removes this scene from its parent and clears the storeOpened flag
                    // and the storeScene reference set in the constructor.
                    parentScene.clearChildScene();
                    resourcesManager.storeOpened = false;
                    if(resourcesManager.bubble_sound != null)
                        resourcesManager.bubble_sound.play();
                    resourcesManager.storeScene = null;
                    if(music != null) {
                        music.resume();
                    }
                    // The store's coin count is copied back into a running game scene, which then
                    // refreshes its coin display and in-app state. This is skipped once
                    // gameFinishedInApp is set.
                    if(ResourcesManager.getInstance().gameScene != null && !ResourcesManager.getInstance().gameFinishedInApp) {
                        ResourcesManager.getInstance().gameScene.coinsCollected = coins;
                        ResourcesManager.getInstance().gameScene.addToCoin();
                        ResourcesManager.getInstance().gameScene.updateInAppBillingEvents();


                    }
                    // The HUD's y is set back to 0 when restoreHud was passed to the constructor.
                    if(restoreHud) {
                        camera.getHUD().setY(0);
                    }
                    if(resourcesManager.isBossFight) {
                        // Any exception from resuming the boss music is swallowed, so the rest of
                        // the close sequence is not interrupted.
                        try {
                            resourcesManager.bossFightSound.resume();
                        } catch (Exception e) {

                        }
                    }
                }
                return true;
            }
        };
        cancel.setScale(0.7f);
        this.registerTouchArea(cancel);
        this.attachChild(cancel);
        // The banner is shown each time a store scene is built.
        GameActivity.adManager.showBanner();
    }

    /**
     * Reloads the balance from "coinsCollectedGP" and refreshes the label. It is needed after code
     * writes prefsGP directly, as the invite success callback does.
     */
    public void updateCoins() {
        coins = prefsGP.getInt("coinsCollectedGP",0);
        coinsTxt.setText(resourcesManager.activity.getString(R.string.coins) + " " + String.valueOf(coins));

    }

    /**
     * The long-duration Toast is created and shown on the activity's UI thread through
     * runOnUiThread.
     */
    private void showToast(final String str) {
        resourcesManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(resourcesManager.activity, str,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }



}
