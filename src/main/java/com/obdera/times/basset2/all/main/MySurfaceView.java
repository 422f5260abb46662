/*
 * Builds and drives a touch-controlled animated pet screen on a surface view. The constructor
 * loads the background and button textures, registers sounds, builds one frame-sequence animation
 * per pet action, places the button sprites and hands everything to a renderer before starting the
 * intro sequence. Touches go through onTouchDown, which hit-tests the photo button, body areas and
 * buttons in a fixed order; each pet action stops every animation and sound, starts one animation
 * and records its code in mStatus. The photo button combines mStatus and mHash to rebuild the path
 * of the frame on screen. A handler posts interstitial ads once enough action taps have been
 * counted.
 */
package com.obdera.times.basset2.all.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obdera.times.basset2.all.CandroidSurfaceView;
import com.obdera.times.basset2.all.background.Background;
import com.obdera.times.basset2.all.background.FixedBackground;
import com.obdera.times.basset2.all.background.MultibleBackground;
import com.obdera.times.basset2.all.game.GameActivity;
import com.obdera.times.basset2.all.renderable.FileAnimation;
import com.obdera.times.basset2.all.renderable.Sprite;
import com.obdera.times.basset2.all.renderer.SurfaceRenderer;
import com.obdera.times.basset2.all.sound.SFXManager;
import com.obdera.times.basset2.all.texture.Texture;
import com.obdera.times.basset2.all.texture.TextureAtlas;
import com.obdera.times.basset2.all.texture.TextureManager;

import java.util.HashMap;

public class MySurfaceView extends CandroidSurfaceView {

	/**
	 * Maps status codes to printf-style frame path patterns; initMap fills keys 0 to 15, matching
	 * the values written to mStatus, and onTouchDown formats the pattern with the current frame
	 * index.
	 */
	public HashMap<Integer, String> mHash = new HashMap<Integer, String>();
	/**
	 * Created in surfaceCreated, so it is null until the surface exists; most touch branches do
	 * nothing while it is null.
	 */
	public GameBackGroundThread gThread;
	MainActivity mcontext;
	private SurfaceRenderer spriteRenderer;
	FixedBackground bluescreen;
	private PointingStick ps;
	private RateDialog rDialog;
	MultibleBackground  allinone;
	private Handler adHanderl;
	/**
	 * Set by clickOneButton and cleared by sendAdMessage, so at most one ad message is posted per
	 * batch of taps.
	 */
	boolean isclicked = false;
	/**
	 * Starts true so the constructor plays the prologue once, and is cleared there; onTouchDown
	 * handles only the photo button while it is false, and the other touch branches run only while
	 * it is true.
	 */
	public boolean isFirstComing = true;
	/**
	 * Code of the animation last started (12 prologue, 3 to 6 body areas, 7 to 11 action buttons);
	 * it is a key into mHash, and its default 0 maps to the idle1 pattern.
	 */
	public int mStatus;
	
	/**
	 * Holds the last frame path built for the photo screen and keeps its value between taps.
	 */
	private String fileName;
	
	private SFXManager sfx;
	
	private GoogleAnalytics analytics;
	private Tracker tracker;
	
	FileAnimation petAni_prologue;
	FileAnimation petAni_action1;	
	FileAnimation petAni_action2;
	FileAnimation petAni_action3;
	FileAnimation petAni_action4;
	FileAnimation petAni_action5;
	FileAnimation petAni_idle1;
	FileAnimation petAni_idle2;
	FileAnimation petAni_idle3;
	FileAnimation petAni_left;
	FileAnimation petAni_right;
	FileAnimation petAni_head;
	FileAnimation petAni_laugh;
	FileAnimation petAni_trunl;
	FileAnimation petAni_trunr;
	public FileAnimation petAni_listen;
	public FileAnimation petAni_speak;
	
	/**
	 * Each IMG_ count sizes its texture array and sets how many frames loadAnimation loads,
	 * numbered from zero; for example 97 loads action1_000.jpg through action1_096.jpg, so a count
	 * must match the files present.
	 */
	int IMG_ACTION1 = 97;
	Texture[] petTexture_action1 = new Texture[IMG_ACTION1];
	
