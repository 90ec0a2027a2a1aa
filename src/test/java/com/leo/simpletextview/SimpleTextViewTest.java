/*
 * Inflates the contact list row and checks that its SimpleTextView header takes three things from
 * the layout: its font file, bold styled text from markup, and a LinearGradient shader.
 */
package com.leo.simpletextview;

import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elrevel.dialervault.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleTextViewTest {

    @Test
    public void appliesFontHtmlAndGradientFromTheLayout() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.list_item_contact, null);
        SimpleTextView header = (SimpleTextView) row.findViewById(R.id.tvHeader);

        // The Robolectric typeface shadow exposes the font file name the typeface was built from.
        assertEquals("Roboto-Regular.ttf", shadowOf(header.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("#", header.getText().toString());
        // A bold StyleSpan over the single character "#" shows the text was parsed as markup
        // rather than set literally.
        StyleSpan[] bold = ((Spanned) header.getText()).getSpans(0, 1, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // There is no shader before layout; it appears only once the view has a size, here 200 by
        // 40.
        assertNull(header.getPaint().getShader());
        header.layout(0, 0, 200, 40);
        assertTrue(header.getPaint().getShader() instanceof LinearGradient);
    }
}
