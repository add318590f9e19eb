/*
 * Runs the mobile CMS SDK's background jobs against a server process started once for the whole
 * class. startServer launches cmsserver.CmsServer in a separate JVM, waits for its first
 * "listening" line and then copies its output into serverLog on a daemon thread, where logged()
 * later searches it. Each test reaches the SDK through run() or await(), which hand the task a
 * callback filling a Done and then poll while idling the main looper until it is filled. The
 * server and its log stay alive across tests, so users and entries created in one test are still
 * there in later ones, and log counts include earlier lines.
 */
package com.norrolor.mobilecms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.norrolor.common.StorageUtil;
import com.norrolor.mobilecms.data.AgmoAppInfo;
import com.norrolor.mobilecms.data.AgmoException;
import com.norrolor.mobilecms.data.AgmoFacebookUtils;
import com.norrolor.mobilecms.data.AgmoObject;
import com.norrolor.mobilecms.data.AgmoQuery;
import com.norrolor.mobilecms.data.AgmoUser;
import com.norrolor.mobilecms.data.Callback;
import com.norrolor.mobilecms.layout.AgmoPage;
import com.norrolor.mobilecms.pnad.GCMReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.codehaus.jackson.type.TypeReference;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's jobs against the CMS stand-in server, reached through the hosts file and trust store. */
@RunWith(RobolectricTestRunner.class)
public class MobileCmsTest {
    /**
     * Shared by every test in the class and destroyed only in stopServer.
     */
    private static Process server;
    /**
     * Synchronized because the reader thread appends while test threads stream over it.
     */
    private static final List<String> serverLog = Collections.synchronizedList(new ArrayList<>());
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Reuses the running JVM binary and class path, and merges stderr into stdout so a single
        // reader sees all of the server's output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "cmsserver.CmsServer", "stubs/cms-data.json").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the first line arrives, and is null if the process ended without printing
        // anything.
        String line = out.readLine();
        assertTrue("server started: " + line, line != null && line.contains("listening"));
        // Draining the rest keeps the server from stalling on a full output pipe; the thread is a
        // daemon so it does not keep the test JVM alive.
        Thread reader = new Thread(() -> out.lines().forEach(serverLog::add));
        reader.setDaemon(true);
        reader.start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** How many lines of the server's log start so, once there is one (it is read on its own thread). */
    private static long logged(String start) {
        // Polls up to 200 times at 10 ms, about two seconds, until at least one matching line
        // exists; it counts as soon as one appears, and returns 0 after the timeout.
        for (int i = 0; i < 200 && serverLog.stream().noneMatch(line -> line.startsWith(start)); i++) {
            sleep();
        }
        return serverLog.stream().filter(line -> line.startsWith(start)).count();
    }

    @Before
    public void setUp() {
        // Every test starts from a fresh setup with the app key that the app-info test also looks
        // up.
        MobileCMS.setup(context, "demo-app-key");
    }

    /** What a task hands its callback. */
    private static class Done<T> {
        /**
         * result and error are written by the callback, and done is set last, which ends the
         * polling loop in await.
         */
        T result;
        Exception error;
        boolean done;
    }

    /**
     * The call only starts the task; the loop idles the main looper so callbacks posted there can
     * run, and gives up after 1000 rounds of 10 ms, about ten seconds, by failing the assertion.
     */
    private static <T> Done<T> await(Consumer<Done<T>> call) {
        Done<T> done = new Done<>();
        call.accept(done);
        for (int i = 0; i < 1000 && !done.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("task finished", done.done);
        return done;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helper can be used inside lambdas.
            throw new RuntimeException(e);
        }
    }

    /** Runs a task that reports to a Callback, and waits for it. */
    private static Done<AgmoObject> run(Consumer<Callback> call) {
        // Adapts the SDK's two-argument Callback into a Done, so every test reads results and
        // errors the same way.
        return await(done -> call.accept((object, e) -> {
            done.result = object;
            done.error = e;
            done.done = true;
        }));
    }

    private Done<AgmoObject> logIn(String email, String password) {
        return run(c -> AgmoUser.logInInBackground(context, email, password, c));
    }

    /**
     * Waits up to 500 rounds of 10 ms for the login state to match, since the test does not read
     * it right after the callback.
     */
    private void waitForToken(boolean present) {
        for (int i = 0; i < 500 && AgmoUser.isAuthenticated(context) != present; i++) {
            sleep();
        }
        assertEquals(present, AgmoUser.isAuthenticated(context));
    }

    /**
     * Signs up a user with a Nickname, logs in, waits until a token is held, and returns that
     * user's stored fields.
     */
    private Map<String, Object> signUp(String email, String password) throws Exception {
        AgmoUser user = new AgmoUser();
        user.setEmail(email);
        user.setPassword(password);
        user.put("Nickname", "Ann");
        Done<AgmoObject> done = run(c -> user.signUpInBackground(context, c));
        assertNull(done.error);
        assertNull(logIn(email, password).error);
        waitForToken(true);
        return currentUserFields();
    }