	int IMG_ACTION2 = 61;
	Texture[] petTexture_action2 = new Texture[IMG_ACTION2];
	
	int IMG_ACTION3 = 85;
	Texture[] petTexture_action3 = new Texture[IMG_ACTION3];
	
	int IMG_ACTION4 = 73;
	Texture[] petTexture_action4 = new Texture[IMG_ACTION4];
	
	int IMG_ACTION5 = 85;
	Texture[] petTexture_action5 = new Texture[IMG_ACTION5];
		
	int IMG_IDLE1 = 25;
	Texture[] petTexture_idle1 = new Texture[IMG_IDLE1];
	
	int IMG_IDLE2 = 37;
	Texture[] petTexture_idle2 = new Texture[IMG_IDLE2];
	
	int IMG_IDLE3 = 20;
	Texture[] petTexture_idle3 = new Texture[IMG_IDLE3];
	
	int IMG_PROLOGUE = 37;
	Texture[] petTexture_prologue = new Texture[IMG_PROLOGUE];
	
	int IMG_LEFT = 25;
	Texture[] petTexture_left = new Texture[IMG_LEFT];
	
	int IMG_RIGHT = 25;
	Texture[] petTexture_right = new Texture[IMG_RIGHT];
	
    int IMG_LAUGH = 25;
	Texture[] petTexture_laugh = new Texture[IMG_LAUGH];
	
    int IMG_HEAD = 25;
	Texture[] petTexture_head = new Texture[IMG_HEAD];
	
    int IMG_TRUNL = 25;
	Texture[] petTexture_trunl = new Texture[IMG_TRUNL];
	
    int IMG_TRUNR = 25;
	Texture[] petTexture_trunr = new Texture[IMG_TRUNR];
	
    /**
     * The listen animation has a single frame, loaded from a fixed name rather than a numbered
     * pattern.
     */
    int IMG_LISTEN = 1;
	Texture[] petTexture_listen = new Texture[IMG_LISTEN];
	
    int IMG_SPEAK = 9;
	Texture[] petTexture_speak = new Texture[IMG_SPEAK];
	

	private Texture blueBackground;

	private Texture btnAction1;
	private Texture btnAction2;
	private Texture btnAction3;
	private Texture btnAction4;
	private Texture btnAction5;
	private Texture btnActiontip;
	private Texture btnGame;
	private Texture btnPhoto;
	private Texture btnMore;
	private Texture btnOther;

	private Sprite btnAction1_spt;
	private Sprite btnAction2_spt;
	private Sprite btnAction3_spt;
	private Sprite btnAction4_spt;
	private Sprite btnAction5_spt;
	private Sprite btnActionTip_spt;

	private Sprite btnGame_spt;
	private Sprite btnPhoto_spt;
	private Sprite btnMore_spt;
	private Sprite btnOther_spt;
	
	public DisplayMetrics dismetric;

