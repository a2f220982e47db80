/*
 * Binds TestActivity's fields and click handlers to views found under a source view, and later
 * unbinds them. The constructor looks up each required view, throwing if one is missing, stores
 * two fields and installs debounced listeners that call test() and test2(v); unbind reverses this
 * once, and a second call throws.
 */
package com.lornelia.cloud.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public final class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    private View testButton1;
    private View testButton2;

    @UiThread
    public TestActivity_ViewBinding(TestActivity target) {
        // Uses the window's decor view as source, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        // The quoted texts only name the field or method in the error raised when the view is
        // absent.
        target.mIvTest = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'mIvTest'", ImageView.class);
        target.mEtNotifyCount = Utils.findRequiredViewAsType(source, R.id.et_notify_count, "field 'mEtNotifyCount'", EditText.class);
        // The view is kept so unbind can remove its listener.
        View testButton1 = Utils.findRequiredView(source, R.id.iv_test, "method 'test'");
        // iv_test is looked up twice: once as the mIvTest field and once as the target of the
        // test() click.
        this.testButton1 = testButton1;
        testButton1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.test();
            }
        });
        View testButton2 = Utils.findRequiredView(source, R.id.iv_test2, "method 'test2'");
        this.testButton2 = testButton2;
        testButton2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.test2(v);
            }
        });
    }

    @Override
    public void unbind() {
        TestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTest = null;
        target.mEtNotifyCount = null;

        testButton1.setOnClickListener(null);
        testButton1 = null;
        testButton2.setOnClickListener(null);
        testButton2 = null;
    }
}
