package com.fenbetor.easydm.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TestServer;

/** The pick screens of the diet and body forms, and the exercise advice screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestSupport.debounceOff();
    }

    /**
     * Each screen here takes its input from the "data" extra, and the pick screens hand their
     * result back under the same key.
     */
    private static Intent with(Class<?> screen, String data) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data);
    }

    @Test
    public void mealScaleReturnsThePickedScale() {
        // "01" preselects scale one, so its tick shows before any click.
        MealScaleActivity screen = Robolectric.buildActivity(MealScaleActivity.class, with(MealScaleActivity.class, "01")).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_tick_meal_scale_one).getVisibility());
        TestSupport.click(screen.findViewById(R.id.llyt_meal_scale_two));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_tick_meal_scale_one).getVisibility());
        // The result is expected once the screen finishes, not when the row is clicked.
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("02", shadowOf(screen).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void sportTabooReturnsTheTickedSymptomsInOrder() {
        SportTabooActivity screen = Robolectric.buildActivity(SportTabooActivity.class, with(SportTabooActivity.class, "00")).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_tick_no).getVisibility());
        TestSupport.click(screen.findViewById(R.id.rlyt_nausea));
        TestSupport.click(screen.findViewById(R.id.rlyt_severe_hypertension));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_tick_no).getVisibility());
        screen.finish();
        // Ticked codes come back joined by ';' in ascending order, so nausea and severe
        // hypertension give "01;04". Ticking any symptom clears the "00" tick.
        assertEquals("01;04", shadowOf(screen).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void exercisePrecautionsShowsTheAdvice() {
        ExercisePrecautionsActivity screen = Robolectric.buildActivity(ExercisePrecautionsActivity.class).setup().get();
        // The whole content tree is searched, so the check holds however the advice is split over
        // TextViews.
        assertTrue(text(screen.findViewById(android.R.id.content)).contains("16.7"));
    }

    /**
     * Joins the text of every TextView under v, depth first. Views that are neither a TextView nor
     * a ViewGroup add nothing.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
