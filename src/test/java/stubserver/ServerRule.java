package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.selvavex.hfjrzfjsbq.Class.Manager.ClassifyManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.InputBlockPasswordManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.NoteChangeManager;
import com.selvavex.hfjrzfjsbq.leon.utils.Const;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in server, points the app's server setting at it, collects the
 * EventBus events, and runs the main looper until a reply has arrived. markPaid is the billing
 * stand-in's test hook: only tests mark an order paid.
 */
public class ServerRule extends ExternalResource {
    public final List<Object> events = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Throwable {
        // Library and app statics outlive Robolectric's Application of the test before
        setStatic(x.Ext.class, "app", null);
        x.Ext.init(RuntimeEnvironment.getApplication());
        setStatic(SPUtils.class, "sp", null);
        setStatic(SPUtils.class, "editor", null);
        InputBlockPasswordManager.getInstance().setIsInputPassword(false); // the private lock's "entered" flag
        // a fresh EventBus: screens of the tests before, never destroyed, stay subscribed to the old one
        setStatic(EventBus.class, "defaultInstance", null);
        // the same for the app's own buses: fresh listener lists
        setStatic(ClassifyManager.class, "instance", null);
        setStatic(NoteChangeManager.class, "instance", null);
        Const.BASE_URL = StubServer.start();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void after() {
        EventBus.getDefault().unregister(this);
        StubServer.stop();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @SuppressWarnings("unchecked")
    public <T> T await(Class<T> type) {
        idleUntil(() -> events.stream().anyMatch(type::isInstance));
        Object event = events.stream().filter(type::isInstance).findFirst().get();
        events.remove(event);
        return (T) event;
    }

    public void idleUntil(BooleanSupplier done) {
        for (int tries = 0; !done.getAsBoolean(); tries++) {
            if (tries == 2000) {
                throw new AssertionError("no reply in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void markPaid(String orderNo) {
        synchronized (StubServer.running) {
            StubServer.running.orders.get(orderNo).paidAt = StubServer.now();
        }
    }

    /** The numbers of the orders that the server has made. */
    public static List<String> orderNos() {
        synchronized (StubServer.running) {
            return new ArrayList<>(StubServer.running.orders.keySet());
        }
    }

    /** The feedback that the server has saved, each as the app sent it. */
    public static List<JsonObject> feedback() {
        return StubServer.running.feedback;
    }

    /** A slow network: the server answers no call until the action has run. */
    public static void holdingReplies(Runnable action) {
        synchronized (StubServer.running) {
            action.run();
        }
    }

    /** The server's copy of a synced category (null if it has none). */
    public static JsonObject category(int saveId) {
        synchronized (StubServer.running) {
            return StubServer.running.categories.get(saveId);
        }
    }

    /** The server's copy of a user's synced note (null if it holds none). */
    public static JsonObject note(String owner, int contentId) {
        synchronized (StubServer.running) {
            return StubServer.running.notes.get(owner + "/" + contentId);
        }
    }

    public static int noteCount() {
        synchronized (StubServer.running) {
            return StubServer.running.notes.size();
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The server answers this HttpUtils call (its name after /renren-api/api/) with error code 500. */
    public static void failing(String call) {
        synchronized (StubServer.running) {
            StubServer.running.failing.add(call);
        }
    }
}
