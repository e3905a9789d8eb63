/*
 * Collects up to four ac rows and four h rows, each a multiplier field and a per-unit load field,
 * works out an ac total and a heat total, and shows the larger one in TACHL. The parsed values
 * live in shared fields: get_values fills them, get_AC_L resets both totals and builds the ac
 * total plus any ticked heat-pump shares, and get_H_L then adds the h rows and picks the maximum.
 * Values and checkbox states are restored from the "sos_values" preferences on creation. They are
 * recalculated whenever a multiplier field changes or a checkbox is clicked. Back, the exit button
 * or a touch outside the window saves them, returns RESULT_OK and finishes.
 */
package sos.LoadCalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

//*******************************************************************
public class ac_heat extends Activity {
	Double x1 = 0.0;			
	Double num1 = 0.0, num2 = 0.0;
	/**
	 * Parsed from AC1..AC4 by get_values; each acts as a multiplier on the matching per-unit load
	 * in ac1l..ac4l.
	 */
	Double ac1 = 0.0, ac2 = 0.0, ac3 = 0.0,ac4 = 0.0;
	Double h1 = 0.0, h2 = 0.0, h3 = 0.0, h4 = 0.0;
	/**
	 * Parsed from AC1L..AC4L and H1L..H4L; a row counts only when both its multiplier and its load
	 * are nonzero.
	 */
	Double ac1l = 0.0, ac2l = 0.0, ac3l = 0.0,ac4l = 0.0;
	Double h1l = 0.0, h2l = 0.0, h3l = 0.0, h4l = 0.0;
	/**
	 * The larger of ac_load and heat_load; it is shown in TACHL and saved under "ACHL_DF", but
	 * Restore_preferences never reads it back.
	 */
	Double ACHL_DF = 0.0;
	/**
	 * Both are zeroed at the start of every get_AC_L call, so get_H_L must run after it or heater
	 * loads would be wiped.
	 */
	Double ac_load = 0.0, heat_load = 0.0;
	/**
	 * motor_load records that one counted unit has already taken the 1.25 weighting; heatpump only
	 * holds the current row's checkbox during get_AC_L.
	 */
	Boolean motor_load = false, heatpump=false;
	
	EditText TACHL;
	EditText AC1,AC1L;
	EditText AC2,AC2L;
	EditText AC3,AC3L;
	EditText AC4,AC4L;
	EditText H1,H1L;
	EditText H2,H2L;
	EditText H3,H3L;
	EditText H4,H4L;
	CheckBox cb1,cb2,cb3,cb4;
	Button exit_;		
	
	/**
	 * These copy the checkboxes only when get_checkstate runs, and they are what save_intent
	 * writes.
	 */
	Boolean cb1_ckch = false;
	Boolean cb2_ckch = false;
	Boolean cb3_ckch = false;
	Boolean cb4_ckch = false;
		
	Bitmap myBitmap;
    private static final int MENU_E_Mail = Menu.FIRST+17;
  	/**
  	 * Shared by Restore_preferences and save_intent, so keys written by one are the keys read by
  	 * the other.
  	 */
  	private static final String PREFS_NAME = "sos_values";

