/*
 * Binds settings views inside a scroll view to the default shared preferences, restoring saved
 * values on bind and saving later edits through listeners. Each bind method stores its binding in
 * a SparseArray keyed by view id, and the read methods look it up there. A read must therefore
 * follow its matching bind, or the lookup returns null. Keys are the view's simple class name, a
 * colon and its id.
 */
package demo.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import adapter.TextWatcherAdapter;

public final class SettingsPanel {
  /**
   * Static and set only by the first panel, so later panels and the listeners all share that one
   * instance.
   */
  static SharedPreferences prefs;

  private final SparseArray<Object> bindings = new SparseArray<>();
  private final ViewGroup root;

  public SettingsPanel(ScrollView scrollView) {
    root = scrollView;
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(scrollView.getContext());
    }
  }

  public void bindNumberInput() {
    TextView view = root.findViewById(2131296410);
    IntegerBinding binding = new IntegerBinding(view);
    int defaultValue = 10;
    String value = prefs.getString(binding.key, null);
    try {
      // A missing or empty value restores 10; an unparsable one such as "abc" is caught below and
      // also shows 10.
      int restored = TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
      // setText fires the watcher added in the binding constructor, so the restored value is
      // written back under the same key.
      binding.view.setText(String.valueOf(restored));
    } catch (NumberFormatException e) {
      e.printStackTrace();
      binding.view.setText(String.valueOf(defaultValue));
    }
    bindings.put(2131296410, binding);
  }

  public void bindCheckBox(int id, boolean checked) {
    CompoundButton triggerButton = root.findViewById(id);
    CheckBoxBinding safeCheckBox = new CheckBoxBinding(triggerButton);
    // The listener is attached before setChecked, so a restored state that differs fires it and
    // saves that state again.
    safeCheckBox.checkBox.setChecked(prefs.getBoolean(safeCheckBox.key, checked));
    bindings.put(id, safeCheckBox);
  }

  public void bindTextInput(String value) {
    TextView view = root.findViewById(2131296411);
    StringBinding binding = new StringBinding(view);
    String hint = prefs.getString(binding.key, value);
    binding.view.setText(hint);
    bindings.put(2131296411, binding);
  }

  public int readNumberInput() {
    IntegerBinding binding = (IntegerBinding) bindings.get(2131296410);
    int parsed = 10;
    String hint = binding.view.getText().toString();
    try {
      // An empty or non-numeric field returns 10, the same default used when restoring.
      parsed = Integer.parseInt(hint);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return parsed;
  }

  public String readTextInput() {
    return ((StringBinding) bindings.get(2131296411)).view.getText().toString();
  }

  public boolean isChecked(int id) {
    return ((CheckBoxBinding) bindings.get(id)).checkBox.isChecked();
  }

  static final class IntegerBinding extends ValueBinding<Integer> {
    public IntegerBinding(TextView view) {
      super(view);
    }
  }

  static final class StringBinding extends ValueBinding<String> {
    public StringBinding(TextView view) {
      super(view);
    }
  }

  static final class CheckBoxBinding {
    protected String key;
    protected CompoundButton checkBox;

    public CheckBoxBinding(CompoundButton v) {
      checkBox = v;
      checkBox.setOnCheckedChangeListener(new PreferenceCheckListener(this));
      // A CheckBox with id 7 gets the key "CheckBox:7".
      key = checkBox.getClass().getSimpleName() + ":" + checkBox.getId();
    }
  }

  abstract static class ValueBinding<Value> {
    protected String key;
    protected TextView view;

    public ValueBinding(TextView view) {
      this.view = view;
      view.addTextChangedListener(new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
          String value = String.valueOf(ValueBinding.this.view.getText());
          prefs.edit().putString(key, value).apply();
        }
      });
      // Set after the watcher is attached, but before any text change can fire it, so saves always
      // use this key.
      key = view.getClass().getSimpleName() + ":" + view.getId();
    }
  }
}
