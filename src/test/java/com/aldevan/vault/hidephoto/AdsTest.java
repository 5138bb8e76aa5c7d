/*
 * Checks the app's ad features under Robolectric against a local ad server, loaded by name from
 * the stubs/adserver folder. Each test starts a new server on a free port and points the app's
 * preferences and a rebuilt Retrofit client at it. Tests then build activities, a fragment or the
 * messaging service, and wait with await while Retrofit answers are posted to and run on the main
 * looper. They check views, started intents, preference flags and the server's click counts. State
 * is shared across tests through Preferences and the static ApiClientAds client, which startServer
 * resets before each test; the remove-ads purchase goes through a proxy billing binder.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldevan.vault.hidephoto.services.MyFirebaseMessagingService;
import com.aldevan.vault.hidephoto.utils.ApiClientAds;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** House ads against the stand-in ad server (stubs/adserver), ad networks, remove-ads, push. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The server class is loaded by name, so it is kept as Object and every call on it goes
     * through reflection.
     */
    private Object server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The token given to the server is the same string stored with Preferences.setToken below,
        // so the server and the app hold the same value.
        server = Class.forName("AdServer").getConstructor(Path.class, String.class)
                .newInstance(Path.of("stubs/adserver"), "local-token");
        // Port 0 lets the server choose a free port, which start returns.
        int port = (int) server.getClass().getMethod("start", int.class).invoke(server, 0);
        Preferences.setADWebService(app, "http://127.0.0.1:" + port + "/");
        Preferences.setADRes(app, "http://127.0.0.1:" + port + "/res/");
        Preferences.setToken(app, "local-token");
        // Clears the cached Retrofit instance, so getAdClient below builds one with this test's
        // URLs instead of reusing one bound to an earlier test's port.
        ReflectionHelpers.setStaticField(ApiClientAds.class, "retrofit", null);
        // On a device Retrofit answers on the main looper; on the JVM it sees no Dalvik VM and
        // answers on its own thread. Hand its answers to the main looper, as on a device.
        Handler main = new Handler(Looper.getMainLooper());
        // Only the default call adapter factory has its callbackExecutor replaced; any other
        // factory is left as it is.
        for (Object factory : ApiClientAds.getAdClient(app).callAdapterFactories()) {
            if (factory.getClass().getSimpleName().equals("DefaultCallAdapterFactory"))
                ReflectionHelpers.setField(factory, "callbackExecutor", (Executor) main::post);
        }
    }

    @After
    public void stopServer() throws Exception {
        // The null check lets this run twice: moreTabStaysEmptyWithoutTheService calls it itself,
        // and @After calls it again with server already null.
        if (server != null) server.getClass().getMethod("stop").invoke(server);
        server = null;
    }

    private int clicks(String id) {
        // Number of clicks the server has recorded for the given ad id, read by reflection.
        return ReflectionHelpers.callInstanceMethod(server, "clicks", ReflectionHelpers.ClassParameter.from(String.class, id));
    }

    /** Waits for the server's answer, running what it posts to the main looper. */
    private static void await(BooleanSupplier done) {
        // Polls up to 200 times with a 25 ms pause, about 5 seconds in all, and runs everything
        // posted to the main looper after each pause. The final assert fails the test if the
        // condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(25_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler_view);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView tab(GiftAdsActivity a, int i) {
        // FragmentPagerAdapter tags each page fragment android:switcher: plus the pager id and
        // position, so this finds page i. getView is called on the result, so that page must
        // already exist.
        return list(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView());
    }

    @Test
    public void giftAdsShowOneTabPerTypeListingThatTypesAds() {
        // Only create has run here, so the progress bar can be checked before the activity is
        // started and resumed.
        ActivityController<GiftAdsActivity> c = Robolectric.buildActivity(GiftAdsActivity.class).create();
        GiftAdsActivity a = c.get();
        View progress = a.findViewById(R.id.pbHeaderProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        c.start().postCreate(null).resume().visible();
        ViewPager pager = a.findViewById(R.id.pager);
        // The pager gets its adapter once the server's answer is handled, and by then the progress
        // bar is hidden.
        await(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Apps", pager.getAdapter().getPageTitle(0));
        assertEquals("Games", pager.getAdapter().getPageTitle(1));
        // Waits for the Apps adapter and for Games rows to be laid out, since the next asserts
        // read child views.
        await(() -> tab(a, 0).getAdapter() != null && tab(a, 1).getChildCount() > 0);
        // Counts come from the server's data: three ads of type Apps and two of type Games.
        assertEquals(3, tab(a, 0).getAdapter().getItemCount());
        assertEquals(2, tab(a, 1).getAdapter().getItemCount());
        assertEquals("Block Puzzle", ((TextView) tab(a, 1).getChildAt(0).findViewById(R.id.txt)).getText());

        // Turned, the screen comes back with each tab still listing its own type's ads.
        GiftAdsActivity turned = c.recreate().get();
        await(() -> tab(turned, 1) != null && tab(turned, 1).getAdapter() != null);
        assertEquals(2, tab(turned, 1).getAdapter().getItemCount());
    }

    @Test
    public void adRowOpensInterstitialWithIntIdWhoseInstallOpensStoreAndCountsClick() {
        // setup runs create, start, postCreate, resume and visible in one call.
        GiftAdsActivity gift = Robolectric.buildActivity(GiftAdsActivity.class).setup().get();
        await(() -> ((ViewPager) gift.findViewById(R.id.pager)).getAdapter() != null);
        // Waits for both Games rows to be laid out, so the second row can be clicked.
        await(() -> tab(gift, 1).getChildCount() == 2);
        tab(gift, 1).getChildAt(1).performClick();
        Intent open = shadowOf(gift).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), open.getComponent().getClassName());
        // The list row sends the ad id as an int extra, while the home tile below sends a String;
        // the interstitial has to accept both.
        assertEquals(5, open.getIntExtra("AdID", 0));

        InterstitialActivity a = Robolectric.buildActivity(InterstitialActivity.class, open).setup().get();
        assertEquals("Word Hunt", text(a, R.id.txt_interstitial_title));
        a.findViewById(R.id.btn_interstitial_install).performClick();
        // With no activity registered for web links, install opens the market URI and then
        // finishes the interstitial.
        assertEquals("market://details?id=com.example.wordhunt", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());
        // The click is reported asynchronously, so the server's count is awaited rather than read
        // at once.
        await(() -> clicks("5") == 1);
    }

    @Test
    public void homeTileShowsFirstAppAdAndOpensItWithStringIdWebWithoutStore() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tile's title is filled in only after the server answers, with the first Apps ad.
        await(() -> "Note Keeper".equals(text(home, R.id.txt_maingrid_ads_title)));
        home.findViewById(R.id.btn_maingrid_ads).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("AdID"));
        InterstitialActivity a = Robolectric.buildActivity(InterstitialActivity.class, open).setup().get();
        a.findViewById(R.id.btn_interstitial_close).performClick();
        assertTrue(a.isFinishing());

        // Only a browser: install opens the web page.
        ComponentName browser = new ComponentName("web", "web.Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, https);
        // With checkActivities on, startActivity throws for intents nothing can handle. A market
        // URI then fails to resolve, and install has to fall back to the https store page that the
        // registered browser accepts.
        shadowOf(app).checkActivities(true);
        // A new interstitial is built because the previous one has finished.
        a = Robolectric.buildActivity(InterstitialActivity.class, open).setup().get();
        a.findViewById(R.id.btn_interstitial_install).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notekeeper",
                shadowOf(a).getNextStartedActivity().getDataString());
        await(() -> clicks("1") == 1);
    }

    @Test
    public void payloadHidesAdsAndMakesTheTileRateThisApp() {
        // A stored payload marks the user as paid, so the tile offers rating the app instead of an
        // ad.
        Preferences.setPayload(app, "paid");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Rate 5 stars", text(home, R.id.txt_maingrid_ads_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.star_ratenow).getVisibility());
        // For a paid user, showInterstitial leaves the AdMob interstitial flag false.
        home.showInterstitial();
        assertFalse(Preferences.isInterstitialIsAdmob(app));
        home.findViewById(R.id.btn_maingrid_ads).performClick();
        // The rate tile opens the store page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        FAQAnswerActivity faq = Robolectric.buildActivity(FAQAnswerActivity.class).setup().get();
        // For a paid user both banner holders are hidden and the AdMob banner flag stays false.
        assertEquals(View.GONE, faq.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.banner_container).getVisibility());
        assertFalse(Preferences.isBannerIsAdmob(app));
    }

    @Test
    public void freeUserBannersAndInterstitialsAlternateBetweenNetworks() {
        FAQAnswerActivity faq = Robolectric.buildActivity(FAQAnswerActivity.class).setup().get();
        // A free user's first banner uses AdMob.
        assertTrue(Preferences.isBannerIsAdmob(app));
        // Moves the main looper's clock 70 seconds on, so the AdMob load runs out of time and
        // adView is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70)); // AdMob gives up
        assertEquals(View.GONE, faq.findViewById(R.id.adView).getVisibility());
        // After that failure the flag flips, so the next screen's banner is an Audience Network
        // AdView inside banner_container.
        faq = Robolectric.buildActivity(FAQAnswerActivity.class).setup().get();
        assertFalse(Preferences.isBannerIsAdmob(app));
        assertTrue(((ViewGroup) faq.findViewById(R.id.banner_container)).getChildAt(0) instanceof com.facebook.ads.AdView);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each call flips the interstitial network flag: true after the first call, false after
        // the second.
        home.showInterstitial();
        assertTrue(Preferences.isInterstitialIsAdmob(app));
        home.showInterstitial();
        assertFalse(Preferences.isInterstitialIsAdmob(app));
    }

    @Test
    public void testAdScreenLoadsAudienceNetworkAdsAndToastsTheError() {
        TestAdFBActivity a = Robolectric.buildActivity(TestAdFBActivity.class).setup().get();
        assertTrue(((ViewGroup) a.findViewById(R.id.banner_container)).getChildAt(0) instanceof com.facebook.ads.AdView);
        // Advances one second at a time, up to ten times, until a toast appears. The test expects
        // the load to fail and its error to be toasted with an Error: prefix.
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }

    private void network(boolean connected) {
        // Robolectric's networks have no type name, which the app reads: name them as a device does.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // The arguments mark the network as available and set connected from the parameter,
            // for both Wi-Fi and mobile.
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
            // Wi-Fi is named WIFI and mobile MOBILE, matching the type names a device reports.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
        }
    }

    @Test
    public void backPressListsTheAdTypesAndBackDoesNothing() {
        network(true);
        BackPressActivity a = Robolectric.buildActivity(BackPressActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null);
        assertEquals("Games", pager.getAdapter().getPageTitle(1));
        // Back is expected to do nothing here, so the activity stays open.
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    @Test
    public void backPressWithoutNetworkSendsNothingAndYesOrNoCloses() {
        network(false);
        BackPressActivity a = Robolectric.buildActivity(BackPressActivity.class).setup().get();
        // Offline, no request is sent, so the progress bar is hidden at once.
        assertEquals(View.GONE, a.findViewById(R.id.pbHeaderProgress).getVisibility());
        a.findViewById(R.id.btnYes).performClick();
        assertTrue(a.isFinishing());
        // Yes closes without starting anything, while No (below) closes and starts HomeActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        a = Robolectric.buildActivity(BackPressActivity.class).setup().get();
        a.findViewById(R.id.btnNo).performClick();
        assertTrue(a.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private android.app.Fragment openMoreTab() {
        // Sets the intro as seen and stores a security question and passcode before
        // DialerMainActivity is built with the fromFirstTime extra.
        Preferences.setAppIntro(app, true);
        Preferences.savesecurityquestion(app, "q");
        Preferences.savepasscode(app, "1234");
        DialerMainActivity d = Robolectric.buildActivity(DialerMainActivity.class,
                new Intent(app, DialerMainActivity.class).putExtra("fromFirstTime", true)).setup().get();
        // Switches content_frame to the tab under test, and idle runs the pending fragment
        // transaction before it is looked up.
        d.findViewById(R.id.voice_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is a platform android.app.Fragment, hence getFragmentManager rather than the
        // support manager.
        return d.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void moreTabListsTheFirstTypesAdsAndATapOpensTheAd() {
        android.app.Fragment more = openMoreTab();
        RecyclerView rv = list(more.getView());
        // Needs at least three rows laid out, so the row at index 2 can be clicked; it is expected
        // to open the Unit Converter ad.
        await(() -> rv.getChildCount() > 2);
        assertEquals(View.GONE, more.getView().findViewById(R.id.pbHeaderProgress).getVisibility());
        rv.getChildAt(2).performClick();
        Intent open = shadowOf(more.getActivity()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), open.getComponent().getClassName());
        // The ad's title is sent as the AdTitle extra.
        assertEquals("Unit Converter", open.getStringExtra("AdTitle"));
    }

    @Test
    public void moreTabStaysEmptyWithoutTheService() throws Exception {
        // With the server stopped the request fails, and the progress bar must still hide with no
        // adapter set.
        stopServer();
        android.app.Fragment more = openMoreTab();
        View progress = more.getView().findViewById(R.id.pbHeaderProgress);
        await(() -> progress.getVisibility() == View.GONE);
        assertNull(list(more.getView()).getAdapter());
    }

    @Test
    public void pushWithVaultTitleAndMessageNotifiesOthersDoNot() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Data with only a title or only a message posts no notification; both keys together post
        // one.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("VaultTitle", "T").build());
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("VaultMessage", "M").build());
        assertEquals(0, shadowOf(nm).size());
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("VaultTitle", "T").addData("VaultMessage", "M").build());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The title and text come straight from the VaultTitle and VaultMessage values.
        assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("M", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens DialerMainActivity.
        assertEquals(DialerMainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messagePickShowsItsLayout() {
        MessagePickActivity a = Robolectric.buildActivity(MessagePickActivity.class).setup().get();
        // Only checks that one root view was set as the content.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    private static View page(RemoveAdsActivity a, int position) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        await(() -> pager.getAdapter() != null); // billing reports ready from a background task
        // An extra second lets the pager lay out its pages before the tagged view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each page carries the tag ENCHANTED_VIEWPAGER_POSITION plus its index, and the tagged
        // view's parent is the page that is clicked.
        return (View) pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + position).getParent();
    }

    private static String alert() {
        // Message text of the latest dialog, where the remove-ads screen shows its alerts.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void removeAdsWithoutTheStoreShowsFourProductsAndItsErrorAlert() {
        // No billing service is bound in this test, so the screen reports its error.
        RemoveAdsActivity a = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        page(a, 0).performClick();
        assertEquals(4, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("Error: Subscriptions not supported on your device yet. Sorry!", alert());
        // No purchase was made, so no payload is stored.
        assertNull(Preferences.getPayload(app));
    }

    @Test
    public void removeAdsPurchaseStoresThePayloadAndThanks() {
        // A store that lists the products and hands out a buy intent (test code only).
        List<String> bought = new ArrayList<>();
        // attachInterface makes queryLocalInterface return the proxy, so the app's asInterface
        // call gets it directly, without IPC.
        Binder store = new Binder();
        // One handler implements the whole billing interface and branches on the method name.
        store.attachInterface((IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, m, args) -> {
                    Bundle b = new Bundle();
                    // asBinder has to return the same binder the interface was attached to.
                    if (m.getName().equals("asBinder")) return store;
                    if (m.getName().equals("getSkuDetails")) {
                        ArrayList<String> details = new ArrayList<>();
                        // args[3] is the bundle of requested ids. Each id in ITEM_ID_LIST gets a
                        // JSON detail with price $1 and a description of A plus the id, so coffee
                        // gives A coffee.
                        for (String id : ((Bundle) args[3]).getStringArrayList("ITEM_ID_LIST"))
                            details.add("{\"productId\":\"" + id + "\",\"price\":\"$1\",\"description\":\"A " + id + "\"}");
                        b.putStringArrayList("DETAILS_LIST", details);
                    }
                    if (m.getName().equals("getBuyIntent")) {
                        // args[2] is the product id passed to getBuyIntent; it is recorded to
                        // check which product was bought.
                        bought.add((String) args[2]);
                        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                    }
                    // Bundle-returning methods get b, empty unless filled above. Int methods such
                    // as isBillingSupported get 0, the billing OK code, and everything else gets
                    // null.
                    return m.getReturnType() == Bundle.class ? b : m.getReturnType() == int.class ? 0 : null;
                }), IInAppBillingService.class.getName());
        ComponentName vending = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(vending);
        shadowOf(app.getPackageManager()).addIntentFilterForService(vending, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // Binding to the registered vending service returns this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(vending, store);

        RemoveAdsActivity a = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        View coffee = page(a, 0);
        assertEquals("$1", ((TextView) coffee.findViewById(R.id.donationPrice)).getText().toString());
        assertEquals("A coffee", ((TextView) coffee.findViewById(R.id.txtDonate)).getText().toString());
        // The second page is beer, and clicking it asks for a buy intent for that product alone.
        page(a, 1).performClick();
        assertEquals(List.of("beer"), bought);

        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "s")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"beer\",\"developerPayload\":\"p1\",\"purchaseToken\":\"t\"}");
        // Feeds the purchase result straight to the activity. RESPONSE_CODE 0 with purchase JSON
        // whose developerPayload is p1 should store p1 and thank the user for beer.
        a.onActivityResult(32459, Activity.RESULT_OK, result);
        assertEquals("p1", Preferences.getPayload(app));
        assertTrue(alert().startsWith("Thank you for your support and buying beer"));
    }
}
