/*
 * d80 keys remembered values by group path plus a per-path counter, so a screen must open the same
 * groups in the same order on every pass. The text, button and field methods reuse views stored
 * under those keys and keep them in call order under root, and r removes any children beyond those
 * shown. Changing an ls0 value posts at most one pending pass per live composer on the main
 * looper. That pass reruns scope.d from an empty path, and dispose stops it and runs the
 * registered disposables.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.*;

/* Stand-ins for the R8-renamed Compose runtime. d80, the Composer, keeps slots by group path and position. */
final class d80 {
	static final List<d80> live = new CopyOnWriteArrayList<>();
	long T;
	boolean S;
	final Context context;
	final ViewGroup root;
	final m51 scope = new m51();
	final List<Function0> disposables = new ArrayList<>();
	private final Map<String, Object> slots = new HashMap<>();
	private final Map<String, Integer> positions = new HashMap<>();
	private String path = "";
	private String last;
	private int shown;
	private volatile boolean posted;

	d80(Context context, ViewGroup root) {
		this.context = context;
		this.root = root;
		live.add(this);
	}

	void X(int key) {
		path += "/" + key;
		positions.put(path, 0);
		positions.put(path + "#", 0);
	}

	void W(int key) {
		X(key);
	}

	void Z() {
		X(0);
	}

	void p(boolean end) {
		path = path.substring(0, path.lastIndexOf('/'));
	}

	m51 r() {
		p(true);
		root.removeViews(shown, root.getChildCount() - shown);
		shown = 0;
		return scope;
	}

	boolean O(int flags, boolean changed) {
		return true;
	}

	void R() {
	}

	void k(qo factory) {
	}

	void i0() {
	}

	Object j(Object key) {
		return context;
	}

	m01 l() {
		return new m01();
	}

	Object L() {
		last = path + ":" + positions.merge(path, 1, Integer::sum);
		return slots.containsKey(last) ? slots.get(last) : co.a;
	}

	void f0(Object value) {
		slots.put(last, value);
	}

	boolean f(Object value) {
		boolean changed = !Objects.equals(L(), value);
		f0(value);
		return changed;
	}

	boolean h(Object value) {
		boolean changed = L() != value;
		f0(value);
		return changed;
	}

	boolean d(int value) {
		return f(value);
	}

	void text(CharSequence text) {
		((TextView) view('t', () -> new TextView(context))).setText(text);
	}

	void button(String label, boolean enabled, Function0 onClick) {
		button(label, enabled, onClick, null);
	}

	void button(String label, boolean enabled, Function0 onClick, Function0 onLongClick) {
		Button button = (Button) view('b', () -> new Button(context));
		button.setText(label);
		button.setEnabled(enabled);
		button.setOnClickListener(v -> onClick.invoke());
		if (onLongClick != null) {
			button.setOnLongClickListener(v -> {
				onLongClick.invoke();
				return true;
			});
		}
	}

	void field(String hint, String value, Function1 onChange) {
		EditText field = (EditText) view('f', () -> {
			EditText created = new EditText(context);
			created.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					((Function1) created.getTag()).invoke(s.toString());
				}
			});
			return created;
		});
		field.setTag(onChange);
		field.setHint(hint);
		if (!field.getText().toString().equals(value)) {
			field.setText(value);
		}
	}

	private View view(char kind, Supplier<View> create) {
		View created = (View) slots.computeIfAbsent(path + "#" + positions.merge(path + "#", 1, Integer::sum) + kind,
				key -> create.get());
		// Views in order stay attached: a field keeps its focus.
		if (root.getChildAt(shown) != created) {
			root.removeView(created);
			root.addView(created, shown);
		}
		shown++;
		return created;
	}

	void invalidate() {
		if (!posted) {
			posted = true;
			new Handler(Looper.getMainLooper()).post(() -> {
				posted = false;
				if (live.contains(this)) {
					path = "";
					scope.d.invoke(this, 1);
				}
			});
		}
	}

	void dispose() {
		live.remove(this);
		for (Function0 disposable : disposables) {
			disposable.invoke();
		}
	}
}

final class ls0 {
	private volatile Object value;

	ls0(Object value) {
		this.value = value;
	}

	Object getValue() {
		return value;
	}

	void setValue(Object value) {
		Object old = this.value;
		this.value = value;
		if (!Objects.equals(old, value)) {
			for (d80 composer : d80.live) {
				composer.invalidate();
			}
		}
	}
}

final class bj {
	static ls0 H(Object value) {
		return new ls0(value);
	}

	static void a(Function0 onClick, fq0 modifier, boolean enabled, Object shape, long color, long contentColor, Object content,
			d80 composer, int changed) {
		composer.button("Add host", enabled, onClick);
	}
}

final class go0 {
	static ys y(d80 composer) {
		return new ys();
	}

	static void h(Function2 effect, d80 composer, Object key) {
		if (composer.f(key)) {
			gr1.F(null, null, effect, 0);
		}
	}

	static void e(Object key, Function1 effect, d80 composer) {
		if (composer.f(key)) {
			composer.disposables.add((Function0) effect.invoke(new ys()));
		}
	}
}

final class gr1 {
	private static final ExecutorService background = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	});

	static Future<?> F(ys scope, Object dispatcher, Function2 block, int flags) {
		return background.submit(() -> block.invoke(scope, null));
	}

	static Object O(Object dispatcher, Function2 block, Continuation continuation) {
		return block.invoke(null, continuation);
	}
}

final class zn {
	static void c(z80 columns, fq0 modifier, Object state, py0 padding, uc horizontal, uc vertical, Object fling,
			boolean reverse, Object overscroll, Function1 content, d80 composer, int changed) {
		composer.W(1);
		content.invoke(composer);
		composer.p(false);
	}
}

final class ne0 {
	static sn0 H(vb1 contract, Function1 onResult, d80 composer, int changed) {
		return new sn0((Activity) composer.context);
	}
}

record sn0(Activity activity) {
	void launch(String permission) {
		activity.runOnUiThread(() -> activity.requestPermissions(new String[] {permission}, 0));
	}
}
