package com.org.lightsaber;

import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.widget.ImageButton;

/**
 * Accelerometer listener that plays a swing or hit sound on a shake. While full screen is shown,
 * it also runs the shot animation.
 */
public class SensorLightSaber implements SensorEventListener
{
	/* Sensor Read Variables */
	private float last_x,last_y,last_z;
	/**
	 * -1 lets the first event pass the 100 ms gate.
	 */
	private long lastUpdate = -1;
	public int SHAKE_THRESHOLD = 500;
	public int SHAKE_THRESHOLD_STRONG = 1500;
	private float x, y, z;
	
	/* BT Objects */
	private ImageButton imfullscreen;
	
	/* Animation */
	private AnimationDrawable animation;
	
	/* Madia Player objects for sounds-track */
	private MediaPlayer mpNormal;
	private MediaPlayer mpDefense;
	
	private LightSaber objMain;
	
	
	/* Loading the Main Objects */
	public void setObject(LightSaber obj)
	{
		objMain = obj;
	}
	
	/* Define the level of Response to every action */
	public void setLevel(int aLevel)
	{
		// Level 0 gives 1000/3000, level 1 gives 500/1500, and any other value gives 250/750. The
		// strong threshold is always three times the normal one.
		if(aLevel == 0)
	    {
			SHAKE_THRESHOLD = 1000;
			SHAKE_THRESHOLD_STRONG = 3000;
	    }
	    else if(aLevel == 1)
	    {
	    	SHAKE_THRESHOLD = 500;
	    	SHAKE_THRESHOLD_STRONG = 1500;
	    }
	    else
	    {
	    	SHAKE_THRESHOLD = 250;
	    	SHAKE_THRESHOLD_STRONG = 750;
	    }
	}
	

	/* Create objects and prepare all the things for sound  */
	public void prepareAll()
	{
		mpNormal = MediaPlayer.create(objMain, R.raw.sthswng1);
		mpDefense = MediaPlayer.create(objMain, R.raw.sabrhit3);
	}
	
	/* Not Used */
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{	
		//not in use
	}

	/* Main function that call the sensor listener */
	public void onSensorChanged(SensorEvent event) 
	{
		long curTime = System.currentTimeMillis();
		// Readings closer than 100 ms apart are dropped.
		if ((curTime - lastUpdate) > 100) 
		{
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;
			x = event.values[0];
			y = event.values[1];
			z = event.values[2];
			// Change in the axis sum per millisecond, times 10000. Example: a change of 6 over 120
			// ms gives 500, which is not above the normal threshold of 500.
			float speed = Math.abs(x+y+z - last_x - last_y - last_z) / diffTime * 10000;
			if (speed > SHAKE_THRESHOLD) 
			{
				setSound(0);
			}
			// A shake above this threshold is also above the lower one, so both sounds start.
			if(speed > SHAKE_THRESHOLD_STRONG)
			{
				setSound(1);
				setFullScreenAnimation();
			}
			last_x = x;
			last_y = y;
			last_z = z;
		}
	}

	/* Set the full-screen saber effect after the sensor handle */
	private void setFullScreenAnimation()
    {
    	if(objMain.showingFullScreen)
    	{
    		imfullscreen = (ImageButton) objMain.findViewById(R.imbutton.imfullscreen);
    		if(objMain.selectcharacter == "yoda")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_green);
			}
			if(objMain.selectcharacter == "vader")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_red);
			}
			if(objMain.selectcharacter == "luke")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_blue);
			}
			if(objMain.selectcharacter == "macewindu")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_purple);
			}
			if(objMain.selectcharacter == "sentineljedi")
			{
				imfullscreen.setBackgroundResource(R.anim.shot_yellow);
			}
    		// The resource set above must be an AnimationDrawable for this cast to hold.
    		animation = (AnimationDrawable) imfullscreen.getBackground();
    		animation.run();
    	}
    }
	
	/* Play Sounds according to the action */
	private void setSound(int type)
	{
		if(type == 0)
		{
			mpNormal.start();
		}
		else
		{
			mpDefense.start();
		}
	}
}
