/*
 * Runs a soundboard screen. A splash layout with an animated image and a news web view comes
 * first, and tapping the image builds a grid of 7 rows by 3 columns of sound buttons for the
 * chosen screen. Each button carries a tag of screen, row and column, which is turned into a
 * string resource name for its label and a raw resource name for its sound. A label that resolves
 * to nothing leaves its button hidden. A tap plays the sound through one shared MediaPlayer, and a
 * long press opens a dialog that copies the sound to external storage and registers it with the
 * media store as an alarm, ringtone or notification. The options menu switches screens, opens
 * outside pages or starts a share chooser, and every grid redraw also requests ads with randomly
 * chosen keywords.
 */
package com.dorrato.fatbast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.ads.AdSenseSpec;
import com.google.ads.AdSenseSpec.AdType;
import com.google.ads.GoogleAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.regex.Pattern;

public class main extends Activity {
	//DECLARE
	private int rowIndex;
	private int colIndex;
	private ImageView headerImage;
	private String selectedButtonTag;
	private String[] tempArray;
	private TableLayout tableView;
	private String ringName;
	private int ringNumber;
	private static final int GLOBAL_SCREEN_0 = 0 ;
	private static final int GLOBAL_SCREEN_1 = 1 ;
	private static final int GLOBAL_SCREEN_2 = 2 ;
	private static final int GLOBAL_SCREEN_3 = 3 ;
	private static final int GLOBAL_MARKETLINK = 98 ;
	private static final int GLOBAL_WEBLINK = 99 ;
	/**
	 * Shared by playSound and onStop. Only one sound plays at a time because each new tap stops
	 * and releases the previous player before creating the next one.
	 */
	private MediaPlayer mMediaPlayer ;
	/**
	 * Grid size for each screen: 7 rows times 3 columns gives 21 buttons, and these counts also
	 * divide the display size in drawButtons.
	 */
	private int maxRows = 7;
	private int maxColumns = 3;
	/**
	 * Kept in a field so the dialog's button listeners can dismiss it after their action.
	 */
	Dialog mRingtoneDialog;
	private String sMenu0 = "1";
	private String sMenu1 = "2";
	private String sMenu2 = "Others";
	public WebView neatonews;
	ImageView animationImage1 ; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The title bar must be turned off before any content view is set, or the platform rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.main);

        // Replaces the main layout just set with the splash layout; the button grid is built only
        // after the splash image is tapped.
        showSplash();	
	
    }  
	
	  /**
	   * Looks up the ad view in whatever layout is current, so it must run after the main layout
	   * is set, as drawButtons does. Any failure, such as a missing view, is logged and the screen
	   * carries on without ads.
	   */
	  public void showAd ()
	  {
		
	      try
	      {
	         GoogleAdView androidAds = (GoogleAdView) findViewById(R.id.adview);         
	         // Create an ad request.
	         AdSenseSpec adSenseSpec =
	             new AdSenseSpec("ca-mb-app-pub-XXXXXXXXXXXXXXXX")  // Google AdSense publisher id	                
	               .setCompanyName("Acme-Boards")
	               .setAppName("Fat Bastard Soundboard")	                  
	           .setKeywords(getKeyWords())        
	           .setChannel("YOUR_CHANNEL_ID")
	           .setAdType(AdType.TEXT_IMAGE)
	           .setAdTestEnabled(false);
	                
	         androidAds.showAds(adSenseSpec);  // Start receiving ads          
	      }
	      catch (Exception ex)
	      {
	         Log.d("ERROR", ex.getMessage()); 
	      }
	
		  }
	  
	  /**
	   * nextInt(7) returns 0 to 6, so randomInt lies in 1 to 7 and picks one of seven keyword
	   * strings; for example, a draw of 3 gives 4 and so keywords4.
	   */
	  public String getKeyWords()
	  {
		  String mKeyWords;
		  Random rand = new Random();
		  int upperRange = 7;//set your upperRange for random
		  
		  int randomInt = rand.nextInt(upperRange) + 1;
		 
		  
		  switch(randomInt) {
		    case 1 :
		    	mKeyWords = (String) getText(R.string.keywords1);
		    	break;
		    case 2 :
		  	  	mKeyWords = (String) getText(R.string.keywords2);
		    	break; 
		    case 3 :
		  	  	mKeyWords = (String) getText(R.string.keywords3);
		    	break; 
		    case 4 :
		  	  	mKeyWords = (String) getText(R.string.keywords4);
		    	break; 
		    case 5 :
		  	  	mKeyWords = (String) getText(R.string.keywords5);
		    	break;
		    case 6 :
		  	  	mKeyWords = (String) getText(R.string.keywords6);
		    	break;
		    case 7 :
		  	  	mKeyWords = (String) getText(R.string.keywords7);
		    	break;
		    default :
		    	mKeyWords = (String) getText(R.string.keywords1);
		    
		  }
		  
		  return(mKeyWords);
		  
	  }
	  
	/**
	 * A tag such as 0_2_1 becomes the string resource name btn0_2_1.
	 */
	private String getButtonText(String whichTag){
		return getStringResourceByName("btn" + whichTag);
	}
	
	/**
	 * getIdentifier returns 0 when no string of that name exists, and getString then throws, so a
	 * missing label ends in the fallback value nosound, which drawButtons treats as an empty slot.
	 */
	private String getStringResourceByName(String aString){
		  try{
		      String packageName = "com.dorrato.fatbast";
		      int resId = getResources().getIdentifier(aString, "string", packageName);
		      return getString(resId);
		   } catch (Exception ex){Log.d("error", ex.getMessage());}
		   return "nosound";  
		 }
	
	private void drawButtons(int whichScreen){
		// Resets to the main layout each time, so switching screens rebuilds the grid and the ad
		// view from scratch; the old rows are also cleared before new ones are added.
		setContentView(R.layout.main);
		showAd();
		tableView = (TableLayout)findViewById(R.id.tableView);
		tableView.removeAllViews();
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Worked example: on a 480 by 800 display each button is 480/3 - 4 = 156 pixels wide and
		// (800 - 50)/7 = 107 pixels tall, with 50 pixels of height held back.
		int buttonWidth = width/maxColumns - 4;
		int buttonHeight = (height- 50) / maxRows ;
		

		int j,i;

		for (j=0;j<maxRows;j++){
			
			TableRow tempTableRow = new TableRow(this);
			
			for (i=0;i<maxColumns;i++){
				Button tempButton = new Button(this);
				// The tag encodes screen, row and column, for example 1_4_2, and is the key for
				// both the label and the sound.
				tempButton.setTag(whichScreen + "_" +j + "_" + i);
				tempButton.setText(getButtonText(tempButton.getTag().toString()));
				tempButton.setTextSize(14f);
				tempButton.setTextColor(Color.WHITE);
				tempButton.setGravity(Gravity.CENTER);
				tempButton.setWidth(buttonWidth);
				tempButton.setHeight(buttonHeight);
				// Multiplying by a near-white color and lowering the alpha to 99 of 255 leaves the
				// button background faint.
				tempButton.getBackground().setColorFilter(0xfff8f8f8, PorterDuff.Mode.MULTIPLY);
				tempButton.getBackground().setAlpha(99);
				
				// Slots whose label could not be found stay in the row as invisible buttons, so
				// they still take up their grid space and the columns stay aligned.
				if (Pattern.matches("nosound",tempButton.getText().toString())){
					tempButton.setVisibility(View.INVISIBLE );
				}
				tempButton.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// Records the tag and its split parts, then plays the sound named by the
						// full tag.
						selectedButtonTag = (String) v.getTag();
						tempArray = selectedButtonTag.split("_");
						rowIndex = Integer.parseInt(tempArray[0]);
						colIndex = Integer.parseInt(tempArray[1]);
						playSound(v.getTag().toString());
					}
					
				});
				
				tempButton.setOnLongClickListener(new OnLongClickListener() {

					public boolean onLongClick(View v) {
						// A long press offers the sound as a system tone, named after the button
						// label and resolved to the same raw resource a tap would play. Returning
						// true consumes the press so no tap follows.
						showRingToneScreen(getButtonText(v.getTag().toString()),whichSound(v.getTag().toString()));
						return true;
					}
					
				});
				
				tempTableRow.addView(tempButton);
				
			}// end columns 
			// Each row fills the table width and wraps its height around the fixed button heights.
			tableView.addView(tempTableRow,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						
		}
		                        
	}//end drawscreen
	
	/**
	 * Copies the raw sound into a per-app folder under external storage in 1024-byte chunks, then
	 * adds a media store entry flagged as an alarm. If the output file cannot be opened it returns
	 * without registering anything, while read or write errors are only logged and registration
	 * still goes ahead.
	 */
	public void saveAsAlarm(String appName, String fileName, Integer rawID)	{	
			InputStream in = getResources().openRawResource(rawID);

			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();

			File file = new File(filepath + "/Acme-Boards");	//app folder on external storage
			// mkdir creates one level only, so the shared folder is made before the per-app folder
			// inside it; both calls do nothing when the folder already exists.
			file.mkdir();		
			File file2 = new File(filepath + "/Acme-Boards" +"/" + appName);	//per-app folder on external storage
			file2.mkdir();
			
			OutputStream out = null;
			try {
				out = new FileOutputStream( filepath + "/Acme-Boards/"+ appName + "/" + fileName);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}		       				
			byte[] buf = new byte[1024];
			int len = 0;
			try {
				while ((len=in.read(buf))>0){
				    out.write(buf,0,len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Both streams are closed before the size is read below, so the recorded size covers
			// every byte written.
			try {
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
					
					String mimeType = "audio/ogg";
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA,filepath + "/Acme-Boards/" + appName + "/" + fileName);
					values.put(MediaStore.MediaColumns.TITLE,fileName);
					values.put(MediaStore.MediaColumns.SIZE, new File(file2, fileName).length());
					values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
					values.put(MediaStore.Audio.Media.ARTIST, "Acme-Boards");
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
						
					// getContentUriForPath chooses the external or internal audio table from the
					// path, which here is always built on external storage.
					Uri uri = MediaStore.Audio.Media.getContentUriForPath( filepath + "/Acme-Boards/" + appName + "/" + fileName );
					this.getContentResolver().insert(uri, values);			
	}
	
	/**
	 * Shows a dialog with four choices for the given label and raw resource id. The dialog is
	 * shown before its buttons are looked up, and every choice dismisses it after acting.
	 */
	public void showRingToneScreen(final String toneName,final Integer resourceID) {
		
		mRingtoneDialog = new Dialog(main.this);

		mRingtoneDialog.setContentView(R.layout.ringtone);
		mRingtoneDialog.setTitle("Acme-Boards");
		mRingtoneDialog.show();
		
		Button bSetRingtone = (Button) mRingtoneDialog.findViewById(R.id.bSetRingtone);
		bSetRingtone.setBackgroundResource(android.R.drawable.btn_default);
		Button bSetNotification = (Button) mRingtoneDialog.findViewById(R.id.bSetNotification);
		bSetNotification.setBackgroundResource(android.R.drawable.btn_default);
		Button bSetAlarm = (Button) mRingtoneDialog.findViewById(R.id.bSetAlarm);
		Button bNo = (Button) mRingtoneDialog.findViewById(R.id.bNo);
		bSetRingtone.setBackgroundResource(android.R.drawable.btn_default);
		
		bSetAlarm.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The file name is the button label plus .ogg, matching the audio/ogg type written
				// into the media store entry.
				saveAsAlarm(getString(R.string.app_name), toneName+ ".ogg", resourceID);
				mRingtoneDialog.dismiss();
			}	
		});
		
		bSetNotification.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {
					// Passing false makes copy set the tone as the default notification; the
					// ringtone button below passes true.
					copy(getString(R.string.app_name), toneName + ".ogg", resourceID ,  false );
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRingtoneDialog.dismiss();
			}	
		});
		
		bSetRingtone.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {
					copy(getString(R.string.app_name), toneName + ".ogg", resourceID  ,  true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRingtoneDialog.dismiss();
			}				
		});		
		
		bNo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mRingtoneDialog.dismiss();
			}				
		});
		
	}
	
	/**
	 * Follows the same copy-and-register steps as saveAsAlarm, but the entry is flagged as both
	 * ringtone and notification, and failures to open or copy are thrown to the caller, whose
	 * handlers log them. After insertion, the new entry's URI becomes the default ringtone or the
	 * default notification sound depending on isRingtone.
	 */
	public void copy(String appName, String fileName, Integer rawID,Boolean isRingtone) throws IOException	{	
			InputStream in = getResources().openRawResource(rawID);
																																		
			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();

			File file = new File(filepath + "/Acme-Boards");	//app folder on external storage
			file.mkdir();		
			File file2 = new File(filepath + "/Acme-Boards" +"/" + appName);	//per-app folder on external storage
			file2.mkdir();
			
			OutputStream out = new FileOutputStream( filepath + "/Acme-Boards/"+ appName + "/" + fileName);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len=in.read(buf))>0){
			    out.write(buf,0,len);
			}
			in.close();
			out.close();					
					String mimeType = "audio/ogg";
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA,filepath + "/Acme-Boards/" + appName + "/" + fileName);
					values.put(MediaStore.MediaColumns.TITLE,fileName);
					values.put(MediaStore.MediaColumns.SIZE, new File(file2, fileName).length());
					values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
					values.put(MediaStore.Audio.Media.ARTIST, "Acme-Boards");
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
										
					Uri uri = MediaStore.Audio.Media.getContentUriForPath( filepath + "/Acme-Boards/" + appName + "/" + fileName );
					// insert returns the URI of the new row, which the default setting below
					// points to. Setting it can fail, for example without permission to write
					// system settings, and that failure is only logged.
					Uri newUri = this.getContentResolver().insert(uri, values);
					try {
						if (isRingtone){
						RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
						}
						else{
						RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
						}
					} catch (Exception ex) {	
						Log.d("error setting ringtone", ex.getMessage().toString());
					}
		
	}			
	
	public void playSound(String whichTag){
		try{
			// Stops and releases the previous sound so presses don't overlap. On the first press
			// mMediaPlayer is still null; the exception is caught and playback goes on.
			mMediaPlayer.stop();
			mMediaPlayer.release();
		} catch (Exception ex) {	
			Log.e("ERROR", "ERROR IN CODE:" + ex.toString());
		}
		 
		try {	
			// MediaPlayer.create returns null when the resource id is 0 or cannot be played, and
			// start then throws; the catch keeps a missing sound from crashing the tap.
			mMediaPlayer = MediaPlayer.create(this,whichSound(whichTag));
			mMediaPlayer.start();				
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE:" + e.toString());
		}
	}
	/**
	 * Returns 0 when no raw resource of that name exists, since getIdentifier reports a missing
	 * name that way.
	 */
	private int getSoundResourceByName(String aString){
		try{
		      String packageName = "com.dorrato.fatbast";
		      int resId = getResources().getIdentifier(aString, "raw", packageName);
		      return resId;
		   } catch (Exception ex){Log.d("error", ex.getMessage());}
		   return 0;  
	}
	public int whichSound(String whichTag){
		// tag "s_r_c" maps to raw resource "sndsrc"
		return getSoundResourceByName("snd" + whichTag.replace("_",""));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Item ids, not their order, drive onOptionsItemSelected: one, two and three have ids 0, 1
		// and 5, which draw screens 0, 1 and 2.
		menu.add(0, 0, 0, "one");
		menu.add(0, 1, 0, "two");
		menu.add(0, 5, 0, "three");
		menu.add(0, 2, 0, "more soundboards").setIcon(R.drawable.neatofunicon);
		menu.add(0, 3, 0, "blog").setIcon(R.drawable.fartdroid);
		menu.add(0, 4, 0, "share").setIcon(android.R.drawable.ic_menu_share);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 0:
			drawButtons(GLOBAL_SCREEN_0);
			break;

		case 1:
			drawButtons(GLOBAL_SCREEN_1);
			break;
	   case 2:
           Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=pub:AcmeBoards"));
           startActivity(i); 
           
           break;
	   case 3:
               Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.acmeboards.example/"));
               startActivity(j); 
               break;
		case 4:
			// Share opens the chooser, redraws screen 0 underneath it, and returns the default
			// handling result rather than true.
			sendEmail();
			drawButtons(GLOBAL_SCREEN_0);
			return super.onOptionsItemSelected(item);
		  
		case 5:
            drawButtons(GLOBAL_SCREEN_2);
            break;
            
		case 6:
            drawButtons(GLOBAL_SCREEN_3);
            break;
            
		case 7:
            drawButtons(4);
            break;
            
		case 8:
            drawButtons(5);
            break;
		
		// Any unmatched id also redraws screen 0 before passing the item on.
		default:
			drawButtons(GLOBAL_SCREEN_0);
            return super.onOptionsItemSelected(item);
		}
		
		return true;		
	}
	
	
	private void goToMarket() {
    	WebView webview = new WebView(this);
    	webview.loadUrl("http://www.acmeboards.example/");        
	}
    

    /**
     * Builds a send intent with a fixed subject and message and lets the user pick the target app
     * through a chooser titled Share.
     */
    public void sendEmail () {
        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out the best Fat Bastard soundboard! I got it on the Android Market! It even has ringtones! \n\n" + "market://details?id=com.example.soundboard");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fat Bastard Soundboard");
        startActivity(Intent.createChooser(sendIntent, "Share"));
     
        
    } 
    
    public void showSplash() {		
    	
    	setContentView(R.layout.splash);
    	// These lookups use the splash layout set just above, so they must follow it.
    	neatonews = (WebView) findViewById(R.id.neatoNews);
    	animationImage1 = (ImageView) findViewById(R.id.splash) ;
    	runPopInAnimationOn( this, animationImage1 );
    	AudioManager audio_mngr =(AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
    	audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
    	// Tapping the animated image leaves the splash and builds the first button screen.
    	animationImage1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setContentView(R.layout.main);
		        drawButtons(GLOBAL_SCREEN_0);
			}
		});
    	
    	// The news view is shown once its first page finishes loading; clearing the client
    	// afterwards makes this run only once.
    	neatonews.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                neatonews.setVisibility(View.VISIBLE);
                neatonews.setWebViewClient(null);
            }});
    	
    	neatonews.loadUrl("http://acmeboards.example/mobile/news.html");
    	
   
       
	}
    
    /**
     * Loads the pop-in animation and starts it on the view, returning it so a caller can attach
     * listeners or cancel it.
     */
    public static Animation runPopInAnimationOn( Activity ctx, View target ) {
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.popin);
        target.startAnimation( animation );
        return animation ;
    }
    
    @Override
    protected void onStop (){
        super.onStop ();
        try{mMediaPlayer.stop();} catch (Exception ex){}
    }
}