    /**
     * Fetches the current user's row from Users by id, feeds the raw result into a fresh
     * AgmoObject so it can be parsed as a list of maps, and returns the first map.
     */
    private Map<String, Object> currentUserFields() throws Exception {
        AgmoObject fields = new AgmoObject("Users");
        AgmoQuery query = new AgmoQuery("Users");
        query.get(String.valueOf(AgmoUser.getCurrentUser(context).getId()));
        Done<AgmoObject> done = run(c -> query.getDataInBackground(context, c));
        fields.setResult(done.result.getRawObject());
        return fields.getObject(new TypeReference<List<Map<String, Object>>>() { }).get(0);
    }

    @Test
    public void pagesArePagesListAndPageData() {
        // Uses await directly because the page callback receives an AgmoPage, not an AgmoObject.
        Done<AgmoPage> page = await(d -> new AgmoPage("home").getPageInBackground(context, (p, e) -> {
            d.result = p;
            d.error = e;
            d.done = true;
        }));
        assertEquals("home", page.result.getPageId());
        assertEquals("HTML", page.result.getLayouts().get(0).TemplateName);

        Done<List<AgmoPage>> pages = await(d -> AgmoPage.getPagesInBackground(context, (p, e) -> {
            d.result = p;
            d.done = true;
        }));
        assertEquals(2, pages.result.size());

        AgmoPage home = new AgmoPage("home");
        Done<List<AgmoPage>> data = await(d -> {
            home.getPagesDataInBackground(context, (p, e) -> {
                d.result = p;
                d.done = true;
            });
            home.get("1"); // a parameter for the next fetch, not the running one
        });
        // Page data comes back newest first.
        assertEquals("newest first", Arrays.asList("home-newer", "home-older"),
                Arrays.asList(data.result.get(0).getPageId(), data.result.get(1).getPageId()));

        Done<AgmoPage> missing = await(d -> new AgmoPage("nope").getPageInBackground(context, (p, e) -> {
            d.error = e;
            d.done = true;
        }));
        assertEquals("Status Reponse Code 404", missing.error.getMessage());
    }

    @Test
    public void objectsAreSavedQueriedAndDescribed() throws Exception {
        List<AgmoObject> batch = new ArrayList<>();
        // Four notes with days 1 to 4; even days get the Title "even", so days 2 and 4 match the
        // query below.
        for (int day = 1; day <= 4; day++) {
            AgmoObject note = new AgmoObject("Notes");
            note.put("Title", day % 2 == 0 ? "even" : "odd");
            note.put("Day", day);
            batch.add(note);
        }
        Done<AgmoObject> saved = run(c -> AgmoObject.saveAllInBackground(context, batch, c));
        assertNull(saved.error);
        // The batch save yields one result entry per saved note.
        assertEquals(4, saved.result.getObject(List.class).size());

        AgmoObject single = new AgmoObject("Notes");
        single.put("Title", "even");
        single.put("Day", 6);
        Done<AgmoObject> one = run(c -> single.saveInBackground(context, c));
        assertNotNull(one.result.getEntryId());

        // Of the notes saved here, Title "even" gives days 2, 4 and 6; sorted ascending, skipping
        // one and keeping one leaves only day 4.
        AgmoQuery query = new AgmoQuery("Notes");
        query.whereEqualTo("Title", "even");
        query.orderByAscending("Day");
        query.setSkip(1);
        query.setLimit(1);
        Done<AgmoObject> found = run(c -> query.getDataInBackground(context, c));
        List<Map<String, Object>> entries = found.result.getObject(new TypeReference<List<Map<String, Object>>>() { });
        assertEquals(1, entries.size());
        // Compared as text, so the Java number type the JSON parser picks does not matter.
        assertEquals("4", String.valueOf(entries.get(0).get("Day")));

        Done<AgmoObject> schema = run(c -> new AgmoObject("Notes").getShemaInBackground(context, c));
        // The third schema item is Done, and its type string converts to ItemType.Boolean.
        assertEquals("Done", schema.result.getSchema().get(2).ObjectItemId);
        assertEquals(AgmoObject.ItemType.Boolean, AgmoObject.ItemType.convert(schema.result.getSchema().get(2).Type));
    }

    @Test
    public void usersSignUpLogInAndAreRestored() throws Exception {
        Map<String, Object> fields = signUp("ann@example.com", "secret1");
        assertEquals("Ann", fields.get("Nickname"));
        assertEquals("ann@example.com", AgmoUser.getCurrentUser(context).getEmail());
        assertFalse(AgmoUser.getSessionToken(context).isEmpty());

        // Clearing the static cache makes the next call rebuild the user from what was saved on
        // the device.
        ReflectionHelpers.setStaticField(AgmoUser.class, "currentUser", null);
        assertEquals("ann@example.com", AgmoUser.getCurrentUser(context).getEmail());

        AgmoUser cy = new AgmoUser();
        cy.setEmail("cy@example.com");
        cy.setPassword("secret4");
        assertNull(run(c -> cy.signUpInBackground(context, c)).error);
        assertNull(logIn("cy@example.com", "secret4").error);
        // After the second user logs in, the fields read belong to that user and lack the first
        // user's Nickname.
        assertEquals("no field of Ann's", null, currentUserFields().get("Nickname"));

        Done<AgmoObject> wrong = logIn("ann@example.com", "wrong");
        assertEquals("Invalid email or password", wrong.error.getMessage());
        // The failure arrives as an AgmoException whose error record carries code 102.
        assertEquals(102, ((AgmoException) wrong.error).getError().ErrorCode);
    }

