package com.org.lightsaber;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class Configuration 
{
	
	private LightSaber objMain;
	private RadioButton rbLow;
	private RadioButton rbNormal;
	private RadioButton rbHigh;
	private Button btApplyChanges;
	
	
	/* Loading the Main Objects */
	public void setObject(LightSaber obj)
	{
		objMain = obj;
	}

	/* Check the radio according to the sensor level */
	public void setRadio(int Level)
	{
		// All three are cleared first so only the matching level ends up checked. A level outside
		// 0..2 leaves none checked.
		clearRadio();
		if(Level == 0)
		{
			rbLow.setChecked(true);
		}
		if(Level == 1)
		{
			rbNormal.setChecked(true);
		}
		if(Level == 2)
		{
			rbHigh.setChecked(true);
		}
	}
	
	/* Set the main images and functions for the screen */
	public void setConfigObjects()
	{
		objMain.setContentView(R.layout.config);
		// The views exist only after the config layout is set, so they are looked up here rather
		// than earlier.
		getObjects();
		btApplyChanges.setOnClickListener(onClickApplyChanges());
	}

	/* Listener for the Apply_Changes button */
	private View.OnClickListener onClickApplyChanges() 
	{
		return new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	setApplyChanges();
	        }
	    };
	}

	/* Clear all radiobox */
	private void clearRadio()
	{
		rbHigh.setChecked(false);
		rbLow.setChecked(false);
		rbNormal.setChecked(false);
	}
	
	/* Apply the new changes to the Application */
	private void setApplyChanges()
	{
		// Defaults to 1 (normal) when no radio is checked. If several were checked, the last test
		// wins.
		int result = 1;
		if(rbLow.isChecked()) result = 0;
		if(rbNormal.isChecked()) result = 1;
		if(rbHigh.isChecked()) result = 2;
		objMain.ApplyConfig(result);
	}
	
	/* Get the objects */
	private void getObjects()
	{
		btApplyChanges = (Button) objMain.findViewById(R.bt.btApplyButton);
		rbLow = (RadioButton) objMain.findViewById(R.id.RadioButton01);
		rbNormal = (RadioButton) objMain.findViewById(R.id.RadioButton02);
		rbHigh = (RadioButton) objMain.findViewById(R.id.RadioButton03);
	}
	
	
}
