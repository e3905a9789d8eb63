/*
 * Converts three typed quantities into lighting, small-appliance and laundry loads and applies
 * tiered demand factors to their sum. Each input's TextWatcher writes the load in va to a
 * read-only field and calls calc_gll, which reads those fields back, sums them and fills the
 * first-3000, 3000-to-120000 and over-120000 rows and the total. Inputs and results live in the
 * PREFS_NAME preference file: onCreate restores them, and save_intent, reached from the exit
 * button, Back or an outside touch, stores them and finishes. onPause puts the same keys in a
 * result bundle, and onResume takes inputs from the launching intent once.
 */
package sos.LoadCalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;

public class lighting2 extends Activity{
    private static final int MENU_About = 0;
    private static final int MENU_Exit = 1;
    private static final int MENU_E_Mail = 18;
    /**
     * Preference file shared by Restore_preferences and save_intent; the keys written in one must
     * match those read in the other.
     */
    private static final String PREFS_NAME = "sos_values";
    EditText Sq_Ft_, Appl_, Laundry_, Lighting_Total_, SmallAppLoad_;
    EditText  _1st3000, _3_12, _o12;
    EditText sqft,appl, laundry;

    Button calculations;
    Button exit_;

    //define dialog and menu constants
    static final int SOS_DIALOG_ID = 2;
 
    Bitmap myBitmap;
    int x1;

    /**
     * Loads in va, refreshed by calc_gll from the read-only fields: sqf_d, apl_d and ll_d per
     * input, gll their rounded sum, GLT_DF the total after demand factors.
     */
    Double    sqf_d 		= 0.0;
    Double    apl_d 		= 0.0;
    Double	ll_d  		= 0.0;
    Double	gll 		= 0.0;
    Double 	GLT_DF 		= 0.0;
    /**
     * Total after demand factors; set only when the sum exceeds 3000 va, otherwise GLT_DF takes
     * gll directly.
     */
    Double	d4			=0.0;
    
