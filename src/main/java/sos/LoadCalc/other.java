/*
 * Restores a ten-row appliance load form from shared preferences, recomputes a combined load
 * whenever a count, va or checkbox changes, and writes everything back before closing. onCreate
 * finds the views, wires the listeners and fills the form through get_intent while calcGate blocks
 * recalculation, then runs calc_OL once. Each later edit or checkbox click goes through calc_OL.
 * It calls get_values to parse the fields into the shared wattsValueN and hoursValueN fields, then
 * get_O_L to derive the loads from them, so get_values must always come first. The exit button,
 * Back and a touch outside the window all end in save_intent, which recomputes, commits the
 * preferences, sets RESULT_OK and finishes.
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

/**
 * Screen with ten rows of appliance count (the watts fields), va each (the hours fields) and
 * description, plus seven checkboxes. Values persist in the PREFS_NAME preferences, and the
 * combined total is stored there as OL_DF when the screen closes.
 */
public class other extends Activity {		

	/**
	 * The one preferences file that get_intent reads and save_intent writes. Counts use keys o1 to
	 * o10, va uses o1l to o10l, checkboxes use ocb1_ck to ocb7_ck and descriptions use ot1 to
	 * ot10, and the computed totals are stored beside them.
	 */
	private static final String PREFS_NAME = "sos_values";
    private static final int MENU_E_Mail = Menu.FIRST + 17;
    	
    /**
     * Null until get_intent or get_values assigns them. get_O_L compares them with 0, which
     * unboxes them, so they must be filled before any calculation or save.
     */
    Double wattsValue1 = null;
    Double wattsValue2 = null;
    Double wattsValue3 = null;
    Double wattsValue4 = null;
    Double wattsValue5 = null;
    Double wattsValue6 = null;
    Double wattsValue7 = null;
    Double wattsValue8 = null;
    Double wattsValue9 = null;
    Double wattsValue10 = null;
    /**
     * Per-row va values. get_intent overwrites them at startup, and get_values resets them to 0.0
     * and reparses them on every calculation.
     */
    Double hoursValue1 = 0.0;
    Double hoursValue2 = 0.0;
    Double hoursValue3 = 0.0;
    Double hoursValue4 = 0.0;
    Double hoursValue5 = 0.0;
    Double hoursValue6 = 0.0;
    Double hoursValue7 = 0.0;
    Double hoursValue8 = 0.0;
    Double hoursValue9 = 0.0;
    Double hoursValue10 = 0.0;
    /**
     * Set to 1 while onCreate fills the fields, so AC_Watcher and clickListener skip calc_OL. It
     * is 0 afterwards, when every change recalculates.
     */
    Integer calcGate = 0; 
    Double spareLoad = 0.0;
    Double otherloads = 0.0;
    /**
     * Sum of count times va over all ten rows, row 1 included, with neither the 125% factor nor
     * the 75% cut applied. It is saved under OtherLoad1.
     */
    Double otherload1 =  0.0;
    /**
     * Copies of the checkbox states, used only for persistence. get_intent loads them and
     * get_checkstate refreshes them before saving, while get_O_L reads the CheckBox views
     * directly.
     */
    Boolean loadChecked1 =  false;
    Boolean loadChecked2 = false;
    Boolean loadChecked3 = false;
    Boolean loadChecked4 = false;
    Boolean loadChecked5 = false;
    Boolean loadChecked6 = false;
    Boolean loadChecked7 = false;
    /**
     * The final total_load from get_O_L. calc_OL shows it in totalOtherLoadField and save_intent
     * saves it under OL_DF.
     */
    Double OL_DF = 0.0;
    Double total_load = 0.0;
    /**
     * Row 1's count times va. It is kept out of the 125% and 75% handling and added back at the
     * end of get_O_L, and it is saved under DryerLoad.
     */
    Double dryer_load = 0.0;
    /**
     * Sum of the counts of rows 2 to 10 whose count and va are both non-zero. It is compared with
     * 3 to decide whether the 75% rule applies.
     */
    Double total_appliances = 0.0;
    Integer countFlag = 0;
    /**
     * get_O_L resets motor_load from acload at the start of every pass, and motor_load then marks
     * that the 125% factor has been used. While acload is false, the first qualifying checked row
     * receives the factor.
     */
    Boolean acload = false; 
    Boolean motor_load = true;
    /**
     * total_load as it stands after rows 2 to 10, including any 125% factor but before the 75% cut
     * and the dryer load. It is saved under OtherLoads.
     */
    Double other_load = 0.0;
    /**
     * Row descriptions. get_intent loads them, using an empty string when a key is absent, and
     * get_values updates them only from non-blank fields.
     */
    String otherText1;
    String otherText2;
    String otherText3;
    String otherText4;
    String otherText5;
    String otherText6;
    String otherText7;
    String otherText8;
    String otherText9;
    String otherText10;
    
	Button exitButton;
	
	Bitmap myBitmap; 
	EditText spareField1;
	EditText spareField2;
	EditText spareField3;
	EditText spareField4;
	EditText spareField5;
	EditText spareField6;
	EditText spareField7;
	EditText spareField8;
	EditText spareField9;
	EditText spareField10;
	/**
	 * Read-only display of OL_DF. It has no TextWatcher, so calc_OL writing to it does not start
	 * another calculation.
	 */
	EditText totalOtherLoadField;
	EditText wattsField1;
	EditText wattsField2;
	EditText wattsField3;
	EditText wattsField4;
	EditText wattsField5;
	EditText wattsField6;
	EditText wattsField7;
	EditText wattsField8;
	EditText wattsField9;
	EditText wattsField10;
	