	//*******************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
 	    // Lets touches outside this window reach the windows behind it instead of being blocked.
 	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,   
 	    		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
 	    // Together with the flag above, this makes a touch outside deliver ACTION_OUTSIDE to
 	    // onTouchEvent, which saves and closes.
 	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
 	    		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.ac_loads);

		exit_ = (Button) findViewById(R.id.button2);				
		 //Find reference to EditTexts
		 AC1 = (EditText) findViewById(R.id.editText1);
		 AC2 = (EditText) findViewById(R.id.EditText01);
		 AC3 = (EditText) findViewById(R.id.EditText03);
		 AC4 = (EditText) findViewById(R.id.EditText05);
		 H1 = (EditText) findViewById(R.id.EditText12);
		 H2 = (EditText) findViewById(R.id.EditText10);
		 H3 = (EditText) findViewById(R.id.EditText08);
		 H4 = (EditText) findViewById(R.id.EditText14);
		 
		 AC1L = (EditText) findViewById(R.id.EditText011);
		 AC2L = (EditText) findViewById(R.id.EditText02);
		 AC3L = (EditText) findViewById(R.id.EditText04);
		 AC4L = (EditText) findViewById(R.id.EditText06);
		 H1L = (EditText) findViewById(R.id.EditText13);
		 H2L = (EditText) findViewById(R.id.EditText11);
		 H3L = (EditText) findViewById(R.id.EditText09);
		 H4L = (EditText) findViewById(R.id.EditText07);
		 
		 cb1 = (CheckBox) findViewById(R.id.checkBox1);				
		 cb2 = (CheckBox) findViewById(R.id.CheckBox01);
		 cb3 = (CheckBox) findViewById(R.id.CheckBox02);
		 cb4 = (CheckBox) findViewById(R.id.CheckBox03);
		 TACHL = (EditText) findViewById(R.id.EditText15);
		 

		 exit_.setBackgroundResource(R.drawable.rndopt);
		 
		 //set forward focus order for API 11 and above
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 AC1.setNextFocusForwardId(R.id.EditText01);
			 AC2.setNextFocusForwardId(R.id.EditText03);
			 AC3.setNextFocusForwardId(R.id.EditText05);
			 AC4.setNextFocusForwardId(R.id.EditText12);
			 H1.setNextFocusForwardId(R.id.EditText10);
			 H2.setNextFocusForwardId(R.id.EditText08);
			 H3.setNextFocusForwardId(R.id.EditText14);
			 }	
		 // The chain runs AC1 to AC4, then H1 to H4; H4 has no next field and ends with
		 // IME_ACTION_DONE.
		 AC1.setNextFocusDownId(R.id.EditText01);
		 AC2.setNextFocusDownId(R.id.EditText03);
		 AC3.setNextFocusDownId(R.id.EditText05);
		 AC4.setNextFocusDownId(R.id.EditText12);
		 H1.setNextFocusDownId(R.id.EditText10);
		 H2.setNextFocusDownId(R.id.EditText08);
		 H3.setNextFocusDownId(R.id.EditText14);

    	// A later setImeOptions call replaces the earlier value, so the flag below is added to it.
    	AC1.setImeOptions(EditorInfo.IME_ACTION_NEXT); 	
    	AC2.setImeOptions(EditorInfo.IME_ACTION_NEXT); 	
    	AC3.setImeOptions(EditorInfo.IME_ACTION_NEXT); 	
    	AC4.setImeOptions(EditorInfo.IME_ACTION_NEXT); 	
    	H1.setImeOptions(EditorInfo.IME_ACTION_NEXT); 	
    	H2.setImeOptions(EditorInfo.IME_ACTION_NEXT); 	
    	H3.setImeOptions(EditorInfo.IME_ACTION_NEXT); 	
    	H4.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	
    	AC1.setImeOptions(AC1.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	AC2.setImeOptions(AC2.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	AC3.setImeOptions(AC3.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	AC4.setImeOptions(AC4.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	H1.setImeOptions(H1.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	H2.setImeOptions(H2.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	H3.setImeOptions(H3.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	H4.setImeOptions(H4.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN); 	

    	// The load fields get only the no-fullscreen flag, with no explicit next or done action.
    	AC1L.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	AC2L.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	AC3L.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	AC4L.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	H1L.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	H2L.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	H3L.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 	
    	H4L.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 	

    	exit_.setOnClickListener(B2Listener);
    	// TACHL is output only. This listener consumes every key but Back, and TYPE_NULL keeps
    	// the soft keyboard from editing it.
    	TACHL.setOnKeyListener(keylistener);
    	// Only the eight multiplier fields are watched, so an edit in a load field is not shown in
    	// the total until a multiplier changes or a checkbox is clicked.
    	AC1.addTextChangedListener(AC_Watcher);
    	AC2.addTextChangedListener(AC_Watcher);
    	AC3.addTextChangedListener(AC_Watcher);
    	AC4.addTextChangedListener(AC_Watcher);
    	H1.addTextChangedListener(AC_Watcher);
    	H2.addTextChangedListener(AC_Watcher);
    	H3.addTextChangedListener(AC_Watcher);
    	H4.addTextChangedListener(AC_Watcher);
    	cb1.setOnClickListener(clickListener);
    	cb2.setOnClickListener(clickListener);
    	cb3.setOnClickListener(clickListener);
    	cb4.setOnClickListener(clickListener);
    	
	    //Disable keyboard input for the total load textbox
	    TACHL.setInputType(InputType.TYPE_NULL);

	    // The watchers are already attached, so each setText during the restore fires calc_ACH
	    // with a half-restored screen; the final calc_ACH recomputes once every field and checkbox
	    // is set.
	    Restore_preferences();	
     	calc_ACH();

		}		
		//*******************************************************************
	    private void Restore_preferences()
	    {
		    // A missing key falls back to "0", and a value of 0.0 leaves its field blank rather
		    // than showing "0.0".
		    SharedPreferences settings = getSharedPreferences(PREFS_NAME,Activity.MODE_PRIVATE);
	        ac1 = Double.parseDouble(settings.getString("ac1","0"));
		    if(ac1 != 0.0)
			     {AC1.setText(ac1.toString());}	 
	        ac2 = Double.parseDouble(settings.getString("ac2","0"));
		    if(ac2 != 0.0)
			     {AC2.setText(ac2.toString());}	            
	        ac3 = Double.parseDouble(settings.getString("ac3","0"));
		    if(ac3 != 0.0)
		    	 {AC3.setText(ac3.toString());}
	        ac4 = Double.parseDouble(settings.getString("ac4","0"));
		    if(ac4 != 0.0)
			     {AC4.setText(ac4.toString());}	        
		    h1 = Double.parseDouble(settings.getString("h1","0"));
		    if(h1 != 0.0)
			     {H1.setText(h1.toString());}	 
	        h2 = Double.parseDouble(settings.getString("h2","0"));
		    if(h2 != 0.0)
			     {H2.setText(h2.toString());}	            
	        h3 = Double.parseDouble(settings.getString("h3","0"));
		    if(h3 != 0.0)
		    	 {H3.setText(h3.toString());}
	        h4 = Double.parseDouble(settings.getString("h4","0"));
		    if(h4 != 0.0)
			     {H4.setText(h4.toString());}
		    
     	    // setChecked does not fire the OnClickListener, so restoring a checkbox causes no
     	    // recalculation until the calc_ACH call at the end of onCreate.
     	    cb1_ckch = settings.getBoolean("cb1_ck", false);
	   		cb1.setChecked(cb1_ckch);
     	    cb2_ckch = settings.getBoolean("cb2_ck", false);
	   		cb2.setChecked(cb2_ckch);
     	    cb3_ckch = settings.getBoolean("cb3_ck", false);
	   		cb3.setChecked(cb3_ckch);
     	   	cb4_ckch = settings.getBoolean("cb4_ck", false);
	   	   	cb4.setChecked(cb4_ckch);
		    
	        ac1l = Double.parseDouble(settings.getString("ac1l","0"));
		    if(ac1l != 0.0)
			     {AC1L.setText(ac1l.toString());}	 
	        ac2l = Double.parseDouble(settings.getString("ac2l","0"));
		    if(ac2l != 0.0)
			     {AC2L.setText(ac2l.toString());}	            
	        ac3l = Double.parseDouble(settings.getString("ac3l","0"));
		    if(ac3l != 0.0)
		    	 {AC3L.setText(ac3l.toString());}
	        ac4l = Double.parseDouble(settings.getString("ac4l","0"));
		    if(ac4l != 0.0)
			     {AC4L.setText(ac4l.toString());}	        
		    h1l = Double.parseDouble(settings.getString("h1l","0"));
		    if(h1l != 0.0)
			     {H1L.setText(h1l.toString());}	 
	        h2l = Double.parseDouble(settings.getString("h2l","0"));
		    if(h2l != 0.0)
			     {H2L.setText(h2l.toString());}	            
	        h3l = Double.parseDouble(settings.getString("h3l","0"));
		    if(h3l != 0.0)
		    	 {H3L.setText(h3l.toString());}
	        h4l = Double.parseDouble(settings.getString("h4l","0"));
		    if(h4l != 0.0)
			     {H4L.setText(h4l.toString());}	  
    }//*********************************************************************
    public void onCreateInputConnection(EditorInfo outAttrs) 
    {
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN;
    }
    //*********************************************************************
    public void save_intent()
    {
	    // The fields must be current when this runs, so every caller runs calc_ACH first, which
	    // rereads all sixteen fields.
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME,Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("ac1", Double.toString(ac1));
	    editor.putString("ac2", Double.toString(ac2));
	    editor.putString("ac3", Double.toString(ac3));
	    editor.putString("ac4", Double.toString(ac4));
	    editor.putString("h1", Double.toString(h1));
	    editor.putString("h2", Double.toString(h2));
	    editor.putString("h3", Double.toString(h3));
	    editor.putString("h4", Double.toString(h4));
	    
	    editor.putString("ac1l", Double.toString(ac1l));
	    editor.putString("ac2l", Double.toString(ac2l));
	    editor.putString("ac3l", Double.toString(ac3l));
	    editor.putString("ac4l", Double.toString(ac4l));
	    editor.putString("h1l", Double.toString(h1l));
	    editor.putString("h2l", Double.toString(h2l));
	    editor.putString("h3l", Double.toString(h3l));
	    editor.putString("h4l", Double.toString(h4l));
	    
	    editor.putString("ACHL_DF", Double.toString(ACHL_DF));
	    editor.putBoolean("cb1_ck", cb1_ckch);
	    editor.putBoolean("cb2_ck", cb2_ckch);
	    editor.putBoolean("cb3_ck", cb3_ckch);
	    editor.putBoolean("cb4_ck", cb4_ckch);
	    // commit writes synchronously, so the values are stored before finish returns control to
	    // the calling activity.
	    editor.commit();
   }//*****************************************************************************************

 	 /**
 	  * Only the first Back event (repeat count 0) saves and closes; any other key returns false
 	  * without calling super.
 	  */
 	 public boolean onKeyDown(int keyCode, KeyEvent event) //Finish when back button, calculate values
    {	 boolean eventProcessed = false;
     
    	 if(keyCode == KeyEvent.KEYCODE_BACK   //Get out
         && event.getRepeatCount() == 0) 
         { 
 		  get_checkstate();
 		  calc_ACH();    
		  get_values();
		  save_intent();    
		  // The intent carries no extras; the caller gets only RESULT_OK, and the values travel
		  // through the shared preferences.
		  Intent i = new Intent(); 
		  setResult(RESULT_OK,i); 
		  finish();	
          eventProcessed = true;
         }
     return eventProcessed;
   }
    //*****************************************************************************************
    private TextWatcher AC_Watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Runs on every character change, so partial input such as "-" or "." briefly
				// counts as 0 through the parse fallback.
				calc_ACH();
		}
      };
      //*****************************************************************************************
      	public boolean onTouchEvent (MotionEvent event) 
   		{	if (MotionEvent.ACTION_OUTSIDE == event.getAction()) { 
				// A touch outside the window rereads the fields, saves and returns RESULT_OK.
				get_checkstate();
				calc_ACH();
				save_intent();
				Intent i = new Intent(); 
				setResult(RESULT_OK,i); 
				finish();	        }
       		// super is still called after finish so that the base class handles the event as
       		// usual.
       		return super.onTouchEvent( event );
   		}
	//*****************************************************************************************
    private void calc_ACH()
    {
    	// The order is fixed: parse the fields, build ac_load and reset heat_load, then add the
    	// heater loads and take the maximum.
    	get_values();
    	get_AC_L();
    	get_H_L();
    	TACHL.setText(ACHL_DF.toString());
	}
    //*****************************************************************************************
    public void get_values() 
    {
     	// Reset first so that a cleared field counts as 0 rather than keeping its previous value.
     	ac1 = 0.0;ac2 = 0.0;ac3 = 0.0;ac4 = 0.0;	
     	h1 = 0.0;h2 = 0.0;h3 = 0.0;h4 = 0.0;
     	ac1l = 0.0;ac2l = 0.0;ac3l = 0.0;ac4l = 0.0;	
     	h1l = 0.0;h2l = 0.0;h3l = 0.0;h4l = 0.0;
    	// An empty string is skipped and stays 0; text that Double.valueOf rejects throws
    	// NumberFormatException and is also set to 0.
    	try{	
     		String x1_string = AC1.getText().toString(); 
    		if (! x1_string.equals("")) {ac1 = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {e.printStackTrace(); ac1 = 0.0;}
    	try{	
     		String x1_string = AC2.getText().toString(); 
    		if (! x1_string.equals("")) {ac2 = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {e.printStackTrace(); ac2 = 0.0;}
    	try{	
     		String x1_string = AC3.getText().toString(); 
    		if (! x1_string.equals("")) {ac3 = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {ac3 = 0.0;}
    	try{	
     		String x1_string = AC4.getText().toString(); 
    		if (! x1_string.equals("")) {ac4 = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {ac4 = 0.0;}
    	try{	
     		String x1_string = H1.getText().toString(); 
    		if (! x1_string.equals("")) {h1 = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {h1 = 0.0;}
    	try{	
     		String x1_string = H2.getText().toString(); 
    		if (! x1_string.equals("")) {h2 = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {h2 = 0.0;}
    	try{	
     		String x1_string = H3.getText().toString(); 
    		if (! x1_string.equals("")) {h3 = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {h3 = 0.0;}
    	try{	
     		String x1_string = H4.getText().toString(); 
    		if (! x1_string.equals("")) {h4 = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {h4 = 0.0;}
    	
    	try{	
     		String x1_string = AC1L.getText().toString(); 
    		if (! x1_string.equals("")) {ac1l = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {ac1l = 0.0;}
    	try{	
     		String x1_string = AC2L.getText().toString(); 
    		if (! x1_string.equals("")) {ac2l = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {ac2l = 0.0;}
    	try{	
     		String x1_string = AC3L.getText().toString(); 
    		if (! x1_string.equals("")) {ac3l = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {ac3l = 0.0;}
    	try{	
     		String x1_string = AC4L.getText().toString(); 
    		if (! x1_string.equals("")) {ac4l = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {ac4l = 0.0;}
    	try{	
     		String x1_string = H1L.getText().toString(); 
    		if (! x1_string.equals("")) {h1l = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {h1l = 0.0;}
    	try{	
     		String x1_string = H2L.getText().toString(); 
    		if (! x1_string.equals("")) {h2l = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {h2l = 0.0;}
    	try{	
     		String x1_string = H3L.getText().toString(); 
    		if (! x1_string.equals("")) {h3l = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {h3l = 0.0;}
    	try{	
     		String x1_string = H4L.getText().toString(); 
    		if (! x1_string.equals("")) {h4l = Double.valueOf(x1_string);}
    		}
    		catch (NumberFormatException e) {h4l = 0.0;}    		
		}	
    //*****************************************************************************************
    public void get_AC_L()
    {
    	// Example: ac1=1, ac1l=10 gives 10*1.25=12.5; ac2=2, ac2l=4 then adds 4 plus (2-1)*4=4, so
    	// ac_load=20.5.
    	ac_load = 0.0;heat_load = 0.0;
    	motor_load = false;    	
    	Double unit_start;
    	
    	// Rows with a zero multiplier or a zero load are skipped entirely, so the 1.25 weighting
    	// goes to the first counted row.
    	if(ac1 != 0.0 && ac1l != 0.0)
    	{   heatpump = cb1.isChecked(); unit_start = ac_load;
    		ac_load += ((ac1l * 1.25)); motor_load = true;
    		// Each copy beyond the first adds its load at 1x; for example, ac1=3 and ac1l=10 give
    		// 12.5+20=32.5. A multiplier of 1 or less adds nothing here.
    		if (ac1 > 1.0) ac_load += (ac1-1.0)*ac1l;
    		// A ticked heat pump adds this unit's own share of ac_load to heat_load. In the
    		// example above, ticking cb2 adds 8 to heat_load.
    		if(heatpump) { heatpump = false; heat_load += ac_load - unit_start;}
    	}
    	if(ac2 != 0.0 && ac2l != 0.0)
    	{   heatpump = cb2.isChecked(); unit_start = ac_load;
    	
    		// Once motor_load is set, this row's first unit counts at 1x, so the 1.25 goes to the
    		// lowest-numbered counted row, not to the largest load.
    		if (motor_load) ac_load += ac2l;
        	else {ac_load +=  (ac2l * 1.25); motor_load = true;}
    		
    		if (ac2 > 1) ac_load += (ac2-1.0)*ac2l;
        	if(heatpump) { heatpump = false; heat_load += ac_load - unit_start;}
    	}
       	if(ac3 != 0.0 && ac3l != 0.0)
    	{   heatpump = cb3.isChecked(); unit_start = ac_load;
    	
    		if (motor_load) ac_load += ac3l;
    		else {ac_load += (ac3l * 1.25);  motor_load = true;}
    		
    		if (ac3 > 1.0) ac_load += (ac3-1.0)*ac3l;
        	if(heatpump) { heatpump = false; heat_load += ac_load - unit_start;}
    	}
       	if(ac4 != 0.0 && ac4l != 0.0)
    	{   heatpump = cb4.isChecked(); unit_start = ac_load;
       	    	
    		if (motor_load) ac_load += ac4l;
    		else {ac_load += (ac4l * 1.25); motor_load = true;}
    		    			
    		if (ac4 > 1.0) ac_load += (ac4-1.0)*ac4l;
        	if(heatpump) { heatpump = false; heat_load += ac_load - unit_start;}
    	}
    	}//*****************************************************************************************
    public void get_H_L()
    {
    // Heater rows are plain products with no weighting, added on top of any heat-pump shares from
    // get_AC_L.
    if(h1 != 0.0 && h1l != 0.0)
    	{heat_load += (h1*h1l);}
    if(h2 != 0.0  && h2l != 0.0)
		{heat_load += (h2*h2l);}
    if(h3 != 0.0  && h3l != 0.0)
		{heat_load += (h3*h3l);}
    if(h4 != 0.0  && h4l != 0.0)
		{heat_load += (h4*h4l);}
    
    // With the example ac_load of 20.5, heat_load of 8 from a ticked cb2 plus h1=2 and h1l=5 (so
    // 18) shows 20.5; when the two are equal, heat_load is taken, which is the same value.
    if(ac_load > heat_load)
    	ACHL_DF = ac_load;
    else ACHL_DF = heat_load;
    }	        
    //*****************************************************************************************
	public void get_checkstate()
			{	    
			 // This must run before save_intent, or the flags saved would be the ones from the
			 // last restore or the last get_checkstate call.
			 cb1_ckch = cb1.isChecked();
			 cb2_ckch = cb2.isChecked();
			 cb3_ckch = cb3.isChecked();
			 cb4_ckch = cb4.isChecked();
			}
    //*****************************************************************************************
    private View.OnClickListener B2Listener = new Button.OnClickListener() {
    	@Override 
    	public void onClick(View v) {
    		// The same sequence as the outside-touch and Back paths: capture the checkboxes,
    		// recalculate, save and return RESULT_OK.
    		get_checkstate();
    		calc_ACH(); save_intent();
    		Intent i = new Intent();
	 		 setResult(RESULT_OK,i);
	 		 finish();		  	
    	}
    };
    //*****************************************************************************************
    private View.OnClickListener clickListener = new Button.OnClickListener() 
    		{@Override public void onClick(View v) {calc_ACH();}};    		
    //*****************************************************************************************	
    private View.OnKeyListener keylistener = new View.OnKeyListener() 
    		{@Override public boolean onKey(View v,int keyCode, KeyEvent event) {return keyCode != KeyEvent.KEYCODE_BACK;}
    		};
    } //**********************************************************************************************
