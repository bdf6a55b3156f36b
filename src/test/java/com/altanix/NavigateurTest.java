/*
 * Checks that Navigateur fetches the page at the typed url and shows its HTML in its WebView.
 */
package com.altanix;

import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigateurTest extends AppCase {

    @Test
    public void showsThePageOfTheTypedUrl() {
        Navigateur browser = open(Navigateur.class);
        ((EditText) browser.findViewById(R.id.EditText)).setText("http://127.0.0.1:" + port + "/www.liens-devoirs.example/cours/brassage.html");
        browser.findViewById(R.id.Button).performClick();
        idle();
        // The page reaches the WebView through loadDataWithBaseURL, so the shown HTML is read from
        // that call.
        String shown = shadowOf((WebView) browser.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.startsWith("<html><body><h1>Le brassage"));
    }
}
