/*
 * One activity hosts every screen by swapping layouts with setContentView, so after each swap
 * getScreenItems reloads the button fields and the listeners are attached again. Tapping the saber
 * base toggles the blade image, the looping hum in mpSaber and the SensorLightSaber accelerometer
 * listener together. IsSaberOpened keeps that state across layout rebuilds and the
 * onStop/onRestart cycle. selectcharacter and showingFullScreen are public because
 * SensorLightSaber reads them to colour and animate the full-screen view. The picker and
 * configuration screens call back into setCharacter and ApplyConfig, which rebuild the main screen
 * and restore the character and blade visibility.
 */
package com.org.lightsaber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class LightSaber extends Activity 
{

	private ImageButton btCharacter;
	private ImageButton btConfig;
	private ImageButton btSound;
	private ImageButton btInformation;
	private ImageButton btFullScreen;
	private ImageButton btSaberBase;
	private ImageButton btSaber;
	
	/* Variables */
	private SensorManager mSensorManager;
	/**
	 * Registered for accelerometer events only while the saber is open, in setSaberState and
	 * onRestart; unregistered on close and in onStop.
	 */
	private SensorLightSaber mSensorLightSaber;
	/**
	 * Saber state kept outside the views, because each layout swap recreates btSaber with the
	 * visibility the layout defines; the rebuild methods read this flag to restore it.
	 */
	private boolean IsSaberOpened = false;
	public boolean showingFullScreen = false;
	/**
	 * Sensitivity index 0, 1 or 2 from the configuration screen; starts at 1 and is passed to
	 * Configuration.setRadio to pre-check the matching button.
	 */
	private int sensibilityLevel = 1;
	/**
	 * Starts as a plain player so the null check in setSound passes and the first tap releases it
	 * and creates the theme player.
	 */
	private MediaPlayer mpTheme = new MediaPlayer();
	/**
	 * Replaced in onCreate by the player built from the lightsaberpulse resource.
	 */
	private MediaPlayer mpSaber = new MediaPlayer();
	/**
	 * Key of the current character, compared against the same five literals in changeCharacter,
	 * setFullScreen and SensorLightSaber.
	 */
	public String selectcharacter = "vader";
	
	
	/* Standard Function Called on the Application Init */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        /* Create objects for general porpouse */
        mpSaber = MediaPlayer.create(this, R.raw.lightsaberpulse);
        mpSaber.setLooping(true);
        mSensorLightSaber = new SensorLightSaber();
		mSensorLightSaber.setObject(this);
		// Builds the swing and hit players, which needs the activity set just above as their
		// context.
		mSensorLightSaber.prepareAll();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        /* Start the interface for the user */
        Start();
    }
    
    /* Show the main screen */
    public void Start()
    {
    	// Start only attaches listeners; unlike the rebuild methods it applies no character and no
    	// blade visibility, so the layout's own backgrounds show.
    	setContentView(R.layout.main);
        getScreenItems();
        btCharacter.setOnClickListener(OnClickCharacter());
        btInformation.setOnClickListener(OnClickInformation());
        btConfig.setOnClickListener(OnClickConfig());
        btSound.setOnClickListener(onClickSound());
        btFullScreen.setOnClickListener(onClickFullScreen());
        btSaberBase.setOnClickListener(onClickSaberBase());
    }
    
    /* Apply the sensor level selected by the user */
    public void ApplyConfig(int Level)
    {
    	setContentView(R.layout.main);
        getScreenItems();
        btCharacter.setOnClickListener(OnClickCharacter());
        btInformation.setOnClickListener(OnClickInformation());
        btConfig.setOnClickListener(OnClickConfig());
        btSound.setOnClickListener(onClickSound());
        btFullScreen.setOnClickListener(onClickFullScreen());
        btSaberBase.setOnClickListener(onClickSaberBase());
        
        // The thresholds change on the live listener object, so the new level takes effect even
        // while it stays registered; level 2, for example, gives 250 and 750.
        mSensorLightSaber.setLevel(Level);
        sensibilityLevel = Level;
        // Reapplies the stored character because the newly inflated layout carries its default
        // backgrounds.
        changeCharacter(selectcharacter); 
        if(!IsSaberOpened)
        {
        	btSaber.setVisibility(View.INVISIBLE);
        }
        else
        {
        	btSaber.setVisibility(View.VISIBLE);
        }
    }
    
    /* Set the character selected by the user */
    public void setCharacter(String name)
    {
    	setContentView(R.layout.main);
        getScreenItems();
        btCharacter.setOnClickListener(OnClickCharacter());
        btInformation.setOnClickListener(OnClickInformation());
        btConfig.setOnClickListener(OnClickConfig());
        btSound.setOnClickListener(onClickSound());
        btFullScreen.setOnClickListener(onClickFullScreen());
        btSaberBase.setOnClickListener(onClickSaberBase());
        changeCharacter(name);
        if(!IsSaberOpened)
        {
        	btSaber.setVisibility(View.INVISIBLE);
        }
        else
        {
        	btSaber.setVisibility(View.VISIBLE);
        }
    }
    
    /* All the screens that has character uses this function */
    private void changeCharacter(String name)
    {
    	// Each key sets a portrait and a blade colour; "yoda", for example, gives the yoda
    	// portrait and greensaber. A key matching none of the branches leaves both backgrounds as
    	// inflated but is still stored below.
    	if(name == "luke")
    	{
    		btCharacter.setBackgroundResource(R.drawable.luke);
    		btSaber.setBackgroundResource(R.drawable.bluesaber);
    	}
    	if(name == "vader")
    	{
    		btCharacter.setBackgroundResource(R.drawable.darthvader);
    		btSaber.setBackgroundResource(R.drawable.redsaber);
    	}
    	if(name == "yoda")
    	{
    		btCharacter.setBackgroundResource(R.drawable.yoda);
    		btSaber.setBackgroundResource(R.drawable.greensaber);
    	}
    	if(name == "macewindu")
    	{
    		btCharacter.setBackgroundResource(R.drawable.macewindu);
    		btSaber.setBackgroundResource(R.drawable.purplesaber);
    	}
    	if(name == "sentineljedi")
    	{
    		btCharacter.setBackgroundResource(R.drawable.sentineljedi);
    		btSaber.setBackgroundResource(R.drawable.yellowsaber);
    	}
    	selectcharacter = name;
    }
    
    /* Changes the sensor level */
    public void setSensorLevel(int level)
    {
    	//Not in use
    }
    
    /* Stop all the system in case of the program closes */
    protected void onStop()
    {
    	// Both players are released here, so onRestart must create new ones before any start or
    	// isPlaying call.
    	mpTheme.release();
		mpSaber.release();
    	mSensorManager.unregisterListener(mSensorLightSaber);
    	super.onStop();
    }
    
    /* Make the players released in onStop again, and bring back an open saber */
    protected void onRestart()
    {
    	super.onRestart();
    	// The theme does not resume; a fresh empty player keeps it silent until the sound button
    	// is tapped again.
    	mpTheme = new MediaPlayer();
    	mpSaber = MediaPlayer.create(this, R.raw.lightsaberpulse);
    	mpSaber.setLooping(true);
    	// A saber that was open before onStop gets its hum and sensor listener back, matching the
    	// unregister done in onStop.
    	if(IsSaberOpened)
    	{
    		mpSaber.start();
    		mSensorManager.registerListener(mSensorLightSaber,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_FASTEST);
    	}
    }

    
    /* Lighter listener for the button saber base image */
    private View.OnClickListener onClickSaberBase() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	setSaberState();
	        }
	    };
	}
    
    /* Animation Lighter and Dispose */
    private void setSaberState()
    {
    	// The blade's visibility is the toggle state; IsSaberOpened is updated in step so later
    	// screen rebuilds can restore it.
    	if(btSaber.getVisibility() == View.VISIBLE)
    	{
    		setSoundSaber(false);
    		btSaber.setVisibility(View.INVISIBLE);
    		IsSaberOpened = false;
    		// Pausing rather than releasing keeps the player prepared, so the next open can start
    		// it again without creating it anew.
    		mpSaber.setLooping(false);
    		mpSaber.pause();
    		mSensorManager.unregisterListener(mSensorLightSaber);
       	}
    	else
    	{
    		setSoundSaber(true);
    		btSaber.setVisibility(View.VISIBLE);
    		IsSaberOpened = true;
    		mpSaber.setLooping(true);
    		mpSaber.start();
    		// SENSOR_DELAY_FASTEST delivers events as fast as the device allows; SensorLightSaber
    		// itself ignores events within 100 ms of the last handled one.
    		mSensorManager.registerListener(mSensorLightSaber,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_FASTEST);
    	}
    }
    
    /* Set the sound for the represented animation */
    private void setSoundSaber(boolean IsOpen)
    {
    	MediaPlayer mp;
    	// true picks the lightsaber_02 clip, false the saberup clip.
    	if(IsOpen)
    	{
    		// A new player is made per toggle, so the one-shot sound plays over the looping hum. It
    		// is released once played.
    		mp = MediaPlayer.create(LightSaber.this, R.raw.lightsaber_02);
    	}
    	else
    	{
    		mp = MediaPlayer.create(LightSaber.this, R.raw.saberup);
    	}
    	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
    	{
    		public void onCompletion(MediaPlayer played)
    		{
    			played.release();
    		}
    	});
    	mp.start();
	}
    
	/* Listener for the button fullscreen */
	private View.OnClickListener onClickFullScreen()
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        setFullScreen();
	       }

	    };
    }
	
	/* Prepare and show on the correct color a full screen for the backgroud */
	private void setFullScreen()
	{
		// Allowed only while the saber is open, because the full-screen view shows the blade
		// colour as an animation.
		if(IsSaberOpened)
		{
			setContentView(R.layout.fulscreen);
			showToast("To return just tap in the screen");
			// Looked up after the layout swap; SensorLightSaber looks the same view up again on
			// each strong swing rather than keeping this reference.
			ImageButton imfullscreen = (ImageButton) findViewById(R.imbutton.imfullscreen);
			// The animation resource follows the same keys as changeCharacter, so "luke" gives
			// shot_blue. Here it is only set as the background; SensorLightSaber runs it on a
			// strong swing.
			if(selectcharacter == "yoda")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_green);
			}
			if(selectcharacter == "vader")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_red);
			}
			if(selectcharacter == "luke")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_blue);
			}
			if(selectcharacter == "macewindu")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_purple);
			}
			if(selectcharacter == "sentineljedi")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_yellow);
			}
			// SensorLightSaber only looks up and animates imfullscreen while this is true.
			showingFullScreen = true;
			imfullscreen.setOnClickListener(new View.OnClickListener() 
			{
		        public void onClick(View v) 
		        {
		        	beforeFullScreen();
		       }
			});
		}
		else
		{
			showToast("Light Saber must be out in order to use this feature");
		}
	}
	
	/* Show toask */
	private void showToast(String msg)
	{
	    Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
	    toast.show();
	}
	
	/* Initiate all the screen objects before full screen */
    private void beforeFullScreen()
    {
    	// Same rebuild as setCharacter, using the stored character, so returning from full screen
    	// restores the portrait, blade colour and visibility.
    	setContentView(R.layout.main);
        getScreenItems();
        btCharacter.setOnClickListener(OnClickCharacter());
        btInformation.setOnClickListener(OnClickInformation());
        btConfig.setOnClickListener(OnClickConfig());
        btSound.setOnClickListener(onClickSound());
        btFullScreen.setOnClickListener(onClickFullScreen());
        btSaberBase.setOnClickListener(onClickSaberBase());
        changeCharacter(selectcharacter);
        if(!IsSaberOpened)
        {
        	btSaber.setVisibility(View.INVISIBLE);
        }
        else
        {
        	btSaber.setVisibility(View.VISIBLE);
        }
    	// Cleared only after the main layout is back, so the sensor stops touching the full-screen
    	// view once it is gone.
    	showingFullScreen = false;
    }
    
    /* Listener for the music BT */
	private View.OnClickListener onClickSound() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	setSound();
	        }
	    };
	}
	
	/* Turns ON or OFF The Theme Song */
	private void setSound()
	{
		// Toggle: a playing theme is released and replaced by a fresh, unstarted player. The next
		// tap therefore sees it not playing, releases it and starts a new looping one.
		if(mpTheme != null)
		{
			if(mpTheme.isPlaying())
			{
				mpTheme.release();
				
				mpTheme = MediaPlayer.create(this, R.raw.dotf);

			}
			else
			{
				mpTheme.release();
				mpTheme = MediaPlayer.create(this, R.raw.dotf);
				mpTheme.setLooping(true);
				mpTheme.start();
			}
		}
	}
    
    /* Listener for the config bt */
	private View.OnClickListener OnClickConfig() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	setConfig();
	        }
	    };
	}
	
    private void setConfig()
	{
		// A new Configuration on each visit replaces this activity's content; its apply button
		// later calls ApplyConfig, which restores the main screen.
		Configuration obj = new Configuration();
		obj.setObject(LightSaber.this);
		obj.setConfigObjects();
		// Must follow setConfigObjects, since the radio buttons are only looked up there.
		obj.setRadio(sensibilityLevel);
    }
	
	/* Listener for the information bt */
    private View.OnClickListener OnClickInformation()
    {
		return new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	 // The dialog sits over the main screen without a layout swap; its OK handler is
	        	 // empty, so the builder's default dismissal is all that happens.
	        	 new AlertDialog.Builder(LightSaber.this)
	    		.setTitle("Android LightSaber 1.3")
	    		.setMessage("Designed and Developed by Alex Sample")
	    		.setPositiveButton("Ok", new DialogInterface.OnClickListener()
	    		{
	        	public void onClick (DialogInterface dialog, int which)
	        	{
	        	//currently does nothing on an 'okay'
	        	}
	    		})
	    		.show();
	        }
	    };
 	}
	private View.OnClickListener OnClickCharacter()
    {
		return new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	showCharacters();
	        }
	    };
 	}
	
	private void showCharacters()
	{
		// As with setConfig, the picker object is not kept here; its listeners keep it reachable
		// and call setCharacter on a pick.
		ChangeCharacter obj = new ChangeCharacter();
		obj.setObject(LightSaber.this);
		obj.setCharactersObjects();
	}
	
	/* Loads the screen objects into the button fields */
	private void getScreenItems()
    {
    	// Runs after every switch back to the main layout, since the earlier references point into
    	// the discarded view tree.
    	btCharacter = (ImageButton) findViewById(R.imbutton.character);
    	btConfig = (ImageButton) findViewById(R.imbutton.config);
    	btSound = (ImageButton) findViewById(R.imbutton.sound);
    	btInformation = (ImageButton) findViewById(R.imbutton.information);
    	btFullScreen = (ImageButton) findViewById(R.imbutton.fullscreen);
    	btSaberBase = (ImageButton) findViewById(R.imbutton.saberbase);
    	// btSaber is the coloured blade shown or hidden by the toggle, while btSaberBase is the
    	// tap target that drives it.
    	btSaber = (ImageButton) findViewById(R.imbutton.sabercolor);
    }
}
