/*
 * Robolectric tests that drive the main activity the way a user does and check what it leaves
 * behind. They cover the splash and news page at launch, the button grid drawn after the splash is
 * tapped, and sound playback through shadow media players. They also cover the long-press save
 * dialog, which copies a raw sound to external storage and adds a media-store row, and the options
 * menu. Each test gets a fresh instance, and so its own controller. board() must run before any
 * button() lookup, and any ShadowMediaPlayer listener or media info must be registered before the
 * click that creates a player.
 */
package com.dorrato.fatbast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.ads.GoogleAdView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class mainTest {
	/**
	 * Built but not yet created; each test chooses how far to advance the lifecycle, either
	 * create() only or the full setup().
	 */
	private final ActivityController<main> controller = Robolectric.buildActivity(main.class);

	/** Starts the app and taps the splash, as a user does to reach the board. */
	private main board() {
		// setup() takes the activity through create, start and resume. The splash click is what
		// replaces the splash with the grid that the other tests inspect.
		main activity = controller.setup().get();
		activity.findViewById(R.id.splash).performClick();
		return activity;
	}

	/**
	 * Indexes rows of the table, then cells within a row. This assumes every row child is a
	 * TableRow and every cell is a Button, which holds for the seven rows checked below.
	 */
	private static Button button(main activity, int row, int column) {
		TableLayout table = (TableLayout) activity.findViewById(R.id.tableView);
		return (Button) ((TableRow) table.getChildAt(row)).getChildAt(column);
	}

	@Test
	public void launchShowsSplashAndNewsOnceLoaded() {
		// Only create() runs, because the splash animation and the news request are both expected
		// to be in place before resume.
		main activity = controller.create().get();
		assertNotNull(activity.findViewById(R.id.splash).getAnimation());
		WebView news = (WebView) activity.findViewById(R.id.neatoNews);
		assertEquals("http://acmeboards.example/mobile/news.html", shadowOf(news).getLastLoadedUrl());
		assertEquals(View.GONE, news.getVisibility());
		// The shadow WebView loads nothing, so the test fires the client's onPageFinished itself
		// to reach the point where the activity shows the page.
		shadowOf(news).getWebViewClient().onPageFinished(news, shadowOf(news).getLastLoadedUrl());
		assertEquals(View.VISIBLE, news.getVisibility());
	}

	@Test
	public void tapOnSplashDrawsScreenZeroWithAd() {
		main activity = board();
		TableLayout table = (TableLayout) activity.findViewById(R.id.tableView);
		// Seven rows: rows 0 to 5 are checked as full rows of three here, and row 6 holds the
		// unlabelled slot tested at the end.
		assertEquals(7, table.getChildCount());
		for (int row = 0; row < 6; row++) {
			assertEquals(3, ((TableRow) table.getChildAt(row)).getChildCount());
			for (int column = 0; column < 3; column++) {
				assertEquals(View.VISIBLE, button(activity, row, column).getVisibility());
			}
		}
		assertEquals(activity.getString(R.string.btn0_5_2), button(activity, 5, 2).getText().toString());
		assertTrue(activity.findViewById(R.id.adview) instanceof GoogleAdView);
		List<String> keywords = new ArrayList<String>();
		// Stepping the int id from keywords1 to keywords7 relies on those seven string ids being
		// consecutive.
		for (int id = R.string.keywords1; id <= R.string.keywords7; id++) {
			keywords.add(activity.getString(id));
		}
		// Any one of the seven strings passes, so the test does not depend on which one
		// getKeyWords picks.
		assertTrue(keywords.contains(activity.getKeyWords()));
	}

	private static DataSource sound(int rawId) {
		// The URI must equal the one the activity hands to MediaPlayer, or the DataSource equality
		// checks later fail.
		DataSource source = DataSource.toDataSource("android.resource://com.dorrato.fatbast/" + rawId);
		// Without media info for a source, the shadow player throws on setDataSource. This
		// registers a 300 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(300, 0));
		return source;
	}

	@Test
	public void tapPlaysItsSoundAndStopsTheLast() {
		main activity = board();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every player the activity creates, in creation order, so index 0 is the first
		// tap's player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		DataSource first = sound(R.raw.snd000);
		DataSource second = sound(R.raw.snd012);
		button(activity, 0, 0).performClick();
		assertEquals(first, players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The test expects button (1, 2) to play snd012.
		button(activity, 1, 2).performClick();
		// END is the shadow state after release(), so a new tap frees the previous player rather
		// than leaving it playing.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(second, players.get(1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		// Leaving the foreground stops the current player; it ends in STOPPED, not END.
		controller.pause().stop();
		assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(1).getState());
	}

	/** Long-presses the first button and answers the save dialog with the given button. */
	private main saveFirstSoundWith(int answer) {
		main activity = board();
		button(activity, 0, 0).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// answer is the id of a button inside the dialog; every answer is expected to close it.
		dialog.findViewById(answer).performClick();
		assertFalse(dialog.isShowing());
		return activity;
	}

	/** Checks the saved copy of the first sound and its media-store row, and gives the row. */
	private static ContentValues savedFirstSound(main activity) throws Exception {
		// The first sound is expected to be saved as "Sound 1.ogg" in a fixed folder under
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "Acme-Boards/Soundboard/Sound 1.ogg");
		InputStream raw = activity.getResources().openRawResource(R.raw.snd000);
		// Byte-for-byte comparison with the raw resource, so any transcoding or truncation fails
		// here.
		assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// Exactly one insert, so a second insert for the same file would also fail.
		assertEquals(1, inserts.size());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals(saved.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("Sound 1.ogg", values.getAsString(MediaStore.MediaColumns.TITLE));
		assertEquals("audio/ogg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
		assertEquals(saved.length(), (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
		return values;
	}

	private static Uri defaultTone(main activity, int type) {
		// Reads the system setting; it stays null for any type the activity never set.
		return RingtoneManager.getActualDefaultRingtoneUri(activity, type);
	}

	@Test
	public void ringtoneSavesTheSoundAndMakesItTheDefaultRingtone() throws Exception {
		main activity = saveFirstSoundWith(R.id.bSetRingtone);
		assertTrue(savedFirstSound(activity).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertNotNull(defaultTone(activity, RingtoneManager.TYPE_RINGTONE));
		assertNull(defaultTone(activity, RingtoneManager.TYPE_NOTIFICATION));
	}

	@Test
	public void notificationSavesTheSoundAndMakesItTheDefaultNotification() throws Exception {
		main activity = saveFirstSoundWith(R.id.bSetNotification);
		assertTrue(savedFirstSound(activity).getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
		assertNotNull(defaultTone(activity, RingtoneManager.TYPE_NOTIFICATION));
		assertNull(defaultTone(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void alarmSavesTheSoundAsAlarmAndChangesNoDefault() throws Exception {
		main activity = saveFirstSoundWith(R.id.bSetAlarm);
		assertTrue(savedFirstSound(activity).getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
		assertNull(defaultTone(activity, RingtoneManager.TYPE_NOTIFICATION));
		assertNull(defaultTone(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void alarmThatCannotWriteItsFileSavesNothing() throws Exception {
		// createNewFile returns false if the path already exists, so this also proves a fresh
		// state. A plain file where the folder belongs keeps the folder from being created and the
		// sound from being written.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Acme-Boards").createNewFile());
		main activity = saveFirstSoundWith(R.id.bSetAlarm);
		// A failed copy must not be followed by a media-store row.
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	public void noClosesTheDialogAndSavesNothing() {
		main activity = saveFirstSoundWith(R.id.bNo);
		// Answering no must not even create the folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Acme-Boards").exists());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	public void menuShowsEachScreenWithItsOwnLabels() {
		main activity = board();
		// Menu item 1 shows screen 1, item 5 shows screen 2 and item 0 returns to screen 0. Screen
		// 2 hides (4, 0) and (5, 2), which have no sound there.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(activity.getString(R.string.btn1_5_2), button(activity, 5, 2).getText().toString());
		shadowOf(activity).clickMenuItem(5);
		assertEquals(activity.getString(R.string.btn2_3_2), button(activity, 3, 2).getText().toString());
		assertEquals(View.INVISIBLE, button(activity, 4, 0).getVisibility());
		assertEquals(View.INVISIBLE, button(activity, 5, 2).getVisibility());
		shadowOf(activity).clickMenuItem(0);
		assertEquals(activity.getString(R.string.btn0_0_0), button(activity, 0, 0).getText().toString());
	}

	@Test
	public void menuLinksOpenTheirPages() {
		main activity = board();
		// Items 2 and 3 each start one VIEW intent for their page.
		shadowOf(activity).clickMenuItem(2);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/search?q=pub:AcmeBoards", market.getDataString());
		shadowOf(activity).clickMenuItem(3);
		Intent blog = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, blog.getAction());
		assertEquals("http://blog.acmeboards.example/", blog.getDataString());
	}

	@Test
	public void shareStartsAChooserAndRedrawsScreenZero() {
		main activity = board();
		// Switching to screen 1 first shows that sharing puts screen 0 back, as checked at the
		// end.
		shadowOf(activity).clickMenuItem(1);
		shadowOf(activity).clickMenuItem(4);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Fat Bastard Soundboard", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id="));
		assertEquals(activity.getString(R.string.btn0_0_0), button(activity, 0, 0).getText().toString());
	}

	@Test
	public void rowWithNoLabelIsHiddenAndPlaysNothing() {
		main activity = board();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Row 6, column 1 has no label of its own and shows the placeholder text "nosound".
		Button unlabelled = button(activity, 6, 1);
		assertEquals(View.INVISIBLE, unlabelled.getVisibility());
		assertEquals("nosound", unlabelled.getText().toString());
		unlabelled.performClick();
		// This also passes when no player was created at all; it only forbids one that plays.
		for (ShadowMediaPlayer player : players) {
			assertFalse(player.isReallyPlaying());
		}
	}
}
