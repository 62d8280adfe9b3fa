/*
 * Checks how RichDataContainer lays out notice content, both plain text set in code and lists of
 * NoticeItemInfo.RichData items. The item helper wraps text and image into a DataContent and pairs
 * it with optional attributes. shownText reads the spanned text of the first child, and the text
 * tests rely on that child being the single text view that all text items are merged into.
 */
package com.evsanor.analytics.app.view.widget;

import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.analytics.app.dependency.img.NetImageView;
import com.evsanor.analytics.domain.model.NoticeItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RichDataContainerTest {

    // a 1x1 PNG, as Base64 data without a "data:image/png;base64," prefix
    private static final String PIXEL_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Built through the two-argument constructor, as a layout inflater would build it, with no
     * attribute set.
     */
    private final RichDataContainer container = new RichDataContainer(RuntimeEnvironment.getApplication(), null);

    private static NoticeItemInfo.RichData item(String text, String image, NoticeItemInfo.DataAttributes attributes) {
        // The third DataContent argument is left null in every item built here.
        return new NoticeItemInfo.RichData(new NoticeItemInfo.DataContent(text, image, null), attributes);
    }

    private Spanned shownText() {
        return (Spanned) ((TextView) container.getChildAt(0)).getText();
    }

    @Test
    public void aContainerMadeInCodeStacksItsViews() {
        RichDataContainer inCode = new RichDataContainer(RuntimeEnvironment.getApplication());
        inCode.setText("Maintenance tonight");
        assertEquals(LinearLayout.VERTICAL, inCode.getOrientation());
        assertEquals("Maintenance tonight", ((TextView) inCode.getChildAt(0)).getText().toString());
    }

    @Test
    public void imagesComeFromWebAddressesAndFromBase64WithoutAPrefix() {
        // Each image item gives its own child: a web address becomes a NetImageView, and the
        // Base64 data also yields a child.
        container.setRichDataList(Arrays.asList(item(null, "http://example.com/a.png", null), item(null, PIXEL_PNG, null)));
        assertEquals(2, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NetImageView);
    }

    @Test
    public void aBulletItemShowsOnceAfterTheTextBeforeIt() {
        NoticeItemInfo.DataAttributes bullet = new NoticeItemInfo.DataAttributes();
        bullet.list = "bullet";
        // Only the second item carries the bullet attribute, so exactly one BulletSpan is made,
        // and the first item's text is appended unchanged before it.
        container.setRichDataList(Arrays.asList(item("Notes\nfirst\n", null, null), item("second\n\n", null, bullet)));
        assertEquals("Notes\nfirst\nsecond\n\n", shownText().toString());
        assertEquals(1, shownText().getSpans(0, shownText().length(), BulletSpan.class).length);
    }

    @Test
    public void linksKeepTheirSchemeAndStylesCoverTheShownLinkText() {
        NoticeItemInfo.DataAttributes plain = new NoticeItemInfo.DataAttributes();
        plain.link = "http://example.com/a";
        NoticeItemInfo.DataAttributes bold = new NoticeItemInfo.DataAttributes();
        bold.link = "example.com/b";
        bold.bold = true;
        // The closing U+2028 is dropped from the shown text, so in "a b" the first link covers
        // index 0 and the second covers index 2.
        container.setRichDataList(Arrays.asList(item("a ", null, plain), item("b\u2028", null, bold)));
        assertEquals("a b", shownText().toString());
        assertEquals("http://example.com/a", shownText().getSpans(0, 1, URLSpan.class)[0].getURL());
        // A link without a scheme gets https put in front, while one that already has a scheme
        // keeps it.
        assertEquals("https://example.com/b", shownText().getSpans(2, 3, URLSpan.class)[0].getURL());
        // The only StyleSpan, from the bold item, starts at index 2, on that item's link text and
        // not on the first item.
        assertEquals(2, shownText().getSpanStart(shownText().getSpans(0, 3, StyleSpan.class)[0]));
    }
}
