package com.taldetra.hedgehog.imposter.scene;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.extras.LevelCompleteWindow;
import com.taldetra.hedgehog.imposter.extras.UserDataCustom;
import com.taldetra.hedgehog.imposter.object.BlockBase;
import com.taldetra.hedgehog.imposter.object.BlockBonus;
import com.taldetra.hedgehog.imposter.object.FlameBullet;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.object.enemies.EnemyBase;
import java.util.ArrayList;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene {

	private ArrayList<FlameBullet> activeBullets;
	
	private BlockBase[][] blocksArray;
	public TMXTiledMap mTMXTiledMap;
	
	
	public Player player;
	
	private Text coinText;
	
	
	public int coinsCollected=0;

	
	private boolean showHiddenBlocks=false;
	

	public int beginBeforeEnd=0;
	
	private boolean canDestroyBlock=true;
	private int destroyableType=1;
	
	private boolean collidedWithTrap=false;
	private boolean collidedWithEnemy=false;
	
	private PhysicsWorld physicsWorld;

	private LevelCompleteWindow levelCompleteWindow;
	

	private int bulletCount=0;
	
	
	SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs",0);
	
	
	public void changeBullets(int bulletNumber){
		
	}
	
	
	public void addToCoin(){

		coinText.setText(resourcesManager.activity.getString(R.string.coins)+"\n"+coinsCollected);

		
		coinText.registerEntityModifier(new ScaleModifier(0.5f, 1f, 1.1f,new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				coinText.setScale(1f);
				
			}
		}));
		
	}
	public void changeLifes(){
		
};
	public void addToCoinNoAnimation() {
		coinText.setText(resourcesManager.activity.getString(R.string.coins)+"\n"+coinsCollected);
		
	}

	
	
	
	private void createPhysics()
	{
		// The world steps at 60 fixed steps per second, with strong downward gravity of 35, 8
		// velocity iterations and 3 position iterations.
		physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, -35), false, 8, 3);

		physicsWorld.setContactListener(contactListener());
        registerUpdateHandler(physicsWorld);
	}
	
	
	private ContactListener contactListener()
	{
		ContactListener contactListener = new ContactListener()
		{

		    @Override
		    public void beginContact(Contact contact)
		    {
		        // Box2D gives no order for fixtures A and B, so every pair of tags is checked both
		        // ways round. Each mirrored branch has to be kept in step with its twin.
		        final Fixture x1 = contact.getFixtureA();
		        final Fixture x2 = contact.getFixtureB();

		        // Bodies with no user data are skipped. Every branch below calls equals on both
		        // tags, which would throw on null.
		        if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null)
		        {
		        	
		        	
		        	if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("ground")) 
			        {
			        	if (x2.getUserData().toString().equals("foot"))
				        {
			        		canDestroyBlock=true;
			        		// beginBeforeEnd counts the ground fixtures the foot is touching right
			        		// now. Landing work runs only on the first contact, going from 0 to 1,
			        		// so a foot that spans two ground tiles does not land twice.
			        		if (beginBeforeEnd==0)
			        		{
			        			player.increaseFootContacts();
				        		player.onGround=true;
				        		player.jumped=false;
				        		player.stopAnimation();
				        		
				        		// The idle frame is set only when the player has no horizontal
				        		// speed and still has lives, so a running or dead player keeps its
				        		// current frame.
				        		if (x2.getBody().getLinearVelocity().x==0&&player.getLifes()>0){
				        			player.setIdleTileIndex();
				        		}
				        		
				        		
				        		if (player.isRunning()&&!player.isAnimationRunning()){
				        			player.startAnimation();
				        		}			        			
			        		}
			        		
			        		// This runs for every foot-to-ground contact, even when the landing
			        		// step was skipped. endContact undoes one count per contact, so the
			        		// two stay balanced.
			        		beginBeforeEnd++;
				        	
				        }
			        	

			        } 
			        else if (x1.getBody().getUserData().equals("player") && x2.getBody().getUserData().equals("ground")) 
			        {
			        	if (x1.getUserData().toString().equals("foot"))
				        {
			        		canDestroyBlock=true;
			        		
			        		
			        		if (beginBeforeEnd==0)
			        		{
			        			player.increaseFootContacts();
				        		player.onGround=true;
				        		player.jumped=false;
				        		player.stopAnimation();
				        		
				        		if (x1.getBody().getLinearVelocity().x==0&&player.getLifes()>0){
				        			player.setIdleTileIndex();
				        		}
				        		
				        		if (player.isRunning()&&!player.isAnimationRunning()){
				        			player.startAnimation();
				        		}
			        			
			        		}
				        	
			        		beginBeforeEnd++;
				            
				        }
			        	

			        }  else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")) 
			        {
			        		collidedWithTrap=true;
				        	

			        } else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")) 
			        {
			        		collidedWithTrap=true;
				        	

			        } else if (x2.getBody().getUserData().equals("star") && x1.getBody().getUserData().equals("ground")) 
			        {
			        		
				        	
			        	// xLeft actually holds the star body's y position. If the star sits lower
			        	// than the ground's y minus both first-fixture radii, the ground's first
			        	// fixture becomes a sensor so the star can pass through. Otherwise it
			        	// stays solid.
			        	float xLeft=x2.getBody().getPosition().y;
			        	if (xLeft<x1.getBody().getPosition().y -x1.getBody().getFixtureList().get(0).getShape().getRadius()-x2.getBody().getFixtureList().get(0).getShape().getRadius()){
			        		x2.getBody().getFixtureList().get(0).setSensor(true);
			        	}  else{
			        		x2.getBody().getFixtureList().get(0).setSensor(false);
			        	}
			        	
			        	
			        	

			        } else if (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("star")) 
			        {
			        	
			        	// Here the bodies are the other way round: x2 is the ground and x1 is the
			        	// star. The body passed to setSensor is x2, the ground.
			        	float xLeft=x2.getBody().getPosition().y;
			        	if (xLeft<x1.getBody().getPosition().y -x1.getBody().getFixtureList().get(0).getShape().getRadius()-x2.getBody().getFixtureList().get(0).getShape().getRadius()){
			        		x2.getBody().getFixtureList().get(0).setSensor(true);
			        	}  else{
			        		x2.getBody().getFixtureList().get(0).setSensor(false);
			        	}
				        	
				        

			        } else if (x2.getBody().getUserData().equals("bullet") && (x1.getBody().getUserData().equals("ground")||x1.getBody().getUserData().equals("physics")))
			        {
			        	 // A bullet touching ground or a "physics" body gets a fixed upward speed
			        	 // of 8 and keeps its horizontal speed, which makes it bounce.
			        	 x2.getBody().setLinearVelocity(new Vector2(x2.getBody().getLinearVelocity().x,8));

			        } else if ((x2.getBody().getUserData().equals("ground")||x2.getBody().getUserData().equals("physics")) && x1.getBody().getUserData().equals("bullet"))
			        {
			        	 x1.getBody().setLinearVelocity(new Vector2(x1.getBody().getLinearVelocity().x,8));

			        }  else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){
			        	collidedWithEnemy=true;

			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){
			        	collidedWithEnemy=true;

			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("trap")){
			        	// Only a sliding enemy reacts to a trap. It is finished and its isSliding
			        	// flag is cleared so it cannot be finished again.
			        	EnemyBase e2=((UserDataCustom) x2.getBody().getUserData()).getObject();
			        	
			        	if (e2.isSliding){
			        		e2.FinishCollidedFromDestroyableBlock(-1);
			        		e2.isSliding=false;
			        	}
			        } else if (x1.getBody().getUserData() instanceof UserDataCustom && x2.getBody().getUserData().equals("trap")){
			        	EnemyBase e1=((UserDataCustom) x1.getBody().getUserData()).getObject();
			        	
			        	if (e1.isSliding){
			        		e1.FinishCollidedFromDestroyableBlock(-1);
			        		e1.isSliding=false;
			
			        	}
			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData() instanceof UserDataCustom){
			        	Log.e("aa", "kolizja");
			        	EnemyBase e1=((UserDataCustom) x1.getBody().getUserData()).getObject();
			        	EnemyBase e2=((UserDataCustom) x2.getBody().getUserData()).getObject();
			        	
			        	// When enemies meet, a sliding enemy finishes the one it hits, and two
			        	// sliding enemies finish each other. Already dead enemies are skipped.
			        	if (e1.isSliding && e2.isSliding){
			        		if (!e1.isDead())
			        			e1.FinishCollidedFromDestroyableBlock(-1);
			        		
			        		if (!e2.isDead())
			        			e2.FinishCollidedFromDestroyableBlock(-1);
			        		
			        	}else if (e1.isSliding){
			        		if (!e2.isDead())
			        			e2.FinishCollidedFromDestroyableBlock(-1);
			        		
			        	}else if (e2.isSliding){
			        		Log.e("1", "e2 slide");
			        		if (!e1.isDead())
			        			e1.FinishCollidedFromDestroyableBlock(-1);
			        		
			        		
			        	}else{
			        		// When neither enemy is sliding and both are alive, each one's
			        		// horizontal speed is reversed so they turn away from each other.
			        		// Vertical speed is kept.
			        		if (!e1.isDead()&&!e2.isDead()){
				        		x1.getBody().setLinearVelocity(-x1.getBody().getLinearVelocity().x,x1.getBody().getLinearVelocity().y );
				        		x2.getBody().setLinearVelocity(-x2.getBody().getLinearVelocity().x,x2.getBody().getLinearVelocity().y );
			        		}
			        	}

			        }
		        }

		    }


			@Override
		    public void endContact(Contact contact)
		    {
		        Fixture x1 = contact.getFixtureA();
		        Fixture x2 = contact.getFixtureB();

		        if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null)
		        {
		        	if (x1.getBody().getUserData().equals("ground") && x2.getBody().getUserData().equals("player")) 
			        {

		        		if (x2.getUserData().toString().equals("foot")){

		        			// The count is changed only while the player is alive and its body is
		        			// active. A dead or deactivated player keeps the count it had.
		        			if (player.getLifes()>0&&player.getBody().isActive()){
				        		// Leaving the ground counts only when the last ground contact
				        		// ends, when the count is 1. A jump started while standing on
				        		// several tiles is therefore not seen until the final contact
				        		// ends.
				        		if (beginBeforeEnd==1){
				        			player.onGround=false;
				        			player.decreaseFootContacts();
				        			player.stopAnimation();		        			
				        			if (player.getLifes()>0){
					        			if (player.jumped){
	
						        			player.animateJump();
					        			
						        			player.jumped=false;
					        			}else{
					        				player.setJumpTileIndex();

					        				// Walking off an edge without jumping at move speed 2
					        				// sets the upward speed to 3.8, which gives a small
					        				// hop.
					        				if (player.getMoveSpeed()==2)
					        					player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
					        			}
					        			
				        			}
				        			
				        			
				        		}
				        		beginBeforeEnd--;
				        		// The count is clamped at zero, so an end event with no matching
				        		// begin cannot push it negative.
				        		if (beginBeforeEnd<0){
				        			beginBeforeEnd=0;
				        		}
		        			}
		        		}
			        } 
			        else if (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("player")) 
			        {
			        	
			        		
			        	if (x1.getUserData().toString().equals("foot")){
			        
			        		if (player.getLifes()>0&&player.getBody().isActive()){
				        		if (beginBeforeEnd==1)
				        		{
				        			player.onGround=false;
				        			player.decreaseFootContacts();
				        			player.stopAnimation();
				        			
				        			if (player.getLifes()>0){
					        			if (player.jumped){
					        				
						        			player.animateJump();
					        			
						        			player.jumped=false;
					        			}else{
					        				player.setJumpTileIndex();
					        				if (player.getMoveSpeed()==2){
					        					player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
					        				}
					        			}
					        			
				        			}
				        			
				        		}
				        		beginBeforeEnd--;
				        		if (beginBeforeEnd<0){
				        			beginBeforeEnd=0;
				        		}
			        		}
			        	}
			        }  else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")) 
			        {
			        	collidedWithTrap=false;
				        	

			        } else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")) 
			        {
			        	collidedWithTrap=false;
				        	

			        }  else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){
			        	collidedWithEnemy=false;

			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){
			        	collidedWithEnemy=false;

			        }
		        }


		    }

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
				
				final Fixture x1 = contact.getFixtureA();
		        final Fixture x2 = contact.getFixtureB();
		        
		        
		        // This guard returns early when either fixture is null.
		        if (x1==null||x2==null)
		        	return;
		        if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null)
		        {
		        	// Contacts between the player and an enemy are disabled before solving, so
		        	// they produce no physical push. beginContact and endContact still fire, and
		        	// they set collidedWithEnemy.
		        	if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){
			        	contact.setEnabled(false);
			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){
			        	contact.setEnabled(false);
			        }

		        }
			}
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
				
			}


		};
		return contactListener;
	}
	
	

    
    enum COLLISION_STATE{
    	PLAYER_DIE, ENEMY_DIE,NO_COLLISION,DEFAULT
    }
    
	
	@Override
	public void createScene()
	{

	}
	
	@Override
	public void onBackKeyPressed()
	{

	}
	
	
	
	@Override
	public boolean onKeyPressed(int keycode, KeyEvent event) {
		// Key codes 29, 32, 31 and 54 are Android's A, D, S and F keys. The method returns true on
		// every path, so all keys are reported as handled.
		if (keycode==29){
			if (event.isCanceled()){
				player.cancelRun();
			}
			switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN: 
				
				player.setRun(false);
				player.startAnimation();
				break;

			case KeyEvent.ACTION_CANCEL:
				player.cancelRun();
				break;
			default:
				player.cancelRun();
				break;
			}
		}else if (keycode==32){
			switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN: 
				player.setRun(true);
				player.startAnimation();
				break;

			case KeyEvent.ACTION_CANCEL:
				player.cancelRun();
				break;
			}
		}else if (keycode==31){
			switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					break;
				
				case KeyEvent.ACTION_CANCEL:
					break;
				case KeyEvent.ACTION_UP:
				break;
			}
		}else if (keycode==54){
			
			switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN: 

				// Bullets come from a preset pool. The first inactive bullet is reused, and only
				// one is fired per key press.
				if (bulletCount>0){
					
					for (int i=0;i<activeBullets.size();i++){
						Body FB=activeBullets.get(i).body;
						if (!FB.isActive()){
							if (resourcesManager.shot_sound!=null){
								resourcesManager.shot_sound.play();
							}
							activeBullets.get(i).setVisible(true);
							FB.setActive(true);
							float x=15;
							activeBullets.get(i).setFlippedHorizontal(false);

							if (player.isFlippedHorizontal()){
								x=-15;

							}
							// Sprite pixels are turned into Box2D metres at 32 pixels per metre.
							// The bullet appears 15 pixels in front of the player, on whichever
							// side it faces.
							FB.setTransform(((player.getX()+x)/32),player.getY()/32, 0);
							activeBullets.get(i).setCanUpdate();
							activeBullets.get(i).initVelocity=x;
							activeBullets.get(i).stopAnimation();
							activeBullets.get(i).setCurrentTileIndex(0);
							// The same 15 is used as the horizontal launch speed, with its sign
							// giving the direction. The vertical speed starts at 3.
							FB.setLinearVelocity(x,3);

							changeBullets(-1);
							
							break;
						}

					}
				}
				break;

			case KeyEvent.ACTION_CANCEL:
				break;
			}

			
		}
		return true;
	}

	private ArrayList<Body[]> destroyElements=new ArrayList<Body[]>();
	private int destroyableCounter=0;
	
	private void initDestroyElements(){
		// This builds 4 sets of 4 debris bodies. The fixture def uses zero category and mask bits,
		// so the debris collides with nothing and only falls under gravity.
		for (int i=0;i<4;i++){
			Body array[]=new Body[4];
			for (int j=0;j<4;j++){
				TiledSprite animatedSprite=new TiledSprite(-100, -100, resourcesManager.destroyblock_region,vbom);
				// The tile index follows (type*3)-1. For destroyableType 1 this gives tile 2.
				animatedSprite.setCurrentTileIndex((destroyableType*3)-1);
				animatedSprite.setZIndex(3);
				animatedSprite.setScale(0.3f);
				this.attachChild(animatedSprite);

				FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0,0,0, false, (short)0, (short)0, (short)0);

				Body body = PhysicsFactory.createBoxBody(physicsWorld, animatedSprite, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
				physicsWorld.registerPhysicsConnector(new PhysicsConnector(animatedSprite, body));
				body.setUserData(animatedSprite);
				
				array[j]=body;

			}
			destroyElements.add(array);
			
		}
		

	}
	
	private void animateDestoryElements(float x, float y,int destroyableNumber){
		Body array[]=destroyElements.get(destroyableCounter);
		// The debris sets are used in rotation. With 4 sets, the fifth block destroyed in a row
		// reuses the first set, even if that set is still flying.
		destroyableCounter=(destroyableCounter+1)%destroyElements.size();
		for (int j=0;j<array.length;j++){
			Body body=array[j];
			((TiledSprite)body.getUserData()).setCurrentTileIndex(((destroyableNumber+1)*3)-1);

			// The four pieces start at the four corners of a 32-pixel block, 16 pixels from its
			// centre. The top pieces are thrown higher, at speed 17, than the bottom ones, at 14,
			// and the left and right pieces spin in opposite directions.
			if ( j==0){
				body.setTransform((x-16)/32, (y+16)/32, 0);
				body.setLinearVelocity(-2, 17);
				body.setAngularVelocity(7);
					
			}else if(j==1){
				body.setTransform((x+16)/32, (y+16)/32, 0);
				body.setLinearVelocity(2, 17);
				body.setAngularVelocity(-7);
			}else if(j==2){
				body.setTransform((x-16)/32, (y-16)/32, 0);
				body.setLinearVelocity(-2, 14);
				body.setAngularVelocity(7);
					
			}else {
				body.setTransform((x+16)/32, (y-16)/32, 0);
				body.setLinearVelocity(2, 14);
				body.setAngularVelocity(-7);
			}

		}
	}



	
	
	private ArrayList<BlockBonus> hiddenBlocksArray=new ArrayList<BlockBonus>();
	private ArrayList<Integer> hiddenBlocksRows=new ArrayList<Integer>();
	private ArrayList<Integer> hiddenBlocksCols=new ArrayList<Integer>();
	
	private void showHiddenBlocks(){
		for (int i=0;i<hiddenBlocksArray.size();i++){
			hiddenBlocksArray.get(i).setVisible(true);
			hiddenBlocksArray.get(i).body2.setActive(true);
			// A hidden block fills a 2x2 area of grid cells. The block is stored in all four
			// cells, so the row+1 and col+1 cells must lie inside blocksArray.
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)]=(BlockBase)hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)+1]=(BlockBase)hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)]=(BlockBase)hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)+1]=(BlockBase)hiddenBlocksArray.get(i);
			editLineBodies((BlockBase)hiddenBlocksArray.get(i),true);
		}
	}
	
	public void updateInAppBillingEvents(){
		

		// Each purchased item is used once. Its flag is cleared with commit straight after it is
		// applied, so a later call does not apply it again.
		if (inAppBillingPreferences.getBoolean("mushroom", false)){
			player.increasePlayerState(1);
			inAppBillingPreferences.edit().putBoolean("mushroom", false).commit();

		}
		
		if (inAppBillingPreferences.getBoolean("flower", false)){
			// The flower raises the player's state twice, with 1 and then 2, so that it gets past
			// the mushroom state.
			player.increasePlayerState(1);
			player.increasePlayerState(2);
			inAppBillingPreferences.edit().putBoolean("flower", false).commit();

		}
		
		if (inAppBillingPreferences.getBoolean("star", false)){
			player.setProtectedByStar(50);
			inAppBillingPreferences.edit().putBoolean("star", false).commit();

		}
		
		if (inAppBillingPreferences.getBoolean("hidden_block", false)){
			showHiddenBlocks=true;
			showHiddenBlocks();
			inAppBillingPreferences.edit().putBoolean("hidden_block", false).commit();

		}

	}
	
public void unloadScene(){
		
		// Any exception during teardown is swallowed. If one step fails, for example when
		// levelCompleteWindow is null, every step after it is skipped.
		try{
			
			resourcesManager.unloadTMXMap(mTMXTiledMap);
			
			resourcesManager.unloadScene(this);
			resourcesManager.unloadPhysics(physicsWorld);
			
			levelCompleteWindow.detachChildren();
			levelCompleteWindow.detachSelf();
			levelCompleteWindow=null;

			activeBullets.clear();
			

		}catch(Exception e){
			
		}
	}
	
}
