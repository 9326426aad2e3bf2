package com.galmenia.okbye.template;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.BusinessCardBackgroundActivity;
import com.galmenia.okbye.activity.BusinessCardPreview;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.activity.TamplateviewActivity;
import com.galmenia.okbye.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static com.galmenia.okbye.activity.BusinessCardWizardTest.fetch;
import static com.galmenia.okbye.template.TemplateItemCardRowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardBackgroundActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Template lists and thumbnails in these tests are fetched from StandInServer, so it is
     * started before each test.
     */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void presentListsTheServerTemplatesAndATileOpensIt() throws Exception {
        TemplateDm template = new TemplateDm();
        template.text = "See you soon";
        template.update(app);
        MainActivity main = TemplateItemCardRowTest.openMain();
        TemplateItemCardRowTest.find(main.getWindow().getDecorView(), false).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivb_present).performClick();
        Intent present = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessCardBackgroundActivity.class.getName(), present.getComponent().getClassName());
        BusinessCardBackgroundActivity a = Robolectric.buildActivity(BusinessCardBackgroundActivity.class, present).setup().get();
        a.findViewById(R.id.rl_present).performClick();
        GridView grid = a.findViewById(R.id.lv_template);
        // The grid adapter is set only after the server reply arrives, so the test polls for it.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // Child views exist only after the items are laid out; position 1 is the second of the
        // three templates.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent tile = shadowOf(a).getNextStartedActivity();
        assertEquals(TamplateviewActivity.class.getName(), tile.getComponent().getClassName());
        // The four extras are joined to check id, name and colour in one assertion.
        assertEquals("2|Forest|#2E7D32", tile.getStringExtra("tempid") + "|" + tile.getStringExtra("tempname") + "|" + tile.getStringExtra("tempcolor"));
        assertTrue(tile.getStringExtra("tempthumbnail").endsWith("/template/2/thumb.png"));
        TamplateviewActivity view = Robolectric.buildActivity(TamplateviewActivity.class, tile).setup().get();
        assertEquals("Forest", view.getSupportActionBar().getTitle());
        String page = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(tile.getStringExtra("tempurl"), page);
        assertTrue(new String(fetch(page), StandardCharsets.UTF_8).contains("Forest"));
        BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(fetch(tile.getStringExtra("tempthumbnail"))));
        // The alpha byte is masked off so only the RGB value is compared, e.g. 0xFF2E7D32 &
        // 0xFFFFFF gives 0x2E7D32.
        assertEquals(0x2E7D32, thumbnail.getRGB(0, 0) & 0xFFFFFF);
    }

    @Test
    public void anEmptyReplyClosesTheWaitDialog() throws Exception {
        // Constants.GET_TEMPLATE is static and shared, so it is pointed at a route with an empty
        // body and restored in finally for later tests.
        StandInServer.start().route("/api/empty_template", r -> "");
        String templates = Constants.GET_TEMPLATE;
        Constants.GET_TEMPLATE = Constants.BASE_URL + "empty_template";
        try {
            Robolectric.buildActivity(BusinessCardBackgroundActivity.class,
                    new Intent(app, BusinessCardBackgroundActivity.class).putExtra("isFromlink", true)).setup();
            ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
            // A toast marks the empty reply as handled; only then is the wait dialog checked.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(wait.isShowing());
        } finally {
            Constants.GET_TEMPLATE = templates;
        }
    }

    @Test
    public void previewOpensFullScreen() {
        BusinessCardPreview p = Robolectric.buildActivity(BusinessCardPreview.class).setup().get();
        // FLAG_FULLSCREEN is one bit of the window flags, so it is tested with a mask.
        assertTrue((p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
