/*
 * Robolectric tests of MainActivity and its screens against a local HTTP server: each test starts
 * the server on a free port, points HttpRequest.BASE_URL at it, launches the activity with a
 * fragment class and page address in the intent, and then drives the paused main looper by hand.
 * Answers cross from a request thread to the main looper, so tests needing one wait in real time
 * and then idle the looper. The server's status, body and the method it last saw are fields shared
 * between the server thread and the test thread.
 */
package com.telralor.game.mdd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telralor.game.net.HttpRequest;
import com.telralor.game.ui.component.SuperAutoComplete;
import com.telralor.game.ui.playwithpartners.PlayBaseFragment;
import com.telralor.game.ui.playwithpartners.PlayWithViewPagerFragment;
import com.telralor.game.ui.playwithpartners.PlayerPhotoPagerFragment;
import com.telralor.game.ui.playwithpartners.TrainWithViewPagerFragment;
import com.telralor.game.ui.user.LivingStreamingFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private HttpServer server;
    /**
     * status and body are read on the server thread for each request, so a test can change them
     * before starting an activity; volatile makes its writes visible there.
     */
    private volatile int status = 200;
    private volatile String body = "{\"items\":[{\"name\":\"A\"},{\"name\":\"B\"},{\"name\":\"C\"}]}";
    /**
     * Method of the last answered request, null until one is answered; tests set it back to null
     * to wait for the next one.
     */
    private volatile String method;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Pwpl/get_support_games", exchange -> {
            // The length is the string's char count, equal to its byte count only while the body
            // is ASCII, as here.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
            // Set after the answer is closed, so a non-null value means the client may still be
            // reading and parsing, which is why awaitAnswer waits further.
            method = exchange.getRequestMethod();
        });
        server.start();
        // Static, so it outlives the test; each @Before overwrites it with that test's port.
        HttpRequest.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private MainActivity start(Class<?> fragment, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A null class leaves the extra null, which MainActivity turns into its default screen.
        intent.putExtra(MainActivity.FRAGMENT_KEY, fragment == null ? null : fragment.getName());
        intent.putExtra(LivingStreamingFragment.URL_TYPE_KEY, url);
        // setup runs create, start, postCreate, resume and visible before returning the activity.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs everything due, delayed posts included, while
        // no real time passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // lets the backend's answer reach the main thread
    private void awaitAnswer() throws InterruptedException {
        // Polls up to 50 × 100 ms = 5 s for the server to record a method, then allows 300 ms for
        // parsing and posting, and idle(10) runs the posted callback.
        for (int i = 0; i < 50 && method == null; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        idle(10);
    }

    private static Bitmap draw(View view) {
        // Software drawing at the view's own size; drawing the decor view makes bitmap coordinates
        // equal window coordinates from getLocationInWindow.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void bannerAdvancesEveryTwoSecondsAndTheWhiteDotFollows() {
        MainActivity activity = start(null, null);
        ViewPager pager = activity.findViewById(R.id.pager);
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        // Colours are sampled 10 px inside the pager's top-left corner, in window coordinates.
        pager.getLocationInWindow(at);
        assertEquals(50000004, pager.getCurrentItem());
        assertEquals(0xffe53935, draw(root).getPixel(at[0] + 10, at[1] + 10)); // banner01

        // 2000 ms of looper time advances one item; the colour is sampled at 3000 ms, after the
        // page change has had another second to finish.
        idle(2000);
        assertEquals(50000005, pager.getCurrentItem());
        idle(1000);
        assertEquals(0xfffb8c00, draw(root).getPixel(at[0] + 10, at[1] + 10)); // banner02

        // 6 dots 36 px apart around the centre: dot 1 is 54 px left of it
        Bitmap dots = draw(activity.findViewById(R.id.viewPagerIndicator1));
        // The mean x of white pixels on the middle row is the white dot's centre; six dots 36 px
        // apart sit at offsets −90, −54, −18, 18, 54 and 90, so the second is at −54, allowed 2 px
        // either way.
        int sum = 0, count = 0;
        for (int x = 0; x < dots.getWidth(); x++) {
            if (dots.getPixel(x, dots.getHeight() / 2) == Color.WHITE) {
                sum += x;
                count++;
            }
        }
        assertTrue(count > 0);
        assertEquals(dots.getWidth() / 2 - 54, sum / count, 2);
        // Looper time since start now totals 11000 ms.
        idle(8000);
        assertEquals(0xff00897b, draw(root).getPixel(at[0] + 10, at[1] + 10)); // banner06
    }

    @Test
    public void bannersComeBackWhenTheActivityIsRecreated() {
        // Without an intent extra the default screen is shown; recreate passes through saved
        // state, where MainActivity skips its own add and the restored fragment has to draw the
        // banner again.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        int[] at = new int[2];
        activity.findViewById(R.id.pager).getLocationInWindow(at);
        assertEquals(0xffe53935, draw(activity.getWindow().getDecorView()).getPixel(at[0] + 10, at[1] + 10));
    }

    @Test
    public void bannerStaysWhileDragged() {
        ViewPager pager = start(null, null).findViewById(R.id.pager);
        // The fake drag holds the pager, so 2000 ms pass with no move; once it ends, the next 2000
        // ms advance one item.
        pager.beginFakeDrag();
        idle(2000);
        assertEquals(50000004, pager.getCurrentItem());
        pager.endFakeDrag();
        idle(2000);
        assertEquals(50000005, pager.getCurrentItem());
    }

    private static Class<?> page(MainActivity activity) {
        // Fragment transactions commit on the main looper, so it is idled before the lookup;
        // R.id.container holds the play screen's current page.
        idle(10);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playScreenSwitchesPagesAndListsTheGames() throws Exception {
        MainActivity activity = start(PlayBaseFragment.class, null);
        assertEquals("陪玩陪练", text(activity, R.id.title_text));
        assertEquals(View.GONE, activity.findViewById(R.id.title_right).getVisibility());
        assertEquals(PlayWithViewPagerFragment.class, page(activity));
        TextView play = activity.findViewById(R.id.tv_play);
        TextView train = activity.findViewById(R.id.tv_train);
        train.performClick();
        assertEquals(TrainWithViewPagerFragment.class, page(activity));
        // The tab not selected shows this colour, checked in both directions.
        assertEquals(0xff6e7996, play.getCurrentTextColor());
        play.performClick();
        assertEquals(PlayWithViewPagerFragment.class, page(activity));
        assertEquals(0xff6e7996, train.getCurrentTextColor());

        awaitAnswer();
        assertEquals("POST", method);
        SuperAutoComplete games = activity.findViewById(R.id.et_gameKinds);
        // Items keep the order of the answer's body: A, B, C.
        assertEquals("C", games.getAdapter().getItem(2));
        // The click opens the list; committing position 1 picks B, which the test expects to show
        // the train page, and position 2 the play page.
        games.performClick();
        idle(10);
        games.onCommitCompletion(new CompletionInfo(0, 1, null));
        assertEquals("B", games.getText().toString());
        assertEquals(TrainWithViewPagerFragment.class, page(activity));
        games.performClick();
        idle(10);
        games.onCommitCompletion(new CompletionInfo(0, 2, null));
        assertEquals(PlayWithViewPagerFragment.class, page(activity));

        // typed text that matches no game still lists them all
        games.requestFocus();
        games.setText("zz");
        // Filtering runs off the main thread, so this polls up to 50 × 50 ms, idling the looper
        // each round, until the popup shows.
        for (int i = 0; i < 50 && !games.isPopupShowing(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        // getCount counts the filtered list, so 3 means "zz" filtered nothing out.
        assertEquals(3, games.getAdapter().getCount());

        // a new view loads the games again and lists each once
        Fragment base = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        // commitNow runs at once: detach destroys the fragment's view and attach rebuilds it
        // through createView.
        activity.getSupportFragmentManager().beginTransaction().detach(base).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(base).commitNow();
        // Reset so awaitAnswer waits for the new request instead of returning at once.
        method = null;
        awaitAnswer();
        // Looked up again, since the old view has been replaced.
        assertEquals(3, ((SuperAutoComplete) activity.findViewById(R.id.et_gameKinds)).getAdapter().getCount());
    }

    @Test
    public void failedAnswersLeaveTheDropdownEmpty() throws Exception {
        // With 500, fetch returns null and the callback sees bSuccess false.
        status = 500;
        MainActivity activity = start(PlayBaseFragment.class, null);
        awaitAnswer();
        assertNull(((SuperAutoComplete) activity.findViewById(R.id.et_gameKinds)).getAdapter());

        status = 200;
        // {} parses to a non-null object with no items, and the dropdown must still get no
        // adapter.
        body = "{}";
        // Reset so the wait covers the second activity's request.
        method = null;
        activity = start(PlayBaseFragment.class, null);
        awaitAnswer();
        assertNull(((SuperAutoComplete) activity.findViewById(R.id.et_gameKinds)).getAdapter());
    }

    @Test
    public void answerIsDroppedWhenTheCallerIsGone() throws Exception {
        final boolean[] delivered = {false};
        // Method 1 is POST, sent to this test's server.
        new HttpRequest(HttpRequest.BASE_URL + "/Pwpl/get_support_games", 1).send(new HttpRequest.Callback() {
            @Override
            public boolean checkCaller() {
                // false makes the delivery runnable skip onResult.
                return false;
            }

            @Override
            public void onResult(Object caller, String url, JSONObject jsonObject, boolean bSuccess) {
                delivered[0] = true;
            }
        });
        // The answer is received and posted, yet onResult must not run.
        awaitAnswer();
        assertEquals("POST", method);
        assertFalse(delivered[0]);
    }

    @Test
    public void webPageLoadsTheAddressShowsProgressAndBackCloses() {
        MainActivity activity = start(LivingStreamingFragment.class, "http://localhost/page");
        assertEquals("帮你练游戏交易", text(activity, R.id.title_text));
        WebView web = activity.findViewById(R.id.webview_living);
        // Robolectric's shadow records the address given to loadUrl.
        assertEquals("http://localhost/page", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());

        ProgressBar bar = activity.findViewById(R.id.progressBar);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        // Progress is driven by calling the chrome client directly: 100 hides the bar, and a later
        // lower value shows it again.
        client.onProgressChanged(web, 50);
        assertEquals(50, bar.getProgress());
        client.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        client.onProgressChanged(web, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // TitleBar's back listener finishes the activity.
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerPhotoPageOpens() {
        MainActivity activity = start(PlayerPhotoPagerFragment.class, null);
        // The fragment's view having fragment_frame as parent shows it was added straight into
        // that frame.
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame).getView();
        assertEquals(activity.findViewById(R.id.fragment_frame), page.getParent());
    }
}
