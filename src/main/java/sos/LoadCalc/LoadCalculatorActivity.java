/*
 * Main screen of an electrical load calculator. It shows four category totals (lighting, ranges,
 * AC/heat and other loads) and derives the total feeder load, the feeder amps and the neutral load
 * from them. Each category is edited on its own screen, which is started for a result. Inputs
 * travel through the private SharedPreferences store named by PREFS_NAME: on RESULT_OK the
 * returning screen's keys are read back into fields, redisplayed and totalled by calc_totals. The
 * store is reloaded on create and on resume, and it is cleared whenever the user exits through the
 * close image, the Exit item, the context Delete item or the back-key dialog. Saving assembles
 * every field into a plain-text report with build_str and writes it under external storage, after
 * asking for a file name and, on newer platforms, the write permission.
 */
package sos.LoadCalc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Every input and result lives in boxed instance fields that the UI handlers, the persistence
 * methods and the report builders read and write directly, so almost no method takes its inputs as
 * parameters.
 */
public class LoadCalculatorActivity extends Activity {

	static final int SOS_DIALOG_ID = 2;

	GestureDetector gestureDetector;
	// Counts taps so that only one sub-screen is opened at a time
	int clickGuard;
	int cancelFlag;
	
	Button ll;
	EditText NL, TL;
	Button oc;
	Button ol;
	Button rl;
	Button acl;
	EditText trl, tfa, tfl, to, tll, tacl;
	Bitmap myBitmap;

	/**
	 * Menu item ids. They must stay distinct because onOptionsItemSelected switches on them.
	 */
	private static final int MENU_About = Menu.NONE + 0;
	private static final int MENU_Exit = Menu.NONE + 1;
	private static final int MENU_OC = Menu.NONE + 2;
	private static final int MENU_LL = Menu.NONE + 7;
	private static final int MENU_OL = Menu.NONE + 8;
	private static final int MENU_AHL = Menu.NONE + 11;
	private static final int MENU_BL = Menu.NONE + 22;
	private static final int MENU_RL = Menu.NONE + 27;
	private static final int MENU_E_Mail = Menu.NONE + 18;
	private static final int MENU_Save = Menu.NONE + 15;
	private static final int  STORAGE_PERMISSION_CODE = 101;

	private static final int REQUEST_WRITE_STORAGE = 112;

	/**
	 * txt_str holds the last report built by build_str, and it is the text the file-name dialog
	 * writes. range_txt is the ranges section of that report.
	 */
	String txt_str = null, range_txt = null;

	/**
	 * sqf_d, apl_d and ll_d are the three lighting parts that calc_lighting_totals sums into gll,
	 * and GLT_DF is the demand-adjusted lighting total. GLT_DF, RL_DF, ACHL_DF and OL_DF are the
	 * four category totals that calc_totals adds.
	 */
	Double sqf_d = 0.0, apl_d = 0.0, ll_d = 0.0, gll = 0.0, GLT_DF = 0.0,
			d4 = 0.0, RL_DF = 0.0;
	/**
	 * _r1 and _r2 are range counts, printed by get_ranges at 12000 watts and at _r3 watts.
	 * rangeload1 and rangeload2 are their loads, and both also enter the optional calculation.
	 */
	Double _r1 = 0.0, _r2 = 0.0, _r3 = 0.0, rangeload1 = 0.0,
			rangeload2 = 0.0, range_load_df = 0.0, ACL_DF = 0.0, OL_DF = 0.0;
	Double sq_ft = 0.0, _appl_ = 0.0, _ll_ = 0.0;
	/**
	 * Counts for up to four AC entries and four heating entries. The matching per-unit loads
	 * follow on the next line, and get_ACHeat_values multiplies each count by its load for the
	 * report.
	 */
	Double ac1 = 0.0, ac2 = 0.0, ac3 = 0.0, ac4 = 0.0, h1 = 0.0, h2 = 0.0,
			h3 = 0.0, h4 = 0.0;
	Double ac1l = 0.0, ac2l = 0.0, ac3l = 0.0, ac4l = 0.0, h1l = 0.0,
			h2l = 0.0, h3l = 0.0, h4l = 0.0;
	Double ACHL_DF = 0.0, ac_load = 0.0, heat_load = 0.0;

	Boolean motor_load = false, heatpump = false;
	/**
	 * When cbN_ckch is true, the report lists AC entry N at 125% of its per-unit load.
	 */
	Boolean cb1_ckch = false, cb2_ckch = false, cb3_ckch = false,
			cb4_ckch = false;
	/**
	 * Counts o1 to o10 and per-unit loads o1l to o10l for up to ten other loads. Each report line
	 * shows a count, its load and their product.
	 */
	Double o1 = 0.0, o2 = 0.0, o3 = 0.0, o4 = 0.0, o5 = 0.0, o6 = 0.0,
			o7 = 0.0, o8 = 0.0, o9 = 0.0, o10 = 0.0, o1l = 0.0, o2l = 0.0,
			o3l = 0.0, o4l = 0.0, o5l = 0.0, o6l = 0.0, o7l = 0.0, o8l = 0.0,
			o9l = 0.0, o10l = 0.0;
	/**
	 * dryer_load and other_load are handed to the optional screen. otherload1 is also added into
	 * the optional total in get_optional.
	 */
	Double dryer_load = 0.0, other_load = 0.0, otherload1 = 0.0;
	/**
	 * Seven check flags from the other-loads screen. This class passes them unchanged through the
	 * store, the instance bundle and save_.
	 */
	Boolean ocb1_ckch = false, ocb2_ckch = false, ocb3_ckch = false,
			ocb4_ckch = false, ocb5_ckch = false, ocb6_ckch = false,
			ocb7_ckch = false;
	String _fn = null;

	/**
	 * Report fragments. _1st3000, _3_12 and _o12 hold the three demand-factor tiers from
	 * calc_lighting_totals; ac_txt, heat_txt and ol_txt hold the entry lines built by
	 * get_ACHeat_values and get_other_loads.
	 */
	String _o12 = null, _3_12 = null, _1st3000 = null, ac_txt = null,
			heat_txt = null, ol_txt = null;
	/**
	 * Labels for the ten other loads, kept as text. get_other_loads pads or cuts each one to 12
	 * characters.
	 */
	String ot1_, ot2_, ot3_, ot4_, ot5_, ot6_, ot7_, ot8_, ot9_, ot10_;
	String ot1__, ot2__, ot3__, ot4__, ot5__, ot6__, ot7__, ot8__, ot9__,
			ot10__;
	/**
	 * _NL_, _TFA_ and _TFL_ are the string forms of the three results set by calc_totals and
	 * printed by build_str. optional_txt is filled by get_optional.
	 */
	String _NL_, _TFA_, _TFL_, sum_txt, optional_txt;

	String _r1_, _r2_, _r3_, rangeload1_, rangeload2_, RL_DF_;
	String ac1_, ac2_, ac3_, ac4_, h1_, h2_, h3_, h4_;
	String ac1l_, ac2l_, ac3l_, ac4l_, h1l_, h2l_, h3l_, h4l_, ACHL_DF_;
	String o1_, o2_, o3_, o4_, o5_, o6_, o7_, o8_, o9_, o10_;
	String o1l_, o2l_, o3l_, o4l_, o5l_, o6l_, o7l_, o8l_, o9l_, o10l_,
			OL_DF_;
	String dryer_load_, other_load_, otherload1_;

	/**
	 * One private preferences file, shared by this screen and the screens it opens. Every key read
	 * or written in this class lives in it.
	 */
	private static final String PREFS_NAME = "sos_values";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		final View soslabel = findViewById(R.id.soslabel);
		ImageView imagex = (ImageView) findViewById(R.id.imagex);
		imagex.setImageResource(R.drawable.close2_);

		Button button1 = (Button) findViewById(R.id.button1);
		Button Button2 = (Button) findViewById(R.id.button2);
		Button Button3 = (Button) findViewById(R.id.button3);
		Button Button4 = (Button) findViewById(R.id.button4);
		Button Button5 = (Button) findViewById(R.id.button5);
		EditText tll = (EditText) findViewById(R.id.editText1);
		EditText trl = (EditText) findViewById(R.id.editText2);
		EditText tacl = (EditText) findViewById(R.id.editText3);
		EditText to = (EditText) findViewById(R.id.editText4);
		EditText tfl = (EditText) findViewById(R.id.editText5);
		EditText tfa = (EditText) findViewById(R.id.editText6);
		EditText NL = (EditText) findViewById(R.id.editText7);