    /**
     * Raw numbers typed into the three inputs, before conversion to va.
     */
    Double        
    sq_ft 		= 0.0,
    _appl_		= 0.0,
    _ll_ 		= 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
         				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.lighting_calc);
        this.exit_ = (Button) findViewById(R.id.button2);
        sqft = (EditText) findViewById(R.id.textView3);
    	appl = (EditText) findViewById(R.id.TextView02);
    	laundry = (EditText) findViewById(R.id.TextView04);

    	Sq_Ft_ = (EditText) findViewById(R.id.editText1);    	
    	Appl_ = (EditText) findViewById(R.id.EditText01);
       	Laundry_ = (EditText) findViewById(R.id.EditText02);
       	SmallAppLoad_ = (EditText) findViewById(R.id.EditText0100);
       	Lighting_Total_ = (EditText) findViewById(R.id.EditText014);  
       	_1st3000 = (EditText) findViewById(R.id.EditText011);
        _3_12 = (EditText) findViewById(R.id.EditText012);
        _o12 = (EditText) findViewById(R.id.EditText013);

        this.exit_.setOnClickListener(B2Listener);
        
        sqft.setOnKeyListener(sqftkey);
    	appl.setOnClickListener(appllistener);
    	laundry.setOnClickListener(laundrylistener);
    	// Watchers sit on the editable inputs only, so their own writes to the read-only fields
    	// don't fire them again.
    	sqft.addTextChangedListener(sqftWatcher);
    	appl.addTextChangedListener(applWatcher);
    	laundry.addTextChangedListener(laundryWatcher);
 
    	 // sets keyboard to number pad
        sqft.setInputType(InputType.TYPE_CLASS_NUMBER);
        appl.setInputType(InputType.TYPE_CLASS_NUMBER);
        laundry.setInputType(InputType.TYPE_CLASS_NUMBER);

        laundry.setFocusable(true);
        laundry.setFocusableInTouchMode(true);
    	laundry.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	appl.setNextFocusDownId(R.id.TextView04);
    	appl.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    	sqft.setImeOptions(sqft.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    	appl.setImeOptions(appl.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    	laundry.setImeOptions(laundry.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    	// The result fields take TYPE_NULL so no soft keyboard opens, and keylistener drops
    	// hardware keys on them.
    	SmallAppLoad_.setOnKeyListener(keylistener);
    	Sq_Ft_.setOnKeyListener(keylistener);
    	Appl_.setOnKeyListener(keylistener);
    	Laundry_.setOnKeyListener(keylistener);
    	Lighting_Total_.setOnKeyListener(keylistener);
    	_1st3000.setOnKeyListener(keylistener);
    	_3_12.setOnKeyListener(keylistener);
    	_o12.setOnKeyListener(keylistener);
    	SmallAppLoad_.setInputType(InputType.TYPE_NULL);
    	Sq_Ft_.setInputType(InputType.TYPE_NULL);
    	Appl_.setInputType(InputType.TYPE_NULL);
    	Laundry_.setInputType(InputType.TYPE_NULL);
    	Lighting_Total_.setInputType(InputType.TYPE_NULL);    	
    	_1st3000.setInputType(InputType.TYPE_NULL);
    	_3_12.setInputType(InputType.TYPE_NULL);
    	_o12.setInputType(InputType.TYPE_NULL);
    	exit_.setBackgroundResource(R.drawable.rndopt);

    	// Restored inputs are written back below; each setText fires the matching watcher, which
    	// recalculates.
    	Restore_preferences();    
   
    	if(sq_ft != 0)sqft.setText(sq_ft.toString());	    		
    	if(_appl_ != 0) appl.setText(_appl_.toString());
    	if(_ll_ != 0)laundry.setText(_ll_.toString());

    	// Covers the case where every restored input is 0 and no watcher has fired.
    	calc_gll();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (MotionEvent.ACTION_OUTSIDE == action) {   
            // Saving also finishes the screen, yet the touch is still passed on to the default
            // handling.
            save_intent();
        }
        return super.onTouchEvent(event);
     }
    
    private void Restore_preferences(){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Values are stored as strings; a key absent on first run reads as "0".
        sqf_d = Double.parseDouble(settings.getString("Lighting", "0"));
        apl_d = Double.parseDouble(settings.getString("SmallAppliance", "0"));
        ll_d = Double.parseDouble(settings.getString("Laundry", "0"));
        gll = Double.parseDouble(settings.getString("GeneralLighting", "0"));
        GLT_DF = Double.parseDouble(settings.getString("TotalLighting", "0"));
        sq_ft = Double.parseDouble(settings.getString("SqFt", "0"));
     	_appl_ = Double.parseDouble(settings.getString("App", "0"));
     	_ll_ = Double.parseDouble(settings.getString("Lndry", "0"));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean bValue = true;
        // Only the first Back event saves and finishes; repeats and every other key return true,
        // so they are marked handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (msg.getRepeatCount() == 0) {
                bValue = false;
                save_intent();
            }
        }
        return bValue;
    }

	/**
	 * Sums the three va fields and applies the tiers: the first 3000 va in full, the part up to
	 * 120000 va at 35%, the rest at 25%. For a sum of 10000: 7000 * 0.35 = 2450, total 5450.
	 * SmallAppLoad_ shows the sum before rounding.
	 */
	private void calc_gll() {
		double temp;
		Double Result = 0.0;

		sqf_d = get_sqf();
		apl_d = get_apl();
		ll_d = get_ll();
		gll = sqf_d + apl_d + ll_d;
		SmallAppLoad_.setText(gll.toString()+" va");
	
		gll = round(gll, 2, BigDecimal.ROUND_HALF_UP);
		temp = gll;

		if(temp > 3000) {
			_1st3000.setText("3000.00 va");
			temp = temp - 3000;
			// A sum of exactly 120000 takes the else branch, where the 25% part is 0 and the total
			// is the same 43950.
			if(gll < 120000) {
				Result = temp * .35;
				Result = round(Result, 2, BigDecimal.ROUND_HALF_UP);
				_3_12.setText(Result.toString()+" va");
				_o12.setText(" ");

				d4 = Result + 3000;
				d4 = round(d4, 2, BigDecimal.ROUND_HALF_UP);
				Lighting_Total_.setText(d4.toString()+" va");
			}
			else {
				// The full 35% tier: (120000 - 3000) * 0.35 = 40950.
				Result = 40950.0;
				_3_12.setText(Result.toString()+" va");
				// portion of the load above 120000 va
				Double temp1 = gll - 120000;
				// For a sum of 130000: 10000 * 0.25 = 2500, so the total is 40950 + 3000 + 2500 =
				// 46450.
				Double Result2 = temp1 * .25;
				Result2 = round(Result2, 2, BigDecimal.ROUND_HALF_UP);
				_o12.setText(Result2.toString()+" va");
				d4 = Result + 3000 + Result2;
				d4 = round(d4, 2, BigDecimal.ROUND_HALF_UP);
				Lighting_Total_.setText(d4.toString()+" va");
			}
			GLT_DF = d4;
		}
		else { 
			// At or below 3000 va the whole sum counts in full and the upper rows are blanked.
			_1st3000.setText(gll.toString()+" va");
			_3_12.setText(" ");
			_o12.setText(" ");
			Lighting_Total_.setText(gll.toString()+" va");
			GLT_DF = gll; 
		}
	}


	    
	/**
	 * Reads the field the watcher filled, such as "3000.0 va", drops "va" and parses the rest;
	 * Double.valueOf ignores the surrounding spaces. An empty field gives 0, and the " " left
	 * after a failed input fails to parse and also gives 0.
	 */
	private Double get_sqf(){
    	String tempString;
		Double d1 = 0.0;

    	try {
	    	if(Sq_Ft_.getText() == null) return d1;
	    	else
	    		tempString = Sq_Ft_.getText().toString();
	    	if(!tempString.equals("")) {
	    		tempString = tempString.replace("va", "");
				d1 = Double.valueOf(tempString); 
	    	}
    	}catch(NumberFormatException e){
    		d1 = 0.0;
    		e.printStackTrace();
    	}
		return d1;
	}
	    
	/**
	 * Same parsing as get_sqf, on the small-appliance field.
	 */
	private Double get_apl(){
    	String tempString;
		Double d1 = 0.0;

    	try {
	    	if(Appl_.getText() == null) return d1;
	    	else
	    		tempString = Appl_.getText().toString();
	    	if(!tempString.equals("")) {
	    		tempString = tempString.replace("va", "");
				d1 = Double.valueOf(tempString); 
	    	}
    	}catch(NumberFormatException e){
    		d1 = 0.0;
    		e.printStackTrace();
    	}
		return d1;
	}

	/**
	 * Same parsing as get_sqf, on the laundry field.
	 */
	private Double get_ll(){
    	String tempString;
		Double d1 = 0.0;
    	try {
	    	if(Laundry_.getText() == null) return d1;
	    	else tempString = Laundry_.getText().toString();
	    	if(!tempString.equals("")) {
	    		tempString = tempString.replace("va", ""); 
	     		d1 = Double.valueOf(tempString); 
	     	}
    	}catch(NumberFormatException e){
    		d1 = 0.0;
    		e.printStackTrace();
    	}
		return d1;
	}	
	
    
    public View.OnClickListener sqftlistener = new View.OnClickListener() {
    	public void onClick(View v) {
    	}
    };
	
    public View.OnClickListener appllistener = new View.OnClickListener() {
    	public void onClick(View v) {
    	}
    };
	
    public View.OnClickListener laundrylistener = new View.OnClickListener() {
    	public void onClick(View v) {
    	}
    };
    
    private View.OnClickListener B2Listener = new View.OnClickListener(){
		public void onClick(View v) {
			// save_intent stores the values and also finishes the screen.
			save_intent();
		}
	};
    
    private TextWatcher sqftWatcher = new TextWatcher(){
   	    public void afterTextChanged(Editable s) {}
   	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
   	   	// Each unit typed counts 3 va: 1000 gives "3000.0 va". Empty text counts as 0; text that
   	   	// fails to parse blanks the field. calc_gll runs in both cases.
   	   	public void onTextChanged(CharSequence s, int start, int before, int count) {
   	   			Double temp;
   	   			String tempString;

   	           try {
    	    		temp = 0.0;
    	    		tempString=s.toString();
    	    		if(tempString.equals("")) tempString="0";
    	    		temp=Double.valueOf(tempString);
    	    		temp=temp*3;
    	    		Sq_Ft_.setText(temp.toString()+" va");
   	            }catch(NumberFormatException e){
   	            	e.printStackTrace();
   	            	Sq_Ft_.setText(" ");
   	            }
   	           	calc_gll();
   	           } 
   	};

    private TextWatcher applWatcher = new TextWatcher(){
   	    public void afterTextChanged(Editable s) {}
   	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
   	   	// Each unit counts 1500 va: 2 gives "3000.0 va", with the same empty and failure handling
   	   	// as sqftWatcher.
   	   	public void onTextChanged(CharSequence s, int start, int before, int count) {
   	   			Double temp;
   	   			String tempString;

   	           try {
    	    		temp = 0.0;
    	    		tempString=s.toString();
    	    		if(tempString.equals("")) tempString="0";
    	    		temp=Double.valueOf(tempString);
    	    		temp=temp*1500;
    	    		Appl_.setText(temp.toString()+" va");
   	            }catch(NumberFormatException e){
   	            	e.printStackTrace();
   	            	Appl_.setText(" ");
   	            }
   				calc_gll();		            	
   	           } 
   	};
   	
    private TextWatcher laundryWatcher = new TextWatcher(){
       	    public void afterTextChanged(Editable s) {}
       	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
       	   	// Laundry uses the same 1500 va per unit as applWatcher.
       	   	public void onTextChanged(CharSequence s, int start, int before, int count) {
       	   			Double temp;
       	   		String tempString;

       	           try {
        	    		temp=0.0;
        	    		tempString=s.toString();
        	    		if(tempString.equals(""))tempString = "0";
        	    		temp=Double.valueOf(tempString);
        	    		temp=temp*1500;
        	    		Laundry_.setText(temp.toString()+" va");
       	            }catch(NumberFormatException e){
       	            	e.printStackTrace();
       	            	Laundry_.setText(" ");
       	            }
       	           	calc_gll();
       	           } 
       	};
   	
        
            /**
             * Returning false leaves every key to the input's normal handling.
             */
            private View.OnKeyListener sqftkey = new View.OnKeyListener() {
       		public boolean onKey(View v, int keyCode, KeyEvent event) {
       			return false;
       	     }
       	};
       	
       	// swallows all key input but Back on the read-only result fields
       	private View.OnKeyListener keylistener = new View.OnKeyListener()  {
       	      public boolean onKey(View v, int keyCode, KeyEvent event) {
       		// Back returns false so it reaches onKeyDown, which saves and finishes.
       		return keyCode != KeyEvent.KEYCODE_BACK;
       	}
       	};

    /**
     * Recalculates and re-reads the inputs first so the stored values match the screen; commit
     * writes synchronously before finish. The result set here carries no extras.
     */
    public void save_intent() {
    	calc_gll();
    	get_values();
        // We need an Editor object to make preference changes.
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Lighting",  Double.toString(sqf_d));
        editor.putString("SmallAppliance",  Double.toString(apl_d));
        editor.putString("Laundry",  Double.toString(ll_d));
        editor.putString("GeneralLighting",  Double.toString(gll));
        editor.putString("TotalLighting",  Double.toString(GLT_DF));
        editor.putString("SqFt",  Double.toString(sq_ft));
        editor.putString("App",  Double.toString(_appl_));
        editor.putString("Lndry",  Double.toString(_ll_));
        editor.commit();
 		Intent n1 = new Intent();
		setResult(RESULT_OK, n1);
	    finish();    	
    	
    }
    
    /**
     * new BigDecimal(double) rounds the exact binary value, so a number shown as ending in 5 can
     * round down.
     */
    public static double round(double number, int scale, int roundingMode) {
    	BigDecimal bd = null;
    	try {
    		bd = new BigDecimal(number);
    		bd = bd.setScale(scale, roundingMode);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return bd.doubleValue();
    }    
    /**
     * An empty input reads as 0, as the watchers count it. A single try block
     * covers all three fields, so one parse failure skips the fields after it.
     */
    public void get_values() {
    	
	    String tempString;
   	   try {
	    		tempString=sqft.getText().toString();
	    		if(!tempString.equals(""))
	    			sq_ft=Double.valueOf(tempString);
	    		else sq_ft = 0.0;
	    		
	    		tempString=appl.getText().toString();
	    		if(!tempString.equals("")) {
	    			_appl_ = Double.valueOf(tempString);
  	    		} else _appl_ = 0.0;

	    		tempString=laundry.getText().toString();
	    		if(!tempString.equals(""))
	    			_ll_ = Double.valueOf(tempString);
	    		else _ll_ = 0.0;
	    		
   	   } catch (NumberFormatException e) {
	    		e.printStackTrace();
	    	}
    }
    
	@Override
	protected void onPause() {
     	// Runs the same refresh as save_intent so the result matches the screen, and reuses the
     	// preference key names as bundle keys, stored as doubles rather than strings.
     	calc_gll();
    	get_values();
  	
        Intent n1 = new Intent();
		Bundle mybundle = new Bundle();
   		
   		mybundle.putDouble("Lighting", sqf_d);
		mybundle.putDouble("SmallAppliance", apl_d);
		mybundle.putDouble("Laundry", ll_d);
        mybundle.putDouble("GeneralLighting", gll);
		mybundle.putDouble("TotalLighting", GLT_DF);
		mybundle.putDouble("SqFt", sq_ft);
		mybundle.putDouble("App", _appl_);
		mybundle.putDouble("Lndry", _ll_);
		
		n1.putExtras(mybundle);
    	setResult(RESULT_OK, n1);
        
	    super.onPause();
	}
	
    @Override
   	protected void onResume() {
   		super.onResume();

        // Values from the launching intent override the restored preferences, on the first resume
        // only, so a later resume keeps the user's edits. Missing keys give 0, and a zero leaves
        // that input's text as restored.
        Bundle bundle = this.getIntent().getExtras();
        
        if (bundle!= null) {
       		sq_ft = bundle.getDouble("SqFt", 0);
    		_appl_ = bundle.getDouble("App",0);
    		_ll_ = bundle.getDouble("Lndry",0);
    	   
    		if(sq_ft != 0)sqft.setText(sq_ft.toString());	    		
    		if(_appl_ != 0) appl.setText(_appl_.toString());
    		if(_ll_ != 0)laundry.setText(_ll_.toString());
    		calc_gll();
    		// Clearing the extras is what makes a later resume skip this block.
    		getIntent().replaceExtras((Bundle) null);
        }
  	   }

}
