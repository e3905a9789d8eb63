/*
 * A dialog-style Android screen that computes a demand load for two groups of ranges and keeps its
 * inputs between visits. Edits to the three input fields pass through text watchers into calc_R.
 * calc_R maps each group's count (0 to 9) to a table value, scales the second group's value by its
 * rating above 12000, and shows the sum in a read-only field. get_values copies the field text
 * into the Double fields, save_intent writes those fields and the computed loads to the sos_values
 * preferences, and Restore_preferences reads three of them back on create. The exit button, the
 * back key and a tap outside each run calc_R, get_values and save_intent in that order before
 * finishing with RESULT_OK.
 */
package sos.LoadCalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ranges extends Activity {
	/**
	 * Row shown only when the second-group count field holds something other than "0"; it starts
	 * hidden in onCreate.
	 */
	View rangeLayout;
	private static final String PREFS_NAME="sos_values";
	private static final int MENU_E_Mail=Menu.FIRST +17;
	Button calculations,exit_;
	EditText ranges_2,ranges1,range_load;
	EditText Totalranges;
	Bitmap myBitmap;
	/**
	 * rangesValue, ranges1Value and rangeLoadValue mirror the three input fields after get_values.
	 * RL_DF is the displayed total, and rangeload1 and rangeload2 are count times rating for each
	 * group, all set by calc_R.
	 */
	Double rangesValue=0.0,ranges1Value=0.0,rangeLoadValue=0.0,RL_DF=0.0,rangeload1=0.0,rangeload2=0.0,range_load_df=0.0;
	/**
	 * Only written, as 0, in onRestoreInstanceState.
	 */
	int flag;	   
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// NOT_TOUCH_MODAL lets touches outside the window pass to windows behind it, and
		// WATCH_OUTSIDE_TOUCH also delivers them here as ACTION_OUTSIDE, which onTouchEvent treats
		// as a close.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);  
		setContentView(R.layout.range_loads);
		rangeLayout = findViewById(R.id.linearLayout17);
		rangeLayout.setVisibility(View.GONE);
		exit_= (Button)findViewById(R.id.button1);
		ranges_2= (EditText)findViewById(R.id.EditText011);
		ranges1= (EditText)findViewById(R.id.EditText012);
		range_load= (EditText)findViewById(R.id.EditText23);
		Totalranges= (EditText)findViewById(R.id.EditText014);
		exit_.setOnClickListener(B2Listener);
		exit_.setBackgroundResource(R.drawable.rndopt);
		// rkey consumes every key, so together with TYPE_NULL and no focus the total field cannot
		// be edited.
		Totalranges.setOnKeyListener(rkey);
		ranges_2.addTextChangedListener(rangeWatcher);
		ranges1.addTextChangedListener(range1Watcher);
		range_load.addTextChangedListener(range3Watcher);		
		Totalranges.setInputType(InputType.TYPE_NULL);
		Totalranges.setFocusable(false);
		// ranges1 uses Next with range_load as its next focus, so the keyboard steps from the
		// second count to its rating. NO_FULLSCREEN keeps a landscape keyboard from covering the
		// dialog.
		ranges_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		ranges1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		ranges1.setNextFocusDownId(R.id.EditText23);
		range_load.setImeOptions(EditorInfo.IME_ACTION_DONE);
		ranges_2.setImeOptions(ranges_2.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
		ranges1.setImeOptions(ranges1.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
		range_load.setImeOptions(range_load.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
		// The watchers are already attached, so each setText in Restore_preferences triggers
		// calc_R. The call after it still sets the total when every stored value is zero and no
		// text was set.
		Restore_preferences();
		calc_R();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    // Outside touches arrive only because FLAG_WATCH_OUTSIDE_TOUCH is set in onCreate. Tapping
	    // outside reads the fields, saves and closes the dialog.
	    if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
	    	calc_R(); get_values();
	    	save_intent();  
	    	setResult(RESULT_OK, new Intent());
	    	this.finish();
	    	}
	    return super.onTouchEvent(event);    
	}
	/**
	 * Stored values are strings that default to "0". A zero leaves its field empty instead of
	 * showing "0.0", and a non-zero second count also reveals the rating row.
	 */
	private void Restore_preferences(){
		SharedPreferences settings=getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
	    rangesValue = Double.parseDouble(settings.getString("Ranges", "0"));
        if(rangesValue!=0){ranges_2.setText(rangesValue.toString());}
        ranges1Value = Double.parseDouble(settings.getString("Ranges1", "0"));
        if(ranges1Value!=0){ranges1.setText(ranges1Value.toString());rangeLayout.setVisibility(View.VISIBLE);}        
        rangeLoadValue = Double.parseDouble(settings.getString("Range_Load", "0"));
        if(rangeLoadValue!=0){range_load.setText(rangeLoadValue.toString());}
		
	}
	@Override
	protected void onPause() {
		// Recomputes the total and rereads the fields into the value fields before the screen
		// pauses.
		calc_R();
		get_values();
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putDouble("Ranges", rangesValue);
		bundle.putDouble("Ranges1", ranges1Value);
		bundle.putDouble("Range_Load", rangeLoadValue);
		bundle.putDouble("TotalRanges", RL_DF);
		bundle.putDouble("RangeLoad1", rangeload1);
		bundle.putDouble("RangeLoad2", rangeload2);
		intent.putExtras(bundle);
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
	super.onResume();
	}
	@Override
	public void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		try{	
		flag=0;
		// The row is hidden first and shown again only if the restored second count is non-zero.
		// The setText call also fires range1Watcher, which sets visibility from the text.
		rangeLayout.setVisibility(View.GONE);
		rangesValue = inState.getDouble("Ranges", 0);
        ranges1Value = inState.getDouble("Ranges1", 0);        
        if(ranges1Value!=0){ranges1.setText(ranges1Value.toString());rangeLayout.setVisibility(View.VISIBLE);}
        rangeLoadValue = inState.getDouble("Range_Load", 0);
        RL_DF = inState.getDouble("TotalRanges", 0);
        rangeload1 = inState.getDouble("RangeLoad1", 0);
        rangeload2 = inState.getDouble("RangeLoad2", 0);
		calc_R();}catch(Exception e) {e.printStackTrace();}
	}
	@Override
    public void onSaveInstanceState(Bundle outState) {
		// Reads the fields first so the saved state matches what is on screen, not the last close.
		get_values();
		outState.putDouble("Ranges", rangesValue);
		outState.putDouble("Ranges1", ranges1Value);
		outState.putDouble("Range_Load", rangeLoadValue);
		outState.putDouble("TotalRanges", RL_DF);
		outState.putDouble("RangeLoad1", rangeload1);
		outState.putDouble("RangeLoad2", rangeload2);
		super.onSaveInstanceState(outState);
	}	
	private View.OnClickListener B2Listener=new View.OnClickListener(){
		    // Same sequence as the outside tap and the back key: compute, read the fields,
		    // persist, then finish.
		    public void onClick(View v){
		        calc_R();
		        get_values();
		        save_intent();
		        Intent intent = new Intent();
		        setResult(RESULT_OK, intent);                    
		    	finish();} 
		};  
	  
	private View.OnKeyListener keylistener=new View.OnKeyListener(){
			public boolean onKey(View v,int keyCode,KeyEvent event){
			    	return true;}
			};
	private TextWatcher rangeWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s){}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {	
			try{	
			    // Values above 9 warn, because the count table in calc_R stops at 9. Text that
			    // does not parse, such as an empty field after a delete, only prints the
			    // exception, and the total is still recomputed.
			    if (Double.valueOf(s.toString())>9){
				       Toast toast=Toast.makeText(getApplicationContext(), "Number must be less than 9", Toast.LENGTH_LONG);
				       toast.setGravity(Gravity.CENTER,0,0);
				       toast.show();
				     	}
			    }catch(NumberFormatException e){e.printStackTrace();}
		try{	
			    calc_R();}catch(Exception e){e.printStackTrace();}
		}};
		
	private TextWatcher range1Watcher = new TextWatcher() {
		public void afterTextChanged(Editable s){}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {		
		try{
			// Any text but exactly "0" shows the rating row, including empty text and "0.0".
			if(!s.toString().equals("0")){
			    rangeLayout.setVisibility(View.VISIBLE);	
			    }else rangeLayout.setVisibility(View.GONE);
			calc_R();}catch(Exception e){e.printStackTrace();}
		}};

	private TextWatcher range3Watcher = new TextWatcher() {
		public void afterTextChanged(Editable s){}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}		
		public void onTextChanged(CharSequence s, int start, int before, int count) {		
		
		try{
			// Ratings below 12000 warn. calc_R runs outside this try and catches its own parse
			// failures.
			if(Double.valueOf(s.toString())<12000){
			    Toast toast=Toast.makeText(getApplicationContext(), "Must be greater than 12000", Toast.LENGTH_SHORT);
			    toast.setGravity(Gravity.BOTTOM,120,120);
			    toast.show();
			     }
			 }catch(NumberFormatException e){
			     e.printStackTrace();}
			    
		calc_R();     
		}         
		};    
		    
	   private View.OnKeyListener rkey=new View.OnKeyListener(){
		   public boolean onKey(View v,int keyCode,KeyEvent event){ 
		    		return true;}
			    };
	
	public static double round(double value,int places,int roundingMode){
	    // The BigDecimal is built from the exact binary value of the double. For example,
	    // round(1.25, 1, BigDecimal.ROUND_HALF_UP) gives 1.3 because 1.25 is exact.
	    return new java.math.BigDecimal(value).setScale(places,roundingMode).doubleValue();
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean handled=false;
		// Only the first back event of a press closes the dialog; held-key repeats and every other
		// key return false.
		if(keyCode==KeyEvent.KEYCODE_BACK &&event.getRepeatCount()==0){	
		    calc_R();
		    get_values();
		    save_intent();
		    setResult(RESULT_OK, new Intent());
		    this.finish();
		    handled=true;
		   		    	
		}	
        return handled;
	  } 
	public void save_intent(){
				// All six values are stored as strings in one commit.
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("Ranges",Double.toString(rangesValue));
				editor.putString("Ranges1",Double.toString(ranges1Value));
				editor.putString("Range_Load",Double.toString(rangeLoadValue));
				editor.putString("TotalRanges",Double.toString(RL_DF));
				editor.putString("RangeLoad1",Double.toString(rangeload1));
				editor.putString("RangeLoad2",Double.toString(rangeload2));
				editor.commit();
	}
	private void calc_R(){
		// Defaults of zero mean any group whose fields are empty or missing adds nothing to the
		// total.
		Double count1=0.0,table_load2=0.0;
		Double scaled_load2=0.0,table_load1=0.0;
		try{		
			 if(ranges_2.getText() != null){
			    String ranges=ranges_2.getText().toString();
			    if (!ranges.equals("")){count1=Double.valueOf(ranges);
			       if(count1!=null){
				     // Only whole counts 0 to 9 match a table entry. A count such as 2.5 or 12
				     // leaves table_load1 at 0.0, while rangeload1 still becomes 12000 times the
				     // count.
				     if(count1==0){table_load1=0.0;}
					 if(count1==1){table_load1=8000.0;}
					 if(count1==2){table_load1=11000.0;}
					 if(count1==3){table_load1=14000.0;}
					 if(count1==4){table_load1=17000.0;}
					 if(count1==5){table_load1=20000.0;}
					 if(count1==6){table_load1=21000.0;}
					 if(count1==7){table_load1=22000.0;}
					 if(count1==8){table_load1=23000.0;}
					 if(count1==9){table_load1=24000.0;}
				    rangeload1=12000.0*count1;
			    }else{table_load1=0.0;rangeload1=0.0;}
			    }else{table_load1=0.0;rangeload1=0.0;}
			    }else table_load1=0.0;
			
			
			if(ranges1.getText() != null){
			    String ranges11=ranges1.getText().toString();
			    if (!ranges11.equals("")){Double count2=Double.valueOf(ranges11);
			 	    
			 	// The second group counts only when both its count and its rating are present;
			 	// otherwise rangeload2 is 0 and scaled_load2 stays 0.
			 	if(range_load.getText() != null){
				    String range_l=range_load.getText().toString();
				    if (!range_l.equals("")){Double rating2=Double.valueOf(range_l);
				    	
				    if(count2==0){table_load2=0.0;}
				    if(count2==1){table_load2=8000.0;}
				    if(count2==2){table_load2=11000.0;}
				    if(count2==3){table_load2=14000.0;}
				    if(count2==4){table_load2=17000.0;}
				    if(count2==5){table_load2=20000.0;}
				    if(count2==6){table_load2=21000.0;}
				    if(count2==7){table_load2=22000.0;}
				    if(count2==8){table_load2=23000.0;}
				    if(count2==9){table_load2=24000.0;}
				     // At a rating of 12000 or less, scaled_load2 stays 0, so the total holds only
				     // the first group's table value.
				     if(rating2>12000){
				    		// every full 1000 above 12000 adds 5% to the table value
				    		Long kw=Math.round(rating2/1000);
				    		
				    		double increase=(kw.intValue()-12)*.05;
				    		double extra=increase*table_load2;
				    		
					    	scaled_load2=extra+table_load2;
					    	rangeload2=count2*rating2;
					    	}else rangeload2=0.0;    
				    }else rangeload2=0.0;    
				}else rangeload2=0.0;    
			    }else rangeload2=0.0;   
			}else rangeload2=0.0;
			
			// For example, a first count of 3 (14000) plus the 12650 above shows 26650.0.
			RL_DF=(table_load1+scaled_load2);
         
			// If any field fails to parse, the catch skips this step and the total field keeps its
			// previous text.
			Totalranges.setText(RL_DF.toString());}
	    catch(NumberFormatException e){    e.printStackTrace();}  
	}   
	   
	/**
	 * An empty field reads as 0, as calc_R counts it. A field that does not parse keeps its
	 * previous value, and the fields after it are still read.
	 */
	public void get_values(){
		try{
			String s=ranges_2.getText().toString();
		     try{rangesValue=s.equals("")?0.0:Double.valueOf(s);}catch(NumberFormatException e){e.printStackTrace();}
				 s=ranges1.getText().toString();
				 try{ranges1Value=s.equals("")?0.0:Double.valueOf(s);}catch(NumberFormatException e){e.printStackTrace();}
				 s=range_load.getText().toString();
			     try{rangeLoadValue=s.equals("")?0.0:Double.valueOf(s);}catch(NumberFormatException e){e.printStackTrace();}
			}catch(NumberFormatException e){
			    e.printStackTrace();}
	}
}