		button1.setBackgroundResource(R.drawable.rnd_crnr2);
		Button2.setBackgroundResource(R.drawable.rndcnr3rl);
		Button3.setBackgroundResource(R.drawable.rndcrnr4ahl);
		Button4.setBackgroundResource(R.drawable.rndcrn5ol);
		Button5.setBackgroundResource(R.drawable.rndopt);

		tll.setBackgroundResource(R.drawable.rndtxt2);
		trl.setBackgroundResource(R.drawable.rndtxt2);
		tacl.setBackgroundResource(R.drawable.rndtxt2);
		to.setBackgroundResource(R.drawable.rndtxt2);
		NL.setBackgroundResource(R.drawable.rndtxt2);
		tfl.setBackgroundResource(R.drawable.rndtxt2);
		tfa.setBackgroundResource(R.drawable.rndtxt2);

		tll.setTextColor(Color.WHITE);
		trl.setTextColor(Color.WHITE);
		tacl.setTextColor(Color.WHITE);
		to.setTextColor(Color.WHITE);
		NL.setTextColor(Color.WHITE);
		tfl.setTextColor(Color.WHITE);
		tfa.setTextColor(Color.WHITE);

		// Each of the four load buttons shares a click listener with its matching text field, so
		// tapping either one opens the same screen.
		button1.setOnClickListener(Button1clicklistener);
		Button2.setOnClickListener(B2Listener);
		Button3.setOnClickListener(Button3clicklistener);
		Button4.setOnClickListener(B4Listener);
		Button5.setOnClickListener(OptionsListener);
		tll.setOnClickListener(Button1clicklistener);
		trl.setOnClickListener(B2Listener);
		tacl.setOnClickListener(Button3clicklistener);
		to.setOnClickListener(B4Listener);

		// Consuming every key keeps hardware keys from editing the four load fields.
		tll.setOnKeyListener(keylistener);
		trl.setOnKeyListener(keylistener);
		tacl.setOnKeyListener(keylistener);
		to.setOnKeyListener(keylistener);

		// TYPE_NULL keeps the soft keyboard from appearing, so all seven fields act as displays.
		// The four load values change only through their own screens.
		tll.setInputType(InputType.TYPE_NULL);
		trl.setInputType(InputType.TYPE_NULL);
		tacl.setInputType(InputType.TYPE_NULL);
		to.setInputType(InputType.TYPE_NULL);

		tfl.setInputType(InputType.TYPE_NULL);
		tfa.setInputType(InputType.TYPE_NULL);
		NL.setInputType(InputType.TYPE_NULL);

		// A touch listener runs for every motion event of a tap (down, any moves, up). Returning
		// true consumes the touch, so the click listener on the same field does not fire;
		// clickGuard lets only the first event open the screen.
		tll.setOnTouchListener(otCN);
		trl.setOnTouchListener(otCN1);
		tacl.setOnTouchListener(otCN2);
		to.setOnTouchListener(otCN3);

		// A tap on the label shows the about dialog, and registering it for a context menu makes a
		// long press show the menu built in onCreateContextMenu.
		soslabel.setOnClickListener(SOSListener);
		registerForContextMenu(soslabel);
		// The close image wipes the stored values and finishes, so the next launch starts from
		// zeros.
		imagex.setOnClickListener(OK2Listener);

