/*
 * Tests the generated data-binding classes on real layouts. The first test checks that an included
 * layout's binding and its views sit inside the parent layout's view tree. The second checks that
 * a bound model value reaches its view after executePendingBindings. The third checks that the
 * binder mapper rejects a view whose tag belongs to another layout.
 */
package com.selrador.qwikspecstandard.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrador.qwikspecstandard.DataBinderMapperImpl;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.TaskLightModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * The themed application context lets widgets that read theme attributes inflate.
     */
    private final Context context = themed();

    @Test
    public void inflatingALayoutWithAnIncludeFillsTheFieldsWithItsViews() {
        SplashScreenBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.fragment_splash_screen, null, false);

        // splashContent is the binding generated for the included button-pair layout.
        ButtonPairBinding content = binding.splashContent;
        assertTrue(isInside(content.getRoot(), (ViewGroup) binding.getRoot()));
        // The field must be the same view object found under the include's root, not a separate
        // copy.
        assertSame(content.confirmButton, content.getRoot().findViewById(content.confirmButton.getId()));
        assertTrue(isInside(content.cancelButton, (ViewGroup) binding.getRoot()));
    }

    @Test
    public void aSetterFollowedByExecutePendingBindingsShowsTheValue() {
        FrameLayout parent = new FrameLayout(context);
        // The parent is given only for layout params; attachToRoot is false, so the row is not
        // added to it.
        TaskItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.layout_select_unit_items, parent, false);
        TaskLightModel model = new TaskLightModel();
        model.setTaskName("Plastering");

        binding.setTaskLightModel(model);
        // Without executePendingBindings the text would only be applied on a later frame, and the
        // assertion would see the old value.
        binding.executePendingBindings();

        assertEquals("Plastering", binding.taskName.getText().toString());
    }

    @Test
    public void aViewTaggedForAnotherLayoutIsRefused() {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_splash_screen, null, false);
        try {
            new DataBinderMapperImpl().getDataBinder(null, view, R.layout.layout_select_unit_items);
            fail("a view of another layout was bound");
        } catch (IllegalArgumentException expected) {
            // The message names the view's own layout tag, which shows the mismatch is detected
            // from the tag.
            assertTrue(expected.getMessage().contains("layout/fragment_splash_screen_0"));
        }
    }

    private static boolean isInside(View view, ViewGroup root) {
        // The walk stops when a parent is not a View (the window root or none), so a detached view
        // only matches itself or its ancestors.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting the theme changes the shared application object that Robolectric gives to this test.
     */
    private static Context themed() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        return context;
    }
}