	/**
	 * Order matters here: loadSound must run before loadAnimation, which hands sfx to the
	 * animations, and both must finish before the animations are registered and before
	 * stopAnimation is called for the prologue.
	 */
	public MySurfaceView(Context context, DisplayMetrics dm) {
		super(context, dm);

		mcontext = (MainActivity) context;
		dismetric = dm;
		// Set the surface renderer
		this.spriteRenderer = new SurfaceRenderer();

		// Only the background and button textures go into this atlas; the animation frames are
		// passed straight to each FileAnimation.
		TextureAtlas atlas = new TextureAtlas();

		blueBackground = new Texture("drawable/bg.jpg");
		atlas.addTexture(blueBackground);
			
		btnAction1 = new Texture("drawable/btn_act1_normal.png");
		atlas.addTexture(btnAction1);
		
		btnAction2 = new Texture("drawable/btn_act2_normal.png");
		atlas.addTexture(btnAction2);
		
		btnAction3 = new Texture("drawable/btn_act3_normal.png");
		atlas.addTexture(btnAction3);
		
		btnAction4 = new Texture("drawable/btn_act4_normal.png");
		atlas.addTexture(btnAction4);
		
		btnAction5 = new Texture("drawable/btn_act5_normal.png");
		atlas.addTexture(btnAction5);
		
		btnActiontip = new Texture("drawable/btn_tip_normal.png");
		atlas.addTexture(btnActiontip);
		
        btnGame = new Texture("drawable/game.png");
		atlas.addTexture(btnGame);
		
		btnPhoto = new Texture("drawable/camera.png");
		atlas.addTexture(btnPhoto);
		
		btnMore = new Texture("drawable/more.png");
		atlas.addTexture(btnMore);
		
		btnOther = new Texture("drawable/other.png");
		atlas.addTexture(btnOther);
		
		// Loads every texture added to the atlas above, using the activity context.
		TextureManager.load(context, atlas);
		
		//Load sound
		loadSound();
		
		//Load animation
		loadAnimation();

		// Background, touch areas and rating dialog
		bluescreen = new FixedBackground(blueBackground, dismetric);
		// touchLocale results 1 to 4 select the head, belly, left and right animations in
		// onTouchDown.
		ps = new PointingStick(dismetric);
		// A single fixed layer, wrapped in MultibleBackground so the renderer gets one background
		// object.
		Background[] myBGs = new Background[]{
		    bluescreen
		}; 
		allinone = new MultibleBackground(myBGs);		
		rDialog = new RateDialog(mcontext);

		// Add the pet animations to the renderer
		
		spriteRenderer.addRenderable(petAni_action1);
		spriteRenderer.addRenderable(petAni_action2);
		spriteRenderer.addRenderable(petAni_action3);
		spriteRenderer.addRenderable(petAni_action4);
		spriteRenderer.addRenderable(petAni_action5);
		
		spriteRenderer.addRenderable(petAni_idle1);
		spriteRenderer.addRenderable(petAni_idle2);
		spriteRenderer.addRenderable(petAni_idle3);
		
		spriteRenderer.addRenderable(petAni_prologue);
		spriteRenderer.addRenderable(petAni_laugh);
		spriteRenderer.addRenderable(petAni_left);
		spriteRenderer.addRenderable(petAni_head);
		spriteRenderer.addRenderable(petAni_right);
		spriteRenderer.addRenderable(petAni_trunr);
		spriteRenderer.addRenderable(petAni_trunl);
		
		spriteRenderer.addRenderable(petAni_listen);
		spriteRenderer.addRenderable(petAni_speak);
		
		// Button sprites are registered on the same renderer after all the pet animations.
		addButton();
		
		initMap();

		// The background is set before the renderer is started.
		spriteRenderer.setBackground(allinone);
		setRendererAndStart(spriteRenderer);
		
		//Prologue
		if (isFirstComing) {
			// Every animation was created stopped, so this leaves the prologue as the only one
			// running; mStatus 12 makes a photo tap during the intro use the prologue pattern.
			stopAnimation();
			isFirstComing = false;
			petAni_prologue.start();
			mStatus = 12;
		}
		
		// For message 0 an interstitial is requested once touch_count exceeds 1, so the second
		// counted tap is the first that can show one. The count resets only when the activity
		// reports the ad was shown, so a failed attempt is retried on the next message. Any other
		// message is reported as not handled.
		adHanderl = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				boolean isSuccess = false ;
				if (msg.what == 0) {
					if (touch_count > 1) {
						Log.i("Ads", "Handler showInterstitialAds ");
						if (mcontext.showInterstitialAds()) {
							touch_count = 0;
							Log.i("Ads", "showInterstitialAds sucess");
						}
					}
					isSuccess = true;
				}
				return isSuccess;
			}
		});
		
		// Obtain the shared Tracker instance.
		analytics = GoogleAnalytics.getInstance(context);
		tracker = analytics.newTracker("UA-00000000-0"); // Replace with actual tracker/property Id
		tracker.setScreenName("Talking Basset");
		// One event is sent each time this view is constructed.
		tracker.send(new HitBuilders.EventBuilder()
	    .setCategory("UX")
	    .setAction("click")
	    .setLabel("submit")
	    .build());
	}
	
	/**
	 * Incremented once per pet-action tap and reset to zero only after an interstitial is shown.
	 */
	int touch_count = 0;
	/**
	 * Called only from the body-area and action-button branches; the navigation buttons do not
	 * count toward ads.
	 */
	public void clickOneButton(){
		isclicked = true;
		touch_count ++;
	}
	
	/**
	 * Does nothing unless a pet action was tapped since the last call; the message is posted with
	 * zero delay, so the ad check runs later on the handler's looper instead of inside this call.
	 */
	public void sendAdMessage(){
		if (isclicked) {
			adHanderl.sendEmptyMessageDelayed(0, 0);
			isclicked = false;
			Log.i("Ads", "sendAdMessage ");
		}
	}
	
	/**
	 * Paths here match the ones loadAnimation uses for the same animation, e.g. key 5 is the
	 * touchfeet2 pattern used by petAni_left, so the photo screen gets the same image that is on
	 * screen.
	 */
	private void initMap(){
		mHash.put(13, "animation/speak/speak_%03d.jpg");
		mHash.put(12, "animation/prologue/prologue_%03d.jpg");
		mHash.put(1, "animation/turnr/turnright_%03d.jpg");
		mHash.put(2, "animation/turnl/turnleft_%03d.jpg");
		mHash.put(3, "animation/head/touchhead_%03d.jpg");
		mHash.put(4, "animation/belly/touchbelly_%03d.jpg");
		mHash.put(5, "animation/feet/touchfeet2_%03d.jpg");
		mHash.put(6, "animation/feet2/touchfeet1_%03d.jpg");
		
		mHash.put(7, "animation/action1/action1_%03d.jpg");
		mHash.put(8, "animation/action2/action2_%03d.jpg");
		mHash.put(9, "animation/action3/action3_%03d.jpg");
		mHash.put(10, "animation/action4/action4_%03d.jpg");
		mHash.put(11, "animation/action5/action5_%03d.jpg");
		
		mHash.put(0, "animation/idle1/idle1_%03d.jpg");
		mHash.put(14, "animation/idle2/idle2_%03d.jpg");
		mHash.put(15, "animation/idle3/idle3_%03d.jpg");
	}

	/**
	 * The keys registered here are the names referenced by the soundlist entries and by
	 * stopAnimation; both turn animations share TRUN.
	 */
	private void loadSound() {
		sfx = new SFXManager(mcontext);
		sfx.addSound("PROLOGUE", "sounds/prologue.mp3");
		sfx.addSound("ACTION1", "sounds/action1.mp3");
		sfx.addSound("ACTION2", "sounds/action2.mp3");
		sfx.addSound("ACTION3", "sounds/action3.mp3");
		sfx.addSound("ACTION4", "sounds/action4.mp3");
		sfx.addSound("ACTION5", "sounds/action5.mp3");
		
		sfx.addSound("LEFT", "sounds/leftfoot.mp3");
		sfx.addSound("RIGHT", "sounds/rightfoot.mp3");
		
		sfx.addSound("HEAD", "sounds/head.mp3");
		sfx.addSound("LAUGH", "sounds/laugh.mp3");
		sfx.addSound("TRUN", "sounds/trun.mp3");
	}

	/**
	 * Each block fills a texture array from a zero-padded numbered pattern, then builds a
	 * full-screen FileAnimation with 70 as its fourth argument (80 for listen and speak) and stops
	 * it straight away. Animations with audio receive the shared sfx and a soundlist entry tying a
	 * string key to a sound name from loadSound.
	 */
	private void loadAnimation() {
		for (int i = 0; i < IMG_ACTION1; i++) {
			// %03d pads the index to three digits: i = 7 gives action1_007.jpg.
			petTexture_action1[i] = new Texture(String.format("animation/action1/action1_%03d.jpg", i));
		}	
		petAni_action1 = new FileAnimation(mcontext, petTexture_action1,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_action1.stop();
		petAni_action1.sfx = sfx;
		petAni_action1.soundlist.put("4", "ACTION1");
		
		for (int i = 0; i < IMG_ACTION2; i++) {
			petTexture_action2[i] = new Texture(String.format("animation/action2/action2_%03d.jpg", i));
		}	
		petAni_action2 = new FileAnimation(mcontext, petTexture_action2,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_action2.stop();
		petAni_action2.sfx = sfx;
		petAni_action2.soundlist.put("6", "ACTION2");
		
		for (int i = 0; i < IMG_ACTION3; i++) {
			petTexture_action3[i] = new Texture(String.format("animation/action3/action3_%03d.jpg", i));
		}	
		petAni_action3 = new FileAnimation(mcontext, petTexture_action3,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_action3.stop();
		petAni_action3.sfx = sfx;
		petAni_action3.soundlist.put("1", "ACTION3");
		
		for (int i = 0; i < IMG_ACTION4; i++) {
			petTexture_action4[i] = new Texture(String.format("animation/action4/action4_%03d.jpg", i));
		}	
		petAni_action4 = new FileAnimation(mcontext, petTexture_action4,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_action4.stop();
		petAni_action4.sfx = sfx;
		petAni_action4.soundlist.put("10", "ACTION4");
		
		for (int i = 0; i < IMG_ACTION5; i++) {
			petTexture_action5[i] = new Texture(String.format("animation/action5/action5_%03d.jpg", i));
		}	
		petAni_action5 = new FileAnimation(mcontext, petTexture_action5,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_action5.stop();
		petAni_action5.sfx = sfx;
		petAni_action5.soundlist.put("5", "ACTION5");
		
		for (int i = 0; i < IMG_IDLE1; i++) {
			petTexture_idle1[i] = new Texture(String.format("animation/idle1/idle1_%03d.jpg", i));
		}	
		petAni_idle1 = new FileAnimation(mcontext, petTexture_idle1,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		// The idle animations get no sfx or soundlist entry, so they play silently.
		petAni_idle1.stop();
		
		for (int i = 0; i < IMG_IDLE2; i++) {
			petTexture_idle2[i] = new Texture(String.format("animation/idle2/idle2_%03d.jpg", i));
		}	
		petAni_idle2 = new FileAnimation(mcontext, petTexture_idle2,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_idle2.stop();
		
		for (int i = 0; i < IMG_IDLE3; i++) {
			petTexture_idle3[i] = new Texture(String.format("animation/idle3/idle3_%03d.jpg", i));
		}	
		petAni_idle3 = new FileAnimation(mcontext, petTexture_idle3,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_idle3.stop();
				
		for (int i = 0; i < IMG_PROLOGUE; i++) {
			petTexture_prologue[i] = new Texture(String.format("animation/prologue/prologue_%03d.jpg", i));
		}	
		petAni_prologue = new FileAnimation(mcontext, petTexture_prologue,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_prologue.stop();
		petAni_prologue.sfx = sfx;
		petAni_prologue.soundlist.put("2", "PROLOGUE");
		
		for (int i = 0; i < IMG_LEFT; i++) {
			// The left animation uses the touchfeet2 files and the right one the touchfeet1 files,
			// matching mHash keys 5 and 6.
			petTexture_left[i] = new Texture(String.format("animation/feet/touchfeet2_%03d.jpg", i));
		}	
		petAni_left = new FileAnimation(mcontext, petTexture_left,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_left.stop();
		petAni_left.sfx = sfx;
		petAni_left.soundlist.put("3", "LEFT");
		
		for (int i = 0; i < IMG_RIGHT; i++) {
			petTexture_right[i] = new Texture(String.format("animation/feet2/touchfeet1_%03d.jpg", i));
		}	
		petAni_right = new FileAnimation(mcontext, petTexture_right,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_right.stop();
		petAni_right.sfx = sfx;
		petAni_right.soundlist.put("3", "RIGHT");
		
		for (int i = 0; i < IMG_HEAD; i++) {
			petTexture_head[i] = new Texture(String.format("animation/head/touchhead_%03d.jpg", i));
		}	
		petAni_head = new FileAnimation(mcontext, petTexture_head,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_head.stop();
		petAni_head.sfx = sfx;
		petAni_head.soundlist.put("2", "HEAD");
		
		for (int i = 0; i < IMG_LAUGH; i++) {
			petTexture_laugh[i] = new Texture(String.format("animation/belly/touchbelly_%03d.jpg", i));
		}	
		petAni_laugh = new FileAnimation(mcontext, petTexture_laugh,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_laugh.stop();
		petAni_laugh.sfx = sfx;
		petAni_laugh.soundlist.put("2", "LAUGH");
		
		for (int i = 0; i < IMG_TRUNL; i++) {
			petTexture_trunl[i] = new Texture(String.format("animation/turnl/turnleft_%03d.jpg", i));
		}	
		petAni_trunl = new FileAnimation(mcontext, petTexture_trunl,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_trunl.stop();
		petAni_trunl.sfx = sfx;
		petAni_trunl.soundlist.put("2", "TRUN");
		
		for (int i = 0; i < IMG_TRUNR; i++) {
			petTexture_trunr[i] = new Texture(String.format("animation/turnr/turnright_%03d.jpg", i));
		}	
		petAni_trunr = new FileAnimation(mcontext, petTexture_trunr,
				dismetric.widthPixels, dismetric.heightPixels, 70, this);
		petAni_trunr.stop();
		petAni_trunr.sfx = sfx;
		petAni_trunr.soundlist.put("2", "TRUN");
		
		petTexture_listen[0] = new Texture("animation/listen/listen.jpg");
		petAni_listen = new FileAnimation(mcontext, petTexture_listen,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_listen.stop();
		// Only listen and speak are set to repeat.
		petAni_listen.setRepeat();
		
		for (int i = 0; i < IMG_SPEAK; i++) {
			petTexture_speak[i] = new Texture(String.format("animation/speak/speak_%03d.jpg", i));
		}	
		petAni_speak = new FileAnimation(mcontext, petTexture_speak,
				dismetric.widthPixels, dismetric.heightPixels, 80, this);
		petAni_speak.stop();
		petAni_speak.setRepeat();
		
	}
	
	/**
	 * Stops every animation and its sound so that the one started afterwards plays alone; idle,
	 * listen and speak have no sound to stop.
	 */
	public void stopAnimation(){
		petAni_action1.stop();
		sfx.stop("ACTION1");
		petAni_action2.stop();
		sfx.stop("ACTION2");
		petAni_action3.stop();
		sfx.stop("ACTION3");
		petAni_action4.stop();
		sfx.stop("ACTION4");
		petAni_action5.stop();
		sfx.stop("ACTION5");
		
		petAni_idle1.stop();
		petAni_idle2.stop();
		petAni_idle3.stop();
		
		petAni_prologue.stop();
		sfx.stop("PROLOGUE");
		petAni_left.stop();
		sfx.stop("LEFT");
		petAni_right.stop();
		sfx.stop("RIGHT");
		petAni_head.stop();
		sfx.stop("HEAD");
		petAni_laugh.stop();
		sfx.stop("LAUGH");
		petAni_trunl.stop();
		sfx.stop("TRUN");
		petAni_trunr.stop();
		sfx.stop("TRUN");
		
		petAni_listen.stop();
		petAni_speak.stop();
	}

	/**
	 * scaleNum is the larger of height/480 and width/320, capped at 3. For 1080x1920: 1920/480 = 4
	 * and 1080/320 = 3.375, so 4 is capped to 3; AdaptiveX is -1 and AdaptiveY 5, placing the left
	 * column at x = -10 and the right one at width - 175. For 320x480 the scale is exactly 1,
	 * giving AdaptiveX 0 and AdaptiveY 2. The exact-equality tests only match ratios that come out
	 * exactly 1 or 2.
	 */
	private void addButton() {

		float AdaptiveX;
		float AdaptiveY;
		
		float scaleNum = 1;
		float scaleNum_1 = dismetric.heightPixels*1.0f/480;
		float scaleNum_2 = dismetric.widthPixels*1.0f/320;
		if (scaleNum_1 > scaleNum_2) {
			scaleNum = scaleNum_1;
		}else{
			scaleNum = scaleNum_2;
		}		
		if (scaleNum > 3) {
			scaleNum = 3;
		}
		
		if (scaleNum == 1) {
			AdaptiveX = 0;
			AdaptiveY = 2;
		} else {
			AdaptiveX = -1;
			if (scaleNum == 2) {
				AdaptiveY = 3;
			}else if (scaleNum < 1) {
				AdaptiveY = 1;
			}else {
				AdaptiveY = 5;
			}
		}

		// The left column takes x = 10 * AdaptiveX, and its y is set 240, 170 and 100 units up
		// from the bottom, scaled by GameUtil.bitmpScaleY.
		btnAction1_spt = new Sprite(btnAction1, (int) (10 * AdaptiveX),
				(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
		btnAction1_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnAction1_spt);
		
		btnAction2_spt = new Sprite(btnAction2, (int) (10 * AdaptiveX),
				(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
		btnAction2_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnAction2_spt);
		
		btnAction3_spt = new Sprite(btnAction3, (int) (10 * AdaptiveX),
				(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
		btnAction3_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnAction3_spt);
		
		// The right column sits 35 * AdaptiveY pixels in from the right edge, at the same heights
		// as the left column.
		btnAction4_spt = new Sprite(btnAction4, (int) (dismetric.widthPixels - 35 * AdaptiveY),
				(int) (dismetric.heightPixels - 240 * GameUtil.bitmpScaleY));
		btnAction4_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnAction4_spt);
		
		btnAction5_spt = new Sprite(btnAction5, (int) (dismetric.widthPixels - 35 * AdaptiveY),
				(int) (dismetric.heightPixels - 170 * GameUtil.bitmpScaleY));
		btnAction5_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnAction5_spt);
		
		btnActionTip_spt = new Sprite(btnActiontip, (int) (dismetric.widthPixels -  35 * AdaptiveY),
				(int) (dismetric.heightPixels - 100 * GameUtil.bitmpScaleY));
		btnActionTip_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnActionTip_spt);
		
		// The top buttons use y offsets of 85 and 15 from the top edge, scaled by
		// GameUtil.bitmpScaleY.
		btnMore_spt = new Sprite(btnMore, (int) (dismetric.widthPixels - 35 * AdaptiveY), 
				(int) (85 * GameUtil.bitmpScaleY));
		btnMore_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnMore_spt);
		
		btnGame_spt = new Sprite(btnGame, (int) (dismetric.widthPixels - 35 * AdaptiveY), 
				(int) (15 * GameUtil.bitmpScaleY));
		btnGame_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnGame_spt);
		
		btnPhoto_spt = new Sprite(btnPhoto, (int) (10 * AdaptiveX), 
				(int) (15 * GameUtil.bitmpScaleY));
		btnPhoto_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnPhoto_spt);
		
		btnOther_spt = new Sprite(btnOther, (int) (10 * AdaptiveX), 
				(int) (85 * GameUtil.bitmpScaleY));
		btnOther_spt.setscale(scaleNum, scaleNum);
		spriteRenderer.addRenderable(btnOther_spt);
	}

	/**
	 * One if/else chain decides the touch and the first match wins: photo, body areas 1 to 4,
	 * action buttons 1 to 5, game, tip, more, other. Body areas are tested before the action
	 * buttons, so a point inside both starts the body animation.
	 */
	@Override
	public void onTouchDown(int touchX, int touchY, int pressure) {
		// When isFirstComing is false only the photo button is tested, and none of the else-if
		// branches below run for this touch.
		if (!isFirstComing) {
			if (btnPhoto_spt.pointOnSprite(touchX, touchY) && gThread != null) {
				gThread.setStopFlag();
				mcontext.stopRecord();
				
				// The loop finds the key equal to mStatus and formats it with the static
				// FileAnimation.mCurrent; mStatus 7 and mCurrent 12 give
				// animation/action1/action1_012.jpg. If mStatus has no key from 0 to 15, fileName
				// keeps its earlier value.
				for (int i = 0; i < 16; i++) {
		            if (i == mStatus) {
		                fileName = String.format(mHash.get(i), FileAnimation.mCurrent);
		            }
		        }
				// Falls back to idle1 frame 0 when no path has been built yet.
				if (fileName == null) {
					fileName = String.format(mHash.get(0), 0);
				}
		    	// The built path reaches PopActivity as the "bmpValue" extra.
		    	Intent pIntent = new Intent (mcontext, PopActivity.class);
		    	pIntent.putExtra("bmpValue", fileName);
		    	mcontext.startActivity(pIntent);
			}
		} else if (btnPhoto_spt.pointOnSprite(touchX, touchY) && gThread != null) {
			gThread.setStopFlag();
			mcontext.stopRecord();
			
			for (int i = 0; i < 16; i++) {
	            if (i == mStatus) {
	                fileName = String.format(mHash.get(i), FileAnimation.mCurrent);
	            }
	        }
			if (fileName == null) {
				fileName = String.format(mHash.get(0), 0);
			}
	    	Intent pIntent = new Intent (mcontext, PopActivity.class);
	    	pIntent.putExtra("bmpValue", fileName);
	    	mcontext.startActivity(pIntent);
		} else if (ps.touchLocale(touchX, touchY) == 1 && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_head.start();
			mStatus = 3;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (ps.touchLocale(touchX, touchY) == 2 && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_laugh.start();
			mStatus = 4;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (ps.touchLocale(touchX, touchY) == 3 && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_left.start();
			mStatus = 5;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (ps.touchLocale(touchX, touchY) == 4 && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_right.start();
			mStatus = 6;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (btnAction1_spt.pointOnSprite(touchX, touchY) && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_action1.start();
			mStatus = 7;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (btnAction2_spt.pointOnSprite(touchX, touchY) && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_action2.start();
			mStatus = 8;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (btnAction3_spt.pointOnSprite(touchX, touchY) && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_action3.start();
			mStatus = 9;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (btnAction4_spt.pointOnSprite(touchX, touchY) && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_action4.start();
			mStatus = 10;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (btnAction5_spt.pointOnSprite(touchX, touchY) && gThread != null) {
			clickOneButton();
			stopAnimation();
			petAni_action5.start();
			mStatus = 11;
			gThread.setStopFlag();
			mcontext.stopRecord();
		} else if (btnGame_spt.pointOnSprite(touchX, touchY) && gThread != null) {
			isFirstComing = false;
			gThread.setStopFlag();
			mcontext.stopRecord();
			mcontext.isReturnFromPuzzle = true;
			mcontext.showMoreApps();
			Intent gIntent = new Intent (mcontext, GameActivity.class);
	    	mcontext.startActivity(gIntent);
	    	mStatus = 12;
		} else if (btnActionTip_spt.pointOnSprite(touchX, touchY)) {
			mcontext.stopRecord();
			rDialog.show();
		} else if (btnMore_spt.pointOnSprite(touchX, touchY) && gThread != null) {
			gThread.setStopFlag();
			mcontext.stopRecord();
			Intent mIntent = new Intent (mcontext, DialogActivity.class);
	    	mcontext.startActivity(mIntent);
		} else if (btnOther_spt.pointOnSprite(touchX, touchY)) {
			if (gThread != null) {
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
			Intent pIntent = new Intent (mcontext, OtherGameActivity.class);
	    	mcontext.startActivity(pIntent);
		}
		// Runs for every touch, whichever branch matched or none.
		super.onTouchDown(touchX, touchY, pressure);
	}
		
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		stopAnimation();
		onDestroy();
		if (gThread != null)
			gThread.setStopFlag();
		mcontext.stopRecord();
	}	

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		gThread = new GameBackGroundThread(this);
		gThread.start();
		gThread.setStopFlag();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
	}

}