	/**
	 * The va field of each row, read together with the count field of the same row.
	 */
	EditText hoursField1;
	EditText hoursField2;
	EditText hoursField3;
	EditText hoursField4;
	EditText hoursField5;
	EditText hoursField6;
	EditText hoursField7;
	EditText hoursField8;
	EditText hoursField9;
	EditText hoursField10;
	
	CheckBox loadCheck1;
	CheckBox loadCheck2;
	CheckBox loadCheck3;
	CheckBox loadCheck4;
	CheckBox loadCheck5;
	CheckBox loadCheck6;
	CheckBox loadCheck7;
	
	EditText otherField1;
	EditText otherField2;
	EditText otherField3;
	EditText otherField4;
	EditText otherField5;
	EditText otherField6;
	EditText otherField7;
	EditText otherField8;
	EditText otherField9;
	EditText otherField10;
	
	/**
	 * The warning row that get_O_L toggles: visible when the 75% rule applies, invisible
	 * otherwise.
	 */
	View warningLayout; 
	
	     @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // Window features must be requested before setContentView, so this call has to stay
	        // above it.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // NOT_TOUCH_MODAL passes touches outside this window on to the windows behind it.
	        // WATCH_OUTSIDE_TOUCH makes those touches arrive in onTouchEvent as ACTION_OUTSIDE,
	        // where they save and close the screen.
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
	        		             WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);	        
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
	        		             WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);	 	        
	        setContentView(R.layout.other_loads);
	        
	        // Blocks recalculation until setup and get_intent are done; the end of onCreate clears
	        // it.
	        calcGate = 1;
	                
	        warningLayout = findViewById(R.id.linearLayout4);      
		    exitButton = (Button)findViewById(R.id.button2); 		    
		    totalOtherLoadField = (EditText)findViewById(R.id.EditText014);		
		         			
			// The layout ids do not follow row order, so these lookups are what tie row N's count,
			// va and description together. Changing one id here moves a field to another row in
			// the calculation.
			wattsField1=(EditText)findViewById(R.id.EditText20);
			wattsField2=(EditText)findViewById(R.id.EditText24);
			wattsField3=(EditText)findViewById(R.id.EditText17);
			wattsField4=(EditText)findViewById(R.id.EditText14);
			wattsField5=(EditText)findViewById(R.id.EditText11);
			wattsField6=(EditText)findViewById(R.id.EditText08);
			wattsField7=(EditText)findViewById(R.id.EditText05);
			wattsField8=(EditText)findViewById(R.id.EditText02);
			wattsField9=(EditText)findViewById(R.id.EditText26);
			wattsField10=(EditText)findViewById(R.id.EditText28);
									
			   // setNextFocusForwardId exists only from Honeycomb on, hence the guard. The chain
			   // walks the count fields in row order from 1 to 10.
			   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    	   wattsField1.setNextFocusForwardId(R.id.EditText24);
				   wattsField2.setNextFocusForwardId(R.id.EditText17);
					wattsField3.setNextFocusForwardId(R.id.EditText14);
					wattsField4.setNextFocusForwardId(R.id.EditText11);
					wattsField5.setNextFocusForwardId(R.id.EditText08);
					wattsField6.setNextFocusForwardId(R.id.EditText05);
					wattsField7.setNextFocusForwardId(R.id.EditText02);
					wattsField8.setNextFocusForwardId(R.id.EditText26);
					wattsField9.setNextFocusForwardId(R.id.EditText28);					
		    	}
			
		    // The down-focus chain repeats the same row order and works on every version.
		    wattsField1.setNextFocusDownId(R.id.EditText24);
			wattsField2.setNextFocusDownId(R.id.EditText17);
			wattsField3.setNextFocusDownId(R.id.EditText14);
			wattsField4.setNextFocusDownId(R.id.EditText11);
			wattsField5.setNextFocusDownId(R.id.EditText08);
			wattsField6.setNextFocusDownId(R.id.EditText05);
			wattsField7.setNextFocusDownId(R.id.EditText02);
			wattsField8.setNextFocusDownId(R.id.EditText26);
			wattsField9.setNextFocusDownId(R.id.EditText28);
			
			// setImeOptions replaces the whole value, so the no-fullscreen pass below overwrites
			// this; a later call restores Done.
			wattsField10.setImeOptions(EditorInfo.IME_ACTION_DONE);	
			
			hoursField1=(EditText)findViewById(R.id.EditText21);
			hoursField2=(EditText)findViewById(R.id.EditText22);
			hoursField3=(EditText)findViewById(R.id.EditText18);
			hoursField4=(EditText)findViewById(R.id.EditText15);
			hoursField5=(EditText)findViewById(R.id.EditText12);
			hoursField6=(EditText)findViewById(R.id.EditText09);
			hoursField7=(EditText)findViewById(R.id.EditText06);
			hoursField8=(EditText)findViewById(R.id.EditText03);
			hoursField9=(EditText)findViewById(R.id.EditText27);
			hoursField10=(EditText)findViewById(R.id.EditText29);
			
			loadCheck1=(CheckBox)findViewById(R.id.CheckBox04);
			loadCheck2=(CheckBox)findViewById(R.id.CheckBox05);
			loadCheck3=(CheckBox)findViewById(R.id.CheckBox03);
			loadCheck4=(CheckBox)findViewById(R.id.CheckBox02);
			loadCheck5=(CheckBox)findViewById(R.id.CheckBox01);
			loadCheck6=(CheckBox)findViewById(R.id.CheckBox06);
			loadCheck7=(CheckBox)findViewById(R.id.CheckBox10);
			
			otherField1=(EditText)findViewById(R.id.EditText19);
			otherField2=(EditText)findViewById(R.id.EditText23);
			otherField3=(EditText)findViewById(R.id.EditText16);
			otherField4=(EditText)findViewById(R.id.EditText13);
			otherField5=(EditText)findViewById(R.id.EditText10);
			otherField6=(EditText)findViewById(R.id.EditText07);
			otherField7=(EditText)findViewById(R.id.EditText04);
			otherField8=(EditText)findViewById(R.id.EditText01);
			otherField9=(EditText)findViewById(R.id.EditText25);
			otherField10=(EditText)findViewById(R.id.EditText30);
			
			exitButton.setOnClickListener(B2Listener);			
			exitButton.setBackgroundResource(R.drawable.rndopt);
			totalOtherLoadField.setOnKeyListener(keylistener);
			// TYPE_NULL keeps the soft keyboard from opening and keylistener swallows hardware
			// keys but Back, so the total changes only through calc_OL.
			totalOtherLoadField.setInputType(InputType.TYPE_NULL);
						
			// Count and va fields recalculate on each change. The description fields have no
			// watcher, so editing them changes nothing until save.
			wattsField1.addTextChangedListener(AC_Watcher);
			wattsField2.addTextChangedListener(AC_Watcher);
			wattsField3.addTextChangedListener(AC_Watcher);
			wattsField4.addTextChangedListener(AC_Watcher);
			wattsField5.addTextChangedListener(AC_Watcher);
			wattsField6.addTextChangedListener(AC_Watcher);
			wattsField7.addTextChangedListener(AC_Watcher);
			wattsField8.addTextChangedListener(AC_Watcher);
			wattsField9.addTextChangedListener(AC_Watcher);
			wattsField10.addTextChangedListener(AC_Watcher);
			
			hoursField1.addTextChangedListener(AC_Watcher);
			hoursField2.addTextChangedListener(AC_Watcher);
			hoursField3.addTextChangedListener(AC_Watcher);
			hoursField4.addTextChangedListener(AC_Watcher);
			hoursField5.addTextChangedListener(AC_Watcher);
			hoursField6.addTextChangedListener(AC_Watcher);
			hoursField7.addTextChangedListener(AC_Watcher);
			hoursField8.addTextChangedListener(AC_Watcher);
			hoursField9.addTextChangedListener(AC_Watcher);
			hoursField10.addTextChangedListener(AC_Watcher);
			
			// Checkbox clicks recalculate because the checkboxes decide which row receives the
			// 125% factor. Calling setChecked from code does not fire these listeners.
			loadCheck1.setOnClickListener(clickListener);
			loadCheck2.setOnClickListener(clickListener);
			loadCheck3.setOnClickListener(clickListener);
			loadCheck4.setOnClickListener(clickListener);
			loadCheck5.setOnClickListener(clickListener);
			loadCheck6.setOnClickListener(clickListener);
			loadCheck7.setOnClickListener(clickListener);
						
			// The warning is hidden but keeps its space until get_O_L decides whether to show it.
			warningLayout.setVisibility(View.INVISIBLE);
			
			// Stops the keyboard from switching to a fullscreen editor, so the form and the total
			// stay visible while typing.
			wattsField1.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField2.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField3.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField4.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField5.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField6.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField7.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField8.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField9.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			wattsField10.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			
			hoursField1.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField2.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField3.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField4.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField5.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField6.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField7.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField8.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField9.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			hoursField10.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			
			otherField1.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField2.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField3.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField4.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField5.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField6.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField7.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField8.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField9.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			otherField10.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			
			// Row 1's description field gets no soft keyboard.
			otherField1.setInputType(InputType.TYPE_NULL);			 
			
			// setImeOptions replaces the whole value, so this call leaves the last count field
			// with the Done action and without the no-fullscreen flag.
			wattsField10.setImeOptions(EditorInfo.IME_ACTION_DONE);	
			// Fills the form while calcGate is still 1, so the watchers fired by setText do
			// nothing.
			get_intent();
			// One explicit calculation fills in the total and the warning from the restored
			// values.
			calc_OL();			
			// From here on, each edit or click recalculates.
			calcGate = 0;
		}
	     
	    @Override
	    public boolean onTouchEvent(MotionEvent event){
	    	// ACTION_OUTSIDE arrives only because of the WATCH_OUTSIDE_TOUCH flag set in onCreate.
	    	// A tap outside the window saves and finishes, just like the exit button.
	    	int action = event.getAction ();
	    	if (action == MotionEvent.ACTION_OUTSIDE) {
    			save_intent();
   		    }	    	
	        return super.onTouchEvent(event);     	
	    }
	    
	    /**
	     * Copies every stored value into the views and the value fields without computing
	     * anything. It must run before calc_OL so the first total reflects the stored input.
	     */
	    private void get_intent(){
	    	
	    	SharedPreferences getValues = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			    	// A stored count of zero, or a missing key, becomes "0.0", which is shown as
			    	// an empty field rather than a zero. Stored strings come from Double.toString
			    	// in save_intent, so they parse back unchanged.
			    	wattsValue1 =  Double.parseDouble(getValues.getString("o1", "0"));
					if (wattsValue1.toString().equals("0.0")){
						wattsField1.setText(""); 
					}else{
					wattsField1.setText(wattsValue1.toString());
					}
					wattsValue2 =  Double.parseDouble(getValues.getString("o2", "0"));
					if (wattsValue2.toString().equals("0.0")){
						wattsField2.setText(""); 
					}else{
					wattsField2.setText(wattsValue2.toString());
					}
					wattsValue3 =  Double.parseDouble(getValues.getString("o3", "0"));
					if (wattsValue3.toString().equals("0.0")){
						wattsField3.setText(""); 
					}else{
					wattsField3.setText(wattsValue3.toString());
					}
					wattsValue4 =  Double.parseDouble(getValues.getString("o4", "0"));
					if (wattsValue4.toString().equals("0.0")){
						wattsField4.setText(""); 
					}else{
					wattsField4.setText(wattsValue4.toString());
					}
					wattsValue5 =  Double.parseDouble(getValues.getString("o5", "0"));
					if (wattsValue5.toString().equals("0.0")){
						wattsField5.setText(""); 
					}else{
					wattsField5.setText(wattsValue5.toString());
					}
					wattsValue6 =  Double.parseDouble(getValues.getString("o6", "0"));
					if (wattsValue6.toString().equals("0.0")){
						wattsField6.setText(""); 
					}else{
					wattsField6.setText(wattsValue6.toString());
					}
					wattsValue7 =  Double.parseDouble(getValues.getString("o7", "0"));
					if (wattsValue7.toString().equals("0.0")){
						wattsField7.setText(""); 
					}else{
					wattsField7.setText(wattsValue7.toString());
					}
					wattsValue8 =   Double.parseDouble(getValues.getString("o8", "0"));
					if (wattsValue8.toString().equals("0.0")){
						wattsField8.setText(""); 
					}else{
					wattsField8.setText(wattsValue8.toString());
					}
					wattsValue9 =  Double.parseDouble(getValues.getString("o9", "0"));
					if (wattsValue9.toString().equals("0.0")){
						wattsField9.setText(""); 
					}else{
						wattsField9.setText(wattsValue9.toString());
					}
					wattsValue10 =  Double.parseDouble(getValues.getString("o10", "0"));
					if (wattsValue10.toString().equals("0.0")){
						wattsField10.setText(""); 
					}else{
					wattsField10.setText(wattsValue10.toString());
					}
					// A missing va key falls back to a per-row default, so a first run shows
					// preset va values. A stored 0.0 leaves the field's text untouched instead of
					// writing a zero.
					hoursValue1 = Double.parseDouble(getValues.getString("o1l", "5000"));
					if (!hoursValue1.equals(0.0)){
					hoursField1.setText(hoursValue1.toString()); 
					}
					
					hoursValue2 = Double.parseDouble(getValues.getString("o2l", "1440"));
					if (!hoursValue2.equals(0.0)){
					hoursField2.setText(hoursValue2.toString()); 
					}
					
					hoursValue3 = Double.parseDouble(getValues.getString("o3l", "4500"));
					if (!hoursValue3.equals(0.0)){
					hoursField3.setText(hoursValue3.toString()); 
					}
					
					hoursValue4 = Double.parseDouble(getValues.getString("o4l", "1440"));
					if (!hoursValue4.equals(0.0)){
					hoursField4.setText(hoursValue4.toString()); 
					}
					
					hoursValue5 = Double.parseDouble(getValues.getString("o5l", "1440"));
					if (!hoursValue5.equals(0.0)){
					hoursField5.setText(hoursValue5.toString()); 
					}
					
					hoursValue6 = Double.parseDouble(getValues.getString("o6l", "1920"));
					if (!hoursValue6.equals(0.0)){
					hoursField6.setText(hoursValue6.toString()); 
					}
					
					hoursValue7 = Double.parseDouble(getValues.getString("o7l", "1656"));
					if (!hoursValue7.equals(0.0)){
					hoursField7.setText(hoursValue7.toString()); 
					}
					
					hoursValue8 = Double.parseDouble(getValues.getString("o8l", "1176"));
					if (!hoursValue8.equals(0.0)){
					hoursField8.setText(hoursValue8.toString()); 
					}
					
					hoursValue9 = Double.parseDouble(getValues.getString("o9l", "0"));
					if (!hoursValue9.equals(0.0)){
					hoursField9.setText(hoursValue9.toString()); 
					}
					
					hoursValue10 = Double.parseDouble(getValues.getString("o10l", "0"));
					if (!hoursValue10.equals(0.0)){
					hoursField10.setText(hoursValue10.toString()); 
					}
										
					// setChecked does not call the OnClickListener, and calcGate is 1 here anyway,
					// so restoring the checks does not recalculate.
					loadChecked1 = getValues.getBoolean("ocb1_ck", false);
					loadCheck1.setChecked(loadChecked1); 
					loadChecked2 = getValues.getBoolean("ocb2_ck", false);
					loadCheck2.setChecked(loadChecked2); 
					loadChecked3 = getValues.getBoolean("ocb3_ck", false);
					loadCheck3.setChecked(loadChecked3); 
					loadChecked4 = getValues.getBoolean("ocb4_ck", false);
					loadCheck4.setChecked(loadChecked4); 
					loadChecked5 = getValues.getBoolean("ocb5_ck", false);
					loadCheck5.setChecked(loadChecked5); 
					loadChecked6 = getValues.getBoolean("ocb6_ck", false);
					loadCheck6.setChecked(loadChecked6); 
					loadChecked7 = getValues.getBoolean("ocb7_ck", false);
					loadCheck7.setChecked(loadChecked7); 
					
					// otherTextN gets the empty string, never null, when the key is absent, so
					// save_intent can write it straight back.
					otherText1 = getValues.getString("ot1", "");
					if (!otherText1.equals("")){
						otherField1.setText(otherText1); 
					}
					
					otherText2 = getValues.getString("ot2", "");
					if (!otherText2.equals("")){
						otherField2.setText(otherText2); 
					}
					
					otherText3 = getValues.getString("ot3", "");
					if (!otherText3.equals("")){
						otherField3.setText(otherText3); 
					}
					
					otherText4 = getValues.getString("ot4", "");
					if (!otherText4.equals("")){
						otherField4.setText(otherText4); 
					}
					
					otherText5 = getValues.getString("ot5", "");
					if (!otherText5.equals("")){
						otherField5.setText(otherText5); 
					}
					
					otherText6 = getValues.getString("ot6", "");
					if (!otherText6.equals("")){
						otherField6.setText(otherText6); 
					}
					
					otherText7 = getValues.getString("ot7", "");
					if (!otherText7.equals("")){
						otherField7.setText(otherText7); 
					}
					
					otherText8 = getValues.getString("ot8", "");
					if (!otherText8.equals("")){
						otherField8.setText(otherText8); 
					}
					
					otherText9 = getValues.getString("ot9", "");
					if (!otherText9.equals("")){
						otherField9.setText(otherText9); 
					}
					
					otherText10 = getValues.getString("ot10", "");
					if (!otherText10.equals("")){
						otherField10.setText(otherText10); 
					}
													
					}

		/**
		 * Final pass on exit: recompute from the current views, persist the inputs and the
		 * results, then close. The exit button, Back and an outside touch all reach it.
		 */
		private void save_intent(){        	
		    		        	
		    		// get_values must come before the puts below. The wattsValueN fields start
		    		// null, and Double.toString on a null Double would throw when it unboxes.
		    		get_checkstate();        	
		        	get_values();
		        	// Recomputing here means the saved results are always derived from the very
		        	// values saved with them.
		        	get_O_L();
		        	OL_DF = total_load;         	
		        
		        	SharedPreferences otherloadsValues = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		    		SharedPreferences.Editor valueEdit = otherloadsValues.edit();
		    		// Values are stored as strings, which get_intent parses back with
		    		// Double.parseDouble. A zero count is saved as "0.0" and shown as empty next
		    		// time.
		    		valueEdit.putString("o1", Double.toString(wattsValue1));
		    		valueEdit.putString("o2", Double.toString(wattsValue2));
		    		valueEdit.putString("o3", Double.toString(wattsValue3));
		    		valueEdit.putString("o4", Double.toString(wattsValue4));
		    		valueEdit.putString("o5", Double.toString(wattsValue5));
		    		valueEdit.putString("o6", Double.toString(wattsValue6));
		    		valueEdit.putString("o7", Double.toString(wattsValue7));
		    		valueEdit.putString("o8", Double.toString(wattsValue8));
		    		valueEdit.putString("o9", Double.toString(wattsValue9));
		    		valueEdit.putString("o10", Double.toString(wattsValue10));
		    		valueEdit.putString("o1l", Double.toString(hoursValue1));
		    		valueEdit.putString("o2l", Double.toString(hoursValue2));
		    		valueEdit.putString("o3l", Double.toString(hoursValue3));
		    		valueEdit.putString("o4l", Double.toString(hoursValue4));
		    		valueEdit.putString("o5l", Double.toString(hoursValue5));
		    		valueEdit.putString("o6l", Double.toString(hoursValue6));
		    		valueEdit.putString("o7l", Double.toString(hoursValue7));
		    		valueEdit.putString("o8l", Double.toString(hoursValue8));
		    		valueEdit.putString("o9l", Double.toString(hoursValue9));
		    		valueEdit.putString("o10l", Double.toString(hoursValue10));		    		
		    		valueEdit.putString("OL_DF", Double.toString(OL_DF));
		    		valueEdit.putBoolean("ocb1_ck", loadChecked1);
		    		valueEdit.putBoolean("ocb2_ck", loadChecked2);
		    		valueEdit.putBoolean("ocb3_ck", loadChecked3);
		    		valueEdit.putBoolean("ocb4_ck", loadChecked4);
		    		valueEdit.putBoolean("ocb5_ck", loadChecked5);
		    		valueEdit.putBoolean("ocb6_ck", loadChecked6);
		    		valueEdit.putBoolean("ocb7_ck", loadChecked7);
		    		// Intermediate results saved beside OL_DF: the row 1 dryer_load, the
		    		// pre-adjustment other_load and the unscaled otherload1.
		    		valueEdit.putString("DryerLoad", Double.toString(dryer_load));
		    		valueEdit.putString("OtherLoads", Double.toString(other_load));
		    		valueEdit.putString("OtherLoad1", Double.toString(otherload1));
		    		// get_values skips blank fields, so a description cleared on screen is not
		    		// reflected in otherTextN. The previously loaded text is what gets written.
		    		valueEdit.putString("ot1", otherText1);
		    		valueEdit.putString("ot2", otherText2);
		    		valueEdit.putString("ot3", otherText3);
		    		valueEdit.putString("ot4", otherText4);
		    		valueEdit.putString("ot5", otherText5);
		    		valueEdit.putString("ot6", otherText6);
		    		valueEdit.putString("ot7", otherText7);
		    		valueEdit.putString("ot8", otherText8);
		    		valueEdit.putString("ot9", otherText9);
		    		valueEdit.putString("ot10", otherText10);
		    		
		    		// commit writes synchronously, so the file is updated before the result is set
		    		// and the activity finishes.
		    		valueEdit.commit();
		    				    				   
		    		// The Intent carries no extras; the results travel through the preferences
		    		// file.
		    		Intent SaveResult = new Intent();
		    		
		    		setResult(RESULT_OK, SaveResult);	
		    		finish();
	    } 
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first Back event saves. Repeats of a held key have a repeat count above 0
	        // and fall through.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	        	save_intent();	        	

	    		// Returning true consumes Back, so the default handling does not also close the
	    		// activity.
	    		return true;
	    	}
	    	// Every other key returns false without calling the superclass.
	    	return false;
	    }

	    // swallows all key input but Back on the read-only total field
	    private View.OnKeyListener keylistener = new View.OnKeyListener() 
		{ 
			public boolean onKey(View v, int keyCode, KeyEvent event)         
	    {
	    	// Returning true consumes the key. Back returns false, so it reaches onKeyDown and
	    	// saves.
	    	return keyCode != KeyEvent.KEYCODE_BACK; 
		}
	};


	 
	  /**
	   * Exit button handler. It saves through save_intent, which also finishes the activity.
	   */
	  private View.OnClickListener B2Listener = new View.OnClickListener() 
	    {		    	
		 public void onClick(View v)
		    {    
			 // exit and store current values
			 save_intent();
		 } 	
     };
	  
	  /**
	   * Shared by the twenty count and va fields. onTextChanged fires once per edit, so the total
	   * updates as the user types.
	   */
	  private TextWatcher	AC_Watcher = new TextWatcher() {		
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// calcGate is 1 only during onCreate. Without it, each setText in get_intent would
				// start a separate recalculation.
				if (calcGate == 0) {
				calc_OL();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			public void afterTextChanged(Editable s) { 
			}    
	  };

				
			/**
			 * Shared by the seven checkboxes. By the time onClick runs, the click has already
			 * toggled the box, so get_O_L sees the new state.
			 */
			private View.OnClickListener clickListener = new View.OnClickListener() {		    	
				public void onClick(View v) {
					if (calcGate == 0) {
					calc_OL();
					}
				}
			};
			
								
	  /**
	   * Only copies the checkbox states for saving; the calculation reads isChecked directly.
	   */
	  public void get_checkstate(){
		  loadChecked1 = loadCheck1.isChecked();
		  loadChecked2 = loadCheck2.isChecked();
		  loadChecked3 = loadCheck3.isChecked();
		  loadChecked4 = loadCheck4.isChecked();
		  loadChecked5 = loadCheck5.isChecked();	
		  loadChecked6 = loadCheck6.isChecked();		  
		  loadChecked7 = loadCheck7.isChecked();
		}
	  
	  /**
	   * Parses the twenty numeric fields into wattsValueN and hoursValueN and copies non-blank
	   * descriptions into otherTextN.
	   */
	  public void get_values(){		  
		  // Resetting first makes an empty or unparsable field count as 0 instead of keeping its
		  // previous value.
		  wattsValue1 = 0.00;
		  wattsValue2 = 0.00;
		  wattsValue3 = 0.00;
		  wattsValue4 = 0.00;
		  wattsValue5 = 0.00;
		  wattsValue6 = 0.00;
		  wattsValue7 = 0.00;
		  wattsValue8 = 0.00;
		  wattsValue9 = 0.00;
		  wattsValue10 = 0.00;
		  hoursValue1 = 0.00;
		  hoursValue2 = 0.00;
		  hoursValue3 = 0.00;
		  hoursValue4 = 0.00;
		  hoursValue5 = 0.00;
		  hoursValue6 = 0.00;
		  hoursValue7 = 0.00;
		  hoursValue8 = 0.00;
		  hoursValue9 = 0.00;
		  hoursValue10 = 0.0;
		  
		  // Each number has its own try, so a field that does not parse counts as 0 and the
		  // fields after it are still read.
		  try {				  	    
		  String wf1 = wattsField1.getText().toString(); 
		  // Only "" and a single space are skipped. Double.valueOf ignores other surrounding
		  // whitespace, so " 12 " reads as 12, while two spaces throw and leave 0.
		  if (wf1.equals("") || wf1.equals(" ")  ){
			  
		  }else {		  
			   // Text such as "12a" throws, the error is printed and the value stays 0. Text such
			   // as "1e3" parses as 1000.
			   try {wattsValue1 = Double.valueOf(wf1);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
		  }
		 	  
		  String wf2 = wattsField2.getText().toString(); 
		  if (wf2.equals("") || wf2.equals(" ")  ){
			  
		  }else {		  
			   try {wattsValue2 = Double.valueOf(wf2);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
		  }
	
		  String wf3 = wattsField3.getText().toString(); 
		  if (wf3.equals("") || wf3.equals(" ")  ){
			  
		  }else {		  
			   try {wattsValue3 = Double.valueOf(wf3);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
		  }
		  
		  String wf4 = wattsField4.getText().toString(); 
		  if (wf4.equals("") || wf4.equals(" ")  ){
			  
		  }else {		  
			   try {wattsValue4 = Double.valueOf(wf4);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
		  }

		  String wf5 = wattsField5.getText().toString(); 
		  if (wf5.equals("") || wf5.equals(" ")  ){
			  
		  }else {		  
			   try {wattsValue5 = Double.valueOf(wf5);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
		  }

		  String wf6 = wattsField6.getText().toString(); 
		  if (wf6.equals("") || wf6.equals(" ")  ){
			  
		  }else {		  
			   try {wattsValue6 = Double.valueOf(wf6);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
		  }

			 String wf7 = wattsField7.getText().toString(); 
			  if (wf7.equals("") || wf7.equals(" ")  ){
				  
			  }else {		  
				   try {wattsValue7 = Double.valueOf(wf7);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String wf8 = wattsField8.getText().toString(); 
			  if (wf8.equals("") || wf8.equals(" ")  ){
				  
			  }else {		  
				   try {wattsValue8 = Double.valueOf(wf8);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String wf9 = wattsField9.getText().toString(); 
			  if (wf9.equals("") || wf9.equals(" ")  ){
				  
			  }else {		  
				   try {wattsValue9 = Double.valueOf(wf9);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }

			  String wf10 = wattsField10.getText().toString(); 
			  if (wf10.equals("") || wf10.equals(" ")  ){
				  
			  }else {		  
				   try {wattsValue10 = Double.valueOf(wf10);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf1 = hoursField1.getText().toString(); 
			  if (hf1.equals("") || hf1.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue1 = Double.valueOf(hf1);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf2 = hoursField2.getText().toString(); 
			  if (hf2.equals("") || hf2.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue2 = Double.valueOf(hf2);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf3 = hoursField3.getText().toString(); 
			  if (hf3.equals("") || hf3.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue3 = Double.valueOf(hf3);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf4 = hoursField4.getText().toString(); 
			  if (hf4.equals("") || hf4.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue4 = Double.valueOf(hf4);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf5 = hoursField5.getText().toString(); 
			  if (hf5.equals("") || hf5.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue5 = Double.valueOf(hf5);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf6 = hoursField6.getText().toString(); 
			  if (hf6.equals("") || hf6.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue6 = Double.valueOf(hf6);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  
			  String hf7 = hoursField7.getText().toString(); 
			  if (hf7.equals("") || hf7.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue7 = Double.valueOf(hf7);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf8 = hoursField8.getText().toString(); 
			  if (hf8.equals("") || hf8.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue8 = Double.valueOf(hf8);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf9 = hoursField9.getText().toString(); 
			  if (hf9.equals("") || hf9.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue9 = Double.valueOf(hf9);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }
			  
			  String hf10 = hoursField10.getText().toString(); 
			  if (hf10.equals("") || hf10.equals(" ")  ){
				  
			  }else {		  
				   try {hoursValue10 = Double.valueOf(hf10);} catch (NumberFormatException nfe) {nfe.printStackTrace();}
			  }

			  // A description is copied only when it is non-blank; a blank field leaves the
			  // earlier otherTextN in place.
			  String of1 = otherField1.getText().toString(); 
			  if (of1.equals("") || of1.equals(" ")  ){
				  
			  }else {		  
				  otherText1 = of1;
			  }
			 
			  String of2 = otherField2.getText().toString(); 
			  if (of2.equals("") || of2.equals(" ")  ){
				  
			  }else {		  
				  otherText2 = of2;
			  }
			  
			  String of3 = otherField3.getText().toString(); 
			  if (of3.equals("") || of3.equals(" ")  ){
				  
			  }else {		  
				  otherText3 = of3;
			  }
			  
			  String of4 = otherField4.getText().toString(); 
			  if (of4.equals("") || of4.equals(" ")  ){
				  
			  }else {		  
				  otherText4 = of4;
			  }
			  
			  String of5 = otherField5.getText().toString(); 
			  if (of5.equals("") || of5.equals(" ")  ){
				  
			  }else {		  
				  otherText5 = of5;
			  }
			  
			  String of6 = otherField6.getText().toString(); 
			  if (of6.equals("") || of6.equals(" ")  ){
				  
			  }else {		  
				  otherText6 = of6;
			  }
			  
			  
			  String of7 = otherField7.getText().toString(); 
			  if (of7.equals("") || of7.equals(" ")  ){
				  
			  }else {		  
				  otherText7 = of7;
			  }
			  
			  String of8 = otherField8.getText().toString(); 
			  if (of8.equals("") || of8.equals(" ")  ){
				  
			  }else {		  
				  otherText8 = of8;
			  }
			  
			  String of9 = otherField9.getText().toString(); 
			  if (of9.equals("") || of9.equals(" ")  ){
				  
			  }else {		  
				  otherText9 = of9;
			  }
			  
			  String of10 = otherField10.getText().toString(); 
			  if (of10.equals("") || of10.equals(" ")  ){
				  
			  }else {		  
				  otherText10 = of10;
				  
			  }
					  
		  }catch (NumberFormatException nfe) {
	                  nfe.printStackTrace();
	          }		         	                      
	  }
	
	/**
	 * Recomputes and displays the total. The watchers and the checkbox listener call it, and
	 * onCreate calls it once.
	 */
	private void calc_OL()
	{ 
	       
	      
	            try  { 	      
				// get_values refreshes the shared values that get_O_L reads, so these two calls
				// must stay in this order.
				get_values();	        	 
				get_O_L();	            
	            OL_DF = total_load;	            	             
	            // OL_DF is a Double, so the field shows Double.toString text. 2,700,000 appears as
	            // "2700000.0", while values of 10,000,000 or more appear in E notation, such as
	            // "1.2E7".
	            totalOtherLoadField.setText(OL_DF.toString());	          
				
	            } catch (Exception e)
	            {e.printStackTrace();}	            
	} 
	
	/**
	 * Turns the wattsValueN (count) and hoursValueN (va each) fields into every derived load, so
	 * get_values must run first. The fields can start null, and comparing a null Double with 0
	 * throws. Row 1 is kept apart as dryer_load, and a row counts only when both are non-zero.
	 */
	private void get_O_L() {
    { 	           
            // An exception, such as a null value if get_values has not run, is printed and leaves
            // the totals as far as they got.
            try  { 	            
            
            // All outputs are zeroed first, so each call derives them afresh from the current
            // values.
            total_appliances = 0.0;
            otherload1 =  0.0;
            dryer_load = 0.0;
            total_load = 0.0;
            other_load = 0.0;
            // motor_load starts each pass from acload, so with acload false the 125% factor is
            // still available.
            if( acload )
            {
            	motor_load = true;
            }
            else
            {
            	motor_load = false;
            }

            //calc dryer load
            if(wattsValue1 != 0 && hoursValue1 != 0 ) {
                    // Example: a count of 2 and a va of 3000 gives dryer_load 6000.
                    dryer_load =  dryer_load + (wattsValue1 * hoursValue1);
            } else {
                    dryer_load =  0.0;
            }
            // otherload1 starts from the dryer load and then takes the plain product of every
            // other qualifying row.
            otherload1 =  otherload1 + dryer_load;
            
            
            //add up the other appliances; the first checked motor load counts at 125%
            if(wattsValue2 != 0 && hoursValue2 != 0 ) {
                    // Adds the count, not the product, so the threshold below counts appliances
                    // rather than load.
                    total_appliances = total_appliances + wattsValue2;
                    // Only the first row that is checked and has a non-zero count and va takes
                    // the 125% factor. That row sets motor_load, so later checked rows fall into
                    // the else branch. Checkboxes 1 to 7 belong to rows 2, 4, 6, 7, 8, 9 and 10;
                    // rows 3 and 5 have none. Example: row 2 checked at 1500 and 1440 adds 1500 ×
                    // 1440 × 1.25 = 2,700,000.
                    if (loadCheck1.isChecked() && !motor_load){
                    motor_load = true;
                    total_load = total_load + (wattsValue2 * hoursValue2) * 1.25;
                    } else {
                    total_load = total_load + (wattsValue2 * hoursValue2);
                    }
                    // The unscaled product goes into otherload1 whether or not the checkbox
                    // applied the factor.
                    otherload1 =  otherload1 + (wattsValue2 * hoursValue2);
                    
            } 
            
            // Row 3 has no checkbox, so it adds its plain product to total_load.
            if(wattsValue3 != 0 && hoursValue3 != 0 ) {
                    total_appliances = total_appliances + wattsValue3;
                    total_load = total_load + (wattsValue3 * hoursValue3); 
                    otherload1 =  otherload1 + (wattsValue3 * hoursValue3);
            }
            
            if(wattsValue4 != 0 && hoursValue4 != 0 ) {
                    total_appliances = total_appliances + wattsValue4;
                    if (loadCheck2.isChecked() && !motor_load){
                            motor_load = true;
                            total_load = total_load +  (wattsValue4 * hoursValue4) * 1.25;
                            } else {
                    total_load = total_load +  (wattsValue4 * hoursValue4);
                            }
                    otherload1 =  otherload1 + (wattsValue4 * hoursValue4);
                    
            }
            
            // Row 5 also has no checkbox and adds its plain product.
            if(wattsValue5 != 0 && hoursValue5 != 0 ) {
                    total_appliances = total_appliances + wattsValue5;
                    total_load = total_load + (wattsValue5 * hoursValue5); 
            otherload1 =  otherload1 + (wattsValue5 * hoursValue5);}
                    
            if(wattsValue6 != 0 && hoursValue6 != 0 ) {
                    total_appliances = total_appliances + wattsValue6;
                    if (loadCheck3.isChecked() && !motor_load){
                            motor_load = true;
                            total_load = total_load + (wattsValue6 * hoursValue6) * 1.25;
                            } else {
                    total_load = total_load + (wattsValue6 * hoursValue6); 
                            }
                    otherload1 =  otherload1 + (wattsValue6 * hoursValue6);
                    
            }
            
            if(wattsValue7 != 0 && hoursValue7 != 0 ) {
                    total_appliances = total_appliances + wattsValue7;
                    if (loadCheck4.isChecked() && !motor_load){
                            motor_load = true;
                            total_load = total_load + (wattsValue7 * hoursValue7) * 1.25;
                            } else {
                    total_load = total_load + (wattsValue7 * hoursValue7);
                            }
                    otherload1 =  otherload1 + (wattsValue7 * hoursValue7);
                    
            }
            if(wattsValue8 != 0 && hoursValue8 != 0 ) {
                total_appliances = total_appliances + wattsValue8;
                if (loadCheck5.isChecked() && !motor_load){
                        motor_load = true;
                        total_load = total_load + (wattsValue8 * hoursValue8) * 1.25;
                        } else {
                total_load = total_load + (wattsValue8 * hoursValue8); 
                        }
                otherload1 =  otherload1 + (wattsValue8 * hoursValue8);
               
            } 
            if(wattsValue9 != 0 && hoursValue9 != 0 ) {
                total_appliances = total_appliances + wattsValue9;
                if (loadCheck6.isChecked() && !motor_load){
                        motor_load = true;
                        total_load = total_load + (wattsValue9 * hoursValue9) * 1.25;
                        } else {
                total_load = total_load + (wattsValue9 * hoursValue9);
                        }
                otherload1 =  otherload1 + (wattsValue9 * hoursValue9);
               
            } 
            if(wattsValue10 != 0 && hoursValue10 != 0 ) {
                total_appliances = total_appliances + wattsValue10;
                if (loadCheck7.isChecked() && !motor_load){
                        motor_load = true;
                        total_load = total_load + (wattsValue10 * hoursValue10) * 1.25;
                        } else {
                total_load = total_load + (wattsValue10 * hoursValue10);
                        }
                otherload1 =  otherload1 + (wattsValue10 * hoursValue10);
               
            } 
            
            // Captured before the 75% cut and before dryer_load is added.
            other_load = total_load; 
            // above 3 appliances only 75% of the other loads is counted and the warning is shown
            if (total_appliances > 3)
            {
                    // total_appliances adds up wattsValueN, the appliance counts of rows 2 to 10, so
                    // this is the four-or-more rule whatever the number of rows. Past it, the
                    // rows' total is cut to 75% and dryer_load is then added unscaled. Example:
                    // total_load 4,000,000 and dryer_load 2,000,000 give 3,000,000 + 2,000,000 =
                    // 5,000,000.
                    total_load = (total_load * .75) + dryer_load;
                    // The warning row is visible only while the cut applies.
                    warningLayout.setVisibility(View.VISIBLE); 
                    }
                    else
            {
                    // Up to a count of 3 the rows keep their full value. Counts of 1, 1 and 1 sum
                    // to 3 and take this branch, while counts of 2 and 2 sum to 4 and take the
                    // cut.
                    total_load = total_load + dryer_load;
                    warningLayout.setVisibility(View.INVISIBLE);
                    
            }
                       } catch (Exception e) {
                               e.printStackTrace();
                       } 
                   }
	
    
	}
	
	

}