    @Test
    public void profilePasswordAndLogOut() throws Exception {
        signUp("bob+cms@example.com", "secret2");
        AgmoUser user = AgmoUser.getCurrentUser(context);
        user.put("Nickname", "Bobby");
        assertNull(run(c -> user.updateUserInBackground(context, c)).error);
        assertEquals("Bobby", currentUserFields().get("Nickname"));
        ReflectionHelpers.setStaticField(AgmoUser.class, "currentUser", null);
        // With the cache cleared and the saved-user file holding text that is not JSON, updating a
        // new AgmoUser must fail with this message.
        StorageUtil.writeFile(new File(context.getFilesDir(), "AGMO_USER"), "not json");
        assertEquals("Unknown entry -1", run(c -> new AgmoUser().updateUserInBackground(context, c)).error.getMessage());

        assertNull(run(c -> AgmoUser.changePasswordInBackground(context, "secret2", "secret3", c)).error);
        // After a successful change, the old password is rejected.
        Done<AgmoObject> stale = run(c -> AgmoUser.changePasswordInBackground(context, "secret2", "x", c));
        assertEquals("Old password is wrong", stale.error.getMessage());

        // Logging out removes the token, and the changed password still logs in afterwards.
        assertNull(run(c -> AgmoUser.logOut(context, c)).error);
        waitForToken(false);
        assertNull(logIn("bob+cms@example.com", "secret3").error);

        assertNull(run(c -> AgmoUser.forgetPasswordInBackground(context, "bob+cms@example.com", c)).error);
        // The server logs the mailed password; the test takes the last word of that line and logs
        // in with it, while the previous password now fails.
        assertEquals(1, logged("new password mailed to bob+cms@example.com: "));
        String mailed = serverLog.stream().filter(line -> line.startsWith("new password mailed to bob+cms@example.com: ")).findFirst().get();
        assertEquals("Invalid email or password", logIn("bob+cms@example.com", "secret3").error.getMessage());
        assertNull(logIn("bob+cms@example.com", mailed.substring(mailed.lastIndexOf(' ') + 1)).error);
        // An email with no account must fail the recovery.
        Done<AgmoObject> unknown = run(c -> AgmoUser.forgetPasswordInBackground(context, "nobody@example.com", c));
        assertEquals("Recover Password Failed", unknown.error.getMessage());
    }

    @Test
    public void facebookLogInSignsInTheProviderUser() {
        assertNull(run(c -> AgmoFacebookUtils.logInInBackground(context, "fb-42", "fb-token", c)).error);
        waitForToken(true);
        // The provider's user id is kept in the current user's internal values map, read here by
        // reflection.
        assertEquals("fb-42", ReflectionHelpers.<Map<String, Object>>getField(AgmoUser.getCurrentUser(context), "values").get("ProviderUserId"));
    }

    @Test
    public void appInfoByKeyAndByLogin() throws Exception {
        // Lookup by app key returns a single map, while lookup by owner login returns a list of
        // maps.
        Done<AgmoObject> byKey = run(c -> AgmoAppInfo.getDataInBackground(context, "demo-app-key", c));
        assertEquals("Demo app", byKey.result.getObject(Map.class).get("Name"));

        Done<AgmoObject> byLogin = run(c -> AgmoAppInfo.getDataInBackground(context, "owner@example.com", "owner-secret", c));
        assertEquals("Demo app", ((Map<?, ?>) byLogin.result.getObject(List.class).get(0)).get("Name"));

        Done<AgmoObject> badKey = run(c -> AgmoAppInfo.getDataInBackground(context, "unknown", c));
        assertEquals("Invalid app key", badKey.error.getMessage());
    }

    @Test
    public void deviceTokenReachesThePushServerOnce() {
        MobileCMS.registerDeviceToken(context);
        // The first registration starts a service; the test runs the receiver by hand so
        // registration completes and the token is posted, once, with status 200.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(GCMReceiver.class, registration).create().handleIntent();
        assertTrue(GCMRegistrar.isRegisteredOnServer(context));
        assertFalse(GCMRegistrar.getRegistrationId(context).isEmpty());
        assertEquals(1, logged("POST /api/device 200"));

        // Once registered on the server, a second call starts no service and sends nothing, so any
        // POST to the device path is still counted once.
        MobileCMS.registerDeviceToken(context);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(1, logged("POST /api/device"));
    }

    @Test
    public void withoutNetworkATaskReportsNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the query must fail with a connection error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Done<AgmoObject> done = run(c -> new AgmoQuery("Notes").getDataInBackground(context, c));
        assertEquals("No internet connection", done.error.getMessage());
    }
}
