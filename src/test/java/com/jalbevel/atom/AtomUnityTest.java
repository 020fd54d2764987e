/*
 * Drives AtomUnity as Unity does. initAtom stores the ad settings, startAtom starts the AtomAd
 * screen with the user's sex and age, and the page's script object sends results back through
 * UnityPlayer.messages. The tests check the intent extras, the query that the ad page loads, and
 * how Unity's plain numbers map to Atom's market, sex and age enums.
 */
package com.jalbevel.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AtomUnityTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// UnityPlayer.messages is static and collects every message sent to Unity, so it is
		// cleared before each test to keep earlier sends out of the asserts.
		UnityPlayer.messages.clear();
	}

	@Test
	public void startsAdPageForUserAndSendsPageResultsToUnity() throws Exception {
		AtomUnity.getInstance().initAtom("gold", "ADC01", "h4sh", 4, activity);
		// Sex 1 and age 2 are expected to become FEMALE and THIRTIES. Market 4, given to initAtom,
		// becomes NAVER as the mapping test shows, which the page receives as mrkt_type.
		AtomUnity.getInstance().startAtom("player7", 1, 2, true, activity);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AtomAd.class.getName(), started.getComponent().getClassName());
		assertEquals("player7", started.getStringExtra("uid"));
		assertEquals(Atom.SexType.FEMALE, started.getSerializableExtra("sex_type"));
		assertEquals(Atom.AgeType.THIRTIES, started.getSerializableExtra("age_type"));

		AtomAd ad = Robolectric.buildActivity(AtomAd.class, started).setup().get();
		ShadowWebView page = shadowOf((WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0));
		// The page URL may be loaded after setup returns. The loop therefore polls up to 100
		// times, 50 ms apart (about 5 seconds at most), and idles the main looper each time so
		// posted work can run.
		for (int i = 0; i < 100 && page.getLastLoadedUrl() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Uri url = Uri.parse(page.getLastLoadedUrl());
		assertEquals("127.0.0.1", url.getHost());
		assertEquals("ADC01", url.getQueryParameter("aid"));
		assertEquals("player7", url.getQueryParameter("uid"));
		assertEquals("COM0070002", url.getQueryParameter("sex_type"));
		assertEquals("COM0060003", url.getQueryParameter("age_type"));
		assertEquals("COM0140006", url.getQueryParameter("mrkt_type"));
		// adid is expected to be present in the query with an empty value, not absent.
		assertEquals("", url.getQueryParameter("adid"));

		// The WebView's "atom" JavaScript interface is called directly, as the page's script would
		// call window.atom.
		AtomAd.AtomScript script = (AtomAd.AtomScript) page.getJavascriptInterface("atom");
		script.callback(1, "gold");
		script.callback(2, "test");
		script.close();
		// Code 1 goes to LobbyScene.AtomCallback and code 2 goes to AtomObject.TestEvent, each
		// carrying its message as the argument.
		assertEquals(Arrays.asList("LobbyScene.AtomCallback(gold)", "AtomObject.TestEvent(test)"), UnityPlayer.messages);
		assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
		// The result intent carries 2 as response_code, which is the code of the last callback
		// sent before close.
		assertEquals(2, shadowOf(ad).getResultIntent().getIntExtra("response_code", 0));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void emptyUserIdStartsNothing() {
		AtomUnity.getInstance().startAtom("", 0, 0, false, activity);
		AtomUnity.getInstance().startAtom(null, 0, 0, false, activity);
		// Both the empty and the null user id must start no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void mapsUnityNumbersToMarketSexAndAge() {
		// 9 lies outside 0 to 5 and is expected to map to GOOGLE, the same as 0.
		int[] markets = {0, 1, 2, 3, 4, 5, 9};
		Atom.MarketType[] expected = {Atom.MarketType.GOOGLE, Atom.MarketType.SK, Atom.MarketType.LG,
				Atom.MarketType.KT, Atom.MarketType.NAVER, Atom.MarketType.APPLE, Atom.MarketType.GOOGLE};
		for (int i = 0; i < markets.length; i++) {
			AtomUnity.getInstance().initAtom("gold", "ADC01", "h4sh", markets[i], activity);
			assertEquals(expected[i], AtomAd.marketType);
		}

		Intent started = start(0, 0);
		assertEquals(Atom.SexType.MALE, started.getSerializableExtra("sex_type"));
		assertEquals(Atom.AgeType.TEENAGER, started.getSerializableExtra("age_type"));
		started = start(7, 3);
		// Sex 7 has no mapping and leaves sex_type unset, while age 3 maps to FORTIES_OVER.
		assertNull(started.getSerializableExtra("sex_type"));
		assertEquals(Atom.AgeType.FORTIES_OVER, started.getSerializableExtra("age_type"));
		assertEquals(Atom.AgeType.TWENTIES, start(1, 1).getSerializableExtra("age_type"));
	}

	/**
	 * Each call starts one screen and returns its intent, so every start is read right after it is
	 * made and no intent is left queued.
	 */
	private Intent start(int sexType, int ageType) {
		AtomUnity.getInstance().startAtom("player7", sexType, ageType, false, activity);
		return shadowOf(activity).getNextStartedActivity();
	}
}
