/*
 * Checks in one Robolectric test that the main menu's bottom navigation has four tabs in a fixed
 * order, each with a title and each opening its expected fragment. It then checks that every file
 * under src/main/res/layout inflates, through its generated ViewBinding class when one exists and
 * through the plain LayoutInflater otherwise. Failures are collected rather than thrown, so one
 * assertion lists them all.
 */
package com.qualanix.artbook;

import android.view.LayoutInflater;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualanix.artbook.ui.explore.ExploreFragment;
import com.qualanix.artbook.ui.library.LibraryFragment;
import com.qualanix.artbook.ui.mywork.MyWorkFragment;
import com.qualanix.artbook.ui.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.qualanix.artbook.TestApp.newSession;
import static com.qualanix.artbook.TestApp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Issue 5: every layout inflates, through its binding class where it has one; the menu has its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutBindsAndTheMenuHasFourTabs() throws Exception {
        newSession();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Menu tabs = ((BottomNavigationView) menu.findViewById(R.id.nav_view)).getMenu();
        // ids and screens are parallel arrays: entry i of each must match menu item i, so
        // reordering either one breaks the loop below.
        int[] ids = {R.id.navigation_library, R.id.navigation_explore, R.id.navigation_my_work, R.id.navigation_settings};
        Class<?>[] screens = {LibraryFragment.class, ExploreFragment.class, MyWorkFragment.class, SettingsFragment.class};
        assertEquals(ids.length, tabs.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], tabs.getItem(i).getItemId());
            assertFalse(tabs.getItem(i).getTitle().toString().isEmpty());
            // Compares the class of the fragment that tab() returns for this item's id with the
            // expected screen.
            assertEquals(screens[i], tab(menu, ids[i]).getClass());
        }

        // Takes the inflater from a bare AppCompatActivity that is only created, so layouts are
        // inflated outside any of the app's own screens.
        LayoutInflater inflater = Robolectric.buildActivity(AppCompatActivity.class).create().get().getLayoutInflater();
        List<String> failed = new ArrayList<>();
        List<String> unbound = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // root; if the folder is missing, list() returns null and the loop throws.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.substring(0, file.length() - ".xml".length());
            StringBuilder binding = new StringBuilder("com.qualanix.artbook.databinding.");
            // Turns snake_case into PascalCase, e.g. "color_button" becomes "ColorButton" and then
            // ColorButtonBinding; an empty segment from a doubled underscore would throw at
            // charAt(0) outside the try.
            for (String word : name.split("_")) {
                binding.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            try {
                // Calls the binding's static inflate(LayoutInflater) by reflection, and getRoot()
                // needs the cast to ViewBinding.
                try {
                    ((ViewBinding) Class.forName(binding + "Binding").getMethod("inflate", LayoutInflater.class).invoke(null, inflater)).getRoot();
                } catch (ClassNotFoundException noBinding) {
                    // Without a binding class, the layout is recorded as unbound and inflated by
                    // its R.layout id, which is read by reflection.
                    unbound.add(name);
                    inflater.inflate(R.layout.class.getField(name).getInt(null), null);
                }
            } catch (Exception e) {
                // Reflection wraps errors thrown during inflation in InvocationTargetException, so
                // the cause is reported when there is one.
                failed.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        // Comparing with an empty list makes the assertion message name every layout that failed.
        assertEquals(new ArrayList<String>(), failed);
        // File.list() gives no fixed order, so the names are sorted before they are compared.
        unbound.sort(null);
        assertEquals(Arrays.asList("color_button", "feedback_confirmation_toast"), unbound);
    }
}
