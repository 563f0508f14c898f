/*
 * Shows the character picker inside the main activity and turns a tap on one of five image buttons
 * into a name key passed to LightSaber.setCharacter. setObject must run before
 * setCharactersObjects, because the layout is inflated on that activity and the buttons are looked
 * up through it. The button fields are only valid after getObjects runs on the freshly set layout.
 */
package com.org.lightsaber;

import android.view.View;
import android.widget.ImageButton;

public class ChangeCharacter
{

	private LightSaber objMain;
	private ImageButton choicedarthvader;
	private ImageButton choiceluke;
	private ImageButton choicemacewindu;
	private ImageButton choicesentineljedi;
	private ImageButton choiceyoda;
	
	
	/* Loading the Main Objects */
	public void setObject(LightSaber obj)
	{
		objMain = obj;
	}
	
	/* show and set the main images and functions for the screen */
	public void setCharactersObjects()
	{
		objMain.setContentView(R.layout.character);
		// The lookup must follow setContentView, since findViewById searches the current view
		// tree; before the swap the picker buttons do not exist and the listener calls below would
		// hit null fields.
		getObjects();
		
		choiceluke.setOnClickListener(OnClickLuke());
		choicedarthvader.setOnClickListener(OnClickDarthVader());
		choicemacewindu.setOnClickListener(OnClickMaceWindu());
		choicesentineljedi.setOnClickListener(OnClickSentinelJedi());
		choiceyoda.setOnClickListener(OnClickYoda());
	}
	
	/* Get the screen objects */
	private void getObjects()
	{
		choiceluke = (ImageButton) objMain.findViewById(R.imbutton.choiceluke);
		choicedarthvader = (ImageButton) objMain.findViewById(R.imbutton.choicedarthvader);
		choiceyoda = (ImageButton) objMain.findViewById(R.imbutton.choiceyoda);
		choicemacewindu = (ImageButton) objMain.findViewById(R.imbutton.choicemacewindu);
		choicesentineljedi = (ImageButton) objMain.findViewById(R.imbutton.choicesentineljedi);
	}
	
	private View.OnClickListener OnClickSentinelJedi() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	// Each key must equal one of the literals LightSaber.changeCharacter and
	        	// setFullScreen test; "sentineljedi", for example, selects the sentineljedi
	        	// portrait and the yellow saber.
	        	setMain("sentineljedi");
	        }
	    };
	}

	private View.OnClickListener OnClickMaceWindu() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	setMain("macewindu");
	        }
	    };
	}

	private View.OnClickListener OnClickDarthVader() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	setMain("vader");
	        }
	    };
	}

	private View.OnClickListener OnClickYoda() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	setMain("yoda");
	        }
	    };
	}

	private View.OnClickListener OnClickLuke() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	setMain("luke");
	        }
	    };
	}
	
	private void setMain(String name)
	{
		// The activity swaps its content back to the main layout, so this object's buttons leave
		// the screen after any pick.
		objMain.setCharacter(name);
	}
	
}
