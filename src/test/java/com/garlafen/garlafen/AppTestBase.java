/*
 * Shared setup and helpers for Robolectric tests that drive the app's real activities. Before each
 * test, freshInstall resets the database, signs out, registers Picasso and adds a step-detector
 * sensor. Every activity built through start is recorded, so closeActivities can stop Home's
 * threads and destroy all of them after the test. Tests seed data with putUser and putProduct,
 * sign in through PhoneAuthProvider, and read results with value, text and toast. Most helpers end
 * with idle(), so Firebase callbacks and posted UI work have run before the next check.
 */
package com.garlafen.garlafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseReset;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts each test as a fresh install would: an empty database, nobody signed in, a phone with a
 * step detector; and closes the activities it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * putUser builds the referral code from this number's last four characters, giving CODE1234.
     */
    protected static final String PHONE = "+15550001234";

    /**
     * Every controller that start built, in order; close removes entries, and closeActivities
     * tears down the ones left.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected Application app;
    private SensorManager sensorManager;

    @Before
    public void freshInstall() {
        DatabaseReset.reset();
        FirebaseAuth.getInstance().signOut();
        app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(PicassoProvider.class);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, getDefaultSensor in walk would find no step detector.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
    }

    /** Ends Home's step threads (the app leaves them running) while the activities are alive, then closes them. */
    @After
    public void closeActivities() throws InterruptedException {
        // join waits at most 2000 ms per thread, so a thread that ignores the interrupt slows
        // teardown but cannot hang it.
        for (Thread thread : homeThreads()) {
            thread.interrupt();
            thread.join(2000);
        }
        idle();
        for (ActivityController<?> controller : controllers) {
            try {
                // Errors are caught per controller so that the remaining activities are still torn
                // down.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the app itself
            }
        }
        idle();
    }

    /** Home's step threads that are still alive. */
    protected static List<Thread> homeThreads() {
        List<Thread> out = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches threads whose class is declared inside HomeFragement, such as anonymous
            // Thread subclasses; a plain Thread running a Runnable from Home has no enclosing
            // class and is not matched.
            if (thread.getClass().getEnclosingClass() == HomeFragement.class) {
                out.add(thread);
            }
        }
        return out;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create through resume and makes the activity visible before its controller
        // is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the activity for good, as when the user leaves it or the system ends it. */
    protected void close(Activity activity) {
        for (Iterator<ActivityController<?>> it = controllers.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
        idle();
    }

    /** Starts the activity that the last one started, with the intent it was given. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity can be followed only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails when nothing was started or a different class was, and names what was found.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + next);
        }
        return start(type, next);
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 300 ms and runs every task due in that span,
        // including short posted delays; background threads get no extra real time from this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles the main looper until the condition holds, letting real time pass for the app's threads. */
    protected static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Real 100 ms sleeps between idles give background threads wall-clock time, and each idle
        // runs what they posted to the main thread. A condition that holds after the first idle
        // returns at once.
        long end = System.currentTimeMillis() + millis;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
            idle();
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    protected static String value(String path) {
        // A one-element array lets the anonymous listener pass its result out; it stays null if
        // the read is cancelled or the path holds no data.
        final Object[] result = new Object[1];
        db(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                result[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // The listener fires during this idle, so a completed read is available on return; one not
        // finished by then reads as null.
        idle();
        // Non-null values are turned into text with String.valueOf, so a map node comes back in
        // Map's toString form.
        return result[0] == null ? null : String.valueOf(result[0]);
    }

    protected static String today() {
        return daysAgo(0);
    }

    /**
     * Counts back in calendar days from the device's current time: daysAgo(1) gives yesterday in
     * the dd-MM-yyyy form.
     */
    protected static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
    }

    /** A tblUser record as VerificationActivity writes it, with the given fields changed. */
    protected static void putUser(String phone, String... fields) {
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Hello User");
        user.put("weight", "0");
        user.put("height", "0");
        user.put("dob", "01-01-1990");
        user.put("gender", "Male");
        user.put("coin", "0.0");
        user.put("step", "0");
        user.put("image", "file:///nonexistent.png");
        user.put("level", "BRONZE");
        // The referral code is "CODE" plus the last four characters of the phone; a phone shorter
        // than four characters would throw here.
        user.put("refferalcode", "CODE" + phone.substring(phone.length() - 4));
        user.put("fromrefferalcode", "0");
        user.put("totalreffered", "0");
        // daily_step joins today's date and a step count with an underscore. The slash in the next
        // key makes updateChildren write a nested datestep child named by today's date, so the
        // record starts today at zero steps.
        user.put("daily_step", today() + "_0");
        user.put("datestep/" + today(), "0");
        // fields are name and value pairs applied after the defaults, so they replace them; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            user.put(fields[i], fields[i + 1]);
        }
        // updateChildren merges, so keys already stored for this phone that are not in the map
        // survive.
        db("tblUser/" + phone).updateChildren(user);
        idle();
    }

    /** Signs the phone in, with a tblUser record holding the given fields, and opens MainActivity. */
    protected MainActivity openMain(String phone, String... fields) {
        // The sign-in and the record both come before MainActivity starts, so on creation it finds
        // a current user and that user's tblUser data.
        signIn(phone);
        putUser(phone, fields);
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** A tblProduct record with the given price, stock and fields changed. */
    protected static void putProduct(String id, String price, String stock, String... fields) {
        Map<String, Object> product = new HashMap<>();
        product.put("productname", "Red Lipstick");
        product.put("category", "Cosmetics");
        product.put("productprice", price);
        product.put("productstock", stock);
        product.put("productdescription", "Long lasting");
        product.put("image0", "p0.png");
        for (int i = 0; i < fields.length; i += 2) {
            product.put(fields[i], fields[i + 1]);
        }
        // Merged like putUser, so an existing product keeps the keys that are not listed here.
        db("tblProduct/" + id).updateChildren(product);
        idle();
    }

    /** The code the sign-in stand-in sent last, read from the log as the user reads the message. */
    protected static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuth");
        // Takes the first space-separated word of the latest message under the FirebaseAuth tag;
        // it fails with an index error if nothing was logged under that tag.
        return logs.get(logs.size() - 1).msg.split(" ")[0];
    }

    /** Signs the phone number in through the phone sign-in, as VerificationActivity does. */
    protected static void signIn(String phone) {
        // The verification id arrives in onCodeSent during the idle below, and signing in needs
        // both it and the code.
        final String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }
                });
        idle();
        // Pairs the verification id from onCodeSent with the code from sentCode, then idles so the
        // sign-in completes before returning.
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id[0], sentCode()));
        idle();
    }

    /** The phone's step detector reports this many steps. */
    protected void walk(int steps) {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Sends one event whose single value is the given number, so listeners receive one event
        // rather than that many.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{steps}).build());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searching from the decor view reaches views anywhere in the window, not just those under
        // the content root.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays the list out on a large screen, as a drawn frame would, so that its rows exist. */
    protected static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Measuring and laying out exactly 4000 by 4000 pixels makes the RecyclerView bind as many
        // rows as fit in that space; rows beyond it still do not exist.
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
        return list;
    }

    protected static boolean shown(View view) {
        // isShown also requires every ancestor to be visible and the view to be attached; null
        // counts as not shown.
        return view != null && view.isShown();
    }
}
