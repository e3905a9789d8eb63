/*
 * Shows a read-only summary of dwelling loads passed in the launching intent's extras and applies
 * a demand factor to their sum. onCreate binds the fields and buttons, then get_intent reads the
 * extras, computes the total and its current at 240 volts, and writes both into the fields. One
 * button opens lighting2 and the other returns RESULT_OK; either finishes this screen, as does a
 * touch outside the window.
 */
package sos.LoadCalc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;

public class lighting1 extends Activity{
    private static final int MENU_About = 0;
    private static final int MENU_Exit = 1;
    private static final int MENU_E_Mail = 18;
    EditText total_lighting_load;
    EditText rangeload,otherload, ac_heat_load1, tfl, tfa;
    EditText appload, laundryload;
    
    Button calculations;
    Button exit_;

    //define dialog and menu constants
    static final int SOS_DIALOG_ID = 2;
 
    Bitmap myBitmap;
    int clickGuard;
    
    //Received from calculations screen
    Double        
    ACHL_DF = 0.0,
    dryer_load = 0.0,
    other_load = 0.0,
    otherload1 = 0.0,
    rangeload1 = 0.0,
    rangeload2 = 0.0,
    sq_ft 		= 0.0,
    _appl_		= 0.0,
    _ll_ 		= 0.0,
    gll			= 0.0;
                    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH also delivers them here as ACTION_OUTSIDE, which onTouchEvent
        // uses to close the screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
         				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.lighting);
        this.calculations = (Button) findViewById(R.id.button1);
        this.exit_ = (Button) findViewById(R.id.button2);
        total_lighting_load = (EditText) findViewById(R.id.editText2);
        rangeload = (EditText) findViewById(R.id.EditText01);
        otherload = (EditText) findViewById(R.id.EditText03);
        ac_heat_load1 = (EditText) findViewById(R.id.editText41);
        tfl = (EditText) findViewById(R.id.editText412);
        tfa = (EditText) findViewById(R.id.editText414);

        this.calculations.setOnClickListener(Button1clicklistener);
        this.exit_.setOnClickListener(B2Listener);
        exit_.setBackgroundResource(R.drawable.rndopt);
        // Runs after the views are bound, since get_intent writes into them.
        get_intent();
    }

	public View.OnClickListener Button1clicklistener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	clickGuard++;
			
	    	// clickGuard is shared with the exit button's listener, so only the first tap on either
	    	// button acts. Later taps are ignored while the screen is finishing.
	    	if(clickGuard<=1) {
	    		// The bundle is empty, so lighting2 reads 0 for each key and keeps the inputs it
	    		// restored from preferences.
	    		Intent n1 = new Intent(v.getContext(), lighting2.class);
		    	Bundle bundle = new Bundle();
		        n1.putExtras(bundle);
		        //start the next activity
		        startActivity(n1);
		        finish();
	    	}
	    	else
	        	return;
	    	
	    }
	};

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Arrives only because of FLAG_WATCH_OUTSIDE_TOUCH; the event is consumed and the screen
        // closes without setting a result.
        if (MotionEvent.ACTION_OUTSIDE == action) {   
        this.finish();
        return true;
        }
        return super.onTouchEvent(event);
     }
	
	private View.OnClickListener OK1Listener = new View.OnClickListener(){
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener B2Listener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	clickGuard++;
	    	if(clickGuard<=1) {	    		
		    	Intent n1 = new Intent();
	    		n1.putExtras(new Bundle());
	    		// Returns RESULT_OK with an empty extras bundle to the caller.
	    		setResult(RESULT_OK, n1);
		        finish();
	    	}
	    	else
	    		return;
	    }
	}; 
	
	/**
	 * Leaves every field untouched when the intent has no extras; a missing key reads as 0.
	 */
	public void get_intent () {
		double temp;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!= null) {
		
		ACHL_DF = bundle.getDouble("ACHL_DF", 0);
 		gll = bundle.getDouble("gll", 0);
 		rangeload1 = bundle.getDouble("rangeload", 0);
		rangeload2 = bundle.getDouble("rangeload2", 0);
 		dryer_load = bundle.getDouble("DryerLoad", 0);
 		other_load = bundle.getDouble("OtherLoads", 0);
 		otherload1 = bundle.getDouble("OtherLoad1", 0);

 		temp = 0;
 		// The 40% factor applies only above 10000 va: a total of 15000 gives (15000 - 10000) *
 		// 0.40 + 10000 = 12000. ACHL_DF is added afterwards with no factor.
 		Double glt = gll + rangeload1 + rangeload2 + otherload1;		//General Lighting Total
 			if (glt > 10000) 
 				temp = ((glt-10000) *.40 +10000);
 			else
 				temp = glt;
		glt = temp + ACHL_DF;
		// Merged after the total is taken, so the range field shows both range loads together.
		rangeload1 = rangeload1 + rangeload2;
		
		total_lighting_load.setText(gll.toString() + " va");
		rangeload.setText(rangeload1.toString() + " va");
		otherload.setText(otherload1.toString() + " va");
		ac_heat_load1.setText(ACHL_DF.toString() + " va");
		
		glt = round(glt, 2, BigDecimal.ROUND_HALF_UP);
		tfl.setText(glt.toString() + " va");
				
		// Current at 240 volts from the rounded total, for example 12000 va / 240 = 50.0 amps.
		glt = glt/240;
		glt = round(glt, 2, BigDecimal.ROUND_HALF_UP);		
		tfa.setText(glt.toString() + " amps");

		}
	}


	/**
	 * new BigDecimal(double) keeps the exact binary value, so a number shown as ending in 5 may
	 * round down when it is stored just below that digit.
	 */
	public static double round(double number, int scale, int roundingMode) {
		BigDecimal bd = new BigDecimal(number);
		bd = bd.setScale(scale, roundingMode);
		return bd.doubleValue();
	}        
    
}
