/*
 * Runs calls from the "calls" system property against a Robolectric-launched HspUnityActivity,
 * acting as the Unity engine that calls Java statics by reflection and as the host that starts
 * activities and routes their results. stack mirrors the back stack: launch pushes, settle pops
 * finished activities and delivers each result to the one below, and top() is the newest; the
 * login and payment tests share these same helpers. call handles host commands first, then
 * activity starts, then reflective call chains, using find to pick a method by its count of
 * non-Context parameters and convert to build the argument values. show, print, name and click
 * walk the view tree to print or press views by text, id entry name or tag.
 */
package com.milevo.hsp.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command: launches the app as its host does and then plays the Unity engine's part.
 * Not part of the normal test run; README shows how to run it:
 * mvn -q test -Dtest=UnityHost -Dcalls="com.MileVo.SP.ProcessLogin WriteFile abc; com.MileVo.SP.ProcessLogin ReadFile"
 *
 * Each call is "class method args..." (a static method; "a.b" calls static a() then b on its result;
 * "start" starts an activity class with key=value extras). Parameters of type Context or Activity take
 * the current activity; the others take the arguments in order (strings, numbers, booleans; "null"; another
 * type is built from the argument by its String constructor, as Unity builds a Java object).
 * Host commands: "click TEXT-OR-ID", "back", "show", "finish".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /** Activities the host runs, the newest last. */
    static final List<Activity> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // Sends platform log lines to standard output so they interleave with the call transcript.
        ShadowLog.stream = System.out;
        launch(new Intent(RuntimeEnvironment.getApplication(), HspUnityActivity.class));
        // An empty property or a blank entry between semicolons splits to a single empty word,
        // which the check below skips.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            System.out.println("> " + call.trim());
            // A failing call is printed and the run goes on with the next;
            // InvocationTargetException is unwrapped to show what the called method threw.
            try {
                Object result = call(words);
                if (result != NO_VALUE) System.out.println("returned: " + result);
            } catch (Throwable e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("threw: " + cause);
            }
            // Settling after each call launches any activity it started before the next call runs.
            settle();
        }
    }

    /**
     * Sentinel for commands that return nothing, so that a method returning null still prints
     * "returned: null".
     */
    static final Object NO_VALUE = new Object();

    static Object call(String[] words) throws Exception {
        switch (words[0]) {
            case "click": click(top().getWindow().getDecorView(), words[1]); return NO_VALUE;
            case "back": top().onBackPressed(); return NO_VALUE;
            case "finish": top().finish(); return NO_VALUE;
            case "show": show(top()); return NO_VALUE;
            default: break;
        }
        Class<?> cls = Class.forName(words[0]);
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        // "start" opens an activity only when the class is an Activity with no public start method
        // taking that many non-Context arguments; otherwise the static start method is called.
        if (words[1].equals("start") && Activity.class.isAssignableFrom(cls) && find(cls, "start", args.length) == null) {
            Intent intent = new Intent(top(), cls);
            // Each extra is split at its first '=', so "mode=a=b" gives key mode with value "a=b";
            // every extra must contain '=' and all values are strings.
            for (String arg : args) intent.putExtra(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            top().startActivity(intent);
            return NO_VALUE;
        }
        Object target = null;
        // Each name but the last is called with no non-Context arguments, and the next is looked
        // up on the runtime class of its result; "Foo getInstance.open x" runs Foo.getInstance()
        // and then open("x") on what it returned.
        String[] chain = words[1].split("\\.");
        for (int i = 0; i < chain.length; i++) {
            boolean last = i == chain.length - 1;
            Method method = find(cls, chain[i], last ? args.length : 0);
            if (method == null) throw new NoSuchMethodException(cls.getName() + "." + chain[i]);
            method.setAccessible(true);
            // target is null for the first call, so the first method of a chain must be static.
            target = method.invoke(target, last ? convert(method, args) : new Object[0]);
            if (!last) cls = target.getClass();
        }
        return target;
    }

    static Method find(Class<?> cls, String name, int argCount) {
        // getMethods lists only public methods, inherited ones included, in no set order; of
        // several overloads with the same non-Context count, whichever comes first is used.
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name)) continue;
            int wanted = 0;
            // Context parameters, Activity included, are filled by the host, so they do not count
            // toward the arguments a call must supply.
            for (Class<?> type : m.getParameterTypes()) if (!Context.class.isAssignableFrom(type)) wanted++;
            if (wanted == argCount) return m;
        }
        return null;
    }

    /**
     * Arguments are used left to right, skipping Context parameters: for open(Activity, String,
     * int) with args "x" and "3" the values are the current activity, "x" and 3.
     */
    static Object[] convert(Method method, String[] args) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            // Takes UnityPlayer.currentActivity, not top(), as Unity would supply it.
            if (Context.class.isAssignableFrom(t)) { values[i] = UnityPlayer.currentActivity; continue; }
            String a = args[next++];
            // Any other type is built through its public String constructor; String and Object
            // parameters get the raw word.
            if (a.equals("null")) values[i] = null;
            else if (t == int.class || t == Integer.class) values[i] = Integer.parseInt(a);
            else if (t == long.class || t == Long.class) values[i] = Long.parseLong(a);
            else if (t == boolean.class || t == Boolean.class) values[i] = Boolean.parseBoolean(a);
            else if (t == double.class || t == Double.class) values[i] = Double.parseDouble(a);
            else if (t == float.class || t == Float.class) values[i] = Float.parseFloat(a);
            else if (t != String.class && t != Object.class) values[i] = t.getConstructor(String.class).newInstance(a);
            else values[i] = a;
        }
        return values;
    }

    static Activity top() {
        // Throws when nothing has been launched.
        return stack.get(stack.size() - 1);
    }

    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume and makes it visible before it
        // is pushed and its screen printed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller.get());
        show(controller.get());
        return controller.get();
    }

    /** Runs the main looper until nothing more happens; starts what was started, returns results. */
    static void settle() throws Exception {
        // quietSince moves forward whenever anything happens; the loop ends once host.quiet ms
        // (default 400) pass with nothing happening, or host.wait ms (default 8000) after the
        // start.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + Long.getLong("host.wait", 8000);
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < Long.getLong("host.quiet", 400)) {
            // Checked before idling, so work already queued counts as activity in this round.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // One started activity is taken per round; an intent without a component is printed
            // but not launched.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                busy = true;
                System.out.println("started: " + started + " extras " + extras(started.getExtras()));
                if (started.getComponent() != null) launch(started);
            }
            // Walks from newest down and stops at index 1, so the bottom activity is never removed
            // here; walking downward keeps the remaining indexes valid after a removal.
            for (int i = stack.size() - 1; i > 0; i--) {
                Activity done = stack.get(i);
                if (!done.isFinishing()) continue;
                busy = true;
                stack.remove(i);
                ShadowActivity shadow = shadowOf(done);
                System.out.println("finished: " + done.getClass().getName() + " result " + shadow.getResultCode()
                        + " " + (shadow.getResultIntent() == null ? "" : extras(shadow.getResultIntent().getExtras())));
                // The result goes to the activity directly below, tagged with the finished
                // activity's own intent.
                shadowOf(stack.get(i - 1)).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            // When nothing happened, a 20 ms pause lets wall-clock time pass for work that has not
            // reached the main looper yet.
            if (busy) quietSince = System.currentTimeMillis();
            else Thread.sleep(20);
        }
    }

    static String extras(Bundle bundle) {
        if (bundle == null) return "{}";
        StringBuilder s = new StringBuilder("{");
        // Keys follow the bundle's own order, giving text such as {a=1, b=x}; a null bundle prints
        // {}.
        for (String key : bundle.keySet()) s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        return s.append('}').toString();
    }

    /** Prints what the activity's screen shows: each visible text, button and field. */
    static void show(Activity activity) {
        System.out.println("screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextView with text prints that text; other views print only when they are not groups,
        // or are clickable groups with an id that has a name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"" + name(view));
        } else if (!(view instanceof ViewGroup) || view.getId() != View.NO_ID && !name(view).isEmpty() && view.isClickable()) {
            System.out.println(indent + view.getClass().getSimpleName() + name(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed at the same indent, so the screen comes out as a flat list.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    static String name(View view) {
        // Ids below 0x7f000000 are not looked up by name; the tag is shown instead, or nothing
        // when there is no tag.
        if (view.getId() == View.NO_ID || view.getId() < 0x7f000000) return view.getTag() == null ? "" : " tag=" + view.getTag();
        try {
            return " id=" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // An id with no resource entry prints no name.
            return "";
        }
    }

    /** Clicks the first visible view whose text, id name or tag is the given word. */
    static boolean click(View view, String what) {
        // Depth-first with the parent checked before its children, so the first visible match in
        // that order is clicked and the search stops.
        if (view.getVisibility() != View.VISIBLE) return false;
        String name = name(view);
        // Matches the exact text, or the id entry name or tag in the same form name() produces.
        if ((view instanceof TextView && what.contentEquals(((TextView) view).getText()))
                || name.equals(" id=" + what) || name.equals(" tag=" + what)) {
            // Prints the value performClick returned, which is true when the view had a click
            // listener.
            System.out.println("clicked " + view.getClass().getSimpleName() + name + ": " + view.performClick());
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (click(group.getChildAt(i), what)) return true;
        }
        return false;
    }
}
