/*
 * Connects LoginActivity's fields to views in its layout by id and forwards widget events to the
 * activity: both checkboxes go to onCheckedChanged and the login button goes to onClick.
 * Construction must happen after setContentView, since lookups use the window's decor view. unbind
 * reverses all of it once: it clears the fields and detaches the listeners.
 */
package com.bririlor.sjyt.View.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target marks the bindings as already cleared.
   */
  private LoginActivity target;

  /**
   * Kept so unbind can detach the listeners after the target's fields are nulled.
   */
  private View checkNotView;
  private View checkAutoView;
  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type, naming the field in
    // the message.
    target.edtUser = Utils.findRequiredViewAsType(source, R.id.edt_user, "field 'edtUser'", EditText.class);
    target.edtPsw = Utils.findRequiredViewAsType(source, R.id.edt_psw, "field 'edtPsw'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.check_not, "field 'checkNot' and method 'onCheckedChanged'");
    target.checkNot = Utils.castView(view, R.id.check_not, "field 'checkNot'", CheckBox.class);
    checkNotView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_auto, "field 'checkAuto' and method 'onCheckedChanged'");
    target.checkAuto = Utils.castView(view, R.id.check_auto, "field 'checkAuto'", CheckBox.class);
    checkAutoView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.checkPrivacy = Utils.findRequiredViewAsType(source, R.id.checkprivacy, "field 'checkPrivacy'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // which keeps a double tap from starting two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.appprivacy = Utils.findRequiredViewAsType(source, R.id.appprivacy, "field 'appprivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, then listeners are detached through the saved view references so
    // the views no longer call into the activity.
    target.edtUser = null;
    target.edtPsw = null;
    target.checkNot = null;
    target.checkAuto = null;
    target.checkPrivacy = null;
    target.btnLogin = null;
    target.appprivacy = null;

    ((CompoundButton) checkNotView).setOnCheckedChangeListener(null);
    checkNotView = null;
    ((CompoundButton) checkAutoView).setOnCheckedChangeListener(null);
    checkAutoView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