		// load_ fills the fields from the store and shows the totals. clickGuard is reset
		// afterwards so the first tap is accepted.
		load_();
		clickGuard = 0;
	}

	/**
	 * Continues the save flow once the permission prompt is answered. Only the first grant result
	 * is checked, and the request code is not compared; on a grant the report is built and the
	 * file-name prompt is shown, and a denial does nothing further.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			txt_str = build_str();
			_fn = get_filename();
		}
	}

	/**
	 * Builds the about dialog from the custom_dialog layout. Tapping the icon opens a web page
	 * through ACTION_VIEW, tapping the text dismisses the dialog, and a touch outside it also
	 * closes it.
	 */
	private void showCustomDialog() {
		final Dialog d = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_dialog, null, false);
		d.setCanceledOnTouchOutside(true);
		d.setContentView(v);
		d.setTitle("Load Calculator");
		TextView text = (TextView) d.findViewById(R.id.text);
		text.setText(R.string.CR_message);
		ImageView image = (ImageView) d.findViewById(R.id.image);
		image.setImageResource(R.drawable.icon);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.exampletools.example"));
				startActivity(i);
			}
		});
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	/**
	 * Writes every field to the store. Doubles are stored as their Double.toString text so that
	 * load_ can parse them back, check flags are stored as booleans and labels as strings.
	 * commit() blocks until the write is done, unlike apply().
	 */
	private void save_() {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("Lighting", Double.toString(sqf_d));
		editor.putString("SmallAppliance", Double.toString(apl_d));
		editor.putString("Laundry", Double.toString(ll_d));
		editor.putString("GeneralLighting", Double.toString(gll));
		editor.putString("TotalLighting", Double.toString(GLT_DF));
		editor.putString("SqFt", Double.toString(sq_ft));
		editor.putString("App", Double.toString(_appl_));
		editor.putString("Lndry", Double.toString(_ll_));
		editor.putString("Ranges", Double.toString(_r1));
		editor.putString("Ranges1", Double.toString(_r2));
		editor.putString("Range_Load", Double.toString(_r3));
		editor.putString("TotalRanges", Double.toString(RL_DF));
		editor.putString("RangeLoad1", Double.toString(rangeload1));
		editor.putString("RangeLoad2", Double.toString(rangeload2));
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
		editor.putString("o1", Double.toString(o1));
		editor.putString("o2", Double.toString(o2));
		editor.putString("o3", Double.toString(o3));
		editor.putString("o4", Double.toString(o4));
		editor.putString("o5", Double.toString(o5));
		editor.putString("o6", Double.toString(o6));
		editor.putString("o7", Double.toString(o7));
		editor.putString("o8", Double.toString(o8));
		editor.putString("o9", Double.toString(o9));
		editor.putString("o10", Double.toString(o10));
		editor.putString("o1l", Double.toString(o1l));
		editor.putString("o2l", Double.toString(o2l));
		editor.putString("o3l", Double.toString(o3l));
		editor.putString("o4l", Double.toString(o4l));
		editor.putString("o5l", Double.toString(o5l));
		editor.putString("o6l", Double.toString(o6l));
		editor.putString("o7l", Double.toString(o7l));
		editor.putString("o8l", Double.toString(o8l));
		editor.putString("o9l", Double.toString(o9l));
		editor.putString("o10l", Double.toString(o10l));
		editor.putString("OL_DF", Double.toString(OL_DF));
		editor.putBoolean("ocb1_ck", ocb1_ckch);
		editor.putBoolean("ocb2_ck", ocb2_ckch);
		editor.putBoolean("ocb3_ck", ocb3_ckch);
		editor.putBoolean("ocb4_ck", ocb4_ckch);
		editor.putBoolean("ocb5_ck", ocb5_ckch);
		editor.putBoolean("ocb6_ck", ocb6_ckch);
		editor.putBoolean("ocb7_ck", ocb7_ckch);
		editor.putString("DryerLoad", Double.toString(dryer_load));
		editor.putString("OtherLoads", Double.toString(other_load));
		editor.putString("OtherLoad1", Double.toString(otherload1));
		editor.putString("ot1", ot1_);
		editor.putString("ot2", ot2_);
		editor.putString("ot3", ot3_);
		editor.putString("ot4", ot4_);
		editor.putString("ot5", ot5_);
		editor.putString("ot6", ot6_);
		editor.putString("ot7", ot7_);
		editor.putString("ot8", ot8_);
		editor.putString("ot9", ot9_);
		editor.putString("ot10", ot10_);

		editor.commit();
	}

	/**
	 * Reads every field back from the store, taking "0" or false where a key is missing, then
	 * refreshes the four category fields and recomputes the totals. It runs on both create and
	 * resume, so each time the screen comes to the front it shows what the store holds.
	 */
	private void load_() {
		// Restore preferences
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		if (prefs != null) {
			// Every numeric key must hold text that Double.parseDouble accepts, such as "5100.0".
			// Text it cannot parse raises NumberFormatException.
			sqf_d = Double.parseDouble(prefs.getString("Lighting", "0"));
			apl_d = Double.parseDouble(prefs.getString("SmallAppliance", "0"));
			ll_d = Double.parseDouble(prefs.getString("Laundry", "0"));
			gll = Double.parseDouble(prefs.getString("GeneralLighting", "0"));
			GLT_DF = Double.parseDouble(prefs.getString("TotalLighting", "0"));
			sq_ft = Double.parseDouble(prefs.getString("SqFt", "0"));
			_appl_ = Double.parseDouble(prefs.getString("App", "0"));
			_ll_ = Double.parseDouble(prefs.getString("Lndry", "0"));

			_r1 = Double.parseDouble(prefs.getString("Ranges", "0"));
			_r2 = Double.parseDouble(prefs.getString("Ranges1", "0"));
			_r3 = Double.parseDouble(prefs.getString("Range_Load", "0"));
			RL_DF = Double.parseDouble(prefs.getString("TotalRanges", "0"));
			rangeload1 = Double
					.parseDouble(prefs.getString("RangeLoad1", "0"));
			rangeload2 = Double
					.parseDouble(prefs.getString("RangeLoad2", "0"));

			cb1_ckch = prefs.getBoolean("cb1_ck", false);
			cb2_ckch = prefs.getBoolean("cb2_ck", false);
			cb3_ckch = prefs.getBoolean("cb3_ck", false);
			cb4_ckch = prefs.getBoolean("cb4_ck", false);

			ac1 = Double.parseDouble(prefs.getString("ac1", "0"));
			ac2 = Double.parseDouble(prefs.getString("ac2", "0"));
			ac3 = Double.parseDouble(prefs.getString("ac3", "0"));
			ac4 = Double.parseDouble(prefs.getString("ac4", "0"));
			h1 = Double.parseDouble(prefs.getString("h1", "0"));
			h2 = Double.parseDouble(prefs.getString("h2", "0"));
			h3 = Double.parseDouble(prefs.getString("h3", "0"));
			h4 = Double.parseDouble(prefs.getString("h4", "0"));
			ac1l = Double.parseDouble(prefs.getString("ac1l", "0"));
			ac2l = Double.parseDouble(prefs.getString("ac2l", "0"));
			ac3l = Double.parseDouble(prefs.getString("ac3l", "0"));
			ac4l = Double.parseDouble(prefs.getString("ac4l", "0"));
			h1l = Double.parseDouble(prefs.getString("h1l", "0"));
			h2l = Double.parseDouble(prefs.getString("h2l", "0"));
			h3l = Double.parseDouble(prefs.getString("h3l", "0"));
			h4l = Double.parseDouble(prefs.getString("h4l", "0"));
			ACHL_DF = Double.parseDouble(prefs.getString("ACHL_DF", "0"));

			o1 = Double.parseDouble(prefs.getString("o1", "0"));
			o2 = Double.parseDouble(prefs.getString("o2", "0"));
			o3 = Double.parseDouble(prefs.getString("o3", "0"));
			o4 = Double.parseDouble(prefs.getString("o4", "0"));
			o5 = Double.parseDouble(prefs.getString("o5", "0"));
			o6 = Double.parseDouble(prefs.getString("o6", "0"));
			o7 = Double.parseDouble(prefs.getString("o7", "0"));
			o8 = Double.parseDouble(prefs.getString("o8", "0"));
			o9 = Double.parseDouble(prefs.getString("o9", "0"));
			o10 = Double.parseDouble(prefs.getString("o10", "0"));
			o1l = Double.parseDouble(prefs.getString("o1l", "0"));
			o2l = Double.parseDouble(prefs.getString("o2l", "0"));
			o3l = Double.parseDouble(prefs.getString("o3l", "0"));
			o4l = Double.parseDouble(prefs.getString("o4l", "0"));
			o5l = Double.parseDouble(prefs.getString("o5l", "0"));
			o6l = Double.parseDouble(prefs.getString("o6l", "0"));
			o7l = Double.parseDouble(prefs.getString("o7l", "0"));
			o8l = Double.parseDouble(prefs.getString("o8l", "0"));
			o9l = Double.parseDouble(prefs.getString("o9l", "0"));
			o10l = Double.parseDouble(prefs.getString("o10l", "0"));

			ocb1_ckch = prefs.getBoolean("ocb1_ck", false);
			ocb2_ckch = prefs.getBoolean("ocb2_ck", false);
			ocb3_ckch = prefs.getBoolean("ocb3_ck", false);
			ocb4_ckch = prefs.getBoolean("ocb4_ck", false);
			ocb5_ckch = prefs.getBoolean("ocb5_ck", false);
			ocb6_ckch = prefs.getBoolean("ocb6_ck", false);
			ocb7_ckch = prefs.getBoolean("ocb7_ck", false);

			OL_DF = Double.parseDouble(prefs.getString("OL_DF", "0"));
			dryer_load = Double.parseDouble(prefs.getString("DryerLoad", "0"));
			other_load = Double.parseDouble(prefs.getString("OtherLoads", "0"));
			otherload1 = Double.parseDouble(prefs.getString("OtherLoad1", "0"));

			// A missing label comes back as the text "0", not as null.
			ot1_ = prefs.getString("ot1", "0");
			ot2_ = prefs.getString("ot2", "0");
			ot3_ = prefs.getString("ot3", "0");
			ot4_ = prefs.getString("ot4", "0");
			ot5_ = prefs.getString("ot5", "0");
			ot6_ = prefs.getString("ot6", "0");
			ot7_ = prefs.getString("ot7", "0");
			ot8_ = prefs.getString("ot8", "0");
			ot9_ = prefs.getString("ot9", "0");
			ot10_ = prefs.getString("ot10", "0");

			// calc_totals reads only the fields, not the displayed text, so the order of these
			// display calls does not affect the totals.
			display_other_load();
			display_lightingload();
			display_rangeload();
			display_ac_heat_load();

			calc_totals();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onActivityResult when a sub-screen returns, so every field is
		// re-read from the store at that point too.
		load_();
	}

	/**
	 * Intercepts only the first key-down of Back and Menu; a repeat count of 0 means holding the
	 * key does not repeat the action. Back asks for confirmation through _quit_ and Menu opens the
	 * options menu. Every other key, and each key-up, goes to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					_quit_();
					return true;
				case KeyEvent.KEYCODE_MENU:
					openOptionsMenu();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Consumes every key on the fields it is attached to, so no key press reaches their text.
	 */
	private View.OnKeyListener keylistener = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return true;
		}
	};

	/**
	 * Shows the same dialog as the About menu item.
	 */
	private View.OnClickListener SOSListener = new View.OnClickListener() {
		public void onClick(View v) {
			showCustomDialog();
		}
	};

	/**
	 * Opens the lighting screen on the first touch event after the guard was last reset. Later
	 * events of the same gesture only raise clickGuard, which goes back to 0 in onActivityResult
	 * when the screen returns.
	 */
	private View.OnTouchListener otCN = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_lloads();
			}
			return true;
		}
	};

	/**
	 * Uses the same counter as the touch listeners and the menu items, so once one sub-screen is
	 * opening, no other entry point opens anything until a result comes back.
	 */
	public View.OnClickListener Button1clicklistener = new View.OnClickListener() {
		public void onClick(View view) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_lloads();
			}
		}
	};

	/**
	 * Guarded opener for the ranges screen, triggered by touches on its field.
	 */
	private View.OnTouchListener otCN1 = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_rloads();
			}
			return true;
		}
	};

	/**
	 * Guarded opener for the ranges screen, triggered by clicks on its button or field.
	 */
	private View.OnClickListener B2Listener = new View.OnClickListener() {
		public void onClick(View view) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_rloads();
			}
		}
	};

	/**
	 * Guarded opener for the AC/heat screen, triggered by touches on its field.
	 */
	private View.OnTouchListener otCN2 = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_acloads();
			}
			return true;
		}
	};
	/**
	 * Guarded opener for the AC/heat screen, triggered by clicks on its button or field.
	 */
	public View.OnClickListener Button3clicklistener = new View.OnClickListener() {
		public void onClick(View view) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_acloads();
			}
		}
	};
	/**
	 * Guarded opener for the other-loads screen, triggered by touches on its field.
	 */
	private View.OnTouchListener otCN3 = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_otherloads();
			}
			return true;
		}
	};
	/**
	 * Guarded opener for the other-loads screen, triggered by clicks on its button or field.
	 */
	private View.OnClickListener B4Listener = new View.OnClickListener() {
		public void onClick(View view) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_otherloads();
			}
		}
	};
	/**
	 * Opens the options menu, the same list that the Menu key shows. No guard is needed because no
	 * screen is started here.
	 */
	private View.OnClickListener OptionsListener = new View.OnClickListener() {

		public void onClick(View v) {
			openOptionsMenu();
		}
	};
	/**
	 * Guarded opener for the optional-calculation screen.
	 */
	private View.OnClickListener B5Listener = new View.OnClickListener() {
		public void onClick(View view) {
			clickGuard++;
			if (clickGuard <= 1) {
				open_optionalcalculations();
			}
		}
	};

	/**
	 * Clears every stored value with commit() before finishing, so nothing carries over to the
	 * next launch. The Exit item, the context Delete item and the Yes button of the back dialog do
	 * the same clear-and-finish.
	 */
	private View.OnClickListener OK2Listener = new View.OnClickListener() {
		public void onClick(View v) {

			SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
			finish();
		}
	};

	private void open_lloads() {
		
		Intent myIntent = new Intent(this, lighting2.class);

		// Request code 1 selects the lighting branch of onActivityResult; codes 2 to 4 below
		// select the ranges, AC/heat and other-loads branches.
		startActivityForResult(myIntent, 1);
	}

	private void open_rloads() {
		Intent myIntent = new Intent(this, ranges.class);
		startActivityForResult(myIntent, 2);
	}

	private void open_acloads() {
		Intent myIntent = new Intent(this, ac_heat.class);
		startActivityForResult(myIntent, 3);
	}

	private void open_otherloads() {
		Intent myIntent = new Intent(this, other.class);
		startActivityForResult(myIntent, 4);
	}

	/**
	 * Hands the range, AC/heat, lighting and other-load values to the optional screen in a Bundle
	 * rather than through the store.
	 */
	private void open_optionalcalculations() {
		
		Intent myIntent = new Intent(this, lighting1.class);

		Bundle b = new Bundle();
		b.putDouble("rangeload", this.rangeload1);
		b.putDouble("rangeload2", this.rangeload2);
		b.putDouble("ACHL_DF", this.ACHL_DF);
		b.putDouble("gll", this.gll);
		b.putDouble("DryerLoad", this.dryer_load);
		b.putDouble("OtherLoads", this.other_load);
		b.putDouble("OtherLoad1", this.otherload1);

		myIntent.putExtras(b);

		// Request code 5 has no branch in onActivityResult, so this screen's return only resets
		// clickGuard and cancelFlag.
		startActivityForResult(myIntent, 5);
	}

	/**
	 * Runs when a sub-screen returns, before onResume. The guard is reset for every result, even a
	 * cancel, so the buttons work again. Only on RESULT_OK are the keys of the returning screen
	 * (request codes 1 to 4) re-read from the store, that category redisplayed and the totals
	 * recomputed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		clickGuard = 0;
		cancelFlag = 1;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		if (resultCode == RESULT_OK && requestCode == 1) {
			sqf_d = Double.parseDouble(prefs.getString("Lighting", "0"));
			apl_d = Double.parseDouble(prefs.getString("SmallAppliance", "0"));
			ll_d = Double.parseDouble(prefs.getString("Laundry", "0"));
			gll = Double.parseDouble(prefs.getString("GeneralLighting", "0"));
			GLT_DF = Double.parseDouble(prefs.getString("TotalLighting", "0"));
			sq_ft = Double.parseDouble(prefs.getString("SqFt", "0"));
			_appl_ = Double.parseDouble(prefs.getString("App", "0"));
			_ll_ = Double.parseDouble(prefs.getString("Lndry", "0"));
			display_lightingload();
			calc_totals();
		}
		if (resultCode == RESULT_OK && requestCode == 2) {
			_r1 = Double.parseDouble(prefs.getString("Ranges", "0"));
			_r2 = Double.parseDouble(prefs.getString("Ranges1", "0"));
			_r3 = Double.parseDouble(prefs.getString("Range_Load", "0"));
			RL_DF = Double.parseDouble(prefs.getString("TotalRanges", "0"));
			rangeload1 = Double
					.parseDouble(prefs.getString("RangeLoad1", "0"));
			rangeload2 = Double
					.parseDouble(prefs.getString("RangeLoad2", "0"));
			display_rangeload();
			calc_totals();
		}
		if (resultCode == RESULT_OK && requestCode == 3) {

			cb1_ckch = prefs.getBoolean("cb1_ck", false);
			cb2_ckch = prefs.getBoolean("cb2_ck", false);
			cb3_ckch = prefs.getBoolean("cb3_ck", false);
			cb4_ckch = prefs.getBoolean("cb4_ck", false);

			ac1 = Double.parseDouble(prefs.getString("ac1", "0"));
			ac2 = Double.parseDouble(prefs.getString("ac2", "0"));
			ac3 = Double.parseDouble(prefs.getString("ac3", "0"));
			ac4 = Double.parseDouble(prefs.getString("ac4", "0"));
			h1 = Double.parseDouble(prefs.getString("h1", "0"));
			h2 = Double.parseDouble(prefs.getString("h2", "0"));
			h3 = Double.parseDouble(prefs.getString("h3", "0"));
			h4 = Double.parseDouble(prefs.getString("h4", "0"));
			ac1l = Double.parseDouble(prefs.getString("ac1l", ""));
			ac2l = Double.parseDouble(prefs.getString("ac2l", ""));
			ac3l = Double.parseDouble(prefs.getString("ac3l", ""));
			ac4l = Double.parseDouble(prefs.getString("ac4l", ""));
			h1l = Double.parseDouble(prefs.getString("h1l", ""));
			h2l = Double.parseDouble(prefs.getString("h2l", ""));
			h3l = Double.parseDouble(prefs.getString("h3l", ""));
			h4l = Double.parseDouble(prefs.getString("h4l", ""));
			ACHL_DF = Double.parseDouble(prefs.getString("ACHL_DF", ""));

			display_ac_heat_load();
			calc_totals();
		}
		if (resultCode == RESULT_OK && requestCode == 4) {

			o1 = Double.parseDouble(prefs.getString("o1", "0"));
			o2 = Double.parseDouble(prefs.getString("o2", "0"));
			o3 = Double.parseDouble(prefs.getString("o3", "0"));
			o4 = Double.parseDouble(prefs.getString("o4", "0"));
			o5 = Double.parseDouble(prefs.getString("o5", "0"));
			o6 = Double.parseDouble(prefs.getString("o6", "0"));
			o7 = Double.parseDouble(prefs.getString("o7", "0"));
			o8 = Double.parseDouble(prefs.getString("o8", "0"));
			o9 = Double.parseDouble(prefs.getString("o9", "0"));
			o10 = Double.parseDouble(prefs.getString("o10", "0"));
			o1l = Double.parseDouble(prefs.getString("o1l", "0"));
			o2l = Double.parseDouble(prefs.getString("o2l", "0"));
			o3l = Double.parseDouble(prefs.getString("o3l", "0"));
			o4l = Double.parseDouble(prefs.getString("o4l", "0"));
			o5l = Double.parseDouble(prefs.getString("o5l", "0"));
			o6l = Double.parseDouble(prefs.getString("o6l", "0"));
			o7l = Double.parseDouble(prefs.getString("o7l", "0"));
			o8l = Double.parseDouble(prefs.getString("o8l", "0"));
			o9l = Double.parseDouble(prefs.getString("o9l", "0"));
			o10l = Double.parseDouble(prefs.getString("o10l", "0"));

			ocb1_ckch = prefs.getBoolean("ocb1_ck", false);
			ocb2_ckch = prefs.getBoolean("ocb2_ck", false);
			ocb3_ckch = prefs.getBoolean("ocb3_ck", false);
			ocb4_ckch = prefs.getBoolean("ocb4_ck", false);
			ocb5_ckch = prefs.getBoolean("ocb5_ck", false);
			ocb6_ckch = prefs.getBoolean("ocb6_ck", false);
			ocb7_ckch = prefs.getBoolean("ocb7_ck", false);

			OL_DF = Double.parseDouble(prefs.getString("OL_DF", "0"));
			dryer_load = Double.parseDouble(prefs.getString("DryerLoad", "0"));
			other_load = Double.parseDouble(prefs.getString("OtherLoads", "0"));
			otherload1 = Double.parseDouble(prefs.getString("OtherLoad1", "0"));

			ot1_ = prefs.getString("ot1", "");
			ot2_ = prefs.getString("ot2", "");
			ot3_ = prefs.getString("ot3", "");
			ot4_ = prefs.getString("ot4", "");
			ot5_ = prefs.getString("ot5", "");
			ot6_ = prefs.getString("ot6", "");
			ot7_ = prefs.getString("ot7", "");
			ot8_ = prefs.getString("ot8", "");
			ot9_ = prefs.getString("ot9", "");
			ot10_ = prefs.getString("ot10", "");
			display_other_load();
			calc_totals();
		}
	}

	/**
	 * Each display method writes one category total into its field with Double.toString, so a
	 * total of 5100 shows as 5100.0.
	 */
	private void display_lightingload() {
		EditText etll = (EditText) findViewById(R.id.editText1);
		String tll_ = GLT_DF.toString();
		etll.setText(tll_);
	}

	private void display_rangeload() {
		EditText etrl = (EditText) findViewById(R.id.editText2);
		String trl_ = RL_DF.toString();
		etrl.setText(trl_);
	}

	private void display_ac_heat_load() {
		EditText etacl = (EditText) findViewById(R.id.editText3);
		String tacl_ = ACHL_DF.toString();
		etacl.setText(tacl_);
	}

	private void display_other_load() {
		EditText eto = (EditText) findViewById(R.id.editText4);
		String to_ = OL_DF.toString();
		eto.setText(to_);
	}

	/**
	 * Derives the three summary results from the four category totals, writing both the fields and
	 * the string copies that build_str prints. Example: 10000 + 8000 + 5000 + 1000 = 24000 va;
	 * divided by 240 that gives 100.0 amps, and times 0.70 it gives 70.0 for the neutral.
	 */
	public void calc_totals() {

		EditText tfl = (EditText) findViewById(R.id.editText5);
		EditText tfa = (EditText) findViewById(R.id.editText6);
		EditText NL = (EditText) findViewById(R.id.editText7);

		Double tfl_ = 0.0, tfa_ = 0.0, NL_ = 0.0;
		try {
			tfl_ = round(GLT_DF + RL_DF + ACHL_DF + OL_DF, 2, BigDecimal.ROUND_HALF_UP);
			tfl.setText(tfl_.toString());
			_TFL_ = tfl_.toString();

			// Each step rounds to two places, half-up, before the next step uses it, so the amps
			// come from the rounded load and the neutral from the rounded amps.
			tfa_ = round(tfl_ / 240, 2, BigDecimal.ROUND_HALF_UP);
			tfa.setText(tfa_.toString());
			_TFA_ = tfa_.toString();

			NL_ = round(tfa_ * 0.70, 2, BigDecimal.ROUND_HALF_UP);
			NL.setText(NL_.toString());
			_NL_ = NL_.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rounds through BigDecimal with the given scale and rounding mode. new BigDecimal(double)
	 * keeps the exact binary value, so 2.675, which is stored as 2.67499999..., rounds half-up to
	 * 2.67 rather than 2.68.
	 */
	public static double round(double value, int places, int rmode) {
		BigDecimal bd = null;
		try {
			bd = new BigDecimal(value);
			bd = bd.setScale(places, rmode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bd.doubleValue();
	}

	/**
	 * Sums the three lighting parts, both range loads and otherload1, applies the same 10000 va
	 * rule as get_optional, and adds ACL_DF. The results stay in local variables.
	 */
	private void optional_calc() {

		Double adj_gll, adj_total;
		try {
			adj_gll = sqf_d + apl_d + ll_d + rangeload1 + rangeload2 + otherload1;
			// Above 10000 va only 40% of the excess counts: 15000 becomes 10000 + 5000 × 0.40 =
			// 12000.
			if (adj_gll > 10000) {
				adj_gll = 10000 + (adj_gll - 10000) * 0.40;
			}
			adj_total = adj_gll + ACL_DF;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restores the fields from the bundle written by onSaveInstanceState, under the store's key
	 * names but as typed values. The guard is reset first. onResume follows and calls load_, which
	 * re-reads the store over these values.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			clickGuard = 0;
			sq_ft = savedInstanceState.getDouble("SqFt", 0.0);
			_appl_ = savedInstanceState.getDouble("App", 0.0);
			_ll_ = savedInstanceState.getDouble("Lndry", 0.0);
			GLT_DF = savedInstanceState.getDouble("TotalLighting", 0.0);
			sqf_d = savedInstanceState.getDouble("Lighting", 0.0);
			apl_d = savedInstanceState.getDouble("SmallAppliance", 0.0);
			ll_d = savedInstanceState.getDouble("Laundry", 0.0);
			gll = savedInstanceState.getDouble("GeneralLighting", 0.0);
			_r1 = savedInstanceState.getDouble("Ranges", 0.0);
			_r2 = savedInstanceState.getDouble("Ranges1", 0.0);
			_r3 = savedInstanceState.getDouble("Range_Load", 0.0);
			RL_DF = savedInstanceState.getDouble("TotalRanges", 0.0);
			rangeload1 = savedInstanceState.getDouble("RangeLoad1", 0.0);
			rangeload2 = savedInstanceState.getDouble("RangeLoad2", 0.0);

			ac1 = savedInstanceState.getDouble("ac1", 0.0);
			ac2 = savedInstanceState.getDouble("ac2", 0.0);
			ac3 = savedInstanceState.getDouble("ac3", 0.0);
			ac4 = savedInstanceState.getDouble("ac4", 0.0);
			h1 = savedInstanceState.getDouble("h1", 0.0);
			h2 = savedInstanceState.getDouble("h2", 0.0);
			h3 = savedInstanceState.getDouble("h3", 0.0);
			h4 = savedInstanceState.getDouble("h4", 0.0);
			ACHL_DF = savedInstanceState.getDouble("ACHL_DF", 0.0);

			ac1l = savedInstanceState.getDouble("ac1l", 0.0);
			ac2l = savedInstanceState.getDouble("ac2l", 0.0);
			ac3l = savedInstanceState.getDouble("ac3l", 0.0);
			ac4l = savedInstanceState.getDouble("ac4l", 0.0);
			h1l = savedInstanceState.getDouble("h1l", 0.0);
			h2l = savedInstanceState.getDouble("h2l", 0.0);
			h3l = savedInstanceState.getDouble("h3l", 0.0);
			h4l = savedInstanceState.getDouble("h4l", 0.0);
			cb1_ckch = savedInstanceState.getBoolean("cb1_ck", false);
			cb2_ckch = savedInstanceState.getBoolean("cb2_ck", false);
			cb3_ckch = savedInstanceState.getBoolean("cb3_ck", false);
			cb4_ckch = savedInstanceState.getBoolean("cb4_ck", false);
			ACHL_DF = savedInstanceState.getDouble("ACHL_DF", 0.0);

			o1 = savedInstanceState.getDouble("o1", 0.0);
			o2 = savedInstanceState.getDouble("o2", 0.0);
			o3 = savedInstanceState.getDouble("o3", 0.0);
			o4 = savedInstanceState.getDouble("o4", 0.0);
			o5 = savedInstanceState.getDouble("o5", 0.0);
			o6 = savedInstanceState.getDouble("o6", 0.0);
			o7 = savedInstanceState.getDouble("o7", 0.0);
			o8 = savedInstanceState.getDouble("o8", 0.0);
			o9 = savedInstanceState.getDouble("o9", 0.0);
			o10 = savedInstanceState.getDouble("o10", 0.0);
			o1l = savedInstanceState.getDouble("o1l", 0.0);
			o2l = savedInstanceState.getDouble("o2l", 0.0);
			o3l = savedInstanceState.getDouble("o3l", 0.0);
			o4l = savedInstanceState.getDouble("o4l", 0.0);
			o5l = savedInstanceState.getDouble("o5l", 0.0);
			o6l = savedInstanceState.getDouble("o6l", 0.0);
			o7l = savedInstanceState.getDouble("o7l", 0.0);
			o8l = savedInstanceState.getDouble("o8l", 0.0);
			o9l = savedInstanceState.getDouble("o9l", 0.0);
			o10l = savedInstanceState.getDouble("o10l", 0.0);

			ocb1_ckch = savedInstanceState.getBoolean("ocb1_ck", false);
			ocb2_ckch = savedInstanceState.getBoolean("ocb2_ck", false);
			ocb3_ckch = savedInstanceState.getBoolean("ocb3_ck", false);
			ocb4_ckch = savedInstanceState.getBoolean("ocb4_ck", false);
			ocb5_ckch = savedInstanceState.getBoolean("ocb5_ck", false);
			ocb6_ckch = savedInstanceState.getBoolean("ocb6_ck", false);
			ocb7_ckch = savedInstanceState.getBoolean("ocb7_ck", false);

			OL_DF = savedInstanceState.getDouble("OL_DF", 0.0);
			dryer_load = savedInstanceState.getDouble("DryerLoad", 0.0);
			other_load = savedInstanceState.getDouble("OtherLoads", 0.0);
			otherload1 = savedInstanceState.getDouble("OtherLoad1", 0.0);

			// Labels have no default here, so a missing key gives null.
			ot1_ = savedInstanceState.getString("ot1");
			ot2_ = savedInstanceState.getString("ot2");
			ot3_ = savedInstanceState.getString("ot3");
			ot4_ = savedInstanceState.getString("ot4");
			ot5_ = savedInstanceState.getString("ot5");
			ot6_ = savedInstanceState.getString("ot6");
			ot7_ = savedInstanceState.getString("ot7");
			ot8_ = savedInstanceState.getString("ot8");
			ot9_ = savedInstanceState.getString("ot9");
			ot10_ = savedInstanceState.getString("ot10");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Puts every field into the bundle under the same key names the store uses, then calls the
	 * super method so the view state is saved as well.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {

		savedInstanceState.putDouble("Lighting", sqf_d);
		savedInstanceState.putDouble("SmallAppliance", apl_d);
		savedInstanceState.putDouble("Laundry", ll_d);
		savedInstanceState.putDouble("GeneralLighting", gll);
		savedInstanceState.putDouble("TotalLighting", GLT_DF);

		savedInstanceState.putDouble("SqFt", sq_ft);
		savedInstanceState.putDouble("App", _appl_);
		savedInstanceState.putDouble("Lndry", _ll_);

		savedInstanceState.putDouble("Ranges", _r1);
		savedInstanceState.putDouble("Ranges1", _r2);
		savedInstanceState.putDouble("Range_Load", _r3);
		savedInstanceState.putDouble("TotalRanges", RL_DF);
		savedInstanceState.putDouble("RangeLoad1", rangeload1);
		savedInstanceState.putDouble("RangeLoad2", rangeload2);

		savedInstanceState.putDouble("ac1", ac1);
		savedInstanceState.putDouble("ac2", ac2);
		savedInstanceState.putDouble("ac3", ac3);
		savedInstanceState.putDouble("ac4", ac4);
		savedInstanceState.putDouble("h1", h1);
		savedInstanceState.putDouble("h2", h2);
		savedInstanceState.putDouble("h3", h3);
		savedInstanceState.putDouble("h4", h4);

		savedInstanceState.putDouble("ac1l", ac1l);
		savedInstanceState.putDouble("ac2l", ac2l);
		savedInstanceState.putDouble("ac3l", ac3l);
		savedInstanceState.putDouble("ac4l", ac4l);
		savedInstanceState.putDouble("h1l", h1l);
		savedInstanceState.putDouble("h2l", h2l);
		savedInstanceState.putDouble("h3l", h3l);
		savedInstanceState.putDouble("h4l", h4l);
		savedInstanceState.putDouble("ACHL_DF", ACHL_DF);

		savedInstanceState.putBoolean("cb1_ck", cb1_ckch);
		savedInstanceState.putBoolean("cb2_ck", cb2_ckch);
		savedInstanceState.putBoolean("cb3_ck", cb3_ckch);
		savedInstanceState.putBoolean("cb4_ck", cb4_ckch);

		savedInstanceState.putDouble("o1", o1);
		savedInstanceState.putDouble("o2", o2);
		savedInstanceState.putDouble("o3", o3);
		savedInstanceState.putDouble("o4", o4);
		savedInstanceState.putDouble("o5", o5);
		savedInstanceState.putDouble("o6", o6);
		savedInstanceState.putDouble("o7", o7);
		savedInstanceState.putDouble("o8", o8);
		savedInstanceState.putDouble("o9", o9);
		savedInstanceState.putDouble("o10", o10);
		savedInstanceState.putDouble("o1l", o1l);
		savedInstanceState.putDouble("o2l", o2l);
		savedInstanceState.putDouble("o3l", o3l);
		savedInstanceState.putDouble("o4l", o4l);
		savedInstanceState.putDouble("o5l", o5l);
		savedInstanceState.putDouble("o6l", o6l);
		savedInstanceState.putDouble("o7l", o7l);
		savedInstanceState.putDouble("o8l", o8l);
		savedInstanceState.putDouble("o9l", o9l);
		savedInstanceState.putDouble("o10l", o10l);
		savedInstanceState.putDouble("OL_DF", OL_DF);
		savedInstanceState.putBoolean("ocb1_ck", ocb1_ckch);
		savedInstanceState.putBoolean("ocb2_ck", ocb2_ckch);
		savedInstanceState.putBoolean("ocb3_ck", ocb3_ckch);
		savedInstanceState.putBoolean("ocb4_ck", ocb4_ckch);
		savedInstanceState.putBoolean("ocb5_ck", ocb5_ckch);
		savedInstanceState.putBoolean("ocb6_ck", ocb6_ckch);
		savedInstanceState.putBoolean("ocb7_ck", ocb7_ckch);
		savedInstanceState.putDouble("DryerLoad", dryer_load);
		savedInstanceState.putDouble("OtherLoads", other_load);
		savedInstanceState.putDouble("OtherLoad1", otherload1);
		savedInstanceState.putString("ot1", ot1_);
		savedInstanceState.putString("ot2", ot2_);
		savedInstanceState.putString("ot3", ot3_);
		savedInstanceState.putString("ot4", ot4_);
		savedInstanceState.putString("ot5", ot5_);
		savedInstanceState.putString("ot6", ot6_);
		savedInstanceState.putString("ot7", ot7_);
		savedInstanceState.putString("ot8", ot8_);
		savedInstanceState.putString("ot9", ot9_);
		savedInstanceState.putString("ot10", ot10_);

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * All items share order 0, so they appear in the order they are added. Their ids are matched
	 * in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(0, MENU_LL, 0, "Lighting Loads");
		menu.add(0, MENU_RL, 0, "Range Loads");
		menu.add(0, MENU_AHL, 0, "Heating Loads");
		menu.add(0, MENU_OL, 0, "Other Loads");
		menu.add(0, MENU_OC, 0, "Optional Calculations");
		menu.add(0, MENU_Save, 0, "Save to SD");
		menu.add(0, MENU_About, 0, "About");
		menu.add(0, MENU_Exit, 0, "Exit");
		return true;
	}

	/**
	 * Each item that opens a screen goes through the same clickGuard check as the buttons, so a
	 * menu choice made while a screen is opening is ignored.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_AHL:
			clickGuard++;
			if (clickGuard <= 1) {
				open_acloads();
			}
			return true;
		case MENU_LL:
			clickGuard++;
			if (clickGuard <= 1) {
				open_lloads();
			}
			return true;
		case MENU_OC:
			clickGuard++;
			if (clickGuard <= 1) {
				open_optionalcalculations();
			}
			return true;
		case MENU_RL:
			clickGuard++;
			if (clickGuard <= 1) {
				open_rloads();
			}
			return true;
		case MENU_OL:
			clickGuard++;
			if (clickGuard <= 1) {
				open_otherloads();
			}
			return true;
		// build_str must run before get_filename, because the file-name dialog writes whatever
		// txt_str holds when Ok is pressed.
		case MENU_Save:
			 try {
				 // From API 23 the write permission must be granted at run time. Without it, a
				 // dialog explains why, its OK button triggers the request, and
				 // onRequestPermissionsResult resumes the save. Below 23 the permission comes with
				 // the install, so the report is built and the prompt shown at once.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					 if (check_permissions()) {
						 txt_str = build_str();
						 _fn = get_filename();
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("Permission To Write To SD Card Is Required To Save File")
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										show_permision_request();
									}
								});

						AlertDialog alert = builder.create();
						alert.show();

					}	
					}
				 else {
					 txt_str = build_str();
					 _fn = get_filename();
					}

			}catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		case MENU_About:
			_about();
			return true;

		// Same clear-and-finish as the close image: the store is emptied before the activity ends.
		case MENU_Exit:
			SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
			finish();
			return true;
		}

		return false;
	}

	/**
	 * Asks for the write permission with request code 1. The answer arrives in
	 * onRequestPermissionsResult.
	 */
	public void show_permision_request() {
		ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
	}

	/**
	 * Writes the bitmap as a PNG into the Pictures folder under external storage, replacing any
	 * earlier file of the same name, then offers it by mail. The quality argument has no effect
	 * for PNG, which is lossless.
	 */
	public void saveBitmap(Bitmap bitmap) {

		String path = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + "/" + "Summary_screenshot.png";
		File imagePath = new File(path);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// sendMail runs only after the stream has been written and closed without an
			// exception. File errors are logged under the tags "FNF" and "IO".
			sendMail(path);

		} catch (FileNotFoundException e) {
			Log.e("FNF", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("IO", e.getMessage(), e);
		}

	}

	public void sendMail(String pathToAttachament) {
		String Subject = "Load Calculator";
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "hello" + build_str());
		emailIntent.setType("image/png");
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pathToAttachament));
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public void _about() {
		showCustomDialog();
	}

	/**
	 * Context menu for the label registered in onCreate. Item ids 0 and 1 are matched in
	 * onContextItemSelected.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, 0, 0, "Edit");
		menu.add(0, 1, 0, "Delete");
	}

	/**
	 * Edit shows the about dialog, and Delete clears the store and finishes, like Exit. Any other
	 * id goes to the default handler.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			_about();
			return true;
		case 1:
			SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
			finish();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Confirmation shown for the Back key. setCancelable(false) means Back cannot dismiss it, so
	 * the user must choose a button: Yes clears the store and finishes, and No only closes the
	 * dialog and leaves every value in place.
	 */
	public void _quit_() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences prefs = getSharedPreferences(
										PREFS_NAME, MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								editor.clear();
								editor.commit();
								finish();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						cancelFlag = 1;
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(R.string.app_name);
		alert.setIcon(R.drawable.icon);
		alert.show();

	}

	/**
	 * Sums the three lighting parts into gll and applies tiered demand factors: the first 3000 va
	 * at 100%, the part between 3000 and 120000 at 35%, and anything above that at 25%. It also
	 * fills the three tier strings for the report. It overwrites GLT_DF, so building a report
	 * replaces the lighting total read from the store with this result.
	 */
	public void calc_lighting_totals() {

		// General lighting load with demand factors applied
		gll = sqf_d + apl_d + ll_d;
		if (gll > 3000) {
			_1st3000 = "3000.0 va";
			// Example: gll = 9000 puts 6000 × 0.35 = 2100 in the middle tier, and 2100 + 3000
			// gives a total of 5100.
			d4 = gll - 3000;
			if (gll < 120000) {
				d4 = d4 * 0.35;
				d4 = round(d4, 2, BigDecimal.ROUND_HALF_UP);
				_3_12 = d4.toString() + " va";
				_o12 = " ";
				d4 = d4 + 3000;
				d4 = round(d4, 2, BigDecimal.ROUND_HALF_UP);
			} else { // over 120,000
				d4 = 117000 * .35;
				_3_12 = d4.toString() + " va";
				Double over = round((gll - 120000) * 0.25, 2, BigDecimal.ROUND_HALF_UP);
				_o12 = over.toString() + " va";
				d4 = d4 + 3000 + over;
				d4 = round(d4, 2, BigDecimal.ROUND_HALF_UP);
			}
			GLT_DF = d4;
		} else {
			// Up to 3000 va nothing is reduced. The two higher tier strings hold a single space so
			// their report lines stay blank.
			_1st3000 = gll.toString() + " va";
			_3_12 = " ";
			_o12 = " ";
			GLT_DF = gll;

		}
	}

	/**
	 * Builds the report lines for the AC and heating entries, leaving out any entry whose count is
	 * 0. Each line shows the count, the per-unit load and their product. An AC entry with its flag
	 * set uses 125% of the unit load: 2 units at 3000 va, checked, give 2 × 3750 = 7500. The lines
	 * are text only; the total printed beside them is ACHL_DF as read from the store.
	 */
	public void get_ACHeat_values() {

		ac_txt = "";
		if (ac1 != 0) {
			if (!cb1_ckch) {
				ac_txt += "\t" + ac1 + " @ " + ac1l + " va\t\t\t" + (ac1 * ac1l) + "\r\n";
			} else {

				ac_txt += "\t" + ac1 + " @ " + ac1l + " va\t\t\t" + (ac1 * (ac1l * 1.25)) + "\r\n";
			}
		}
		if (ac2 != 0) {
			if (!cb2_ckch) {
				ac_txt += "\t" + ac2 + " @ " + ac2l + " va\t\t\t" + (ac2 * ac2l) + "\r\n";
			} else {

				ac_txt += "\t" + ac2 + " @ " + ac2l + " va\t\t\t" + (ac2 * (ac2l * 1.25)) + "\r\n";
			}
		}
		if (ac3 != 0) {
			if (!cb3_ckch) {
				ac_txt += "\t" + ac3 + " @ " + ac3l + " va\t\t\t" + (ac3 * ac3l) + "\r\n";
			} else {

				ac_txt += "\t" + ac3 + " @ " + ac3l + " va\t\t\t" + (ac3 * (ac3l * 1.25)) + "\r\n";
			}
		}
		if (ac4 != 0) {
			if (!cb4_ckch) {
				ac_txt += "\t" + ac4 + " @ " + ac4l + " va\t\t\t" + (ac4 * ac4l) + "\r\n";
			} else {
				ac_txt += "\t" + ac4 + " @ " + ac4l + " va\t\t\t" + (ac4 * (ac4l * 1.25)) + "\r\n";
			}
		}

		// Heating entries are never scaled by the check flags; their product is always count times
		// load.
		heat_txt = "";
		if (h1 != 0) {
			heat_txt += "\t" + h1 + " @ " + h1l + " va\t\t\t" + (h1 * h1l) + "\r\n";
		}
		if (h2 != 0) {
			heat_txt += "\t" + h2 + " @ " + h2l + " va\t\t\t" + (h2 * h2l) + "\r\n";
		}
		if (h3 != 0) {
			heat_txt += "\t" + h3 + " @ " + h3l + " va\t\t\t" + (h3 * h3l) + "\r\n";
		}
		if (h4 != 0) {
			heat_txt += "\t" + h4 + " @ " + h4l + " va\t\t\t" + (h4 * h4l) + "\r\n";
		}
	}

	/**
	 * Builds one aligned report line per non-zero other load. Padding with twelve spaces before
	 * cutting makes substring(0, 12) safe even for a short label, and the load text, at least "0.0
	 * va" plus ten spaces, always reaches 15 characters. Example: label "Dryer" and load 5000.0
	 * become "Dryer       " and "5000.0 va      ".
	 */
	public void get_other_loads() {

		try{
			ol_txt = "";
			int x = 0;
			if (o1 != 0) {
				// The label is padded with twelve spaces and cut to 12 characters, and the load text
				// to 15, so the columns line up in the saved text.
				ol_txt += "  " + o1 + " " + (ot1_ + "            ").substring(0, 12) + " @ "
					+ (o1l + " va          ").substring(0, 15)	+ "\t\t" + o1 * o1l + "\r\n";
			}
			if (o2 != 0) {
				ol_txt += "  " + o2 + " " + (ot2_ + "            ").substring(0, 12) + " @ "
					+ (o2l + " va          ").substring(0, 15)	+ "\t\t" + o2 * o2l 	+ "\r\n";
				x = 1;
				}
			if (o3 != 0) {
				ol_txt += "  " + o3 + " " + (ot3_ + "            ").substring(0, 12) + " @ "
					+ (o3l + " va          ").substring(0, 15) + "\t\t" + o3 * o3l + "\r\n";
				x = 1 + x;
				}
			if (o4 != 0) {
				ol_txt += "  " + o4 + " " + (ot4_ + "            ").substring(0, 12) + " @ "
					+ (o4l + " va          ").substring(0, 15) + "\t\t" + o4 * o4l + "\r\n";
				x = 1 + x;
				}
			if (o5 != 0) {
				ol_txt += "  " + o5 + " " + (ot5_ + "            ").substring(0, 12) + " @ "
					+ (o5l + " va          ").substring(0, 15) + "\t\t" + o5 * o5l + "\r\n";
				x = 1 + x;
				}
			if (o6 != 0) {
				ol_txt += "  " + o6 + " " + (ot6_ + "            ").substring(0, 12) + " @ "
					+ (o6l + " va          ").substring(0, 15) + "\t\t" + o6 * o6l + "\r\n";
				x = 1 + x;
				}
			if (o7 != 0) {
				ol_txt += "  " + o7 + " " + (ot7_ + "            ").substring(0, 12) + " @ "
					+ (o7l + " va          ").substring(0, 15) + "\t\t" + o7 * o7l + "\r\n";
				x = 1 + x;
				}
			if (o8 != 0) {
				ol_txt += "  " + o8 + " " + (ot8_ + "            ").substring(0, 12) + " @ "
					+ (o8l + " va          ").substring(0, 15) + "\t\t" + o8 * o8l + "\r\n";
				x = 1 + x;
				}
			if (o9 != 0) {
				ol_txt += "  " + o9 + " " + (ot9_ + "            ").substring(0, 12) + " @ "
				+ (o9l + " va          ").substring(0, 15) + "\t\t" + o9 * o9l + "\r\n";
				x = 1 + x;
				}
			if (o10 != 0) {
				ol_txt += "  " + o10 + " " + (ot10_ + "            ").substring(0, 12) + " @ "
				+ (o10l + " va          ").substring(0, 15)	+ "\t\t" + o10 * o10l + "\r\n";
				x = 1 + x;

				}
			// When x ends above 3, a line about the 75% factor is appended. The note only
			// annotates the text; no total here changes.
			if (x > 3) {
				ol_txt += "\r\n" + "   \t4 or More Fixed Appliances @ 75%" + "\r\n";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the ranges section: one block for the ranges counted at 12000 watts and one for those
	 * counted at _r3 watts, each shown only when its count is non-zero, so the text is empty when
	 * both counts are 0.
	 */
	public void get_ranges() {
		range_txt = "";
		if (_r1 != 0) {
			range_txt = range_txt + "  Total # Ranges, Ovens, Etc. \r\n   rated 12KW or Less \r\n\t" + _r1
					+ " @ 12000 watts\t\t\t" + rangeload1 + " va\r\n";

		}
		if (_r2 != 0) {
			range_txt = range_txt + "  Total # Ranges, Ovens, Etc. \r\n   rated over 12KW \r\n\t" + _r2 + " @ "
					+ _r3 + " watts \t\t" + rangeload2 + " va\r\n";
		}
	}

	/**
	 * Computes the optional total from gll, both range loads and otherload1, counting only 40% of
	 * anything above 10000 va, then adds ACHL_DF. Example: 20000 becomes 10000 + 10000 × 0.40 =
	 * 14000; with an ACHL_DF of 6000 that gives 20000 va, and 20000 / 240 = 83.33 amps.
	 */
	public void get_optional() {
		Double tdbl;

		optional_txt = "";
		tdbl = 0.0;
		// gll must already be current here, which build_str ensures by running
		// calc_lighting_totals first.
		Double adj_gll = gll + rangeload1 + rangeload2 + otherload1;
		if (adj_gll > 10000) {
			adj_gll = 10000 + (adj_gll - 10000) * 0.40;
		}
		Double adj_total = adj_gll + ACHL_DF;

		Double totalRangeLoad = rangeload1 + rangeload2;

		adj_total = round(adj_total, 2, BigDecimal.ROUND_HALF_UP);
		tdbl = round(adj_total / 240, 2, BigDecimal.ROUND_HALF_UP);
		optional_txt = "Lighting/Small Appliance Load\t\t\t" + gll.toString() + " va\r\n"
				+ "Range / Wall Mounted Ovens\t\t\t" + totalRangeLoad.toString() + " va\r\n"
				+ "A/C Heat Load     \t\t\t\t" + ACHL_DF.toString() + " va\r\n"
				+ "Other Loads       \t\t\t\t" + otherload1.toString() + " va\r\n\r\n"
				+ "Total Feeder Load With Demand Factors\r\n\t\t\t\t\t\t\t" + adj_total.toString() + " va\r\n"
				+ "Total Feeder Amps\r\n\t\t\t\t\t\t\t" + tdbl.toString() + " amps\r\n";
	}

	/**
	 * Runs the section builders in order, then joins their fragments with the current fields into
	 * one CRLF-separated report. _TFL_, _TFA_ and _NL_ are not recomputed here; they come from the
	 * last calc_totals run. The report is stored in txt_str, shown briefly in a toast and
	 * returned.
	 */
	public String build_str() {

		calc_lighting_totals();
		get_ACHeat_values();
		get_ranges();
		get_other_loads();
		get_optional();

		txt_str = "Example Tools \r\n" +
			"Electrical Load Calculations \r\n" +
				"\r\n SUMMARY" + "\r\n" +
			"\r\nLighting/Small Appliance Load\t\t\t" + GLT_DF + " va\r\n"
			+ "Range / Wall Mounted Ovens\t\t\t" + RL_DF + " va\r\n"
			+ "AC Heat Loads       \t\t\t\t" + ACHL_DF + " va\r\n"
			+ "Other Loads         \t\t\t\t" + OL_DF + " va\r\n\r\n"
			+ "Total Feeder Load\t\t\t\t\t" + _TFL_ + " va\r\n"
			+ "Total Feeder Amps\t\t\t\t\t" + _TFA_ + " amps\r\n"
			+ "Neutral Load\t\t\t\t\t" + _NL_ + " amps\r\n"
			+ "\r\n-------------------------------------"
			+ "\r\n" + "\r\n LIGHTING / SMALL APPLIANCE LOADS" 	+ "\r\n"
			+ "\r\n" + "  Total Square Footage"
			+ "\r\n" + "  " 										+ sq_ft + " sqft @ 3 watts/sqft      \t\t" + sqf_d + " va\r\n"
			+ "  Appliance Circuits " + "\r\n" + "  " 			+ _appl_ + " circuits @ 1500 watts ea.  \t\t" + apl_d + " va\r\n"
			+ "  Laundry Load" + "\r\n" + "  " 					+ _ll_ + " circuits @ 1500 watts ea.  \t\t" + ll_d + " va\r\n"
			+ "\r\n* General Lighting Load *\t\t\t" + gll + " va\r\n" +

			"\r\nDemand Factors per NEC 220.42" + "\r\n" +

			"\r\n  First 3,000 watts @ 100%\t\t\t" + _1st3000 + "\r\n" +

			"  3,000 to 120,000 watts @ 35%\t\t" + _3_12 + "\r\n" +
			"  over 120,000 watts @ 25%     \t\t" + _o12 + "\r\n\r\n" +

			"TOTAL LIGHTING LOAD\r\n\t\t\t\t\t\t\t" + GLT_DF + " va\r\n" +

			"\r\n-------------------------------------\r\n" + "\r\n" +
			" RANGE / WALL MOUNTED OVENS" + "\r\n" +

			"\r\n" + range_txt + "\r\n" +

			"Demand Factors per NEC Table 220.52 Column C \r\n" + "\r\n" +

			"TOTAL LOAD FOR COOKING APPLIANCES\r\n\t\t\t\t\t\t\t" + RL_DF + " va\r\n" +

			"\r\n-------------------------------------\r\n" + "\r\n" +
			" AC - HEATING LOAD" + "\r\n" +

			"\r\n" + "  Total # AC Units\r\n" + ac_txt 
			+ "\r\n" + "  Total # Heating Units\r\n" + heat_txt 
			+ "\r\n\r\nTOTAL AC - HEAT LOAD\r\n\t\t\t\t\t\t\t" + ACHL_DF + " va\r\n" 
			+ "\r\n-------------------------------------\r\n" + "\r\n" +
			" OTHER LOADS" + "\r\n" + "\r\n" + ol_txt 
			+ "\r\nTOTAL OTHER LOADS\r\n   \t\t\t\t\t\t\t" + OL_DF + " va\r\n" 
			+ "\r\n-------------------------------------\r\n" + "\r\n" +
			" OPTIONAL CALCULATION" + "\r\n" + "\r\n" + optional_txt;
		Toast.makeText(LoadCalculatorActivity.this, txt_str, Toast.LENGTH_SHORT).show();
		return txt_str;
	}

	/**
	 * Writes the report as a .txt file in a LoadCalculations folder under external storage,
	 * creating the folder when it is missing. FileOutputStream truncates an existing file, so
	 * saving under the same name replaces it. getBytes() uses the platform default charset.
	 */
	public void writeToFile(String file_, String data_) {

	    	// Replaces the characters | ? * < " : > + [ ] / ' and every space with an underscore,
	    	// so "My House: A" becomes "My_House__A".
	    	file_ = file_.replaceAll("[|?*<\":>+\\[\\]/']", "_").replaceAll(" ", "_");

		try {
		
			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LoadCalculations/");
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
		
			File fd = new File(folder, file_ + ".txt");	
			if (!fd.exists()) {

				fd.createNewFile();

			}

			FileOutputStream outputStream = new FileOutputStream(fd);	
			outputStream.write(data_.getBytes());
			outputStream.close();
			
			// On success a toast shows the full path. On an IOException the stack trace is printed
			// and the exception text is shown instead.
			Toast.makeText(LoadCalculatorActivity.this,"File Created \r\n " + fd, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(LoadCalculatorActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}		

	}

	/**
	 * Shows a text prompt for the file name. alert.show() does not wait for the user, so the
	 * method returns _fn as it stands when the dialog opens; the file itself is written later,
	 * from the Ok handler, using txt_str. Cancel closes the dialog without writing anything.
	 */
	public String get_filename() {
		_fn = null;

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Load Calculator");
		alert.setMessage("Save File Name");

		final EditText input = new EditText(this);

		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				Editable value = input.getText();
				 // An empty entry still goes to writeToFile, which then creates a file named
				 // ".txt".
				 _fn = value.toString();
				 if (_fn!=null){
					writeToFile(_fn, txt_str);
				}
				
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();

		return _fn;
	}


	/**
	 * From API 23 it reports whether write access has been granted at run time; on earlier
	 * versions the install-time permission applies, so it returns true.
	 */
	public boolean check_permissions() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			return permissionCheck == PackageManager.PERMISSION_GRANTED;
		}
		return true;
	}

	/**
	 * Returns true for any fling.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}
}
